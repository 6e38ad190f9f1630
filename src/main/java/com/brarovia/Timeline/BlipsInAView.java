/*
 * Holds up to 30 blips for one timeline cell, in the order they were added, along with the x
 * offset where drawing starts and the type the cell begins with. nextIndex is the index of the
 * last stored blip, or -1 when the cell is empty. reset clears the count and the offset but keeps
 * both types and the array slots.
 */
package com.brarovia.Timeline;

import android.util.Log;

public class BlipsInAView {
    private final String TAG = "BlipsInAView";
    private static final int MAX_BLIPS_IN_VIEW = 30;
    private int nextIndex;
    float startOffset;
    private int startType;
    private int lastBlipType;
    private Blip[] blips;

    BlipsInAView(){
        this.startOffset = 0;
        this.nextIndex = -1;
        this.startType = Blip.TYPE_LOW;
        this.lastBlipType = Blip.TYPE_LOW;
        this.blips = new Blip[MAX_BLIPS_IN_VIEW];
    }

    synchronized void addBlip(Blip b){
        // Once 30 blips are stored, further blips are ignored and lastBlipType is left unchanged.
        if(nextIndex + 1 < MAX_BLIPS_IN_VIEW) {
            this.lastBlipType = b.getType();
            blips[++nextIndex] = b;
        }
    }

    public int getLastIndex(){
        return nextIndex;
    }

    void reset(){
        Log.i("BLIPS", "Blips in a view reset");
        this.startOffset = 0;
        this.nextIndex = -1;
    }

    boolean hasBlips(){
        return nextIndex > -1;
    }

    public int getStartType(){return startType;}

    public int getLastBlipType() {
        return lastBlipType;
    }

    BlipsInAView setStartType(int type){
        this.startType = type;
        // While the cell is empty its last type equals its start type, so the next cell inherits
        // the same level in turn.
        if(!this.hasBlips())
            this.lastBlipType = type;
        return this;
    }

    public Blip getBlip(int pos){
        return blips[pos];
    }
}
