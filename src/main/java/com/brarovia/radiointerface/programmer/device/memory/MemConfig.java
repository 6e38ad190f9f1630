/*
 * Allocates a configuration row buffer sized by the model's series and records the row's start
 * address.
 */
package com.brarovia.radiointerface.programmer.device.memory;

import com.brarovia.radiointerface.programmer.device.PicModel;

public class MemConfig extends Memory {

	public MemConfig(PicModel model, int _start_addr)
	{
		buffer = new byte[model.series.getConfigRowSize()];
		start_addr = _start_addr;
	}
}
