/*
 * Abstract reader contract: parse consumes an InputStream and may throw ParseException or
 * IOException, and the other methods report a data block, its address and an end-of-stream flag.
 */
package com.brarovia.radiointerface.programmer;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

public abstract class StreamFormat {

    abstract public void parse(InputStream stream) throws ParseException, IOException;
    abstract public boolean hasData();
    abstract public byte[] getData();
    abstract public int getAddress();
    abstract public boolean eos();
}
