/*
 * Runs the calibration screen of a beacon tester: a list of eight CalStep rows offers one or two
 * buttons each, and pressing one starts a single calibration or verification through the bound
 * RadioService, whose replies come back as broadcasts to mRadioReceiver. onButtonClick sets
 * mCalibrating and mActiveId, the matching do* method sends the radio command and arms a Handler
 * timeout, and a later broadcast, error or timeout calls the same method again with a result or
 * terminal status. Precal and postcal verification chain a normal measurement, a data download,
 * SaveTask file writes, two AIS frames, a limit view, a conditions dialog and a ReportTask PDF.
 * Every step's latest state is written to the LastValues database, and LiveData observers reload
 * it into the rows.
 */
package com.brarovia.beacontest;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.brarovia.calibrationDatabase.Calibration;
import com.brarovia.calibrationDatabase.CalibrationsViewModel;
import com.brarovia.calibrationDatabase.LastValues;
import com.brarovia.calibrationDatabase.LastValuesViewModel;
import com.brarovia.radiointerface.HexDumpData;
import com.brarovia.radiointerface.ModelNumber;
import com.brarovia.radiointerface.RadioService;
import com.brarovia.radiointerface.protocol.ProtocolException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All state below is touched only from main-thread callbacks (clicks, broadcasts, Handler
 * timeouts, LiveData observers, AsyncTask pre/post hooks), apart from what SaveTask and ReportTask
 * read and write in doInBackground.
 */
public class CalibrationActivity extends AppCompatActivity {
	private static final String TAG = "CalibrationActivity";
	private static final boolean AUTONUMBER_ENABLED_DEFAULT = true;
	/**
	 * Button tags. The do* methods address list rows by fixed index (121 pair is row 0, 243 row 1,
	 * AIS row 2, 406 row 3, detector row 4, frequency row 5, verify row 6, FWMM row 7), so this
	 * numbering and the add order in fillCalStepList must stay in step. ID_NOT_SET is the tag of a
	 * missing right button.
	 */
	private static final int ID_NOT_SET = 0;
	private static final int ID_121_15DBM = 1;
	private static final int ID_121_25DBM = 2;
	private static final int ID_243_15DBM = 3;
	private static final int ID_243_25DBM = 4;
	private static final int ID_AIS_30DBM = 5;
	private static final int ID_AIS_40DBM = 6;
	private static final int ID_406_30DBM = 7;
	private static final int ID_406_37DBM = 8;
	private static final int ID_DETECTOR_10UW = 9;
	private static final int ID_DETECTOR_1MW = 10;
	private static final int ID_FREQUENCY = 11;
	private static final int ID_PRECAL_VERIFY = 12;
	private static final int ID_POSTCAL_VERIFY = 13;
	private static final int ID_FWMM_DUMP = 14;


	/**
	 * Codes handed to mRadioService.sendResultCode; the receiver acts on them when the same code
	 * arrives in an ACTION_RESULT_CODE broadcast, which lets a follow-up action such as saving or
	 * starting a measurement run after the commands sent before it.
	 */
	private static final int RESULT_START_MEASUREMENT = 1;
	private static final int RESULT_SAVE_DATA = 2;
	private static final int RESULT_SAVE_AIS_DATA = 3;
	private static final int RESULT_START_AIS_MEASUREMENT = 4;
	private static final int RESULT_START_LIMIT_VIEW_ACTIVITY = 5;
	private static final int RESULT_FWMM_DUMP_ACTIVITY = 7;
	/**
	 * onActivityResult skips the conditions dialog only for this request code; the limit view is
	 * started with request code 0, so its result always opens the dialog.
	 */
	private static final int SETTINGS_REQUEST_CODE = 60;

	/**
	 * Milliseconds: 10 s for a calibration command or a normal measurement, 12 s for each AIS
	 * frame.
	 */
	private static final int MEASUREMENT_TIMEOUT = 10000;
	private static final int MEASUREMENT_AIS_TIMEOUT = 12000;

	private RadioService mRadioService;
	private RadioFileAdapter mRadioFileAdapter;

	/**
	 * Busy flag: onButtonClick ignores every press while it is set. It is cleared by each terminal
	 * branch of the do* methods, by displayError and by the positive path of the conditions
	 * dialog; a path that misses it leaves every button dead.
	 */
	private boolean mCalibrating;
	/**
	 * Tag of the button last pressed. Broadcasts with measurement data, timeouts and report
	 * completion are routed by it, and the value -1 set by fillCalStepList makes
	 * CalStep.updateSummary refresh both sides of every row.
	 */
	private int mActiveId;
	private Activity mActivity;
	/**
	 * Name of the test file created on the first SaveTask run of a verification; ReportTask looks
	 * the stored test data up by this name.
	 */
	private String mFileName;

	private Handler mHandler;
	/**
	 * The single pending timeout. Each new one first removes its predecessor from mHandler, and
	 * terminal branches remove and null it, so at most one timeout is queued.
	 */
	private Runnable mTimeoutRunnable;
	private ListView calstepsList;

	/**
	 * Set by getFileName on the first save; while it is empty a FWMM dump file goes into the
	 * "Unfinished Calibration" folder instead of the test's folder.
	 */
	public String burstFileName="";
	private ArrayList<CalStep> mCalSteps;
	private CalStepAdapter mCalStepAdapter;
	private final String dayFormat="yyyyMMdd";
	/**
	 * Text form of the last decoded FWMM dump; it is stored in the Calibration record and written
	 * beside the report.
	 */
	private String fwmmDump;

	private static final int year= Calendar.getInstance().get(Calendar.YEAR);

	private LastValuesViewModel mLastValuesViewModel;
	private CalibrationsViewModel mCalibrationsViewModel;

	private String errorText = "";
	/**
	 * Null until the first SaveTask of a verification run; both verify steps reset it to null on
	 * start so every run writes a fresh test file.
	 */
	private TestData mTestData;
	/**
	 * Number of AIS data notices in the current verification; the receiver stops measuring and
	 * SaveTask.onPostExecute finishes the run once it reaches 2.
	 */
	private int mAisDataCount;

	/**
	 * Filled by setMonthsSinceLastCal when the radio reports its due date; passed to the limit
	 * view and to CalLimitFileAdapter.findID.
	 */
	private int mMonthsSinceLastCal;
	/**
	 * Static and shared across instances; onCreate sets it to a fixed date, and
	 * calRequiresAisLimits works on a clone so adding years never shifts this value.
	 */
	private static final Calendar eco159ReleaseDate = Calendar.getInstance();

	private TestConfiguration mTestConfiguration;

	private SaveTask mSaveTask;
	/**
	 * Newest precal record from the database, kept current by the observer in onCreate; its
	 * in-tolerance flag goes into every report.
	 */
	private Calibration lastPreCal;
	/**
	 * Raw bytes of the last FWMM dump broadcast, handed to FwmmDumpActivity when the viewer is
	 * opened from the menu.
	 */
	private byte[] fwmmDumpDataArray;


	/**
	 * Derives mMonthsSinceLastCal as whole days between a reference "today" and the last
	 * completion date, divided by 30. Today is the confirmed date from preferences when a yyyyMMdd
	 * value is stored, else the device clock. The completion date is the stored completed date, or
	 * the radio's due date moved back by one or two years depending on the model's stability.
	 */
	private void setMonthsSinceLastCal(Date calibrationDueDate){

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		Date today = new Date();
		String sCalibrationConfirmDate = sharedPref.getString(getResources().getString(R.string.pref_key_last_calibration_date_confirmation), null);
		// A confirmed date of any length other than 8 is ignored and the device date is used.
		if(sCalibrationConfirmDate !=null && sCalibrationConfirmDate.length() == 8) {
			today=  getLastConfirmationDate(sCalibrationConfirmDate);

		}

		String sCalibrationCompletedDate =  sharedPref.getString(getResources().getString(R.string.pref_key_calibration_completed_date_confirmation), null);
		Date calCompletedDate = null;
		// The stored completed date is read as yyyyMMdd, with the month shifted to Calendar's
		// zero-based numbering.
		if(sCalibrationCompletedDate != null){
			String sCompletedYear = sCalibrationCompletedDate.substring(0, 4);
			int iCompletedYear = Integer.parseInt(sCompletedYear);
			String sCompletedMonth = sCalibrationCompletedDate.substring(4, 6);
			int iCompletedMonth = (Integer.parseInt(sCompletedMonth)-1);
			String sCompletedDay = sCalibrationCompletedDate.substring(6);
			int iCompletedDay = Integer.parseInt(sCompletedDay);
			Calendar completedCalendar = Calendar.getInstance();
			// Calendar.set(year, month, day) leaves the current hour, minute and second in place,
			// so the difference below carries the current time of day on both ends.
			completedCalendar.set(iCompletedYear, iCompletedMonth, iCompletedDay);
			calCompletedDate = completedCalendar.getTime();
		}
		else{
			// less than 1 year can be last year. Less than 2 years can be 2 years ago
			int stability = mTestConfiguration.getModelNumber().getStability() == 2 ? 2 : 1;
			// Stability 2 places the completion two years before the due date; any other value
			// places it one year before.
			Calendar cal = Calendar.getInstance();
			cal.setTime(calibrationDueDate);
			cal.add(Calendar.YEAR, -1 * stability);
			calCompletedDate = cal.getTime();
		}

		// Example: 95 days between the dates gives 95 / 30 = 3 months; a completion after the
		// reference date gives a negative difference, and -45 days gives -1 because integer
		// division truncates toward zero.
		long diff = today.getTime() - calCompletedDate.getTime();
		// The cast applies to the day count first, then the integer division by 30 drops the
		// remainder.
		mMonthsSinceLastCal = (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)/30;

		Log.d(TAG, "months since last cal: " + mMonthsSinceLastCal);


	}

	/**
	 * Parses a yyyyMMdd string into a Date carrying the current time of day. The input must have
	 * at least 7 characters of digits; anything else throws StringIndexOutOfBoundsException or
	 * NumberFormatException, which callers here do not catch.
	 */
	private Date getLastConfirmationDate(String sCalibrationConfirmDate) {
		String sYear = sCalibrationConfirmDate.substring(0,4);
		int iYear = Integer.parseInt(sYear);
		String sMonth = sCalibrationConfirmDate.substring(4,6);
		//must subtract in java, Calender start at zero
		int iMonth = (Integer.parseInt(sMonth) - 1);
		// Everything after the month is taken as the day, so "2" or "02" style day parts both
		// parse.
		String sDay = sCalibrationConfirmDate.substring(6,sCalibrationConfirmDate.length());
		int iDay = Integer.parseInt(sDay);

		Calendar myCalibDate = Calendar.getInstance();
		myCalibDate.set(iYear, iMonth, iDay);
		Date calibrationDate = myCalibDate.getTime();
		return calibrationDate;
	}

	/**
	 * Writes fwmmDump over the given file; FileWriter truncates an existing file and the
	 * try-with-resources closes it. Any failure, including a null fwmmDump or a missing folder, is
	 * only logged.
	 */
	private void writeFwmmDumpFile(File FwmmDumpFile) {
		try{
			FwmmDumpFile.createNewFile();

			try (FileWriter writer = new FileWriter(FwmmDumpFile)) {
				writer.write(fwmmDump);
			}
			Log.d(TAG, "writeFwmmDumpFile() File written");
		}
		catch (Exception e){
			Log.e(TAG, "doInBackground() Couldn't save FWMM dump file for " + mFileName, e);
		}
	}

	/**
	 * Gates only the button labelled exactly "Postcal": it is enabled only when isAllCalsRecent
	 * holds, and every other label returns true. getView feeds it the right button's text.
	 */
	private boolean isPostCalEnabled(String buttonLabel){
		if(!buttonLabel.equals("Postcal")){
			return true;
		}


		boolean allCalsAreRecent = isAllCalsRecent();

		return allCalsAreRecent;
	}

	/**
	 * Checks that every calibration row has been run recently. The reference is the confirmed date
	 * when a yyyyMMdd value is stored, else now, moved back 90 days. Each row's left date must
	 * exist and not precede it; the right date is checked only when the row has a right button, so
	 * the Frequency row is judged by its left side alone.
	 */
	private boolean isAllCalsRecent(){
		boolean recent = true;
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Starts at now; the stored confirmed date replaces only the year, month and day, keeping
		// the current time of day.
		Calendar calendar90DaysBack = Calendar.getInstance();

		String sCalibrationConfirmDate = sharedPref.getString(getResources().getString(R.string.pref_key_last_calibration_date_confirmation), null);
		if(sCalibrationConfirmDate !=null && sCalibrationConfirmDate.length() == 8) {
			int iYear = Integer.parseInt(sCalibrationConfirmDate.substring(0,4));
			//must subtract in java, Calender start at zero
			int iMonth = Integer.parseInt(sCalibrationConfirmDate.substring(4,6)) - 1;
			int iDay = Integer.parseInt(sCalibrationConfirmDate.substring(6,sCalibrationConfirmDate.length()));
			calendar90DaysBack.set(iYear, iMonth, iDay);
		}
		calendar90DaysBack.add(Calendar.DAY_OF_YEAR, -90);
		Date date90DaysBack = calendar90DaysBack.getTime();

		// size()-2 skips the last two rows (verify and FWMM); with the eight rows of
		// fillCalStepList the loop checks indices 0 to 5, the six calibration rows.
		for (int i=0; i<mCalSteps.size()-2; i++){
			CalStep calStep = mCalSteps.get(i);
			if(calStep.leftDate == null || calStep.leftDate.before(date90DaysBack)){
				recent = false;
				break;
			}
			else if((calStep.rightDate == null || calStep.rightDate.before(date90DaysBack)) && calStep.rightButtonLabel != null){
				recent = false;
				break;
			}
		}


		return recent;
	}

	/**
	 * Builds the action bar and list, then binds the service. onServiceConnected is delivered on
	 * the main thread after onCreate returns, so mTestConfiguration and mRadioFileAdapter are set
	 * before any service or broadcast callback can use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = this;
		setContentView(R.layout.activity_calibration);

		// TaskDescription with a drawable resource id needs API 28, hence the guard.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			setTaskDescription(new ActivityManager.TaskDescription("", R.drawable.ic_launcher, Color.WHITE));
		}

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.custom_action_bar);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		//Local variables on .xml file for menu title and image
		View view = getSupportActionBar().getCustomView();
		TextView title = view.findViewById(R.id.action_bar_title);
		ImageView image = view.findViewById(R.id.action_bar_completed_checkmark);
		title.setText("Calibration");
		image.setVisibility(View.GONE);


		mHandler = new Handler();
		// Reset on each onCreate because the field is static; calRequiresAisLimits adds one or two
		// years to a copy of it.
		eco159ReleaseDate.set(2021, Calendar.APRIL, 23);



		mLastValuesViewModel = new ViewModelProvider(this).get(LastValuesViewModel.class);
		mCalibrationsViewModel = new ViewModelProvider(this).get(CalibrationsViewModel.class);
		// The observer keeps the previous lastPreCal when the query returns an empty list.
		LiveData<List<Calibration>> internalUUIDList = mCalibrationsViewModel.getLastPrecal();
		internalUUIDList.observe(this, new Observer<List<Calibration>>(){
			@Override
			public void onChanged(List<Calibration> c){
				if (c.size() > 0){
					lastPreCal = c.get(0);
				}
			}
		});
		// Blocks the main thread until the LastValues row count has been read on a worker thread.
		int lastValuesTableCount = getLastValuesTableCount();

		// When stored values exist the list is built only after the user answers, so stored values
		// can be wiped before the rows' observers load them.
		if(lastValuesTableCount > 0){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The "yes" label sits on the negative button and is the only choice that deletes;
			// "no", cancel and the positive button all just build the list.
			builder.setTitle("Clear Existing DB Values").setMessage("Do you want to clear the existing calibration values from the database?")
					.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							mLastValuesViewModel.deleteAll();
							fillCalStepList();
						}
					})
					.setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							fillCalStepList();
						}
					})
					.setOnCancelListener(dialog -> fillCalStepList())
					.setCancelable(false);

			// Touches outside are ignored, so one of the three list-building paths always runs.
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		else{
			fillCalStepList();
		}

		// Binding creates the service if needed; the model reply it requests on connection is what
		// opens the date-confirmation dialog.
		connectServices();

		mTestConfiguration = getConfiguration();
		// Receives the measurement broadcasts (data, graphics, detection flags) that SaveTask
		// later reads into the test file.
		mRadioFileAdapter = new RadioFileAdapter(getApplicationContext(), true);
	}

	/**
	 * Asks the user to confirm today's date and stores the pick under the
	 * last-calibration-date-confirmation key as yyyyMMdd; the other date methods read that key.
	 * Cancelling either form closes the activity. The dialog appears when the stored value differs
	 * from today's device date or showDialog is set, and the only caller here passes true.
	 */
	private void setCalDueDate(boolean showDialog) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String lastCalDate = prefs.getString(getResources().getString(R.string.pref_key_last_calibration_date_confirmation), "");

		Date deviceDate = new Date();
		String deviceDateString;
		deviceDateString = DateFormat.format(dayFormat, deviceDate).toString();
		// DatePickerDialog with a theme and listener is used from API 21 on; older devices get an
		// AlertDialog wrapping a plain DatePicker.
		if(!lastCalDate.equals(deviceDateString) || showDialog) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Calendar calendar = Calendar.getInstance();
				DatePickerDialog dialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

						Calendar calendar = Calendar.getInstance();
						calendar.set(year, monthOfYear, dayOfMonth);
						Date selectedDate = calendar.getTime();
						String selectedDateString;
						selectedDateString = DateFormat.format("yyyyMMdd", selectedDate).toString();

						// The picked date keeps the current time of day but only yyyyMMdd is
						// stored.
						prefs.edit().putString(getString(R.string.pref_key_last_calibration_date_confirmation), selectedDateString).apply();
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				dialog.setTitle("Confirm Current Date");
				dialog.setMessage("Confirm current date\n\n" + "System date:\n" + DateFormat.format("MMMM dd, yyyy", deviceDate).toString());
				// the dialog itself handles the positive button and reports the picked date
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.apply), dialog);
				dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.gmdss_dialog_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				dialog.setOnCancelListener(dialogId -> finish());
				dialog.show();
			} else {
				// Calendar view is hidden so only the spinner form shows inside the AlertDialog.
				DatePicker picker = new DatePicker(this);
				picker.setCalendarViewShown(false);

				new AlertDialog.Builder(this)
						.setTitle("Confirm Current Date")
						.setMessage("Confirm current date\n\n" + "System date: \n" + DateFormat.format("MMMM dd, yyyy", deviceDate).toString())
						.setView(picker)
						.setPositiveButton(R.string.apply, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								int day = picker.getDayOfMonth();
								int month = picker.getMonth();
								int year = picker.getYear();

								Calendar calendar = Calendar.getInstance();
								calendar.set(year, month, day);
								Date selectedDate = calendar.getTime();
								String selectedDateString;
								selectedDateString = DateFormat.format(dayFormat, selectedDate).toString();

								prefs.edit().putString(getString(R.string.pref_key_last_calibration_date_confirmation), selectedDateString).apply();
							}
						})
						.setNegativeButton(R.string.gmdss_dialog_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
						.setOnCancelListener(dialog -> finish())
						.show();
			}
		}
	}

	/**
	 * Runs the ViewModel count on a separate thread and waits for it with join, so the caller sees
	 * the finished count. If the wait is interrupted the method returns whatever the AtomicInteger
	 * holds, 0 when the count had not yet been stored.
	 */
	private int getLastValuesTableCount(){
		final AtomicInteger table_count = new AtomicInteger();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				int count = mLastValuesViewModel.getCount();
				table_count.set(count);
			}
		});
		// Maximum priority shortens the time the blocked main thread waits.
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return table_count.get();
	}

	/**
	 * Builds the eight rows in the index order the do* methods and isAllCalsRecent rely on. Each
	 * CalStep constructor registers two LiveData observers bound to this activity, so a second
	 * call would leave the old rows' observers registered alongside the new ones.
	 */
	private void fillCalStepList(){
		mCalSteps = new ArrayList<>();
		mCalStepAdapter = new CalStepAdapter(this, mCalSteps);
		calstepsList = findViewById(R.id.calibration_step_list);
		calstepsList.setAdapter(mCalStepAdapter);
		// -1 lets every row's updateSummary fill in both sides when the stored values arrive.
		mActiveId = -1;
		mCalStepAdapter.add(new CalStep(CalibrationActivity.this, "121 MHz Power Calibration", "15 dBm", ID_121_15DBM, "25 dBm", ID_121_25DBM));
		mCalStepAdapter.add(new CalStep(CalibrationActivity.this, "243 MHz Power Calibration", "15 dBm", ID_243_15DBM, "25 dBm", ID_243_25DBM));
		mCalStepAdapter.add(new CalStep(CalibrationActivity.this, "AIS Power Calibration", "30 dBm", ID_AIS_30DBM, "40 dBm", ID_AIS_40DBM));
		mCalStepAdapter.add(new CalStep(CalibrationActivity.this, "406 MHz Power Calibration", "30 dBm", ID_406_30DBM, "37 dBm", ID_406_37DBM));
		mCalStepAdapter.add(new CalStep(CalibrationActivity.this, "Detector Calibration", "-10 dBm", ID_DETECTOR_10UW, "30 dBm", ID_DETECTOR_1MW));
		// The Frequency and FWMM rows pass a null right label, which hides their right button and
		// date in getView.
		mCalStepAdapter.add(new CalStep(CalibrationActivity.this, "Frequency Calibration", "Frequency", ID_FREQUENCY, null, ID_NOT_SET));
		mCalStepAdapter.add(new CalStep(CalibrationActivity.this, "Verify Reference Beacon", "Precal", ID_PRECAL_VERIFY, "Postcal", ID_POSTCAL_VERIFY));
		mCalStepAdapter.add(new CalStep(CalibrationActivity.this, "FWMM Dump", "Save to File", ID_FWMM_DUMP, null, ID_NOT_SET));
		calstepsList.setSelection(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.calibration_menu_fileview, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The menu asks the radio for a dump and queues RESULT_FWMM_DUMP_ACTIVITY; when that code
	 * comes back the receiver opens the viewer with whatever bytes the dump broadcast stored in
	 * fwmmDumpDataArray. Unless the FWMM step is active, the dump only refreshes fwmmDump and
	 * writes no file.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id){
			case R.id.calibration_menu_view_fwmm_dump:
				mRadioService.dumpFWMM();
				mRadioService.sendResultCode(RESULT_FWMM_DUMP_ACTIVITY);
				return true;
			default:
				return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent data) {

		// Any result except the settings screen's opens the conditions dialog, which collects the
		// report data and decides whether the verification is recorded.
		if ( requestCode != SETTINGS_REQUEST_CODE ) {
			FragmentManager fm = getFragmentManager();

			CalibrationConditionsFragment dialog = new CalibrationConditionsFragment();
			dialog.mDueDate = mTestConfiguration.getCalibrationDueDate();
			dialog.activeId = mActiveId;
			dialog.setPositiveClickListener(new CalibrationConditionsFragment.CalibrationConditionsListener() {
				@Override
				public void onPositiveClick(CalibrationReport.CalibrationReportData reportData) {
					// Only a result code of 1 counts as passing; RESULT_OK (-1) and
					// RESULT_CANCELED (0) both record a failure.
					reportData.passedLimits = resultCode == 1;

					// Report type 1 marks a precal report and 0 a postcal one; the branch below
					// depends on it.
					if(mActiveId == ID_PRECAL_VERIFY){
						reportData.reportType = 1;
					}
					else{
						reportData.reportType = 0;
					}

					// The tolerance flag comes from the newest precal in the database, which for a
					// precal run may not yet include the record inserted below.
					if(lastPreCal != null){
						reportData.passedLimitsFound = lastPreCal.getInTolerance();
					}
					else{
						reportData.passedLimitsFound = null;
					}

					// The record carries the dump text decoded from the broadcast that
					// SaveTask.onPostExecute requested.
					Calibration mCalibration = new Calibration();
					mCalibration.setDump(fwmmDump);

					// Same one- or two-year interval as setMonthsSinceLastCal, used when no
					// completed date is stored.
					int stability = mTestConfiguration.getModelNumber().getStability() == 2 ? 2 : 1;

					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

					// Precal: the calibration date is the stored completed date when it has 8
					// characters; otherwise it is the due date moved back by the interval, and
					// that derived date is stored so later runs reuse it.
					if(reportData.reportType == 1){
						mCalibration.setPreCal(true);
						mCalibration.setInTolerance(reportData.passedLimits);

						reportData.calibrationDueDate = mTestConfiguration.getCalibrationDueDate();

						String sCalibrationCompletedDate =  sharedPref.getString(getResources().getString(R.string.pref_key_calibration_completed_date_confirmation), null);
						if(sCalibrationCompletedDate != null && sCalibrationCompletedDate.length() == 8){
							int iCompletedYear = Integer.parseInt(sCalibrationCompletedDate.substring(0, 4));
							int iCompletedMonth = (Integer.parseInt(sCalibrationCompletedDate.substring(4, 6))-1);
							int iCompletedDay = Integer.parseInt(sCalibrationCompletedDate.substring(6));
							Calendar completedCalendar = Calendar.getInstance();
							completedCalendar.set(iCompletedYear, iCompletedMonth, iCompletedDay);
							reportData.calibrationDate = completedCalendar.getTime();
						}
						else{
							// less than 1 year can be last year. Less than 2 years can be 2 years ago
							Calendar cal = Calendar.getInstance();
							cal.setTime(reportData.calibrationDueDate);
							cal.add(Calendar.YEAR, -1 * stability);
							reportData.calibrationDate = cal.getTime();
							sharedPref.edit()
									.putString(getString(R.string.pref_key_calibration_completed_date_confirmation),
											DateFormat.format("yyyyMMdd", reportData.calibrationDate).toString())
									.apply();
						}

					}
					else{
						// Postcal: the calibration date is the confirmed date, which the date
						// dialog stores before any step can run; it becomes the new completed
						// date.
						mCalibration.setPreCal(false);
						mCalibration.setInTolerance(reportData.passedLimits);

						String sCalibrationConfirmDate = sharedPref.getString(getResources().getString(R.string.pref_key_last_calibration_date_confirmation), null);
						reportData.calibrationDate = getLastConfirmationDate(sCalibrationConfirmDate);

						// reportData.calibrationDueDate is whatever the dialog filled in; it
						// replaces the configuration's due date and is written to the radio below.
						mTestConfiguration.setCalibrationDueDate(reportData.calibrationDueDate);
						sharedPref.edit()
								.putString(getString(R.string.pref_key_calibration_completed_date_confirmation),
										DateFormat.format("yyyyMMdd", reportData.calibrationDate).toString())
								.apply();

						mRadioService.setCalDueDate(reportData.calibrationDueDate);
					}
					// Inserted before ReportTask starts; the report reads the test data by
					// mFileName, not this record.
					mCalibrationsViewModel.insert(mCalibration);
					new ReportTask().execute(reportData);
					// The busy flag is cleared now, but the row is marked finished only when
					// ReportTask.onPostExecute calls the verify step with FINISHED.
					mCalibrating = false;
				}

				// Declining the dialog finishes the verify step without recording a Calibration or
				// writing a report.
				@Override
				public void onNegativeClick() {
					if (mActiveId == ID_PRECAL_VERIFY) {
						doPrecalVerify(CalStep.FINISHED, 0);
					} else if (mActiveId == ID_POSTCAL_VERIFY) {
						doPostcalVerify(CalStep.FINISHED, 0);
					}
				}
			});
			dialog.show(fm, "CalibrationConditionsFragment");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starting configuration for a direct connection with zero cable losses. Serial number, model,
	 * due date and temperature are placeholders that the radio broadcasts overwrite as they
	 * arrive.
	 */
	private TestConfiguration getConfiguration() {
		TestConfiguration configuration = new TestConfiguration();

		configuration.setSoftwareRevision(CommonSettingsFragment.getVersionName(this));
		configuration.setInputMode(TestConfiguration.InputMode.DIRECT_CONNECTION);
		configuration.setCableLoss406(0);
		configuration.setCableLoss121(0);
		configuration.setCableLoss243(0);
		configuration.setCableLossAIS(0);
		configuration.setOrganization("Example Org");
		configuration.setUser("Calibration");
		configuration.setModelNumber("BT200");
		configuration.setSerialNumber(0);
		configuration.setTemperature(0);
		Date date = new Date();
		configuration.setCalibrationDueDate(date);
		configuration.setMeasurementDateTime(date);

		return configuration;
	}

	/**
	 * On connection the service gets this activity, power save is switched off for the session
	 * (onDestroy switches it back on) and the model is requested.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Called when the connection with the service is established
			mRadioService = ((RadioService.LocalBinder) service).getService();
			mRadioService.provideMainActivity(mActivity, mRadioService);
			mRadioService.setPowersaveOffCommand();
			mRadioService.getModel();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Called when the connection with the service disconnects unexpectedly
			mRadioService = null;
		}
	};

	/**
	 * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of mRadioReceiver.
	 */
	private void connectServices() {
		// bind to the service
		bindService(new Intent(this, RadioService.class), mServiceConnection, Context.BIND_AUTO_CREATE);

		// register the receiver
		ContextCompat.registerReceiver(this, mRadioReceiver, getIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Built once per process and shared by every instance; the action list does not change.
	 */
	private static IntentFilter mIntentFilter;

	private static IntentFilter getIntentFilter() {
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction(RadioService.ACTION_COMMAND_COMPLETED);
			mIntentFilter.addAction(RadioService.ACTION_PROTOCOL_ERROR);
			mIntentFilter.addAction(RadioService.ACTION_PROTOCOL_TIMEOUT);
			mIntentFilter.addAction(RadioService.ACTION_CALIBRATE_121_15DBM);
			mIntentFilter.addAction(RadioService.ACTION_CALIBRATE_121_25DBM);
			mIntentFilter.addAction(RadioService.ACTION_CALIBRATE_243_15DBM);
			mIntentFilter.addAction(RadioService.ACTION_CALIBRATE_243_25DBM);
			mIntentFilter.addAction(RadioService.ACTION_CALIBRATE_406_30DBM);
			mIntentFilter.addAction(RadioService.ACTION_CALIBRATE_406_37DBM);
			mIntentFilter.addAction(RadioService.ACTION_CALIBRATE_AIS_30DBM);
			mIntentFilter.addAction(RadioService.ACTION_CALIBRATE_AIS_40DBM);
			mIntentFilter.addAction(RadioService.ACTION_CALIBRATE_DETECTOR_10UW);
			mIntentFilter.addAction(RadioService.ACTION_CALIBRATE_DETECTOR_1MW);
			mIntentFilter.addAction(RadioService.ACTION_CALIBRATE_FREQUENCY);
			mIntentFilter.addAction(RadioService.ACTION_STATUS_DETECT_121);
			mIntentFilter.addAction(RadioService.ACTION_STATUS_DETECT_243);
			mIntentFilter.addAction(RadioService.ACTION_STATUS_DETECT_406);
			mIntentFilter.addAction(RadioService.ACTION_STATUS_DETECT_406_SGB);
			mIntentFilter.addAction(RadioService.ACTION_STATUS_DETECT_AIS);
			mIntentFilter.addAction(RadioService.ACTION_STATUS_DATA_AVAILABLE);
			mIntentFilter.addAction(RadioService.ACTION_STATUS_AIS_DATA_AVAILABLE);
			mIntentFilter.addAction(RadioService.ACTION_RESULT_CODE);
			mIntentFilter.addAction(RadioService.ACTION_MEASUREMENT_DATA);
			mIntentFilter.addAction(RadioService.ACTION_MEASUREMENT_DATA_AIS);
			mIntentFilter.addAction(RadioService.ACTION_GRAPHICS_POWER);
			mIntentFilter.addAction(RadioService.ACTION_GRAPHICS_SPECTRUM);
			mIntentFilter.addAction(RadioService.ACTION_GRAPHICS_PHASE);
			mIntentFilter.addAction(RadioService.ACTION_DATA_121_FREQUENCY);
			mIntentFilter.addAction(RadioService.ACTION_DATA_243_FREQUENCY);
			mIntentFilter.addAction(RadioService.ACTION_RADIO_SERIAL);
			mIntentFilter.addAction(RadioService.ACTION_RADIO_MODEL);
			mIntentFilter.addAction(RadioService.ACTION_RADIO_CALDUE_DATE);
			mIntentFilter.addAction(RadioService.ACTION_RADIO_TEMPERATURE);
			mIntentFilter.addAction(RadioService.ACTION_RADIO_FREQUENCY_CAL);
			mIntentFilter.addAction(RadioService.ACTION_RADIO_DUMP_FWMM);
		}
		return mIntentFilter;
	}

	/**
	 * Dispatches radio broadcasts by action. Calibration replies carry the measured value in
	 * "data" and finish the matching step with status 0 (DISPLAY_RESULT), so the row shows that
	 * number; measurement notices are routed by mActiveId and ignored when no matching step is
	 * active.
	 */
	private BroadcastReceiver mRadioReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			int commandCode, dataValue;
			if (RadioService.ACTION_CALIBRATE_121_15DBM.equals(action)) {
				// Calibrate 121 to 15dBm command
				dataValue = intent.getExtras().getInt("data");
				do121_15dbm(0, dataValue);
			} else if (RadioService.ACTION_CALIBRATE_121_25DBM.equals(action)) {
				// Calibrate 121 to 25dBm command
				dataValue = intent.getExtras().getInt("data");
				do121_25dbm(0, dataValue);
			} else if (RadioService.ACTION_CALIBRATE_243_15DBM.equals(action)) {
				// Calibrate 243 to 15dBm command
				dataValue = intent.getExtras().getInt("data");
				do243_15dbm(0, dataValue);
			} else if (RadioService.ACTION_CALIBRATE_243_25DBM.equals(action)) {
				// Calibrate 243 to 25dBm command
				dataValue = intent.getExtras().getInt("data");
				do243_25dbm(0, dataValue);
			} else if (RadioService.ACTION_CALIBRATE_406_30DBM.equals(action)) {
				// Calibrate 406 to 30dBm command
				dataValue = intent.getExtras().getInt("data");
				do406_30dbm(0, dataValue);
			} else if (RadioService.ACTION_CALIBRATE_406_37DBM.equals(action)) {
				// Calibrate 406 to 37dBm command
				dataValue = intent.getExtras().getInt("data");
				do406_37dbm(0, dataValue);
			} else if (RadioService.ACTION_CALIBRATE_AIS_30DBM.equals(action)) {
				// Calibrate AIS to 30dBm command
				dataValue = intent.getExtras().getInt("data");
				doAIS_30dbm(0, dataValue);
			} else if (RadioService.ACTION_CALIBRATE_AIS_40DBM.equals(action)) {
				// Calibrate AIS to 40dBm command
				dataValue = intent.getExtras().getInt("data");
				doAIS_40dbm(0, dataValue);
			} else if (RadioService.ACTION_CALIBRATE_DETECTOR_10UW.equals(action)) {
				// Calibrate Detector to -10dBm command
				dataValue = intent.getExtras().getInt("data");
				doDetector_10uW(0, dataValue);
			} else if (RadioService.ACTION_CALIBRATE_DETECTOR_1MW.equals(action)) {
				// Calibrate Detector to 1mW command
				dataValue = intent.getExtras().getInt("data");
				doDetector_1mW(0, dataValue);
			} else if (RadioService.ACTION_CALIBRATE_FREQUENCY.equals(action)) {
				// Calibrate Frequency command
				dataValue = intent.getExtras().getInt("data");
				doFrequency(0, dataValue);
			} else if (RadioService.ACTION_COMMAND_COMPLETED.equals(action)) {
				// Only this command code is acted on; other completed commands are ignored here.
				commandCode = intent.getExtras().getInt("command");
				if (commandCode == 0x0a) {
					// 0x0a Reset command
					doReset(CalStep.FINISHED, 0);
				}
			} else if (RadioService.ACTION_STATUS_DATA_AVAILABLE.equals(action)) {
				// Measurement data available
				if (mActiveId == ID_FREQUENCY) {
					// Only frequency calibration and the two verify steps react to a data notice;
					// other steps ignore it.
					doFrequency(CalStep.DATA_AVAILABLE, 0);
				} else if (mActiveId == ID_PRECAL_VERIFY) {
					doPrecalVerify(CalStep.DATA_AVAILABLE, 0);
				} else if (mActiveId == ID_POSTCAL_VERIFY) {
					doPostcalVerify(CalStep.DATA_AVAILABLE, 0);
				}
			} else if (RadioService.ACTION_STATUS_AIS_DATA_AVAILABLE.equals(action)) {
				// AIS measurement data available
				if (mActiveId == ID_PRECAL_VERIFY) {
					// AIS frames matter only during verification.
					doPrecalVerify(CalStep.AIS_DATA_AVAILABLE, 0);
				} else if (mActiveId == ID_POSTCAL_VERIFY) {
					doPostcalVerify(CalStep.AIS_DATA_AVAILABLE, 0);
				}
			} else if (RadioService.ACTION_RESULT_CODE.equals(action)) {
				// Result Codes
				int resultCode = intent.getExtras().getInt("resultCode");
				// Measurement starts only when this code comes back, after the receive settings
				// sent before it.
				if (resultCode == RESULT_START_MEASUREMENT) {
					mRadioService.setPowersaveOffCommand();
					mRadioService.startMeasurement();
				} else if (resultCode == RESULT_START_AIS_MEASUREMENT) {
					// The 121, 243 and 406 detection flags are cleared before the AIS pass; the
					// AIS flag is left as it was.
					mRadioService.setPowersaveOffCommand();
					mRadioService.startMeasurement();
					mRadioFileAdapter.setDetected121(false);
					mRadioFileAdapter.setDetected243(false);
					mRadioFileAdapter.setDetected406(false);
				} else if (resultCode == RESULT_SAVE_DATA) {
					// async task to save data
					mSaveTask = new SaveTask();
					// Saves the normal measurement, stops measuring and cancels the 10 s timeout
					// before the verify step moves on to the AIS pass.
					mSaveTask.execute(mRadioFileAdapter);
					// Stop getting measurements
					mRadioService.stopMeasurement();

					if (mTimeoutRunnable != null) {
						mHandler.removeCallbacks(mTimeoutRunnable);
					}
					mTimeoutRunnable = null;

					if (mActiveId == ID_PRECAL_VERIFY) {
						doPrecalVerify(CalStep.START_AIS_MEASUREMENT, 0);
					} else if (mActiveId == ID_POSTCAL_VERIFY) {
						doPostcalVerify(CalStep.START_AIS_MEASUREMENT, 0);
					}
				} else if (resultCode == RESULT_SAVE_AIS_DATA) {
					// async task to save data
					mSaveTask = new SaveTask();
					// Each AIS frame is appended to the test file by its own SaveTask.
					mSaveTask.execute(mRadioFileAdapter);

					// Trace: the verify step raises mAisDataCount from 0 to 1 on the first AIS
					// notice and from 1 to 2 on the second, so the first save restarts measurement
					// with a new 12 s timeout and the second stops it.
					if (mAisDataCount == 2) {
						// Stop getting measurements
						mRadioService.stopMeasurement();

						if (mTimeoutRunnable != null) {
							mHandler.removeCallbacks(mTimeoutRunnable);
						}
						mTimeoutRunnable = null;
					} else {
						// download second frame of AIS data
						setDataTimeout(MEASUREMENT_AIS_TIMEOUT);
						mRadioService.setPowersaveOffCommand();
						mRadioService.startMeasurement();
					}
				} else if (resultCode == RESULT_START_LIMIT_VIEW_ACTIVITY) {
					// Months since calibration, the AIS-limit flag and the precal flag decide
					// which limits the view applies; its result returns through onActivityResult
					// with request code 0.
					Intent limitViewIntent = new Intent(CalibrationActivity.this, LimitViewActivity.class);

					limitViewIntent.putExtra(LimitViewActivity.EXTRA_TEST_NAME, mFileName);
					limitViewIntent.putExtra(LimitViewActivity.EXTRA_MONTHS_SINCE_CALIBRATION, mMonthsSinceLastCal);
					limitViewIntent.putExtra(LimitViewActivity.EXTRA_ADD_AIS_LIMITS, calRequiresAisLimits());
					limitViewIntent.putExtra(LimitViewActivity.EXTRA_IS_PRE_CAL, mActiveId == ID_PRECAL_VERIFY);
					startActivityForResult(limitViewIntent, 0);

				} else if (resultCode == RESULT_FWMM_DUMP_ACTIVITY){
					// The viewer gets the raw dump bytes, not the decoded text.
					Intent fwmmIntent = new Intent(CalibrationActivity.this, FwmmDumpActivity.class);
					fwmmIntent.putExtra(FwmmDumpActivity.EXTRA_FWMM_DUMP_DATA, fwmmDumpDataArray);
					startActivity(fwmmIntent);
				}
			} else if (RadioService.ACTION_RADIO_DUMP_FWMM.equals(action)){
				// Decodes the dump into text: HexDumpData supplies consecutive fields, each read
				// little-endian from numBytes bytes at a running offset. startBit counts bytes,
				// not bits; fields of 2 and 4 bytes sit at offsets 0 and 2, and the next starts at
				// 6.
				StringBuilder sb = new StringBuilder();
				fwmmDumpDataArray = intent.getByteArrayExtra("data");

				// A null or empty payload leaves fwmmDump as an empty string.
				if(fwmmDumpDataArray != null && fwmmDumpDataArray.length != 0) {
					List<HexDumpData> dataList = HexDumpData.getDataMapping(fwmmDumpDataArray);
					int startBit = 0;
					for (HexDumpData data : dataList) {
						if (data.type == HexDumpData.Type.UNSIGNED) {
							data.value = RadioService.littleEndianToInt(Arrays.copyOfRange(fwmmDumpDataArray, startBit, startBit + data.numBytes), false);
						} else if (data.type == HexDumpData.Type.SIGNED) {
							data.value = RadioService.littleEndianToInt(Arrays.copyOfRange(fwmmDumpDataArray, startBit, startBit + data.numBytes), true);
						} else if (data.type == HexDumpData.Type.FLOAT) {
							// FLOAT fields take the signed little-endian int and reinterpret its
							// bits as an IEEE float.
							data.value = Float.intBitsToFloat(RadioService.littleEndianToInt(Arrays.copyOfRange(fwmmDumpDataArray, startBit, startBit + data.numBytes), true));
						}
						startBit += data.numBytes;
						if (data.desc != "Packing Data") {
							sb.append(data.toString());
						}
					}
				}
				fwmmDump = sb.toString();
				// The dump is written to a file only when the FWMM step started it; a dump
				// requested by SaveTask or the menu just refreshes fwmmDump.
				if(mActiveId == ID_FWMM_DUMP) {
					String root = Environment.getExternalStorageDirectory().getPath();
					String meas_root = getString(R.string.beacon_measurements_root);
					File path = null;
					File FwmmDumpFile = null;
					// After a save the dump goes into the test's folder, named after the file;
					// before any save it goes into a fixed folder that mkdir creates when missing.
					if(burstFileName.length()>0) {
						path = new File(root, meas_root + '/' + burstFileName);
						FwmmDumpFile = new File(path, burstFileName + "_fwmm_dump.csv");
					} else {
						path = new File(root, meas_root + '/' + "Unfinished Calibration");
						path.mkdir();
						FwmmDumpFile = new File(path, "fwmm_dump.csv");
					}
					// A successful write finishes the FWMM step; a missing folder or write failure
					// ends it with ERROR.
					try (BufferedWriter writer = new BufferedWriter(
								new OutputStreamWriter(
										new FileOutputStream(FwmmDumpFile)))) {
						writer.write(fwmmDump);
						writer.close();
						doFwmmDump(CalStep.FINISHED, 0);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						doFwmmDump(CalStep.ERROR, 0);
					} catch (IOException e) {
						e.printStackTrace();
						doFwmmDump(CalStep.ERROR, 0);
					}
				}
			} else if (RadioService.ACTION_RADIO_SERIAL.equals(action)) {
				// Configuration fields are updated only after onCreate has built
				// mTestConfiguration.
				int radioSerial = intent.getExtras().getInt("data");
				if (mTestConfiguration != null) {
					mTestConfiguration.setSerialNumber(radioSerial);
				}
			} else if (RadioService.ACTION_RADIO_MODEL.equals(action)) {
				ModelNumber modelNumber = intent.getParcelableExtra("data");
				if (mTestConfiguration != null) {
					mTestConfiguration.setModelNumber(modelNumber.toString());
				}
				// The date dialog opens only when no step is active (0 or -1), so the model
				// requests made during a verification download do not reopen it.
				if(mActiveId == 0 || mActiveId == -1)setCalDueDate(true);
			} else if (RadioService.ACTION_RADIO_CALDUE_DATE.equals(action)) {
				// A missing extra yields 0, the epoch, which setMonthsSinceLastCal then treats as
				// the due date.
				long caldue = intent.getLongExtra("data", 0);
				Date dueDate = new Date(caldue);
				if (mTestConfiguration != null) {
					mTestConfiguration.setCalibrationDueDate(dueDate);
					setMonthsSinceLastCal(dueDate);
				}
			} else if (RadioService.ACTION_RADIO_TEMPERATURE.equals(action)) {
				float radioTemp = intent.getFloatExtra("data", 0);
				if (mTestConfiguration != null) {
					mTestConfiguration.setTemperature(radioTemp);
				}
			} else if (RadioService.ACTION_STATUS_DETECT_121.equals(action)) {
				// Detected a 121 beacon
				playSound(R.raw.detected_elt);
				// Detection flags end up in the saved burst; SaveTask.onPostExecute checks the 121
				// and 243 flags of the first burst.
				if (mRadioFileAdapter != null) {
					mRadioFileAdapter.setDetected121(true);
				}
			} else if (RadioService.ACTION_STATUS_DETECT_243.equals(action)) {
				// Detected a 243 beacon
				playSound(R.raw.detected_elt);
				if (mRadioFileAdapter != null) {
					mRadioFileAdapter.setDetected243(true);
				}
			} else if (RadioService.ACTION_STATUS_DETECT_406.equals(action)) {
				// Detected a 406 beacon
				playSound(R.raw.detected_406);
				if (mRadioFileAdapter != null) {
					mRadioFileAdapter.setDetected406(true);
				}
			} else if (RadioService.ACTION_STATUS_DETECT_406_SGB.equals(action)) {
				// Detected a 406 beacon SGB
				playSound(R.raw.detected_406_sgb);
				if (mRadioFileAdapter != null) {
					mRadioFileAdapter.setDetected406(true);
				}
			} else if (RadioService.ACTION_STATUS_DETECT_AIS.equals(action)) {
				// Detected an AIS beacon
				playSound(R.raw.detected_ais);
				if (mRadioFileAdapter != null) {
					mRadioFileAdapter.setDetectedAis(true);
				}
			} else if (RadioService.ACTION_MEASUREMENT_DATA.equals(action) || RadioService.ACTION_MEASUREMENT_DATA_AIS.equals(action)) {
				// Normal and AIS measurement text both go through the same setter.
				if (mRadioFileAdapter != null) {
					mRadioFileAdapter.setMeasurementData(intent.getStringExtra("data"));
				}
			} else if (RadioService.ACTION_GRAPHICS_POWER.equals(action)) {
				if (mRadioFileAdapter != null) {
					mRadioFileAdapter.setPowerData(intent.getIntArrayExtra("data"));
				}
			} else if (RadioService.ACTION_GRAPHICS_SPECTRUM.equals(action)) {
				if (mRadioFileAdapter != null) {
					mRadioFileAdapter.setSpectrumData(intent.getIntArrayExtra("data"));
				}
			} else if (RadioService.ACTION_GRAPHICS_PHASE.equals(action)) {
				if (mRadioFileAdapter != null) {
					mRadioFileAdapter.setPhaseData(intent.getIntArrayExtra("data"));
				}
			} else if (RadioService.ACTION_DATA_121_FREQUENCY.equals(action)) {
				if (mRadioFileAdapter != null) {
					mRadioFileAdapter.set121FrequencyData(intent.getIntArrayExtra("data"));
				}
			} else if (RadioService.ACTION_DATA_243_FREQUENCY.equals(action)) {
				if (mRadioFileAdapter != null) {
					mRadioFileAdapter.set243FrequencyData(intent.getIntArrayExtra("data"));
				}
			} else if (RadioService.ACTION_RADIO_FREQUENCY_CAL.equals(action)) {
				// A missing extra gives a correction factor of 0.
				float freqcal = intent.getFloatExtra("data", 0F);
				if (mRadioFileAdapter != null) {
					mRadioFileAdapter.setFrequencyCorrectionFactor(freqcal);
				}
			} else if (RadioService.ACTION_PROTOCOL_ERROR.equals(action)
					|| RadioService.ACTION_PROTOCOL_TIMEOUT.equals(action)) {
				// Protocol error or timeout, display the error
				commandCode = intent.getIntExtra("command", 0);
				// Errors and timeouts are handled the same way: the active step is put into ERROR.
				displayError(commandCode);
				return;
			}
		}
	};

	/**
	 * Returns false only for a precal run with a due date and saved test data whose due date falls
	 * before the fixed release date plus one year, or two for stability 2; every other case,
	 * including postcal, returns true. Example: with stability 2, a due date 18 months after the
	 * release date is earlier than the release date plus two years, so AIS limits are dropped.
	 */
	private boolean calRequiresAisLimits() {
		if (mActiveId == ID_PRECAL_VERIFY && mTestConfiguration.getCalibrationDueDate() != null) {
			if(mTestData != null) {
				// Cloned so adding years leaves the static release date untouched.
				Calendar eco = (Calendar) eco159ReleaseDate.clone();
				if(mTestData.getConfiguration().getModelNumber().getStability() == 2) {
					eco.add(Calendar.YEAR, 2);
				} else {
					eco.add(Calendar.YEAR, 1);
				}
				Calendar test = Calendar.getInstance();
				test.setTime(mTestConfiguration.getCalibrationDueDate());
				// compareTo above 0 means the shifted release date lies after the due date.
				if(eco.compareTo(test) > 0) {
					return false;
				}
			}


		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// clear out any pending sounds in the queue
		Intent intent = new Intent(this, SoundService.class);
		// Drops sounds still queued from detection broadcasts.
		intent.setAction(SoundService.ACTION_CLEAR_QUEUE);
		startService(intent);

		// Reselect power save on
		if (mRadioService != null) {
			// Undoes the power-save-off command sent on connection and before each measurement.
			mRadioService.setPowersaveOnCommand();
		}

		// stop the save task if it is running
		if (mSaveTask != null) {
			// cancel(true) may interrupt doInBackground; onPostExecute is then skipped, so no
			// limit view or error follows.
			mSaveTask.cancel(true);
			mSaveTask = null;
		}

		// Disconnect the service
		unbindService(mServiceConnection);

		// The receiver is unregistered after unbinding so no broadcast arrives without a service.
		unregisterReceiver(mRadioReceiver);

		// remove any running timeout
		if (mTimeoutRunnable != null) {
			// A queued timeout would otherwise later call into the service and the list after the
			// activity is gone.
			mHandler.removeCallbacks(mTimeoutRunnable);
			mTimeoutRunnable = null;
		}
	}

	/**
	 * Starts the step for a button tag, one at a time. mActiveId is set before the do* call
	 * because broadcasts, timeouts and reports are routed by it; for the verify steps it stays set
	 * even when the equipment check fails and nothing starts.
	 */
	private void onButtonClick(int id) {
		// Only one button at a time can be active
		if (mCalibrating) {
			return;
		}
		mCalibrating = true;
		// Clears the detail shown after "ERROR" so an earlier failure's text does not carry over.
		errorText = "";
		mActiveId = id;
		// Handle the button action
		switch(id) {
			case ID_121_15DBM:
				do121_15dbm(CalStep.INVALID, 0);
				break;
			case ID_121_25DBM:
				do121_25dbm(CalStep.INVALID, 0);
				break;
			case ID_243_15DBM:
				do243_15dbm(CalStep.INVALID, 0);
				break;
			case ID_243_25DBM:
				do243_25dbm(CalStep.INVALID, 0);
				break;
			case ID_406_30DBM:
				do406_30dbm(CalStep.INVALID, 0);
				break;
			case ID_406_37DBM:
				do406_37dbm(CalStep.INVALID, 0);
				break;
			case ID_AIS_30DBM:
				doAIS_30dbm(CalStep.INVALID, 0);
				break;
			case ID_AIS_40DBM:
				doAIS_40dbm(CalStep.INVALID, 0);
				break;
			case ID_DETECTOR_10UW:
				doDetector_10uW(CalStep.INVALID, 0);
				break;
			case ID_DETECTOR_1MW:
				doDetector_1mW(CalStep.INVALID, 0);
				break;
			case ID_FREQUENCY:
				doFrequency(CalStep.INVALID, 0);
				break;
			case ID_PRECAL_VERIFY:
				// Verification needs all test equipment in date; otherwise the busy flag is
				// released and no measurement starts.
				if(isEquipmentValid()){
					doPrecalVerify(CalStep.INVALID, 0);
				} else{
					mCalibrating = false;
				}
				break;
			case ID_POSTCAL_VERIFY:
				if(isEquipmentValid()){
					doPostcalVerify(CalStep.INVALID, 0);
				} else{
					mCalibrating = false;
				}
				break;
			case ID_FWMM_DUMP:
				doFwmmDump(CalStep.INVALID, 0);
				break;
			default:
				break;
		}
	}

	/**
	 * Reads the equipment list from the calibration limits file and lists the first column of
	 * every row whose fourth column, read as "MM dd yyyy", is not after the current moment. A
	 * non-empty list shows a blocking dialog and returns false; an empty list, including when the
	 * file cannot be read, returns true.
	 */
	private boolean isEquipmentValid() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM dd yyyy");
		String errorList = "";

		//create calibrationLimitFileAdapter
		CalLimitFileAdapter adapter = null;
		try {
			// A read or parse error drops into the empty catch; a bad date ends the scan at that
			// row, keeping rows already listed.
			adapter = new CalLimitFileAdapter(getCalibrationLimitStream());
			ArrayList<String[]> equipList = adapter.getEquipmentList();
			Date d;
			if(equipList != null){
				for(String[] s : equipList){
					d = sdf.parse(s[3]);
					// A due date of today at midnight is already before now, so equipment due
					// today counts as overdue.
					if(!new Date().before(d)){
						errorList = errorList + s[0] + "\n";
					}
				}
			}

		} catch (IOException | ParseException e) {
		}

		boolean ready;

		if(errorList.length()>0){

			AlertDialog.Builder builder = new AlertDialog.Builder(CalibrationActivity.this);
			builder.setTitle("This Equipment is Past it's Cal Due Date:");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.setMessage(errorList);
			builder.setCancelable(false);
			AlertDialog dialog2 = builder.create();
			dialog2.setCanceledOnTouchOutside(false);
			dialog2.show();

			ready = false;
		} else {
			ready = true;
		}


		return(ready);
	}

	/**
	 * Finds the calibration limits file and opens it; the caller owns the stream. When
	 * isRev5Module is set the limits string is used as a path under external storage; otherwise
	 * each directory under /storage is searched for it. If neither finds the file, the settings
	 * folder under external storage is tried, and a missing file there makes the method return
	 * null.
	 */
	private InputStream getCalibrationLimitStream() throws IOException {

		FileInputStream fileInputStream = null;
		try {
			if(RadioService.isRev5Module == true) {
				String root = Environment.getExternalStorageDirectory().getPath();
				File calDir = new File(root, getString(R.string.beacon_settings_calibration_limits));
				if(calDir.exists()) {
					fileInputStream = new FileInputStream(calDir);
				}
			} else {
				// search the mounted volumes for the limits file
				File extDir = new File("/storage");
				// The first volume holding the file wins.
				File[] extVol = extDir.listFiles();
				File results;
				for (File dir : extVol) {
					if (dir.isDirectory()) {
						results = new File(dir,getString(R.string.beacon_settings_calibration_limits));
						if(results.exists()) {
							fileInputStream = new FileInputStream(results);
							break;
						}
					}
				}
			}
			if (fileInputStream == null) {

				String root = Environment.getExternalStorageDirectory().getPath();
				File calDir = new File(root, getString(R.string.beacon_settings_root));
				File calFile = new File(calDir, getString(R.string.beacon_settings_calibration_limits));
				fileInputStream = new FileInputStream(calFile);
			}
			return fileInputStream;
		}
		catch (FileNotFoundException fe){
			// Only the fallback open can throw here, so the returned stream is null.
			return fileInputStream;
		}
	}

	/**
	 * Row 0, left side. Status INVALID starts the step: mark active, send the command, replace the
	 * timeout. Any other status ends it: drop the timeout and release the busy flag. The receiver
	 * ends it with status 0 and the measured value; the timeout or displayError end it with ERROR.
	 */
	private void do121_15dbm(int status, int value) {
		CalStep calStep =  mCalSteps.get(0);
		if (status == CalStep.INVALID) {
			calStep.active = true;
			mRadioService.cal15dBm121();
			if (mTimeoutRunnable != null) {
				mHandler.removeCallbacks(mTimeoutRunnable);
			}
			// Launch the timeout
			mTimeoutRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						mRadioService.parseCalibrationTimeout();
					}
					catch (ProtocolException pe){
						pe.printStackTrace();
					}
					do121_15dbm(CalStep.ERROR, 0);
				}
			};
			// If no reply arrives within 10 s, the runnable lets the service parse the timeout and
			// puts the step into ERROR.
			mHandler.postDelayed(mTimeoutRunnable, MEASUREMENT_TIMEOUT);
		} else {
			// remove any running timeout
			mHandler.removeCallbacks(mTimeoutRunnable);
			mTimeoutRunnable = null;
			mCalibrating = false;
			calStep.active = false;
		}

		// Stores the state and value and inserts a LastValues row; the row's observer then sets
		// the date and rebuilds the summary text, which notifyDataSetChanged shows.
		calStep.setLeftStateAndValue(status, value);

		// Update the display
		mCalStepAdapter.notifyDataSetChanged();
	}

	/**
	 * Row 0, right side; same start/finish pattern as do121_15dbm.
	 */
	private void do121_25dbm(int status, int value) {
		CalStep calStep =  mCalSteps.get(0);
		if (status == CalStep.INVALID) {
			calStep.active = true;
			mRadioService.cal25dBm121();
			if (mTimeoutRunnable != null) {
				mHandler.removeCallbacks(mTimeoutRunnable);
			}
			// Launch the timeout
			mTimeoutRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						mRadioService.parseCalibrationTimeout();
					}
					catch (ProtocolException pe){
						pe.printStackTrace();
					}
					do121_25dbm(CalStep.ERROR, 0);
				}
			};
			mHandler.postDelayed(mTimeoutRunnable, MEASUREMENT_TIMEOUT);
		} else {
			// remove any running timeout
			mHandler.removeCallbacks(mTimeoutRunnable);
			mTimeoutRunnable = null;
			mCalibrating = false;
			calStep.active = false;
		}

		calStep.setRightStateAndValue(status, value);

		// Update the display
		mCalStepAdapter.notifyDataSetChanged();
	}

	/**
	 * Row 1, left side; same start/finish pattern.
	 */
	private void do243_15dbm(int status, int value) {
		CalStep calStep =  mCalSteps.get(1);
		if (status == CalStep.INVALID) {
			calStep.active = true;
			mRadioService.cal15dBm243();
			if (mTimeoutRunnable != null) {
				mHandler.removeCallbacks(mTimeoutRunnable);
			}
			// Launch the timeout
			mTimeoutRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						mRadioService.parseCalibrationTimeout();
					}
					catch (ProtocolException pe){
						pe.printStackTrace();
					}
					do243_15dbm(CalStep.ERROR, 0);
				}
			};
			mHandler.postDelayed(mTimeoutRunnable, MEASUREMENT_TIMEOUT);
		} else {
			// remove any running timeout
			mHandler.removeCallbacks(mTimeoutRunnable);
			mTimeoutRunnable = null;
			mCalibrating = false;
			calStep.active = false;
		}

		calStep.setLeftStateAndValue(status, value);

		// Update the display
		mCalStepAdapter.notifyDataSetChanged();
	}

	/**
	 * Row 1, right side; same start/finish pattern.
	 */
	private void do243_25dbm(int status, int value) {
		CalStep calStep =  mCalSteps.get(1);
		if (status == CalStep.INVALID) {
			calStep.active = true;
			mRadioService.cal25dBm243();
			if (mTimeoutRunnable != null) {
				mHandler.removeCallbacks(mTimeoutRunnable);
			}
			// Launch the timeout
			mTimeoutRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						mRadioService.parseCalibrationTimeout();
					}
					catch (ProtocolException pe){
						pe.printStackTrace();
					}
					do243_25dbm(CalStep.ERROR, 0);
				}
			};
			mHandler.postDelayed(mTimeoutRunnable, MEASUREMENT_TIMEOUT);
		} else {
			// remove any running timeout
			mHandler.removeCallbacks(mTimeoutRunnable);
			mTimeoutRunnable = null;
			mCalibrating = false;
			calStep.active = false;
		}

		calStep.setRightStateAndValue(status, value);

		// Update the display
		mCalStepAdapter.notifyDataSetChanged();
	}

	/**
	 * Row 2, left side; same start/finish pattern.
	 */
	private void doAIS_30dbm(int status, int value) {
		CalStep calStep = mCalSteps.get(2);
		if (status == CalStep.INVALID) {
			calStep.active = true;
			mRadioService.cal30dBmAIS();
			if (mTimeoutRunnable != null) {
				mHandler.removeCallbacks(mTimeoutRunnable);
			}
			// Launch the timeout
			mTimeoutRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						mRadioService.parseCalibrationTimeout();
					}
					catch (ProtocolException pe){
						pe.printStackTrace();
					}
					doAIS_30dbm(CalStep.ERROR, 0);
				}
			};
			mHandler.postDelayed(mTimeoutRunnable, MEASUREMENT_TIMEOUT);
		} else {
			// remove any running timeout
			mHandler.removeCallbacks(mTimeoutRunnable);
			mTimeoutRunnable = null;
			mCalibrating = false;
			calStep.active = false;
		}

		calStep.setLeftStateAndValue(status, value);

		// Update the display
		mCalStepAdapter.notifyDataSetChanged();
	}

	/**
	 * Row 2, right side; same start/finish pattern.
	 */
	private void doAIS_40dbm(int status, int value) {
		CalStep calStep = mCalSteps.get(2);
		if (status == CalStep.INVALID) {
			calStep.active = true;
			mRadioService.cal40dBmAIS();
			if (mTimeoutRunnable != null) {
				mHandler.removeCallbacks(mTimeoutRunnable);
			}
			// Launch the timeout
			mTimeoutRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						mRadioService.parseCalibrationTimeout();
					}
					catch (ProtocolException pe){
						pe.printStackTrace();
					}
					doAIS_40dbm(CalStep.ERROR, 0);
				}
			};
			mHandler.postDelayed(mTimeoutRunnable, MEASUREMENT_TIMEOUT);
		} else {
			// remove any running timeout
			mHandler.removeCallbacks(mTimeoutRunnable);
			mTimeoutRunnable = null;
			mCalibrating = false;
			calStep.active = false;
		}

		calStep.setRightStateAndValue(status, value);

		// Update the display
		mCalStepAdapter.notifyDataSetChanged();
	}

	/**
	 * Row 3, left side; same start/finish pattern.
	 */
	private void do406_30dbm(int status, int value) {
		CalStep calStep = mCalSteps.get(3);
		if (status == CalStep.INVALID) {
			calStep.active = true;
			mRadioService.cal30dBm406();
			if (mTimeoutRunnable != null) {
				mHandler.removeCallbacks(mTimeoutRunnable);
			}
			// Launch the timeout
			mTimeoutRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						mRadioService.parseCalibrationTimeout();
					}
					catch (ProtocolException pe){
						pe.printStackTrace();
					}
					do406_30dbm(CalStep.ERROR, 0);
				}
			};
			mHandler.postDelayed(mTimeoutRunnable, MEASUREMENT_TIMEOUT);
		} else {
			// remove any running timeout
			mHandler.removeCallbacks(mTimeoutRunnable);
			mTimeoutRunnable = null;
			mCalibrating = false;
			calStep.active = false;
		}

		calStep.setLeftStateAndValue(status, value);

		// Update the display
		mCalStepAdapter.notifyDataSetChanged();
	}

	/**
	 * Row 3, right side; same start/finish pattern.
	 */
	private void do406_37dbm(int status, int value) {
		CalStep calStep = mCalSteps.get(3);
		if (status == CalStep.INVALID) {
			calStep.active = true;
			mRadioService.cal37dBm406();
			if (mTimeoutRunnable != null) {
				mHandler.removeCallbacks(mTimeoutRunnable);
			}
			// Launch the timeout
			mTimeoutRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						mRadioService.parseCalibrationTimeout();
					}
					catch (ProtocolException pe){
						pe.printStackTrace();
					}
					do406_37dbm(CalStep.ERROR, 0);
				}
			};
			mHandler.postDelayed(mTimeoutRunnable, MEASUREMENT_TIMEOUT);
		} else {
			// remove any running timeout
			mHandler.removeCallbacks(mTimeoutRunnable);
			mTimeoutRunnable = null;
			mCalibrating = false;
			calStep.active = false;
		}

		calStep.setRightStateAndValue(status, value);

		// Update the display
		mCalStepAdapter.notifyDataSetChanged();
	}

	/**
	 * Row 4, left side; same start/finish pattern.
	 */
	private void doDetector_10uW(int status, int value) {
		CalStep calStep = mCalSteps.get(4);
		if (status == CalStep.INVALID) {
			calStep.active = true;
			mRadioService.calDectector100uW();
			if (mTimeoutRunnable != null) {
				mHandler.removeCallbacks(mTimeoutRunnable);
			}
			// Launch the timeout
			mTimeoutRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						mRadioService.parseCalibrationTimeout();
					}
					catch (ProtocolException pe){
						pe.printStackTrace();
					}
					doDetector_10uW(CalStep.ERROR, 0);
				}
			};
			mHandler.postDelayed(mTimeoutRunnable, MEASUREMENT_TIMEOUT);
		} else {
			// remove any running timeout
			mHandler.removeCallbacks(mTimeoutRunnable);
			mTimeoutRunnable = null;
			mCalibrating = false;
			calStep.active = false;
		}

		calStep.setLeftStateAndValue(status, value);

		// Update the display
		mCalStepAdapter.notifyDataSetChanged();
	}

	/**
	 * Row 4, right side; same start/finish pattern.
	 */
	private void doDetector_1mW(int status, int value) {
		CalStep calStep = mCalSteps.get(4);
		if (status == CalStep.INVALID) {
			calStep.active = true;
			mRadioService.calDectector30dBm();
			if (mTimeoutRunnable != null) {
				mHandler.removeCallbacks(mTimeoutRunnable);
			}
			// Launch the timeout
			mTimeoutRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						mRadioService.parseCalibrationTimeout();
					}
					catch (ProtocolException pe){
						pe.printStackTrace();
					}
					doDetector_1mW(CalStep.ERROR, 0);
				}
			};
			mHandler.postDelayed(mTimeoutRunnable, MEASUREMENT_TIMEOUT);
		} else {
			// remove any running timeout
			mHandler.removeCallbacks(mTimeoutRunnable);
			mTimeoutRunnable = null;
			mCalibrating = false;
			calStep.active = false;
		}

		Log.d("BLETest", status+"");

		calStep.setRightStateAndValue(status, value);

		// Update the display
		mCalStepAdapter.notifyDataSetChanged();
	}

	/**
	 * Row 5, three phases. INVALID sets a 406-only receive through the 50 ohm input, enters
	 * frequency-calibration mode and queues a measurement start. DATA_AVAILABLE rearms the same
	 * timeout, sends the frequency calibration and stops measuring. The calibrate-frequency
	 * broadcast then ends the step with its value; an error or timeout ends it with ERROR.
	 */
	private void doFrequency(int status, int value) {
		CalStep calStep = mCalSteps.get(5);
		if (status == CalStep.INVALID) {
			calStep.active = true;
			mRadioService.select50ohm();
			mRadioService.receive121(false);
			mRadioService.receive243(false);
			mRadioService.receive406(true);
			mRadioService.receiveAIS(false);
			mRadioService.calFreqMode();
			// Measurement starts only when this result code comes back, after the receive settings
			// above.
			mRadioService.sendResultCode(RESULT_START_MEASUREMENT);
			if (mTimeoutRunnable != null) {
				mHandler.removeCallbacks(mTimeoutRunnable);
			}
			// Launch the timeout
			mTimeoutRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						mRadioService.parseCalibrationTimeout();
					}
					catch (ProtocolException pe){
						pe.printStackTrace();
					}
					doFrequency(CalStep.ERROR, 0);
				}
			};
			mHandler.postDelayed(mTimeoutRunnable, MEASUREMENT_TIMEOUT);
		} else if (status == CalStep.DATA_AVAILABLE) {
			// remove any running timeout, and start a new one
			mHandler.removeCallbacks(mTimeoutRunnable);
			// The same runnable is posted again, so the 10 s limit restarts for the calibration
			// reply.
			mHandler.postDelayed(mTimeoutRunnable, MEASUREMENT_TIMEOUT);
			calStep.active = true;
			mRadioService.calfreq();
			mRadioService.stopMeasurement();
		} else {
			// remove any running timeout
			mHandler.removeCallbacks(mTimeoutRunnable);
			mTimeoutRunnable = null;
			mCalibrating = false;
			calStep.active = false;
			// Measurement is stopped again on completion because an error can end the step while
			// the radio is still measuring.
			mRadioService.stopMeasurement();
		}

		// Intermediate DATA_AVAILABLE is stored too; decodeValue shows "-----" for it.
		calStep.setLeftStateAndValue(status, value);

		// Update the display
		mCalStepAdapter.notifyDataSetChanged();
	}

	/**
	 * Row 6, left side. The flow: INVALID starts a single 406/121/243 measurement; DATA_AVAILABLE
	 * downloads it; the RESULT_SAVE_DATA reply saves it and sends START_AIS_MEASUREMENT; two AIS
	 * notices download two frames; SaveTask then opens the limit view, onActivityResult the
	 * conditions dialog, and ReportTask sends FINISHED. ERROR can arrive from timeouts, protocol
	 * errors or missing detections.
	 */
	private void doPrecalVerify(int status, int value) {
		CalStep calStep = mCalSteps.get(6);
		if (status == CalStep.INVALID) {
			// A fresh run starts a new test file and AIS count.
			mTestData = null;
			calStep.active = true;
			mAisDataCount = 0;
			handleNormalMeasurementState();
		} else if (status == CalStep.DATA_AVAILABLE) {
			// remove the timeout runnable
			mHandler.removeCallbacks(mTimeoutRunnable);
			// The AIS phase arms its own timeout, so none is left running while the data
			// downloads.
			mTimeoutRunnable = null;
			// download the data
			calStep.active = true;
			downloadData();
		} else if (status == CalStep.AIS_DATA_AVAILABLE) {
			// The comparison uses the count before the increment, 0 and then 1 for the two
			// expected notices, so it is true only on a third notice; the save handler's check of
			// 2 is what stops the measurement.
			if (mAisDataCount++ == 2) {
				mHandler.removeCallbacks(mTimeoutRunnable);
				mTimeoutRunnable = null;
				calStep.active = true;
			}
			downloadAisData();
		} else if (status == CalStep.START_AIS_MEASUREMENT) {
			handleAisMeasurementState();
		} else if (status == CalStep.FINISHED) {
			// remove any running timeout
			mHandler.removeCallbacks(mTimeoutRunnable);
			mTimeoutRunnable = null;
			mCalibrating = false;
			calStep.active = false;
		} else {
			// remove any running timeout
			mHandler.removeCallbacks(mTimeoutRunnable);
			mTimeoutRunnable = null;
			mCalibrating = false;
			calStep.active = false;
			// Only the error path stops measuring; FINISHED comes after measurement has already
			// stopped.
			mRadioService.stopMeasurement();
		}
		// Every phase, including intermediate ones, is written to the database; negative phase
		// codes show as "-----".
		calStep.setLeftStateAndValue(status, value);

		// Update the display
		mCalStepAdapter.notifyDataSetChanged();
	}

	/**
	 * Row 6, right side; same flow as doPrecalVerify, with results on the Postcal side.
	 */
	private void doPostcalVerify(int status, int value) {
		CalStep calStep = mCalSteps.get(6);
		if (status == CalStep.INVALID) {
			mTestData = null;
			calStep.active = true;
			mAisDataCount = 0;
			handleNormalMeasurementState();
		} else if (status == CalStep.DATA_AVAILABLE) {
			// remove any running timeout
			mHandler.removeCallbacks(mTimeoutRunnable);
			mTimeoutRunnable = null;
			// download the data
			calStep.active = true;
			downloadData();
		} else if (status == CalStep.AIS_DATA_AVAILABLE) {
			if (mAisDataCount++ == 2) {
				mHandler.removeCallbacks(mTimeoutRunnable);
				mTimeoutRunnable = null;
				calStep.active = true;
			}
			downloadAisData();
		} else if (status == CalStep.START_AIS_MEASUREMENT) {
			handleAisMeasurementState();
		} else if (status == CalStep.FINISHED) {
			// remove any running timeout
			mHandler.removeCallbacks(mTimeoutRunnable);
			mTimeoutRunnable = null;
			mCalibrating = false;
			calStep.active = false;
		} else {
			// remove any running timeout
			mHandler.removeCallbacks(mTimeoutRunnable);
			mTimeoutRunnable = null;
			mCalibrating = false;
			calStep.active = false;
			mRadioService.stopMeasurement();
		}
		calStep.setRightStateAndValue(status, value);

		// Update the display
		mCalStepAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets up the AIS pass: AIS-only continuous receive on the radio, mirrored in
	 * mTestConfiguration so the saved file records the mode. Measurement starts when the result
	 * code comes back, and each frame gets 12 s.
	 */
	private void handleAisMeasurementState() {
		mRadioService.select50ohm();
		mRadioService.receive121(false);
		mRadioService.receive243(false);
		mRadioService.receive406(false);
		mRadioService.receiveAIS(true);
		mRadioService.continuousRX(true);
		mTestConfiguration.setReceiveMode(TestConfiguration.ReceiveMode.CONTINUOUS);
		EnumSet<TestConfiguration.RxChannel> rxChannels = EnumSet.noneOf(TestConfiguration.RxChannel.class);
		rxChannels.add(TestConfiguration.RxChannel.RX_AIS);
		mTestConfiguration.setRxChannels(rxChannels);
		mRadioService.sendResultCode(RESULT_START_AIS_MEASUREMENT);

		setDataTimeout(MEASUREMENT_AIS_TIMEOUT);
	}

	/**
	 * Sets up the first pass: single receive on 406, 121 and 243, mirrored in mTestConfiguration,
	 * with a 10 s wait for the data notice.
	 */
	private void handleNormalMeasurementState() {
		mRadioService.select50ohm();
		mRadioService.continuousRX(false);
		mTestConfiguration.setReceiveMode(TestConfiguration.ReceiveMode.SINGLE);
		EnumSet<TestConfiguration.RxChannel> rxChannels = EnumSet.noneOf(TestConfiguration.RxChannel.class);
		rxChannels.add(TestConfiguration.RxChannel.RX_406);
		rxChannels.add(TestConfiguration.RxChannel.RX_121);
		rxChannels.add(TestConfiguration.RxChannel.RX_243);
		mTestConfiguration.setRxChannels(rxChannels);
		mRadioService.receive121(true);
		mRadioService.receive243(true);
		mRadioService.receive406(true);
		mRadioService.receiveAIS(false);
		mRadioService.sendResultCode(RESULT_START_MEASUREMENT);

		setDataTimeout(MEASUREMENT_TIMEOUT);
	}

	/**
	 * Requests every block the saved test file needs; the replies arrive as broadcasts that fill
	 * mRadioFileAdapter and mTestConfiguration. RESULT_SAVE_DATA is sent last so that saving is
	 * triggered after these requests.
	 */
	private void downloadData() {
		mRadioService.getSerial();
		mRadioService.getModel();
		mRadioService.getCalDueDate();
		mRadioService.getTemperature();
		mRadioService.getFrequencyCal();
		mRadioService.sendData();
		mRadioService.getSpectrumGraphics();
		mRadioService.getPowerGraphics();
		mRadioService.getPhaseGraphics();
		mRadioService.get121FrequencyData();
		mRadioService.get243FrequencyData();
		mRadioService.sendResultCode(RESULT_SAVE_DATA);
	}

	/**
	 * One AIS frame, followed by the code that saves it.
	 */
	private void downloadAisData() {
		mRadioService.sendAisData();
		mRadioService.sendResultCode(RESULT_SAVE_AIS_DATA);
	}

	/**
	 * Replaces the pending timeout with one that names what was missing, based on how many bursts
	 * are saved: none (or no test data) means 406, one means the first AIS frame, two or more the
	 * second. Any step other than precal is then failed as postcal.
	 */
	private void setDataTimeout(int timeout) {
		if (mTimeoutRunnable != null) {
			mHandler.removeCallbacks(mTimeoutRunnable);
		}
		// Launch the timeout
		mTimeoutRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					mRadioService.parseCalibrationTimeout();
				}
				catch (ProtocolException pe){
					pe.printStackTrace();
				}
				if(mTestData == null || mTestData.getBurstsSize() == 0){
					errorText = "406 NOT DETECTED";
					Log.d(TAG, "No 406");
				}
				else{
					if(mTestData.getBurstsSize() == 1){
						errorText = "AIS 1 NOT DETECTED";
						Log.d(TAG, "No AIS 1");
					}
					else{
						errorText = "AIS 2 NOT DETECTED";
						Log.d(TAG, "No AIS 2");
					}
				}

				if (mActiveId == ID_PRECAL_VERIFY) {

					doPrecalVerify(CalStep.ERROR, 0);
				} else {

					doPostcalVerify(CalStep.ERROR, 0);
				}
			}
		};
		mHandler.postDelayed(mTimeoutRunnable, timeout);
	}

	/**
	 * Sounds are queued by SoundService; onDestroy clears the queue.
	 */
	private void playSound(int res) {
		Intent intent = new Intent(this, SoundService.class);
		intent.setAction(SoundService.ACTION_PLAY_SOUND);
		intent.putExtra(SoundService.EXTRA_SOUND_ID, res);
		startService(intent);
	}

	/**
	 * Reports the radio reset on row 7, the FWMM Dump row, left side. No timeout is armed and the
	 * busy flag is left alone.
	 */
	private void doReset(int status, int value) {
		CalStep calStep = mCalSteps.get(7);
		if (status == CalStep.INVALID) {
			calStep.active = true;
			mRadioService.resetRadio();
		} else {
			calStep.active = false;
		}

		calStep.setLeftStateAndValue(status, value);

		// Update the display
		mCalStepAdapter.notifyDataSetChanged();
	}

	/**
	 * Row 7, left side. INVALID requests a dump with a 10 s timeout; the receiver ends the step
	 * with FINISHED or ERROR after writing the dump file, and any other status also releases the
	 * busy flag.
	 */
	private void doFwmmDump(int status, int value){
		CalStep calStep = mCalSteps.get(7);
		if (status == CalStep.INVALID) {
			calStep.active = true;
			if (mTimeoutRunnable != null) {
				mHandler.removeCallbacks(mTimeoutRunnable);
			}
			// The runnable is built before the dump request and posted after it.
			mTimeoutRunnable = new Runnable(){
				@Override
				public void run() {
					try {mRadioService.parseCalibrationTimeout();}
					catch (ProtocolException pe){pe.printStackTrace();}
					doFwmmDump(CalStep.ERROR, 0);
				}
			};
			mRadioService.dumpFWMM();
			mHandler.postDelayed(mTimeoutRunnable, MEASUREMENT_TIMEOUT);
		}
		else {
			mHandler.removeCallbacks(mTimeoutRunnable);
			mTimeoutRunnable = null;
			mCalibrating = false;
			calStep.active = false;
		}
		calStep.setLeftStateAndValue(status, value);
		mCalStepAdapter.notifyDataSetChanged();
	}

	/**
	 * Ends whatever step is active with ERROR after a protocol error or timeout. The busy flag is
	 * cleared first, and the verify steps' error branch also stops measuring.
	 */
	private void displayError(int command) {
		mCalibrating = false;
		try{mRadioService.parseCalibrationTimeout();}
		catch (ProtocolException pe){pe.printStackTrace();}
		switch(mActiveId) {
			case ID_121_15DBM:
				do121_15dbm(CalStep.ERROR, 0);
				break;
			case ID_121_25DBM:
				do121_25dbm(CalStep.ERROR, 0);
				break;
			case ID_243_15DBM:
				do243_15dbm(CalStep.ERROR, 0);
				break;
			case ID_243_25DBM:
				do243_25dbm(CalStep.ERROR, 0);
				break;
			case ID_406_30DBM:
				do406_30dbm(CalStep.ERROR, 0);
				break;
			case ID_406_37DBM:
				do406_37dbm(CalStep.ERROR, 0);
				break;
			case ID_AIS_30DBM:
				doAIS_30dbm(CalStep.ERROR, 0);
				break;
			case ID_AIS_40DBM:
				doAIS_40dbm(CalStep.ERROR, 0);
				break;
			case ID_DETECTOR_10UW:
				doDetector_10uW(CalStep.ERROR, 0);
				break;
			case ID_DETECTOR_1MW:
				doDetector_1mW(CalStep.ERROR, 0);
				break;
			case ID_FREQUENCY:
				doFrequency(CalStep.ERROR, 0);
				break;
			case ID_PRECAL_VERIFY:
				doPrecalVerify(CalStep.ERROR, 0);
				break;
			case ID_POSTCAL_VERIFY:
				doPostcalVerify(CalStep.ERROR, 0);
				break;
			case ID_FWMM_DUMP:
				doFwmmDump(CalStep.ERROR, 0);
				break;
			default:
				break;

		}
	}

	/**
	 * Appends the radio data held by the given adapter to mTestData as a burst and saves the file.
	 * onPreExecute creates the test data on the first run of a verification; onPostExecute, once
	 * both AIS frames are in, registers the test, asks for a FWMM dump and either opens the limit
	 * view or fails the step.
	 */
	private class SaveTask extends AsyncTask<RadioFileAdapter, Void, Void> {
		Context context;

		@Override
		protected void onPreExecute() {
			// Application context, so the file adapter outlives this activity.
			context = getApplicationContext();

			// If this is the first load of test data, create a new file adapter
			if (mTestData == null) {
				// Also sets burstFileName, which later places the FWMM dump file in this test's
				// folder.
				mFileName = getFileName();
				mTestData = new TestData(mFileName);

				mTestData.setConfiguration(mTestConfiguration);

				String root = Environment.getExternalStorageDirectory().getPath();
				String meas_root = getString(R.string.beacon_measurements_root);
				File path = new File(root, meas_root);
				File output = new File(path, mTestData.getName());
				// The test file lives directly under the measurements root, named after the test.
				mTestData.setFileAdapter(new EpirbFileAdapter(context, output));
			}
		}

		@Override
		protected Void doInBackground(RadioFileAdapter... adapters) {
			try {

				// increment burst range for new data
				if (mTestData.getBurstsSize() >= mTestData.getEndBurst() - mTestData.getStartBurst()) {
					// When the stored bursts already fill the start-to-end span, the range is
					// widened before the next one is appended.
					mTestData.incrementBurstRange();
				}
				// Every exception here is only logged, so a failed save still reaches
				// onPostExecute.
				mTestData.load(adapters[0], TestData.Load.Append, mTestData.getStartBurst(), mTestData.getEndBurst(), adapters[0].readConfiguration());

				// The file is saved after the first burst and after each AIS burst.
				if (mTestData.getBurstsSize() == 1 || mTestData.getBurst(mTestData.getBurstsSize() - 1).isAISBurst()) {
					// save all of the data to a single file
					mTestData.saveSingle();
				}
			} catch (Exception e) {
				Log.e(TAG, "doInBackground() Couldn't save to " + mFileName, e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Acts only after the second AIS frame; earlier saves leave the flow to the receiver.
			if (mAisDataCount == 2) {
				FileData fileData = FileData.get(context);
				fileData.addTestData(mTestData);
				// Refreshes fwmmDump before the Calibration record is built in onActivityResult.
				mRadioService.dumpFWMM();
				// The first burst is the normal 406/121/243 measurement; its detection flags
				// decide the outcome.
				EpirbBurst burst = (EpirbBurst) mTestData.getBurst(0);

				// Both 121 and 243 must be detected to reach the limit view; any missing one fails
				// the step with a matching message.
				if (burst.has121() && burst.has243()) {
					mRadioService.sendResultCode(RESULT_START_LIMIT_VIEW_ACTIVITY);
				} else if(!burst.has121() && !burst.has243()) {
					errorText = "121 NOT DETECTED\n\t243 NOT DETECTED";
					Log.d(TAG, "No 121 and 243");
					if (mActiveId == ID_PRECAL_VERIFY) {

						doPrecalVerify(CalStep.ERROR, 0);
					} else {

						doPostcalVerify(CalStep.ERROR, 0);
					}
				}
				else if(!burst.has121()) {
					errorText = "121 NOT DETECTED";
					Log.d(TAG, "No 121");
					if (mActiveId == ID_PRECAL_VERIFY) {

						doPrecalVerify(CalStep.ERROR, 0);
					} else {

						doPostcalVerify(CalStep.ERROR, 0);
					}
				}
				else{
					errorText = "243 NOT DETECTED";
					Log.d(TAG, "No 243");
					if (mActiveId == ID_PRECAL_VERIFY) {

						doPrecalVerify(CalStep.ERROR, 0);
					} else {

						doPostcalVerify(CalStep.ERROR, 0);
					}
				}
			}
		}

		/**
		 * Reads the base file name from preferences and, when autonumbering is on (the default),
		 * asks FileData for a numbered variant; the result is also kept in burstFileName.
		 */
		private String getFileName() {
			String fileName;

			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(CalibrationActivity.this);
			String autoNumberPref = getString(R.string.pref_file_name_autonumber_key);
			String fileNamePref = getString(R.string.pref_file_name_key);
			String fileNameDefault = getString(R.string.pref_file_name_default);

			boolean useAutoNumber = sharedPref.getBoolean(autoNumberPref, AUTONUMBER_ENABLED_DEFAULT);
			//Load Origional File Name
			burstFileName = sharedPref.getString(fileNamePref, fileNameDefault);

			FileData fileData = FileData.get(CalibrationActivity.this);

			// autonumber is enabled
			if (useAutoNumber) {
				burstFileName = fileData.getNumberedFileName(burstFileName);
			}

			return burstFileName;
		}
	}

	/**
	 * Builds the calibration report for the test saved under mFileName. It looks up limits by the
	 * first burst's 15-character hex ID, the configuration, months since calibration and the
	 * precal flag, then writes the PDF and the FWMM dump file. onPostExecute finishes the active
	 * verify step.
	 */
	private class ReportTask extends AsyncTask<CalibrationReport.CalibrationReportData, Void, Void> {
		TestData testData;
		Context context;

		@Override
		protected void onPreExecute() {
			context = getApplicationContext();
			FileData fileData = FileData.get(context);
			// Runs on the main thread, so mFileName is read before the background work starts.
			testData = fileData.getTestData(mFileName);
		}

		@Override
		protected Void doInBackground(CalibrationReport.CalibrationReportData... reportData) {

			try {
				CalLimitFileAdapter adapter = new CalLimitFileAdapter(getCalibrationLimitStream());
				adapter.findID(testData.getBurst(0).getBeacon().getHex15String(), testData.getConfiguration(), mMonthsSinceLastCal, mActiveId == ID_PRECAL_VERIFY);
				reportData[0].limitAdapter = adapter;
				reportData[0].testData = testData;

				final CalibrationReport report = new CalibrationReport();
				final File reportFile = reportData[0].testData.getFileAdapter().getFileType(FileAdapter.FILE_TYPE_CALIBRATION);
				// From API 26 on, PDF creation and the dump write are posted to the main thread;
				// earlier versions run them here.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								OutputStream out = new FileOutputStream(reportFile);
								report.createPDF(context, reportData[0], out, calRequiresAisLimits());

								File fwmmDumpFile = reportData[0].testData.getFileAdapter().getFileType(FileAdapter.FILE_TYPE_FWMM_DUMP);
								writeFwmmDumpFile(fwmmDumpFile);
							} catch (IOException e) {
								Log.e(TAG, "doInBackground() Couldn't save calibration report for " + mFileName, e);
							}
						}
					});
				}
				else {
					OutputStream out = new FileOutputStream(reportFile);
					report.createPDF(context, reportData[0], out, calRequiresAisLimits());

					File fwmmDumpFile = reportData[0].testData.getFileAdapter().getFileType(FileAdapter.FILE_TYPE_FWMM_DUMP);
					writeFwmmDumpFile(fwmmDumpFile);
				}

			} catch (Exception e) {
				Log.e(TAG, "doInBackground() Couldn't save calibration report for " + mFileName, e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			// Only the verify steps start reports, so other active ids do nothing here.
			if(mActiveId == ID_PRECAL_VERIFY){
				doPrecalVerify(CalStep.FINISHED, 0);
			}
			else if(mActiveId == ID_POSTCAL_VERIFY){
				doPostcalVerify(CalStep.FINISHED, 0);
			}
		}
	}

	/**
	 * Renders the CalStep rows. Each call inflates a new row view, so listeners, tags, colours and
	 * visibility are all set from scratch every time.
	 */
	private class CalStepAdapter extends ArrayAdapter<CalStep> {
		public CalStepAdapter(Context context, ArrayList<CalStep> data) {
			super(context, R.layout.calibration_step_item, data);
		}

		private class ViewHolder {
			TextView title;
			TextView leftSummary;
			TextView rightSummary;
			TextView leftDate;
			TextView rightDate;
			Button leftButton;
			Button rightButton;
			ProgressBar progress;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CalStep calStep = getItem(position);
			ViewHolder viewHolder;

			// No view is recycled, so convertView is always replaced.
			viewHolder = new ViewHolder();
			LayoutInflater inflater = getLayoutInflater();
			convertView = inflater.inflate(R.layout.calibration_step_item, parent, false);
			viewHolder.title = convertView.findViewById(R.id.calibration_step_title);
			viewHolder.leftSummary = convertView.findViewById(R.id.leftSummary);
			viewHolder.rightSummary = convertView.findViewById(R.id.rightSummary);
			viewHolder.leftDate = convertView.findViewById(R.id.leftDate);
			viewHolder.rightDate = convertView.findViewById(R.id.rightDate);
			viewHolder.leftButton = convertView.findViewById(R.id.calibration_button_left);
			// Buttons carry their step id as a tag; the shared listener starts the step from it.
			viewHolder.leftButton.setOnClickListener(mClickListener);
			viewHolder.rightButton = convertView.findViewById(R.id.calibration_button_right);
			viewHolder.rightButton.setOnClickListener(mClickListener);
			viewHolder.progress = convertView.findViewById(R.id.calibration_progress_bar);
			convertView.setTag(viewHolder);

			if(calStep != null) {
				viewHolder.title.setText(calStep.title);
				viewHolder.leftSummary.setText(calStep.leftSummary);
				viewHolder.rightSummary.setText(calStep.rightSummary);
				// Default summary colour; the checks below can replace it.
				viewHolder.leftSummary.setTextColor(0xB3FFFFFF);
				viewHolder.rightSummary.setTextColor(0xB3FFFFFF);
				if (calStep.leftDate != null) {
					// A left result dated today turns green; an error turns it red, and the red
					// check runs after the green one.
					if (calStep.leftState == CalStep.DISPLAY_RESULT || calStep.leftState == CalStep.FINISHED) {
						if(DateFormat.format("yyyyMMdd", new Date()).equals(DateFormat.format("yyyyMMdd", calStep.leftDate))) {
							viewHolder.leftSummary.setTextColor(Color.parseColor("#96de45"));
						}
					}
					String dateString = DateFormat.format("yyyy-MM-dd hh:mm:ss a", calStep.leftDate).toString();
					viewHolder.leftDate.setText(dateString);
				}
				if(calStep.leftState == CalStep.ERROR){
					viewHolder.leftSummary.setTextColor(Color.parseColor("#ff0000"));
				}
				if(calStep.rightDate != null) {
					if (calStep.rightState == CalStep.DISPLAY_RESULT || calStep.rightState == CalStep.FINISHED) {
						if(DateFormat.format("yyyyMMdd", new Date()).equals(DateFormat.format("yyyyMMdd",calStep.rightDate))) {
							viewHolder.rightSummary.setTextColor(Color.parseColor("#96de45"));
						}
					}
					String dateString = DateFormat.format("yyyy-MM-dd hh:mm:ss a", calStep.rightDate).toString();
					viewHolder.rightDate.setText(dateString);
				}
				if(calStep.rightState == CalStep.ERROR){
					viewHolder.rightSummary.setTextColor(Color.parseColor("#ff0000"));
				}
				// A null label hides the button and its date and sets tag 0, which onButtonClick
				// ignores.
				if (calStep.leftButtonLabel != null) {
					viewHolder.leftButton.setVisibility(View.VISIBLE);
					viewHolder.leftDate.setVisibility(View.VISIBLE);
					viewHolder.leftButton.setText(calStep.leftButtonLabel);
					viewHolder.leftButton.setTag(calStep.leftTag);
				} else {
					viewHolder.leftButton.setVisibility(View.GONE);
					viewHolder.leftDate.setVisibility(View.GONE);
					viewHolder.leftButton.setText("");
					viewHolder.leftButton.setTag(0);
				}
				if (calStep.rightButtonLabel != null) {
					viewHolder.rightButton.setVisibility(View.VISIBLE);
					viewHolder.rightDate.setVisibility(View.VISIBLE);
					viewHolder.rightButton.setText(calStep.rightButtonLabel);
					viewHolder.rightButton.setTag(calStep.rightTag);
				} else {
					viewHolder.rightButton.setVisibility(View.GONE);
					viewHolder.rightDate.setVisibility(View.GONE);
					viewHolder.rightButton.setText("");
					viewHolder.rightButton.setTag(0);
				}
				if (calStep.active) {
					viewHolder.progress.setVisibility(View.VISIBLE);
				} else {
					viewHolder.progress.setVisibility(View.GONE);
				}
			}
			// Only the Postcal button can be disabled; it stays disabled until all six calibration
			// rows have current dates.
			if(!isPostCalEnabled(viewHolder.rightButton.getText().toString())){
				viewHolder.rightButton.setEnabled(false);
			}
			else{
				viewHolder.rightButton.setEnabled(true);
			}
			return convertView;
		}

		private View.OnClickListener mClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Tags are ints boxed as Integer; an untagged button would throw here.
				onButtonClick((Integer)v.getTag());
			}
		};
	}

	/**
	 * One list row with up to two measurements sharing one progress indicator. Each side has a
	 * state, a value and the date of its last success; a non-negative state shows the value
	 * itself, while negative states are lifecycle statuses.
	 */
	private class CalStep {
		/**
		 * DISPLAY_RESULT is 0 and the receiver passes 0 with the measured value, so any successful
		 * result is stored in this state.
		 */
		public static final int DISPLAY_RESULT = 0;
		public static final int ERROR = -2;
		public static final int FINISHED = -1;
		public static final int INVALID = -3;
		public static final int DATA_AVAILABLE = -4;
		public static final int AIS_DATA_AVAILABLE = -5;
		public static final int START_AIS_MEASUREMENT = -6;

		public String title;
		public String leftSummary = "";
		public String rightSummary = "";
		public String leftButtonLabel;
		public String rightButtonLabel;
		public int leftTag;
		public int rightTag;
		/**
		 * Shared by both sides: the progress bar shows while either side's measurement is running.
		 */
		public boolean active;
		public int leftValue;
		public int rightValue;
		public int leftState;
		public int rightState;
		public Date rightDate;
		public Date leftDate;

		/**
		 * Rebuilds the summary of a side only when its button is the active one, or of both sides
		 * when mActiveId is -1. Example: after pressing 15 dBm on row 0 only that left summary
		 * changes and the 25 dBm text stays.
		 */
		public void updateSummary() {
			if (leftButtonLabel != null && (mActiveId == leftTag || mActiveId == -1)) {
				leftSummary = leftButtonLabel + ": " + decodeValue(leftState, leftValue);
			}

			if (rightButtonLabel != null && (mActiveId == rightTag || mActiveId == -1)) {
				rightSummary = rightButtonLabel + ": " + decodeValue(rightState, rightValue);
			}
			mCalStepAdapter.notifyDataSetChanged();
		}

		/**
		 * Turns a state and value into text. Example: state 0 with value 1234 gives "1234"; -1
		 * gives "FINISHED"; -2 gives "ERROR" plus the current errorText on a new indented line
		 * when it is set; -3 to -6 give "-----".
		 */
		public String decodeValue(int state, int value) {
			String ret = "";
			if(state >= DISPLAY_RESULT) {
				ret += value;
			}
			else if(state == FINISHED) {
				ret += "FINISHED";
			}
			else if(state == ERROR) {
				// errorText is shared by the activity, so every ERROR side shows whatever text was
				// set last when it is redrawn.
				if(errorText.length() > 0) {
					ret += "ERROR\n\t" + errorText;
				}
				else {
					ret += "ERROR";
				}
			}
			else {
				ret += "-----";
			}
			return ret;
		}

		/**
		 * Records the left side's state and value and inserts a LastValues row keyed by leftTag;
		 * the date is set only for a shown result or FINISHED.
		 */
		public void setLeftStateAndValue(int state, int value) {
			leftState = state;
			leftValue = value;
			LastValues values = new LastValues();
			values.setType(leftTag);
			if(leftState == DISPLAY_RESULT || leftState == FINISHED) {
				values.setDate(new Date());
			}
			values.setValue(leftValue);
			values.setState(leftState);
			// The insert drives the row's LiveData observer, which sets leftDate and calls
			// updateSummary.
			mLastValuesViewModel.insert(values);
		}

		public void setRightStateAndValue(int state, int value) {
			rightState = state;
			rightValue = value;
			LastValues values = new LastValues();
			values.setType(rightTag);
			if(rightState == DISPLAY_RESULT || rightState == FINISHED) {
				values.setDate(new Date());
			}
			values.setValue(rightValue);
			values.setState(rightState);
			mLastValuesViewModel.insert(values);
		}

		/**
		 * Creates a row with both sides INVALID, so the first summaries read "-----", then
		 * observes the stored values for both tags so earlier results come back. Observers follow
		 * this activity's lifecycle; a row without a right button observes tag 0.
		 */
		CalStep(Context context, String title, String leftButtonText, int leftTag, String rightButtonText, int rightTag) {
			this.title = title;
			this.leftButtonLabel = leftButtonText;
			this.leftTag = leftTag;
			this.rightButtonLabel = rightButtonText;
			this.rightTag = rightTag;
			this.active = false;
			this.leftState = CalStep.INVALID;
			this.rightState = CalStep.INVALID;
			updateSummary();

			// Only a non-empty result is applied.
			LiveData<List<LastValues>> rightLiveDueDate = mLastValuesViewModel.getLastValues(rightTag);
			rightLiveDueDate.observe((CalibrationActivity) context, new Observer<List<LastValues>>(){
				@Override
				public void onChanged(List<LastValues> c){
					if (c.size() > 0){
						LastValues lastValue = c.get(0);
						rightState = lastValue.getState();
						rightValue = lastValue.getValue();
						// Success states take the stored date; ERROR and INVALID clear it; other
						// lifecycle states keep the previous date.
						if(rightState == DISPLAY_RESULT || rightState == FINISHED) {
							rightDate = lastValue.getDate();
						}
						else if(rightState == ERROR || rightState == INVALID){
							rightDate = null;
						}
						updateSummary();
					}
				}
			});

			LiveData<List<LastValues>> leftLiveDueDate = mLastValuesViewModel.getLastValues(leftTag);
			leftLiveDueDate.observe((CalibrationActivity) context, new Observer<List<LastValues>>(){
				@Override
				public void onChanged(List<LastValues> c){
					if (c.size() > 0){
						LastValues lastValue = c.get(0);
						leftState = lastValue.getState();
						leftValue = lastValue.getValue();
						if(leftState == DISPLAY_RESULT || leftState == FINISHED) {
							leftDate = lastValue.getDate();
						}
						else if(leftState == ERROR || leftState == INVALID) {
							leftDate = null;
						}
						updateSummary();
					}
				}
			});
		}
	}

	/**
	 * Hands this activity back to the service whenever it returns to the foreground, for instance
	 * after the limit view closes.
	 */
	@Override
	public void onResume(){
		super.onResume();
		if(mRadioService!=null)	mRadioService.provideMainActivity(mActivity, mRadioService);
	}
}
