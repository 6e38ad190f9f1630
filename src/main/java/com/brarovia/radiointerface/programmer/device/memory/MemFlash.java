package com.brarovia.radiointerface.programmer.device.memory;

import com.brarovia.radiointerface.programmer.device.PicModel;

public class MemFlash extends Memory {

	private boolean is_page_boundary;

	public MemFlash(PicModel model, int _start_addr)
	{
		// Page boundary is judged on the requested address, before it is aligned down to its row.
		is_page_boundary = (model.series.getFlashPageMask() & _start_addr) == 0;

		// an address inside a row is aligned down to the start of that row
		if((model.series.getFlashMask() & _start_addr) != 0)
			start_addr = (~model.series.getFlashMask() & _start_addr );
		else
			start_addr = _start_addr;

		buffer = new byte[model.series.getFlashRowSize()];

		// initialize the buffer with the blank pattern checked by isBlank()
		int addr = start_addr;
		for(int i = 0; i < buffer.length; i++)
		{
			// A byte whose address has both low bits set is 0 and every other byte is 0xFF, so
			// addresses 0..3 give FF FF FF 00.
			if((addr & 3) == 3)
			{
				buffer[i] = 0;
			}
			else
				buffer[i] = (byte) 0xFF;
			addr++;
		}

		// pad from the row start up to the requested address
		if((model.series.getFlashMask() & _start_addr) != 0)
		{
			// Offset of the requested address from the row start, in address units.
			int seek = _start_addr - start_addr;

			addr = start_addr;
			// Two buffer bytes are written per address unit, so a seek of 4 writes 8 bytes before
			// the caller's data.
			for(int i = 0; i < seek * 2; i++)
			{
				if((addr & 3) == 3)
				{
					addData((byte)0);
				}
				else
					addData((byte)0xff);
				addr++;
			}
		}
	}

	public boolean isBlank()
	{
		int adr = start_addr;
		// Blank means every byte still matches the pattern the constructor fills in.
		for(int i = 0; i < buffer.length; i++)
		{
			int val = ((adr & 3) == 3) ? 0 : 0xFF;
			if(buffer[i] != (byte)val)
				return false;
			adr++;
		}
		return true;
	}

	public boolean isPageBoundary()
	{
		return is_page_boundary;
	}
}
