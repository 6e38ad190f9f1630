/*
 * Defines the dsPic33F model J64GP204 with bootloader 0xA800–0xAC00 and NVM 0x7C00–0x7FFF. Each
 * instance creates its own series, so the setters do not reach other models.
 */
package com.brarovia.radiointerface.programmer.device;

public class Pic33FJ64GP204 extends PicModel {

    public Pic33FJ64GP204() {

        super();
        series = new Pic33F();
        NAME = "J64GP204";

        BL_START_ADDR = 0xA800;
        BL_END_ADDR = 0xAC00;

        ((Pic33F) series).setFlashNVM_startAddr(0x7C00);
        ((Pic33F) series).setFlashNVM_endAddr(0x7FFF);
    }
}
