/*
 * Reads an Intel HEX file one record at a time from a shared FileReader. Each parseLine call
 * consumes the start code, byte count, 16-bit address, record type, data, checksum and line
 * ending. It leaves the decoded fields for the getters, and the next call overwrites them, so
 * callers read them before parsing again. close releases the reader, and main parses the first two
 * records of a fixed file as a manual check.
 */
package com.brarovia.radiointerface.programmer.hexparser;

import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;

public class RdFileIntelHex {
	/* Attributes */
	private FileReader fileReader;

	private byte dataLen;

	private byte data[];

	private int addr;

	private byte recordType;

	/**
	 * Record type codes for data, end of file, extended segment address and extended linear
	 * address.
	 */
	public static final byte TT_DATA = 0;

	public static final byte TT_EOF = 1;

	public static final byte TT_ESA = 2;

	public static final byte TT_ELA = 4;

	/* Ctor */
	public RdFileIntelHex(String filePath) throws IOException {
		/* Init File reader */
		fileReader = new FileReader(filePath);
	}

	/* Getters */
	public byte getDataLen() {
		return dataLen;
	}

	/* Getters */
	public byte getData(int i) {
		return data[i];
	}

	/* Getters */
	public int getAddr() {
		return addr;
	}

	/* Getters */
	public byte getRecordType() {
		return recordType;
	}

	/* Dtor */
	public void close() throws IOException {
		fileReader.close();
	}

	/* Read next line from the file */
	public void parseLine() throws IOException, ParseException {
		byte checkSum = 0;
		char startCode = (char) fileReader.read();
		if (startCode != ':') {
			throw new ParseException("':' Start code: wrong format at beginning", 1);
		}

		// Get data len.
		char lineLenChar[] = new char[2];
		fileReader.read(lineLenChar, 0, 2);
		dataLen = (byte) Integer.parseInt(new String(lineLenChar), 16);
		// The count is held as a signed byte, so it is masked back to 0 to 255 when sizing the
		// array; a count of 0x10 gives 16 bytes.
		data = new byte[dataLen & 0xFF];

		// Get address
		char addrChar[] = new char[4];
		fileReader.read(addrChar, 0, 4);
		addr = Integer.parseInt(new String(addrChar), 16);

		// Get record type
		checkSum = (byte) (dataLen + ((byte) (addr >> 8)) + ((byte) addr));
		char recordTypeChar[] = new char[2];
		fileReader.read(recordTypeChar, 0, 2);
		recordType = (byte) Integer.parseInt(new String(recordTypeChar), 16);
		checkSum += recordType;

		// Get data
		for (int i = 0; i < (dataLen & 0xFF); i++) {
			char dataChar[] = new char[2];
			fileReader.read(dataChar, 0, 2);
			data[i] = (byte) Integer.parseInt(new String(dataChar), 16);
			checkSum += data[i];
		}

		// Get checksum
		char checkSumChar[] = new char[2];
		fileReader.read(checkSumChar, 0, 2);
		byte checkSumLine = (byte) Integer.parseInt(new String(checkSumChar), 16);
		checkSum += checkSumLine;
		// A valid record sums to zero modulo 256, checksum included: count 0x01, address 0x0000,
		// type 0x00 and data 0xFF sum to 0x100, so the checksum is 0x00.
		if (checkSum != 0) {
			throw new ParseException("checksum error", 2);
		}

		// Get Jump line (\r\n)
		char jumpLine[] = new char[1];
		fileReader.read(jumpLine, 0, 1);
		// Accepts either CR LF or a bare LF; after checking for the LF, the CR case falls through
		// to the break of the LF case.
		switch (jumpLine[0]) {
		case '\r':
			fileReader.read(jumpLine, 0, 1);
			if (jumpLine[0] != '\n') {
				throw new ParseException("non-completed line error", 3);
			}
		case '\n':
			break;
		default:
			throw new ParseException("non-completed line error", 3);
		}
	}

	/* Main */
	public static void main(String args[]) {
		RdFileIntelHex hexFile = null;
		String fileR = "test.hex";
		try {
			/* Init Object */
			hexFile = new RdFileIntelHex(fileR);

			/* parse line */
			System.out.println("1st ");
			hexFile.parseLine();
			System.out.println("addr " + hexFile.getAddr());

			/* parse line */
			System.out.println("2nd ");
			hexFile.parseLine();
			System.out.println("addr " + hexFile.getAddr());

		} catch (IOException e) {
			System.out.println(e);
		} catch (ParseException e) {
			System.out.println("error in parser");
			System.out.println(e);
		} finally {
			if (hexFile != null) {
				try {
					hexFile.close();
				} catch (IOException e) {
					System.out.println("close Intel Hex file error");
					System.out.println(e);
				}
			}
		}
	}
}
