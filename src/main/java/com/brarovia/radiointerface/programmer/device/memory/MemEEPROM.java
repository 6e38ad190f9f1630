/*
 * Builds an EEPROM row buffer, but only for models whose series object is exactly a Pic30F; any
 * other series, subclasses included, raises an exception.
 */
package com.brarovia.radiointerface.programmer.device.memory;

import com.brarovia.radiointerface.programmer.device.Pic30F;
import com.brarovia.radiointerface.programmer.device.PicModel;

public class MemEEPROM extends Memory {

	public MemEEPROM(PicModel model, int _start_addr)
			throws Exception
	{
		if(model.series.getClass() == Pic30F.class)
		{
			Pic30F pic30f = (Pic30F)model.series;
			// Any bit set under the EEPROM mask means the address is not at a row start, so it is
			// rejected.
			if((pic30f.getEEPROMMask() & _start_addr) != 0)
				throw new Exception("Invalid start address (0x" +  Integer.toHexString(_start_addr) + ") for EEPROMRow");
			buffer = new byte[pic30f.getEEPROMRowSize()];
			start_addr = _start_addr;
		}
		else
			throw new Exception(model.getName() + " has no EEPROM.");
	}
}
