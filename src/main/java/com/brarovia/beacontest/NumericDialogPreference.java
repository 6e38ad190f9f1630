package com.brarovia.beacontest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

// A DialogPreference that edits a list of named numeric values, each one
//  stored as a float under its own key in the shared preferences.

public class NumericDialogPreference
    extends DialogPreference
{
    /**
     * One item per entry of the styleable arrays. Item order is the row order of the dialog list.
     */
    private final ArrayList<NumericItem> mItems;
    private NumericItemArrayAdapter mItemAdapter;

    public NumericDialogPreference (Context context, AttributeSet attrs)
    {
        super (context, attrs);

        TypedArray a = context.obtainStyledAttributes
            (attrs, R.styleable.NumericDialogPreference, 0, 0);
        // Styleable indexes are 0 values, 1 names, 2 keys and 3 units. The values, keys and units
        // arrays must be at least as long as names. Each value must parse as a float, and it
        // serves as the default until its key is stored.
        CharSequence[] names = a.getTextArray (1);
        CharSequence[] values = a.getTextArray (0);
        CharSequence[] keys = a.getTextArray (2);
        CharSequence[] units = a.getTextArray (3);
        a.recycle();

        mItems = new ArrayList<>();
        for (int i = 0; i < names.length; i++)
        {
            mItems.add (new NumericItem (names[i].toString(),
                Float.parseFloat (values[i].toString()), units[i].toString(),
                keys[i].toString()));
        }

        // the values are stored under their own keys in onDialogClosed(),
        //  not under this preference's key
        setPersistent (false);
    }

    @Override
    protected void onPrepareDialogBuilder (AlertDialog.Builder builder)
    {
        super.onPrepareDialogBuilder (builder);

        mItemAdapter = new NumericItemArrayAdapter (getContext(), mItems);
        // With a null listener, tapping a row does nothing. Values are read only when OK is
        // pressed.
        builder.setAdapter (mItemAdapter, null);
        builder.setPositiveButton ("OK",
            new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick (DialogInterface dialog, int which)
                {
                    // read back each EditText and parse it as a float
                    //  (unparsable text becomes 0)
                    AlertDialog alertDialog = (AlertDialog)getDialog();
                    ListView listView = alertDialog.getListView();
                    // Each row's EditText is located by child index offset by the first
                    // visible position. Rows not currently shown keep their values.
                    int first = listView.getFirstVisiblePosition();
                    for (int i = 0; i < mItems.size(); i++)
                    {
                        View row = listView.getChildAt (i - first);
                        if (row == null)
                            continue;
                        EditText edittext = row.
                            findViewById (R.id.numeric_preference_item_value);
                        float value = 0.0f;
                        try
                        {
                            // accept ',' as decimal separator and parse with
                            //  US symbols
                            DecimalFormat format = new DecimalFormat
                                ("#.######", DecimalFormatSymbols.getInstance
                                    (Locale.US));
                            value = format.parse
                                (edittext.getText().toString().replace (',', '.')).
                                    floatValue();
                        }
                        catch (NumberFormatException ex)
                        {
                            value = 0.0f;
                        }
                        catch (ParseException ex)
                        {
                            value = 0.0f;
                        }
                        NumericItem item = mItems.get (i);
                        item.value = value;
                    }
                    // The base onClick records which button was pressed, so onDialogClosed
                    // receives positiveResult true.
                    NumericDialogPreference.super.onClick (dialog, which);
                }
            });
    }

    @Override
    protected void showDialog (Bundle state)
    {
        super.showDialog (state);

        // let the EditText fields in the list take focus and bring up the
        //  soft keyboard
        getDialog().getWindow().clearFlags
            (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
             WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    protected void onDialogClosed (boolean positiveResult)
    {
        super.onDialogClosed (positiveResult);

        // only store the values if the OK button was pressed
        if (!positiveResult)
            return;

        // store the entire set of keys/values to the shared prefs
        SharedPreferences.Editor editor = getEditor();
        for (NumericItem item: mItems)
        {
            editor.putFloat (item.key, item.value);
        }
        // commit() writes synchronously, so getSummary below reads the values just stored.
        editor.commit();

        // update summary for any change
        setSummary (getSummary());
    }

    @Override
    public CharSequence getSummary()
    {
        // show a summary with the entire set of values currently stored
        //  in the shared prefs
        String summary = new String();
        SharedPreferences preferences = getSharedPreferences();
        for (NumericItem item: mItems)
        {
            if (!summary.isEmpty())
                summary += "\n";
            // Falls back to the item's current value when the key is absent. The dialog rows then
            // show what is stored.
            item.value = preferences.getFloat (item.key, item.value);

            // Both the summary and the dialog show one decimal place. Because OK reparses the
            // shown text, a stored 2.345 becomes 2.3 once the dialog is confirmed. A locale comma
            // in that text is accepted by the replace above.
            summary += item.name + ": " +
                String.format (Locale.getDefault(), "%.1f", item.value) +
                    " " + item.units;
        }
        // "None" appears only when there are no items.
        return summary.isEmpty() ? "None" : summary;
    }

    /**
     * Mutable holder. value is overwritten by getSummary and by the OK button.
     */
    private class NumericItem
    {
        public String key;
        public String name;
        public float value;
        public String units;

        public NumericItem (String name, float value, String units, String key)
        {
            this.name = name;
            this.value = value;
            this.units = units;
            this.key = key;
        }
    }

    private class NumericItemArrayAdapter
        extends ArrayAdapter<NumericItem>
    {
        public NumericItemArrayAdapter (Context context,
            ArrayList<NumericItem> preferenceItems)
        {
            super (context, R.layout.preference_dialog_numeric_listitem,
                preferenceItems);
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent)
        {
            // Get the data item for this position
            NumericItem preferenceItem = getItem (position);

            // Check if an existing view is being reused, otherwise inflate
            //  the view
            if (convertView == null)
            {
                // Inflate only when no view is reused. A reused row has every field reset below.
                convertView = LayoutInflater.from (getContext()).inflate
                    (R.layout.preference_dialog_numeric_listitem,
                     parent, false);
            }

            // Lookup view for data population
            TextView name = convertView.findViewById
                (R.id.numeric_preference_item_name);
            EditText value = convertView.findViewById
                (R.id.numeric_preference_item_value);
            TextView units = convertView.findViewById
                (R.id.numeric_preference_item_units);

            // Populate the data into the template view using the data object
            name.setText (preferenceItem.name);
            value.setText
                (String.format (Locale.getDefault(), "%.1f", preferenceItem.value));
            units.setText (preferenceItem.units);

            // Return the completed view to render on screen
            return convertView;
        }
    }
}
