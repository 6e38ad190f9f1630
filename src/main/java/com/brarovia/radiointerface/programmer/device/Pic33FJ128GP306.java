/*
 * Defines the dsPic33F model J128GP306, with its bootloader from 0x15400 up to 0x15800 and the NVM
 * window 0x7C00–0x7FFF on a fresh series.
 */
package com.brarovia.radiointerface.programmer.device;

public class Pic33FJ128GP306 extends PicModel {

    public Pic33FJ128GP306() {

        super();
        series = new Pic33F();
        NAME = "J128GP306";

        BL_START_ADDR = 0x15400;
        BL_END_ADDR = 0x15800;

        ((Pic33F) series).setFlashNVM_startAddr(0x7C00);
        ((Pic33F) series).setFlashNVM_endAddr(0x7FFF);
    }
}
