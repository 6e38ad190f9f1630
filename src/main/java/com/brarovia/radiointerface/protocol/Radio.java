/*
 * Drives a byte-level command and response exchange with a radio module: setCommand frames a
 * command and arms the parser, parse feeds received bytes through a state machine, and the has/get
 * pairs let the caller drain replies, results and status bytes. Each received byte is routed by
 * mParserState: WAIT_COMMAND expects the command echo, WAIT_DATA collects a payload until a
 * per-command length or terminator is met, and a 0x55 prefix seen while idle or waiting for the
 * echo diverts one status byte into both the status list and an outgoing reply. Empty reads drive
 * the retry and timeout counting, which either resends the last frame or throws ProtocolException.
 * One instance tracks a single outstanding command, so calling setCommand again drops any unread
 * result of the previous one.
 */
package com.brarovia.radiointerface.protocol;

import android.os.Environment;
import android.util.Log;

import com.brarovia.radiointerface.RadioService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Interface driver for the Radio interface.
 *
 * Using this driver
 * -----------------
 *
 * This driver is designed to make working with the Radio interface easy.
 * It handles most of the protocol details, presenting a simple API for the
 * application to use. The API is centered around the following functions:
 *
 * hasReply() / getReply(): checks for and returns a reply to send to the Radio.
 * Replies need to be sent to the Radio immediately. This driver may have multiple replies that
 * it needs to keep around.
 * hasResult() / getResult(): checks for and returns data received from the Radio
 * hasError() checks for errors.
 *
 * A typical application using the Radio interface might look like this:
 *
 * @usage
 *   RadioInterface device = ...;
 *   Radio driver = new Radio(retries, timeout);
 *   byte[] rxBuffer;
 *
 *   // initialize the Radio
 *   byte[] reply = driver.setCommand(CALIBRATE, null);
 *   device.write(reply);
 *
 *   while (!driver.hasError() && driver.expectResponse()) {
 *       rxBuffer = device.read();
 *       driver.parse(rxBuffer);
 *       if (driver.hasReply()) {
 *           reply = driver.getReply();
 *           device.write(reply);
 *       }
 *   }
 *
 *   if (driver.hasError()) {
 *       error("Radio error received");
 *   }
 *
 *   if (driver.hasResult()) {
 *       byte[] result = driver.getResult();
 *       // there is a calibration result
 *   }
 */


public class Radio extends ProtocolInterface {

    /* command numbers */
    public static final int RADIO_API_PING = 1;
    /**
     * Command codes are sent as the second byte of every frame built by setCommand, and the radio
     * echoes the same code back before any data, which parseCommand matches through a byte cast.
     */
    public static final int RADIO_API_START_MEASUREMENT = 2;
    public static final int RADIO_API_STOP_MEASUREMENT = 3;
    public static final int RADIO_API_SEND_DATA = 4;
    public static final int RADIO_API_RECEIVE_121 = 5;
    public static final int RADIO_API_RECEIVE_243 = 6;
    public static final int RADIO_API_RECEIVE_406 = 7;
    public static final int RADIO_API_RECEIVE_AIS = 8;
    public static final int RADIO_API_REVISION = 9;
    public static final int RADIO_API_RESET = 10;
    public static final int RADIO_API_SELECT_ANTENNA = 11;
    public static final int RADIO_API_SELECT_50R = 12;
    public static final int RADIO_API_SELECT_EXT10 = 13;
    public static final int RADIO_API_SELECT_INT10 = 14;
    public static final int RADIO_API_CAL15DBM_121 = 15;
    public static final int RADIO_API_CAL25DBM_121 = 16;
    public static final int RADIO_API_TX_COMMAND = 17;
    public static final int RADIO_API_CAL15DBM_243 = 17;
    public static final int RADIO_API_CAL25DBM_243 = 18;
    public static final int RADIO_API_CAL30DBM_406 = 19;
    public static final int RADIO_API_CAL37DBM_406 = 20;
    public static final int RADIO_API_CAL30DBM_AIS = 21;
    public static final int RADIO_API_CAL40DBM_AIS = 22;
    public static final int RADIO_API_CALDETECTOR_100UW = 23;
    public static final int RADIO_API_CALDETECTOR_30DBM = 24;
    public static final int RADIO_API_CALFREQ = 25;
    public static final int RADIO_API_DUMPFWMM = 26;
    public static final int RADIO_API_CONTINUOUS_RX = 27;
    public static final int RADIO_API_SHUTDOWN = 28;
    public static final int RADIO_API_GET_POWER_GRAPHICS = 29;
    public static final int RADIO_API_GET_SPECTRUM_GRAPHICS = 30;
    public static final int RADIO_API_GET_PHASE_GRAPHICS = 31;
    public static final int RADIO_API_SET_SERIAL = 32;
    public static final int RADIO_API_GET_SERIAL = 33;
    public static final int RADIO_API_SET_MODEL = 34;
    public static final int RADIO_API_GET_MODEL = 35;
    public static final int RADIO_API_GET_121_FREQUENCY_DATA = 36;
    public static final int RADIO_API_GET_243_FREQUENCY_DATA = 37;
    public static final int RADIO_API_SET_CALDUE_DATE = 38;
    public static final int RADIO_API_GET_CALDUE_DATE = 39;
    public static final int RADIO_API_CALFREQ_MODE = 40;
    public static final int RADIO_API_GET_FREQUENCY_CAL = 41;
    public static final int RADIO_API_GET_TEMPERATURE = 42;
    public static final int RADIO_API_SELECT_SCREENBOX = 43;
    public static final int RADIO_API_SEND_AIS_DATA = 44;
    public static final int RADIO_API_TRANSMIT_AIS_MESSAGE = 45;
    public static final int RADIO_API_GET_AIS_POWER_GRAPHICS = 46;

    /**
     * These codes sit above the 1 to 46 range; values up to 0xEE still fit the single command byte
     * because setCommand and parseCommand both compare through a (byte) cast, so 0xEA is sent and
     * matched as the byte -22.
     */
    public static final int RADIO_API_GET_121 = 122;
    public static final int RADIO_API_GET_162 = 121;
    public static final int RADIO_API_GET_243 = 123;
    public static final int RADIO_API_GET_406 = 120;
    public static final int RADIO_API_IS_72 = 126;
    public static final int RADIO_API_SEND_SLEEP = 127;

    public static final int RADIO_API_STRING_TEST_121 = 115;
    public static final int RADIO_API_STRING_TEST_406 = 116;
    public static final int RADIO_API_ENABLE_REV_5 = 114;
    public static final int RADIO_API_LOGGING_TEST = 0xEA;
    public static final int RADIO_API_DUMP_406_RF = 0x68;
    public static final int RADIO_API_DUMP_406_POWER_RF = 0x6B;
    public static final int RADIO_API_MOVE_READ_CLOCK = 0x75;
    public static final int RADIO_API_SEND_AIS_DUMP_DATA = 110;
    public static final int RADIO_API_FLOW_CONTROL = 112;

    /**
     * Static and mutable, so one setting is shared by every Radio instance; it picks the byte
     * count at which a RADIO_API_DUMP_406_RF payload is considered complete, 480000 when true and
     * 909106 when false.
     */
    public static boolean isFirstGenBurst = true;

    public static final int RADIO_API_CONTINUE_FROM_BREAKPOINT = 0x80;
    public static final int RADIO_API_RESET_BLE = 0x83;
    public static final int RADIO_API_POWERSAVE_OFF = 0x84;
    public static final int RADIO_API_POWERSAVE_ON = 0x85;
    public static final int RADIO_API_BLE_SHUTDOWN_TIMER_3 = 0xEE;
    public static final int RADIO_API_RX_COMMAND = 0x55;

    /* rx asynchronous messages */
    public static final int RADIO_RX_PING = 1;
    /**
     * Asynchronous codes the radio may emit; among them only RADIO_RX_ERROR is checked in this
     * class, as a rejection in parseCommand and as a firmware timeout marker in
     * parseCalibrationTimeout.
     */
    public static final int RADIO_RX_DATA_AVAILABLE = 2;
    public static final int RADIO_RX_DETECT_121 = 3;
    public static final int RADIO_RX_DETECT_243 = 4;
    public static final int RADIO_RX_DETECT_406 = 5;
    public static final int RADIO_RX_DETECT_AIS = 6;
    public static final int RADIO_RX_POWER_DOWN = 7;
    public static final int RADIO_RX_DETECT_SHORT_121 = 8;
    public static final int RADIO_RX_DETECT_SHORT_243 = 9;
    public static final int RADIO_RX_RESET = 0xEF;
    public static final int RADIO_RX_ERROR = 0xEE;
    public static final int RADIO_RX_DETECT_406_SGB = 0x0B;
    public static final int RADIO_RX_AIS_DATA_AVAILABLE = 0x0A;
    /**
     * Zero is used only as the initial value of mLastCommand, so before any setCommand no real
     * command code matches.
     */
    private static int RADIO_API_NONE = 0x00;
    /* parser limits */
    private static final int RESULT_BUFFER_SIZE = 10000;

    /**
     * Tag for the Log.d call in save406RfData; the timing logs use their own tags.
     */
    private static final String TAG = "RadioParser";  // for logging

    /* internal state */
    private enum ParserState {
        /**
         * NONE means idle, HAVE_RESULT means a result is ready, and the WAIT states are
         * mid-response; HAVE_RESULT and ERROR have no case in parse, so bytes arriving in those
         * states are dropped.
         */
        WAIT_COMMAND, WAIT_STATUS, WAIT_DATA, HAVE_RESULT, ERROR, NONE
    };

    /* how many times to retry a command after an error such as a timeout */
    private int mMaxRetries;
    /**
     * Compared against mRetries, so it counts empty or failed parse calls for calibration
     * commands, not a unit of time.
     */
    private int mCalibrationTimeout;

    /**
     * Counts failed parse calls since the last setCommand and is shared by the calibration wait,
     * the detector wait and the resend limit.
     */
    public int mRetries;
    private int mLastCommand = RADIO_API_NONE;
    private ParserState mParserState = ParserState.NONE;
    private ParserState mLastParserState = ParserState.NONE;
    private PacketParser mPacketParser = new PacketParser();

    /* reply and result data */
    private ByteBuffer mResultBuffer = new ByteBuffer(RESULT_BUFFER_SIZE);
    /**
     * Holds the status bytes that followed each 0x55 prefix until getStatus drains them;
     * setCommand does not clear it.
     */
    private ArrayList<Byte> mStatusBuffer = new ArrayList<>();
    private byte[] mReply = null;

    /**
     * The frame to resend on retry; it is set by setCommand and nulled once the command echo
     * arrives, so after that point a retry queues no resend.
     */
    private byte[] mLastReply = null;

    /**
     * Builds the frame [RADIO_API_TX_COMMAND, command, args...], for example command 9 with no
     * args gives {17, 9}, then records the command, clears the result buffer, resets retries and
     * moves to WAIT_COMMAND. Shutdown goes straight to HAVE_RESULT because the radio sends nothing
     * back.
     */
    @Override  // inherit doc
    public byte [] setCommand(int command, byte[] args) {
        byte[] reply;
        if (args != null && args.length > 0) {
            reply = new byte[2 + args.length];
            System.arraycopy(args, 0, reply, 2, args.length);
        } else {
            reply = new byte[2];
        }
        reply[0] = RADIO_API_TX_COMMAND;
        reply[1] = (byte)command;
        mLastCommand = command;

        mLastReply = reply;

        mResultBuffer.clear();
        mRetries = 0;

        // the shutdown command gets no response
        if (command == RADIO_API_SHUTDOWN) {
            mParserState = ParserState.HAVE_RESULT;
        } else {
            // real commands
            mParserState = ParserState.WAIT_COMMAND;
        }
        return reply;
    }

    /**
     * Builds the same frame layout as setCommand but leaves mLastCommand, the retry count, the
     * result buffer and the parser state untouched, so parse will not treat any response to it as
     * the awaited command.
     */
    public byte [] setCommandBle(int command, byte[] args) {
        byte[] reply;
        if (args != null && args.length > 0) {
            reply = new byte[2 + args.length];
            System.arraycopy(args, 0, reply, 2, args.length);
        } else {
            reply = new byte[2];
        }
        reply[0] = RADIO_API_TX_COMMAND;
        reply[1] = (byte)command;

        return reply;
    }

    @Override  // inherit doc
    public int getCommand() {
        return mLastCommand;
    }

    /**
     * Feeds each byte to the handler for the current state; a handler may change the state partway
     * through the buffer, so the rest of the bytes take the new path. After the loop, an empty
     * buffer or the ERROR state counts as one failed attempt.
     */
    @Override  // inherit doc
    public void parse(byte [] data) throws ProtocolException {

        for (byte datum : data) {
            switch (mParserState) {
                case NONE:
                    parseNone(datum);
                    break;
                case WAIT_COMMAND:
                    parseCommand(datum);
                    break;
                case WAIT_DATA:
                    parseData(datum);
                    break;
                case WAIT_STATUS:
                    parseStatus(datum);
                    break;
            }
        }
        if (mParserState == ParserState.ERROR || data.length == 0) {

            // Calibration commands get up to mCalibrationTimeout silent waits with no resend. For
            // example, with calibrationTimeout 30 and retries 3, the first 30 empty reads only
            // raise mRetries to 30. The 31st passes this check, skips the detector case, fails 30
            // < 3 and throws.
            if (mRetries < mCalibrationTimeout) {
                switch (mLastCommand) {
                    case RADIO_API_CAL15DBM_121:
                    case RADIO_API_CAL15DBM_243:
                    case RADIO_API_CAL25DBM_121:
                    case RADIO_API_CAL25DBM_243:
                    case RADIO_API_CAL30DBM_406:
                    case RADIO_API_CAL37DBM_406:
                    case RADIO_API_CAL30DBM_AIS:
                    case RADIO_API_CAL40DBM_AIS:
                        mRetries++;
                        return;
                }
            }

            // Detector and frequency calibration waits are counted without limit here, so parse
            // never gives up on them; parseCalibrationTimeout is the method in this class that
            // ends such a wait.
            switch (mLastCommand) {
                case RADIO_API_CALDETECTOR_30DBM:
                case RADIO_API_CALDETECTOR_100UW:
                case RADIO_API_CALFREQ:
                    mRetries++;
                    return;
            }

            // data error during middle of transmission or command error. retry
            if (mRetries < mMaxRetries) {
                mRetries++;
                mReply = mLastReply;
                return; // retry
            } else if(mLastCommand == RADIO_API_SEND_AIS_DUMP_DATA){
                mParserState = ParserState.HAVE_RESULT;
                return;
            }

            // too many retries
            mParserState = ParserState.NONE;
            mResultBuffer.clear();
            throw new ProtocolException("Radio(): Too many retries for command 0x"
                + String.format("%02X", mLastCommand));
        }
    }

    /**
     * Handles the first byte after a command is sent. A matching echo drops the resend frame and
     * decides from the command whether a payload follows (WAIT_DATA) or the echo alone is the
     * acknowledgement (HAVE_RESULT).
     */
    private void parseCommand(byte datum) throws ProtocolException {
        if (datum == (byte)mLastCommand) {
            mLastReply = null;

            mResultBuffer.clear();

            switch (mLastCommand) {

                // commands that return data
                case RADIO_API_REVISION:
                case RADIO_API_GET_SERIAL:
                case RADIO_API_SEND_DATA:
                case RADIO_API_GET_TEMPERATURE:
                case RADIO_API_CALFREQ:
                case RADIO_API_GET_FREQUENCY_CAL:
                case RADIO_API_DUMP_406_RF:
                case RADIO_API_DUMP_406_POWER_RF:
                case RADIO_API_GET_CALDUE_DATE:
                case RADIO_API_SEND_AIS_DATA:
                case RADIO_API_GET_AIS_POWER_GRAPHICS:
                case RADIO_API_SEND_AIS_DUMP_DATA:
                case RADIO_API_CAL15DBM_121:
                case RADIO_API_CAL15DBM_243:
                case RADIO_API_CAL25DBM_121:
                case RADIO_API_CAL25DBM_243:
                case RADIO_API_CAL30DBM_406:
                case RADIO_API_CAL37DBM_406:
                case RADIO_API_CAL30DBM_AIS:
                case RADIO_API_CAL40DBM_AIS:
                case RADIO_API_CALDETECTOR_100UW:
                case RADIO_API_CALDETECTOR_30DBM:
                case RADIO_API_STRING_TEST_121:
                case RADIO_API_STRING_TEST_406:
                    mParserState = ParserState.WAIT_DATA;
                    break;

                case RADIO_API_DUMPFWMM:
                case RADIO_API_GET_POWER_GRAPHICS:
                case RADIO_API_GET_SPECTRUM_GRAPHICS:
                case RADIO_API_GET_PHASE_GRAPHICS:
                    mParserState = ParserState.WAIT_DATA;
                    break;

                case RADIO_API_GET_MODEL:
                case RADIO_API_GET_121_FREQUENCY_DATA:
                case RADIO_API_GET_243_FREQUENCY_DATA:
                    mParserState = ParserState.WAIT_DATA;
                    break;

                // all others single byte acknowledgement
                default:
                    mParserState = ParserState.HAVE_RESULT;
            }

        } else if (datum == (byte)RADIO_RX_ERROR) {
            mParserState = ParserState.NONE;
            mResultBuffer.clear();
            throw new ProtocolException("Radio(): Command 0x"
                    + String.format("%02X", mLastCommand)
                    + " was rejected by the radio");
        } else {
            // Unexpected byte, check whether it starts a status message
            parseNone(datum);
        }
    }

    /**
     * Parse the data portion of a response.
     *
     * Most commands wait for the associated byte count before declaring
     * the data complete.
     */
    private void parseData(byte datum) {
        // The byte is stored before the completion checks, so the length tests below include it.
        // In WAIT_DATA no 0x55 status check is made, so a 0x55 inside a payload is kept as data.
        mResultBuffer.addByte(datum);

        switch (mLastCommand) {

            // data wrapped in a DATA packet
            case RADIO_API_SEND_DATA:
            case RADIO_API_SEND_AIS_DATA:
                // Every byte is also fed to the packet parser. When a DATA element completes, the
                // raw bytes collected so far are replaced by just that element's contents.
                mPacketParser.parse(datum);

                if (mPacketParser.foundElement() && mPacketParser.getStartTag().equals("DATA")) {
                    final double timeDifference = (System.nanoTime()-RadioService.startTime);
                    Log.d("Time", "Data Time: " + (timeDifference/1000000000));
                    mParserState = ParserState.HAVE_RESULT;

                    // Reset the result buffer
                    mResultBuffer.clear();
                    mResultBuffer.addBytes(mPacketParser.getElement().getBytes());
                }
                break;

                //We want to save and not send a result for the large 406_RF Data
            case RADIO_API_DUMP_406_RF:
               // && binds tighter than ||, so this reads as (first-gen and at least 480000 bytes)
               // or (not first-gen and at least 909106 bytes). With 10000-byte growth steps,
               // 480000 bytes means 47 enlargements of the buffer.
               if(isFirstGenBurst && mResultBuffer.getLength() >= 480000
                       || !isFirstGenBurst && mResultBuffer.getLength() >= 909106){
                    save406RfData();
                }
                break;

            case RADIO_API_DUMP_406_POWER_RF:
                // An exact-length test: completion fires only when the count lands on 8640. The
                // same exact-count rule applies to the 4, 2, 512, 200, 8192, 440 and 3 byte cases
                // below.
                if (mResultBuffer.getLength() == 8640) {
                    mParserState = ParserState.HAVE_RESULT;
                }
                break;

            // four byte results
            case RADIO_API_CAL15DBM_121:
            case RADIO_API_CAL15DBM_243:
            case RADIO_API_CAL25DBM_121:
            case RADIO_API_CAL25DBM_243:
            case RADIO_API_CAL30DBM_406:
            case RADIO_API_CAL37DBM_406:
            case RADIO_API_CAL30DBM_AIS:
            case RADIO_API_CAL40DBM_AIS:
            case RADIO_API_CALDETECTOR_30DBM:
            case RADIO_API_CALDETECTOR_100UW:
            case RADIO_API_GET_FREQUENCY_CAL:
                if (mResultBuffer.getLength() == 4) {
                    mParserState = ParserState.HAVE_RESULT;
                }
                break;

            // two byte results
            case RADIO_API_REVISION:
            case RADIO_API_GET_SERIAL:
            case RADIO_API_GET_TEMPERATURE:
            case RADIO_API_CALFREQ:
                if (mResultBuffer.getLength() == 2) {
                    mParserState = ParserState.HAVE_RESULT;
                }
                break;

            case RADIO_API_DUMPFWMM:
                if (mResultBuffer.getLength() == 512) {
                    mParserState = ParserState.HAVE_RESULT;
                }
                break;

            case RADIO_API_GET_POWER_GRAPHICS:
            case RADIO_API_GET_PHASE_GRAPHICS:
                if (mResultBuffer.getLength() == 200) {
                    final double timeDifference = (System.nanoTime()-RadioService.startTime);
                    Log.d("Time", "Graphics Time: " + (timeDifference/1000000000));
                    mParserState = ParserState.HAVE_RESULT;
                }
                break;

            case RADIO_API_GET_SPECTRUM_GRAPHICS:
            case RADIO_API_GET_121_FREQUENCY_DATA:
            case RADIO_API_GET_243_FREQUENCY_DATA:

                if (mResultBuffer.getLength() == 8192) {
                    final double timeDifference = (System.nanoTime()-RadioService.startTime);
                    Log.d("Time", "Spectrum Graphics Time: " + (timeDifference/1000000000));
                    mParserState = ParserState.HAVE_RESULT;
                }
                break;

            case RADIO_API_GET_AIS_POWER_GRAPHICS:
                Log.d("DEBUG AIS POWER", "Length: " + mResultBuffer.getLength());
                if (mResultBuffer.getLength() == 440) {
                    mParserState = ParserState.HAVE_RESULT;
                }
                break;

            // three byte results
            case RADIO_API_GET_CALDUE_DATE:
            case RADIO_API_GET_MODEL:
            case RADIO_API_STRING_TEST_121:
            case RADIO_API_STRING_TEST_406:
                if (mResultBuffer.getLength() == 3) {
                    mParserState = ParserState.HAVE_RESULT;
                }
                break;

            // collected until no more data arrives
            case RADIO_API_SEND_AIS_DUMP_DATA:
                break;

            case RADIO_API_LOGGING_TEST:
                // Each new byte re-decodes the whole buffer as ASCII and searches it for the
                // closing tag, so the work per byte grows with the log length; the result is kept
                // in raw bytes, tag included.
                String str = new String(Arrays.copyOfRange(mResultBuffer.getBytes(), 0, mResultBuffer.getLength()), StandardCharsets.US_ASCII);
                if(str.contains("</LOG>")){
                    mParserState = ParserState.HAVE_RESULT;
                }
                break;

            // leave all others in result buffer
            default:
                // Commands without a listed length complete on their first data byte.
                mParserState = ParserState.HAVE_RESULT;
        }
    }

    /**
     * Writes the collected dump to BT200/406_RF_DUMP.txt under external storage, then replaces the
     * result with one byte: 1 if the write succeeded, 0 if it threw. An existing file is deleted
     * first. The result becomes available whether or not the write succeeded.
     */
    private void save406RfData(){
        Log.d(TAG, "Saving 406 RF Data...");

        // getBytes returns a copy trimmed to the used length, so only received bytes are written
        // and not the spare capacity.
        byte[] fileBytes = mResultBuffer.getBytes();

        File rootDir = Environment.getExternalStorageDirectory();
        String rootPath = rootDir.getPath();
        File file = new File(rootPath, "BT200/406_RF_DUMP.txt");
        //Delete last and setup file for new data in local storage
        if(file.exists()){
            file.delete();
        }

            // FileOutputStream throws FileNotFoundException when the file cannot be created, for
            // example if the BT200 directory does not exist, so that case also yields the 0
            // result.
            try (FileOutputStream outputStream = new FileOutputStream(file)){
                outputStream.write(fileBytes);

                //If the write above was successful then we only need to send back 1 byte
                mResultBuffer.clear();
                mResultBuffer.addByte((byte) 1);
            } catch (FileNotFoundException fileNotFoundException){
                //Send back 0 if the data could not be stored
                mResultBuffer.clear();
                mResultBuffer.addByte((byte) 0);

            } catch (IOException ioException){
                //Send back 0 if the data could not be stored
                mResultBuffer.clear();
                mResultBuffer.addByte((byte) 0);
            }

               mParserState = ParserState.HAVE_RESULT;


    }

    /**
     * Watch for status messages and reply
     */

    private void parseStatus(byte datum) {
        // The byte following a 0x55 prefix is the whole status message: exactly one byte is taken,
        // and the parser returns to the state it was in before the prefix.
        mStatusBuffer.add(datum);

        mParserState = mLastParserState;

        // fill in reply buffer with status reply
        if (mReply == null) {
            mReply = new byte[1];
            mReply[0] = datum;
        } else {
            byte[] temp = new byte[mReply.length + 1];
            int ii;
            for (ii = 0; ii < mReply.length; ii++) {
                temp[ii] = mReply[ii];
            }
            temp[ii] = datum;
            mReply = temp;
        }
    }

    /**
     * Search for status command
     */
    private void parseNone(byte datum) {
        // Saves the current state so parseStatus can restore it after the single status byte; from
        // NONE this means the parser goes back to idle.
        if (datum == (byte)RADIO_API_RX_COMMAND) {
            mLastParserState = mParserState;
            mParserState = ParserState.WAIT_STATUS;
        }
    }

    /**
     * True while at least one echoed status byte or resend frame is waiting; the caller must call
     * getReply to send it.
     */
    @Override  // inherit doc
    public boolean hasReply() {
        return mReply != null;
    }

    /**
     * Returns the pending bytes once; a second call returns null until new status bytes or a retry
     * queue more.
     */
    @Override  // Returns and clears the pending reply
    public byte [] getReply() {
        byte[] reply = mReply;
        mReply = null;
        return reply;
    }

    /**
     * True in every WAIT state and in ERROR, which keeps the caller's read loop running until a
     * result arrives or the parser goes idle.
     */
    @Override  // inherit doc
    public boolean expectResponse() {
        return (mParserState != ParserState.HAVE_RESULT &&
                    mParserState != ParserState.NONE);
    }

    /**
     * Also true while waiting for a status byte if payload bytes are already buffered, so a status
     * prefix does not hide a result.
     */
    @Override  // inherit doc
    public boolean hasResult() {
        return mParserState == ParserState.HAVE_RESULT ||
                (mParserState == ParserState.WAIT_STATUS && mResultBuffer.getLength() > 0);
    }

    /**
     * Hands out a trimmed copy and clears the buffer. If a status byte is still pending, the saved
     * state is set to NONE instead, so the parser goes idle right after that status byte is
     * consumed.
     */
    @Override  // inherit doc
    public byte [] getResult() {
        if (mParserState != ParserState.WAIT_STATUS) {
            mParserState = ParserState.NONE;
        } else
            mLastParserState = ParserState.NONE;
        byte [] buf = Arrays.copyOf(mResultBuffer.getBytes(), mResultBuffer.getLength());
        mResultBuffer.clear();
        return buf;
    }

    /**
     * Returns the last sent frame while the command echo has not yet arrived, and null after it.
     */
    public byte [] getRetry() {
        return mLastReply;
    }

    @Override
    public boolean hasError() {
        return mParserState == ParserState.ERROR;
    }

    /**
     * Reports status bytes collected across commands, since setCommand does not clear them.
     */
    @Override  // inherit doc
    public boolean hasStatus() {
        return mStatusBuffer.size() > 0;
    }

    /**
     * Copies the boxed bytes into an array in arrival order and empties the list.
     */
    @Override  // inherit doc
    public byte [] getStatus() {
        int size = mStatusBuffer.size();
        byte [] status = new byte[size];
        for (int i = 0; i < size; i++) {
            status[i] = mStatusBuffer.get(i);
        }
        mStatusBuffer.clear();
        return status;
    }

    /**
     * Idle means no command is outstanding and any result has already been taken by getResult.
     */
    @Override  // inherit doc
    public boolean isIdle() {
        return mParserState == ParserState.NONE;
    }

    /**
     * Progress is not tracked by this protocol: the value is fixed at 0 and hasProgress is always
     * false.
     */
    @Override  // inherit doc
    public int getProgress() {
        return 0;
    }

    @Override  // inherit doc
    public boolean hasProgress() {
        return false;
    }

    /**
     * The configuration text is accepted and ignored.
     */
    public void setConfigurationData(String configuration) {
    }

    /**
     * Buffer to store variable length data
     */
    private class ByteBuffer {
        /**
         * Capacity only grows; clear resets the count but keeps the array, so after a large dump
         * the capacity stays that size for the life of the parser.
         */
        private byte[] buffer;

        private int length;          // number of used bytes
        /**
         * Growth step equal to the initial size. With RESULT_BUFFER_SIZE 10000, adding the 10001st
         * byte enlarges the array to 20000.
         */
        private int allocationSize;  // amount to expand on overflow

        public ByteBuffer(int size) {
            allocationSize = size;
            buffer = new byte[size];
            length = 0;
        }

        public int getLength() {
            return length;
        }

        /**
         * Grows by a fixed step rather than doubling, so filling n bytes copies the array about
         * n/10000 times.
         */
        public void addByte(byte b) {
            if (length >= buffer.length) {
                byte[] newBuffer = Arrays.copyOf(buffer, buffer.length + allocationSize);
                buffer = newBuffer;
            }
            buffer[length] = b;
            length += 1;
        }

        /**
         * Reads beyond the used length return 0 instead of throwing, so a zero byte is
         * indistinguishable from an absent one.
         */
        public byte getByte(int index) {
            return index < length ? buffer[index] : 0;
        }

        public void addBytes(byte[] bytes) {
            for (byte b : bytes) {
                addByte(b);
            }
        }

        /**
         * Returns a new array of exactly length bytes, so callers cannot change the stored data
         * through it.
         */
        public byte[] getBytes() {
            return Arrays.copyOf(buffer, length);
        }

        // keeps the allocated memory, old data is overwritten
        public void clear() {
            length = 0;
        }
    }


    /**
     * The same retry count is passed to the parent and kept here as the resend limit in parse.
     * calibrationTimeout sets how many silent waits calibration commands get before resends are
     * considered.
     */
    public Radio(int retries, int calibrationTimeout) {
        super(retries);
        mMaxRetries = retries;
        mCalibrationTimeout = calibrationTimeout;
        mRetries = 0;
    }

    /**
     * Always throws, after resetting the parser to idle and clearing the buffer. Because 0xEE
     * bytes in WAIT_DATA are stored as data, a trailing 0xEE in the buffer marks a firmware
     * timeout. For example, a calibration that has received only [0xEE] of its 4 bytes reports the
     * firmware timeout; an empty buffer reports the software timeout.
     */
    public void parseCalibrationTimeout() throws ProtocolException {
        // if the last byte was EE, then the firmware has timed out during the command. Otherwise
        // the timeout was detected by the application
        if (mResultBuffer.getLength() > 0 && mResultBuffer.getByte(mResultBuffer.getLength() - 1) == (byte) RADIO_RX_ERROR) {
            mParserState = ParserState.NONE;
            mResultBuffer.clear();
            throw new ProtocolException("Radio(): Command 0x"
                    + String.format("%02X", mLastCommand)
                    + " has timed out with command 0xEE from firmware");
        } else {
            mParserState = ParserState.NONE;
            mResultBuffer.clear();
            throw new ProtocolException("Radio(): Command 0x"
                    + String.format("%02X", mLastCommand)
                    + " has timed out from software");
        }
    }

}
