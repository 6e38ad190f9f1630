package com.brarovia.beacontest;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarovia.radiointerface.RadioService;
import com.brarovia.radiointerface.programmer.IntelHexFormat;
import com.brarovia.radiointerface.programmer.ProgramData;
import com.brarovia.radiointerface.programmer.ProgramDataFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

/**
 * Activity for upgrading the radio firmware using an Intel hex format file on external storage or, if that
 * is not found, in the assets folder.
 */
public class UpdateActivity extends Activity {
	private static final int RESULT_CODE_RADIO_PRESENT = 1;
	private static String VERSION_KEY = "Version";
	private static String DESCRIPTION_KEY = "Description";
	
	private RadioService mRadioService;
	private Activity mActivity;
	private Button mUpdateButton;
	private TextView mProgressText;
	private InputStream mFlashStream;

	@Override
	public void onResume(){
		super.onResume();
		if (mRadioService != null) {
			mRadioService.provideMainActivity(mActivity, mRadioService);
		}
	}

	@Override
	/**
	 * Called when this activity is created for the first time.
	 * 
	 * @param savedInstanceState
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_update);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setTaskDescription(new ActivityManager.TaskDescription("",
                    R.drawable.ic_launcher, Color.WHITE));
        }
		getActionBar().setDisplayShowTitleEnabled(false);
		mProgressText = (TextView)findViewById(R.id.update_progress_text);
		mProgressText.setText(getString(R.string.update_status_radio_connecting));
		mUpdateButton = (Button)findViewById(R.id.update_radio_button);
		mUpdateButton.setEnabled(false);
		displayUpdateDetails();
		LinearLayout progressView = (LinearLayout)findViewById(R.id.update_progress_layout);
		progressView.setVisibility(View.INVISIBLE);
		connectServices();
	}
	
	@Override  
	public void onDestroy() {  
		super.onDestroy();  
		unbindService(mServiceConnection);
		unregisterReceiver(mRadioReceiver);
		if (mRadioService != null) {
			mRadioService = null;
		}
		if (mFlashStream != null) {
			try {mFlashStream.close();} catch (IOException e) {}
		}
	}

	public void updateRadio(View view) {
		LinearLayout progressView = (LinearLayout)findViewById(R.id.update_progress_layout);
		progressView.setVisibility(View.VISIBLE);
		try {
			mRadioService.updateFirmware(this, getFlashData());
			mProgressText.setText(getString(R.string.update_status_radio_updating));
		} catch (IOException e) {
			mProgressText.setText(getString(R.string.update_status_radio_ioerror));
		} catch (Exception e) {
			mProgressText.setText(getString(R.string.update_status_radio_parseerror));
		}
	}

	// callback that is used when the service is bound
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			mRadioService = ((RadioService.LocalBinder)service).getService();
			mRadioService.provideMainActivity(mActivity, mRadioService);
			if (mRadioService.isConnected()) {
				mProgressText.setText(getString(R.string.update_status_radio_connected));
				mUpdateButton.setEnabled(mFlashStream != null);
			} else {
				mProgressText.setText(getString(R.string.update_status_radio_error));
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mRadioService = null;
		}
	};

	/**
	 * Handle broadcasts from RadioService.
	 * 
	 * ACTION_PROGRESS - used to update the progress bar. <br/>
	 * ACTION_PROGRAMMING_COMPLETED - used to check that the radio is connected. <br/>
	 * ACTION_RESULT_CODE - used to report that the update has finished. <br/>
	 * ACTION_PROTOCOL_TIMEOUT - used to report a radio timeout. <br/>
	 * ACTION_PROTOCOL_ERROR - used to report a radio error. <br/>
	 */
	private final BroadcastReceiver mRadioReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (RadioService.ACTION_PROGRESS.equals(action)) {
				int progressPercent = intent.getExtras().getInt("progressPercent");
				ProgressBar bar = (ProgressBar)findViewById(R.id.update_progress_bar);
				bar.setProgress(progressPercent);
			} else if (RadioService.ACTION_PROGRAMMING_COMPLETED.equals(action)) {
				mProgressText.setText(getString(R.string.update_status_radio_connecting));
				mRadioService.checkConnection();
				mRadioService.sendResultCode(RESULT_CODE_RADIO_PRESENT);
			} else if (RadioService.ACTION_RESULT_CODE.equals(action)) {
				int resultCode = intent.getExtras().getInt("resultCode");
				if (resultCode == RESULT_CODE_RADIO_PRESENT) {
					mProgressText.setText(getString(R.string.update_status_finished));
					mUpdateButton.setEnabled(false);
				}
			} else if (RadioService.ACTION_PROTOCOL_TIMEOUT.equals(action)) {
				if (intent.getIntExtra("command", 0) != 10) {
					mProgressText.setText(getString(R.string.update_status_radio_timeout));
				}
			} else if (RadioService.ACTION_PROTOCOL_ERROR.equals(action)) {
				mProgressText.setText(getString(R.string.update_status_radio_error));
			}
		}
	};

	private static IntentFilter mIntentFilter;

	private void connectServices() {
		// Connect to the radio service
		Intent gattServiceIntent = new Intent(this, RadioService.class);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		registerReceiver(mRadioReceiver, getIntentFilter());
	}

	private static IntentFilter getIntentFilter() {
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction(RadioService.ACTION_PROGRESS);
			mIntentFilter.addAction(RadioService.ACTION_PROTOCOL_ERROR);
			mIntentFilter.addAction(RadioService.ACTION_PROTOCOL_TIMEOUT);
			mIntentFilter.addAction(RadioService.ACTION_PROGRAMMING_COMPLETED);
			mIntentFilter.addAction(RadioService.ACTION_RESULT_CODE);
		}
		return mIntentFilter;
	}

	/**
	 * Display the update details extracted from the firmware file. If there is nothing to upgrade then inform
	 * the user and disable the {@link #mUpdateButton}.
	 */
	private void displayUpdateDetails() {
		String version = null;
		String description = null;
		try {
			mFlashStream = getFlashStream();
			String fileVersion = getKeyFromStream(VERSION_KEY, mFlashStream);
			description = getKeyFromStream(DESCRIPTION_KEY, mFlashStream);
			// only accept the version once both keys have been read
			version = fileVersion;
		} catch(IOException e) {
			mFlashStream = null;
		} catch (ParseException e) {
		}
		String details;
		if (version != null) {
			details = getString(R.string.update_details_before_version) + " " + version + " "
					+ getString(R.string.update_details_after_version) + "\n\n" + description;
		} else {
			details = getString(R.string.update_details_no_update);
			Button update = (Button)findViewById(R.id.update_radio_button);
			update.setEnabled(false);
			if (mFlashStream != null) {
				try {mFlashStream.close();} catch (IOException e) {}
				mFlashStream = null;
			}
		}
		TextView textView = (TextView)findViewById(R.id.update_details_text);
		textView.setText(details);
	}

	private InputStream getFlashStream() throws IOException {
		try {
			File sdCard = Environment.getExternalStorageDirectory();
			String folder = sdCard.getPath();
			File rootFolder = new File(folder, getString(R.string.beacon_settings_root));
			File requiredFile = new File(rootFolder, getString(R.string.beacon_settings_radio_upgrade));

			return new FileInputStream(requiredFile);
		} catch (FileNotFoundException e) {
			// get it from the assets folder instead
			return getAssets().open(getString(R.string.beacon_settings_radio_upgrade));
		}
	}

	private String getKeyFromStream(String key, InputStream stream) throws IOException, ParseException {
		String line;
		line = readLine(stream);
		if (!line.startsWith(key + ":")) {
			throw new ParseException("Can't find key: "+key, 0);
		}
		return line.substring(key.length() + 1).trim();
	}

	/**
	 * Read bytes from the stream until a <code>0x0a</code> or <code>0x0d</code> or the end of the stream is
	 * found. The byte following a <code>0x0d</code> is also consumed. <br/>
	 * 
	 * @param stream
	 * @return A string containing the characters read
	 * @throws IOException
	 */
	private String readLine(InputStream stream) throws IOException {
		String characters = "";
		int value = stream.read();
		byte b = (byte)value;
		while(value != -1 && b != 0x0a && b != 0x0d) {
			characters += (char)(b & 0xff);
			value = stream.read();
			b = (byte)value;
		}
		if (b == 0x0d) {
			stream.read();
		}
		return characters;
	}
	
	private ProgramData getFlashData() throws ParseException, IOException {
		// parse the firmware from the rest of the hex file
		if (mFlashStream != null) {
			mFlashStream.close();
			mFlashStream = getFlashStream();
			getKeyFromStream(VERSION_KEY, mFlashStream);
			getKeyFromStream(DESCRIPTION_KEY, mFlashStream);
			IntelHexFormat hexFormat = new IntelHexFormat();
			return ProgramDataFactory.parse(mFlashStream, hexFormat);
		}
		return null;
	}
}
