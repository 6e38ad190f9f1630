/*
 * Holds the app's single in-memory list of TestData entries, created lazily from the application
 * context. It offers lookup, replace, delete and a helper for numbered file names. getTestData()
 * returns the list itself, so any change made through it is seen by every caller.
 */
package com.brarovia.beacontest;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

public class FileData {
	private static FileData sFileData;
	private ArrayList<TestData> mTestData;
	private Context mAppContext;

	private FileData(Context appContext) {
		mAppContext = appContext;
		mTestData = new ArrayList<TestData>();
	}

	/**
	 * Keeps the application context rather than the caller's context. No lock guards the lazy
	 * creation.
	 */
	public static FileData get(Context context) {
		if (sFileData == null) {
			sFileData = new FileData(context.getApplicationContext());
		}
		return sFileData;
	}

	/**
	 * Compares each entry with the name through TestData.equals, and returns null when none
	 * matches.
	 */
	public TestData getTestData(String name) {
		for (TestData testData : mTestData) {
			if (testData.equals(name)) {
				return testData;
			}
		}
		return null;
	}

	public ArrayList<TestData> getTestData() {
		return mTestData;
	}

	/**
	 * Removing first keeps a single entry per equal TestData and moves it to the end of the list.
	 */
	public void addTestData(TestData testData) {
		mTestData.remove(testData);
		mTestData.add(testData);
	}

	/**
	 * Removes the entry from the list before it deletes its own files, so the list changes even if
	 * delete throws.
	 */
	public void deleteTestData(TestData testData) throws IOException {
		mTestData.remove(testData);
		testData.delete();
	}

	public void clearTestData() {
		mTestData.clear();
	}

	/**
	 * Matches names by lowercase prefix, then parses the rest of each name, from baseName's length
	 * on, as an integer; names whose rest is not a number are skipped. lastNumber starts at -1 and
	 * only moves lower, and the result is baseName followed by it.
	 */
	public String getNumberedFileName(String baseName) {
		String searchName = baseName.toLowerCase();
		int lastNumber = -1;
		for (TestData testData : mTestData) {
			String name = testData.getName().toLowerCase();
			if (name.startsWith(searchName)) {
				try {
					int number = Integer.parseInt(name.substring(baseName.length()));
					if (number <= lastNumber) {
						lastNumber = number - 1;
					}
				} catch (NumberFormatException e) {
				}
			}
		}
		return baseName + lastNumber;
	}
}
