/*
 * Holds program records as address and data pairs in insertion order. It can be iterated by the
 * programmer and is Parcelable, so the list can pass between Android components.
 */
package com.brarovia.radiointerface.programmer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProgramData implements Parcelable, Iterable<ProgramMemory>
{
	List<ProgramMemory> mMemory;

	public ProgramData() {
		mMemory = new ArrayList<ProgramMemory>();
	}

	public void add(int address, byte[] data) {
		mMemory.add(new ProgramMemory(address, data));
	}

	@Override
	public Iterator<ProgramMemory> iterator() {
		return mMemory.iterator();
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) 
	{
		// createFromParcel reads this back with readTypedList and ProgramMemory.CREATOR, so both
		// sides must stay in step on this single typed list.
		out.writeTypedList(mMemory);
	}

	public static final Parcelable.Creator<ProgramData> CREATOR = 
			new Parcelable.Creator<ProgramData>() {
		@Override
		public ProgramData createFromParcel(Parcel in) {
			return new ProgramData(in);
		}

		@Override
		public ProgramData[] newArray(int size) {
			return new ProgramData[size];
		}
	};

	public ProgramData(Parcel parcel) {
		mMemory = new ArrayList<ProgramMemory>();
		parcel.readTypedList(mMemory, ProgramMemory.CREATOR);
	}

	@Override
	public int describeContents() {
		// Zero: the contents hold no file descriptors.
		return 0;
	}

}
