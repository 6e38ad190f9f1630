/*
 * Sets the bootloader, flash and config ranges for the P512GM310 model on a Pic33E series. Config
 * starts exactly where the bootloader ends, at 0x557EC.
 */
package com.brarovia.radiointerface.programmer.device;

public class Pic33EP512GM310 extends PicModel {

    public Pic33EP512GM310() {

        super();
        // This must be a Pic33E, because the casts below depend on that type.
        series = new Pic33E();
        NAME = "P512GM310";

        BL_START_ADDR = 0x55000;
        BL_END_ADDR = 0x557EC;

        FLASH_START_ADDR = 0x000000;
        // Flash ends at 0x55800, which is also the config end, so the config region lies inside
        // this range.
        FLASH_END_ADDR = 0x55800;

        CONFIG_START_ADDR = 0x557EC;
        CONFIG_END_ADDR = 0x55800;

        ((Pic33E) series).setFlashNVM_startAddr(0x7C00);
        ((Pic33E) series).setFlashNVM_endAddr(0x7FFF);
    }
}
