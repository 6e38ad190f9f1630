/*
 * Runs the app's startup screen. It walks the user through a chain of runtime permission requests,
 * then binds a radio service plus either a Bluetooth LE or a classic serial Bluetooth service,
 * while a background task prepares storage folders, reference code files and saved measurements.
 * Both sides add points to one progress total: a full preparation run gives 90 and radio
 * milestones give the rest, and reaching 100 hands over to a home screen chosen from the radio's
 * model. A broadcast receiver drives the radio handshake in order: connect, read the revision,
 * flash firmware from a versioned Intel HEX file when the revisions differ, then read the serial
 * number and model, whose feature flags are stored in shared preferences. Static flags carry
 * firmware-update and relaunch state across activity instances, so leaving the app mid-update
 * reschedules this screen and keeps the service bindings.
 */
package com.brarovia.beacontest;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.brarovia.FileList.FileViewActivity;
import com.brarovia.radiointerface.BluetoothLeService;
import com.brarovia.radiointerface.BluetoothSerialService;
import com.brarovia.radiointerface.ModelNumber;
import com.brarovia.radiointerface.RadioService;
import com.brarovia.radiointerface.programmer.IntelHexFormat;
import com.brarovia.radiointerface.programmer.ProgramData;
import com.brarovia.radiointerface.programmer.ProgramDataFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class SplashActivity extends Activity  {

	/**
	 * The standard Bluetooth Serial Port Profile UUID. findSerialDevice picks a bonded device that
	 * advertises it.
	 */
	public static final UUID SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Request codes for the permission chain. They only need to differ from each other and from 0,
	 * which is used for the device picker launched by mRadioReceiver.
	 */
	private final int REQUEST_ID_LOCATIONS = 11;
	private final int REQUEST_ID_STORAGE = 12;
	private final int REQUEST_ID_CONTACTS = 13;
	private final int REQUEST_ID_BLUETOOTH = 14;
	private final static String TAG = "SplashActivityLog";
    /**
     * Passed to RadioService.sendResultCode. An ACTION_RESULT_CODE broadcast carrying this value
     * counts as proof that the radio answered, and moves the handshake on to reading the model or
     * revision.
     */
    private static final int RESULT_CODE_RADIO_PRESENT = 1;

	private Activity mActivity;
    /**
     * Set when the home screen should start while the storage-low dialog is showing. The dialog's
     * OK button then starts it instead.
     */
    private boolean dialogMustStartActivity = false;

	/**
	 * Progress shares, in percentage points. A full preparation run adds 5+5+5+75 = 90, so a
	 * connected and verified radio (5 + 10) takes the total to 105, past the 100 that ends the
	 * splash. A connection failure adds 10 and reaches exactly 100, so the app still moves on
	 * without a radio.
	 */
	private static final int PROGRESS_SDCARD = 5;
	private static final int PROGRESS_COUNTRY_CODES = 5;
	private static final int PROGRESS_TAC_CODES = 5;
	private static final int PROGRESS_MEASUREMENTS = 75;
	
	private static final int PROGRESS_RADIO_CONNECTED = 5;
	private static final int PROGRESS_RADIO_CONNECTION_FAILURE = 10;
	private static final int PROGRESS_RADIO_PROTOCOL_ERROR = 5;
	
	private static final int PROGRESS_VERIFY_RADIO = 10;
	
	/**
	 * Running total of percentage points, changed only on the UI thread. incrementProgressPercent
	 * acts once it reaches 100.
	 */
	private int mProgress;
	private PrepTask mPrepTask;
    private RadioService mRadioService;
    private boolean mRadioBound, mBluetoothBound, mBluetoothLeBound;
	private TextView mStatusText;
	private ProgressBar mProgressBar;
    private ImageView mSplashImageView;
    /**
     * Keeps startHomeActivity from scheduling two launches. It also tells unregisterReceivers to
     * leave the radio service running for the next screen.
     */
    private boolean mStartingHomeActivity;
    /**
     * Set by the background task once all measurements are loaded. The model handler shows the
     * loading message only while this is still false.
     */
    private boolean finishedLoadingMeasurements;
	/**
	 * Stays null until the radio reports its model. startHomeActivity treats null like a model
	 * without AIS transmit.
	 */
	private ModelNumber mModel;

	private AlertDialog mAlertDialog;

	/**
	 * Delay in milliseconds before the home screen is launched.
	 */
	private static int SPLASH_TIME_OUT = 1000;
	/**
	 * Delay in milliseconds before the first logo is replaced by the ELT or BEaCON image.
	 */
	private static int SPLASH_IMAGE_DELAY = 2000;
	
	/**
	 * Line prefix in the device settings file. saveDeviceData writes it and readDeviceAddress
	 * looks for it.
	 */
	private static final String DEVICE_ADDRESS_TOKEN = "address=";
	/**
	 * Static so the values outlive this activity instance. isRestartedAfterHome marks a relaunch
	 * scheduled by onUserLeaveHint. stoppedWhileIncrementing marks that progress hit 100 while the
	 * app was not in the foreground, so onResume must finish the job.
	 */
	public static boolean isRestartedAfterHome = false;
    public static boolean stoppedWhileIncrementing = false;

    private int androidVersion;
    /**
     * isUpdatingFirmware blocks the back keys and keeps services bound in onDestroy. isUpdated
     * records that a firmware flash was started in this process; it adds a completion toast and
     * lets onDestroy unbind again.
     */
    private static boolean isUpdatingFirmware = false;
    public static boolean isUpdated = false;

    private BluetoothSerialService mBluetoothService;
    private BluetoothLeService mBluetoothLeService;

	/**
	 * Header keys expected at the start of the firmware file, in this order, each on its own line
	 * as "Key: value".
	 */
	private static final String VERSION_KEY = "Version";
	private static final String DESCRIPTION_KEY = "Description";

	/**
	 * Zero until ACTION_RADIO_SERIAL arrives, so a device file saved before then records serial 0.
	 */
	private int mRadioSerialNumber = 0;

    /**
     * Re-arms the splash for a reconnection and can be called from any thread. It clears the
     * radio's queued commands and sets progress to 90, so that connecting (5) and verifying (10)
     * again pass 100 and end the splash. The inner post moves the work to a later turn of the UI
     * loop.
     */
    public void displayReinitializeMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mRadioService.clearQueue();
                        mProgress = 90;
                        finishedLoadingMeasurements = false;
                        mStatusText.setText("Re-Connecting");
                        Log.d(TAG, "setStatusText(): re-connecting");
                    }
                });
            }
        });
    }

    /**
     * Sets the view directly, so callers must be on the UI thread.
     */
    public void updateStatusText(String statusText) {
        mStatusText.setText(statusText);
    }

    /**
     * Called for BLE connections. It saves the address with the current serial so
     * readDeviceAddress can find it next time, and counts the connection share on the UI thread,
     * where all progress changes happen.
     */
    public void onGattConnected(BluetoothDevice device) {
        saveDeviceData(device.getAddress(), mRadioSerialNumber);
        mBluetoothLeService.gattConnected();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                incrementProgressPercent(PROGRESS_RADIO_CONNECTED);
            }
        });
    }

    /**
     * Starts the handshake once the BLE services are known. The answer arrives as
     * ACTION_RADIO_REVISION.
     */
    public void onServicesDiscovered() {
        mRadioService.getRevision();
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // A second launch on top of an existing task closes at once, so only one splash drives the
        // startup.
        if (!isTaskRoot()) {
            finish();
            return;
        }

		mActivity = this;

        setContentView(R.layout.activity_splash);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// On Android 9 and later, sets the recents entry to an empty label, the launcher icon
			// and a white colour.
			ActivityManager.TaskDescription td = new ActivityManager.TaskDescription("", R.drawable.ic_launcher, Color.WHITE);
			this.setTaskDescription(td);
		}

		// A relaunch scheduled by onUserLeaveHint finishes this instance. The rest of the method
		// still runs, because there is no return here.
		if(isRestartedAfterHome)
			finish();

        mStartingHomeActivity = false;
        finishedLoadingMeasurements = false;

		mModel = null;
		
		final Handler handler = new Handler();

		mSplashImageView = findViewById(R.id.splash_image);
		mSplashImageView.setImageResource(R.drawable.wst_splash_logo);
		// The logo is swapped later so the preferences can pick the ELT or BEaCON image; see
		// updateSplashImage.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateSplashImage();
	    	}
	    }, SPLASH_IMAGE_DELAY);
		
		mStatusText = findViewById(R.id.splash_progress_text);
		mStatusText.setText(getString(R.string.splash_bluetooth_initializing));
        Log.d(TAG, "setStatusText(): " + mProgress + " bluetooth initializing");

        mProgressBar = findViewById(R.id.splash_progress_bar);

        // The radio and the preparation work only start at the end of the permission chain; see
        // onRequestPermissionsResult.
        requestPermissions();
	}  

	@Override
	public void onDestroy() {
		super.onDestroy();

        // On Android 8.0 and later, BluetoothLeService.process is destroyed along with this
        // activity, even while an update is running.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (BluetoothLeService.process != null) {
                BluetoothLeService.process.destroy();
            }
        }

        // While a firmware flash is in progress and not yet done, the bindings and the receiver
        // stay in place so the update can go on after this instance is gone.
        if(isUpdatingFirmware && !isUpdated)
            return;
        else
            unregisterReceivers();
    }

    /**
     * Each binding is released only if its flag says it was made, and each flag is cleared first,
     * so a second call does nothing. The radio service is shut down unless the home screen is
     * being started and will go on using it. The receiver is removed in the same branch because
     * connectRadio registers it together with the radio binding.
     */
    public void unregisterReceivers() {
        if (mRadioBound) {
            mRadioBound = false;
            unbindService(mServiceConnection);
            if (mRadioService != null && !mStartingHomeActivity) {
                mRadioService.shutDown();
            }
            mRadioService = null;
            unregisterReceiver(mRadioReceiver);
        }

        if (mBluetoothBound) {
            mBluetoothBound = false;
            unbindService(mBluetoothConnection);
            mBluetoothService = null;
        }

        if (mBluetoothLeBound) {
            mBluetoothLeBound = false;
            unbindService(mBluetoothLeConnection);
            mBluetoothLeService = null;
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The default branch handles the device picker, started with request code 0; a cancelled
		// pick does nothing. If an address was chosen and the connect starts, the app waits for
		// ACTION_DEVICE_CONNECTED. If the connect fails, or the module is Rev 5 (connectDevice
		// always returns false there), it goes straight to the home screen.
		switch (requestCode) {
		default:
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                String address = extras.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                if (!connectDevice(address)) {
                    if (mAlertDialog != null && mAlertDialog.isShowing()) {
                        // Dialog is showing, so wait for it to dismiss and then
                        // start main activity.
                        dialogMustStartActivity = true;
                    } else {
                        startHomeActivity();
                    }
                }
            }
            break;
        // Return from the all-files-access settings screen on Android 11 and later. The chain goes
        // on only if access was granted, and otherwise stops here.
        case REQUEST_ID_STORAGE:
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        BluetoothLeService.newLogcatFile();
                    }
                    requestContactsPermissions();
                }
            }
            break;
		}
	}

	/**
	 * Adds a share and, once the total reaches 100, ends the splash if this app's process is in
	 * the foreground. Otherwise it sets stoppedWhileIncrementing so onResume can finish later; the
	 * flag also keeps later calls from repeating the toast. Example: 90 from preparation plus 5 on
	 * connect gives 95, then 10 on verify gives 105 and triggers updateComplete.
	 */
	private void incrementProgressPercent(int newProgress) {
		mProgress += newProgress;
        Log.d(TAG, "incrementProgressPercent(): " + mProgress + " (+" + newProgress + ")");
        if (mProgress >= 100) {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses =
                    activityManager.getRunningAppProcesses();
            if (appProcesses != null) {
                final String packageName = getPackageName();
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.importance ==
                            ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                            appProcess.processName.equals(packageName)) {
                        updateComplete();
                        return;
                    }
                }
            }

            // To keep from getting called multiple times
            if (!stoppedWhileIncrementing) {
                if (isUpdated) {
                    Toast.makeText(this, getString(R.string.firmware_update_complete_message), Toast.LENGTH_LONG).show();
                }
                stoppedWhileIncrementing = true;
            }
        }
	}

    /**
     * provideMainActivity hands this activity to the service again each time it comes back. A
     * completion reached in the background is finished now, and a relaunch after leaving during a
     * firmware update restarts programming.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mRadioService != null) {
            mRadioService.provideMainActivity(mActivity, mRadioService);
        }

        if (stoppedWhileIncrementing) {
            updateComplete();
        } else if (isRestartedAfterHome) {
            if (mRadioService != null) {
                mRadioService.programFirmware();
            }
        }
    }

    /**
     * Ends the splash. It resets the background flag and the firmware-update flag, then starts the
     * home screen, or leaves that to the storage-low dialog's OK button while the dialog is
     * showing.
     */
    public void updateComplete() {
        stoppedWhileIncrementing = false;
        mProgressBar.setVisibility(View.INVISIBLE);
        mStatusText.setText(getString(R.string.splash_bluetooth_initialized));
        Log.d(TAG, "setStatusText(): " + mProgress + " initialized");
        setIsUpdatingFirmware(false);

        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            // Dialog is showing, so wait for it to dismiss and then start main activity.
            dialogMustStartActivity = true;
        } else {
            startHomeActivity();
        }
    }

    /**
     * Binding results arrive later through the ServiceConnection fields. setIsRev5Module decides
     * which link is used: on Android 8.0 or later a Rev 5 module gets the BLE service, which
     * starts connecting once bound, and anything else gets the classic serial service. Both
     * services are started as well as bound, so they keep running apart from the binding.
     */
    private void connectRadio() {
        // Bind with RadioService
        Intent serviceIntent = new Intent(this, RadioService.class);
        mRadioBound = bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // getIntentFilter reads RadioService.isRev5Module only on its first call in the process,
        // and that call comes before setIsRev5Module below. Whether the serial-only actions are
        // included follows the flag's value at that moment.
        registerReceiver(mRadioReceiver, getIntentFilter());

        RadioService.setIsRev5Module();

        if (RadioService.isRev5Module && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mStatusText.setText(R.string.splash_radio_connecting);

            Intent bleIntent = new Intent(this, BluetoothLeService.class);

            startService(bleIntent);

            Log.d(TAG, "Trying to connect BLE");

            mBluetoothLeBound = bindService(bleIntent, mBluetoothLeConnection, Context.BIND_AUTO_CREATE);
        } else {
            Intent bluetoothIntent = new Intent(this, BluetoothSerialService.class);
            startService(bluetoothIntent);
            mBluetoothBound = bindService(bluetoothIntent, mBluetoothConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Only the classic serial path connects here. For Rev 5 modules it returns false, since BLE
     * connects through enableBluetooth. A true result means an attempt started, and its outcome is
     * expected as ACTION_DEVICE_CONNECTED or ACTION_DEVICE_CONNECTION_FAILURE.
     */
    private boolean connectDevice(String address) {
        if (!RadioService.isRev5Module) {
            boolean valid = mRadioService.connect(address);

            if (valid) {
                mStatusText.setText(R.string.splash_radio_connecting);
                Log.d(TAG, "setStatusText(): " + mProgress + " radio connecting");
            } else {
                mStatusText.setText("No devices available");
            }
            return valid;
        } else {
            return false;
        }
    }

    /**
     * Needs mBluetoothLeService to be bound, which is why it is called from the BLE connection
     * callback. The address may be empty when no saved or paired device is found.
     */
    private void enableBluetooth() {
        mBluetoothLeService.enableBluetooth(readDeviceAddress(), this);
    }

	/**
	 * Listens for radio and Bluetooth service events while the app starts up.
	 */
	private final BroadcastReceiver mRadioReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// The radio service is ready. The saved or paired address is tried first, then the
			// only bonded device, and finally the user picks from DeviceListActivity. The
			// fallbacks run only while the serial service is bound; on the BLE path
			// mBluetoothService stays null and nothing more happens here.
			if (RadioService.ACTION_INITIALIZED.equals(action)) {
				String deviceAddress = readDeviceAddress();
				if (deviceAddress.length() > 0 && connectDevice(deviceAddress)) {
				} else if (mBluetoothService != null) {
                    Set<BluetoothDevice> bondedDevices = mBluetoothService.getBondedDevices();
                    // With exactly one bonded device it is tried without asking. With none or
                    // several, or if that one fails, the picker is shown.
                    if (bondedDevices.size() == 1) {
                        for (BluetoothDevice d : bondedDevices) {
                            if (connectDevice(d.getAddress())) {
                                return;
                            }
                        }
                    }

                    Intent serverIntent = new Intent(SplashActivity.this, DeviceListActivity.class);
                    startActivityForResult(serverIntent, 0);
                }
			} else if (BluetoothSerialService.ACTION_DEVICE_CONNECTED.equals(action)) {
				// Serial link is up. The address is saved for next time, the revision is
				// requested, and the 5-point connection share is counted.
				mStatusText.setText(R.string.splash_radio_connected);
				String deviceAddress = intent.getExtras().getString("deviceAddress");
				saveDeviceData(deviceAddress, mRadioSerialNumber);
				mRadioService.getRevision();

                incrementProgressPercent(PROGRESS_RADIO_CONNECTED);
			} else if (RadioService.ACTION_RADIO_REVISION.equals(action)) {
                Log.d(TAG, "setStatusText(): " + mProgress + " radio connected");
                // A revision different from the file's triggers a flash; otherwise a Rev 5 radio
                // moves on to reading its serial number. In both cases a non-Rev 5 radio gets a
                // connection check and a result-code request, and the answer leads to reading the
                // model.
                int revision = intent.getExtras().getInt("data");
				if (radioUpdateNeeded(revision)) {
				    isUpdated = true;
					mStatusText.setText(R.string.splash_updating_radio);

					updateRadio();
                    // For a Rev 5 module, the result-code answer makes the handler below ask for
                    // the revision again, so the comparison is repeated after the flash.
                    if (RadioService.isRev5Module) {
                        mRadioService.sendResultCode(RESULT_CODE_RADIO_PRESENT);
                    }
				} else {
                    if(RadioService.isRev5Module) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            BluetoothLeService.isBootloaderRunning = false;
                            mBluetoothLeService.initSetup2();
                        }

                        mRadioService.getSerial();
                    }
					mStatusText.setText(R.string.splash_radio_verifying);
				}
                if (!RadioService.isRev5Module) {
                    mRadioService.checkConnection();
                    mRadioService.sendResultCode(RESULT_CODE_RADIO_PRESENT);
                }
                Log.d(TAG, "setStatusText(): " + mProgress + " verifying radio");
			} else if (RadioService.ACTION_RESULT_CODE.equals(action)) {
                Log.d(TAG, "setStatusText(): " + mProgress + " action result code received");
                // Only the radio-present code moves the handshake on. Non-Rev 5 radios go to the
                // model; Rev 5 radios on Android 8.0 or later drop pending BLE commands and read
                // the revision again.
                int resultCode = intent.getExtras().getInt("resultCode");
                if (resultCode == RESULT_CODE_RADIO_PRESENT) {
                    Log.d(TAG, "setStatusText(): " + mProgress + " action result code present");
					if(!RadioService.isRev5Module) {
                        Log.d(TAG, "setStatusText(): " + mProgress + " action result code NOT present");
                        mRadioService.getModel();
                    } else {
						if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							mBluetoothLeService.clearCommands();
							mRadioService.getRevision();
						}
					}
                }
            } else if (RadioService.ACTION_RADIO_SERIAL.equals(action)) {
				// Only a Rev 5 module acts on the serial: it renames the device and then asks for
				// the model, keeping the order revision, serial, model.
				int serialNumber = intent.getExtras().getInt("data");
				mRadioSerialNumber = serialNumber;

				if (RadioService.isRev5Module) {
					Log.d(TAG, "Serial Number: " + mRadioSerialNumber);

					mRadioService.changeDeviceName(mRadioSerialNumber);
                    mRadioService.getModel();
                }
            } else if (RadioService.ACTION_RADIO_MODEL.equals(action)) {
				// The model's options are stored before the verify share is counted, so an ELT
				// change can restart measurement loading first.
				mModel = intent.getParcelableExtra("data");
				updateFunctionOptions(mModel.getELT(),mModel.getSGB() );
				updateAisOption(mModel.getAISRx(), mModel.getAISTx());
				updateLimitTesterOption(mModel.getLT());
				Log.d(TAG, "setStatusText(): " + mProgress + " radio verified");
				incrementProgressPercent(PROGRESS_VERIFY_RADIO);
				if (!finishedLoadingMeasurements) {
					mStatusText.setText(R.string.splash_loading_measurements);
					Log.d(TAG, "setStatusText(): " + mProgress + " loading measurements");
				}
			} else if (BluetoothSerialService.ACTION_DEVICE_CONNECTION_FAILURE.equals(action)) {
				// Adds 10 so that, with the 90 from preparation, the splash still reaches 100 and
				// moves on without a radio.
				String deviceAddress = intent.getExtras().getString("deviceAddress");
				incrementProgressPercent(PROGRESS_RADIO_CONNECTION_FAILURE);
                mStatusText.setText(String.format(getString(R.string.splash_connection_error), deviceAddress));
			} else if (RadioService.ACTION_PROTOCOL_TIMEOUT.equals(action)) {
				// Command 9 timing out on a connected radio is taken as a radio that needs
				// flashing whenever the file's revision is not 0, since radioUpdateNeeded(0)
				// compares against 0. Timeouts of command 10, and all timeouts from a Rev 5
				// module, are ignored. Any other timeout adds 5 and shows an error.
				int command = intent.getIntExtra("command", 0);
				if(mRadioService.isConnected() && command == 9 && radioUpdateNeeded(0)) {
                    isUpdated = true;
					mStatusText.setText(R.string.splash_updating_radio);

					updateRadio();

                    if (!RadioService.isRev5Module) {
                        mRadioService.checkConnection();
                    }
					mRadioService.sendResultCode(RESULT_CODE_RADIO_PRESENT);
				} else if (command == 10 || RadioService.isRev5Module) {
					// No timeout error is shown for this command or for Rev 5 modules.
				} else {
					incrementProgressPercent(PROGRESS_RADIO_PROTOCOL_ERROR);
					mStatusText.setText(R.string.splash_timeout_error);
				}
			} else if (RadioService.ACTION_PROTOCOL_ERROR.equals(action)) {
				// A protocol error counts 5 points toward the total, so the splash can still
				// finish.
				incrementProgressPercent(PROGRESS_RADIO_PROTOCOL_ERROR);
				mStatusText.setText(R.string.splash_protocol_error);
			}
		}
	}; 

    /**
     * Create an intent filters to pass to broadcast receiver
     */
    private static IntentFilter mIntentFilter;
    private static IntentFilter mLeIntentFilter;
    /**
     * Built once per process and reused by every later instance, so its contents never change
     * after the first call.
     */
    private static IntentFilter getIntentFilter() {
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            if (!RadioService.isRev5Module) {
                mIntentFilter.addAction(BluetoothSerialService.ACTION_DEVICE_CONNECTED);
                mIntentFilter.addAction(BluetoothSerialService.ACTION_DEVICE_CONNECTION_FAILURE);
            }
            mIntentFilter.addAction(RadioService.ACTION_INITIALIZED);
            mIntentFilter.addAction(RadioService.ACTION_RADIO_MODEL);
            mIntentFilter.addAction(RadioService.ACTION_RADIO_REVISION);
            mIntentFilter.addAction(RadioService.ACTION_PROTOCOL_ERROR);
            mIntentFilter.addAction(RadioService.ACTION_RESULT_CODE);
            mIntentFilter.addAction(RadioService.ACTION_PROTOCOL_TIMEOUT);
            mIntentFilter.addAction(RadioService.ACTION_RADIO_SERIAL);
        }
        return mIntentFilter;
    }

    /**
     * Starts the home screen after a short delay.
     */
    private void startHomeActivity() {
    	isRestartedAfterHome = false;    	
        if (!mStartingHomeActivity) {
            mStartingHomeActivity = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent;
                    if (mModel != null && mModel.getAISTx()) {
                        // Start the Equipment Selection home screen.
                        intent = new Intent(SplashActivity.this, ChooseTesterActivity.class);
                    } else {
                        // Start the BEaCON standard home screen.
                        intent = new Intent(SplashActivity.this, HomeActivity.class);
                    }
                    startActivity(intent);
                    finish();
                }
            }, SPLASH_TIME_OUT);
        }
    }

    /**
     * Start of the permission chain: location, then Bluetooth on Android 12 and later, then
     * storage, then contacts. Each step is started from the previous step's result in
     * onRequestPermissionsResult or onActivityResult. Below Android 6.0 permissions are granted at
     * install, so the radio and preparation start at once.
     */
    private void requestPermissions() {
        androidVersion = android.os.Build.VERSION.SDK_INT;
        if (androidVersion >= Build.VERSION_CODES.M) {
            requestLocationPermissions();
        } else {
            connectRadio();
            initializeBluetooth();
        }
    }

    /**
     * The chain goes on from the location result whatever the user chose; see
     * onRequestPermissionsResult.
     */
    private void requestLocationPermissions() {
        androidVersion = android.os.Build.VERSION.SDK_INT;
        if (androidVersion >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_ID_LOCATIONS);
        }
    }

    /**
     * Android 12 and later need the runtime Bluetooth permissions. Earlier versions skip straight
     * to storage.
     */
    private void requestBluetoothPermissions() {
        androidVersion = android.os.Build.VERSION.SDK_INT;
        if (androidVersion >= Build.VERSION_CODES.S) {
            ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, REQUEST_ID_BLUETOOTH);
        } else {
            requestStoragePermissions();
        }
    }

    /**
     * Android 6 to 10 use the runtime storage permissions. Android 11 and later need all-files
     * access, granted in a settings screen opened from a dialog that cannot be dismissed, with the
     * answer arriving in onActivityResult. When access is already granted, the log file is started
     * and the chain moves on.
     */
    private void requestStoragePermissions() {
        androidVersion = android.os.Build.VERSION.SDK_INT;
        if (androidVersion >= Build.VERSION_CODES.M && androidVersion <= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_ID_STORAGE);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R &&
                !Environment.isExternalStorageManager()) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setTitle("Storage Permissions")
                    .setMessage("Please allow management of all files for this app. Otherwise files cannot be saved to their designated locations.")
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent storageIntent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                            startActivityForResult(storageIntent, REQUEST_ID_STORAGE);
                        }
                    }).setCancelable(false);
            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                BluetoothLeService.newLogcatFile();
            }
            requestContactsPermissions();

        }
    }

    /**
     * Contacts is the last step. Its result starts the radio and the preparation task.
     */
    private void requestContactsPermissions() {
        androidVersion = android.os.Build.VERSION.SDK_INT;
        if (androidVersion >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_ID_CONTACTS);
        }
    }

    /**
     * Results are handled in chain order. Location moves on whether or not it was granted. At each
     * later step, when FileViewActivity.isPermissionDenied reports a denial, the chain ends, and
     * neither the radio nor the preparation task starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_ID_LOCATIONS) {
            requestBluetoothPermissions();
        }
        if (requestCode == REQUEST_ID_BLUETOOTH) {
            if (!FileViewActivity.isPermissionDenied(grantResults)) {
                requestStoragePermissions();
            }
        }
        if (requestCode == REQUEST_ID_STORAGE) {
            if (!FileViewActivity.isPermissionDenied(grantResults)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    BluetoothLeService.newLogcatFile();
                }

                requestContactsPermissions();
            }
        }
        if (requestCode == REQUEST_ID_CONTACTS) {
            if (!FileViewActivity.isPermissionDenied(grantResults)) {
                connectRadio();
                initializeBluetooth();
            }
        }
    }

    /**
     * With storage mounted, the preparation task runs and progress restarts at 0. The task's
     * progress is delivered on this UI thread only after the current call returns, so the reset
     * lands before any share is added. Without storage, progress starts at 90 so the radio steps
     * alone can finish the splash.
     */
    private void initializeBluetooth() {
		if (isExternalStorageMounted()) {
            mPrepTask = new PrepTask();
            mPrepTask.execute();
            mProgress = 0;
        } else {
            Log.e(TAG, "onCreate(): External storage isn't mounted");
            mProgress = 90;
        }
    	
    	Log.d(TAG, "setStatusText(): " + mProgress + " bluetooth initializing");
		mProgressBar = (ProgressBar)findViewById(R.id.splash_progress_bar);
	}
	
	/*
	 * Service Interface
	 */
	private final ServiceConnection mBluetoothConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// Kept so readDeviceAddress and the ACTION_INITIALIZED handler can use the serial
			// service's paired-device lookups.
			mBluetoothService = ((BluetoothSerialService.LocalBinder)service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothService = null;
		}
	};

    /*
	 * BLE Service Interface
	 */
    private final ServiceConnection mBluetoothLeConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Binding the BLE service starts the connect attempt at once through enableBluetooth.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder)service).getService();
            enableBluetooth();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

	/*
	 * Background Service Interface
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// The service is given this activity before initialise is called. The broadcasts that
			// follow drive mRadioReceiver.
			mRadioService = ((RadioService.LocalBinder)service).getService();
            mRadioService.provideMainActivity(mActivity, mRadioService);
			mRadioService.initialise();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mRadioService = null;
		}
	};
   
 	/**
 	 * Runs storage setup and measurement loading off the UI thread and reports each finished step
 	 * as a progress share; onProgressUpdate adds it on the UI thread. Each step first checks
 	 * isCancelled, so a cancel from updateFunctionOptions stops the run between steps.
 	 */
 	private class PrepTask extends AsyncTask<Void, Integer, Void> {
 		private FileData fileData;

 		@Override
 		protected Void doInBackground(Void... unused) {
 			if (!isCancelled()) {
 				setupSDCardPaths();
 				publishProgress(PROGRESS_SDCARD);
 			}
 			if (!isCancelled()) {
 				setupCountryCodes();
 				publishProgress(PROGRESS_COUNTRY_CODES);
 			}
 			if (!isCancelled()) {
 				setupTacCodes();
 				publishProgress(PROGRESS_TAC_CODES);
 			}
	            
 			if (!isCancelled()) {
 				// Test data is cleared before loading so a restarted task starts from an empty
 				// set.
 				fileData = FileData.get(getApplicationContext());
                fileData.clearTestData();

 				loadMeasurements();
 			}

 			return (null);
 		}
 		
 		@Override
 		protected void onProgressUpdate(Integer... values) {
 			incrementProgressPercent(values[0]);
 		}
 		
 		/**
 		 * Restarts with the three setup shares counted: progress is set to 15 and a fresh task is
 		 * started.
 		 */
 		@Override
 		protected void onCancelled() {
 			super.onCancelled();

 			Log.d(TAG, "PrepTask.onCancelled(): Restarting");
 			mProgress = PROGRESS_SDCARD + PROGRESS_TAC_CODES + PROGRESS_COUNTRY_CODES;
 			mPrepTask = new PrepTask();
 			mPrepTask.execute();
 		}
 		
 		/*
 		 * Renames the legacy root directory if present and creates the
 		 * app's directories on external storage.
 		 */
 		private void setupSDCardPaths() {
 			// OLD sets how many old root names are checked, here one. An old root is renamed to
 			// the current root only when the current root does not exist yet; if both exist, both
 			// are left alone. Every working directory is then created, and mkdirs leaves existing
 			// ones as they are.
 			String root = Environment.getExternalStorageDirectory().getPath();

            final int OLD = 1;
            for (int i = 1; i <= OLD; i++) {
                File dir = null;
                switch(i) {
                    case 1:
                        dir = new File(root, getString(R.string.beacon_old_file_root_1));
                        break;
                }

                File newDir = new File(root, getString(R.string.beacon_file_root));
                if (dir != null && dir.exists() && dir.isDirectory()) {
                    if (newDir.exists()) {
                        Log.d(TAG, "setupSDCardPaths(): WARNING - " + dir.getName()
                                + " & " + newDir.getName() + " directories both exist");
                    } else {
                        Log.d(TAG, "setupSDCardPaths(): renaming " + dir.getName()
                                + " to " + newDir.getName());
                        dir.renameTo(newDir);
                    }
                }
            }

 			String dirs[] = {
                    getString(R.string.beacon_settings_root),
                    getString(R.string.beacon_measurements_root),
                    getString(R.string.beacon_limit_tester_root),
                    getString(R.string.beacon_ppa_root),
					getString(R.string.beacon_gmdss_reports_root),
					getString(R.string.beacon_gmdss_database_root)
            };
 			File file = null;
 			for (String dir : dirs) {
 	 			file = new File(root, dir);
 				file.mkdirs();
 			}
 		}
 		
 		/*
 		 * Copy the country codes file from the apk to the SD Card
 		 */
 		private void setupCountryCodes() {
 			// Keeps the SD card copy unless the bundled asset has a higher version or the SD file
 			// is missing, then parses the SD copy into CountryCodes. Example: asset version 2.1
 			// over SD version 2.0 overwrites the file, while 2.0 over 2.0 keeps it. On an I/O
 			// failure it falls back to whatever asset stream is holds.
 			String root = Environment.getExternalStorageDirectory().getPath();
            File path = new File(root, getString(R.string.beacon_settings_root));
            String fileName = getString(R.string.beacon_settings_countrycodes);
 			File file = new File(path, fileName);

 	        InputStream is = null;
            try {
                is = getAssets().open(fileName);
                float assetVersion = CountryCodes.getStreamVersion(is);

                try {
                    // The version read is a float comparison, so only a strictly newer asset
                    // replaces the file.
                    float sdVersion = CountryCodes.getStreamVersion(new FileInputStream(file));

                    if (assetVersion > sdVersion) {
                        is = getAssets().open(fileName);
                        OutputStream os = new FileOutputStream(file);

                        copyFile(is, os);
                    }
                } catch (FileNotFoundException e) {
                    // SD card doesn't have a file.  Copy one from the apk's asset
                    // directory.
                    is = getAssets().open(fileName);
                    OutputStream os = new FileOutputStream(file);

                    copyFile(is, os);
                }
                CountryCodes.get(new FileInputStream(file));
 	        } catch (IOException e) {
	    		Log.e(TAG, "Can't configure country codes ", e);
	    		// Try loading from asset directory.
				CountryCodes.get(is);
 	        }
 		}
	    
 		/**
 		 * Copies in 1 KB blocks until the end of the stream and closes both streams, so callers
 		 * must not reuse them.
 		 */
 		private void copyFile(InputStream in, OutputStream out) throws IOException {
 		    byte[] buffer = new byte[1024];
 		    int read;
 		    while((read = in.read(buffer)) != -1){
 		      out.write(buffer, 0, read);
 		    }
 		    in.close();
 		    out.close();
 		}

 		/*
 		 * Copy the TAC codes file from the apk to the SD Card
 		 */
 		private void setupTacCodes() {
 			// Same version-checked copy as setupCountryCodes, for the TAC codes file, with the
 			// same fallback to the asset stream.
 			String path = Environment.getExternalStorageDirectory().getPath();
            File dir = new File(path, getString(R.string.beacon_settings_root));
            String fileName = getString(R.string.beacon_settings_taccodes);
 			File file = new File(dir, fileName);

 			InputStream is = null;
            try {
                is = getAssets().open(fileName);
                float assetVersion = TacCodes.getStreamVersion(is);

                try {
                    float sdVersion = TacCodes.getStreamVersion(new FileInputStream(file));

                    if (assetVersion > sdVersion) {
                        is = getAssets().open(fileName);
                        OutputStream os = new FileOutputStream(file);

                        copyFile(is, os);
                    }
                } catch (FileNotFoundException e) {
                    // SD card doesn't have a file.  Copy one from the apk's asset
                    // directory.
                    is = getAssets().open(fileName);
                    OutputStream os = new FileOutputStream(file);

                    copyFile(is, os);
                }
                TacCodes.get(new FileInputStream(file));
            } catch (IOException e) {
                Log.e(TAG, "Can't configure TAC codes ", e);
                // Try loading from asset directory.
                TacCodes.get(is);
            }
        }

 		/*
 		 * Load every measurement directory into FileData, unless the
 		 * device storage is low, in which case a warning is shown instead.
 		 */
 		private void loadMeasurements() {
		 	// A sticky ACTION_DEVICE_STORAGE_LOW broadcast means storage is low; registerReceiver
		 	// with a null receiver only returns the current sticky intent. The dialog is then
		 	// shown and loading stops with none of the measurement share published.
		 	IntentFilter storageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            Intent storageIntent = registerReceiver(null, storageFilter);
            if (storageIntent != null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        String errorStorageLow = "Storage Low";
                        Log.d(TAG, errorStorageLow);

                        AlertDialog.Builder errorBuilder = new AlertDialog.Builder(
                                mActivity);

                        errorBuilder.setCancelable(false); // This blocks the
                        // visible
                        // space exclusively
                        // for the alert
                        // dialog, touching
                        // outside the dialog
                        // won't do anything
                        // So we have to
                        // choose one of the
                        // options below.

                        errorBuilder.setTitle("Memory Low");
                        errorBuilder.setMessage("Please clear some space. " +
                                "You may encounter unintended behaviour or " +
                                "crashes if memory remains too full.");

                        errorBuilder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User chose OK; start the home screen
                                        // if it was waiting on this dialog.
                                        if (dialogMustStartActivity) {
                                            startHomeActivity();
                                        }
                                        dialog.cancel();
                                    }
                                });

                        mAlertDialog = errorBuilder.create();
                        mAlertDialog.show();
                    }
                });
                return;
            }

 			String path = Environment.getExternalStorageDirectory().getPath();
 			
 			// The ELT preference is read once per run and passed to each measurement load.
 			boolean eltEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
 										.getBoolean(getString(R.string.pref_key_elt_enabled), false);
 				
 			File dirs[] = new File(path, getString(R.string.beacon_measurements_root)).listFiles();

       		// progress holds the part of the 75 points not yet published. Each directory publishes
       		// 75 / count, rounded down, and the rest goes out at the end, so a full run totals 75.
       		// Example: 4 directories give 18 each, 72 in all, and the final publish adds 3; 100
       		// directories give 0 each and the whole 75 at the end. Plain files publish nothing,
       		// and their share joins the rest.
       		int progress = PROGRESS_MEASUREMENTS;
                
 			if (dirs != null && dirs.length > 0) {
 				int chunk = PROGRESS_MEASUREMENTS / dirs.length;
 	 			for (File dir : dirs) {
 	 				// A cancel during the loop returns without marking loading as finished or
 	 				// publishing the rest.
 	 				if (isCancelled()) {
 	 					return;
 	 				}
 	 				if (dir.isDirectory()) {
 	 					Log.d(TAG, "Found measurement " + dir.getName());
 	 					loadMeasurementData(dir, eltEnabled);
 	 					publishProgress(chunk);
 	 					progress -= chunk;
 	 				}
 	 			}
            }
 	
			finishedLoadingMeasurements = true;
            Log.d(TAG, "loadMeasurementData(): Complete");

            // Make sure the progress bar is set to 100%
 			publishProgress(progress);
 		}
 		
 		/*
 		 * Load a single measurement directory and add it to FileData.
 		 */
 		private void loadMeasurementData(File dir, boolean eltEnabled) {
	        try {
	        	TestData testData = new TestData(dir.getName());
	        	EpirbFileAdapter osFile = new EpirbFileAdapter(getApplicationContext(), dir);

	        	testData.setFileAdapter(osFile);
	        	testData.load(testData.getStartBurst(), testData.getEndBurst());
	        	fileData.addTestData(testData);
	        } catch (Exception e) {
	    		Log.e(TAG, "Can't read " + dir.getName(), e);
	        }
 		}
 		
	 	/**
	 	 * Returns true as soon as any burst's beacon is an ELT. A measurement with no bursts gives
	 	 * false.
	 	 */
	 	private boolean measurementContainsELT(TestData td) {
			for (int i = 0; i < td.getBurstsSize(); i++) {
				if (td.getBurst(i).getBeacon().isELT()) {
					return true;
				}
			}
	    	return false;
	    	
	    }
 	}

    /**
     * Overwrites the device file with two CRLF-ended lines: the address line and a "serial=" line,
     * for example "serial=0" before the serial is known. Failures are only logged.
     */
    private void saveDeviceData(String deviceAddress, int serial) {
        if (isExternalStorageMounted()) {
            String root = Environment.getExternalStorageDirectory().getPath();
            File dir = new File(root, getString(R.string.beacon_settings_root));
            File file = new File(dir, getString(R.string.beacon_settings_device));

            try {
                BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
                out.write(DEVICE_ADDRESS_TOKEN + deviceAddress + "\r\n");
                out.write("serial=" + serial + "\r\n");
                out.close();
            } catch (Exception e) {
                Log.d(TAG, "saveDeviceData(): failed", e);
            }
        } else {
            Log.e(TAG, "saveDeviceData(): External storage isn't mounted");
        }
    }

    /**
     * If several address lines exist, the last one wins. With no file, no mounted storage, or no
     * address line, it falls back to a paired device offering the serial profile. That device is
     * searched here for Rev 5 modules or before the serial service is bound, and by the serial
     * service otherwise.
     */
    private String readDeviceAddress() {
        String deviceAddress = "";
        if (isExternalStorageMounted()) {
            String root = Environment.getExternalStorageDirectory().getPath();
            File dir = new File(root, getString(R.string.beacon_settings_root));
            File file = new File(dir, getString(R.string.beacon_settings_device));

            try {
                if (file.exists()) {
                	BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                	String line;
                	while ((line = in.readLine()) != null) {
                		if (line.startsWith(DEVICE_ADDRESS_TOKEN)) {
                			deviceAddress = line.substring(DEVICE_ADDRESS_TOKEN.length());
                		}
                	}
                	in.close();
                } else {
                    deviceAddress = "";
                }
            } catch (Exception e) {
                Log.d(TAG, "readDeviceAddress(): failed", e);
            }
        } else {
            Log.e(TAG, "readDeviceAddress(): External storage isn't mounted");
        }
        if (deviceAddress.equals("")) {
            if (RadioService.isRev5Module || mBluetoothService == null) {
                deviceAddress = findSerialDeviceAddress();
            } else {
                deviceAddress = mBluetoothService.findSerialDeviceAddress();
            }
        	Log.d(TAG, "readDeviceAddress(): Found " + deviceAddress + " in paired devices");
        }
        return deviceAddress;
    }

    /**
     * Returns an empty string rather than null when no paired device matches, so callers can test
     * length.
     */
    public String findSerialDeviceAddress() {
        BluetoothDevice device = findSerialDevice();
        if (device == null) {
            return "";
        } else {
            return device.getAddress();
        }
    }

    /**
     * Scans each bonded device's cached UUIDs and skips devices with none cached. If several offer
     * the serial UUID, the last one in the set's iteration order is returned.
     */
    @SuppressLint("MissingPermission")
    private BluetoothDevice findSerialDevice() {
        Set<BluetoothDevice> devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        BluetoothDevice selectedDevice = null;

        Log.d(TAG, "findSerialDevice(): searching " + devices.size() + " devices");
        if (devices.size() > 0) {
            for (BluetoothDevice device : devices) {
                ParcelUuid[] uuids = device.getUuids();
                if (uuids != null) {
                    for (ParcelUuid uuid : uuids) {
                        if (uuid.getUuid().equals(SERIAL_UUID)) {
                            Log.d(TAG, "findSerialDevice(): found " + device.getName() + "(" + device.getAddress() + ")");
                            selectedDevice = device;
                        }
                    }
                }
            }
        }
        return selectedDevice;
    }

    /**
     * The ELT preference, which updateFunctionOptions sets from the radio's model, picks the
     * image.
     */
    private void updateSplashImage() {
		if (PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean(getString(R.string.pref_key_elt_enabled), false)) {
	        // Update the splash screen to the ELT version.
	    	mSplashImageView.setImageResource(R.drawable.wst_splash_elt);
		} else {
	        // Update the splash screen to the BEaCON version.
	    	mSplashImageView.setImageResource(R.drawable.wst_splash_beacon);
		}
    }
    
    /**
     * Stores whether the radio offers ELT and SGB. An ELT change also reloads the measurements,
     * since loading takes the ELT setting: progress drops to 5 and the running task is cancelled
     * so its onCancelled restarts it. If cancel returns false, because the task already finished,
     * a new task is started directly. apply is called before
     * LimitData.setLimitCollectionPreferences.
     */
    private void updateFunctionOptions(boolean elt, boolean sgb) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();

    	// Check to see if the ELT option has changed.
    	if (preferences.getBoolean(this.getString(R.string.pref_key_elt_enabled), false) != elt) {
            Log.d(TAG, "updateELTOption(): ELT enabled has changed to " + elt);
            editor.putBoolean(this.getString(R.string.pref_key_elt_enabled), elt);
            
    		// Change the splash screen to match the option.
            updateSplashImage();

            // Reload the collected data at the loading screen.
            mProgress = PROGRESS_SDCARD;
            if (mPrepTask != null) {
            	if (!mPrepTask.cancel(false)) {
            		Log.d(TAG, "updateFunctionOptions(): Restarting PrepTask");
            		mPrepTask = new PrepTask();
            		mPrepTask.execute();
            	}
            }
    	}

        // Save function option availability
        editor.putBoolean(this.getString(R.string.pref_key_sgb_enabled), sgb);

		editor.apply();
		LimitData.get(this).setLimitCollectionPreferences(this);
    }

	/**
	 * Stores the radio's AIS receive and transmit options, then hands the preferences to LimitData
	 * as updateFunctionOptions does.
	 */
	private void updateAisOption(boolean rx, boolean tx) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putBoolean(this.getString(R.string.pref_key_ais_rx_enabled), rx);
		editor.putBoolean(this.getString(R.string.pref_key_ais_rx_tx_enabled), tx);
		editor.apply();
		LimitData.get(this).setLimitCollectionPreferences(this);
	}
    
    /**
     * Stores whether the radio offers the limit tester, then hands the preferences to LimitData.
     */
    private void updateLimitTesterOption(boolean enabled) {
    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
    			this).edit();
    	editor.putBoolean(this.getString(R.string.pref_key_limit_test_option_enabled),
    			enabled);
    	editor.apply();
    	LimitData.get(this).setLimitCollectionPreferences(this);
    }
    
	/**
	 * Reads the firmware file as two header lines, version then description, followed by Intel HEX
	 * data, and hands the parsed image to the radio service. If a header is missing, the exception
	 * is logged and no update is requested. If the HEX part fails to parse, updateFirmware
	 * receives null. The stream is closed either way.
	 */
	private void updateRadio() {
		InputStream is = null;
		try {
		    is = getFlashStream();
		    getKeyFromStream(VERSION_KEY, is);
		    getKeyFromStream(DESCRIPTION_KEY, is);
		    mRadioService.updateFirmware(this, getFlashData(is));
		} catch (Exception e) {
			Log.e(TAG, "ACTION_RADIO_REVISION: firmware update exception", e);
		}

		if (is != null) {
	    	try { is.close(); } catch (Exception e) { }
		}
		
	}

	/**
	 * Stores the file's version string in preferences with commit, which writes synchronously,
	 * then compares it in hundredths with the radio's revision. Example: "1.01b" loses its
	 * trailing b, becomes 1.01 and then 101, so a radio reporting 100 needs an update. Any
	 * difference counts, a lower file version included. A missing file, a missing key or an
	 * unparsable number gives 0.
	 */
	private boolean radioUpdateNeeded(int revision) {
		// Read from file
		String fileVersion = "0";
		
		InputStream is = null;
		
		try {
		    is = getFlashStream();
		    fileVersion = getKeyFromStream(VERSION_KEY, is);
		} catch (IOException e) {
			// File doesn't exist...
		} catch (ParseException e) {
			// Version key missing...
		}
		
		if (is != null) {
	    	try { is.close(); } catch (Exception e) { }
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(getString(R.string.pref_key_firmware_version), fileVersion);
		editor.commit();

		if (fileVersion.endsWith("b")) {
			// Remove the trailing "b".
			fileVersion = fileVersion.substring(0, fileVersion.length()-1);
		}
		int fileRevision = 0;
		try {
			// Convert to an integer, for example 1.01 becomes 101.
			fileRevision = Math.round(Float.parseFloat(fileVersion) * 100);
		} catch (NumberFormatException e) {
			// Do nothing
		}
		Log.d(TAG, "radioUpdateNeeded(): radio=" + revision + " file=" + fileRevision);

		return revision != fileRevision;
	}
	
    /**
     * A file in the settings folder takes precedence over the copy bundled in the assets.
     */
    private InputStream getFlashStream() throws IOException {
	    try {
			String root = Environment.getExternalStorageDirectory().getPath();
			File dir = new File(root, getString(R.string.beacon_settings_root));
			File file = new File(dir, getString(R.string.beacon_settings_radio_upgrade));
	    	return new FileInputStream(file);
	    } catch (FileNotFoundException e) {
	    	return getAssets().open(getString(R.string.beacon_settings_radio_upgrade));
	    }
    }
    
    /**
     * Consumes exactly one line, so keys must be read in file order; "Version: 1.01b" gives
     * "1.01b". At the end of the stream the line is empty, so a ParseException follows.
     */
    private String getKeyFromStream(String key, InputStream is) throws IOException, ParseException {
	        String line = readLine(is);
	        if (!line.startsWith(key + ":")) {
	            throw new ParseException("Can't find key: " + key, 0);
	        }
	        return line.substring(key.length() + 1).trim();
	}
	
	/**
	 * Reads byte by byte up to CR, LF or the end of the stream, turning each byte into one char.
	 * After a CR one more byte is consumed as the LF of a CRLF pair, so the next read starts on
	 * the following line.
	 */
	private String readLine(InputStream is) throws IOException {
        int b = is.read();
        String text = "";
        while (b != -1 && b != '\n' && b != '\r') {
            text += (char)(b & 0xFF);
            b = is.read();
        }
        if (b == '\r') {
            is.read();
        }
        return text;
	}

	/**
	 * Null input, or any parse or I/O error, gives null.
	 */
	private ProgramData getFlashData(InputStream is) {
		if (is != null) {
	        try {
				return ProgramDataFactory.parse(is, new IntelHexFormat());
	        } catch (ParseException e) {
				Log.e(TAG, "getFlashData(): parse exception", e);
	            return null;
	        } catch (IOException e) {
				Log.e(TAG, "getFlashData(): IO exception", e);
	        	return null;
	        }
		} else {
			return null;
		}
	}

    private boolean isExternalStorageMounted() {
		return (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
    }

    public boolean getIsUpdatingFirmware() {
        return isUpdatingFirmware;
    }

    /**
     * Static so it can be set without an instance. updateComplete clears it.
     */
    public static void setIsUpdatingFirmware(boolean isUpdating) {
        isUpdatingFirmware = isUpdating;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During a firmware update the back key and the two other listed key codes are swallowed
        // with a toast. All other keys pass through.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == 133 || keyCode == 134) && isUpdatingFirmware) {
            Toast.makeText(this, getString(R.string.firmware_updating_toast_message), Toast.LENGTH_LONG).show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onUserLeaveHint() {
        // Leaving during a firmware update marks the relaunch and schedules a one-shot alarm that
        // reopens this activity. isRestartedAfterHome is then read by onCreate and onResume.
        if (isUpdatingFirmware) {
            Toast.makeText(this, getString(R.string.firmware_updating_toast_message), Toast.LENGTH_LONG).show();
            SplashActivity.isRestartedAfterHome = true;

            Intent intent = new Intent(this, getClass());
            PendingIntent pi = PendingIntent.getActivity(this.getApplicationContext(), 105, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager mgr = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME with the current time fires as soon as possible and does not wake
            // the device.
            mgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), pi);
        }

        super.onUserLeaveHint();
    }
}
