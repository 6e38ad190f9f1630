/*
 * Sets the dsPic33F series constants. It has the same flash row, mask and vector layout as Pic33E,
 * but leaves FLASH_PAGE_MASK at 0 and hasConfig at false. Models set the NVM window through the
 * setters.
 */
package com.brarovia.radiointerface.programmer.device;

public class Pic33F extends PicSeries {

    /**
     * These fields default to 0. Each Pic33FJ model sets them to 0x7C00 and 0x7FFF on its own
     * series instance.
     */
    protected int FLASH_NVM_START_ADDR;
    protected int FLASH_NVM_END_ADDR;

    public Pic33F() {

        NAME = "dsPic33F";
        FLASH_BYTE_PER_ROW = 0x100;
        FLASH_MASK = 0x7F;
        CONFIG_BYTE_PER_ROW = 4;

        IVT_START_ADDR = 0x0004;
        AVT_START_ADDR = 0x0104;
        UPC_START_ADDR = 0x0200;
    }

    public int getFlashNVM_startAddr() {
        return FLASH_NVM_START_ADDR;
    }

    public void setFlashNVM_startAddr(int addr) {
        FLASH_NVM_START_ADDR = addr;
    }

    public int getFlashNVM_endAddr() {
        return FLASH_NVM_END_ADDR;
    }

    public void setFlashNVM_endAddr(int addr) {
        FLASH_NVM_END_ADDR = addr;
    }
}
