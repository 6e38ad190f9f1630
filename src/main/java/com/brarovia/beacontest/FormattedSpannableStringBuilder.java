package com.brarovia.beacontest;

import android.text.SpannableStringBuilder;

/**
 * SpannableStringBuilder that appends a piece of text with one span (colour or style) over just
 * that piece.
 */
public class FormattedSpannableStringBuilder extends SpannableStringBuilder {

    @Override
    public FormattedSpannableStringBuilder append(CharSequence text, Object what, int flags) {
        int start = length();
        append(text);
        setSpan(what, start, length(), flags);
        return this;
    }
}
