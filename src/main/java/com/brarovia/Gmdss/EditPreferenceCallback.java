/*
 * Lets an editing dialog tell its host that a stored preference changed.
 */
package com.brarovia.Gmdss;

public interface EditPreferenceCallback {
    void onUpdatedPreference();
}
