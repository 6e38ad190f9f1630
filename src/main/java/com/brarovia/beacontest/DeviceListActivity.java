package com.brarovia.beacontest;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.radiointerface.BluetoothSerialService;

import java.util.Set;

/**
 * Activity to display the list of paired bluetooth devices.  The user selects one of the devices in the
 * list and the selected device address is returned as a result. The activity returns either RESULT_CANCELED or returns
 * the device address in the intent extra EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity {
    // Return Intent extra
    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    private static final String TAG = "DeviceListActivity";

    private BluetoothSerialService mBluetoothService;
    private ArrayAdapter<String> mDeviceArrayAdapter;
    private boolean mReceiverRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.activity_devicelist);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // This TaskDescription constructor, taking a drawable resource id, needs API 28.
            setTaskDescription(new ActivityManager.TaskDescription("", R.drawable.ic_launcher, Color.WHITE));
        }
        // The default result, so leaving without a selection reports RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);

        Button scanButton = findViewById(R.id.devicelist_scan_button);
        scanButton.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                if (mBluetoothService == null) {
                    return;
                }
                doDiscovery();
                // The scan button stays hidden until the discovery-finished broadcast shows it
                // again.
                v.setVisibility(View.GONE);
            }
        });

        // Initialize array adapter for the paired devices
        mDeviceArrayAdapter = new ArrayAdapter<String>(this, R.layout.devicelist_name);

        // Add the list of paired devices
        ListView pairedListView = findViewById(R.id.devicelist_list);
        pairedListView.setAdapter(mDeviceArrayAdapter);
        pairedListView.setOnItemClickListener(mItemClickListener);

        // The list is filled only after the service connects, in onServiceConnected.
        connectBluetooth();
    }

    // Clean up
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver is registered only once the service connects, so it is tracked separately
        // from the binding.
        if (mBluetoothService != null) {
            mBluetoothService.cancelDiscovery();
            mBluetoothService = null;
        }
        unbindService(mServiceConnection);
        if (mReceiverRegistered) {
            unregisterReceiver(mDiscoveryReceiver);
            mReceiverRegistered = false;
        }
    }

    /*
     * Connect to the BluetoothSerialService.
     */
    private void connectBluetooth() {
        Intent intent = new Intent(this, BluetoothSerialService.class);
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /*
     * Create the connection to the BluetoothSerialService.  Once connected, the discovery receiver is
     * registered and the paired devices are listed.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBluetoothService = ((BluetoothSerialService.LocalBinder) service).getService();
            // Registered only after binding, so discovery broadcasts sent before this are not
            // seen.
            if (!mReceiverRegistered) {
                registerReceiver(mDiscoveryReceiver, getIntentFilter());
                mReceiverRegistered = true;
            }
            addBondedDevices();
            // A placeholder entry is shown when nothing is paired. The item click listener ignores
            // it.
            if (mDeviceArrayAdapter.getCount() == 0) {
                mDeviceArrayAdapter.add(getString(R.string.devicelist_nodevices));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBluetoothService = null;
        }

    };

    /*
     * Retrieve paired devices and add them to the mDeviceArrayAdapter
     */
    private void addBondedDevices() {
        String name;

        Set<BluetoothDevice> pairedDevices = mBluetoothService.getBondedDevices();

        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                name = getDisplayName(device);
                mDeviceArrayAdapter.add(name);
            }
        }
    }

    private boolean isValidDeviceName(BluetoothDevice device) {
        String name = device.getName();
        return name.startsWith("BT200") || name.startsWith("WT12");
    }

    /**
     * Start device discover with the BluetoothAdapter
     */
    private void doDiscovery() {
        Log.d(TAG, "doDiscovery()");

        // Indicate scanning in the title
        setProgressBarIndeterminateVisibility(true);
        setTitle(R.string.devicelist_scanning);
        mBluetoothService.startDiscovery();
    }

    /**
     * The on-click listener for all devices in the ListViews
     */
    private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {

            // Get the device MAC address, which is the text inside the last parentheses in the View
            String info = ((TextView) v).getText().toString();

            if (!info.equals(getString(R.string.devicelist_nodevices))) {
                // The address is the text between the last '(' and the final character, so every
                // entry must end with ')'. Example: "Name(XX)" gives "XX".
                String address = info.substring(info.lastIndexOf('(') + 1, info.length() - 1);

                // Create the result Intent and include the MAC address
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DEVICE_ADDRESS, address);

                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    /*
     * Retrieve the static instance of an IntentFilter with all catchable intents for DeviceListActivity
     */
    private static IntentFilter mIntentFilter = null;
    /**
     * Built once and shared by all instances.
     */
    private static IntentFilter getIntentFilter() {
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();

            mIntentFilter.addAction(BluetoothSerialService.ACTION_DEVICE_FOUND);
            mIntentFilter.addAction(BluetoothSerialService.ACTION_DISCOVERY_STARTED);
            mIntentFilter.addAction(BluetoothSerialService.ACTION_DISCOVERY_FINISHED);
        }

        return (mIntentFilter);
    }

    /*
     * The BroadcastReceiver that listens for discovered devices and changes the title when
     * discovery is finished.
     */
    private final BroadcastReceiver mDiscoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothSerialService.ACTION_DEVICE_FOUND.equals(action)) {
                // The service supplies the found device under the "device" extra.
                BluetoothDevice device = intent.getParcelableExtra("device");

                // Bonded devices are already listed by addBondedDevices, so skipping them avoids
                // duplicates.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    return;		//device is already in the list -- discard the event
                }

                String deviceName = getDisplayName(device);
                String noDevices = getString(R.string.devicelist_nodevices);

                // The placeholder is removed only when it is the sole entry.
                if (mDeviceArrayAdapter.getCount() == 1 && mDeviceArrayAdapter.getItem(0).equals(noDevices)) {
                    mDeviceArrayAdapter.remove(noDevices);
                }
                Log.d(TAG, "onReceive(): adding "+deviceName );
                // This entry has a space before "(", unlike getDisplayName. Address extraction
                // still works because it uses the last '('.
                mDeviceArrayAdapter.add(device.getName() + " (" + device.getAddress() + ")");
            } else if (BluetoothSerialService.ACTION_DISCOVERY_FINISHED.equals(action)) {
                setProgressBarIndeterminateVisibility(false);
                setTitle(R.string.devicelist_label);
                findViewById(R.id.devicelist_scan_button).setVisibility(View.VISIBLE);
                Log.d(TAG, "onReceive(): Discovery finished");
            } else if (BluetoothSerialService.ACTION_DISCOVERY_STARTED.equals(action)) {
                // Each new discovery rebuilds the list from the bonded devices, dropping earlier
                // found entries.
                mDeviceArrayAdapter.clear();
                addBondedDevices();
                if (mDeviceArrayAdapter.getCount() == 0) {
                    mDeviceArrayAdapter.add(getString(R.string.devicelist_nodevices));
                }
                Log.d(TAG, "onReceive(): Discovery started");
            }
        }
    };

    /*
     * Build a String that contains the device name and hardware address of the given device
     */
    private String getDisplayName(BluetoothDevice device) {
        // Format "name(address)", which the item click listener parses back.
        return device.getName() + "(" + device.getAddress() + ")";
    }
}
