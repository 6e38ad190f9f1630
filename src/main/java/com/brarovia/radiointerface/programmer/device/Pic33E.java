/*
 * Sets the dsPic33E series constants: 0x100-byte flash rows, mask 0x7F, page mask 0x3FF, 4-byte
 * config rows and vector addresses 0x0004, 0x0104 and 0x0200. The model fills in the NVM window
 * through the setters, and hasConfig returns true.
 */
package com.brarovia.radiointerface.programmer.device;

public class Pic33E extends PicSeries {

    /**
     * Both NVM bounds stay 0 until the owning model calls the setters after it creates this
     * series.
     */
    protected int FLASH_NVM_START_ADDR;
    protected int FLASH_NVM_END_ADDR;

    public Pic33E() {

        NAME = "dsPic33E";
        FLASH_BYTE_PER_ROW = 0x100;
        FLASH_MASK = 0x7F;
        FLASH_PAGE_MASK = 0x3FF;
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

    /**
     * Returning true makes PicModel.isConfig check the model's CONFIG range instead of always
     * answering false.
     */
    @Override
    public boolean hasConfig() {
        return true;
    }
}
