/*
 * A non-persisted preference row that shows settable text in its own layout instead of a summary.
 * Text set before the view is bound is kept and applied in onBindView.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TextPreference extends Preference {

    private TextView textView;
    private CharSequence text;

    public TextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPersistent(false);
        setLayoutResource(R.layout.preference_text);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        textView = (TextView) view.findViewById(R.id.text_preference_textview);
        if (text != null) {
            textView.setText(text);
        }
    }

    /**
     * Both summary setters do nothing, so the text view is the only secondary content.
     */
    @Override
    public void setSummary(int summaryResId) {

    }

    @Override
    public void setSummary(CharSequence summary) {

    }

    /**
     * Stores the text and, once bound, updates the view and calls notifyChanged.
     */
    public void setText(CharSequence text) {
        this.text = text;
        if (textView != null) {
            textView.setText(text);
            notifyChanged();
        }
    }
}
