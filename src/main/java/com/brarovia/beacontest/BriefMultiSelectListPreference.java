/*
 * Multi-select list preference whose dialog edits a working set, mNewValues, rather than the saved
 * values. Each time the dialog is built, the set is reseeded from the saved values. Checkbox
 * clicks add or remove entries, with the 243 MHz and AIS entries excluding each other. On a
 * positive close, the set is saved only if something changed and the change listener accepts it.
 * The summary joins the selected entries with "/", shortens and highlights training entries, and
 * shows "None" when empty.
 */
package com.brarovia.beacontest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.MultiSelectListPreference;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import java.util.HashSet;
import java.util.Set;

public class BriefMultiSelectListPreference extends MultiSelectListPreference {
	
       /**
        * Working copy of the selection while the dialog is open; it is discarded unless the dialog
        * closes positively.
        */
       private Set<String> mNewValues = new HashSet<String>();
       /**
        * Set only when an add or remove actually altered mNewValues; cleared after every dialog
        * close.
        */
       private boolean mPreferenceChanged;

       public BriefMultiSelectListPreference(Context context) {
          super(context);
       }

       public BriefMultiSelectListPreference(Context context, AttributeSet attrs) {
          super(context, attrs);
       }

       @Override
       protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
          super.onPrepareDialogBuilder(builder);
          
      	// This array is shared with the click listener so uncheckOption can clear the opposing
      	// entry's flag.
      	final boolean[] checkedItems = getSelectedItems();


    	builder.setMultiChoiceItems(
    			getEntries(), 
    			checkedItems, 
    			new DialogInterface.OnMultiChoiceClickListener() { 
    				public void onClick(DialogInterface dialog, int indexSelected, 
    					boolean isChecked) {
    					if (isChecked) {
    						// If the user checked the item, add it to the selected items;
    						// 243 MHz and AIS exclude each other, so uncheck the other one
    						String entryClicked = getEntryValues()[indexSelected].toString();
    			            String alarm = getContext().getResources().getString(R.string.pref_beacon_test_frequency_AIS);
    			            String elt = getContext().getResources().getString(R.string.pref_beacon_test_frequency_243);
    			            
    			            // Set.add returns false for an entry already present, so the flag
    			            // records only real changes.
    			            mPreferenceChanged |= mNewValues.add(entryClicked);
    			            
    			            
    			            // For example, with AIS selected, checking 243 MHz removes AIS from
    			            // the set and unticks it on screen.
    			            if(entryClicked.equals(elt)) {//(243MHz)
    			            	mNewValues.remove(alarm); //(AIS)
    			            	uncheckOption(alarm, dialog, checkedItems);
    			            	
    			            }else if(entryClicked.equals(alarm)) {//(AIS)
    			            	mNewValues.remove(elt);//(243MHz)
    			            	uncheckOption(elt, dialog, checkedItems);
    			            }
 
    			            
    					} else { 
    						// If the user unchecked the item, remove it from the selected items
    						mPreferenceChanged |= mNewValues.remove(getEntryValues()[indexSelected].toString());
    					}
    					
    					final AlertDialog alertDialog = ((AlertDialog) getDialog());
    					// OK is disabled while the set is empty, so a positive close always keeps
    					// at least one entry.
    					alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
    							mNewValues.size() > 0);
    				} 

    	});
    	
        // set the selected items from the preferences
        mNewValues.clear();
        // Reseeding after the listener is attached but before the dialog shows drops edits left
        // from an earlier cancelled dialog.
        mNewValues.addAll(getValues());
    	   
       }
       
       private boolean[] getSelectedItems() {
    	    final CharSequence[] entries = getEntryValues();
    	    final int entryCount = entries.length;
    	    final Set<String> currentValues = getValues();
    	    final boolean[] selectedItems = new boolean[entryCount];

    	    for (int i = 0; i < entryCount; i++) {
    	      selectedItems[i] = currentValues.contains(entries[i].toString());
    	    }

    	    return selectedItems;
    	  }
       
       private void uncheckOption(String optionToRemove, DialogInterface dialog, boolean[] checkedItems) {
    	   int index;
    	   
    	   index = getIndexOfString(optionToRemove, getEntryValues());
    	   // An option absent from the entry values leaves the dialog unchanged.
    	   if (index == -1) 
    		   return;
    	   
    	   // Both the builder's array and the visible list are cleared so they agree on the
    	   // entry's state.
    	   checkedItems[index] = false;
    	   final AlertDialog alertDialog = ((AlertDialog) dialog);
    	   alertDialog.getListView().setItemChecked (index, false);
    	   
       }
       
       private int getIndexOfString (String str, CharSequence[] sequenceItems) {
    	   
    	   for (int i = 0; i < sequenceItems.length; i++) {
    		   if (str.equals(sequenceItems[i].toString()))
    			   return i;
    	   }
    	   return -1;
       }
       
       /**
        * result is true for a positive close. A rejected listener leaves the saved values
        * untouched, and the change flag is reset either way.
        */
       protected void updatePreferences(boolean result) {
    	    if (result && mPreferenceChanged) {
    	      final Set<String> equals = mNewValues;
    	      if (callChangeListener(equals)) {
    	        setValues(equals);
    	      }
    	    }
    	    mPreferenceChanged = false;
    	  }
       
       @Override
       protected void onDialogClosed(boolean result) {
    	    super.onDialogClosed(result);
    	    updatePreferences(result);
    	    
    	    // Re-setting the summary makes the row show the values just saved.
    	    setSummary (getSummary());
    	  }
       
       
       @Override
       public CharSequence getSummary () {

     		final Set<String> selectedValues = getValues();
    		final CharSequence[] entries = getEntries();
    		final CharSequence[] entryValues = getEntryValues();
   		 	FormattedSpannableStringBuilder fss = new FormattedSpannableStringBuilder();
   		
       		// Entries appear in entry-value order, not in the order they were selected.
       		for (int i = 0; i < entryValues.length; i++) {
       			if (selectedValues.contains(entryValues[i])) {
       				if (fss.length() > 0)
       					fss.append("/");
       				String s = entries[i].toString();
       				// Training entries are shortened to their first word and shown in opaque
       				// yellow. For example, "X Training" shows as "X".
       				if (s.contains("Training")) {		// special case to highlight training frequency
       					String[] str;
       					str = s.split(" ");
       					
       					fss.append(str[0], new ForegroundColorSpan(Color.YELLOW), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
       				}else
       					fss.append(s);
       			}
       		}

       		// An empty selection shows "None" rather than a blank summary.
       		if (fss.length() == 0)
       			fss.append ("None");
    		
           return fss;
        }
       
       /**
        * Reloads the selection from the given preferences under this preference's key;
        * notifyChanged refreshes the displayed row.
        */
       public void setValuesFromPreference(SharedPreferences prefs) {
    	   Set<String> values = prefs.getStringSet(getKey(), null);
    	   setValues (values);
    	   notifyChanged();
       }      

       
}
