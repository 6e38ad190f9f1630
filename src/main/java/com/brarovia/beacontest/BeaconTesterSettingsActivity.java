/*
 * Shows the beacon tester settings fragment and binds to RadioService so the service can be given
 * this activity. onCreate sets the layout, title and task icon, places the fragment, then binds;
 * the service arrives later in onServiceConnected. Each time the service is known, on connection
 * and on later resumes, provideMainActivity receives this activity and the service. onDestroy
 * unbinds only if the bind request was accepted.
 */
package com.brarovia.beacontest;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.DatePicker;

import com.brarovia.radiointerface.ModelNumber;
import com.brarovia.radiointerface.RadioService;

public class BeaconTesterSettingsActivity extends Activity implements
        CommonSettingsFragment.OnSettingsChangedListener,
        DatePickerDialog.OnDateSetListener{

    private static final String TAG = "SettingsActivity";
    /**
     * Assigned in onCreate before binding, so the connection callback, which runs later, always
     * has an activity to pass to the service.
     */
    private Activity mActivity;

    private RadioService mRadioService;
    private BeaconTesterSettingsFragment mSettingsFragment;
    private boolean mBound;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName component, IBinder service) {
            mRadioService = ((RadioService.LocalBinder) service).getService();
            mRadioService.provideMainActivity(mActivity,mRadioService);
        }

        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared so that onResume stops handing this activity to a service that is gone.
            mRadioService = null;
        }
    };

    /**
     * These interface callbacks have empty bodies, so model, serial, upgrade code and date changes
     * have no effect in this activity.
     */
    public void onModelNumberChanged(ModelNumber model) {
    }

    public void onSerialNumberChanged(String serial) {
    }

    public void onUpgradeCodeChanged(String code) {
    }

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the bind has normally not delivered the service yet, so
        // onServiceConnected does the handoff instead.
        if (mRadioService != null)
            mRadioService.provideMainActivity(mActivity,mRadioService);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        setContentView(R.layout.common_activity_settings);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setTaskDescription(
                    new ActivityManager.TaskDescription("", R.drawable.ic_launcher, Color.WHITE));
        }

        android.app.ActionBar ab = getActionBar();
        ab.setTitle(getString(R.string.pref_beacon_tester_settings));
        ab.setDisplayShowTitleEnabled(true);

        mSettingsFragment = new BeaconTesterSettingsFragment();
        getFragmentManager().beginTransaction().replace(R.id.settings_container,
                mSettingsFragment).commit();

        connectServices();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds whenever the bind request succeeded, even if the service was never delivered.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }

    }

    private void connectServices() {
        // bind to the radio service
        Intent radioService = new Intent(this, RadioService.class);
        // BIND_AUTO_CREATE creates the service if needed; the returned flag says whether the bind
        // request was accepted.
        mBound = bindService(radioService, mServiceConnection, Context.BIND_AUTO_CREATE);
    }
}
