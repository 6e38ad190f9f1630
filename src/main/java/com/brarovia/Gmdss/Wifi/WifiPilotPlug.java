/*
 * Keeps one process-wide TCP connection on a background thread and passes each received text line
 * and each connection status to a single registered Callback. configure stores the address and
 * port, and listen starts a TcpClient thread that connects, reads lines until the stream ends or
 * stop is called, and reports CONNECTING, CONNECTED and then DISCONNECTED. Lifecycle events of an
 * observed activity switch activityConnected, which blocks all callbacks while the activity is
 * paused. ON_STOP closes a running client and marks it, so that ON_START starts a new one. onStop
 * and stop dereference mTcpClient, so listen needs to have run before either of them.
 */
package com.brarovia.Gmdss.Wifi;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

public class WifiPilotPlug implements LifecycleObserver {

    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;
    public static final int DISCONNECTED = 3;

    static final String TAG = "WifiPilotPlug";
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile WifiPilotPlug INSTANCE;
    Context mContext;
    TcpClient mTcpClient;
    private Callback mCallback;
    /**
     * Stays false until ON_START or ON_RESUME, and gates both sendStatus and sendData.
     */
    private boolean activityConnected = false;
    /**
     * Written on the TcpClient thread and read by sendStatus, which may also run on the lifecycle
     * thread.
     */
    private int currentStatus = DISCONNECTED;
    /**
     * Read by run when it connects, so configure needs to be called before listen.
     */
    private static String ipAddress;
    private static int port;

    public void registerCallback(Callback _callback) {
        mCallback = _callback;
    }

    public static WifiPilotPlug getInstance() {
        if (INSTANCE == null) { // don't lock if object is initialized
            synchronized (WifiPilotPlug.class) {
                if (INSTANCE == null) { // double check
                    INSTANCE = new WifiPilotPlug();
                }
            }
        }
        return INSTANCE;
    }

    public void configure(String _ipAddress, int _port) {
        ipAddress = _ipAddress;
        port = _port;
    }

    public void listen() {
        // Each call makes and starts a new thread; any earlier client is not stopped here.
        mTcpClient = new TcpClient();
        mTcpClient.start();
    }

    public void sendStatus() {
        if (mCallback != null && activityConnected) {
            mCallback.onConnectionStatusChanged(currentStatus);
        }
    }

    private void sendData(String fragment) {
        if (activityConnected) {
            // Unlike sendStatus this does not check mCallback; run only calls it while a callback
            // is set. At end of stream the fragment passed on is null.
            mCallback.onPilotPlugDataReceived(fragment);
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        activityConnected = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        activityConnected = true;
        sendStatus();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart() {
        activityConnected = true;
        // Restarts only a client that onStop marked. A client ended by stop() or by end of stream
        // keeps mStopped false, so it stays down.
        if (mTcpClient != null && mTcpClient.mStopped) {
            listen();
        }
        sendStatus();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        // Only a running connection is closed and marked here, so onStart reopens it; one the
        // user disconnected stays closed.
        if (mTcpClient.isAlive() && mTcpClient.mRun) {
            mTcpClient.mStopped = true;
            stop();
        }
    }

    public void stop() {
        // Clears mRun and closes the socket, so a readLine blocked on the socket throws an
        // IOException. run catches it and reports DISCONNECTED.
        mTcpClient.stopTcpClient();
    }


    public interface Callback {
        void onPilotPlugDataReceived(String data);

        void onConnectionStatusChanged(int connectedStatus);
    }


    class TcpClient extends Thread {
        volatile boolean mRun = true;
        volatile boolean mStopped = false;
        volatile Socket mSocket;
        BufferedReader mBufferIn;

        public void stopTcpClient() {
            mRun = false;
            closeSocket();
        }

        private void closeSocket() {
            // Reads the volatile field once, so the null check and the close act on the same
            // socket.
            Socket socket = mSocket;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }

        public void run() {
            try {
                currentStatus = CONNECTING;
                sendStatus();
                Log.i(TAG, "TcpClient connecting... IP: " + ipAddress + "\tPort: " + port);
                // Connects on this thread and blocks until it succeeds or fails; a failure goes to
                // the catch block and is reported as DISCONNECTED.
                Socket socket = new Socket(ipAddress, port);
                mSocket = socket;
                socket.setKeepAlive(true);
                mBufferIn = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                Log.i(TAG, "TcpClient started");
                currentStatus = CONNECTED;
                sendStatus();
                while (mRun) {
                    // Lines are read only while a callback is registered; without one, the loop
                    // just keeps checking mRun.
                    if (mCallback != null) {
                        String fragment = mBufferIn.readLine();
                        // null means the peer closed the stream. The loop ends after this pass,
                        // and the null is still forwarded through sendData.
                        if (fragment == null) {
                            mRun = false;
                        }
                        sendData(fragment);
                    }
                }
                // Closing the reader also closes the socket's input stream and with it the socket.
                mBufferIn.close();
                currentStatus = DISCONNECTED;
                sendStatus();
                Log.i(TAG, "TcpClient stopped");
            } catch (IOException e) {
                closeSocket();
                currentStatus = DISCONNECTED;
                sendStatus();
                Log.e(TAG, e.toString());
            }
        }
    }
}
