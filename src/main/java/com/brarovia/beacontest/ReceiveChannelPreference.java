/*
 * Shows a dialog of channel checkboxes built from XML attribute arrays and saves each item's
 * checked state as a boolean under that item's key in shared preferences. The constructor builds
 * mItems once. onPrepareDialogBuilder snapshots the items into mItemsCopy and binds them through
 * CheckBoxArrayAdapter. Row clicks update mItems directly, and the OK handler and onDialogClosed
 * then commit those states or roll them back. Items whose value matches the 243 or AIS id take
 * their enabled flag from the ELT and AIS-receive preferences; when that flag is false they are
 * drawn grey and kept unchecked.
 */
package com.brarovia.beacontest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class ReceiveChannelPreference extends DialogPreference {
    private final ArrayList<CheckboxItem> mItems;
    private CheckBoxArrayAdapter mItemAdapter;
    private ArrayList<CheckboxItem> mItemsCopy;
    public ReceiveChannelPreference(Context context, AttributeSet attrs){
        super(context, attrs);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        //Load enable/disable status for ELT and AIS
        boolean isEltEnabled = prefs.getBoolean(getContext().getString(R.string.pref_key_elt_enabled), false);
        boolean isAISRxEnabled = prefs.getBoolean(getContext().getString(R.string.pref_key_ais_rx_enabled), false);
        final String id406 = this.getContext().getString(R.string.pref_beacon_test_frequency_406);
        final String id121 = this.getContext().getString(R.string.pref_beacon_test_frequency_121);
        final String id243 = this.getContext().getString(R.string.pref_beacon_test_frequency_243);
        final String idAIS = this.getContext().getString(R.string.pref_beacon_test_frequency_AIS);



        // Ids are given out by position, so the i-th XML entry gets the i-th id in this order
        // (406, 121, 243, AIS). The values array must therefore hold at most four entries, and
        // onClick's fixed indices 2 and 3 depend on 243 and AIS sitting in those slots.
        String[] Ids = new String[]{id406, id121, id243, idAIS};

        // Reads three text arrays by attribute index: 0 holds the defaults, 1 the shown names and
        // 2 the strings used as preference keys. The defaults and keys arrays must be at least as
        // long as values, or the loop below goes out of bounds.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ReceiveChannelPreference, 0, 0);
        CharSequence[] values = ta.getTextArray(1);
        CharSequence[] summaries = ta.getTextArray(2);
        CharSequence[] defaultValues = ta.getTextArray(0);
        ta.recycle();

        mItems = new ArrayList<>();
        // An item starts checked only when its default is exactly "1"; for example, defaults
        // {"1","0","0","0"} tick only the first entry. The enabled overrides compare the shown
        // value, not the id, so they apply only when the XML value equals the id string.
        for(int i = 0 ; i < values.length ; i++){
            CheckboxItem item = new CheckboxItem(
                    values[i].toString(),
                    defaultValues[i].toString().equals("1"),
                    summaries[i].toString(),
                    Ids[i]);
            if (idAIS.equals(values[i].toString())) {
                item.enabled = isAISRxEnabled;
            }
            if (id243.equals(values[i].toString())) {
                item.enabled = isEltEnabled;
            }
            mItems.add(item);
        }
    }

    /**
     * Linear search of mItems by id, returning null when no item carries the 121 id.
     */
    public CheckboxItem get121CheckboxItem() {
        for (CheckboxItem checkboxItem : mItems) {
            if (checkboxItem.id.equals(getContext().getString(R.string.pref_beacon_test_frequency_121))) {
                return checkboxItem;
            }
        }
        return null;
    }

    /**
     * Same search as the 121 getter, keyed on the 243 id.
     */
    public CheckboxItem get243CheckboxItem() {
        for (CheckboxItem checkboxItem : mItems) {
            if (checkboxItem.id.equals(getContext().getString(R.string.pref_beacon_test_frequency_243))) {
                return checkboxItem;
            }
        }
        return null;
    }

    /**
     * Same search, keyed on the 406 id.
     */
    public CheckboxItem get406CheckboxItem() {
        for (CheckboxItem checkboxItem : mItems) {
            if (checkboxItem.id.equals(getContext().getString(R.string.pref_beacon_test_frequency_406))) {
                return checkboxItem;
            }
        }
        return null;
    }

    /**
     * Same search, keyed on the AIS id.
     */
    public CheckboxItem getAISCheckboxItem() {
        for (CheckboxItem checkboxItem : mItems) {
            if (checkboxItem.id.equals(getContext().getString(R.string.pref_beacon_test_frequency_AIS))) {
                return checkboxItem;
            }
        }
        return null;
    }

    /**
     * Runs each time the dialog is built. It creates a fresh adapter over the live mItems list and
     * stores one field-by-field copy per item, so a Cancel can restore the states that held before
     * this opening.
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder){
        super.onPrepareDialogBuilder(builder);
        mItemAdapter = new CheckBoxArrayAdapter(getContext(), mItems);
        mItemsCopy = new ArrayList<>();
        for (CheckboxItem mItem : mItems) {
            try {
                mItemsCopy.add((CheckboxItem) mItem.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        // Passing a null click listener leaves row handling to the adapter's own checkbox
        // listeners.
        builder.setAdapter(mItemAdapter, null);
        // OK copies the rendered rows back into mItems before calling super.onClick. That call
        // lets DialogPreference record the positive button, so onDialogClosed(true) later writes
        // the states out.
        builder.setPositiveButton("OK", (dialog, which) -> {
            // Reads the checkbox state back from the visible list rows by position. Child i
            // shows mItems.get(first + i).
            ListView listView = ((AlertDialog) getDialog()).getListView();
            int first = listView.getFirstVisiblePosition();
            for(int i = 0; i < listView.getChildCount(); i++){
                CheckBox checkBox = (CheckBox)(listView.getChildAt(i).findViewById(R.id.receive_channel_preference_checkbox));
                mItems.get(first + i).isChecked = checkBox.isChecked();
            }
            super.onClick(dialog, which);
        });
    }

    /**
     * A positive result commits every item under its key and rebuilds the summary. Cancel resets
     * each item to its stored value when the key exists, or else to the snapshot from
     * onPrepareDialogBuilder, which undoes clicks made while the dialog was open.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            SharedPreferences.Editor editor = getEditor();
            for (CheckboxItem item : mItems) {
                editor.putBoolean(item.key, item.isChecked);
            }
            editor.commit();
            setSummary(getSummary());
        } else { //Cancel
            SharedPreferences pref = getSharedPreferences();
            for (int i = 0; i < mItems.size(); i++)
                if (pref.contains(mItems.get(i).key))
                    mItems.get(i).isChecked = pref.getBoolean(mItems.get(i).key,
                            mItems.get(i).isChecked);
                else
                    mItems.get(i).isChecked = mItemsCopy.get(i).isChecked;

        }
    }

    /**
     * Builds the summary from storage, not from the dialog. Each item's isChecked is overwritten
     * with its stored boolean (falling back to the current value), and only items that are both
     * checked and enabled are joined with "/". For example, checked, enabled items named "X" and
     * "Y Training" give "X/Y", with "Y" passed along with a yellow span.
     */
    @Override
    public CharSequence getSummary() {
        String separator = "/";
        FormattedSpannableStringBuilder sb = new FormattedSpannableStringBuilder();
        SharedPreferences pref = this.getSharedPreferences();
        for(CheckboxItem item :mItems){
            item.isChecked = pref.getBoolean(item.key, item.isChecked);
            if(item.isChecked && item.enabled){
                if(sb.length() > 0){
                    sb.append(separator);
                }
                if (item.name.contains("Training")) {
                    sb.append(item.name.split(" ")[0],
                            new ForegroundColorSpan(Color.YELLOW),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    sb.append(item.name);
                }
            }
        }
        return sb;
    }

    /**
     * One channel row. name is the shown text and the summary label, key is the shared-preferences
     * key, id identifies the channel for the getters and onClick, and enabled decides whether the
     * row can stay ticked. Items start enabled, and the constructor may turn that off.
     */
    public class CheckboxItem implements Cloneable{
        public String name;
        public boolean isChecked;
        public String key;
        public boolean enabled;
        public String id;

        public CheckboxItem(String n, boolean c, String k, String i){
            name = n;
            isChecked = c;
            key = k;
            enabled = true;
            id = i;
        }

        private boolean getIsChecked() {
            return isChecked;
        }

        /**
         * Because the class implements Cloneable, Object.clone makes a field-by-field copy. The
         * checked exception is rewrapped, so callers only ever see an unchecked one.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }
    }
    /**
     * Binds each CheckboxItem to one inflated row and also serves as the click listener for every
     * row's checkbox.
     */
    private class CheckBoxArrayAdapter extends ArrayAdapter<CheckboxItem> implements View.OnClickListener {
        public CheckBoxArrayAdapter(Context context, ArrayList<CheckboxItem> items){
            super(context, R.layout.preference_dialog_receive_channel_listitem, items);
        }

        /**
         * Reuses convertView when one is given. Text is white when enabled and grey when not; a
         * name containing "Training" uses yellow instead of white. A disabled item is always shown
         * unchecked, whatever isChecked holds.
         */
        @Override
        public View getView( int position, View convertView, ViewGroup parent) {
            final CheckboxItem item = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.preference_dialog_receive_channel_listitem, parent, false);
            }
            final CheckBox checkBox = convertView.findViewById(
                    R.id.receive_channel_preference_checkbox);
            checkBox.setText(item.name);

            ColorStateList cs = getContext().getResources().getColorStateList(
                    item.enabled ? R.color.white : R.color.grey);
            if (item.name.contains("Training")) {
                cs = getContext().getResources().getColorStateList(
                        item.enabled ? R.color.yellow : R.color.grey);
            }
            checkBox.setTextColor(cs);
            checkBox.setChecked(item.enabled && item.isChecked);
            checkBox.setOnClickListener(this);
            // Rows are matched back to items by their displayed text, so item names must be
            // unique. Any attempt to tick a disabled item is undone at once.
            checkBox.setOnCheckedChangeListener((checkBox1, isChecked) -> {
                CheckboxItem mItem = null;
                for(ReceiveChannelPreference.CheckboxItem chkBox : mItems){
                    if(chkBox.name.equals(checkBox1.getText().toString())){
                        mItem = chkBox;
                        break;
                    }
                }
                if(mItem != null && !mItem.enabled){
                    checkBox1.setChecked(false);
                }
            });
            return convertView;
        }

        /**
         * Handles a tap. It finds the item by the checkbox text, stores the new state and shows a
         * notice when the item is disabled. Ticking 243 clears index 3 and ticking AIS clears
         * index 2, so the two cannot both be selected, given the id order set in the constructor.
         * OK is then enabled only while at least one item is checked.
         */
        @Override
        public void onClick(View view) {
            CheckBox checkBox = view.findViewById(R.id.receive_channel_preference_checkbox);
            CheckboxItem mItem = null;
            for(ReceiveChannelPreference.CheckboxItem chkBox : mItems){
                 if(chkBox.name.equals(checkBox.getText().toString())){
                     mItem = chkBox;
                     break;
                 }
            }
            mItem.isChecked = checkBox.isChecked();
            if(mItem != null && !mItem.enabled){
                Toast.makeText(getContext(), getText(mItem.name), Toast.LENGTH_LONG).show();
            }
            if (mItem.isChecked && mItem.id.equals(getContext().getString(
                    R.string.pref_beacon_test_frequency_243))) {
                mItems.get(3).isChecked = false;
                // getView with no convertView inflates a detached row, so setChecked here touches
                // only that new view. The visible row is updated by notifyDataSetChanged below,
                // which rebinds every row from mItems.
                View v = mItemAdapter.getView(3, null, null);
                CheckBox c = v.findViewById(R.id.receive_channel_preference_checkbox);
                c.setChecked(false);
            } else if (mItem.isChecked && mItem.id.equals(getContext().getString(
                    R.string.pref_beacon_test_frequency_AIS))) {
                mItems.get(2).isChecked = false;
                View v = mItemAdapter.getView(2, null, null);
                CheckBox c = v.findViewById(R.id.receive_channel_preference_checkbox);
                c.setChecked(false);
            }
            boolean isAnyChecked = false;
            for (CheckboxItem item : mItems) {
                if (item.isChecked) {
                    isAnyChecked = true;
                    break;
                }
            }
            mItemAdapter.notifyDataSetChanged();
            ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(isAnyChecked);
        }

        /**
         * Maps a disabled channel's name to its notice by comparing it with the 243 and AIS id
         * strings; any other name yields an empty message.
         */
        private String getText(String name) {
            String message = "";
            if (name.equals(getContext().getString(R.string.pref_beacon_test_frequency_243))) {
                message = "ELT option disabled. Contact sales@vendor.example to upgrade.";
            } else if (name.equals(getContext().getString(R.string.pref_beacon_test_frequency_AIS))) {
                message = "AIS option disabled. Contact sales@vendor.example to upgrade.";
            }
            return message;
        }
    }
}
