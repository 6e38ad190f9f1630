/*
 * Reads records from the stream until the format reports end of stream, keeping only data records
 * with their addresses, in order.
 */
package com.brarovia.radiointerface.programmer;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

public class ProgramDataFactory 
{
	public static ProgramData parse(InputStream in, StreamFormat parser) throws ParseException, IOException 
	{
		ProgramData data = new ProgramData();
		while (!parser.eos()) {
			parser.parse(in);
			if (parser.hasData()) {
				data.add(parser.getAddress(), parser.getData());
			}
		}
		return data;
	}
}
