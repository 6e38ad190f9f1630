package com.brarovia.stubs;

import static com.brarovia.stubs.Tester.bits;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A stand-in for a ship's AIS pilot plug reached over WiFi: a TCP server on this machine
 * (127.0.0.1, a free port) that streams to whoever connects the NMEA 0183 lines of the ship's AIS
 * transponder: its own position report (message 1) as !AIVDO, made from the values below, once a
 * period, until the client or close() ends it.
 */
public class PilotPlug implements Closeable {
    public int mmsi = 316001234;
    public int navStatus, speed, course, heading = 511;    // 1/10 knot, 1/10 degree, degree
    public double latitude, longitude;                     // degrees
    public int second = 60;                                // UTC second of the fix, 60: not available
    public long period = 200;                              // ms between lines

    private ServerSocket server;
    private volatile Socket client;

    /** Starts listening; returns the port. */
    public int start() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "PilotPlug");
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                client = socket;
                OutputStream out = socket.getOutputStream();
                while (true) {
                    out.write((sentence() + "\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    Thread.sleep(period);
                }
            } catch (IOException | InterruptedException e) {
                // the client went away, or the plug was closed
            }
        }
    }

    /** The own ship's position report as one !AIVDO sentence. */
    public String sentence() {
        String bits = bits(1, 6) + bits(0, 2) + bits(mmsi, 30) + bits(navStatus, 4) + bits(-128, 8) + bits(speed, 10) + "1"
                + bits(Math.round(longitude * 600000), 28) + bits(Math.round(latitude * 600000), 27) + bits(course, 12)
                + bits(heading, 9) + bits(second, 6) + bits(0, 2) + bits(0, 3) + "0" + bits(0, 19);
        StringBuilder payload = new StringBuilder();
        for (int i = 0; i < bits.length(); i += 6) {
            int c = Integer.parseInt(bits.substring(i, i + 6), 2) + 48;
            payload.append((char) (c > 87 ? c + 8 : c));
        }
        String body = "AIVDO,1,1,,A," + payload + ",0";
        int checksum = 0;
        for (char c : body.toCharArray()) checksum ^= c;
        return String.format("!%s*%02X", body, checksum);
    }

    @Override
    public void close() throws IOException {
        server.close();
        if (client != null) client.close();
    }
}
