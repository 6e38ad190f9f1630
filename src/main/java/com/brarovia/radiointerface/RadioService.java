/*
 * Android bound service that sits between the app's screens and a radio device, driving it over a
 * classic Bluetooth serial link (REV4) or over Bluetooth LE (REV5, chosen when the platform is API
 * 26 or newer). Public request methods wrap a command number and an optional payload in a Command.
 * sendCommand runs it at once when the current protocol parser is idle, or appends it to a FIFO
 * queue otherwise. Bytes returned by the link arrive as broadcasts that parseData feeds to the
 * parser, which handles replies, progress and unsolicited status bytes there. A finished result is
 * decoded into an intent extra and broadcast, then processQueue starts the next command. A handler
 * timer retries or abandons a silent command, an alarm shuts down or sleeps the radio after the
 * screen or app goes to the background, and modal dialogs run a nested message loop to confirm and
 * restart firmware programming.
 */
package com.brarovia.radiointerface;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.brarovia.beacontest.R;
import com.brarovia.beacontest.SplashActivity;
import com.brarovia.radiointerface.programmer.ProgramData;
import com.brarovia.radiointerface.protocol.Programmer;
import com.brarovia.radiointerface.protocol.ProtocolException;
import com.brarovia.radiointerface.protocol.ProtocolInterface;
import com.brarovia.radiointerface.protocol.Radio;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

import org.parceler.Parcels;

public class RadioService extends Service implements LifecycleObserver {
    /**
     * Set only in the confirm handler of updateFirmware; programFirmware reads it on the first
     * attempt and again from retryUpdateFirmware, so a retry reprograms the last confirmed image.
     */
    public static ProgramData programData;           // Used by updateFirmware to access programData inside a handler.
    private final static String TAG = "RadioService";

    // Intents used for communications between RadioService and UI
    public final static String ACTION_INITIALIZED = "com.brarovia.RadioInterface.ACTION_INITIALIZED";
    public final static String ACTION_RESULT_CODE = "com.brarovia.RadioInterface.ACTION_RESULT_CODE";
    public final static String ACTION_RESULT_CODE_OBJECT = "resultCodeObject";              // For results where an object is returned wrapped by the parcels library.
    public final static String ACTION_PROGRESS = "com.brarovia.RadioInterface.ACTION_PROGRESS";
    public final static String ACTION_PROTOCOL_ERROR = "com.brarovia.RadioInterface.ACTION_PROTOCOL_ERROR";
    public final static String ACTION_PROTOCOL_TIMEOUT = "com.brarovia.RadioInterface.ACTION_PROTOCOL_TIMEOUT";
    public final static String ACTION_COMMAND_COMPLETED = "com.brarovia.RadioInterface.ACTION_COMMAND_COMPLETED";
    public final static String ACTION_PROGRAMMING_COMPLETED = "com.brarovia.RadioInterface.ACTION_PROGRAMMING_COMPLETED";
    public final static String ACTION_GRAPHICS_POWER = "com.brarovia.RadioInterface.ACTION_GRAPHICS_POWER";
    public final static String ACTION_GRAPHICS_SPECTRUM = "com.brarovia.RadioInterface.ACTION_GRAPHICS_SPECTRUM";
    public final static String ACTION_GRAPHICS_PHASE = "com.brarovia.RadioInterface.ACTION_GRAPHICS_PHASE";
    public final static String ACTION_RADIO_SERIAL = "com.brarovia.RadioInterface.ACTION_RADIO_SERIAL";
    public final static String ACTION_RADIO_MODEL = "com.brarovia.RadioInterface.ACTION_RADIO_MODEL";
    public final static String ACTION_DATA_121_FREQUENCY = "com.brarovia.RadioInterface.ACTION_DATA_121_FREQUENCY";
    public final static String ACTION_DATA_243_FREQUENCY = "com.brarovia.RadioInterface.ACTION_DATA_243_FREQUENCY";
    public final static String ACTION_DATA_121_243_RSSI = "com.brarovia.RadioInterface.ACTION_DATA_121_243_RSSI";
    public final static String ACTION_DATA_406_AIS_RSSI = "com.brarovia.RadioInterface.ACTION_DATA_406_AIS_RSSI";
    public final static String ACTION_AIS_POWER_GRAPHICS = "com.brarovia.RadioInterface.ACTION_AIS_POWER_GRAPHICS";
    public final static String ACTION_DUMP_406_RF = "com.brarovia.RadioInterface.ACTION_DUMP_406_RF";
    public final static String ACTION_MEASUREMENT_DATA_AIS = "com.brarovia.RadioInterface.ACTION_MEASUREMENT_DATA_AIS";
    public final static String ACTION_ACK_TRANSMIT_AIS_MESSAGE = "com.brarovia.RadioInterface.ACTION_ACK_TRANSMIT_AIS_MESSAGE";
    public final static String ACTION_DATA_AVAILABLE = "com.brarovia.RadioInterface.ACTION_DATA_AVAILABLE";
    public final static String ACTION_DATA_VDET = "com.brarovia.RadioInterface.ACTION_DATA_VDET";
    public final static String ACTION_MEASUREMENT_DATA = "com.brarovia.RadioInterface.ACTION_MEASUREMENT_DATA";
    public final static String ACTION_RADIO_PRESENT = "com.brarovia.RadioInterface.ACTION_RADIO_PRESENT";
    public final static String ACTION_RADIO_REVISION = "com.brarovia.RadioInterface.ACTION_RADIO_REVISION";
    public final static String ACTION_RADIO_DUMP_FWMM = "com.brarovia.RadioInterface.ACTION_RADIO_DUMP_FWMM";
    public final static String ACTION_CALIBRATE_AIS_30DBM = "com.brarovia.RadioInterface.ACTION_CALIBRATE_AIS_30DBM";
    public final static String ACTION_CALIBRATE_AIS_40DBM = "com.brarovia.RadioInterface.ACTION_CALIBRATE_AIS_40DBM";
    public final static String ACTION_CALIBRATE_FREQUENCY = "com.brarovia.RadioInterface.ACTION_CALIBRATE_FREQUENCY";
    public final static String ACTION_CALIBRATE_406_30DBM = "com.brarovia.RadioInterface.ACTION_CALIBRATE_406_30DBM";
    public final static String ACTION_CALIBRATE_406_37DBM = "com.brarovia.RadioInterface.ACTION_CALIBRATE_406_37DBM";
    public final static String ACTION_CALIBRATE_121_15DBM = "com.brarovia.RadioInterface.ACTION_CALIBRATE_121_15DBM";
    public final static String ACTION_CALIBRATE_121_25DBM = "com.brarovia.RadioInterface.ACTION_CALIBRATE_121_25DBM";
    public final static String ACTION_CALIBRATE_243_15DBM = "com.brarovia.RadioInterface.ACTION_CALIBRATE_243_15DBM";
    public final static String ACTION_CALIBRATE_243_25DBM = "com.brarovia.RadioInterface.ACTION_CALIBRATE_243_25DBM";
    public final static String ACTION_CALIBRATE_DETECTOR_10UW = "com.brarovia.RadioInterface.ACTION_CALIBRATE_DETECTOR_10UW";
    public final static String ACTION_CALIBRATE_DETECTOR_1MW = "com.brarovia.RadioInterface.ACTION_CALIBRATE_DETECTOR_1MW";
    public final static String ACTION_RADIO_FREQUENCY_CAL = "com.brarovia.RadioInterface.ACTION_RADIO_FREQUENCY_CAL";
    public final static String ACTION_RADIO_TEMPERATURE = "com.brarovia.RadioInterface.ACTION_RADIO_TEMPERATURE";
    public final static String ACTION_RADIO_CALDUE_DATE ="com.brarovia.RadioInterface.ACTION_RADIO_CALDUE_DATE";
    public final static String ACTION_AIS_DUMP_DATA ="com.brarovia.RadioInterface.ACTION_AIS_DUMP_DATA";
    public final static String ACTION_RADIO_MOVE_READ_CLOCK = "com.brarovia.RadioInterface.ACTION_RADIO_MOVE_READ_CLOCK";
    public final static String ACTION_RADIO_LOGGING_TEST = "com.brarovia.RadioInterface.ACTION_RADIO_LOGGING_TEST";

    // Intent extras used to send data to UI
    public final static String EXTRA_DATA = "data";
    public static final String EXTRA_PROGRESS_PERCENT="progressPercent";

    // Intents used for status info from RadioService to main activity
    public final static String ACTION_STATUS_PING = "com.brarovia.RadioInterface.ACTION_STATUS_PING";
    public final static String ACTION_STATUS_DATA_AVAILABLE = "com.brarovia.RadioInterface.ACTION_STATUS_DATA_AVAILABLE";
    public final static String ACTION_STATUS_AIS_DATA_AVAILABLE = "com.brarovia.RadioInterface.ACTION_STATUS_AIS_DATA_AVAILABLE";
    public final static String ACTION_STATUS_DETECT_121 = "com.brarovia.RadioInterface.ACTION_STATUS_DETECT_121";
    public final static String ACTION_STATUS_DETECT_243 = "com.brarovia.RadioInterface.ACTION_STATUS_DETECT_243";
    public final static String ACTION_STATUS_DETECT_406 = "com.brarovia.RadioInterface.ACTION_STATUS_DETECT_406";
    public final static String ACTION_STATUS_DETECT_AIS = "com.brarovia.RadioInterface.ACTION_STATUS_DETECT_AIS";
    public final static String ACTION_STATUS_DETECT_SHORT_121 = "com.brarovia.RadioInterface.ACTION_STATUS_DETECT_SHORT_121";
    public final static String ACTION_STATUS_DETECT_SHORT_243 = "com.brarovia.RadioInterface.ACTION_STATUS_DETECT_SHORT_243";
    public final static String ACTION_STATUS_DETECT_406_SGB = "com.brarovia.RadioInterface.ACTION_STATUS_DETECT_406_SGB";
    public final static String ACTION_STATUS_POWER_DOWN = "com.brarovia.RadioInterface.ACTION_STATUS_POWER_DOWN";
    public final static String ACTION_STATUS_RESET = "com.brarovia.RadioInterface.ACTION_STATUS_RESET";
    public final static String ACTION_DEVICE_CONNECTION_FAILURE = "com.brarovia.RadioInterface.ACTION_DEVICE_CONNECTION_FAILURE";

    // external intents
    public final static String ACTION_RADIO_SHUTDOWN = "com.brarovia.RadioInterface.ACTION_RADIO_SHUTDOWN";
    public final static String ACTION_RADIO_SEND_SLEEP = "com.brarovia.RadioInterface.ACTION_RADIO_SEND_SLEEP";

    // Intents used for communications between Programming UI and RadioService
    public static final String EXTRA_DEVICE_ADDRESS = "deviceAddress";

    // Vibration time in msec
    public static final int VIBRATE_TIME = 200;

    /**
     * Carries the command number on result, protocol error and timeout broadcasts; on REV5
     * timeouts it holds the BLE service's current command instead of the parser's.
     */
    public static final String EXTRA_COMMAND = "command";
    /**
     * Holds the integer from a COMMAND_SEND_RESULT_CODE entry, broadcast only when that entry
     * reaches the front of the queue, so the UI hears it after every command queued before it.
     */
    public static final String EXTRA_RESULT_CODE = "resultCode";

    // Radio TX powerdown timeout in msec
    private static final int RADIO_POWERDOWN_TIMEOUT = 120000;

    // Radio TX sleep timeout in msec
    private static final int RADIO_SLEEP_TIMEOUT = 600000;

    // Calibration timeout passed to the radio parser
    private static final int RADIO_CALIBRATION_TIMEOUT = 25;

    // Radio read timeout in msec
    private static final int RADIO_READ_TIMEOUT = 400;

    // Longer timeout used before full REV5 BLE connection is established
    private static final int RADIO_READ_TIMEOUT_AT_COMMANDS = 1000;

    // Short timeout used while the bootloader is running
    private static final int RADIO_READ_TIMEOUT_BOOTLOADER = 100;

    // Bluetooth reconnect delay in msec
    private static final int WAKEUP_DELAY = 300;

    // Number of retries in case of communications failure
    private static final int RADIO_RETRIES = 3;

    // Bluetooth reconnect delay in msec for BLE
    private static final int WAKEUP_DELAY_BLE = 10000;

    // special commands used for communications between RadioService and UI
    private final static int COMMAND_SEND_RESULT_CODE = -1;
    /**
     * executeCommand broadcasts these two values itself and returns before any parser sees them,
     * so they travel through the same queue as radio commands purely to keep their order.
     */
    private final static int COMMAND_SEND_RESULT_CODE_OBJECT = -2;

    // Protocol constants
    private static final int LOG_MAX_BYTE_DECODE = 200;     // max number of bytes to decode during logging
    /**
     * Swapped by setCurrentParser before each command: only PROGRAMMER_API_PROGRAM selects the
     * programmer parser, every other command the radio parser. It is null until initialise, and
     * sendCommand drops commands while it is null.
     */
    public ProtocolInterface mCurrentParser;        // Currently active protocol parser (radio or programmer)
    private Radio mRadioParser;                     // The main radio protocol parser
    private Programmer mProgrammerParser;           // The reprogramming protocol parser
    private BluetoothSerialService mBluetoothSerialService;   // Bluetooth service for REV4
    /**
     * Holds commands that arrived while the parser was busy; processQueue removes one per finished
     * command. reinitialise, clearQueue, protocol errors and most timeouts replace or clear it,
     * dropping whatever was pending.
     */
    private Queue<Command> mCommandQueue;           // Command queue used to serialize commands
    /**
     * Created in initialise on the calling thread's looper. It carries the timeout callback and
     * the delayed connect, reconnect and resume runnables, all of which
     * removeCallbacksAndMessages(null) discards at once.
     */
    private Handler mHandler;                       // Handler for the timeout timer
    /**
     * Supplied through the instance provideMainActivity and handed to the BLE service when it
     * binds; it stays null if that method was never called.
     */
    private RadioService mRadioService;
    /**
     * Static so the static provideMainActivity can set it; setScreen casts it to SplashActivity to
     * show the reinitialize message.
     */
    private static Activity activity;

    // REV5
    private static BluetoothLeService mBluetoothLeService;

    // power management variables:

    public static boolean isBleAsleep = false;

    /**
     * Stores the activity and this service so the BLE connection callback can pass them on; when
     * the BLE service is already bound on REV5 they are forwarded immediately as well.
     */
    public void provideMainActivity (Activity act, RadioService mainService) {
        activity = act;
        mRadioService = mainService;
        if (isRev5Module && mBluetoothLeService != null)
            mBluetoothLeService.provideMainActivity(act,mainService);
    } // provideMainActivity (Activity act, RadioService mainService)


    /**
     * Static variant that updates only the activity, forwarding it to an already bound BLE service
     * on REV5.
     */
    public static void provideMainActivity (Activity act) {
        activity = act;
        if (isRev5Module && mBluetoothLeService != null)
            mBluetoothLeService.provideMainActivity(act);
    } // provideMainActivity (Activity act)

    /**
     * Zeroes the retry counters of both parsers; both exist only after initialise, reinitialise or
     * resetParsers has run.
     */
    public void clearRetries() {
        mRadioParser.mRetries = 0;
        mProgrammerParser.mRetryCount = 0;
    } // clearRetries()


    /**
     * Passed to setTimeoutTimer by setTimeoutBle, so it decides whether that call arms or cancels
     * the timer.
     */
    public boolean isTimeoutBle = true;

    private final IBinder mBinder = new LocalBinder();
    /**
     * At most one alarm is pending because setScreen cancels the previous one before creating
     * another; onDestroy cancels whatever is left.
     */
    private PendingIntent mShutdownIntent;

    /**
     * False until the first BLE service connection; any later onServiceConnected is handled as a
     * resume that reconnects and shows the reinitialize message.
     */
    private boolean previouslyConnected = false;

    /**
     * Instance copy of the screen state written in setScreen alongside the static isScreenOn.
     */
    public boolean screenOn = true;

    /**
     * Set by setIsRev5Module; until then every branch takes the REV4 serial path, so it must be
     * set before initialise calls connectService.
     */
    public static boolean isRev5Module = false;

    /**
     * Lets a client bound in the same process get this service object directly from onBind.
     */
    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    // General android service things

    // App went to the background: drop the UI callback and treat it as screen off (REV5)
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onActivityStopped() {
        // Dropping the callback keeps decodeStatusAction and addResultToIntent from calling into a
        // UI that is in the background; the UI has to call registerCallback again to receive data.
        mCallback=null;
        Log.d(TAG,"Activity in Background");
        if (RadioService.isRev5Module) setScreen(false);
    }

    // App came to the foreground: treat it as screen on (REV5), unless this is the initial start
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onActivityStarted() {
        Log.d(TAG,"Activity in Foreground");
        if(RadioService.isRev5Module){
            // Nothing is resumed while the BLE service is unbound or still in its first switch to
            // binary mode, so the first foreground start does not trigger setScreen(true).
            if((mBluetoothLeService != null && mBluetoothLeService.firstTimeBinaryMode) ||
                    mBluetoothLeService == null){
                Log.d(TAG,"Activity Initial Started");
                return;
            }else{
                Log.d(TAG,"Activity Started");
                BluetoothLeService.updateLogcatFile();
                // Cleared before setScreen(true) so the resume path is not treated as the app
                // shutting down.
                mBluetoothLeService.appClosing = false;
                setScreen(true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is driven by binding, so the system does not recreate it after killing the
        // process.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "Service created");
        // Registering with the process lifecycle makes onActivityStarted and onActivityStopped
        // fire when the whole app enters or leaves the foreground, not per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Radio Service stopped");
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        // Clear all scheduled callbacks from the handler
        if (mHandler != null) {
            // Drops any pending timeout and delayed reconnect runnables so none of them run
            // against a service that is being destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mShutdownIntent !=null) {
            // Cancels the shutdown or sleep alarm so its broadcast does not arrive after the
            // receivers are unregistered.
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(mShutdownIntent);
            mShutdownIntent = null;
        }

        if (isRev5Module) {
            if (mBluetoothLeService != null) {
                // Marks the shutdown before disconnecting, then unbinds and unregisters the BLE
                // receiver; the static reference is cleared so static accessors see no service.
                mBluetoothLeService.appClosing = true;
                mBluetoothLeService.disconnect();
                Log.d(TAG,"BLE Disconnecting");
                unbindService(mBluetoothLeConnection);
                mBluetoothLeService = null;
                unregisterReceiver(mBluetoothLeReceiver);
            }
        } else {
            if (mBluetoothSerialService != null) {
                unbindService(mServiceConnection);
                mBluetoothSerialService = null;
                unregisterReceiver(mBluetoothReceiver);
            }
        }
        // Called after the handler was cleared above; it only removes the timeout callback again.
        setTimeoutTimer(false);                 // Cancel any pending transactions

        super.onDestroy();
        stopSelf();
    }

    // Throws on the first message to leave the nested Looper.loop() in the firmware dialogs
    final Handler handler =  new Handler() {
        public void handleMessage(Message msg) {
            throw new RuntimeException();
        }
    };

    public static void setIsRev5Module(){
        // REV5 BLE mode is selected by platform level alone: API 26 or newer is REV5, anything
        // older uses the REV4 serial service.
        isRev5Module = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public void setPin() {
        // Uses the same API 26 test as setIsRev5Module and does nothing until the BLE service is
        // bound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.setPin();
            }
        }
    }

    public static void setRssiDebug(boolean debug) {
       // Requires the BLE service to be bound, unlike getRssiDebugState below which answers false
       // when it is not.
       mBluetoothLeService.isRssiToastsDebug = debug;
    }

    public static boolean getRssiDebugState(){
        if(mBluetoothLeService != null){
           return mBluetoothLeService.isRssiToastsDebug;
        }else {
            return false;
        }
    }

    /**
     * Builds fresh parsers with three retries each, starts on the radio parser with an empty
     * queue, then binds the Bluetooth service that matches isRev5Module; every other method
     * expects this to have run first.
     */
    public void initialise() {
        Log.d(TAG,"initialise()");
        mRadioParser = new Radio(RADIO_RETRIES,RADIO_CALIBRATION_TIMEOUT);
        mProgrammerParser = new Programmer(RADIO_RETRIES);
        mCurrentParser = mRadioParser;
        mCommandQueue = new LinkedList<>();
        mHandler = new Handler();

        Log.d(TAG,"initialise(): connectService");
        connectService();
    } // initialise()

    /**
     * Replaces parsers and queue, dropping pending commands and handler callbacks, then picks one
     * of three paths: bind the BLE service if it is missing, reconnect if it is idle while
     * resuming, or otherwise just hide the reestablishing dialog.
     */
    public void reinitialise() {
        Log.d(TAG,"reinitialise()");
        mRadioParser = new Radio(RADIO_RETRIES,RADIO_CALIBRATION_TIMEOUT);
        mProgrammerParser = new Programmer(RADIO_RETRIES);
        mCurrentParser = mRadioParser;
        mCommandQueue = new LinkedList<>();
        mHandler.removeCallbacksAndMessages(null);
        if (mBluetoothLeService == null) {
            Log.d(TAG, "reinitialise(): connectService");
            connectService();
        } else if ((!mBluetoothLeService.isStateConnected()) && (!mBluetoothLeService.isStateConnecting())
                && (!mBluetoothLeService.isGattConnected()) && mBluetoothLeService.resuming) {
            Log.d(TAG, "reinitialise(): reconnect");
            mBluetoothLeService.resuming = false;
            mBluetoothLeService.connect();
        } else {
            // Reached when the link is already up or resuming is off, so only a leftover
            // reestablishing dialog needs dismissing; setCancelable(true) is applied before
            // dismiss.
            if (mBluetoothLeService.reestablishingAlertDialog != null){
                Log.d(TAG, "reinitialise(): remove dialog");
                mBluetoothLeService.reestablishingAlertDialog.setCancelable(true);
                mBluetoothLeService.reestablishingAlertDialog.dismiss();
                Log.d(TAG,"Connected: Hide Reinitialize Message");
                BluetoothLeService.process.destroy();
            }
        }
    } // reinitialise()

    /**
     * REV4 has no initialisation handshake, so it always reports finished; REV5 reports false
     * until the BLE service is bound and says it is done.
     */
    public boolean isFinishedIntialization() {
        if (isRev5Module) {
            return (mBluetoothLeService != null) && mBluetoothLeService.isFinishedInitialization();
        } else {
            return true;
        }
    } // isFinishedIntialization()

    public void reinitialize() {
        if(mBluetoothLeService != null){
            mBluetoothLeService.reinitialize();
        }
    }

    /**
     * Connect a service
     */
    private void connectService()
    {
        // The receiver is registered alongside the bind so link broadcasts are handled as soon as
        // the bound service starts sending them.
        if (isRev5Module) {
            // Start REV5 BLE service
            bindService(new Intent(this, BluetoothLeService.class), mBluetoothLeConnection, Context.BIND_AUTO_CREATE);
            registerLocalReceiver(mBluetoothLeReceiver, getIntentLeFilter());
        } else {
            // Start REV4 Serial service
            bindService(new Intent(this, BluetoothSerialService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
            registerLocalReceiver(mBluetoothReceiver, getIntentFilter());
        }

    } // connectService

    // Registers a receiver for broadcasts from this app and the system only
    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 a dynamic receiver must declare whether it is exported, so the NOT_EXPORTED
        // flag is passed there and the plain overload is used below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }


    /**
     * Creates the intent filter for Bluetooth serial communications
     */
    private static IntentFilter mIntentFilter;
    /**
     * Returns mIntentFilter when it is already set; otherwise fills it with the REV4 link events,
     * screen on and off, and the shutdown alarm action.
     */
    private static IntentFilter getIntentFilter() {
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(BluetoothSerialService.ACTION_DEVICE_CONNECTED);
            mIntentFilter.addAction(BluetoothSerialService.ACTION_DEVICE_CONNECTION_FAILURE);
            mIntentFilter.addAction(BluetoothSerialService.ACTION_DATA_AVAILABLE);
            mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            mIntentFilter.addAction(ACTION_RADIO_SHUTDOWN);
        }
        return mIntentFilter;
    } // getIntentFilter

    /**
     * Creates the intent filter for Bluetooth LE communications
     */
    private static IntentFilter getIntentLeFilter() {
        // Uses the same cached mIntentFilter field as getIntentFilter; when it is unset it fills
        // it with BLE data, the shutdown and sleep alarm actions, pairing, bonding and adapter
        // state events.
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
            mIntentFilter.addAction(ACTION_RADIO_SHUTDOWN);
            mIntentFilter.addAction(ACTION_RADIO_SEND_SLEEP);
            mIntentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            mIntentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            mIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // High priority lets this receiver get the ordered pairing request before
            // lower-priority receivers, so abortBroadcast in mBluetoothLeReceiver can stop it from
            // going further.
            mIntentFilter.setPriority(1000);
        }
        return mIntentFilter;
    } // getIntentLeFilter

    /**
     * Valid only while the radio parser is current; during programming the cast throws
     * ClassCastException.
     */
    public void parseCalibrationTimeout() throws ProtocolException {
        ((Radio)mCurrentParser).parseCalibrationTimeout();
    }

    // Callback used to pass received data to the UI
    private Callback mCallback;
    /**
     * UI hook: onDataReceived gets the ASCII text of SEND_DATA and SEND_AIS_DATA results,
     * dataAvailable fires on each AIS data-available status byte.
     */
    public interface Callback{
        void onDataReceived(String s);
        void dataAvailable();
    } // Callback interface

    /**
     * Only one callback is held; a new registration replaces the old one and onActivityStopped
     * clears it.
     */
    public void registerCallback(Callback c){
        this.mCallback = c;
    }

    /**
     * Handles various events fired by the Service.
     */
    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // A completed REV4 connection starts the first queued command, which is how commands
            // sent before connecting finally go out.
            if (BluetoothSerialService.ACTION_DEVICE_CONNECTED.equals(action)) {
                processQueue();
            } else if (BluetoothSerialService.ACTION_DEVICE_CONNECTION_FAILURE.equals(action)) {
                // No action on connection failure
            } else if (BluetoothSerialService.ACTION_DATA_AVAILABLE.equals(action)) {
                // Data available from mBluetoothSerialService
                byte[] data = intent.getByteArrayExtra(EXTRA_DATA);
                Log.d(TAG,"ACTION_DATA_AVAILABLE: parseData");
                // Each chunk of bytes from the serial link goes straight to the current parser;
                // partial frames are left to the parser to assemble.
                parseData(data);
            }else if (Intent.ACTION_SCREEN_OFF.equals(action)){
                // Screen off and on drive the power-down alarm and the reconnect in setScreen.
                setScreen(false);
            }else if (Intent.ACTION_SCREEN_ON.equals(action)){
              setScreen(true);
            }else if (ACTION_RADIO_SHUTDOWN.equals(action)){
                Log.d(TAG,"ACTION_RADIO_SHUTDOWN: shutting radio off");
                // Sent by the alarm set in setScreen after the screen has been off for
                // RADIO_POWERDOWN_TIMEOUT.
                shutDown();
            }

        }
    };

    public static boolean isScreenOn = true;
    public static long startTime;
    public static long testTime;

    /**
     * Runs when no bytes arrived within the read timeout. Parsing an empty array lets the parser
     * apply its own retry handling, and its state then chooses between resending, finishing or
     * waiting again. A ProtocolException is taken as the command failing for good.
     */
    public final Runnable mTimeoutCallback = new Runnable() {
        public void run() {
            try
            {
                Log.d(TAG,"timeoutCallback()");
                // An empty array stands for no data; what the parser does with it depends on its
                // retry state.
                mCurrentParser.parse(new byte[0]);
                if (mCurrentParser.hasReply()) {
                    // On REV5 the reply is not written from here; the BLE service's reset handler
                    // is armed instead. On REV4 the reply is written and write re-arms the timer.
                    if (isRev5Module) {
                        mBluetoothLeService.setResetHandler();
                    } else {
                        write(mCurrentParser.getReply(), mCurrentParser.expectResponse());
                    }
                } else if (mCurrentParser.hasResult()) {
                    // The parser may complete a command on timeout, for example one that expects
                    // no answer, and the result goes out as normal.
                    processResult();
                } else {
                    // Neither reply nor result yet, so the timer is rearmed only if the parser
                    // still expects a response.
                    setTimeoutTimer(mCurrentParser.expectResponse());
                }
            }
            catch (ProtocolException e) {
                // Broadcasts ACTION_PROTOCOL_TIMEOUT before any recovery so the UI learns which
                // command failed.
                Log.d(TAG,"TimeoutCallback() catch: " + mCurrentParser.getCommand());
                Intent intent = new Intent(ACTION_PROTOCOL_TIMEOUT);
                if (isRev5Module) {
                    // On REV5 both retry counters are reset so the next command starts with full
                    // retries.
                    mRadioParser.mRetries = 0;
                    mProgrammerParser.mRetryCount = 0;
                    intent.putExtra(EXTRA_COMMAND,mBluetoothLeService.getCurrentCommandInt());
                } else {
                    intent.putExtra(EXTRA_COMMAND,mCurrentParser.getCommand());
                }
                sendBroadcast(intent);

                if (isRev5Module) {
                    // A reset normally goes unanswered, so on REV5 its timeout is treated as the
                    // radio entering the bootloader. The 100 ms sleep runs on the handler thread
                    // before the queue moves on, so a queued programming command can follow.
                    if (mBluetoothLeService.getCurrentCommandInt()==Radio.RADIO_API_RESET){      // reset radio
                        mBluetoothLeService.clearCurrentCallbacks();
                        BluetoothLeService.isBootloaderRunning = true;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException interruptedException) {
                            interruptedException.printStackTrace();
                        }
                        processQueue();
                    } else {
                        // Drop all queued commands
                        mBluetoothLeService.clearCurrentCallbacks();
                        // Any other timeout drops the whole queue; if the programmer parser was
                        // active, the firmware retry dialog is shown.
                        mCommandQueue.clear();
                        if (mCurrentParser.equals(mProgrammerParser)){
                            retryUpdateFirmware();
                        }
                    }
                } else {
                    // On REV4 a silent reset also lets the queue continue, so
                    // PROGRAMMER_API_PROGRAM queued after it by programFirmware still runs.
                    if (mCurrentParser.getCommand()==Radio.RADIO_API_RESET){      // reset radio
                       processQueue();
                    } else {
                        // Drop all queued commands
                        mCommandQueue.clear();
                    }
                }
            }
        }
    };

    /**
     * Handles various events fired by the Service.
     */
    private final BroadcastReceiver mBluetoothLeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Each BLE notification payload goes straight to the current parser, as on REV4.
            if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
                // Data available from mBluetoothLeService
                byte[] data = intent.getByteArrayExtra(EXTRA_DATA);
                Log.d("timing speed","Data Available: " + (System.currentTimeMillis() - testTime));
                Log.d(TAG,"onReceive(): Received " + data.length + " bytes");
                parseData(data);
            } else if (ACTION_RADIO_SHUTDOWN.equals(action)){
                Log.d(TAG,"ACTION_RADIO_SHUTDOWN: shutting radio off");
                shutDown();
            } else if(ACTION_RADIO_SEND_SLEEP.equals(action)){
                // Fired by the sleep alarm from setScreen. The sleep command is queued through
                // sendCommand and the link is dropped right after, and isBleAsleep records the
                // state.
                Log.d(TAG,"ACTION_RADIO_SEND_SLEEP: going to sleep");
                sendSleepCommand();
                isBleAsleep = true;
                mBluetoothLeService.disconnect();
            }else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(intent.getAction())) {
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int variant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
                Log.d(TAG, "Pairing....  Type: " + variant);
                // Answers PIN pairing with the BLE service's current PIN, zero-padded to six
                // digits: a currentPin of 1234 becomes 001234. A non-numeric PIN makes parseInt
                // throw NumberFormatException.
                if (variant == BluetoothDevice.PAIRING_VARIANT_PIN) {
                    Log.d(TAG, "PAIRING_VARIANT_PIN");
                    String pin = String.format("%06d", Integer.parseInt(mBluetoothLeService.currentPin));
                    byte[] pinBytes;
                    pinBytes = pin.getBytes();
                    btDevice.setPin(pinBytes);
                    // Aborting the ordered broadcast keeps lower-priority receivers from handling
                    // the request the PIN already answered; setup then continues in initSetup.
                    abortBroadcast();
                    mBluetoothLeService.initSetup();
                } else if (variant == 3){
                    Log.d(TAG, "PAIRING_VARIANT_CONSENT");
                    abortBroadcast();
                    mBluetoothLeService.bondType3Resume = true;
                    mBluetoothLeService.resetATR();
                }
            } else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (btDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                    Log.d(TAG, "Bond state none");
                } else if (btDevice.getBondState() == BluetoothDevice.BOND_BONDING) {
                    Log.d(TAG, "Bond state bonding");
                } else if (btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    Log.d(TAG, "Bond state bonded");
                }
            } else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int updatedBluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if(updatedBluetoothState == BluetoothAdapter.STATE_ON){
                    Log.d(TAG, "STATE_ON");
                    // Reconnects after the adapter comes back on only if nothing is connected or
                    // connecting, resuming is set, and a STATE_OFF has been seen.
                    // firstActionStateChange starts true and only STATE_OFF clears it, so a
                    // STATE_ON with no earlier STATE_OFF is ignored.
                    if ((!mBluetoothLeService.isStateConnected()) && (!mBluetoothLeService.isStateConnecting()) && (!mBluetoothLeService.isGattConnected()) && mBluetoothLeService.resuming && !firstActionStateChange){
                        firstActionStateChange = false;
                        mBluetoothLeService.resuming = false;
                         mBluetoothLeService.enableBluetooth();
                    }

                }else if(updatedBluetoothState == BluetoothAdapter.STATE_OFF){
                    // Adapter off: pending BLE commands are cleared, resuming is set so the next
                    // STATE_ON reconnects, scanning stops and the service asks to turn the adapter
                    // back on.
                    Log.d(TAG, "STATE_OFF");
                    mBluetoothLeService.clearCommands();
                    firstActionStateChange = false;
                    mBluetoothLeService.bluetoothAdapterActionStateOn = false;
                    mBluetoothLeService.resuming = true;
                    mBluetoothLeService.stopScan();
                    mBluetoothLeService.enableBluetoothAdapter();
                }
            }
        }
    };

    /**
     * Starts true and is cleared by the first adapter STATE_OFF, which is what allows STATE_ON to
     * reconnect.
     */
    private boolean firstActionStateChange = true;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Once the REV4 serial service is bound, Bluetooth is enabled and ACTION_INITIALIZED
            // tells the UI the link can be used.
            mBluetoothSerialService = ((BluetoothSerialService.LocalBinder) service).getService();
            mBluetoothSerialService.enableBluetooth(true);
            sendBroadcast(new Intent(ACTION_INITIALIZED));
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothSerialService = null;
        }
    };

    // Code to manage Service lifecycle.
    private final ServiceConnection mBluetoothLeConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The activity and this service stored by provideMainActivity are passed on before
            // anything else uses the BLE service.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            mBluetoothLeService.provideMainActivity(activity,mRadioService);
            // A later bind counts as a resume. A link that still reports connected gets a
            // reinitialize message and a reconnect after 5000 ms; a dropped link reconnects at
            // once.
            if (previouslyConnected){
                if(mBluetoothLeService != null) {
                    BluetoothLeService.updateLogcatFile();
                    if (mBluetoothLeService.isStateConnected()) {
                        Log.d(TAG, "onResume: Bluetooth Still Connected");
                        mBluetoothLeService.showReinitializeMessage();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mBluetoothLeService.connect();
                            }
                        }, 5000);
                    } else {
                        Log.d(TAG, "onResume: Reconnect Bluetooth");
                        mBluetoothLeService.connect();
                        mBluetoothLeService.showReinitializeMessage();
                    }
                }
            } else {
                // The first connection only records that it happened; the initial connect is left
                // to the BLE service.
                previouslyConnected = true;
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG,"onServiceDisconnected()");
            // Called when the bound BLE service's process dies; it tells that service to
            // disconnect.
            mBluetoothLeService.disconnect();
        }
    };

    /**
     * Parses data received from the radio
     */
    private void parseData(byte[] data) {
        // Main receive path shared by REV4 and REV5. The timer is stopped, the data parsed, then
        // reply, progress, status and result are handled in that order. A ProtocolException
        // broadcasts ACTION_PROTOCOL_ERROR with the command and clears the queue, so the
        // processQueue call after it finds nothing to run.
        try {
            Log.d(TAG,"parseData() timing break 1: " + (System.currentTimeMillis() - testTime));

            // Data arrived, so the pending timeout must not fire; it is armed again below if the
            // parser still waits.
            setTimeoutTimer(false);
            mCurrentParser.parse(data);                 //parse the data

            // If it has a reply send it now. Otherwise, start the timer waiting for a response.
            if (mCurrentParser.hasReply()) {
                // A reply produced while status bytes are present is consumed and not sent back.
                if(mCurrentParser.hasStatus()){
                    mCurrentParser.getReply();          //consume the output
                }else {
                    // REV5 writes replies only while the bootloader runs; otherwise the reply is
                    // left unread here.
                    if(!isRev5Module || BluetoothLeService.isBootloaderRunning) {
                        write(mCurrentParser.getReply(), mCurrentParser.expectResponse());
                    }
                }
            } else {
                // write arms the timer only on REV4, so this branch is where a REV5 wait gets its
                // timeout, besides setTimeoutBle.
                setTimeoutTimer(mCurrentParser.expectResponse());
            }

            Log.d(TAG,"parseData() timing break 2: " + (System.currentTimeMillis() - testTime));

            // Send progress, if any
            if (mCurrentParser.hasProgress()) {
                Intent intent = new Intent(ACTION_PROGRESS);
                intent.putExtra(EXTRA_PROGRESS_PERCENT, mCurrentParser.getProgress());
                sendBroadcast(intent);
            }

            Log.d(TAG,"parseData() timing break 3: " + (System.currentTimeMillis() - testTime));

            // Send status if present.
            if (mCurrentParser.hasStatus()) {
                // Each status byte is logged and turned into its own broadcast, so several in one
                // frame give several intents in order.
                for (byte status: mCurrentParser.getStatus()) {
                    String statusString = String.format("%02X",status);
                    Log.d(TAG,"parseData() status: 0x" + statusString + " " + decodeStatusAction(status & 0xff,true));

                    // A power-down status does not reach the UI; a ping is queued instead through
                    // checkConnection.
                    if (status == Radio.RADIO_RX_POWER_DOWN) {
                        Log.d(TAG,"parseData() status: powersave shutdown RADIO_RX_POWER_DOWN");
                        checkConnection();
                    } else {
                        sendBroadcast(new Intent(decodeStatusAction(status & 0xff, false)));
                    }
                }
            }

            Log.d(TAG,"parseData() timing break 4: " + (System.currentTimeMillis() - testTime));

            // If there is a result, parse it
            if (mCurrentParser.hasResult()) {
                // Result handling comes last; processResult also starts the next queued command.
                processResult();
            }
            Log.d(TAG,"parseData() timing break 5: " + (System.currentTimeMillis() - testTime));

        } catch (ProtocolException e) {
            Intent intent = new Intent(ACTION_PROTOCOL_ERROR);
            intent.putExtra(EXTRA_COMMAND,mCurrentParser.getCommand());
            sendBroadcast(intent);
            mCommandQueue.clear();
            processQueue();
        }
    } // parseData()


    /**
     * processResult gets broadcast out to the UI thread using an intent
     *
     */
    private void processResult() {
        // If there has been a result, broadcast it
        Log.d(TAG,"processResult() timing break 1: " + (System.currentTimeMillis() - testTime));

        // Reads the finished command's result, broadcasts it with an action chosen by
        // decodeCommandAction and an extra built by addResultToIntent, then calls processQueue so
        // the next command runs.
        byte[] result = mCurrentParser.getResult();
        int command = mCurrentParser.getCommand();
        // Only SEND_DATA and SEND_AIS_DATA results are logged with printable bytes as characters,
        // since they carry text.
        String resultString = formatResult(result, (command == Radio.RADIO_API_SEND_DATA) || (command == Radio.RADIO_API_SEND_AIS_DATA));
        Log.d(TAG,"parseData() result: 0x" + String.format("%02X",command) + " " + decodeCommandAction(command) + " Length: " + result.length + " " + resultString);

        Log.d(TAG,"processResult() timing break 2: " + (System.currentTimeMillis() - testTime));

        Intent intent;

        // On REV5, a result whose ASCII text contains "<LOG>" is broadcast as logging data,
        // whatever command was pending.
        if (isRev5Module && result.length>0) {
            // The whole result is decoded as US-ASCII only to search for the "<LOG>" marker.
            String resultStringTest = new String(result, StandardCharsets.US_ASCII);
            if (resultStringTest.contains("<LOG>")) {
                // Logging data
                intent = new Intent(decodeCommandAction(Radio.RADIO_API_LOGGING_TEST));
            } else {
                intent = new Intent(decodeCommandAction(command));
            }
        } else {
            intent = new Intent(decodeCommandAction(command));
        }

        // The extra is still built from the pending command number, not from RADIO_API_LOGGING_TEST.
        addResultToIntent(intent,command,result);
        intent.putExtra(EXTRA_COMMAND,command);
        sendBroadcast(intent);

        Log.d(TAG,"processResult() timing break 3: " + (System.currentTimeMillis() - testTime));

        // Each completed command starts at most one queued command, keeping commands strictly one
        // at a time.
        processQueue();

        Log.d(TAG,"processResult() timing break 4: " + (System.currentTimeMillis() - testTime));

    } // processResult


    /**
     * Maps a status byte (0 to 255) to its broadcast action; unknown values map to
     * ACTION_PROTOCOL_ERROR. parseData calls it twice per byte, first with flagForLog true for the
     * log line and then false, so the AIS data callback fires only once.
     */
    private String decodeStatusAction(int status, boolean flagForLog) {
        switch (status) {
            case Radio.RADIO_RX_PING:
                return ACTION_STATUS_PING;
            case Radio.RADIO_RX_DATA_AVAILABLE:
                return ACTION_STATUS_DATA_AVAILABLE;
            case Radio.RADIO_RX_DETECT_121:
                return ACTION_STATUS_DETECT_121;
            case Radio.RADIO_RX_DETECT_243:
                return ACTION_STATUS_DETECT_243;
            case Radio.RADIO_RX_DETECT_406:
                return ACTION_STATUS_DETECT_406;
            case Radio.RADIO_RX_DETECT_AIS:
                return ACTION_STATUS_DETECT_AIS;
            case Radio.RADIO_RX_POWER_DOWN:
                return ACTION_STATUS_POWER_DOWN;
            case Radio.RADIO_RX_DETECT_SHORT_121:
                return ACTION_STATUS_DETECT_SHORT_121;
            case Radio.RADIO_RX_DETECT_SHORT_243:
                return ACTION_STATUS_DETECT_SHORT_243;
            case Radio.RADIO_RX_AIS_DATA_AVAILABLE: {
                if (mCallback != null && !flagForLog) {
                    mCallback.dataAvailable();
                }
                return ACTION_STATUS_AIS_DATA_AVAILABLE;
            }
            case Radio.RADIO_RX_DETECT_406_SGB:
                return ACTION_STATUS_DETECT_406_SGB;
            case Radio.RADIO_RX_RESET:
                return ACTION_STATUS_RESET;
            default:
                return ACTION_PROTOCOL_ERROR;
        }
    }

    // Execute a command now, or queue it if the parser is busy
    private void sendCommand(Command commandObject) {

        // Before initialise there is no parser, and the command is dropped without queuing.
        if (mCurrentParser == null) return;

        // An idle parser means nothing is in flight, so the command is sent at once; otherwise it
        // waits for processQueue.
        if (mCurrentParser.isIdle()) {

            executeCommand(commandObject);

        } else {
            Log.d(TAG,"sendCommand() queuing 0x" + String.format("%02X",commandObject.cmd) + " " + (System.currentTimeMillis()-testTime));
            mCommandQueue.add(commandObject);
        }

    } // sendCommand


    /**
     * New parsers reset all protocol and retry state, but the queue and timers are kept.
     */
    public void resetParsers(){
        mRadioParser = new Radio(RADIO_RETRIES,RADIO_CALIBRATION_TIMEOUT);
        mProgrammerParser = new Programmer(RADIO_RETRIES);
        mCurrentParser = mRadioParser;
    }

    /**
     * Pending commands are dropped by swapping in an empty list. Every handler callback goes too,
     * including the timeout and any delayed reconnect.
     */
    public void clearQueue(){
        mCommandQueue = new LinkedList<>();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts only the head of the queue; the rest wait for its result, timeout or error. An empty
     * queue does nothing, which happens when a result arrives with no further work.
     */
    public void processQueue() {

        if (!mCommandQueue.isEmpty()) {
            Command commandObject = mCommandQueue.remove();
            Log.d(TAG,"processQueue() queue size: " + mCommandQueue.size());
            Log.d(TAG,"processQueue() dequeuing 0x" + String.format("%02X",commandObject.cmd));

            Log.d(TAG,"processQueue() timing break 1: " + (System.currentTimeMillis() - testTime));

            executeCommand(commandObject);

            Log.d(TAG,"processQueue() timing break 2: " + (System.currentTimeMillis() - testTime));

        }

    } // processQueue()



    /**
     * Special result-code entries are broadcast and return without touching the parser. Any other
     * command selects the parser, encodes the command and payload into a frame and writes it. If
     * the parser already holds a result, that result is processed at once.
     */
    private void executeCommand(Command commandObject) {

        if (commandObject.cmd == COMMAND_SEND_RESULT_CODE) {      // Trying to return a result code back to UI
            Intent intent = new Intent(ACTION_RESULT_CODE);
            intent.putExtra(EXTRA_RESULT_CODE,commandObject.code);
            sendBroadcast(intent);
            return;     // No need to execute this
        } else if (commandObject.cmd == COMMAND_SEND_RESULT_CODE_OBJECT) {      // Trying to return a result code back to UI with an object
            Intent intent = new Intent(ACTION_RESULT_CODE_OBJECT);
            intent.putExtra(ACTION_RESULT_CODE_OBJECT,Parcels.wrap(commandObject.obj));
            sendBroadcast(intent);
            return;     // No need to execute this
        }
        Log.d(TAG,"executeCommand() sending command 0x" + String.format("%02X",commandObject.cmd) + " " + (System.currentTimeMillis()-testTime));

        // Must come before setCommand so the frame is encoded by the parser that will also receive
        // the answer.
        setCurrentParser(commandObject.cmd);
        startTime = System.nanoTime();
        byte[] data = mCurrentParser.setCommand(commandObject.cmd, commandObject.payload);
        // Writing also arms the REV4 timeout when a response is expected.
        write(data, mCurrentParser.expectResponse());

        // REV4 drops the serial link right after the shutdown frame is written.
        if (!isRev5Module && commandObject.cmd == Radio.RADIO_API_SHUTDOWN) {      // disconnect
            if (mBluetoothSerialService != null) {
                mBluetoothSerialService.disconnect();                 // Disconnect Bluetooth
            }
        }
        // For commands finished as soon as they are sent, this broadcasts the result and starts
        // the next queued command, so the queue keeps moving.
        if (mCurrentParser.hasResult()) {
            processResult();
        }

    } // executeCommand


    /**
     * REV5 writes through the BLE service without arming a timer here; REV4 writes to the serial
     * link and arms or cancels the timer depending on expectResponse.
     */
    private void write(byte[] data, boolean expectResponse){
        if (isRev5Module) {
            mBluetoothLeService.writeRadioCommand(data);
        } else {
            mBluetoothSerialService.write(data);
            setTimeoutTimer(expectResponse);
        }
    }

    /**
     * Public entry for arming or cancelling the timeout from outside, using the isTimeoutBle flag.
     */
    public void setTimeoutBle(){
        setTimeoutTimer(isTimeoutBle);
    }

    /**
     * Only REV5 with a bound BLE service acts; REV4 ignores the call.
     */
    public void changeDeviceName(int serial){
        if (isRev5Module) {
            if(mBluetoothLeService != null) {
                mBluetoothLeService.changeDeviceName(serial);
            }
        }
    }

    /**
     * Arms or cancels the read timeout. On REV4, set=true does not remove an earlier callback,
     * which is why parseData cancels first. On REV5 any existing callback is always removed first.
     */
    private void setTimeoutTimer(boolean set) {
        if (isRev5Module || !set) {
            // Remove extant callbacks before potentially adding another new one.
            mHandler.removeCallbacks(mTimeoutCallback);
        }

        if (set) {
            // Default 400 ms. REV5 outside binary mode uses 100 ms while the bootloader runs and
            // 1000 ms during AT command exchanges, so a REV5 link still on AT commands waits a
            // full second.
            int timeout = RADIO_READ_TIMEOUT;
            // For REV5, use a different timeout while not in binary mode.
            if (isRev5Module && mBluetoothLeService != null && !mBluetoothLeService.isBinary) {
                if (BluetoothLeService.isBootloaderRunning) {
                    timeout = RADIO_READ_TIMEOUT_BOOTLOADER;
                } else {
                    timeout = RADIO_READ_TIMEOUT_AT_COMMANDS;
                }
            }
            mHandler.postDelayed(mTimeoutCallback, timeout);
        }
    } // setTimeoutTimer

    // Returns a log friendly hex string version of bytes.
    private String bytesToString(byte[] data) {

        // Formats as hex, capped at LOG_MAX_BYTE_DECODE bytes: 250 bytes print the first 200 as "
        // 0xNN" then " <50 bytes more>", and an empty array gives "[ ]".
        StringBuilder sb = new StringBuilder("[");
        int numberToProcess = data.length;

        if (numberToProcess>LOG_MAX_BYTE_DECODE) numberToProcess = LOG_MAX_BYTE_DECODE;

        for (int i=0;i<numberToProcess;i++) {
            sb.append(" 0x" + String.format("%02X",data[i]));
        }

        int extraBytes = data.length-numberToProcess;

        if (extraBytes>0) {
            sb.append(" <" + extraBytes + " bytes more>");
        }

        return sb.append(" ]").toString();

    } // bytesToString


    /**
     * Only the program command routes to the programmer parser; every other command, including the
     * reset sent before programming, goes to the radio parser.
     */
    private void setCurrentParser(int command) {
        if (command == Programmer.PROGRAMMER_API_PROGRAM) {      // programming
            mCurrentParser = mProgrammerParser;
        } else {
            mCurrentParser = mRadioParser;
        }
    } // setCurrentParser


	/**
	 * Maps a command number to the result broadcast action. Commands with no entry, such as the
	 * setters, report ACTION_COMMAND_COMPLETED. Several test and dump commands share
	 * ACTION_RADIO_LOGGING_TEST.
	 */
	public static String decodeCommandAction(int command) {
        switch (command) {
            case Radio.RADIO_API_PING:
                return ACTION_RADIO_PRESENT;
            case Radio.RADIO_API_SEND_DATA:
                return ACTION_MEASUREMENT_DATA;
            case Radio.RADIO_API_REVISION:
                return ACTION_RADIO_REVISION;
            case Radio.RADIO_API_CAL15DBM_121:
                return ACTION_CALIBRATE_121_15DBM;
            case Radio.RADIO_API_CAL25DBM_121:
                return ACTION_CALIBRATE_121_25DBM;
            case Radio.RADIO_API_CAL15DBM_243:
                return ACTION_CALIBRATE_243_15DBM;
            case Radio.RADIO_API_CAL25DBM_243:
                return ACTION_CALIBRATE_243_25DBM;
            case Radio.RADIO_API_CAL30DBM_406:
                return ACTION_CALIBRATE_406_30DBM;
            case Radio.RADIO_API_CAL37DBM_406:
                return ACTION_CALIBRATE_406_37DBM;
            case Radio.RADIO_API_CAL30DBM_AIS:
                return ACTION_CALIBRATE_AIS_30DBM;
            case Radio.RADIO_API_CAL40DBM_AIS:
                return ACTION_CALIBRATE_AIS_40DBM;
            case Radio.RADIO_API_CALDETECTOR_100UW:
                return ACTION_CALIBRATE_DETECTOR_10UW;
            case Radio.RADIO_API_CALDETECTOR_30DBM:
                return ACTION_CALIBRATE_DETECTOR_1MW;
            case Radio.RADIO_API_CALFREQ:
                return ACTION_CALIBRATE_FREQUENCY;
            case Radio.RADIO_API_DUMPFWMM:
                return ACTION_RADIO_DUMP_FWMM;
            case Radio.RADIO_API_GET_POWER_GRAPHICS:
                return ACTION_GRAPHICS_POWER;
            case Radio.RADIO_API_GET_SPECTRUM_GRAPHICS:
                return ACTION_GRAPHICS_SPECTRUM;
            case Radio.RADIO_API_GET_PHASE_GRAPHICS:
                return ACTION_GRAPHICS_PHASE;
            case Radio.RADIO_API_GET_SERIAL:
                return ACTION_RADIO_SERIAL;
            case Radio.RADIO_API_GET_MODEL:
                return ACTION_RADIO_MODEL;
            case Radio.RADIO_API_GET_121_FREQUENCY_DATA:
                return ACTION_DATA_121_FREQUENCY;
            case Radio.RADIO_API_GET_243_FREQUENCY_DATA:
                return ACTION_DATA_243_FREQUENCY;
            case Radio.RADIO_API_GET_CALDUE_DATE:
                return ACTION_RADIO_CALDUE_DATE;
            case Radio.RADIO_API_GET_FREQUENCY_CAL:
                return ACTION_RADIO_FREQUENCY_CAL;
            case Radio.RADIO_API_GET_TEMPERATURE:
                return ACTION_RADIO_TEMPERATURE;
            case Radio.RADIO_API_SEND_AIS_DATA:
                return ACTION_MEASUREMENT_DATA_AIS;
            case Radio.RADIO_API_TRANSMIT_AIS_MESSAGE:
                return ACTION_ACK_TRANSMIT_AIS_MESSAGE;
            case Radio.RADIO_API_GET_AIS_POWER_GRAPHICS:
                return ACTION_AIS_POWER_GRAPHICS;
            case Radio.RADIO_API_DUMP_406_RF:
                return ACTION_DUMP_406_RF;
            case Radio.RADIO_API_SEND_AIS_DUMP_DATA:
                return ACTION_AIS_DUMP_DATA;
            case Radio.RADIO_API_DUMP_406_POWER_RF:
            case Radio.RADIO_API_STRING_TEST_121:
            case Radio.RADIO_API_STRING_TEST_406:
            // processResult also picks this action for "<LOG>" results.
            case Radio.RADIO_API_LOGGING_TEST:   // logging data
                return ACTION_RADIO_LOGGING_TEST;
            case Radio.RADIO_API_MOVE_READ_CLOCK:
                return ACTION_RADIO_MOVE_READ_CLOCK;
            case Programmer.PROGRAMMER_API_PROGRAM:
                return ACTION_PROGRAMMING_COMPLETED;
            default:
                return ACTION_COMMAND_COMPLETED;

        }

    } // decodeCommandAction

    /**
     * Decodes the raw result into the EXTRA_DATA type the listener for that command expects: text,
     * int, int array, float, millisecond date or ModelNumber. Unlisted commands keep the raw
     * bytes.
     */
    private void  addResultToIntent(Intent result, int command,byte[] data) {
        switch (command) {
            case Radio.RADIO_API_SEND_DATA:
            case Radio.RADIO_API_SEND_AIS_DATA:
                String s = "";
                try{
                    // The charset name "ascii" is looked up at runtime; if that failed, the empty
                    // string would be passed on.
                    s = new String(data,"ascii"); }
                catch (Exception e){
                }

                if(mCallback != null) {
                    mCallback.onDataReceived(s);
                }
                result.putExtra(EXTRA_DATA, s);
                break;
            case Radio.RADIO_API_REVISION:
            case Radio.RADIO_API_GET_SERIAL:
            case Radio.RADIO_API_CAL15DBM_121:
            case Radio.RADIO_API_CAL25DBM_121:
            case Radio.RADIO_API_CAL15DBM_243:
            case Radio.RADIO_API_CAL25DBM_243:
            case Radio.RADIO_API_CAL30DBM_406:
            case Radio.RADIO_API_CAL37DBM_406:
            case Radio.RADIO_API_CAL30DBM_AIS:
            case Radio.RADIO_API_CAL40DBM_AIS:
            case Radio.RADIO_API_CALDETECTOR_100UW:
            case Radio.RADIO_API_CALDETECTOR_30DBM:
                // Revision, serial and calibration results are read as unsigned little-endian
                // ints: bytes {0x34, 0x12} become 4660.
                result.putExtra(EXTRA_DATA,littleEndianToInt(data,false)); break;
            case Radio.RADIO_API_CALFREQ:
                // The frequency calibration result is signed, so bytes {0xFE, 0xFF} become -2.
                result.putExtra(EXTRA_DATA,littleEndianToInt(data,true)); break;
            case Radio.RADIO_API_GET_POWER_GRAPHICS:
            case Radio.RADIO_API_GET_PHASE_GRAPHICS:
                // Power and phase graphics are unsigned, one int per byte (0 to 255).
                result.putExtra(EXTRA_DATA, bytesToIntArray(data,false)); break;
            case Radio.RADIO_API_GET_SPECTRUM_GRAPHICS:
            case Radio.RADIO_API_GET_121_FREQUENCY_DATA:
            case Radio.RADIO_API_GET_243_FREQUENCY_DATA:
                // Spectrum and frequency data are signed bytes, so 0xFF becomes -1.
                result.putExtra(EXTRA_DATA, bytesToIntArray(data,true)); break;
            case Radio.RADIO_API_GET_MODEL:
                // ModelNumber itself parses the bytes; the object goes in the intent as a
                // Parcelable or Serializable extra.
                ModelNumber number = new ModelNumber();
                number.decodeBytes(data);
                result.putExtra(EXTRA_DATA, number);
                break;
            case Radio.RADIO_API_GET_CALDUE_DATE:
                // Delivered as epoch milliseconds built by bytesToDateMillis.
                result.putExtra(EXTRA_DATA,bytesToDateMillis(data));break;
            case Radio.RADIO_API_GET_FREQUENCY_CAL:
                // The result's four bytes are reinterpreted as an IEEE float, not converted
                // numerically.
                result.putExtra(EXTRA_DATA,littleEndianToFloat(data)); break;
            case Radio.RADIO_API_GET_TEMPERATURE:
                // Temperature comes in hundredths of a degree: a signed raw value of 2345 becomes
                // 23.45f, and -150 becomes -1.5f.
                result.putExtra(EXTRA_DATA,(float)littleEndianToInt(data,true)/100);break;
            case Radio.RADIO_API_GET_AIS_POWER_GRAPHICS:
                // AIS power graphics are 16-bit unsigned pairs, so the array is half the byte
                // count.
                result.putExtra(EXTRA_DATA,bytesTo16UIntArray(data)); break;
            case Radio.RADIO_API_STRING_TEST_121:
            case Radio.RADIO_API_STRING_TEST_406:
                // The two string tests deliver their signed value as decimal text.
                result.putExtra(EXTRA_DATA,""+ littleEndianToInt(data,true)); break;

            case Radio.RADIO_API_SEND_AIS_DUMP_DATA:
                String STRING_CONVERSION = "";
                Log.d(TAG,"AIS dump data recieved");
                try{
                    STRING_CONVERSION = new String(data,"ascii"); }
                catch (Exception e){
                    Log.d(TAG,"addResultToIntent() RADIO_API_SEND_AIS_DUMP_DATA unable to convert result to a string");
                }
                result.putExtra(EXTRA_DATA, STRING_CONVERSION);
                result.putExtra(EXTRA_DATA,data);
                break;
            case Radio.RADIO_API_LOGGING_TEST: {
                // The extra carries the whole result decoded as UTF-8. The substring calls need at
                // least seven bytes, or they throw StringIndexOutOfBoundsException.
                String printting = new String(data, StandardCharsets.UTF_8);
                String alteredPrint = printting.substring(0,5);
                for (int i=5;i<data.length-6;i++){
                    alteredPrint+=String.format("0x%20x", data[i]);
                }
                alteredPrint = printting.substring(data.length-7,data.length);
                result.putExtra(EXTRA_DATA, printting);
                break;
            }
            default:
                // Any other command passes the raw bytes through unchanged.
                result.putExtra(EXTRA_DATA,data);
        }
    } // addResultToIntent

    /**
     * Builds the value from the last byte back to the first, each step shifting left by 8. A
     * signed array whose last byte is negative starts from all ones, so {0xFE, 0xFF} yields -2.
     * Past four bytes only the first four survive, since the higher bytes are shifted out. An
     * empty array yields 0 when unsigned and throws when signed.
     */
    public static int littleEndianToInt(byte[] data, boolean signed) {
        int value = 0;
        if (signed && (data[data.length-1]<0)) value = 0xffffffff;      // Sign-extend negative values

        for (int i=data.length-1;i>=0;i--) {
            value = (value<<8)+((data[i])&0xff);
        }
        return value;
    } // littleEndianToInt

    /**
     * Signed decoding keeps all 32 bits of a four-byte value; shorter input is sign-extended
     * before being reinterpreted.
     */
    private float littleEndianToFloat(byte[] data) {

        return Float.intBitsToFloat(littleEndianToInt(data,true));

    } // littleEndianToFloat

    /**
     * Emits the low byte first: value 0x1234 with length 2 gives {0x34, 0x12}. The arithmetic
     * shift repeats the sign, so -1 gives all 0xFF, and bits above length*8 are dropped.
     */
    private byte[] intToLittleEndian(int value, int length) {
        byte[] data = new byte[length];

        for (int i=0;i<length;i++) {
            data[i] = (byte) value;
            value = value >> 8;
        }

        return data;

    } // intToLittleEndian

    /**
     * One int per byte: signed keeps Java's byte range (-128 to 127), unsigned masks to 0 to 255,
     * and the result is always as long as the input.
     */
    private int[] bytesToIntArray(byte[] data, boolean signed) {
        int intData[] = new int[data.length];

        if (signed) {
            for (int i=0;i<data.length;i++) {
                intData[i] = data[i]; // Sign extends automatically
            }
        } else {
            for (int i=0;i<data.length;i++) {
                intData[i] = data[i] & 0xff; // Converts byte to int
            }
        }

        return intData;

    } // bytesToIntArray

    /**
     * Pairs bytes low first: {0x34, 0x12, 0xFF, 0xFF} becomes [4660, 65535]. An odd length makes
     * data[i+1] run past the end and throw.
     */
    private int[] bytesTo16UIntArray(byte[] data) {
        int intData[] = new int[data.length/2];

        for (int i=0;i<data.length;i+=2) {
            intData[i/2] = (((data[i+1]&0xff)<<8) | (data[i]&0xff)) & 0xffff;
        }

        return intData;

    } // bytesTo16UIntArray

    /**
     * Reads three unsigned bytes: year offset from 2000, month, then day of month. The month is
     * handed to Calendar unchanged, so it is zero-based, matching what setCalDueDate writes.
     */
    private long bytesToDateMillis(byte[] data) {

        int year = 2000+(data[0] & 0xff);
        int month = data[1] & 0xff;
        int day = data[2] & 0xff;

        Calendar cal = Calendar.getInstance();
        // set(year, month, day) keeps the current time of day from getInstance, so the millisecond
        // value varies with when it is decoded.
        cal.set(year,month,day);
        return cal.getTimeInMillis();

    }

    // Returns a log friendly string version of result for a raw response.
    // If rawInterpret, printable bytes are shown as characters.
    private String formatResult(byte[] data, boolean rawInterpret) {

        StringBuilder sb = new StringBuilder("[");
        int numberToProcess = data.length;

        if (numberToProcess>LOG_MAX_BYTE_DECODE) numberToProcess = LOG_MAX_BYTE_DECODE;

        for (int i=0;i<numberToProcess;i++) {
            byte value = data[i];
            // Only bytes 32 to 126 print as characters when rawInterpret is set: {0x41, 0x0A}
            // gives "[ A 0x0A ]". The same 200-byte cap as bytesToString applies.
            if (rawInterpret && (value>=32) && (value<127)) {
                sb.append(" " + String.format("%c",value));
            } else {
                sb.append(" 0x" + String.format("%02X",value));
            }
        }

        int extraBytes = data.length-numberToProcess;

        if (extraBytes>0) {
            sb.append(" <" + extraBytes + " bytes more>");
        }

        return sb.append(" ]").toString();

    } // formatResult


    /**
     * Any alarm is cancelled first. Screen on resumes the link: on REV5 with resuming set for 10
     * s, on REV4 by reconnecting after 300 ms. Screen off schedules a sleep broadcast after 600000
     * ms on REV5 or a shutdown after 120000 ms on REV4.
     */
    private void setScreen(boolean screen) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if(mShutdownIntent !=null) {
            alarmManager.cancel(mShutdownIntent);   // Cancel any existing alarm
            mShutdownIntent = null;
        }

        screenOn = screen;
        if (screen) {
           Log.d(TAG,"setScreen(): screen is on");
           isScreenOn = true;
           if (isRev5Module) {
                if (mBluetoothLeService != null) {
                     // resuming is set before reinitialise so its reconnect branch can run; the
                     // delayed runnable clears it 10000 ms later.
                     mBluetoothLeService.resuming = true;
                     reinitialise();
                     mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBluetoothLeService.resuming = false;
                        }
                    }, 10000);
                }
            } else {
               // REV4 reconnects only when the serial service is bound and neither connected nor
               // connecting, after WAKEUP_DELAY.
               if (!isConnected() && !isConnecting() && (mBluetoothSerialService != null)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBluetoothSerialService.reconnect();
                        }
                    }, WAKEUP_DELAY);
                }
            }

       } else {
           Log.d(TAG,"setScreen(): screen is off");
           isScreenOn = false;
           if (isRev5Module) {
               // FLAG_IMMUTABLE is required for PendingIntents from API 31.
               // ELAPSED_REALTIME_WAKEUP lets the alarm fire even while the device sleeps.
               mShutdownIntent = PendingIntent.getBroadcast(this,0,new Intent(ACTION_RADIO_SEND_SLEEP),PendingIntent.FLAG_IMMUTABLE);
               alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + RADIO_SLEEP_TIMEOUT, mShutdownIntent);       // Alarm to put the radio to sleep
           } else {
               mShutdownIntent = PendingIntent.getBroadcast(this,0,new Intent(ACTION_RADIO_SHUTDOWN),PendingIntent.FLAG_IMMUTABLE);
               alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + RADIO_POWERDOWN_TIMEOUT, mShutdownIntent);      // Alarm to shut the radio down
            }

           // On REV5, queued BLE commands are cleared at once. The message is shown through
           // SplashActivity when the stored activity is one, and through the BLE service if the
           // cast or call throws, including when the activity is null.
           if (isRev5Module && mBluetoothLeService != null) {
               mBluetoothLeService.clearCommands();
               try {
                   ((SplashActivity) activity).displayReinitializeMessage();
               } catch (Exception e) {
                   mBluetoothLeService.showReinitializeMessage();
               }
           }
        }
    } // setScreen

    /**
     * REV4 only: returns false if already connected or connecting. Otherwise it schedules a
     * connect to mAddress, or a reconnect when mAddress is null, after WAKEUP_DELAY and returns
     * true. The outcome arrives later as ACTION_DEVICE_CONNECTED. REV5 always returns false.
     */
    public boolean connect(final String mAddress) {
        if (!isRev5Module) {
            if (isConnected() || isConnecting()) return false;

            if (mAddress != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBluetoothSerialService.connect(mAddress);
                    }
                }, WAKEUP_DELAY);
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBluetoothSerialService.reconnect();
                    }
                }, WAKEUP_DELAY);
            }

            return true;
        }

        return false;

    } // connect

    /**
     * Reports false when the active Bluetooth service is not bound.
     */
    public boolean isConnected() {

        if (isRev5Module) {
            return mBluetoothLeService != null && mBluetoothLeService.isStateConnected();
        } else if (mBluetoothSerialService != null) {
            return mBluetoothSerialService.getConnectionState() == BluetoothSerialService.ConnectionState.CONNECTED;
        }
        return false;

    } // isConnected

    public boolean isConnecting() {

        if (isRev5Module) {
            return mBluetoothLeService != null && mBluetoothLeService.isStateConnecting();
        } else {
            if (mBluetoothSerialService != null)
                return mBluetoothSerialService.getConnectionState() == BluetoothSerialService.ConnectionState.CONNECTING;
        }
        return false;

    } // isConnecting

    public static Context mContext;

    /**
     * Shows a non-cancelable confirmation, then blocks in a nested Looper.loop() that keeps the UI
     * responsive. Confirming stores the image and starts programming, then posts to handler, whose
     * exception ends the loop; rejecting exits the process. The handler and loop share a looper
     * only when this runs on the main thread.
     */
    public void updateFirmware(final Context context, final ProgramData data) throws Exception {

        // Stored statically so retryUpdateFirmware can build its dialog with the same context
        // after a timeout.
        mContext = context;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.firmware_update_dialog_title));
        builder.setMessage(getString(R.string.firmware_update_dialog_message));
        builder.setCancelable(false);

        // Handle button clicks
        builder.setPositiveButton(getString(R.string.firmware_update_dialog_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Flagged before programming starts so the splash activity knows an update is in
                // progress.
                SplashActivity.setIsUpdatingFirmware(true);
                programData = data;            // Saved statically for use inside the message handler
                programFirmware();
                // Posted after programFirmware has queued its commands; handling this message
                // throws and unwinds the nested loop below.
                handler.sendMessage(handler.obtainMessage());

            }
        });

        builder.setNegativeButton(getString(R.string.firmware_update_dialog_reject), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rejecting an update ends the whole process, leaving nothing half configured.
                System.exit(0);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

        // The RuntimeException from handler is caught here, which returns control to the caller.
        try{Looper.loop();}catch(RuntimeException e){}   // Kick off the message handling loop

    } // updateFirmware


    /**
     * Same nested-loop dialog as updateFirmware, shown after the programmer parser times out.
     * Confirming reprograms with the programData kept from the first attempt, and rejecting exits.
     * It needs mContext from an earlier updateFirmware call.
     */
    public void retryUpdateFirmware() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.firmware_update_dialog_title_retry));
        builder.setMessage(getString(R.string.firmware_update_dialog_message_retry));
        builder.setCancelable(false);

        // Handle button clicks
        builder.setPositiveButton(getString(R.string.firmware_update_dialog_confirm_retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SplashActivity.setIsUpdatingFirmware(true);
                programFirmware();
                handler.sendMessage(handler.obtainMessage());
            }
        });

        builder.setNegativeButton(getString(R.string.firmware_update_dialog_reject_retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

        try{Looper.loop();}catch(RuntimeException e){}   // Kick off the message handling loop

    } // retryUpdateFirmware()


    /**
     * Loads the image into the programmer parser, resets the radio, then queues the program
     * command. On REV4 the reset goes through the queue, so programming starts after its result or
     * timeout. Any exception is only printed.
     */
    public void programFirmware() {

        try {
            // Must precede the program command, which the programmer parser runs against this
            // flash data.
            mProgrammerParser.setFlashData(programData);
            if(isRev5Module) {
                mBluetoothLeService.reset();
            } else {
                sendCommand(new Command(Radio.RADIO_API_RESET));      // reset radio
            }
            // While the reset is in flight the parser is busy, so this command is queued behind
            // it.
            sendCommand(new Command(Programmer.PROGRAMMER_API_PROGRAM));         // programming
        } catch (Exception e) {
            e.printStackTrace();
        }

    } // programFirmware


    /**
     * Queue entry: cmd is a radio or programmer command number, or one of the negative result-code
     * markers. payload stays null for commands without data, code and obj carry result-code
     * values.
     */
    private class Command {
        public int cmd;
        public int code;
        public byte[] payload;
        public Object obj;

        Command(int cmd) {
            this.cmd = cmd;
            this.payload = null;
        }

        Command(int cmd,byte[] payload) {
            this.cmd = cmd;
            this.payload = payload;
        }

        Command(int cmd, int resultCode) {
            this.cmd = cmd;
            this.code = resultCode;
            this.payload = null;
        }

        Command(int cmd, int resultCode, Object obj) {
            this.cmd = cmd;
            this.code = resultCode;
            this.obj = obj;
            this.payload = null;
        }
    }

    /**
     * Goes through the queue, so the code is broadcast only after every earlier command has
     * finished.
     */
    public void sendResultCode(int code) {
        sendCommand(new Command(COMMAND_SEND_RESULT_CODE,code));
    }

    /**
     * As sendResultCode, but the object is wrapped with Parcels and broadcast under
     * ACTION_RESULT_CODE_OBJECT.
     */
    public void sendResultCodeObject(int code, Object obj) {
        sendCommand(new Command(COMMAND_SEND_RESULT_CODE_OBJECT,code,obj));
    }

    /**
     * A ping; parseData also sends one when the radio reports a power-down status.
     */
    public void checkConnection() {
        sendCommand(new Command(Radio.RADIO_API_PING));
    }

    public void readClock() {sendCommand(new Command(Radio.RADIO_API_MOVE_READ_CLOCK));}

    /**
     * Queued like any command; the sleep alarm path disconnects BLE right after calling it.
     */
    public void sendSleepCommand() {sendCommand(new Command(Radio.RADIO_API_SEND_SLEEP));}

    public void sendResetBleCommand() {sendCommand(new Command(Radio.RADIO_API_RESET_BLE));}

    public void setPowersaveOffCommand() {sendCommand(new Command(Radio.RADIO_API_POWERSAVE_OFF));}

    public void setPowersaveOnCommand() {sendCommand(new Command(Radio.RADIO_API_POWERSAVE_ON));}

    public void setBinaryMode() {
        if (isRev5Module) {
            mBluetoothLeService.binaryMode();
        }
    }

    public void setCommandMode() {
        if (isRev5Module) {
            mBluetoothLeService.commandMode();
        }
    }

    public void startMeasurement() {
        sendCommand(new Command(Radio.RADIO_API_START_MEASUREMENT));
    } // startMeasurement


    public void stopMeasurement() {
        sendCommand(new Command(Radio.RADIO_API_STOP_MEASUREMENT));
    } // stopMeasurement

    public boolean isSendingReceiving() {
        return isRev5Module && mBluetoothLeService.isSendingReceiving();
    }


    public void sendData() {
        sendCommand(new Command(Radio.RADIO_API_SEND_DATA));
    } // sendData

    public void sendAisData() {
        sendCommand(new Command(Radio.RADIO_API_SEND_AIS_DATA));
    } // sendAisData

    /**
     * Each receive switch sends a single byte, 1 to enable and 0 to disable; the three methods
     * below follow the same pattern.
     */
    public void receive121(boolean receive) {
        byte[] payload = {0};
        if (receive) payload[0] = 1;
        sendCommand(new Command(Radio.RADIO_API_RECEIVE_121,payload));
    } // receive121

    public void receive243(boolean receive) {
        byte[] payload = {0};
        if (receive) payload[0] = 1;
        sendCommand(new Command(Radio.RADIO_API_RECEIVE_243,payload));
    } // receive243

    public void receive406(boolean receive) {
        byte[] payload = {0};
        if (receive) payload[0] = 1;
        sendCommand(new Command(Radio.RADIO_API_RECEIVE_406,payload));
    } // receive406

    public void receiveAIS(boolean receive) {
        byte[] payload = {0};
        if (receive) payload[0] = 1;
        sendCommand(new Command(Radio.RADIO_API_RECEIVE_AIS,payload));
    } // receiveAIS

    public void getRevision() {
        sendCommand(new Command(Radio.RADIO_API_REVISION));
    } // getRevision

    public void resetRadio() {
        sendCommand(new Command(Radio.RADIO_API_RESET));
    } // resetRadio

    public void selectAntenna() {
        sendCommand(new Command(Radio.RADIO_API_SELECT_ANTENNA));
    } // selectAntenna

    public void select50ohm() {
        sendCommand(new Command(Radio.RADIO_API_SELECT_50R));
    } // select50ohm

    public void selectExternal10MHz() {
        sendCommand(new Command(Radio.RADIO_API_SELECT_EXT10));
    } // selectExternal10MHz

    public void selectInternal10MHz() {
        sendCommand(new Command(Radio.RADIO_API_SELECT_INT10));
    } // selectInternal10MHz

    public void cal15dBm121() {
        sendCommand(new Command(Radio.RADIO_API_CAL15DBM_121));
    } // cal15dBm121

    public void cal25dBm121() {
        sendCommand(new Command(Radio.RADIO_API_CAL25DBM_121));
    } // cal25dBm121

    public void cal15dBm243() {
        sendCommand(new Command(Radio.RADIO_API_CAL15DBM_243));
    } // cal15dBm243

    public void cal25dBm243() {
        sendCommand(new Command(Radio.RADIO_API_CAL25DBM_243));
    } // cal25dBm243

    public void cal30dBm406() {
        sendCommand(new Command(Radio.RADIO_API_CAL30DBM_406));
    } // cal30dBm406

    public void cal37dBm406() {
        sendCommand(new Command(Radio.RADIO_API_CAL37DBM_406));
    } // cal37dBm406

    public void cal30dBmAIS() {
        sendCommand(new Command(Radio.RADIO_API_CAL30DBM_AIS));
    } // cal30dBmAIS()

    public void cal40dBmAIS() {
        sendCommand(new Command(Radio.RADIO_API_CAL40DBM_AIS));
    } // cal40dBmAIS()

    public void calDectector100uW() {
        sendCommand(new Command(Radio.RADIO_API_CALDETECTOR_100UW));
    } // calDectector100uW

    public void calDectector30dBm() {
        sendCommand(new Command(Radio.RADIO_API_CALDETECTOR_30DBM));
    } // calDectector30dBm

    public void calfreq() {
        sendCommand(new Command(Radio.RADIO_API_CALFREQ));
    } // calfreq

    public void dumpFWMM() {
        sendCommand(new Command(Radio.RADIO_API_DUMPFWMM));
    } // dumpFWMM

    public void continuousRX(boolean receive) {
        byte[] payload = {0};
        if (receive) payload[0] = 1;
        sendCommand(new Command(Radio.RADIO_API_CONTINUOUS_RX, payload));
    } // continuousRX

    /**
     * REV5 only clears the queue and handler callbacks; REV4 sends the shutdown command, after
     * which executeCommand drops the serial link.
     */
    public void shutDown() { if(isRev5Module) {
        clearQueue();
        } else { sendCommand(new Command(Radio.RADIO_API_SHUTDOWN));}
    } // shutDown

    public void getPowerGraphics() {
        sendCommand(new Command(Radio.RADIO_API_GET_POWER_GRAPHICS));
    } // getPowerGraphics

    public void getSpectrumGraphics() {
        sendCommand(new Command(Radio.RADIO_API_GET_SPECTRUM_GRAPHICS));
    } // getSpectrumGraphics

    public void getPhaseGraphics() {
        sendCommand(new Command(Radio.RADIO_API_GET_PHASE_GRAPHICS));
    } // getPhaseGraphics

    /**
     * The serial is sent as two little-endian bytes, so 4660 goes out as {0x34, 0x12} and values
     * above 65535 lose their high bits. On REV5 the BLE device name is changed right away, without
     * waiting for the result.
     */
    public void setSerial(int value) {
        sendCommand(new Command(Radio.RADIO_API_SET_SERIAL,intToLittleEndian(value,2)));
        if(isRev5Module) {
            mBluetoothLeService.changeDeviceName(value);
        }
    } // setSerial

    public void getSerial() {
        sendCommand(new Command(Radio.RADIO_API_GET_SERIAL));
    } // getSerial

    /**
     * ModelNumber supplies the payload encoding, the counterpart of the decodeBytes used for
     * GET_MODEL results.
     */
    public void setModel(ModelNumber model) {
        sendCommand(new Command(Radio.RADIO_API_SET_MODEL,model.encodeBytes()));
    } // setModel

    public void getModel() {
        sendCommand(new Command(Radio.RADIO_API_GET_MODEL));
    } // getModel

    public void get121FrequencyData() {
        sendCommand(new Command(Radio.RADIO_API_GET_121_FREQUENCY_DATA));
    } // get121FrequencyData

    public void transmitAisMessage(byte [] data) {
        sendCommand(new Command(Radio.RADIO_API_TRANSMIT_AIS_MESSAGE,data));
    } // transmitAisMessage

    public void get243FrequencyData() {
        sendCommand(new Command(Radio.RADIO_API_GET_243_FREQUENCY_DATA));
    } // get243FrequencyData

    public void getAISPowerGraphicsData() {
    sendCommand(new Command(Radio.RADIO_API_GET_AIS_POWER_GRAPHICS));}

    public void get406RfDump() {
        sendCommand(new Command(Radio.RADIO_API_DUMP_406_RF));
    } // get406RfDump
    
    /**
     * Packs the date into three bytes: year minus 2000, zero-based month, then day of month. This
     * is the layout bytesToDateMillis reads back.
     */
    public void setCalDueDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The cast keeps only the low 8 bits of the offset, so the radio reads years up to 2255
        // back unchanged.
        byte year = (byte) (cal.get(Calendar.YEAR)-2000);
        byte month = (byte) cal.get(Calendar.MONTH);
        byte day = (byte) cal.get(Calendar.DAY_OF_MONTH);
        byte[] data = {year,month,day};

        sendCommand(new Command(Radio.RADIO_API_SET_CALDUE_DATE,data));
    } // setCalDueDate

    public void getCalDueDate() {
        sendCommand(new Command(Radio.RADIO_API_GET_CALDUE_DATE));
    } // getCalDueDate

    public void calFreqMode() {
        sendCommand(new Command(Radio.RADIO_API_CALFREQ_MODE));
    } // calFreqMode

    public void getFrequencyCal() {
        sendCommand(new Command(Radio.RADIO_API_GET_FREQUENCY_CAL));
    } // getFrequencyCal

    public void getTemperature() {
        sendCommand(new Command(Radio.RADIO_API_GET_TEMPERATURE));
    } // getTemperature

    public void selectScreenbox() {
        sendCommand(new Command(Radio.RADIO_API_SELECT_SCREENBOX));
    } // selectScreenbox

    public void shutdownTimer3() {
        sendCommand(new Command(Radio.RADIO_API_BLE_SHUTDOWN_TIMER_3));
    } // shutdownTimer3

    public void getAisDemodDump() {
        sendCommand(new Command(Radio.RADIO_API_SEND_AIS_DUMP_DATA));
    } // getAisDemodDump

} // RadioService
