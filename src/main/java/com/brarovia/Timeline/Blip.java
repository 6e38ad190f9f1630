/*
 * A blip is one mark on the timeline. It holds a horizontal start position in pixels, a type code,
 * a fixed drawn length and its creation time, and blips sort by start position. A static counter
 * shared by all blips hands out ids and stamps the time of the first blip, until resetBlip sets
 * the counter back to zero.
 */
package com.brarovia.Timeline;

public class Blip implements Comparable<Blip>{

    public static final int TYPE_406 = 0;
    public static final int TYPE_AIS = 1;
    public static final int TYPE_HIGH = 5;
    public static final int TYPE_LOW = 6;

    private static long firstBlipEver = 0;
    private static int totalBlips = 0;
    public int id;
    private float start;
    private int length;
    private long timeCreated;
    private int type;

    Blip(float start, int type) {
        this.type = type;
        this.start = start;
        this.id = totalBlips++;
        this.timeCreated = System.nanoTime();
        // After resetBlip the next blip gets id 0 again, so firstBlipEver is stamped anew.
        if(totalBlips == 1)
            firstBlipEver = System.nanoTime();
        // TYPE_406 pulses are 30 px wide and every other type is 5 px; the adapter and the view
        // rely on this length to find the pulse's right edge.
        if(type == TYPE_406)
            this.length = 30;
        else
            this.length = 5;
    }

    public static void resetBlip(){
        totalBlips = 0;
    }

    public static long getFirstBlipEver(){
        return firstBlipEver;
    }

    public String toString(){
        return "" + this.id;
    }

    public float getStart(){
        return this.start;
    }

    public void setStart(float newStart){
        this.start = newStart;
    }

    public int compareTo(Blip other){
        return Float.compare(this.getStart(), other.getStart());
    }

    public long getTimeCreated() { return this.timeCreated; }

    public int getLength() {
        return this.length;
    }

    public int getType() {return this.type;}

}
