/*
 * Holds one code entry: its manufacturer, empty until set, and its model names in file order.
 * getModels returns the live list, so changes made by callers affect this entry.
 */
package com.brarovia.beacontest;

import java.util.ArrayList;

public class TacData {
    private String mManufacturer = "";
    private ArrayList<String> mModels = new ArrayList<String>();
    
    public void setManufacturer(String manufacturer) {
        this.mManufacturer = manufacturer;
    }
    public String getManufacturer() {
        return mManufacturer;
    }
    
    public void addModel(String model) {
        mModels.add(model);
    }
    public ArrayList<String> getModels() {
        return mModels;
    }
    
}
