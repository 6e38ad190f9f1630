/*
 * Start screen that lets the user open the beacon tester, the GMDSS tester or the common settings.
 * It binds RadioService on creation, and once connected hands the service this activity and
 * initialises it. onResume hands the activity over again, or rebinds on Android O and later if no
 * service is held. onDestroy unbinds and, when this is the task root, shuts the service down; on
 * Android O and later it also clears the limit data. Back at the task root asks for confirmation
 * through an exit dialog.
 */
package com.brarovia.beacontest;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;

import com.brarovia.Gmdss.GmdssHomeActivity;
import com.brarovia.beacontest.databinding.ActivityChooseTesterBinding;
import com.brarovia.radiointerface.RadioService;

public class ChooseTesterActivity extends Activity
{

    ActivityChooseTesterBinding binding;

    RadioService mRadioService;

    Button buttonChooseBeacon;
    Button buttonChooseGmdss;

    Context mContext;
    Activity mActivity;

    /**
     * Casting to RadioService.LocalBinder assumes the service runs in this process.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        public void onServiceConnected (ComponentName className,
                                 IBinder service)
        {
            mRadioService = ((RadioService.LocalBinder)service).getService();
            // The service receives the activity before initialise runs.
            mRadioService.provideMainActivity (mActivity, mRadioService);
            mRadioService.initialise();
        }

        public void onServiceDisconnected (ComponentName className)
        {
            // A null service makes onResume attempt a rebind on Android O and later.
            mRadioService = null;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // On Android P and later, the recents entry gets a blank label, the launcher icon and a
        // white colour.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
            ActivityManager.TaskDescription taskDescription =
                    new ActivityManager.TaskDescription(
                            "" /* label */,
                            R.drawable.ic_launcher /* icon */,
                            Color.WHITE /* primary color */);

            setTaskDescription(taskDescription);
        }
        // Assigned before bindService because the connection callback passes mActivity to the
        // service.
        mActivity = this;
        binding = ActivityChooseTesterBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        getActionBar().setDisplayShowTitleEnabled(false);

        mContext = this;

        Intent bindIntent = new Intent(this, RadioService.class);

        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        buttonChooseBeacon = (Button) findViewById(R.id.choose_tester_button_beacon);
        buttonChooseGmdss = (Button) findViewById(R.id.choose_tester_button_gmdss);

        buttonChooseBeacon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    Intent startIntent = new Intent(mContext, HomeActivity.class);
                    startActivity (startIntent);
            }
        });

        buttonChooseGmdss.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent startIntent = new Intent(mContext, GmdssHomeActivity.class);
                startActivity (startIntent);
            }
        });

        binding.settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent startIntent = new Intent(mContext, CommonSettingsActivity.class);
                startActivity (startIntent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Until the connection callback has run, mRadioService is null, so an early resume on
        // Android O and later issues another bind.
        if (mRadioService != null) {
            mRadioService.provideMainActivity (mActivity, mRadioService);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent bindIntent = new Intent(this, RadioService.class);
                bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // At the root of the task, back shows the exit dialog instead of closing the last screen
        // directly.
        if (this.isTaskRoot()) {
            DialogFragment newFragment = new ExitDialogFragment();
            newFragment.show(getFragmentManager(), null);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The service is shut down only when this activity is the task root; otherwise it is just
        // unbound.
        unbindService(mServiceConnection);

        if (this.isTaskRoot()) {

            if (mRadioService != null) {
                mRadioService.shutDown();
                mRadioService = null;
            }
        }

        // Limit data is cleared only on Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LimitData.get(getApplicationContext()).clearLimitData();
        }
    }

}
