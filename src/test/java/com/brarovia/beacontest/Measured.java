package com.brarovia.beacontest;

import android.content.Context;

import com.brarovia.stubs.Tester;

/** One burst that the tester stand-in measured, fed to the app's file adapter as RadioService hands it on. */
final class Measured {

    private Measured() {
    }

    /** Its data section, with the 406 graphics (power and phase unsigned, spectrum signed) unless it hears a ship. */
    static RadioFileAdapter burst(Context app, Tester tester, boolean firstBurst) {
        RadioFileAdapter measured = new RadioFileAdapter(app, firstBurst);
        measured.setMeasurementData(tester.data());
        if (tester.ship == null) {
            measured.setDetected406(true);
            measured.setPowerData(ints(tester.graphic(true), 0xFF));
            measured.setSpectrumData(ints(Tester.spectrum(), -1));
            measured.setPhaseData(ints(tester.graphic(false), 0xFF));
        } else {
            measured.setDetectedAis(true);
        }
        return measured;
    }

    private static int[] ints(byte[] bytes, int mask) {
        int[] values = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) values[i] = bytes[i] & mask;
        return values;
    }
}
