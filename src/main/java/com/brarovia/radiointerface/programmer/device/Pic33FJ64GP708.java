/*
 * Defines the dsPic33F model J64GP708, with its bootloader from 0xA800 up to 0xAC00 and the NVM
 * window 0x7C00–0x7FFF on a fresh series.
 */
package com.brarovia.radiointerface.programmer.device;

public class Pic33FJ64GP708 extends PicModel {

    public Pic33FJ64GP708() {

        super();
        series = new Pic33F();
        NAME = "J64GP708";

        BL_START_ADDR = 0xA800;
        BL_END_ADDR = 0xAC00;

        ((Pic33F) series).setFlashNVM_startAddr(0x7C00);
        ((Pic33F) series).setFlashNVM_endAddr(0x7FFF);
    }
}
