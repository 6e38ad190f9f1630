/*
 * Defines the dsPic33F model J256GP506A. Its bootloader starts at 0x2A000, which is 0x800 lower
 * than J256GP506, and ends at 0x2AC00. It uses NVM 0x7C00–0x7FFF.
 */
package com.brarovia.radiointerface.programmer.device;

public class Pic33FJ256GP506A extends PicModel {

    public Pic33FJ256GP506A() {

        super();
        series = new Pic33F();
        NAME = "J256GP506A";

        BL_START_ADDR = 0x2A000;
        BL_END_ADDR = 0x2AC00;

        ((Pic33F) series).setFlashNVM_startAddr(0x7C00);
        ((Pic33F) series).setFlashNVM_endAddr(0x7FFF);
    }
}
