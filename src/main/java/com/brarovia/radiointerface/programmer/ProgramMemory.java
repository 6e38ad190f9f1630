/*
 * Holds one block of program bytes with its start address and lets it cross Android component
 * boundaries as a Parcelable. The Parcel constructor must read the fields in the same order that
 * writeToParcel writes them: the address int first, then the byte array.
 */
package com.brarovia.radiointerface.programmer;

import android.os.Parcel;
import android.os.Parcelable;

public class ProgramMemory implements Parcelable {

    /**
     * Rebuilds each instance through the Parcel constructor, while newArray only allocates an
     * array of nulls of the requested size.
     */
    static final Parcelable.Creator<ProgramMemory> CREATOR =
            new Parcelable.Creator<ProgramMemory>()
    {
        public ProgramMemory createFromParcel(Parcel in)
        {
            return new ProgramMemory(in);
        }

        public ProgramMemory[] newArray(int size)
        {
            return new ProgramMemory[size];
        }
    };

    private int mAddress;
    private byte[] mData;

    public ProgramMemory(int address, byte[] data)
    {
        mAddress = address;
        // The array is kept by reference, so later changes made by the caller show through
        // getData.
        mData = data;
    }

    public int getAddress() { return mAddress; }
    public byte[] getData() { return mData; }


    public ProgramMemory(Parcel in)
    {
        mAddress = in.readInt();
        mData = in.createByteArray();
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(mAddress);
        dest.writeByteArray(mData);
    }

    public int describeContents()
    {
        return  0;
    }
}
