/*
 * Connects to the tester and passes every write over one GATT link in order. A device is chosen
 * from the known address, else a bonded device with the name prefix, else a filtered scan. connect
 * then opens GATT under a timeout, and the callbacks go on to service discovery,
 * enableNotifications and, once the notification descriptor is written, hand over to the splash
 * screen or to initSetup2 and RadioService. Every outgoing frame or module command goes through
 * queueWrite and writeNext, which keep at most one write in flight and hold later writes until a
 * module command's OK or ERROR arrives.
 */
package com.brarovia.radiointerface;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;
import android.widget.Toast;

import com.brarovia.beacontest.SplashActivity;
import com.brarovia.radiointerface.protocol.Radio;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.UUID;

/**
 * REV5 link to the tester (API 26 and later): a GATT connection to the tester's BLE-serial bridge
 * module. Radio frames are written to the module's write characteristic in chunks, one write at a
 * time; what the tester sends arrives as notifications and is broadcast as ACTION_DATA_AVAILABLE.
 * The module starts each connection in command mode, where it takes lines beginning with "AT" as
 * its own commands (answered "OK" or "ERROR") and passes everything else to the tester; in binary
 * mode it passes every byte, and "+++" returns it to command mode.
 */
public class BluetoothLeService extends Service {

    private static final String TAG = "BluetoothLeService";

    /**
     * Carries each notification's bytes under EXTRA_DATA, except a module reply that is consumed
     * while one is awaited.
     */
    public static final String ACTION_DATA_AVAILABLE = "com.brarovia.RadioInterface.BluetoothLeService.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "data";

    // The bridge module's serial service: the app writes to RX, the module notifies on TX
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * enableNotifications writes ENABLE_NOTIFICATION_VALUE to this descriptor. The success of that
     * write is what marks the link as connected.
     */
    public static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // Bridge module commands
    private static final String AT_BINARY = "AT+BIN\r";
    /**
     * Sent without a carriage return, unlike the other module commands.
     */
    private static final String AT_ESCAPE = "+++";
    private static final String AT_NAME = "AT+NAME=";
    private static final String AT_PIN = "AT+PIN=";
    private static final String AT_RESET = "ATR\r";

    /**
     * connect takes currentPin from names made of this prefix plus digits, and enableBluetooth
     * matches bonded devices on this prefix.
     */
    private static final String DEVICE_PREFIX = "BT200-";
    /**
     * queueWrite splits data by this size. For example, a 45-byte frame is sent as chunks of 20,
     * 20 and 5 bytes.
     */
    private static final int CHUNK_SIZE = 20;             // bytes per write at the default MTU
    /**
     * If no connected state arrives within this time, mConnectTimeout disconnects and reports the
     * failure.
     */
    private static final int CONNECT_TIMEOUT = 30000;     // msec
    private static final int SCAN_TIMEOUT = 10000;        // msec

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    // Kinds of queued writes
    private static final int WRITE_PLAIN = 0;
    private static final int WRITE_RADIO_END = 1;         // last chunk of a radio frame: arms the timeout
    private static final int WRITE_MODULE = 2;            // module command: waits for the module's answer

    /**
     * Static so other classes can set it. While it is true, acknowledgeStatus sends no
     * acknowledgements.
     */
    public static boolean isBootloaderRunning = false;
    public static Process process;                        // logcat capture into the log file
    private static File logcatFile;

    /**
     * commandMode sends the escape only when this is true, so it has to follow the module's real
     * mode.
     */
    public boolean isBinary = false;
    public boolean firstTimeBinaryMode = true;
    public boolean resuming = false;
    public boolean appClosing = false;
    public boolean bluetoothAdapterActionStateOn = false;
    public boolean isRssiToastsDebug = false;
    public boolean bondType3Resume = false;
    /**
     * setPin parses this as an integer and sends it as six digits, so a value that is not numeric
     * makes Integer.parseInt throw.
     */
    public String currentPin = "0";                       // the serial in the tester's name
    public AlertDialog reestablishingAlertDialog;

    private final IBinder mBinder = new LocalBinder();
    /**
     * Delays, timeouts and the work posted by the GATT callbacks all run on the main looper
     * through this handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Parallel queues. The kind of each chunk in mWriteQueue sits at the same position in
     * mWriteKinds, so the two are always added to and removed from together.
     */
    private final Queue<byte[]> mWriteQueue = new LinkedList<>();
    private final Queue<Integer> mWriteKinds = new LinkedList<>();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothDevice mBluetoothDevice;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private String mDeviceAddress = "";
    private SplashActivity mSplashActivity;
    private Activity mActivity;
    private RadioService mRadioService;
    private int mConnectionState = STATE_DISCONNECTED;
    private boolean mGattConnected;
    private boolean mFinishedInitialization;
    private boolean mScanning;
    private int mWriteKind = -1;                          // kind of the write in flight, -1 for none
    /**
     * Set after a module command's last chunk is written. writeNext holds the queue until an OK or
     * ERROR notification clears it.
     */
    private boolean mModuleReplyPending;
    /**
     * Taken from the parser when a radio frame is queued, and returned by getCurrentCommandInt.
     */
    private int mCurrentCommand;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public void onDestroy() {
        // Stopping the scan first clears mScanning, so a scan result still queued on the handler
        // returns early and cannot start a new connection.
        stopScan();
        disconnect();
        super.onDestroy();
    }

    public void provideMainActivity(Activity act, RadioService service) {
        mActivity = act;
        mRadioService = service;
    }

    public void provideMainActivity(Activity act) {
        mActivity = act;
    }

    /**
     * Starts the connection for the splash screen, to the saved address or else to a tester found.
     */
    public void enableBluetooth(String address, SplashActivity splash) {
        mSplashActivity = splash;
        // The address may be empty or invalid. In that case enableBluetooth falls back to bonded
        // devices or a scan.
        mDeviceAddress = address;
        enableBluetooth();
    }

    /**
     * Finds the tester (the known address, else a bonded tester, else a scan) and connects.
     */
    public void enableBluetooth() {
        enableBluetoothAdapter();
        // Retries every second until the adapter reports enabled, with no limit on the number of
        // retries.
        if (!bluetoothAdapterActionStateOn) {
            mHandler.postDelayed(this::enableBluetooth, 1000);   // wait for the adapter
            return;
        }
        if (BluetoothAdapter.checkBluetoothAddress(mDeviceAddress)) {
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
        } else {
            // When several bonded devices match, the last one the set yields is used, because the
            // loop does not stop at the first match.
            for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices()) {
                if (device.getName() != null && device.getName().startsWith(DEVICE_PREFIX)) {
                    mBluetoothDevice = device;
                }
            }
        }
        // mBluetoothDevice is not cleared here, so it can still hold a device from an earlier call
        // when neither lookup finds one.
        if (mBluetoothDevice != null) {
            connect();
        } else {
            startScan();
        }
    }

    public void enableBluetoothAdapter() {
        if (!mBluetoothAdapter.isEnabled()) {
            Log.d(TAG, "enableBluetoothAdapter(): enabling Bluetooth");
            mBluetoothAdapter.enable();
        }
        bluetoothAdapterActionStateOn = mBluetoothAdapter.isEnabled();
    }

    private void startScan() {
        Log.d(TAG, "startScan()");
        if (isSplashActive()) {
            mSplashActivity.updateStatusText("Searching for the tester");
        }
        // Scans only for devices that advertise the bridge service. The first result is connected
        // to.
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SERVICE_UUID)).build();
        mBluetoothAdapter.getBluetoothLeScanner().startScan(Collections.singletonList(filter),
                new ScanSettings.Builder().build(), mScanCallback);
        mScanning = true;
        // If no result arrives within SCAN_TIMEOUT, mScanTimeout ends the scan and reports the
        // failure.
        mHandler.postDelayed(mScanTimeout, SCAN_TIMEOUT);
    }

    public void stopScan() {
        mHandler.removeCallbacks(mScanTimeout);
        if (mScanning) {
            mScanning = false;
            mBluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
        }
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            mHandler.post(() -> {
                // Results can still arrive after stopScan or after an earlier result was handled.
                // This check connects only on the first.
                if (!mScanning) return;
                stopScan();
                mBluetoothDevice = result.getDevice();
                connect();
            });
        }
    };

    private final Runnable mScanTimeout = () -> {
        stopScan();
        connectionFailed();
    };

    private final Runnable mConnectTimeout = () -> {
        disconnect();
        connectionFailed();
    };

    /**
     * Reports a failed connection as the REV4 serial service does.
     */
    private void connectionFailed() {
        // Uses the chosen device's address if there is one, else the requested address, which may
        // be empty.
        String address = mBluetoothDevice == null ? mDeviceAddress : mBluetoothDevice.getAddress();
        Log.d(TAG, "connectionFailed(): " + address);
        Intent intent = new Intent(BluetoothSerialService.ACTION_DEVICE_CONNECTION_FAILURE);
        intent.putExtra(BluetoothSerialService.EXTRA_DEVICE_ADDRESS, address);
        sendBroadcast(intent);
        Toast.makeText(getApplicationContext(), "Unable to connect to radio. Please restart App", Toast.LENGTH_LONG).show();
    }

    public void connect() {
        if (mBluetoothDevice == null) {
            enableBluetooth();
            return;
        }
        // Closes any previous GATT and drops queued writes first, so each connection starts with
        // an empty queue and isBinary false.
        disconnect();
        String name = mBluetoothDevice.getName();
        // For example, a device named BT200-1234 sets currentPin to "1234". Other names leave it
        // unchanged.
        if (name != null && name.matches(DEVICE_PREFIX + "\\d+")) {
            currentPin = name.substring(DEVICE_PREFIX.length());
        }
        Log.d(TAG, "connect(): " + mBluetoothDevice.getAddress());
        mConnectionState = STATE_CONNECTING;
        // autoConnect false makes a direct connection attempt, and TRANSPORT_LE forces a
        // low-energy link. The timeout posted next covers the attempt.
        mBluetoothGatt = mBluetoothDevice.connectGatt(this, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        mHandler.postDelayed(mConnectTimeout, CONNECT_TIMEOUT);
    }

    public void disconnect() {
        // Cancels the connect timeout so it cannot fire after this disconnect.
        mHandler.removeCallbacks(mConnectTimeout);
        clearCommands();
        mWriteKind = -1;                                // a write in flight is not answered after this
        if (mBluetoothGatt != null) {
            // Once mBluetoothGatt is null, later callbacks from the closed object fail the gatt ==
            // mBluetoothGatt checks and are ignored.
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mConnectionState = STATE_DISCONNECTED;
        mGattConnected = false;
        mFinishedInitialization = false;
        isBinary = false;                               // the module starts over in command mode
    }

    /**
     * Reconnects to the tester, telling the user.
     */
    public void reinitialize() {
        showReinitializeMessage();
        connect();
    }

    /**
     * Resets the tester into its bootloader for programming; the bootloader runs in command mode.
     */
    public void reset() {
        commandMode();
        mRadioService.resetRadio();
    }

    public void showReinitializeMessage() {
        // Shows nothing without a live activity, and never a second dialog while one is already
        // showing.
        if (mActivity == null || mActivity.isFinishing() ||
                (reestablishingAlertDialog != null && reestablishingAlertDialog.isShowing())) {
            return;
        }
        reestablishingAlertDialog = new AlertDialog.Builder(mActivity)
                .setMessage("Re-establishing the connection to the tester")
                .setCancelable(false)
                .create();
        reestablishingAlertDialog.show();
    }

    /**
     * The link is up: finds the tester's services.
     */
    public void gattConnected() {
        mGattConnected = true;
        // The setup continues in onServicesDiscovered, which enables notifications.
        mBluetoothGatt.discoverServices();
    }

    /**
     * After pairing with the PIN: enables the notifications that the pairing held up.
     */
    public void initSetup() {
        // Posted, so enableNotifications runs later on the main thread.
        mHandler.post(this::enableNotifications);
    }

    /**
     * The tester's firmware is current: the module goes to binary mode and the link is ready.
     */
    public void initSetup2() {
        binaryMode();
        // Set as soon as AT+BIN is queued. The module's OK comes later, and writeNext holds every
        // later write until it does.
        mFinishedInitialization = true;
    }

    public void binaryMode() {
        writeModule(AT_BINARY);
        // isBinary turns true when the command is queued, not when the module answers.
        isBinary = true;
        firstTimeBinaryMode = false;
    }

    public void commandMode() {
        if (isBinary) {
            writeModule(AT_ESCAPE);
        }
        isBinary = false;
    }

    public void setPin() {
        // Remembers the mode so binary mode can be restored after the PIN command.
        boolean binary = isBinary;
        commandMode();
        // For example, currentPin "1234" sends AT+PIN=001234 followed by a carriage return.
        writeModule(AT_PIN + String.format("%06d", Integer.parseInt(currentPin)) + "\r");
        if (binary) binaryMode();
    }

    /**
     * Sets the module's PIN and restarts it, so that the tester pairs with the PIN when it is back.
     */
    public void resetATR() {
        // After commandMode, setPin sees isBinary false and does not switch back, so ATR is sent
        // in command mode.
        commandMode();
        setPin();
        writeModule(AT_RESET);
    }

    /**
     * Names the tester after its serial, with the serial as its PIN.
     */
    public void changeDeviceName(int serial) {
        String name = DEVICE_PREFIX + serial;
        // Nothing is sent when the device already has this name or no device is known.
        if (mBluetoothDevice == null || name.equals(mBluetoothDevice.getName())) {
            return;
        }
        boolean binary = isBinary;
        commandMode();
        writeModule(AT_NAME + name + "\r");
        // Set before setPin so that the PIN becomes the serial. For example, serial 57 sends
        // AT+NAME=BT200-57 and then AT+PIN=000057.
        currentPin = String.valueOf(serial);
        setPin();
        if (binary) binaryMode();
    }

    private boolean isSplashActive() {
        return mSplashActivity != null && !mSplashActivity.isFinishing();
    }

    private void enableNotifications() {
        if (mBluetoothGatt == null) return;
        BluetoothGattService service = mBluetoothGatt.getService(SERVICE_UUID);
        if (service == null) {
            Log.e(TAG, "enableNotifications(): the tester's service is missing");
            return;
        }
        // writeNext sends nothing until this characteristic is set, so writes queued before this
        // point wait here.
        mWriteCharacteristic = service.getCharacteristic(RX_UUID);
        BluetoothGattCharacteristic notify = service.getCharacteristic(TX_UUID);
        // Enables notifications on this side. The descriptor write below tells the module, and
        // onDescriptorWrite continues the setup.
        mBluetoothGatt.setCharacteristicNotification(notify, true);
        BluetoothGattDescriptor descriptor = notify.getDescriptor(CCC_UUID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(descriptor);
    }

    // GATT callbacks come on a binder thread; their work runs on the main thread.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mHandler.post(() -> {
                // Ignores callbacks from a connection that was closed or replaced. The later
                // callbacks make the same check.
                if (gatt != mBluetoothGatt) return;
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Log.d(TAG, "onConnectionStateChange(): connected");
                    mHandler.removeCallbacks(mConnectTimeout);
                    if (isSplashActive()) {
                        mSplashActivity.onGattConnected(gatt.getDevice());
                    } else {
                        gattConnected();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.d(TAG, "onConnectionStateChange(): disconnected, status " + status);
                    // Read before disconnect, which resets the state to disconnected.
                    boolean connecting = mConnectionState == STATE_CONNECTING;
                    disconnect();
                    if (bondType3Resume) {
                        bondType3Resume = false;            // the module restarted: connect again
                        connect();
                    } else if (connecting) {
                        connectionFailed();
                    } else if (!appClosing) {
                        // With the adapter off, RadioService reconnects once it is back on.
                        if (mBluetoothAdapter.isEnabled()) {
                            reinitialize();
                        } else {
                            showReinitializeMessage();
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mHandler.post(() -> {
                if (gatt == mBluetoothGatt && status == BluetoothGatt.GATT_SUCCESS) enableNotifications();
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(() -> {
                if (gatt != mBluetoothGatt || status != BluetoothGatt.GATT_SUCCESS) return;
                mConnectionState = STATE_CONNECTED;
                if (isSplashActive()) {
                    mSplashActivity.onServicesDiscovered();
                } else {
                    initSetup2();
                    mRadioService.reinitialise();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mHandler.post(() -> {
                if (gatt != mBluetoothGatt) return;
                // Clears the in-flight marker before writeNext so that the next chunk can be sent.
                int kind = mWriteKind;
                mWriteKind = -1;
                // Only the last chunk of a radio frame starts the response timeout. The earlier
                // chunks were queued as WRITE_PLAIN.
                if (kind == WRITE_RADIO_END && status == BluetoothGatt.GATT_SUCCESS) {
                    mRadioService.isTimeoutBle = mRadioService.mCurrentParser.expectResponse();
                    mRadioService.setTimeoutBle();
                    if (isRssiToastsDebug) gatt.readRemoteRssi();
                }
                // After a module command's last chunk, the queue waits for that command's OK or
                // ERROR.
                mModuleReplyPending = kind == WRITE_MODULE;
                writeNext();
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Copied on the binder thread because the characteristic's value can change before the
            // posted work runs.
            final byte[] data = characteristic.getValue().clone();
            mHandler.post(() -> {
                if (gatt != mBluetoothGatt) return;
                String text = new String(data, StandardCharsets.US_ASCII);
                // A notification starting with OK or ERROR is taken as the module's reply only
                // while a reply is awaited. Otherwise the same text is broadcast as tester data.
                if (mModuleReplyPending && (text.startsWith("OK") || text.startsWith("ERROR"))) {
                    Log.d(TAG, "module: " + text.trim());
                    mModuleReplyPending = false;
                    writeNext();
                    return;
                }
                acknowledgeStatus(data);
                Intent intent = new Intent(ACTION_DATA_AVAILABLE);
                intent.putExtra(EXTRA_DATA, data);
                sendBroadcast(intent);
            });
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            mHandler.post(() -> {
                Toast.makeText(getApplicationContext(), "RSSI: " + rssi + " dBm", Toast.LENGTH_SHORT).show();
                writeNext();
            });
        }
    };

    /**
     * Acknowledges the status messages (0x55 status) that arrive while no command is in flight.
     */
    private void acknowledgeStatus(byte[] data) {
        if (isBootloaderRunning || !(mRadioService.mCurrentParser instanceof Radio) || !mRadioService.mCurrentParser.isIdle()) {
            return;
        }
        // Reads the data as byte pairs, and each pair whose first byte is the RX command code gets
        // an acknowledgement carrying its second byte. For example, 5 bytes give the pairs at 0
        // and 2, and the last byte is ignored.
        for (int i = 0; i + 1 < data.length; i += 2) {
            if (data[i] == (byte) Radio.RADIO_API_RX_COMMAND) {
                queueWrite(((Radio) mRadioService.mCurrentParser).setCommandBle(Radio.RADIO_API_RX_COMMAND, new byte[]{data[i + 1]}), WRITE_PLAIN);
            }
        }
        writeNext();
    }

    public void writeRadioCommand(byte[] data) {
        mCurrentCommand = mRadioService.mCurrentParser.getCommand();
        queueWrite(data, WRITE_RADIO_END);
        writeNext();
    }

    private void writeModule(String command) {
        queueWrite(command.getBytes(StandardCharsets.US_ASCII), WRITE_MODULE);
        writeNext();
    }

    private void queueWrite(byte[] data, int kind) {
        // Only the last chunk carries the caller's kind. For example, a 25-byte module command is
        // sent as a plain 20-byte chunk and then a 5-byte WRITE_MODULE chunk, so the reply wait
        // starts only after the whole command is written. Empty data queues nothing.
        for (int i = 0; i < data.length; i += CHUNK_SIZE) {
            int end = Math.min(data.length, i + CHUNK_SIZE);
            mWriteQueue.add(Arrays.copyOfRange(data, i, end));
            mWriteKinds.add(end == data.length ? kind : WRITE_PLAIN);
        }
    }

    private void writeNext() {
        // Allows one write at a time. It returns while a write is in flight, while a module reply
        // is awaited, when the queue is empty, or before the link is set up.
        if (mWriteKind != -1 || mModuleReplyPending || mWriteQueue.isEmpty() ||
                mBluetoothGatt == null || mWriteCharacteristic == null) {
            return;
        }
        // Peeks instead of removing, so a refused write leaves the chunk at the head of the queue
        // for the next writeNext.
        mWriteKind = mWriteKinds.peek();
        mWriteCharacteristic.setValue(mWriteQueue.peek());
        mWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        if (!mBluetoothGatt.writeCharacteristic(mWriteCharacteristic)) {
            Log.e(TAG, "writeNext(): write refused");
            mWriteKind = -1;
            return;
        }
        // Removed only after the stack accepted the write, keeping both queues aligned.
        mWriteKinds.remove();
        mWriteQueue.remove();
    }

    /**
     * Resends the frame of a command that timed out.
     */
    public void setResetHandler() {
        mHandler.post(mResend);
    }

    /**
     * getReply gives the frame to resend, and null means there is nothing to retry. Clearing the
     * queue first makes the resent frame the next write.
     */
    private final Runnable mResend = () -> {
        byte[] retry = mRadioService.mCurrentParser.getReply();
        if (retry != null) {
            clearCommands();
            writeRadioCommand(retry);
        }
    };

    public void clearCurrentCallbacks() {
        mHandler.removeCallbacks(mResend);
        clearCommands();
    }

    /**
     * Drops every write still queued.
     */
    public void clearCommands() {
        mWriteQueue.clear();
        mWriteKinds.clear();
        mModuleReplyPending = false;
    }

    public int getCurrentCommandInt() {
        return mCurrentCommand;
    }

    public boolean isStateConnected() {
        return mConnectionState == STATE_CONNECTED;
    }

    public boolean isStateConnecting() {
        return mConnectionState == STATE_CONNECTING;
    }

    public boolean isGattConnected() {
        return mGattConnected;
    }

    public boolean isFinishedInitialization() {
        return mFinishedInitialization;
    }

    public boolean isSendingReceiving() {
        // Busy while a write is in flight, while writes are queued, or while the parser is not
        // idle.
        return mWriteKind != -1 || !mWriteQueue.isEmpty() || !mRadioService.mCurrentParser.isIdle();
    }

    /**
     * Starts capturing the log into a new file.
     */
    public static void newLogcatFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "BT200/Logs");
        dir.mkdirs();
        // The name holds the time of the call in the yyyyMMdd_HHmmss pattern, so each call starts
        // a separate file under BT200/Logs in external storage.
        logcatFile = new File(dir, "logcat_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".txt");
        updateLogcatFile();
    }

    /**
     * Restarts the capture into the current log file.
     */
    public static void updateLogcatFile() {
        if (logcatFile == null) return;
        // Only one capture runs at a time, because the previous logcat process is stopped first.
        if (process != null) process.destroy();
        try {
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-f", logcatFile.getPath()});
        } catch (IOException e) {
            // Left null after a failed start, so the next call has no process to destroy.
            process = null;
            Log.e(TAG, "updateLogcatFile(): can't start logcat", e);
        }
    }
}
