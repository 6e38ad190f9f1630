/*
 * A multi-select list preference whose summary lists the currently selected values one per line,
 * in the Set's iteration order. getSummary builds the text from getValues(), and onDialogClosed
 * feeds it back through setSummary so the shown summary follows each change.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.preference.MultiSelectListPreference;
import android.util.AttributeSet;

import java.util.Set;

public class MultiSelectListPreferenceSummary
    extends MultiSelectListPreference
{
    public MultiSelectListPreferenceSummary (Context context, AttributeSet attrs)
    {
        super (context, attrs);
    }

    public MultiSelectListPreferenceSummary (Context context)
    {
        super (context);
    }

    @Override
    protected void onDialogClosed (boolean positiveResult)
    {
        super.onDialogClosed (positiveResult);

        // update summary for any change
        setSummary (getSummary());
    }

    @Override
    public CharSequence getSummary()
    {
        // show a summary with the list of selected items (one per line)
        Set<String> values = getValues();
        // An empty selection gives an empty summary.
        String summary = new String();
        for (String value: values)
        {
            if (summary.isEmpty())
                summary = value;
            else
                summary += "\n" + value;
        }
        return summary;
    }
}
