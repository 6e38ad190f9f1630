/*
 * Dialog that collects calibration conditions: technician, temperature, humidity and a calibration
 * due date. The caller sets activeId, mDueDate and the listener before showing it. OK reads the
 * fields into a CalibrationReportData and passes it to onPositiveClick; Cancel calls
 * onNegativeClick. The dialog cannot be cancelled, so it closes only through one of the two
 * buttons.
 */
package com.brarovia.beacontest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brarovia.beacontest.CalibrationReport.CalibrationReportData;

import java.util.Calendar;
import java.util.Date;

public class CalibrationConditionsFragment extends DialogFragment {
	
	/**
	 * Seeds the due-date picker and must be non-null unless activeId is ID_PRECAL_VERIFY, because
	 * Calendar.setTime would fail on null.
	 */
	public Date mDueDate;
	public int activeId;
	
	/**
	 * When activeId equals this value, the due-date label and picker are hidden.
	 */
	private static final int ID_PRECAL_VERIFY =	12;

	
	private EditText mTemperatureText;
	private EditText mHumidity;
	private EditText mOtherCondiditionText;
	private EditText mTechnicianText;
	private RadioGroup mConditionsGroup;
	private DatePicker mCalDueDate;
	private TextView mCalDueDateLabel;
	

	
    public interface CalibrationConditionsListener {
    	public void onPositiveClick (CalibrationReportData calibrationConditions);
    	public void onNegativeClick ();
    }
    
    private CalibrationConditionsListener mListener;
    
    public void setPositiveClickListener (CalibrationConditionsListener listener) {
    	mListener = listener;
    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    LayoutInflater inflater = getActivity().getLayoutInflater();
	    View oView = inflater.inflate(R.layout.dialog_calibration_conditions, null);
	    
	    mTechnicianText = (EditText) oView.findViewById(R.id.calibration_condition_dialog_technician);
	    mTemperatureText = (EditText) oView.findViewById(R.id.calibration_condition_dialog_temperature);
	    mHumidity = (EditText) oView.findViewById(R.id.calibration_condition_dialog_humidity);
	    mCalDueDateLabel = (TextView) oView.findViewById(R.id.calibration_due_date_textview);
	    mCalDueDate = (DatePicker) oView.findViewById(R.id.calibration_due_date_datepicker);
	    
	    // When hidden, the picker is still read by getCalibrationConditions, so the report carries
	    // whatever date the picker holds.
	    if (activeId == ID_PRECAL_VERIFY) {
	    	mCalDueDateLabel.setVisibility(View.GONE);
	    	mCalDueDate.setVisibility(View.GONE);
		} else {
			mCalDueDateLabel.setVisibility(View.VISIBLE);
			Calendar myCal = Calendar.getInstance();
			myCal.setTime(mDueDate);
			int day = myCal.get(Calendar.DAY_OF_MONTH);
			// Calendar months are zero-based, like DatePicker's, so the month passes through
			// unchanged.
			int month = myCal.get(Calendar.MONTH);
			int year = myCal.get(Calendar.YEAR);
			mCalDueDate.setVisibility(View.VISIBLE);
			mCalDueDate.updateDate(year, month, day);			
		}
	    
	    builder.setView(oView);
	    builder.setTitle(R.string.calibration_dialog_title);
	    builder.setPositiveButton(R.string.calibration_ok_button, 
	    		new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int id) {
	    		
	    		// Fields are read before dismissing, while the views are still attached.
	    		CalibrationReportData calibrationReportData = getCalibrationConditions();  // read the entered fields

	    		dialog.dismiss();
	    		if (mListener != null) {
	    			mListener.onPositiveClick(calibrationReportData);
	    		}
	    	}
	    });
	    builder.setNegativeButton(R.string.calibration_cancel_button, 
	    		new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int id) {
		    		dialog.dismiss();
		    		if (mListener != null) {
		    			mListener.onNegativeClick();
	    		}
	    	}
	    });
	    
	    // Back presses and outside touches do not close the dialog, so the listener always hears
	    // exactly one of the two button callbacks.
	    setCancelable(false);
	    return builder.create();
	}
	
	private CalibrationReportData getCalibrationConditions() {
		
		CalibrationReportData calibrationReportData = new CalibrationReportData();
		
		String entryText = mTechnicianText.getText().toString();
		calibrationReportData.technician = entryText;
		entryText = mTemperatureText.getText().toString();
		calibrationReportData.temperature = entryText;
		entryText = mHumidity.getText().toString();
		calibrationReportData.humidity = entryText;

		int calDayOfMonth = mCalDueDate.getDayOfMonth();
		int calMonth = mCalDueDate.getMonth();
		int calYear = mCalDueDate.getYear();
		Calendar myCal = Calendar.getInstance();
		// Calendar.getInstance starts at the current moment, and set only changes year, month and
		// day. The due date therefore carries the time of day at which OK was pressed.
		myCal.set(calYear, calMonth, calDayOfMonth);
		calibrationReportData.calibrationDueDate = myCal.getTime();
		
		return calibrationReportData;
	}

}
