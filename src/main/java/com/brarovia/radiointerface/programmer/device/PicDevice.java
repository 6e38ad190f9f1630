/*
 * Names one int constant for each chip that has a PicModel class here. Interface fields are
 * implicitly public static final, so the explicit modifiers change nothing.
 */
package com.brarovia.radiointerface.programmer.device;

public interface PicDevice {

    static final int DSPIC33FJ256GP506A  = 2037;
    static final int DSPIC33FJ256GP506  = 245;
    static final int DSPIC33FJ128GP306 = 229;
    static final int DSPIC33FJ64GP310 = 207;
    static final int DSPIC33FJ64GP306 = 205;
    static final int DSPIC33FJ64GP206 = 193;
    static final int DSPIC33FJ64GP802 = 1565;
    static final int DSPIC33FJ64GP804 = 1567;
    static final int DSPIC33FJ64GP710 = 215;
    static final int DSPIC33FJ64GP708 = 214;
    static final int DSPIC33FJ64GP706 = 213;
    static final int DSPIC33FJ64GP202 = 1557;

    static final int DSPIC33FJ64GP204 = 1559;

    static final int DSPIC33EP512GM310 = 7111;

    /**
     * This is the only identifier written in hex, and it equals decimal 128.
     */
    static final int DSPIC30F5011 = 0x80;
}
