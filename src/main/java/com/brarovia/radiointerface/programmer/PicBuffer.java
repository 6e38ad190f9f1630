/*
 * Builds one write packet: command byte, 24-bit address, 16-bit length (data size plus one), the
 * data, then a checksum over every byte after the command, so address, length, data and checksum
 * sum to zero modulo 256.
 */
package com.brarovia.radiointerface.programmer;

public class PicBuffer
{
	public byte[] buffer;
	public byte checksum;
	public int dataSize;
	public int index;

	public PicBuffer(int baseAddress, int size, byte command) {
		buffer = null;
		checksum = (byte)0;
		index = 0;
		dataSize = size;
		buffer = new byte[size + 7];
		index = 1;
		buffer[0] = command;
		addData((byte)(baseAddress >> 16));
		addData((byte)(baseAddress >> 8));
		addData((byte)(baseAddress));
		size++;
		addData((byte)(size >> 8));
		addData((byte)(size));
	}
	
	public boolean addData(byte data)
	{
		buffer[index] = data;
		checksum += data;
		index++;
		// For example, size 4 gives 11 bytes: after five header and four data bytes, index reaches
		// 10, the checksum fills that slot, and true is returned.
		if (index == buffer.length-1) {
			checksum = (byte)(256 - checksum); // two's complement of the running sum
			buffer[index] = checksum;
			index++;
		}
		return index >= buffer.length-1;
	}

	@Override
	public String toString() {
		String str;
		str = " ";
		for (int i=0; i<buffer.length; i++) {
			str += Integer.toHexString(buffer[i]&0xFF) + " ";
		}
		return str;
	}
}
