/*
 * Base for test screens sharing one layout: a Go/Stop button, an optional choice spinner, a status
 * label and a progress bar. Subclasses supply the label, an optional array resource for the
 * spinner and the action for Go. Display follows the status LiveData of the shared TestManager:
 * while it is 2 the button reads Stop, the spinner gives way to the running test's progress
 * message and the bar shows; any other value restores Go and the label. Pressing the button while
 * the status is 2 cancels all tests instead of starting one.
 */
package com.brarovia.Gmdss;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brarovia.Gmdss.Tests.TestManager;
import com.brarovia.beacon.BeaconDataField;
import com.brarovia.beacontest.R;

public abstract class GmdssBaseTestFragment extends Fragment {

    private TextView mTestStatus;
    private ProgressBar mProgressBar;
    private Spinner mSpinner;
    private TestManager mTestManager = TestManager.getInstance();
    /**
     * Array resource id from the subclass, or null when the screen has no choices; null keeps the
     * spinner out and the label shown.
     */
    private Integer mSpinnerEntries;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        View rootView = view;
        mProgressBar = rootView.findViewById(R.id.progressBar);
        mTestStatus = rootView.findViewById(R.id.test_status);
        mSpinner = rootView.findViewById(R.id.test_choice_spinner);
        // Must come after the three views are looked up, since it fills the spinner or the label.
        setSpinnerEntries();
        Button goButton = rootView.findViewById(R.id.gmdss_go_button);
        goButton.setOnClickListener((b) -> {
            //check if test is in progress, if so, cancel.
            if(mTestManager.getTestStatus().getValue()==2) {
                mTestManager.cancelAllTests();
                return;
            }
            // Without spinner entries the spinner has no adapter, so the item passed on is null.
            onGoPressed((String)mSpinner.getSelectedItem());
        });
        // The fragment's view is the lifecycle owner here, so this observer lives as long as
        // this fragment's view.
        mTestManager.getTestStatus().observe(getViewLifecycleOwner(), (status)-> {
            if(status==2){
                goButton.setText("Stop");
                if(mSpinnerEntries!=null){
                    mSpinner.setVisibility(View.GONE);
                    mTestStatus.setVisibility(View.VISIBLE);
                }
                // The progress message is read at each status change, so it reflects the running
                // test at that moment.
                mTestStatus.setText(mTestManager.getTestInProgress().getProgressMessage());
                mProgressBar.setVisibility(View.VISIBLE);
            }else{
                goButton.setText("Go");
                if(mSpinnerEntries!=null){
                    mSpinner.setVisibility(View.VISIBLE);
                    mTestStatus.setVisibility(View.GONE);
                }
                mTestStatus.setText(getTestLabel());
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    public abstract void onGoPressed(String selected);
    public abstract String getTestLabel();

    public abstract Integer getSpinnerEntries();

    /**
     * Returns "-----" when i is past the end (e.g. length 3, i 3), an empty string for UNKNOWN,
     * and otherwise the value as text, resolving STRING_RESOURCE through the activity.
     */
    public String getBeaconDataFieldValue(BeaconDataField[] beaconDataFields, int i) {
        if(beaconDataFields.length <= i){
            return "-----";
        }
        BeaconDataField beaconDataField = beaconDataFields[i];
        String value = "";
        if(beaconDataField.getDataType()!= BeaconDataField.DataType.UNKNOWN){
            switch (beaconDataField.getDataType()){
                case STRING:
                    value = beaconDataField.getString();
                    break;
                case LONG:
                    value = beaconDataField.getLong()+"";
                    break;
                case INTEGER:
                    value = beaconDataField.getInteger()+"";
                    break;
                case STRING_RESOURCE:
                    value = requireActivity().getString(beaconDataField.getStringResource());
                    break;
            }
        }
        return value;
    }

    /**
     * Runs once per view creation, before the status observer is attached, so the observer's later
     * visibility changes start from this state.
     */
    private void setSpinnerEntries(){
        mSpinnerEntries = getSpinnerEntries();
        if(mSpinnerEntries!=null){
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(requireContext(),
                    mSpinnerEntries, android.R.layout.simple_spinner_item);
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            mSpinner.setAdapter(adapter);
            mSpinner.setVisibility(View.VISIBLE);
            mTestStatus.setVisibility(View.GONE);
        }else{
            mTestStatus.setText(getTestLabel());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getTestLabel is asked again on each resume, so a label built from stored state is
        // refreshed on return; screens with a spinner leave the label hidden.
        if(mSpinnerEntries==null) {
            mTestStatus.setText(getTestLabel());
        }
    }
}
