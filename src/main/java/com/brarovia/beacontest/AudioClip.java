/*
 * Holds one File reference, which stays null until setFile is called.
 */
package com.brarovia.beacontest;

import java.io.File;

public class AudioClip {
    private File mFile;

    public void setFile(final File file) {
        mFile = file;
    }

    public File getFile() {
        return mFile;
    }
}
