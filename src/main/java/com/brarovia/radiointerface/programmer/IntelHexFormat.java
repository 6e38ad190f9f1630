package com.brarovia.radiointerface.programmer;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

/**
 * Reads one record per parse call. eos turns true after the end-of-file record.
 */
public class IntelHexFormat extends StreamFormat {
	
	public static final byte RECORD_TYPE_DATA = 0;
	public static final byte RECORD_TYPE_EOF = 0x01;
	public static final byte RECORD_TYPE_ESA = 0x02;
	public static final byte RECORD_TYPE_ELA = 0x04;

	private byte[] mData;
	private int mAddress;
	private int mExtendedAddress;
	private int mRecordType;

	public IntelHexFormat() {
		mAddress = 0;
		mExtendedAddress = 0;
		mRecordType = -1;
		mData = null;
	}
	
	@Override
	public void parse(InputStream in) throws ParseException, IOException {
		mRecordType = -1;
		// Record addresses are offsets from the base last set by an extended linear address
		// record.
		mAddress = mExtendedAddress; //reset start address
		// Look for ':' marker
		int b = in.read();
		if (b != ':') {
			throw new ParseException("Missing start ':' character", 1);
		}

		int bcount = readInteger(in, 2);
		mData = new byte[bcount];

		mAddress += readInteger(in, 4); //read offset address
		
		int rtype = readInteger(in, 2);

		// Calculate checksum by summing up, starting with length, address and record type.
		byte checksum = 0;
		checksum += (byte) bcount;       
		// Only the low 16 bits enter the sum, so adding the base changes nothing: base 0x10000
		// plus offset 0x1234 still sums 0x12 and 0x34.
		checksum += (byte) (mAddress >> 8);
		checksum += (byte) mAddress;
		checksum += (byte) rtype;

		//read data and sum for checksum
		for (int i = 0; i < bcount; i++) {
			 mData[i] = (byte) readInteger(in, 2);
			 checksum += mData[i];
		}

		//read checksum
		checksum += (byte) readInteger(in, 2);
		
		//A record is correct if the checksum is zero (two's complement of a byte)
		if (checksum != (byte)0) {
			throw new ParseException("checksum error", 2);
		}

		consumeNewLine(in);
		
		mRecordType = rtype;
		
		// The first two data bytes become the upper address half, so 00 01 gives a base of
		// 0x10000.
		if (mRecordType == RECORD_TYPE_ELA) {
			mExtendedAddress = (mData[0] & 0xFF) << 24;
			mExtendedAddress += (mData[1] & 0xFF) << 16;
		}
	}
	
	/**
	 * Fewer than nchars from one read counts as end of file. Non-hex text makes parseInt throw
	 * NumberFormatException.
	 */
	private int readInteger(InputStream in, int nchars) throws ParseException, IOException {
		int rc;
		byte[] buffer = new byte[nchars];
		rc = in.read(buffer,0,nchars);
		if (rc != nchars) {
			throw new ParseException("Unexpected EOF while reading integer",1);
		}
		return (Integer.parseInt(new String(buffer),16));
	}

	/**
	 * Consume new line character
	 * @param in A file input stream
	 * @throws ParseException If the New Line Character is missing.
	 * @throws IOException 
	 */
	private void consumeNewLine(InputStream in) throws ParseException, IOException
	{
		// Accepts LF or CRLF. A lone CR is an error.
		int	b = in.read();
		if (b != '\n') {
			if (b != '\r') {
				throw new ParseException("non-completed line error", 3);
			}
			b = in.read();
			if (b != '\n') {
				throw new ParseException("non-completed line error", 3);
			}
		}
	}

	@Override
	public boolean eos()
	{
		return mRecordType == RECORD_TYPE_EOF;
	}
	
	@Override
	public boolean hasData()
	{
		return mRecordType == RECORD_TYPE_DATA;
	}	
	
	@Override
	public int getAddress()
	{
		return mAddress;
	}

	@Override
	public byte[] getData()
	{
		return mData;
	}
}
