/*
 * Speaks a one-byte-command bootloader protocol to a PIC device: each request method returns the
 * packet to send and records the pending request in command. parse then gathers reply fragments
 * and reads them according to that pending request, returning FINISHED, WAITING or ERROR. A
 * device-ID reply selects the PicModel, which setProgramData needs to turn program records into
 * sorted, padded flash rows. programHasNext and getProgram then walk those rows with the mFlashRow
 * cursor, one WRITE packet per row, each answered through parse before the next.
 */
package com.brarovia.radiointerface.programmer;

import android.os.Build;

import com.brarovia.radiointerface.BluetoothLeService;
import com.brarovia.radiointerface.programmer.device.Pic30F5011;
import com.brarovia.radiointerface.programmer.device.Pic33EP512GM310;
import com.brarovia.radiointerface.programmer.device.Pic33FJ128GP306;
import com.brarovia.radiointerface.programmer.device.Pic33FJ256GP506;
import com.brarovia.radiointerface.programmer.device.Pic33FJ256GP506A;
import com.brarovia.radiointerface.programmer.device.Pic33FJ64GP202;
import com.brarovia.radiointerface.programmer.device.Pic33FJ64GP204;
import com.brarovia.radiointerface.programmer.device.Pic33FJ64GP206;
import com.brarovia.radiointerface.programmer.device.Pic33FJ64GP306;
import com.brarovia.radiointerface.programmer.device.Pic33FJ64GP310;
import com.brarovia.radiointerface.programmer.device.Pic33FJ64GP706;
import com.brarovia.radiointerface.programmer.device.Pic33FJ64GP708;
import com.brarovia.radiointerface.programmer.device.Pic33FJ64GP710;
import com.brarovia.radiointerface.programmer.device.Pic33FJ64GP802;
import com.brarovia.radiointerface.programmer.device.Pic33FJ64GP804;
import com.brarovia.radiointerface.programmer.device.PicDevice;
import com.brarovia.radiointerface.programmer.device.PicModel;
import com.brarovia.radiointerface.programmer.device.memory.MemFlash;

public class IngeniaProtocol implements PicDevice
{
	/**
	 * Return values of parse; WAITING means the reply is incomplete and the next fragment should
	 * be passed in.
	 */
	public static final int PARSE_STATE_ERROR 	  = -1;
	public static final int PARSE_STATE_FINISHED = 0;
	public static final int PARSE_STATE_WAITING = 1;

	private static final byte INIT    = 0;
	private static final byte READ 	  = 1;
	private static final byte WRITE   = 2;
	private static final byte VERSION = 3;
	private static final byte RESET   = 0x0F;

	public static final byte UNKNOWN_DEVICE = 0x10;

	public static final byte ACK      = 0x55;

	public static final byte NACK     = (byte) 0xFF;

	/**
	 * Pending request that parse interprets; set to ACK after a successful reply and to
	 * UNKNOWN_DEVICE when the device ID matches no model.
	 */
	private int command;

	/**
	 * Stays null until a READ reply carries a known device ID; setProgramData and getProgram
	 * depend on it.
	 */
	private PicModel picModel;

	/**
	 * Reply bytes gathered across parse calls; null when nothing is held.
	 */
	private byte[] mRxBuffer;

	private PicFactory picFactory;
	private int mFlashRow;			 // Holds the row currently executed

	/**
	 * Two version bytes from the last VERSION reply, or null until one arrives.
	 */
	private byte[] bootVersion;

	public IngeniaProtocol()
	{
		command = INIT;
		picModel = null;
		picFactory = null;

		clearReceiveBuffer();
		bootVersion = null;
	}

	/**
	 * Leaves command at INIT, so isConnected stays false until parse sees an ACK and moves it on.
	 */
	public byte[] sendConnect()
	{
		// On Android 8.0 and above, let the BluetoothLeService know that the bootloader is running.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
		{
			BluetoothLeService.isBootloaderRunning = true;
		}

		byte[] packet = new byte[1];
		packet[0] = ACK;
		command = INIT;
		return packet;
	}

	public boolean isConnected()
	{
		// True for any command other than INIT, including a pending request or UNKNOWN_DEVICE.
		return command == INIT ? false : true;
	}

	public byte[] requestVersion()
	{
		byte[] packet = new byte[1];
		packet[0] = VERSION;
		command = VERSION;
		// Cleared so haveVersion reports false until parse stores the new reply.
		bootVersion = null;
		return packet;
	}

	public boolean haveVersion()
	{
		return bootVersion != null;
	}

	public byte[] requestDEVID()
	{
		// The first byte equals READ; the reply's first three bytes are read as the device ID.
		byte[] packet = {0x01,(byte)0xFF,0,0};
		command = READ;
		return packet;
	}

	public boolean haveDEVID()
	{
		return picModel != null;
	}

	public byte[] sendReset()
	{
		byte[] packet = new byte[1];
		packet[0] = RESET;
		command = RESET;
		return packet;
	}

	/**
	 * Needs picModel from a successful device-ID read. Routes each record through PicFactory,
	 * orders flash rows by start address and fills the gaps, then rewinds the row cursor.
	 */
	public void setProgramData(ProgramData data) throws Exception
	{
		picFactory = new PicFactory(picModel);

		for (ProgramMemory mem : data) {
			picFactory.readDataLine(mem.getAddress(), mem.getData());
		}
		picFactory.sortFlashList();
		picFactory.insertPadRow();
		
		mFlashRow = 0;
	}

	public boolean programHasNext()
	{
		if (picFactory == null) {
			return false;
		}
		// A row that is not a page start, or is not blank, is sent. A blank page start is skipped
		// with its whole page only when every row up to the next page start is blank; otherwise
		// true is returned with the cursor still on it, so the blank row is written too.
		while (mFlashRow < picFactory.flashList.size()) {
			MemFlash row = picFactory.flashList.get(mFlashRow);
			if (!row.isPageBoundary() || !row.isBlank())
				return true;

			// As an optimisation, skip pages that are blank
			int i;
			for (i = mFlashRow+1; i < picFactory.flashList.size(); i++) {
				MemFlash r = picFactory.flashList.get(i);
				if (r.isPageBoundary())
					break;
				if (!r.isBlank())
					return true;
			}
			mFlashRow = i;
		}

		return false;
	}

	public int getProgramProgress()
	{
		if (picFactory == null)
			return 0;
		// Integer percentage of rows passed; for example 25 of 50 rows gives 50.
		return 100 * mFlashRow / picFactory.flashList.size();
	}

	/**
	 * Requires setProgramData first; returns null once every row has been used.
	 */
	public byte[] getProgram()
	{
		if (mFlashRow < picFactory.flashList.size()) {
			MemFlash row = picFactory.flashList.get(mFlashRow);
			PicBuffer buffer = new PicBuffer(row.getStartAddr(), picModel.series.getFlashRowSize(), WRITE);
			command = WRITE;
			boolean bufferFull = false;
			int i=0;
			// Copies row bytes until the packet's data section is full; a short row is padded with
			// zeros below. The cursor advances before padding, so the next call takes the next
			// row.
			while (!bufferFull && i < row.buffer.length) {
				bufferFull = buffer.addData(row.buffer[i]);
				i++;
			}
			mFlashRow++;
			while (!bufferFull) {
				bufferFull = buffer.addData((byte)0x00);
			}
			return buffer.buffer;
		}
		return null;
	}	

	public int parse(byte[] buffer) 
	{
		// This fragment joined to any bytes kept from earlier calls.
		byte[] responseBuffer = updateReceiveBuffer(buffer);
		int retval = PARSE_STATE_FINISHED;

		switch(command) {
			// Any reply with an ACK before a NACK completes the handshake; anything else,
			// including an empty reply, is an error.
			case INIT:
				if (parseResponse(responseBuffer) == ACK) {
					retval = PARSE_STATE_FINISHED;
					command=ACK;
				} else {
					retval = PARSE_STATE_ERROR;
				}
				clearReceiveBuffer();
				break;
			case WRITE:
				int response = parseResponse(responseBuffer);
				if (response == ACK) {
					this.command = ACK;
					retval = PARSE_STATE_FINISHED;
				} else if (response == NACK) {
					retval = PARSE_STATE_ERROR;
				} else {
					retval = PARSE_STATE_WAITING;
				}
				// Cleared even when WAITING, so bytes without ACK or NACK are dropped rather than
				// joined with the next fragment.
				clearReceiveBuffer();
				break;
			case VERSION:
				// Looks for two non-ACK bytes followed by ACK and moves them to the front; for
				// example [0x01, 0x02, ACK] gives version {0x01, 0x02}. Fewer than three bytes
				// keeps waiting.
				if (responseBuffer.length > 2){
					for (int i=2; i< responseBuffer.length; i++) {
						if (responseBuffer[i-2]!=ACK && responseBuffer[i-1]!=ACK && responseBuffer[i]==ACK) {
							if (i>=2) {
								responseBuffer[0]=responseBuffer[i-2];
								responseBuffer[1]=responseBuffer[i-1];
								responseBuffer[2]=responseBuffer[i];
							}
							break;
						}
					}
					if (responseBuffer[2]==ACK) {
						this.bootVersion = new byte[2];
						this.bootVersion[0] = responseBuffer[0];
						this.bootVersion[1] = responseBuffer[1];
						this.command = ACK;
						retval = PARSE_STATE_FINISHED;
					} else {
						retval = PARSE_STATE_ERROR;
					}
					clearReceiveBuffer();
				} else {
					retval = PARSE_STATE_WAITING;
				}
				break;
			case READ:
				// Needs at least four bytes ending in ACK; the first three form the device ID, and
				// checkDeviceID may then replace command with UNKNOWN_DEVICE.
				if (responseBuffer.length > 3) {
					if (responseBuffer[responseBuffer.length-1] == ACK) {
						this.command = ACK;
						checkDeviceID(responseBuffer);
						retval = PARSE_STATE_FINISHED;
					} else {
						retval = PARSE_STATE_ERROR;
					}
					clearReceiveBuffer();
				} else {
					retval = PARSE_STATE_WAITING;
				}
				break; 
			// Replies to other commands, such as RESET, are discarded and reported FINISHED.
			default:
				clearReceiveBuffer();
				break;
			}
		return retval;
	}

	/**
	 * Returns whichever of ACK or NACK occurs first. With neither, or with a null or empty buffer,
	 * it returns PARSE_STATE_FINISHED (0), which callers treat as no answer.
	 */
	private int parseResponse(byte[] buffer)
	{
		if (buffer == null || buffer.length == 0) {
			return PARSE_STATE_FINISHED;
		}
		for (byte b:buffer) {
			if (b == NACK) {
				return NACK;
			}
			if (b == ACK) {
				return ACK;
			}
		}
		return PARSE_STATE_FINISHED;
	}

	private void checkDeviceID(byte[] buffer)
	{
		// Big-endian 24-bit ID from the first three bytes, each masked against sign extension; for
		// example 0x00, 0x00, 0x80 gives 0x80 and selects Pic30F5011.
		int id = ((buffer[0]<<16)&0xFF0000) + ((buffer[1]<<8)&0xFF00) + (buffer[2]&0xFF);
		if (id == 0x80) {
			picModel = new Pic30F5011();
		} else if (id == 0xe5) {
			picModel = new Pic33FJ128GP306();		
		} else if (id == 0xf5) {
			picModel = new Pic33FJ256GP506();		
		} else if (id == 0x7F5) {
			picModel = new Pic33FJ256GP506A();		
		} else if (id == 0x615) {
			picModel = new Pic33FJ64GP202();		
		} else if (id == 0x617) {
			picModel = new Pic33FJ64GP204();		
		} else if (id == 0xC1) {
			picModel = new Pic33FJ64GP206();		
		} else if (id == 0xCD) {
			picModel = new Pic33FJ64GP306();		
		} else if (id == 0xCF) {
			picModel = new Pic33FJ64GP310();		
		} else if (id == 0xD5) {
			picModel = new Pic33FJ64GP706();		
		} else if (id == 0xD6) {
			picModel = new Pic33FJ64GP708();		
		} else if (id == 0xD7) {
			picModel = new Pic33FJ64GP710();		
		} else if (id == 0x61D) {
			picModel = new Pic33FJ64GP802();		
		} else if (id == 0x61F) {
			picModel = new Pic33FJ64GP804();		
		} else if (id == 0x1bc7) {
			picModel = new Pic33EP512GM310();		
		} else {
			command = UNKNOWN_DEVICE;
		}
	}

	private void clearReceiveBuffer()
	{
		mRxBuffer = null;
	}

	/**
	 * The first fragment is kept as the same array; later ones are copied with the kept bytes into
	 * a new, longer array.
	 */
	private byte[] updateReceiveBuffer(byte[] buffer)
	{
		if (mRxBuffer == null) {
			mRxBuffer = buffer;
		} else {
			byte[] ex = new byte[mRxBuffer.length + buffer.length];
			int j = 0;
			for (int i=0; i<mRxBuffer.length; i++) {
				ex[j++] = mRxBuffer[i];
			}
			for (int i=0; i<buffer.length; i++) {
				ex[j++] = buffer[i];
			}
			mRxBuffer = ex;
		}
		return mRxBuffer;
	}
}
