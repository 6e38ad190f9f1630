/*
 * Runs a bound Android service that finds, bonds with and connects to a Bluetooth serial device,
 * hands socket work to a BluetoothSocketThread, and reports progress as broadcasts built from the
 * ACTION_ and EXTRA_ constants. connect or reconnect sets CONNECTING. The socket thread's
 * onConnection then sets CONNECTED, or on a first failure turns the adapter off and sets
 * RETRY_CONNECTING, which the adapter-state receiver turns into a new attempt once the adapter is
 * back on. A failure in any other state ends in ERROR. A wake lock taken in startConnecting and a
 * repeating timeout on the main-thread handler cover each attempt.
 */
package com.brarovia.radiointerface;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Implements BluetoothSocketThread.Callback; connectDevice passes this service as the callback of
 * each socket thread it creates.
 */
public class BluetoothSerialService extends Service implements BluetoothSocketThread.Callback {

    private static final String TAG = "BluetoothSerialService";

    /**
     * DEVICE_FOUND carries the device under EXTRA_DEVICE, CONNECTED and CONNECTION_FAILURE carry
     * the address under EXTRA_DEVICE_ADDRESS, and DATA_AVAILABLE carries the bytes under
     * EXTRA_DATA. DISCONNECTED and the two discovery actions carry no extras.
     */
    public static final String ACTION_DEVICE_FOUND = "com.brarovia.RadioInterface.BluetoothSerialService.ACTION_DEVICE_FOUND";
    public static final String ACTION_DEVICE_CONNECTED = "com.brarovia.RadioInterface.BluetoothSerialService.ACTION_DEVICE_CONNECTED";
    public static final String ACTION_DEVICE_CONNECTION_FAILURE =
            "com.brarovia.RadioInterface.BluetoothSerialService.ACTION_DEVICE_CONNECTION_FAILURE";
    public static final String ACTION_DEVICE_DISCONNECTED = "com.brarovia.RadioInterface.BluetoothSerialService.ACTION_DEVICE_DISCONNECTED";
    public static final String ACTION_DISCOVERY_STARTED = "com.brarovia.RadioInterface.BluetoothSerialService.ACTION_DISCOVERY_STARTED";
    public static final String ACTION_DISCOVERY_FINISHED = "com.brarovia.RadioInterface.BluetoothSerialService.ACTION_DISCOVERY_FINISHED";

    public static final String ACTION_DATA_AVAILABLE = "com.brarovia.RadioInterface.BluetoothSerialService.ACTION_DATA_AVAILABLE";

    public static final String EXTRA_DEVICE = "device";
    public static final String EXTRA_DEVICE_ADDRESS = "deviceAddress";
    public static final String EXTRA_DATA = "data";

    /**
     * 120 * 1000 ms is two minutes, counted from each start and then from each previous firing.
     */
    private static final int CONNECTION_TIMEOUT = 120 * 1000; // milliseconds

    private final IBinder mBinder = new LocalBinder();
    /**
     * Acquired in startConnecting and released on a connection result, a failed connectDevice, a
     * failed bond, or disconnect.
     */
    private PowerManager.WakeLock mConnectLock;
    /**
     * Set when startDiscovery runs with the adapter off. The receiver's STATE_ON branch then
     * starts discovery, unless a connection attempt is pending.
     */
    private boolean mStartDiscoveryWhenEnabled;

    /**
     * Same-process clients call getService on the binder returned by onBind, then call this
     * service's methods directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothSerialService getService() {
            return BluetoothSerialService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * RETRY_CONNECTING differs from CONNECTING only in onConnection: a failure while in it ends in
     * ERROR instead of another adapter restart.
     */
    public enum ConnectionState {
        DISCONNECTED,
        CONNECTING,
        RETRY_CONNECTING, // Same as CONNECTING, after a failed attempt turned Bluetooth off to retry
        CONNECTED,
        ERROR
    }
    private ConnectionState mConnectionState;
    private Handler mHandler;
    private BluetoothDevice mDevice;
    /**
     * Last address tried. disconnect does not clear it, so reconnect reuses it, and the bond
     * receiver acts only on a device with this address.
     */
    private String mDeviceAddress;
    /**
     * Matched against the service UUIDs a bonded device reports, in findSerialDevice and
     * isSerialDevice.
     */
    public static final UUID SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * At most one socket thread is kept; connectDevice quits any existing one before replacing it.
     */
    private BluetoothSocketThread mSocketThread;

    @Override
    public void onCreate() {
        Log.d(TAG, "Service created");
        mConnectionState = ConnectionState.DISCONNECTED;
        mSocketThread = null;
        // A Handler built with no arguments binds to the looper of the thread running onCreate,
        // the main thread, so the timeout runnable runs there.
        mHandler = new Handler();

        PowerManager pM = (PowerManager)getSystemService(POWER_SERVICE);
        mConnectLock = pM.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLockTag;");

        // Registered for the life of the service and unregistered in onDestroy.
        registerReceiver(mBluetoothReceiver, getIntentFilter());
    }

    @Override
    public void onDestroy() {
        // Tears down the timeout, socket thread and wake lock before the receiver is removed.
        disconnect();
        unregisterReceiver(mBluetoothReceiver);
    }

    @Override
    public void onWrite(boolean w) {
        // We don't use write callbacks
    }

    @Override
    public void onRead(byte[] data) {
        // Each chunk the socket thread reads is rebroadcast as received, with no framing or
        // buffering here.
        Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        intent.putExtra(EXTRA_DATA, data);
        sendBroadcast(intent);
    }

    /**
     * Get the current connection state
     * @return Current connection state
     */
    public ConnectionState getConnectionState() {
        return mConnectionState;
    }

    /**
     * Disconnect and stop the serial service
     */
    public void disconnect() {
        Log.d(TAG, "disconnect()");
        // Cancel first, so a pending timeout neither fires nor reposts itself after teardown.
        mConnectTimeout.cancel();
        if (mSocketThread != null) {
            mSocketThread.quitSafely();
            mSocketThread = null;
        }
        if (mConnectLock.isHeld()) mConnectLock.release();
        mConnectionState = ConnectionState.DISCONNECTED;
        sendBroadcast(new Intent(ACTION_DEVICE_DISCONNECTED));
        // stopSelf ends the started form of the service; while clients stay bound, Android keeps
        // it alive.
        stopSelf();
    }

    /**
     * Connect to a bonded serial device
     * @return True if Bluetooth is enabled and a device was found
     */
    public boolean connect() {
        // Starts only from DISCONNECTED or ERROR, so a call during CONNECTING, RETRY_CONNECTING or
        // CONNECTED returns false without side effects.
        if (mConnectionState != ConnectionState.DISCONNECTED &&
                mConnectionState != ConnectionState.ERROR)
            return false;

        Log.d(TAG, "connect(): connecting to serial device");

        // enableBluetooth returns true once an enable request is accepted, while the adapter may
        // still be turning on. In that case connectDevice sees a state other than STATE_ON, and
        // this method returns false.
        if (!enableBluetooth(true))
            return false;

        // Takes the last bonded device that advertises SERIAL_UUID. When none is found,
        // mDeviceAddress keeps its old value, connectDevice gets null, and the state falls back to
        // DISCONNECTED.
        mDevice = findSerialDevice();
        if (mDevice != null) mDeviceAddress = mDevice.getAddress();
        if (connectDevice(mDevice)) {
            mConnectionState = ConnectionState.CONNECTING;
        } else {
            mConnectionState = ConnectionState.DISCONNECTED;
        }
        Log.d(TAG, "connect(): finished");
        // True only when connectDevice started an attempt.
        return mConnectionState == ConnectionState.CONNECTING;
    }

    /**
     * Connect to supplied device address
     * @param deviceAddress the address of the bluetooth device
     * @return True if the device address is valid and Bluetooth is enabled or being enabled
     */
    public boolean connect(String deviceAddress) {
        // Unlike connect(), this accepts RETRY_CONNECTING, ERROR and DISCONNECTED, which lets the
        // receiver's retry path come back through reconnect.
        if (mConnectionState == ConnectionState.CONNECTED) {
            Log.d(TAG, "connect(): already connected to " + mDeviceAddress);
            return false;
        } else if (mConnectionState == ConnectionState.CONNECTING) {
            Log.d(TAG, "connect(): already connecting to " + mDeviceAddress);
            return false;
        }
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress rejects null and anything not in upper-case colon-separated hex
        // form, so an unset mDeviceAddress makes reconnect return false here.
        if (!BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
            return false;
        }

        if (!enableBluetooth(true))
            return false;

        // If the adapter is already on, connecting begins now. Otherwise only the address is
        // stored, and the receiver's STATE_ON branch calls startConnecting when the adapter comes
        // up.
        if (btAdapter.isEnabled()) {
            startConnecting(deviceAddress);
        } else {
            mDeviceAddress = deviceAddress;
        }

        // RETRY_CONNECTING is kept so that a failure on this attempt becomes final in
        // onConnection.
        if (mConnectionState != ConnectionState.RETRY_CONNECTING)
            mConnectionState = ConnectionState.CONNECTING;
        return true;
    }

    /**
     * Acquires the wake lock, then either connects a bonded device or requests bonding. When
     * bonding, the receiver's BOND_STATE_CHANGED branch calls connectDevice once the bond
     * completes.
     */
    private void startConnecting(String deviceAddress) {
        mDevice = BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(deviceAddress);
        if (mDevice != null) {
            mConnectLock.acquire();
            mDeviceAddress = deviceAddress;
            // Unbonded devices are bonded first; connecting follows on BOND_STATE_CHANGED
            if (mDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                if (connectDevice(mDevice)) {
                    mDeviceAddress = deviceAddress;
                } else {
                    Log.d(TAG, "startConnecting(): failed");
                    if (mConnectLock.isHeld()) mConnectLock.release();
                }
            } else {
                Log.d(TAG, "startConnecting(): bonding " + mDevice.getAddress());
                mDevice.createBond();
                Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates for 200 ms when the bond request is made.
                v.vibrate(200);
            }

        } else {
            Log.d(TAG, "startConnecting(): device " + deviceAddress + " returned null");
        }
    }

    /**
     * Reconnect this service to the last known device address
     * @return True if Bluetooth is enabled and a device address is known
     */
    public boolean reconnect() {
        // Uses the stored address. If none was ever set, the address check in connect(String)
        // fails and this returns false.
        return connect(mDeviceAddress);
    }

    /**
     * Returns the result of the enable or disable request when the adapter has to change. Returns
     * true when it is already in, or moving toward, the requested state. Example: enable=true
     * during STATE_TURNING_ON returns true without a request.
     */
    public boolean enableBluetooth(boolean enable) {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        if (btAdapter == null) {
            Log.e(TAG, "enableBluetooth(): This device doesn't have a Bluetooth adapter");
            return false;
        }

        int state = btAdapter.getState();

        if (enable && (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF)) {
            Log.d(TAG, "enableBluetooth(): enabling Bluetooth");
            return btAdapter.enable();
        } else if (!enable && (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON)) {
            Log.d(TAG, "enableBluetooth(): disabling Bluetooth");
            return btAdapter.disable();
        }

        return true;
    }

    /**
     * Used only to make the adapter-state log line readable.
     */
    private String decodeAdapterState(int state) {
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                return "STATE_ON";
            case BluetoothAdapter.STATE_OFF:
                return "STATE_OFF";
            case BluetoothAdapter.STATE_TURNING_ON:
                return "STATE_TURNING_ON";
            case BluetoothAdapter.STATE_TURNING_OFF:
                return "STATE_TURNING_OFF";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Returns the last match in the bonded set's iteration order, or null when no bonded device
     * advertises SERIAL_UUID. getUuids can return null when a device's services are not cached, so
     * such devices are skipped.
     */
    private BluetoothDevice findSerialDevice() {
        BluetoothDevice result = null;
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
        Log.d(TAG, "findSerialDevice(): searching " + pairedDevices.size() + " devices");

        if (pairedDevices.size() > 0) {
            // Keep the last bonded device that offers the serial port UUID
            for (BluetoothDevice device : pairedDevices) {
                ParcelUuid[] deviceUuids = device.getUuids();
                if (deviceUuids == null) {
                    continue;
                }

                for (ParcelUuid uuid : deviceUuids) {
                    if (uuid.getUuid().equals(SERIAL_UUID)) {
                        result = device;
                        Log.d(TAG, "findSerialDevice(): found " + device.getName() + "(" + device.getAddress() + ")");
                    }
                }
            }
        }

        return result;
    }

    public String findSerialDeviceAddress() {
        BluetoothDevice device = findSerialDevice();
        // An empty string, not null, when no serial device is bonded.
        return device == null ? "" : device.getAddress();
    }

    /**
     * Needs the adapter fully in STATE_ON and a non-null device. Starts a fresh socket thread,
     * asks it to connect, then arms the timeout. Returns true once the attempt is started, not
     * when it succeeds.
     */
    private boolean connectDevice(BluetoothDevice device) {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter.getState() == BluetoothAdapter.STATE_ON && device != null) {
            Log.d(TAG, "connectDevice(): connecting " + device.getAddress());

            btAdapter.cancelDiscovery();
            if (mSocketThread != null) mSocketThread.quitSafely();
            mSocketThread = new BluetoothSocketThread("BluetoothSocketThread", this, this);
            mSocketThread.start();
            mSocketThread.prepareHandler();
            mSocketThread.connect(device);
            mConnectTimeout.start();
            return true;

        } else {
            Log.d(TAG, "connectDevice(): Bluetooth is off or device is null");
            return false;
        }
    }

    @Override
    public void onConnection(boolean connected) {
        mConnectTimeout.cancel();
        if (connected) {
            mConnectionState = ConnectionState.CONNECTED;
            Log.d(TAG, "onConnection(): Connected to " + mDevice.getAddress());
            Intent intent = new Intent(ACTION_DEVICE_CONNECTED);
            intent.putExtra(EXTRA_DEVICE_ADDRESS, mDevice.getAddress());
            sendBroadcast(intent);
        } else {
            if (mConnectionState == ConnectionState.CONNECTING) {
                enableBluetooth(false);
                mConnectionState = ConnectionState.RETRY_CONNECTING;
            } else {
                mConnectionState = ConnectionState.ERROR;
                if (mSocketThread != null) {
                    mSocketThread.quitSafely();
                    mSocketThread = null;
                }
                Log.d(TAG, "onConnection(): Unable to connect to " + mDevice.getAddress());
                Intent intent = new Intent(ACTION_DEVICE_CONNECTION_FAILURE);
                intent.putExtra(EXTRA_DEVICE_ADDRESS, mDevice.getAddress());
                sendBroadcast(intent);

                Toast.makeText(getApplicationContext(), "Unable to connect to radio. Please restart App", Toast.LENGTH_LONG).show();

            }
        }

        if (mConnectLock.isHeld()) mConnectLock.release();
    }

    /**
     * Every {@code CONNECTION_TIMEOUT} milliseconds until cancelled, tells the socket thread
     * to disconnect.
     */
    private final ConnectionTimeoutRunnable mConnectTimeout = new ConnectionTimeoutRunnable();
    /**
     * The stop flag guards the repost in run. cancel sets it and removes pending posts; start
     * clears it and posts once. So after start, the runnable fires every two minutes until
     * cancelled, which onConnection and disconnect do.
     */
    private class ConnectionTimeoutRunnable implements Runnable {
        private boolean stop;
        @Override
        public void run() {
            if (mSocketThread != null) {
                Log.d(TAG, "Connection timeout, interrupting BluetoothSocket thread");
                // Only the socket thread is told to disconnect here; the connection state is left
                // for onConnection or disconnect to change.
                mSocketThread.doDisconnect();
            } else {
                Log.d(TAG, "Connection timeout, socket thread is null");
            }

            if (!stop) mHandler.postDelayed(this, CONNECTION_TIMEOUT);
        }

        public void cancel() {
            stop = true;
            mHandler.removeCallbacks(this);
        }

        public void start() {
            stop = false;
            mHandler.postDelayed(this, CONNECTION_TIMEOUT);
        }
    }

    /**
     * Attempts to write <code>data</code> to the device connected via BluetoothSocket
     * @param data byte[] to be written to the connection
     * @return Always true
     */
    public boolean write(byte[] data) {
        // Data is dropped when no socket thread exists, for example before any connect or after
        // disconnect.
        if (mSocketThread != null) {
            mSocketThread.write(data);
        }
        return true;
    }

    /**
     * Keeps bonded devices that advertise SERIAL_UUID and whose name starts with BT200 or WT12.
     * Returns an empty set when none match.
     */
    public Set<BluetoothDevice> getBondedDevices() {
         Set<BluetoothDevice> devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
         Set<BluetoothDevice> result = new HashSet<>();

        if (devices.size() > 0) {
            for (BluetoothDevice device : devices) {
                if (isSerialDevice(device) && isValidDeviceName(device.getName()))
                    result.add(device);
            }
        }

        return result;
    }

    /**
     * With the adapter on, a discovery already running is cancelled and restarted. With it off,
     * the request is deferred through mStartDiscoveryWhenEnabled, and nothing here enables the
     * adapter.
     */
    public void startDiscovery() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter.isEnabled()) {
            mStartDiscoveryWhenEnabled = false;
            if (btAdapter.isDiscovering())
                btAdapter.cancelDiscovery();

            btAdapter.startDiscovery();
            Log.d(TAG, "startDiscovery(): started");
        } else {
            mStartDiscoveryWhenEnabled = true;
            Log.d(TAG, "startDiscovery(): waiting for adapter");
        }
    }

    public void cancelDiscovery() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        btAdapter.cancelDiscovery();
    }

    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Queries the adapter's live state instead of reading the state extra from the
                // intent.
                int state = BluetoothAdapter.getDefaultAdapter().getState();
                Log.d(TAG, "ACTION_STATE_CHANGED: adapter state is " + decodeAdapterState(state));
                // On STATE_ON the order of preference is a pending connection, then deferred
                // discovery, then a resume request; only the first that applies runs.
                if (state == BluetoothAdapter.STATE_ON) {
                    if ((mConnectionState == ConnectionState.CONNECTING ||
                            mConnectionState == ConnectionState.RETRY_CONNECTING)
                            && mDeviceAddress != null) {
                        Log.d(TAG, "ACTION_STATE_CHANGED: connecting to " + mDeviceAddress);
                        startConnecting(mDeviceAddress);
                    } else if (mStartDiscoveryWhenEnabled) {
                        Log.d(TAG, "ACTION_STATE_CHANGED: startDiscovery");
                        startDiscovery();
                    } else if (resuming) {
                        Log.d(TAG, "ACTION_STATE_CHANGED: resume connect");
                        // Cleared before reconnect, so one resume request causes at most one
                        // reconnect.
                        resuming = false;
                        reconnect();
                    }
                } else if (state == BluetoothAdapter.STATE_OFF && mConnectionState == ConnectionState.RETRY_CONNECTING) {
                    // Adapter is off; reconnecting turns it back on
                    Log.d(TAG, "ACTION_STATE_CHANGED: reconnect");
                    reconnect();
                }
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d(TAG, "ACTION_FOUND: " + device.getName());
                // Forwards only devices whose name starts with BT200 or WT12; a found device is
                // not checked for SERIAL_UUID here.
                if (isValidDeviceName(device.getName())) {
                    Intent foundIntent = new Intent(ACTION_DEVICE_FOUND);
                    foundIntent.putExtra(EXTRA_DEVICE, device);
                    sendBroadcast(foundIntent);
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int bondState = device.getBondState();
                // Only the device being connected is acted on. A failed bond ends the attempt in
                // ERROR.
                if (bondState == BluetoothDevice.BOND_BONDED && device.getAddress().equals(mDeviceAddress)) {
                    // Finishes the attempt that startConnecting deferred while bonding.
                    connectDevice(device);
                } else if (bondState == BluetoothDevice.BOND_NONE && device.getAddress().equals(mDeviceAddress)
                        && intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR)
                        == BluetoothDevice.BOND_BONDING) {
                    mConnectionState = ConnectionState.ERROR;
                    if (mConnectLock.isHeld()) mConnectLock.release();
                    Intent failIntent = new Intent(ACTION_DEVICE_CONNECTION_FAILURE);
                    failIntent.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
                    sendBroadcast(failIntent);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.d(TAG, "ACTION_DISCOVERY_FINISHED");
                // Discovery start and finish are relayed under this service's own action strings,
                // so clients listen only for those.
                Intent foundIntent = new Intent(ACTION_DISCOVERY_FINISHED);
                sendBroadcast(foundIntent);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                Log.d(TAG, "ACTION_DISCOVERY_STARTED");
                Intent foundIntent = new Intent(ACTION_DISCOVERY_STARTED);
                sendBroadcast(foundIntent);
            }
        }
    };

    /**
     * Case-sensitive prefix match; a null name fails.
     */
    private boolean isValidDeviceName(String s) {
        return (s != null && (s.startsWith("BT200") || s.startsWith("WT12")));
    }

    private boolean isSerialDevice(BluetoothDevice device) {
        ParcelUuid[] deviceUuids = device.getUuids();
        if (deviceUuids != null) {
            for (ParcelUuid uuid : deviceUuids) {
                if (uuid.getUuid().equals(SERIAL_UUID))
                    return true;
            }
        }
        return false;
    }

    /**
     * Static and built once, so every instance of the service registers with the same filter
     * object, which covers each action mBluetoothReceiver handles.
     */
    private static IntentFilter mIntentFilter;
    private static IntentFilter getIntentFilter() {
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            mIntentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            mIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            mIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            mIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        }

        return mIntentFilter;
    }

    /**
     * Public flag. When true, the next STATE_ON reconnects to the last address, provided no
     * connection is pending and no discovery is deferred; it is cleared when used.
     */
    public boolean resuming = false;
}
