/*
 * Holds one row of device memory as a byte buffer, filled in order through addData from a cursor
 * that seek can move. toFile renders the row as Intel HEX data records of 16 bytes each, and
 * toString renders it as a plain dump.
 */
package com.brarovia.radiointerface.programmer.device.memory;

public abstract class Memory {

	/* attributs */
	protected int start_addr = 0;
	public byte buffer[] = null;
	private int counter = 0;

	public boolean addData(byte d)
	{
		if(counter < buffer.length)
			buffer[counter++] = d;
		else
			return false;
		return true;
	}

	public int getStartAddr()
	{
		return start_addr;
	}

	public int getNextPosition()
	{
		// Each address unit spans two buffer bytes, so with a start of 0x100 and a counter of 6
		// this returns 0x103.
		return start_addr + counter/2;
	}

	public void seek(int _counter)
	{
		counter = _counter;
	}

	public String toFile()
	{
		String res = "\r";
		int checksum = 0;
		int addr = 0;
		for(int i = 0; i < buffer.length; i++)
		{
			if(i % 16 == 0)
			{
				res += "\n:10";
				// HEX records use byte offsets, so the start address is doubled; toWord keeps only
				// the low 16 bits.
				addr = (start_addr * 2) + i;
				res += toWord(addr);
				res += "00";
				checksum = 0x10;
				checksum += (addr & 0xff);
				checksum += ((addr >> 8) & 0xff);
			}
			res += toByte(buffer[i]);
			checksum += buffer[i];
			// The checksum is the two's complement of the byte sum of count, address and data,
			// written after every 16th byte.
			if(i % 16 == 15)
				res += toByte((byte) (0x100 - (checksum & 0xff)));
		}
		return res;
	}

	@Override
	public String toString()
	{
		String res = "Address: 0x" + Integer.toHexString(start_addr);
		for(int i = 0; i < buffer.length; i++)
		{
			if(i % 16 == 0)
				res += "\n:--------";
			res += toByte(buffer[i]);
		}
		res += "\n";
		return res;
	}

	private String toByte(byte b)
	{
		String res = "";
		// Values 0 to 15 are padded to two digits; negative bytes are masked to 0x80 to 0xFF,
		// which already have two digits.
		if (b >=0 && b <=15)
			res += "0" + Integer.toHexString(b & 0xff);
		else
			res += Integer.toHexString(b & 0xff);
		return res.toUpperCase();
	}

	private String toWord(int w)
	{
		String res = "";
		if(w > 0xffff)
		{
			w = w & 0xffff;
		}
		if (w >=0x0 && w <=0xf)
			res += "000" +Integer.toHexString(w);
		else if (w >0xf && w <=0xff)
			res += "00" +Integer.toHexString(w);
		else if (w >0xff && w <=0xfff)
			res += "0" +Integer.toHexString(w);
		else
			res += Integer.toHexString(w);
		return res.toUpperCase();
	}
}
