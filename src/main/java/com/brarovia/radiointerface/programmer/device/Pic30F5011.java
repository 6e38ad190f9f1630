/*
 * Gives the dsPic30F model 5011 bootloader bounds 0xAE00 to 0xB000, so getName returns
 * "dsPic30F5011".
 */
package com.brarovia.radiointerface.programmer.device;

public class Pic30F5011 extends PicModel {

    public Pic30F5011() {

        super();
        series = new Pic30F();
        NAME = "5011";

        BL_START_ADDR = 0xAE00;
        BL_END_ADDR = 0xB000;
    }
}
