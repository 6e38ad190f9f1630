package com.brarovia.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.brarovia.Gmdss.Encoder.AisEncoder;
import com.brarovia.beacon.BeaconMessage;
import com.brarovia.radiointerface.BluetoothLeService;
import com.brarovia.radiointerface.ModelNumber;

import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Collections;

/**
 * A stand-in for the hardware tester: it plays the tester, with its BLE-serial bridge module, on
 * the far side of Android's Bluetooth as Robolectric shadows it (register TesterGatt as a shadow).
 * It answers each frame of the tester's protocol from its own settings below: echo and fixed-length
 * replies per command, status messages 0x55 xx for what it hears, and the bootloader exchange.
 */
public class Tester {
    public String name = "BT200-1234";
    public String address = "00:1E:C0:12:34:56";
    public boolean paired = true;            // else only in range, advertising its service
    public boolean asleep;                   // sent to sleep (cmd 127); a new link wakes it
    public int serial = 1234;
    public ModelNumber model = new ModelNumber();
    public int revision = 0;                 // firmware version x 100
    public int revisionAfterUpdate = 0;      // what the firmware written through the bootloader reports
    public int deviceId = 0x1BC7;            // dsPIC33EP512GM310
    public int[] calDue = {2027, 5, 30};     // year, month (0-based), day
    public float temperature = 24.5f;        // degrees C
    public long frequency = 406040000;       // Hz, of what it hears: 121.5 or 243 MHz is a homing signal alone
    public float power = 37.0f;              // dBm
    public String beacon = "FFFE2F8E0D0990014710021963C85C7009F5"; // 406 message heard (hex, with sync; 63 hex: second generation)
    public String ship;                      // or an AIS message heard (hex)
    // A ship's AIS transceiver in reach (none while shipMmsi is 0): heard while the tester listens,
    // it answers the tester's interrogations (message 15) for messages 3, 5, 18 and 24, and UTC inquiries (10)
    public int shipMmsi;
    public boolean shipClassB;
    public String shipName = "", shipCallSign = "", shipDestination = "";
    public int shipImo, shipType, shipNavStatus, shipDraught;         // draught in 1/10 m
    public double shipLatitude, shipLongitude;                        // degrees
    public int shipSpeed, shipCourse, shipHeading;                    // 1/10 knot, 1/10 degree, degree
    public int[] shipDimensions = {0, 0, 0, 0};                       // m to bow, stern, port, starboard
    public String shipSafetyText;            // a safety-related message (14) the crew sends once
    public BeaconMessage transmitted;        // the last AIS message that the app had it send (cmd 45)
    public boolean poweredOn = true;
    public boolean silent;                   // its processor answers nothing; its Bluetooth module still does
    public final List<byte[]> flashed = new ArrayList<>();   // the rows the bootloader took
    public boolean homing;                   // 121.5 and 243 MHz homing heard with the 406 burst
    public long[] aisChannels;               // AIS frequencies heard in turn (Hz), else frequency
    // What cmds 15-24 measure: 121 at 15/25, 243 at 15/25, 406 at 30/37, AIS at 30/40 dBm, detector 10 uW/1 mW
    public int[] calibration = {3500, 3600, 3700, 3800, 3900, 4000, 4100, 4200, 4300, 4400};
    public int frequencyError;               // Hz its 406 readings are off, until the frequency calibration (cmd 25) measures it
    public float frequencyCal = 0;           // cmd 41: its frequency correction factor
    public int[] cableLoss = {100, 100, 100, 100};                       // FWMM: 121, 243, 406, AIS
    public float[] intercept = {10, 10, 10, 10, 10}, slope = {1, 1, 1, 1, 1}; // FWMM: 121, 243, 406, AIS, detector

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream input = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    private boolean binary, bootloader;
    private long startTime = System.currentTimeMillis();   // of the measurement: from power-on until one starts
    private int aisFrames;
    private final boolean[] receiving = {true, true, true, true};   // 121, 243, 406, AIS, as cmds 5-8 set them
    private final Runnable detection = this::detected;

    public Tester() {
        model.decodeString("BT200-1301Y");
    }

    /** Pairs the tester with the phone's adapter (or lets a scan find it) and answers the app's GATT connections. */
    public void pair() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        if (paired) {
            shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
            shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        } else {                                 // its advertising: flags and the service's 128-bit UUID
            ByteBuffer advert = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN).put(new byte[]{2, 1, 6, 17, 7})
                    .putLong(BluetoothLeService.SERVICE_UUID.getLeastSignificantBits())
                    .putLong(BluetoothLeService.SERVICE_UUID.getMostSignificantBits());
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                    new ScanResult(device, ScanRecord.parseFromBytes(advert.array()), -60, SystemClock.elapsedRealtimeNanos()));
        }
        shadowOf(device).setGattConnectionInterceptor(this::connected);
    }

    private void connected(BluetoothGatt newGatt) {
        if (!poweredOn) return;
        asleep = false;
        gatt = newGatt;
        binary = false;
        ((TesterGatt) Shadow.extract(gatt)).tester = this;
        BluetoothGattService service = new BluetoothGattService(BluetoothLeService.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BluetoothLeService.RX_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(BluetoothLeService.TX_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.CCC_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        handler.post(() -> shadowOf(newGatt).notifyConnection(address));
    }

    /** What the app wrote: the bridge module's own commands, else bytes for the tester. */
    void received(byte[] data) {
        String text = new String(data, StandardCharsets.US_ASCII);
        if (!binary && text.startsWith("AT")) {
            module(text.trim());
        } else if (binary && text.equals("+++")) {
            binary = false;
            send("OK\r\n".getBytes(StandardCharsets.US_ASCII));
        } else if (!silent) {
            input.write(data, 0, data.length);
            byte[] frame;
            while ((frame = nextFrame()) != null) {
                if (bootloader) boot(frame); else answer(frame[1] & 0xFF, Arrays.copyOfRange(frame, 2, frame.length));
            }
        }
    }

    private void module(String command) {
        if (command.equals("ATR")) {
            binary = false;
            handler.post(() -> shadowOf(gatt).notifyDisconnection(address));
            return;
        }
        if (command.equals("AT+BIN")) binary = true;
        else if (command.startsWith("AT+NAME=")) name = command.substring(8);
        else if (!command.startsWith("AT+PIN=")) {
            send("ERROR\r\n".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        shadowOf(gatt.getDevice()).setName(name);
        send("OK\r\n".getBytes(StandardCharsets.US_ASCII));
    }

    /** Takes one whole frame off the input, or null while it is incomplete. */
    private byte[] nextFrame() {
        byte[] in = input.toByteArray();
        int length;
        if (bootloader) {
            switch (in.length == 0 ? -1 : in[0]) {
                case 0x01: length = 4; break;
                case 0x02: length = in.length < 6 ? 6 : 6 + ((in[4] & 0xFF) << 8 | (in[5] & 0xFF)); break;
                case -1: length = 1; break;
                default: length = 1;
            }
        } else {
            int start = 0;
            while (start < in.length && in[start] != 0x11) start++;   // not a frame: dropped
            in = Arrays.copyOfRange(in, start, in.length);
            length = in.length < 2 ? 2 : 2 + payloadLength(in);
        }
        input.reset();
        if (in.length < length) {
            input.write(in, 0, in.length);
            return null;
        }
        input.write(in, length, in.length - length);
        return Arrays.copyOf(in, length);
    }

    private static int payloadLength(byte[] frame) {
        switch (frame[1] & 0xFF) {
            case 5: case 6: case 7: case 8: case 27: case 0x55: return 1;
            case 32: return 2;
            case 34: case 38: return 3;
            case 45: return frame.length < 5 ? 3 : 3 + ((frame[3] & 0xFF | (frame[4] & 0xFF) << 8) + 7) / 8;
            default: return 0;
        }
    }

    private void answer(int command, byte[] payload) {
        ByteBuffer reply = ByteBuffer.allocate(8200).order(ByteOrder.LITTLE_ENDIAN);
        reply.put((byte) command);
        switch (command) {
            case 0x55: return;                                  // the app's acknowledgement of a status
            case 28: return;                                    // shutdown: no reply
            case 104: send(reply.get(0)); send(new byte[secondGeneration() ? 909106 : 480000]); return;   // 406 RF dump
            case 107: send(reply.get(0)); send(new byte[8640]); return;
            case 110: reply.put("<DUMP>0123456789ABCDEF</DUMP>\r\n".getBytes(StandardCharsets.US_ASCII)); break;
            case 115: case 116: reply.put(new byte[]{(byte) 0xF4, 1, 0}); break;
            case 2:
                startTime = System.currentTimeMillis();
                if (shipMmsi != 0) {
                    shipTransmits(1, shipSafetyText != null ? safetyMessage() : positionReport(shipClassB ? 18 : 1));
                    shipSafetyText = null;
                }
                if (hearsShip() || hears()) handler.postDelayed(detection, 2000);
                break;
            case 3: handler.removeCallbacks(detection); break;
            case 4: case 44: reply.put(("<DATA>" + data() + "</DATA>\r\n").getBytes(StandardCharsets.US_ASCII)); break;
            case 9: reply.putShort((short) revision); break;
            case 10: bootloader = true; break;
            case 15: case 16: case 17: case 18: case 19: case 20: case 21: case 22: case 23: case 24:
                reply.putInt(calibration[command - 15]); break;
            case 25: reply.putShort((short) frequencyError); frequencyError = 0; break;
            case 26: reply.put(fwmm()); break;
            case 29: case 31: reply.put(graphic(command == 29)); break;
            case 30: reply.put(spectrum()); break;
            case 36: case 37: reply.put(tone(homingCycles(command == 36))); break;
            case 32: serial = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF; break;
            case 33: reply.putShort((short) serial); break;
            case 34: model.decodeBytes(payload); break;
            case 35: reply.put(model.encodeBytes()); break;
            case 38: calDue = new int[]{2000 + (payload[0] & 0xFF), payload[1], payload[2]}; break;
            case 39: reply.put(new byte[]{(byte) (calDue[0] - 2000), (byte) calDue[1], (byte) calDue[2]}); break;
            case 41: reply.putFloat(frequencyCal); break;
            case 5: case 6: case 7: case 8: receiving[command - 5] = payload[0] != 0; break;
            case 42: reply.putShort((short) Math.round(temperature * 100)); break;
            case 45:                                            // the ship answers what the tester sent
                if (shipMmsi != 0 && !shipTransmits(payload[0], shipAnswer(payload))) break;
                startTime = System.currentTimeMillis();
                handler.postDelayed(detection, 1000);
                break;
            case 46: for (int i = 0; i < 220; i++) reply.putShort((short) (i < 20 || i > 200 ? 0 : 1000)); break;
            case 127: asleep = true; break;
            case 1: case 11: case 12: case 13: case 14: case 27: case 40:
            case 43: case 117: case 131: case 132: case 133: case 238: break;
            default: reply.put(0, (byte) 0xEE);                 // rejected
        }
        send(Arrays.copyOf(reply.array(), reply.position()));
    }

    /** Bootloader: connect, version, device id, flash rows and reset. */
    private void boot(byte[] frame) {
        switch (frame[0]) {
            case 0x55: send((byte) 0x55); break;
            case 0x03: send((byte) 1, (byte) 2, (byte) 0x55); break;
            case 0x01: send((byte) (deviceId >> 16), (byte) (deviceId >> 8), (byte) deviceId, (byte) 0x55); break;
            case 0x02:
                int sum = 0;
                for (int i = 1; i < frame.length; i++) sum += frame[i];
                if ((sum & 0xFF) == 0) flashed.add(frame);
                send((byte) ((sum & 0xFF) == 0 ? 0x55 : 0xFF));
                break;
            case 0x0F: bootloader = false; revision = revisionAfterUpdate; break;
        }
    }

    /** Its power-save timer ran out: it reports that it is powering down. */
    public void powerSaving() {
        send((byte) 0x55, (byte) 7);
    }

    /** A burst of what it hears: detected, then its data is available. */
    private void detected() {
        if (hearsShip()) send((byte) 0x55, (byte) 6, (byte) 0x55, (byte) 10);
        else if (frequency < 300000000) send((byte) 0x55, (byte) (frequency < 200000000 ? 3 : 4), (byte) 0x55, (byte) 2);
        else {
            if (homing && receiving[0]) send((byte) 0x55, (byte) 3);
            if (homing && receiving[1]) send((byte) 0x55, (byte) 4);
            if (receiving[2]) send((byte) 0x55, (byte) (secondGeneration() ? 11 : 5));
            send((byte) 0x55, (byte) 2);
        }
    }

    /** A switched-on receiver hears the beacon: a homing signal alone, or a 406 burst with or without homing. */
    private boolean hears() {
        if (frequency < 300000000) return receiving[frequency < 200000000 ? 0 : 1];
        return receiving[2] || homing && (receiving[0] || receiving[1]);
    }

    /** Two flag bits and the 250 bits of a second-generation message. */
    private boolean secondGeneration() {
        return beacon.length() == 63;
    }

    private boolean hearsShip() {
        return ship != null && (receiving[3] || !receiving[2]);
    }

    /** The measurement text inside DATA. */
    public String data() {
        String config = "<CONFIG>;0;0;0;-60;</CONFIG>";
        long delta = System.currentTimeMillis() - startTime;
        if (hearsShip()) {
            long heard = aisChannels == null ? frequency : aisChannels[aisFrames++ % aisChannels.length];
            return ";" + delta + ";<AIS>;" + heard + ";" + power + ";26.7;0;" + ship + ";</AIS>" + config;
        }
        if (frequency < 300000000) {
            String band = frequency < 200000000 ? "121" : "243";
            return ";" + delta + ";<" + band + ">;" + frequency + ";" + power + ";0;1500;400;1100;0.85;30;40;</" + band + ">" + config;
        }
        String homingSections = (homing && receiving[0] ? "<121>;121500000;20.0;0;1500;400;1100;0.85;30;40;</121>" : "")
                + (homing && receiving[1] ? "<243>;243000000;20.0;0;1500;400;1100;0.85;30;40;</243>" : "");
        if (secondGeneration()) {                       // 300 bits received, the message last
            return ";" + delta + ";<406SGB>;0;000000000000" + beacon + ";" + (frequency + frequencyError) + ";" + power
                    + ";300;38400;0.5;1.0;50000;-50;" + transmissionTime() + ";0.5;0.5;0;3;0.5;-50;</406SGB>" + config + homingSections;
        }
        String bits = new BigInteger("1" + beacon, 16).toString(2).substring(1);
        String hex15 = String.format("%15X", new BigInteger(bits.substring(25, 85), 2)).replace(' ', '0');
        return ";" + delta + ";<406>;" + hex15 + ";" + beacon + ";" + (frequency + frequencyError) + ";" + power
                + ";150;-50;50000;400.0;160;" + transmissionTime() + ";100;100;1.10;-1.10;0.003;</406>" + config + homingSections;
    }

    /** ms: short (28 hex) and long first-generation bursts, second-generation bursts. */
    private int transmissionTime() {
        return secondGeneration() ? 1000 : beacon.length() > 28 ? 520 : 440;
    }

    /** The homing tone's cycles in 8192 samples: its offset from the tester's channel, sampled at 181.8 (121.5 MHz) or 227.3 kHz (243 MHz). */
    private int homingCycles(boolean band121) {
        double rate = band121 ? 181818.1818 : 227272.7273;
        long heard = frequency < 300000000 ? frequency : band121 ? 121500000 : 243000000;
        return (int) Math.round(Math.abs(heard - Math.round(heard / rate) * rate) / rate * 8192);
    }

    /** Power (unsigned level over the burst) or phase (the message bits at +-1.1 rad) graphic. */
    public byte[] graphic(boolean powerGraphic) {
        String bits = new BigInteger("1" + beacon, 16).toString(2).substring(1);
        byte[] graphic = new byte[200];
        for (int i = 0; i < 200; i++) {
            if (powerGraphic) graphic[i] = (byte) (i < 10 || i >= 10 + transmissionTime() / 4 ? 0 : 200);   // 4 ms a sample
            else graphic[i] = (byte) (bits.charAt(i * bits.length() / 200) == '1' ? 192 : 64);
        }
        return graphic;
    }

    /** Signed samples of a tone, which the app turns into a spectrum. */
    public static byte[] spectrum() {
        return tone(400);
    }

    /** 8192 signed samples of a tone of the given cycles. */
    private static byte[] tone(int cycles) {
        byte[] samples = new byte[8192];
        for (int i = 0; i < samples.length; i++) samples[i] = (byte) (100 * Math.sin(2 * Math.PI * cycles * i / 8192));
        return samples;
    }

    /** The FWMM memory: serial, model, colour, then calibration values and the due date. */
    private byte[] fwmm() {
        ByteBuffer memory = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        memory.putShort((short) serial).putShort((short) (model.encodeBytes()[0] & 0xFF | (model.encodeBytes()[1] & 0xFF) << 8))
                .putShort((short) model.getColor()).putShort((short) 0);
        for (int i = 0; i < 4; i++) memory.putShort((short) 100);          // triggers
        for (int loss : cableLoss) memory.putShort((short) loss);
        memory.putShort((short) 0);                                          // frequency cal factor
        for (int i = 0; i < 5; i++) memory.putFloat(intercept[i]).putFloat(slope[i]).putShort((short) 2500);
        memory.putFloat(frequencyCal * 1e6f).putShort((short) 2500);        // in ppm
        memory.putShort((short) (calDue[0] - 2000)).putShort((short) calDue[1]).putShort((short) calDue[2]);
        return memory.array();
    }

    /** Sends to the app as notifications of at most 20 bytes. */
    private void send(byte... data) {
        for (int i = 0; i < data.length; i += 20) {
            byte[] chunk = Arrays.copyOfRange(data, i, Math.min(data.length, i + 20));
            handler.post(() -> {
                notify.setValue(chunk);
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, chunk);
            });
        }
    }

    private static final String FLAG = "01111110";

    /** What the ship sends on channel 1 (161.975 MHz) or 2 (162.025 MHz) becomes what the tester hears. */
    private boolean shipTransmits(int channel, String bits) {
        if (bits == null) return false;
        ship = frame(bits);
        frequency = channel == 2 ? 162025000L : 161975000L;
        return true;
    }

    /** The ship's answer to an interrogation (message 15) addressed to it, or null. */
    private String shipAnswer(byte[] payload) {
        StringBuilder hex = new StringBuilder();
        for (int i = 3; i < payload.length; i++) hex.append(String.format("%02X", payload[i]));
        String bits = AisEncoder.HexStringToBinaryString(hex.toString());
        int start = bits.indexOf(FLAG) + FLAG.length();
        AisEncoder encoder = new AisEncoder();
        BeaconMessage message = new BeaconMessage();
        message.setMessage(AisEncoder.formatBeaconMessage(encoder.DebitstuffData(
                encoder.BinaryStringToHexString(bits.substring(start, bits.indexOf(FLAG, start)), true))));
        transmitted = message;
        if (message.getMessageInt(41, 70) != shipMmsi) return null;
        if (message.getMessageType() == 10) return shipClassB ? null : utcAndDate();
        if (message.getMessageType() != 15) return null;
        switch ((int) message.getMessageInt(71, 76)) {
            case 3: case 18: return positionReport(shipClassB ? 18 : 3);
            case 5: return shipClassB ? null : staticAndVoyage();
            case 24: return shipClassB ? staticDataReport() : null;
            default: return null;
        }
    }

    /** Message 1 or 3 (class A) or 18 (class B), ITU-R M.1371. */
    private String positionReport(int type) {
        String position = bits(shipSpeed, 10) + "1" + bits(Math.round(shipLongitude * 600000), 28)
                + bits(Math.round(shipLatitude * 600000), 27) + bits(shipCourse, 12) + bits(shipHeading, 9) + bits(30, 6);
        if (type == 18) return header(18) + bits(0, 8) + position + "00" + "1000001" + "1" + bits(0, 19);
        return header(type) + bits(shipNavStatus, 4) + bits(-128, 8) + position + "00" + "000" + "1" + bits(0, 19);
    }

    /** Message 11, the answer to a UTC and date inquiry (message 10). */
    private String utcAndDate() {
        java.time.ZonedDateTime now = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC);
        return header(11) + bits(now.getYear(), 14) + bits(now.getMonthValue(), 4) + bits(now.getDayOfMonth(), 5) + bits(now.getHour(), 5)
                + bits(now.getMinute(), 6) + bits(now.getSecond(), 6) + "1" + bits(Math.round(shipLongitude * 600000), 28)
                + bits(Math.round(shipLatitude * 600000), 27) + bits(1, 4) + bits(0, 10) + "1" + bits(0, 19);
    }

    private String staticAndVoyage() {
        return header(5) + "00" + bits(shipImo, 30) + text(shipCallSign, 7) + text(shipName, 20) + bits(shipType, 8)
                + dimensions() + bits(1, 4) + bits(6, 4) + bits(15, 5) + bits(13, 5) + bits(45, 6)
                + bits(shipDraught, 8) + text(shipDestination, 20) + "00";
    }

    /** Part A (the name) of message 24. */
    private String staticDataReport() {
        return header(24) + "00" + text(shipName, 20);
    }

    private String safetyMessage() {
        return header(14) + "00" + text(shipSafetyText, shipSafetyText.length());
    }

    private String header(int type) {
        return bits(type, 6) + "00" + bits(shipMmsi, 30);
    }

    private String dimensions() {
        return bits(shipDimensions[0], 9) + bits(shipDimensions[1], 9) + bits(shipDimensions[2], 6) + bits(shipDimensions[3], 6);
    }

    public static String bits(long value, int width) {
        StringBuilder s = new StringBuilder();
        for (int i = width - 1; i >= 0; i--) s.append((value >> i) & 1);
        return s.toString();
    }

    /** Six-bit ASCII, padded with '@'. */
    public static String text(String value, int length) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int c = i < value.length() ? value.toUpperCase().charAt(i) : '@';
            s.append(bits(c >= 64 ? c - 64 : c, 6));
        }
        return s.toString();
    }

    /** The frame on the air: training, flag, bytes sent least significant bit first with the CRC, bit-stuffed, flag. */
    private static String frame(String message) {
        AisEncoder encoder = new AisEncoder();
        int[] bytes = AisEncoder.HexStringToIntArray(encoder.BinaryStringToHexString(message, true));
        for (int i = 0; i < bytes.length; i++) bytes[i] = AisEncoder.Reverse(bytes[i]) & 0xFF;
        int[] crc = encoder.calculateCRC(bytes);
        String body = AisEncoder.HexStringToBinaryString(AisEncoder.IntArrayToHexString(bytes) + AisEncoder.IntArrayToHexString(crc));
        StringBuilder air = new StringBuilder(encoder.GenerateTrainingSequence()).append(FLAG);
        int ones = 0;
        for (char bit : body.toCharArray()) {
            air.append(bit);
            ones = bit == '1' ? ones + 1 : 0;
            if (ones == 5) {
                air.append('0');
                ones = 0;
            }
        }
        return encoder.BinaryStringToHexString(air.append(FLAG).toString(), true);
    }
}
