package com.brarovia.radiointerface.programmer;

import com.brarovia.radiointerface.programmer.device.PicModel;
import com.brarovia.radiointerface.programmer.device.memory.MemConfig;
import com.brarovia.radiointerface.programmer.device.memory.MemEEPROM;
import com.brarovia.radiointerface.programmer.device.memory.MemFlash;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts program records into flash rows, EEPROM blocks and config blocks of a PicModel, using
 * device addresses.
 */
public class PicFactory
{
	PicModel picModel;

	public List<MemFlash> flashList;
	public List<MemEEPROM> eepromList;
	public List<MemConfig> configList;

	public PicFactory(PicModel picModel) {
		this.picModel = null;
		this.picModel = picModel;
		flashList = new ArrayList<MemFlash>();
		eepromList = new ArrayList<MemEEPROM>();
		configList = new ArrayList<MemConfig>();
	}
	
	public void readDataLine(int rawaddress, byte[] data) throws Exception
	{
		// Record addresses count bytes, two per device address, so 0x400 becomes 0x200.
		int address = rawaddress / 2;
		if (picModel.isFlash(address)) {
			copyFlash(data, address);
		} else {
			if (picModel.isEEPROM(address)) {
				copyEEPROM(data, address);
			} else {
				if (picModel.isConfig(address)) {
					copyConfig(data, address);
				} else {
					throw new Exception("Unexpected Pic Address: Unknown (0x" + Integer.toHexString(address) + ")");
				}
			}
		}
	}

	private void copyFlash(byte[] data, int address) throws Exception
	{
		// The record at address 0 is only checked, not stored. It creates rows 0 to 4, which
		// copyIVT and copyAVT reach by index, so it must come before any vector-table record.
		if (address == 0 ) {
			verifyResetAddr(data);
			int nextAddr = 0x000000;
			for (int i=0; i<5; i++) {
				MemFlash mem = new MemFlash(picModel, nextAddr);
				flashList.add(mem);
				nextAddr += picModel.series.getFlashRowSize()/2;
			}
		} else {
			// Any record inside the bootloader range aborts the whole load.
			if(address >= picModel.getBLStartAddr() && address < picModel.getBLEndAddr()) {
				throw new Exception("Attempting to overwrite bootloader... Execution abort.");
			} else {
				if (address >= picModel.series.getIVTAddr() && address < picModel.series.getAVTAddr()) {
					copyIVT( data, address);
				} else {
					if (address >= picModel.series.getAVTAddr() && address < picModel.series.getUPCAddr()) {
						copyAVT(data, address);
					} else {
						copyUPC( data, address);
					}
				}
			}
		}
	}
	
	private void verifyResetAddr(byte[] data) throws Exception
	{
		if (data.length < 2) {
			throw new Exception("Reset vector is too short");
		}
		int reset;
		// Low byte first, so 00 02 gives 0x200.
		reset = data[0] + (data[1] << 8);
		if (reset != picModel.series.getUPCAddr()) {
			throw new Exception("Reset vector address not at 0x"+ Integer.toHexString(picModel.series.getUPCAddr()));
		}
	}

	private void copyIVT(byte[] data, int address)
	{
		MemFlash mem;
		if (address < picModel.series.getFlashRowSize()/2) {
			mem = flashList.get(0);
		} else {
			mem = flashList.get(1);
		}
		// At the table start, eight bytes built from the bootloader start address are placed ahead
		// of the record data.
		if (address == picModel.series.getIVTAddr()) {
			int blAddr = picModel.getBLStartAddr();
			mem.addData((byte)blAddr);
			mem.addData((byte)(blAddr>>8));
			mem.addData((byte)(0x04));
			mem.addData((byte)0x00);
			mem.addData((byte)(blAddr>>16));
			mem.addData((byte)0x00);
			mem.addData((byte)0x00);
			mem.addData((byte)0x00);
		}
		for (int i=0; i<data.length; i++) {
			// When the first row is full, the rest goes to row 1.
			if (!mem.addData(data[i])) {
				mem = flashList.get(1);
				mem.addData(data[i]);
			}
		}
	}
	
	private void copyAVT(byte[] data, int address)
	{
		MemFlash mem;
		if (address < picModel.series.getFlashRowSize()/2 + picModel.series.getFlashRowSize()) {
			mem = flashList.get(2);
		} else {
			mem = flashList.get(3);
		}
		if (address == picModel.series.getAVTAddr()) {
			// Writes 0xFF to each byte, except 0x00 where both low address bits are set. From an
			// aligned start this gives FF FF FF 00 FF FF FF 00.
			for (int i=0; i<8; i++) {
				if ((address & 0x03) == 0x03) {
					mem.addData((byte)0x00);
				} else {
					mem.addData((byte)0xFF);
				}
				address += 1;
			}
		}
		for (int i=0; i<data.length; i++) {
			if (!mem.addData(data[i])) {
				mem = flashList.get(3);
				mem.addData(data[i]);
			}
		}
	}
	
	/**
	 * Places data in the row holding the address. It appends, seeks within the row, or opens new
	 * rows when the data runs past the end.
	 */
	private void copyUPC(byte[] data, int address) throws Exception
	{
		boolean foundFlash=false;
		MemFlash mem = null;
		MemFlash mem1;
		int i=0;

		//find if the data address is already in the flashList
		while(i < flashList.size() && !foundFlash){
			mem = flashList.get(i);
			if (address >= mem.getStartAddr() && address < mem.getStartAddr() + picModel.series.getFlashRowSize()/2) {
				foundFlash = true;
			}
			i++;
		}
		if (foundFlash){
			if(address == mem.getNextPosition()){		//if the new data start address is just behind the last data, in the same flash object
				for (i=0; i<data.length; i++) {
					if (!mem.addData(data[i])) {
						// search in flashList
						int j=0;
						boolean foundFlash1=false;
						while(j < flashList.size() && !foundFlash1){
							mem = flashList.get(j);
							// i counts bytes, so i/2 is the device-address offset of the spilled
							// byte.
							if (i/2+address >= mem.getStartAddr() && i/2+address < mem.getStartAddr() + picModel.series.getFlashRowSize()/2) {
							// if you foundFlash1 flash then write the data at page start, because is a gap from old data but they aren't on same page
							// (ex: old and new data are in the line 0x500 but a gap is between 0x510 and 0x550)
							foundFlash1 = true;
							}
							j++;
						}
						if(!foundFlash1) {
							mem = new MemFlash(picModel, i/2+address);
							flashList.add(mem);
						}
						mem.seek(0);
						mem.addData(data[i]);
					}
				}
			}else{				//flash page already exist, but the data is written in an distant position from the last, ex: (old) 0x500-0x510 (next data) 0x650
				// Offsets inside a row are in bytes, twice the address distance: row 0x500 with
				// address 0x550 seeks to 0xA0.
				mem.seek((address - mem.getStartAddr())*2);
				for (i=0; i<data.length; i++) {
					if (!mem.addData(data[i])) {
						throw new Exception("Flash Row Buffer pointer overflow.");
					}
				}
			}
		}else{
			//new flash page
			mem1 = new MemFlash(picModel, address);
			flashList.add(mem1);
			//add data
			for (i=0; i<data.length; i++){
				if (!mem1.addData(data[i])) {
					// search in flashList
						int j=0;
						boolean foundFlash1=false;
						while(j < flashList.size() && !foundFlash1){
							mem1 = flashList.get(j);
							if (i/2+address >= mem1.getStartAddr() && i/2+address < mem1.getStartAddr() + picModel.series.getFlashRowSize()/2) {
							// if you foundFlash1 flash then write the data at page start, because is a gap from old data but they aren't on same page
							// (ex: old and new data are in the line 0x500 but a gap is between 0x510 and 0x550)
							foundFlash1 = true;
							}
							j++;
						}
						if(!foundFlash1) {
							mem1 = new MemFlash(picModel, i/2+address);
							flashList.add(mem1);
						}
						mem1.seek(0);
						mem1.addData(data[i]);
					}
			}
		}
	}
	
	private void copyEEPROM(byte[] data, int address) throws Exception {
		MemEEPROM mem;
		// New data extends the last block when it starts where that block's data ends. A new block
		// opens for data at another address, and when that one is full.
		if (eepromList.size() == 0 || eepromList.get(eepromList.size()-1).getNextPosition() != address) {
			mem = new MemEEPROM(picModel, address);
			eepromList.add(mem);
		} else {
			mem = eepromList.get(eepromList.size()-1);
		}
		for (int i=0; i<data.length; i++) {
			if (!mem.addData(data[i])) {
				mem = new MemEEPROM(picModel, i/2+address);
				mem.addData(data[i]);
				eepromList.add(mem);
			}
		}
	}
	
	private void copyConfig(byte[] data, int address) {
		MemConfig mem;
		if (configList.size() == 0 || configList.get(configList.size()-1).getNextPosition() != address) {
			mem = new MemConfig(picModel, address);
			configList.add(mem);
		} else {
			mem = configList.get(configList.size()-1);
		}
		for (int i=0; i<data.length; i++) {
			if (!mem.addData(data[i])) {
				mem = new MemConfig(picModel, i/2+address);
				mem.addData(data[i]);
				configList.add(mem);
			}
		}
	}
	
	/**
	 * Bubble sort by start address. It repeats until a pass swaps nothing.
	 */
	public void sortFlashList() {
		boolean listIsSorted;
		do {
			listIsSorted = true;
			for (int i=0; i<flashList.size() - 1; i++) {
				MemFlash mem0 = flashList.get(i);
				MemFlash mem1 = flashList.get(i+1);
				if (mem0.getStartAddr() > mem1.getStartAddr()) {
					flashList.remove(i);
					flashList.add(i+1, mem0);
					listIsSorted = false;
				}
			}
		} while (!listIsSorted);
	}
	
	/**
	 * Needs a non-empty, sorted list. Gaps fill one row step at a time, since each new row is
	 * compared with the next: rows at 0x000 and 0x100 with a step of 0x40 gain 0x40, 0x80 and
	 * 0xC0. Blank rows are then appended up to the bootloader start.
	 */
	public void insertPadRow() {
		int i=0;
		// insert intermediate padding rows
		while (i<flashList.size() -1) {
			MemFlash mem0 = flashList.get(i);
			MemFlash mem1 = flashList.get(i+1);
			int nextAddr = mem0.getStartAddr() + picModel.series.getFlashRowSize()/2;
			if (nextAddr != mem1.getStartAddr()) {
				MemFlash mem = new MemFlash(picModel, nextAddr);
				flashList.add(i+1, mem);
			}
			i++;
		}
		// insert end padding rows
		do {
			MemFlash mem0 = flashList.get(flashList.size()-1);
			int nextAddr = mem0.getStartAddr() + picModel.series.getFlashRowSize()/2;
			if (nextAddr < picModel.getBLStartAddr()) {
				MemFlash mem = new MemFlash(picModel, nextAddr);
				flashList.add(mem);
			} else {
				break;
			}
		} while (true);
	}
}
