/*
 * Sets the dsPic30F series constants in the constructor: flash and EEPROM row sizes with their
 * masks, the config row size and the IVT, AVT and UPC start addresses. hasEEPROM and hasConfig
 * keep the PicSeries default of false.
 */
package com.brarovia.radiointerface.programmer.device;

public class Pic30F extends PicSeries {

    protected int EEPROM_BYTE_PER_ROW;
    protected int EEPROM_MASK;

    public Pic30F() {

        NAME = "dsPic30F";
        FLASH_BYTE_PER_ROW = 0x80;
        FLASH_MASK = 0x3F;
        // EEPROM rows hold 0x40 bytes, which is half the 0x80-byte flash row.
        EEPROM_BYTE_PER_ROW = 0x40;
        EEPROM_MASK = 0x1F;
        CONFIG_BYTE_PER_ROW = 4;

        IVT_START_ADDR = 0x0004;
        AVT_START_ADDR = 0x0084;
        UPC_START_ADDR = 0x0100;
    }

    public int getEEPROMRowSize() {
        return EEPROM_BYTE_PER_ROW;
    }

    public int getEEPROMMask() {
        return EEPROM_MASK;
    }
}
