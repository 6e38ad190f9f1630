/*
 * Base class for a device series whose constructor fills the protected constants that the getters
 * expose. Fields a subclass does not set read as 0 or null.
 */
package com.brarovia.radiointerface.programmer.device;

public abstract class PicSeries {

    protected String NAME;

    protected int FLASH_BYTE_PER_ROW;
    protected int FLASH_MASK;
    /**
     * Stays 0 unless a subclass sets it, and of the series shown only Pic33E does.
     */
    protected int FLASH_PAGE_MASK;
    protected int CONFIG_BYTE_PER_ROW;

    protected int IVT_START_ADDR;
    protected int AVT_START_ADDR;
    protected int UPC_START_ADDR;

    public int getFlashRowSize() { return FLASH_BYTE_PER_ROW; }
    public int getFlashMask() { return FLASH_MASK; }
    public int getFlashPageMask() { return FLASH_PAGE_MASK; }
    public int getConfigRowSize() { return CONFIG_BYTE_PER_ROW; }

    public int getIVTAddr() { return IVT_START_ADDR; }
    public int getAVTAddr() { return AVT_START_ADDR; }
    public int getUPCAddr() { return UPC_START_ADDR; }

    public String getName() {
        return NAME;
    }
    /**
     * Both capability flags default to false, so PicModel's range checks answer false until a
     * subclass overrides them, as Pic33E does for config.
     */
    public boolean hasConfig() { return false; }
    public boolean hasEEPROM() { return false; }
}
