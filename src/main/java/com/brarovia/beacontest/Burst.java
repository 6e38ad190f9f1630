/*
 * Abstract base for one received burst. It holds the context, test configuration, burst number,
 * decoded beacon and timestamp. Subclasses supply the summary text, plots, measurement and
 * decoded-detail lists, and per-plot limit checks.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;

import com.brarovia.beacon.AisBeacon;
import com.brarovia.beacon.Beacon;
import com.brarovia.limit.LimitCollection;

import java.util.ArrayList;
import java.util.Date;

public abstract class Burst {
	
	private final TestConfiguration mConfiguration;
	private final Context mContext;
	private int mBurstNumber;
	private Beacon mBeacon;
	/**
	 * Defaults to the creation time until setDate or setDeltaTime replaces it.
	 */
	private Date mDate = new Date();
	private long mDeltaTime;
	

	
	public Burst (Context context, TestConfiguration configuration) {
		mContext = context;
		mConfiguration = configuration;
	}
	
	public void setDate(Date date) {
		mDate = date;
	}
	
	public Date getDate() {
		return mDate;
	}
	
	public void setBurstNumber(int burstNumber) {
		mBurstNumber = burstNumber;
	}
	
	public int getBurstNumber() {
		return mBurstNumber;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	public Resources getResources() {
		return mContext.getResources();
	}
	
	public TestConfiguration getConfiguration() {
		return mConfiguration;
	}
	
	public void setBeacon(Beacon beacon) {
		mBeacon = beacon;
	}
	
	public Beacon getBeacon() {
		return mBeacon;
	}
	
	public boolean isAISBurst() {
		// A burst counts as AIS only by its beacon's type; with no beacon set it is not AIS.
		if (mBeacon != null && mBeacon instanceof AisBeacon) {
			return true;
		}
		return false;
	}
	
	public long getDeltaTime() {
		return mDeltaTime;
	}
	
	/**
	 * Setting the offset also recomputes the date as measurement start plus offset. For example, a
	 * start at T ms with delta 1500 gives T + 1500. Without a measurement time, the date is left
	 * as it was.
	 */
	public void setDeltaTime(long deltaTime) {
		mDeltaTime = deltaTime;
		setDateTime();
	}
	
	private void setDateTime() {
		if (mConfiguration.getMeasurementDateTime() != null) {
			long testTime = mConfiguration.getMeasurementDateTime().getTime();
			long deltaTime = getDeltaTime();
			setDate(new Date(testTime + deltaTime));
		}
	}
	
	@Override
	public String toString() {
		return null;
	}
	
	abstract public Spannable getSummarySpannable();
	abstract public Plot getPlot(int i);
	public abstract int getNumPlots();
	public abstract void renderSpectrumPlot(Context context);
	public abstract String getBeaconIdentString(Beacon.IdentType idType, boolean shortString);
	public abstract ArrayList<MeasurementField> getMeasurementsList(LimitCollection limitCollection);
	public abstract String getMeasurementsString();
	public abstract ArrayList<MeasurementField> getDecodedDetailsList(LimitCollection limitCollection);
	public abstract boolean testPlot(int plotNumber, LimitCollection limitCollection);
}
