/*
 * Defines the dsPic33F model J256GP506, with its bootloader from 0x2A800 up to 0x2AC00 and the NVM
 * window 0x7C00–0x7FFF on a fresh series.
 */
package com.brarovia.radiointerface.programmer.device;

public class Pic33FJ256GP506 extends PicModel {

    public Pic33FJ256GP506() {

        super();
        series = new Pic33F();
        NAME = "J256GP506";

        BL_START_ADDR = 0x2A800;
        BL_END_ADDR = 0x2AC00;

        ((Pic33F) series).setFlashNVM_startAddr(0x7C00);
        ((Pic33F) series).setFlashNVM_endAddr(0x7FFF);
    }
}
