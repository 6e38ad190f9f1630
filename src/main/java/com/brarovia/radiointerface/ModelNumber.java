/*
 * Holds a product model as a four-digit decimal code plus a colour index. It converts this between
 * an int, a 3-byte little-endian form, the text form "BT200-" plus digits plus a colour letter,
 * and a Parcel. Each decimal digit is a separate option: thousands is stability, hundreds is
 * function, tens is AIS and units is the LT flag. Setters rebuild the number one digit at a time
 * and getters read one digit back, so 2311 means high stability, function 3, AIS receive only and
 * LT on.
 */
package com.brarovia.radiointerface;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelNumber implements Parcelable {
	private static final String mModelPrefix = "BT200-";
	
	public static final int COLOR_YELLOW = 0;
	public static final int COLOR_BLACK  = 1;
	public static final int COLOR_GREEN  = 2;
	
	public static final int STABILITY_STANDARD = 1;
	public static final int STABILITY_HIGH     = 2;
	
	private int mModelNumber;
	private int mColour;
	
	public ModelNumber()
	{
	}
	
	/**
	 * Accepts a thousands digit of 1 or 2, hundreds 0 to 3, tens 0 to 2 and units 0 or 1: 2311
	 * passes, 1400 fails on the function digit and 3000 fails on stability.
	 */
	public boolean isValid(int n)
	{
		if (n/1000!=1 && n/1000!=2) // stability
			return false;
		if ((n % 1000)/100 > 3) // function
			return false;
		if ((n % 100)/10 > 2) // ais
			return false;
		if (n % 10 > 1) // other
			return false;
		
		return true;
	}
	
	public boolean setModelNumber(int n)
	{		
		if (isValid(n)) {
			mModelNumber = n;
			return true;
		}
		
		return false;
	}
	
	public void setStability(int n)
	{
		mModelNumber = 1000*n + (mModelNumber % 1000);
	}

	public int getStability()
	{
		return mModelNumber/1000;
	}

	public boolean getELT() {
		// Function 3 counts as both ELT and SGB, so getELT and getSGB both return true for it.
		return getFunctionElt() || getFunctionEpirbEltSgb();
	}

	public boolean getSGB() {
		return getFunctionSgb() || getFunctionEpirbEltSgb();
	}

	public void setFunction(int n) {
		// Larger values are ignored silently, leaving the number as it was.
		if (n < 4) // check max function
			mModelNumber = 1000*(mModelNumber/1000) + n*100 + (mModelNumber % 100);
	}
	
	public boolean getFunctionEpirbPlb() {
		return (mModelNumber % 1000)/100 == 0;
	}

	public boolean getFunctionElt() {
		return (mModelNumber % 1000)/100 == 1;
	}
	
	public boolean getFunctionSgb() {
		return (mModelNumber % 1000)/100 == 2;
	}

	public boolean getFunctionEpirbEltSgb() {
		return (mModelNumber % 1000)/100 == 3;
	}

	public void setAIS(boolean rx, boolean tx)
	{
		// n keeps the digits from hundreds up and m keeps the units digit, so only the tens digit
		// is replaced: 2311 with rx and tx set gives 20 + 2300 + 1 = 2321.
		int n = (mModelNumber/100)*100;
		int m = mModelNumber % 10;
		
		if (rx) {
			if (tx) mModelNumber = 20;
			else mModelNumber = 10;
		}
		else mModelNumber = 0;

		mModelNumber += n+m;
	}
	
	public boolean getAISDisabled()
	{
		return (mModelNumber % 100)/10 == 0;
	}

	public boolean getAISRx()
	{
		return (mModelNumber % 100)/10 > 0;
	}
	
	public boolean getAISTx()
	{
		return (mModelNumber % 100)/10 == 2;
	}
	
	public void setLT(boolean enabled)
	{
		// Keeps every digit above the units place, so setLT(false) on 2311 gives 2310.
		int n = (mModelNumber/10)*10;
		if (enabled) mModelNumber = 1;
		else mModelNumber = 0;
		
		mModelNumber += n;
	}
	
	public boolean getLT()
	{
		return mModelNumber % 10 == 1;
	}
	
	public void setColor(int n)
	{
		mColour = n;
	}
	
	public int getColor()
	{
		return mColour;
	}
	
	public boolean decodeBytes(byte[] b)
	{
		if (b.length==3) {
			// Bytes 0 and 1 are the code in little-endian order and byte 2 is the colour: {0x07,
			// 0x09, 0x01} gives 0x0907 = 2311 in black.
			mModelNumber = (b[1] & 0xFF);
			mModelNumber <<= 8;
			mModelNumber += (b[0] & 0xFF);
			mColour = b[2] & 0xFF;
			return true;
		}
		
		return false;
	}
	
	public boolean decodeString(String s)
	{
		if (s == null)
			return false;
		
		// Needs exactly 11 characters: the 6-character prefix, four digits at positions 6 to 9 and
		// a colour letter at position 10, as in "BT200-2311B".
		if (!s.startsWith(mModelPrefix) || s.length()!=11)
			return false;
		
		try {
			mModelNumber = Integer.parseInt(s.substring(6, 10));
		}
		catch (NumberFormatException e) {
			return false;
		}
		
		switch (s.charAt(10)) {
		case 'Y':
			mColour = COLOR_YELLOW;
			break;
		case 'B':
			mColour = COLOR_BLACK;
			break;
		case 'G':
			mColour = COLOR_GREEN;
			break;
		default:
			return false;
		}

		return true;
	}
	
	public byte[] encodeBytes()
	{
		byte[] b = new byte[3];
		
		// Writes the low and high byte of the code, the inverse of decodeBytes; only the low 16
		// bits are kept.
		b[0] = (byte)mModelNumber;
		b[1] = (byte)(mModelNumber>>8);
		
		b[2] = (byte)mColour;
		
		return b;
	}
	
	public String toString()
	{
		char c = '?';
		// Colour indexes outside 0 to 2 print as '?'.
		if (mColour >= 0 && mColour < 3)
			c = "YBG".charAt(mColour);
		return mModelPrefix + mModelNumber + c;
	}
	
	/* Parcelable */
	public static final Parcelable.Creator<ModelNumber> CREATOR = new Parcelable.Creator<ModelNumber>() {
        public ModelNumber createFromParcel(Parcel in) {
            return new ModelNumber(in);
        }

        public ModelNumber[] newArray(int size) {
            return new ModelNumber[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 // Fields are written in the same order the Parcel constructor reads them back; changing
		 // one order without the other swaps the two values.
		 dest.writeInt(mModelNumber);
		 dest.writeInt(mColour);
	}
	
	private ModelNumber(Parcel in)
	{
        mModelNumber = in.readInt();
        mColour = in.readInt();
	}
}
