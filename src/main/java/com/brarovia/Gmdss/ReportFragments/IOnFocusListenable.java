/*
 * Declares one callback that receives window focus changes as a boolean.
 */
package com.brarovia.Gmdss.ReportFragments;

public interface IOnFocusListenable {
    public void onWindowFocusChanged(boolean hasFocus);
}
