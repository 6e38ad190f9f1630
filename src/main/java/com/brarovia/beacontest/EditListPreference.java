/*
 * Shows the preference as a radio group with one button per list entry instead of the stock list
 * row. The button whose text equals the stored value starts checked, or the first button if none
 * matches. Checking another button stores that button's text as the new preference value.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class EditListPreference extends ListPreference {

	public EditListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditListPreference(Context context) {
		super(context);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// The view built by the superclass is discarded, and the inflated layout below becomes the
		// row.
		super.onCreateView(parent);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View preferenceView = inflater.inflate(R.layout.edit_list_preference, parent, false);
		RadioGroup radioGroup = preferenceView.findViewById(R.id.edit_list_preference_radiogroup);
		String selectedValue = this.getValue();
		CharSequence[] entries = this.getEntries();
		int selectedIndex  = 0;
		int index  = 0;
		for (CharSequence entry : entries) {
			RadioButton radioButton = new RadioButton(getContext());
			radioButton.setText(entry);
			radioGroup.addView(radioButton);	
			if (selectedValue.equals(entry)) {
				selectedIndex = index;
			}
			index++;
		}
		// RadioGroup gives each added button an id, so the chosen index maps to a checkable id.
		// This runs before the listener is attached, so restoring the selection does not call
		// setValue.
		radioGroup.check(radioGroup.getChildAt(selectedIndex).getId());
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Acts only when the reported id is the group's current selection.
				if (group.getCheckedRadioButtonId() == checkedId) {
		          RadioButton checkedButton = group.findViewById(checkedId);
		          setValue(checkedButton.getText().toString());
		        }
			}
		});
		return preferenceView;
	}
}
