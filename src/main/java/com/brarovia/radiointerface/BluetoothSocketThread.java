/*
 * Runs a Bluetooth serial link on its own looper thread. Connect, write and disconnect requests
 * are queued as messages and run one at a time on that thread, so socket setup and blocking writes
 * stay off the caller's thread. Connect and write results come back through Callback, posted to
 * the same handler, while a separate read thread pushes incoming bytes to Callback.onRead. The
 * thread must be started and prepareHandler called before connect, write or quitSafely, since all
 * of them use mHandler.
 */
package com.brarovia.radiointerface;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.ClosedByInterruptException;
import java.util.Arrays;

public class BluetoothSocketThread extends HandlerThread {
	private final static String TAG = "BluetoothSocketThread";
	private final static int MESSAGE_CONNECT		= 1;
	private final static int MESSAGE_WRITE			= 2;
	private final static int MESSAGE_DISCONNECT		= 3;
	/**
	 * Number of service-record attempts before the reflective fallback is tried; each failed
	 * attempt is followed by a RETRY_DELAY_MS sleep.
	 */
	private final static int SERVICE_RECORD_RETRIES = 3;
	private final static long RETRY_DELAY_MS		= 1000;
	/**
	 * Cap on how many bytes bytesToString shows.
	 */
	private final static int LOG_MAX_DATALENGTH		= 100;

	public interface Callback {
		public void onConnection(boolean status);
		public void onWrite(boolean status);
		public void onRead(byte[] data);
	}

	private Handler mHandler;
	private Callback mCallback;
	/**
	 * Set by quitSafely and cleared by connect; while set, write requests are not queued and
	 * finished connect or write results are not reported.
	 */
	private boolean mDisconnecting;
	private String mTag;
	private BluetoothSocket mSocket;
	private OutputStream mOutStream;
	private BluetoothReadThread mReadThread;
	private Context context;


	public BluetoothSocketThread(String name, Callback callback, Context context) {
		super(name);
		mCallback = callback;
		mTag = name;
		mDisconnecting = false;
		this.context = context;
	}

	/**
	 * The thread must already be started, because getLooper returns null for a thread that is not
	 * alive; the fields are reset here so a new handler starts with no socket.
	 */
	public void prepareHandler() {
		mSocket = null;
		mOutStream = null;
		mReadThread = null;
		mHandler = new Handler(this.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case MESSAGE_CONNECT: {
						final boolean result = doConnect((BluetoothDevice)msg.obj);
						// The callback is posted rather than called directly, so it runs as a
						// later message on this thread, after this message returns.
						if (!mDisconnecting) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mCallback.onConnection(result);
								}
							});
						}
						break;
					}
					case MESSAGE_WRITE: {
						final boolean result = doWrite((byte[])msg.obj);
						if (!mDisconnecting) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mCallback.onWrite(result);
								}
							});
						}
						break;
					}
					case MESSAGE_DISCONNECT: {
						doDisconnect();
						break;
					}
				}
				return true;
			}
		});
	}

	public void connect(BluetoothDevice device) {
		mDisconnecting = false;
		mHandler.obtainMessage(MESSAGE_CONNECT, device).sendToTarget();
	}

	public void write(byte[] data) {
		if (!mDisconnecting) {
			mHandler.obtainMessage(MESSAGE_WRITE, data).sendToTarget();
		}
	}

	@Override
	public boolean quitSafely() {
		// The disconnect message is queued before quitting; quitSafely lets messages already due,
		// including this one and any pending writes, finish before the looper stops.
		mHandler.obtainMessage(MESSAGE_DISCONNECT).sendToTarget();
		mDisconnecting = true;
		return super.quitSafely();
	}

	private boolean doConnect(BluetoothDevice device) {

		Log.d(TAG, "doConnect() connecting to " + device.getName());
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		// Vibrate for 200 milliseconds
		v.vibrate(200);

		// Drops any earlier socket and read thread first, so a reconnect never leaves two readers
		// on one device.
		doDisconnect();
		int i;
		for (i=1; i<=SERVICE_RECORD_RETRIES; i++) {
			try {
				mSocket = device.createRfcommSocketToServiceRecord(BluetoothSerialService.SERIAL_UUID);
				Log.d(TAG, "doConnect() bluetooth socket created");
				if (!mSocket.isConnected()) {
					mSocket.connect();
				}
				mOutStream = mSocket.getOutputStream();
				mReadThread = new BluetoothReadThread(mSocket, mCallback);
				mReadThread.start();
				return true;
			} catch (IOException e) {
				doDisconnect();
				// An interrupted channel means the thread is being stopped, so no further attempts
				// are made.
				if (e instanceof ClosedByInterruptException) {
					return false;
				}
				try {
					Log.d(TAG, "doConnect() Failed to connect: try - " + String.format("%d", i));
					// The sleep also follows the last attempt, so after three failures the
					// fallback starts about three seconds after the first try.
					sleep(RETRY_DELAY_MS);
				} catch (InterruptedException ie) {
					return false;
				}
			}
		} // for loop
		// try one last time with the reflective createRfcommSocket method
		try {
			// Reflective call for RFCOMM channel 1; any failure here, including reflection errors,
			// ends in a disconnect and false.
			mSocket = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", int.class).invoke(device, 1);
			if (!mSocket.isConnected()) {
				mSocket.connect();
			}
			mOutStream = mSocket.getOutputStream();
			mReadThread = new BluetoothReadThread(mSocket, mCallback);
			mReadThread.start();
			return true;
		} catch (Exception e) {
			doDisconnect();
			return false;
		}
	}

	private boolean doWrite(byte[] data) {
		if (mOutStream != null) {
			try {
				mOutStream.write(data);
				return true;
			} catch (IOException e) {
				// Dropping the stream makes every later write return false at once, until the next
				// successful connect sets a new stream.
				mOutStream = null;
			}
		}
		return false;
	}

	/**
	 * Formats up to 100 bytes as hex: {0x01, 0xAB, -1} gives "[ 0x01 0xAB 0xFF ]", and a 150-byte
	 * array shows 100 values then " <50 bytes more>".
	 */
	private String bytesToString(byte[] data) {
		int t;
		StringBuilder s_out = new StringBuilder("[");
		int n = data.length>LOG_MAX_DATALENGTH ? LOG_MAX_DATALENGTH:data.length;
		for (t=0; t<n; t++) {
			s_out.append(" " + "0x" + String.format("%02X", data[t]));
		}
		int r = data.length-n;
		if (r > 0) {
			s_out.append(" <" + r + " bytes more>");
		}
		s_out.append(" ]");
		return s_out.toString();
	}

	public void doDisconnect() {
		// The read thread's stream is closed first, so its blocking read fails and its loop ends
		// before the socket itself is closed.
		if (mReadThread != null) {
			mReadThread.Close();
			mReadThread = null;
		}
		closeIO();
	}

	private void closeIO() {

		if (mOutStream != null) {
			try { mOutStream.close(); } catch (Exception e) {}
			mOutStream = null;
		}
		if (mSocket != null) {
			try { mSocket.close(); } catch (Exception e) {
				Log.d(TAG, "closeIO() Failed to close socket");
			}
			mSocket = null;
		}
	}

	/**
	 * Fields are volatile because Close is called from the handler thread while run is blocked on
	 * this thread.
	 */
	private class BluetoothReadThread extends Thread {
		private volatile boolean mCancelled;
		private volatile InputStream mInStream;
		private Callback mCallback;

		public BluetoothReadThread(BluetoothSocket socket, Callback callback) {
			mCancelled = false;
			try {
				mInStream = socket.getInputStream();
			} catch (IOException e) {
				mInStream = null;
				// A failed stream lookup leaves the thread cancelled, so run returns at once.
				Close();
			}
			mCallback = callback;
		}

		public void run() {
			byte[] buffer = new byte[1024];
			int bytes;
			while (!mCancelled) {
				try {
					// A local copy is read because Close may null the field at any moment from
					// another thread.
					InputStream in = mInStream;
					if (in == null) {
						break;
					}
					bytes = in.read(buffer);
					// Each chunk is copied to the exact count read, so the callback owns its array
					// while the buffer is reused; onRead runs on this read thread, not the handler
					// thread.
					final byte[] data = Arrays.copyOf(buffer,bytes);
					mCallback.onRead(data);
				} catch (IOException e) {
					Close();
					break;
				}
			}
		}

		public void Close() {
			if (!mCancelled) {
				mCancelled = true;
			}
			InputStream in = mInStream;
			mInStream = null;
			if (in != null) {
				try { in.close(); } catch (Exception e) {}
			}
		}
	}
}
