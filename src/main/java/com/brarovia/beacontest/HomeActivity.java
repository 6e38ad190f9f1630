/*
 * Runs the home screen, where the RadioService binding and a broadcast receiver together decide
 * whether a beacon test may start. The service connection hands the activity to the service and
 * initialises it. The receiver follows the Bluetooth link to enable or disable the beacon button.
 * Once a ping's echoed result code arrives with the radio marked present, it calls
 * showProgressActivity(true), which checks the battery before starting ProgressActivity.
 * onActivityResult clears the loading flag, and onDestroy unbinds, unregisters and stops the
 * service only when this activity is the task root.
 */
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
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.brarovia.Gmdss.Wifi.WifiPilotPlug;
import com.brarovia.radiointerface.BluetoothSerialService;
import com.brarovia.radiointerface.RadioService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

//=============================================================================
//                     ACTIVITY: HomeActivity
//-----------------------------------------------------------------------------
//
// Home screen: binds the radio service and starts the beacon test, file and
// settings activities.
//
//
@SuppressWarnings("AccessStaticViaInstance")
public class HomeActivity extends Activity
{

    WifiPilotPlug mWifiPilotPlug;

    private Activity mActivity;
    /**
     * Request code for ProgressActivity; onActivityResult matches it to release the loading flag.
     */
    private static final int PROGRESS_ACTIVITY_RESULT = 87839;
    /**
     * Sent to the service by sendResultCode and expected back in an ACTION_RESULT_CODE broadcast,
     * which marks the end of a ping.
     */
    private static final int RESULT_PING_COMPLETE = 12323;
    private static Button beaconButton;
    private Button intExtButton;
    private RadioService mRadioService;
    /**
     * Battery voltage in millivolts that must be exceeded to start a test: 3401 passes, while 3400
     * shows the low-battery dialog.
     */
    private static final int LOW_BATTERY_THRESHOLD = 3400;
    private boolean loadingProgressActivity = false;
    /**
     * Cleared before each ping and set by ACTION_RADIO_PRESENT; both the result-code handler and
     * the timeout read it.
     */
    private boolean radioConfirmedConnected = false;
    /**
     * Tracks which 10 MHz source testSelectIntExt selected last.
     */
    private boolean isInternal = true;

    private final ServiceConnection mServiceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder)
        {
            mRadioService = ((RadioService.LocalBinder) iBinder).getService();

            // mActivity is passed rather than this, since inside the anonymous connection this
            // refers to the connection object.
            mRadioService.provideMainActivity(mActivity, mRadioService);
            mRadioService.initialise();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName)
        {
            // Cleared so that the null checks in onResume and showProgressActivity treat the
            // service as gone; onResume then binds again on Android O and later.
            mRadioService = null;
        }
    };

    private final BroadcastReceiver mRadioReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            switch (intent.getAction())
            {
                // While the link is down, the button is disabled and relabelled so a test cannot
                // be started.
                case BluetoothSerialService.ACTION_DEVICE_DISCONNECTED:
                    beaconButton.setEnabled(false);
                    beaconButton.setText("Connecting...");
                    break;

                case BluetoothSerialService.ACTION_DEVICE_CONNECTED:
                    beaconButton.setEnabled(true);
                    beaconButton.setText("Beacon Test");
                    break;

                case RadioService.ACTION_RADIO_PRESENT:
                    radioConfirmedConnected = true;
                    break;

                case RadioService.ACTION_RADIO_LOGGING_TEST:
                    Bundle receiveMessage = intent.getExtras();
                    String data = receiveMessage.getString("data");
                    Log.d("BLE", "Logging Test : " + data);
                    break;

                case RadioService.ACTION_RESULT_CODE:
                    Bundle bundle = intent.getExtras();
                    int resultCode = bundle.getInt("resultCode");

                    // Both conditions are needed: a result code that arrives without a prior
                    // presence broadcast, or any other code, leaves the outcome to the timeout.
                    if (radioConfirmedConnected && resultCode == RESULT_PING_COMPLETE)
                    {
                        showProgressActivity(radioConfirmedConnected);
                    }
                    break;

            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mActivity = this;

        setContentView(R.layout.activity_home);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            setTaskDescription(new ActivityManager.TaskDescription("",R.drawable.ic_launcher, Color.WHITE));
        }

        getActionBar().setDisplayShowTitleEnabled(false);

        HomeFragment homeFragment = new HomeFragment();

        Bundle args = new Bundle();

        args.putBoolean("HomeFragment.AIS_ENABLED", false);

        homeFragment.setArguments(args);

        // Set up the fragment content area
        getFragmentManager().beginTransaction().replace(R.id.home_settings_container, homeFragment).commit();

        Intent gattServiceIntent = new Intent(this, RadioService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the binding is released in
        // onDestroy.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothSerialService.ACTION_DEVICE_CONNECTED);
        filter.addAction(BluetoothSerialService.ACTION_DEVICE_DISCONNECTED);
        filter.addAction(RadioService.ACTION_RADIO_PRESENT);
        filter.addAction(RadioService.ACTION_RESULT_CODE);
        filter.addAction(RadioService.ACTION_RADIO_LOGGING_TEST);
        filter.addAction(RadioService.ACTION_RADIO_MOVE_READ_CLOCK);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(mRadioReceiver, filter);

        beaconButton = findViewById(R.id.gmdss_add_new_test_button);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) beaconButton.getLayoutParams();

        // With weight 0, the button keeps its own size instead of taking a share of the
        // LinearLayout's spare space.
        layoutParams.weight = 0;

        beaconButton.setLayoutParams(layoutParams);

        // Without mounted external storage, the user is told and the button is disabled until a
        // device-connected broadcast enables it again.
        if (!isExternalStorageMounted())
        {
            StatusDialogFragment dialog = new StatusDialogFragment();

            dialog.setMessage(R.string.home_status_sd_not_mounted);
            dialog.show(getFragmentManager(), "StatusDialogFragment");

            beaconButton.setEnabled(false);
        }

        radioConfirmedConnected = false;
    }

    public void onResume()
    {
        super.onResume();

        // When the service is already bound, this activity is handed to it again as the current
        // one; otherwise, on Android O and later, a new bind is requested.
        if (mRadioService != null)
        {
            mRadioService.provideMainActivity(this, mRadioService);
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                Intent gattServiceIntent = new Intent(this, RadioService.class);
                bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
            }
        }
    }

    public void onDestroy()
    {
        super.onDestroy();

        unbindService(mServiceConnection);

        unregisterReceiver(mRadioReceiver);

        // Only the task root shuts the service down, so a HomeActivity that is not the task root
        // unbinds but leaves the service running.
        if (isTaskRoot())
        {
            if (mRadioService != null)
            {
                mRadioService.shutDown();
                mRadioService = null;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            LimitData.get(getApplicationContext()).clearLimitData();
        }
    }

    public void onBackPressed()
    {
        // As the task root, ask the user to confirm exiting instead of just finishing.

        if (isTaskRoot())
        {
            ExitDialogFragment dialog = new ExitDialogFragment();

            dialog.show(getFragmentManager(), null);
        }
        else
        {
            super.onBackPressed();
        }
    }

    public void showSettingsActivity(View view)
    {
        Intent settingsActivityIntent = new Intent(HomeActivity.this, CommonSettingsActivity.class);

        startActivity(settingsActivityIntent);
    }

    /**
     * The loadingProgressActivity flag ignores repeat taps until the progress activity returns or
     * a dialog is shown. The flag is cleared and a ping is sent, and the receiver sets
     * radioConfirmedConnected when the radio answers. If no answer arrives within 2 s, the
     * scheduled task reports the radio as disconnected. A tap before the service is connected is
     * ignored.
     */
    public void showProgressActivity(View view)
    {
        if (!loadingProgressActivity && mRadioService != null)
        {
            loadingProgressActivity = true;
            radioConfirmedConnected = false;

            // The ping comes before the result-code request, and the receiver acts on the echoed
            // code only if the presence broadcast has already set the flag.
            mRadioService.checkConnection();
            mRadioService.sendResultCode(RESULT_PING_COMPLETE);

            // A fresh one-thread scheduler per tap carries only the timeout task.
            ScheduledExecutorService worker =
                    Executors.newScheduledThreadPool(1);

            // The check runs on the main thread, as the receiver that sets the flags does.
            Runnable task = () -> runOnUiThread(() -> {
                // If the radio answered, the result-code path has already moved on, so the timeout
                // does nothing.
                if (!radioConfirmedConnected)
                {
                    showProgressActivity(false);
                }
            });

            // The shutdown below does not cancel the pending task: a ScheduledThreadPoolExecutor
            // by default still runs delayed tasks queued before shutdown, and its thread ends
            // after that.
            int delay = 2; // in seconds
            // Schedule the task to run after the delay
            worker.schedule(task, delay, TimeUnit.SECONDS);

            // Shutdown the executor service after the task is done
            worker.shutdown();
        }
    }

    public void showProgressActivity(boolean connected)
    {
        int batteryVoltage = getBatteryVoltage();

        // Each dialog branch clears loadingProgressActivity so the next tap can retry; the success
        // branch leaves it set until onActivityResult.
        if (!connected)
        {
            StatusDialogFragment dialog = new StatusDialogFragment();

            dialog.setTitle(R.string.home_status_radio_disconnected_title);
            dialog.setMessage(getString(R.string.home_status_radio_disconnected));
            dialog.show(getFragmentManager(), "StatusDialogFragment");

            loadingProgressActivity = false;
        }
        else
        {
            if (batteryVoltage > LOW_BATTERY_THRESHOLD)// Make sure first that the battery level is high enough
            {
                Intent progressActivityIntent = new Intent(HomeActivity.this, ProgressActivity.class);
                startActivityForResult(progressActivityIntent, PROGRESS_ACTIVITY_RESULT);
            }
            else
            {
                StatusDialogFragment dialog = new StatusDialogFragment();

                dialog.setTitle(R.string.home_status_low_battery_title);
                // The measured millivolts fill the message's format placeholder, so a reading of
                // 3350 shows 3350 in the dialog.
                dialog.setMessage(String.format(getString(R.string.home_status_low_battery), batteryVoltage));
                dialog.show(getFragmentManager(), "StatusDialogFragment");

                loadingProgressActivity = false;
            }
        }
    }

    public void testSelectIntExt(View view)
    {
        // isInternal starts true, so the first tap selects the external 10 MHz reference and the
        // next tap returns to internal; a connection check follows each switch.
        if (isInternal)
        {
            mRadioService.selectExternal10MHz();
        }
        else
        {
            mRadioService.selectInternal10MHz();
        }

        isInternal = !isInternal;

        mRadioService.checkConnection();
    }

    public void changeToInternalColor()
    {
        intExtButton.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.yellow));
    }

    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case PROGRESS_ACTIVITY_RESULT:
                // Any return from ProgressActivity re-enables the beacon flow, whatever its result
                // code.
                loadingProgressActivity = false;
                break;
        }
    }

    public void showFileActivity(View view)
    {
        Intent intent = new Intent(this, FileActivity.class);

        startActivity(intent);
    }

    private boolean isExternalStorageMounted()
    {
        // True only for MEDIA_MOUNTED; a read-only mount counts as not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private int getBatteryVoltage()
    {
        // Battery voltage in millivolts from the sticky ACTION_BATTERY_CHANGED broadcast, 0 if absent.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        return batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
    }
}
