/*
 * Describes one chip model as its own address bounds plus a PicSeries that holds the series-wide
 * row sizes and vector addresses. Subclass constructors set series and the bounds, and any bound
 * left unset stays 0.
 */
package com.brarovia.radiointerface.programmer.device;

public abstract class PicModel {

    public PicSeries series;
    protected String NAME;

    protected int BL_START_ADDR;
    protected int BL_END_ADDR;

    protected int FLASH_START_ADDR;
    protected int FLASH_END_ADDR;
    protected int EEPROM_START_ADDR;
    protected int EEPROM_END_ADDR;
    protected int CONFIG_START_ADDR;
    protected int CONFIG_END_ADDR;

    /**
     * Joins the series and model names, for example "dsPic33F" + "J64GP202". It throws
     * NullPointerException if series was never assigned.
     */
    public String getName() { return series.getName() + NAME; }
    public int getBLStartAddr() { return BL_START_ADDR; }
    public int getBLEndAddr() { return BL_END_ADDR; }

    /**
     * Only the bootloader start is compared, so every lower address counts as flash, negatives
     * included. For 0x54FFF on P512GM310 the result is true.
     */
    public boolean isFlash(int address) { return address < BL_START_ADDR; }
    public boolean isEEPROM(int address) {
        // The range is half-open, so EEPROM_END_ADDR itself is excluded. With both bounds left at
        // 0 the range is empty.
        return (series.hasEEPROM() && (EEPROM_START_ADDR <= address) && (address < EEPROM_END_ADDR));
    }
    public boolean isConfig(int address) {
        return (series.hasConfig() && (CONFIG_START_ADDR <= address) && (address < CONFIG_END_ADDR));
    }
}
