/*
 * Keeps the in-memory list of ships, which callers add to, edit and remove from, and persists it
 * as a single JSON file in a settings folder on external storage. saveShips writes the file
 * synchronously on the calling thread. readShips loads it on a background AsyncTask, replaces the
 * list, and then calls the callback on the main thread. Storage and I/O failures are only logged.
 */
package com.brarovia.Gmdss.Ships;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarovia.beacontest.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ShipConfigManager {
	public final static String TAG = "TestConfigManager";

	private Context mContext;
	/**
	 * getShips hands out this live list. A completed read assigns a new list to the field, so
	 * lists obtained before loading do not show the loaded ships.
	 */
	private ArrayList<Ship> ships = new ArrayList<Ship>();

	public interface LoadedCallback {
		void onLoaded();
	}

	public ShipConfigManager(Context context) {
		mContext = context;

	}

	public void addNewShip() {
		ships.add(new Ship());
	}
	
	public ArrayList<Ship> getShips() {
		return ships;
	}

	/**
	 * Serialises the whole list with Gson, overwriting the previous file. An unmounted volume or a
	 * write error leaves the file as it was and is only logged.
	 */
	public void saveShips() {

		if (isExternalStorageMounted()) {

			String storagePath = Environment.getExternalStorageDirectory()
					.getPath();
			File dir = new File(storagePath,
					mContext.getString(R.string.beacon_settings_root));
			File file = new File(dir,
					mContext.getString(R.string.beacon_settings_gmdss_ships));
			BufferedWriter out = null;
			Gson gson = new Gson();

			try {
				// Write JSON to file
				out = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(file)));
				out.write(gson.toJson(ships));
				out.close();

			} catch (Exception e) {
				Log.d(TAG, "saveShips(): failed", e);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
						Log.d(TAG, "saveShips(): close failed", e);
					}
				}
			}
		} else {
			Log.e(TAG, "saveShips(): External storage isn't mounted");
		}
	}

	/**
	 * Returns immediately; the ships are available only once onLoaded has run.
	 */
	public void readShips(LoadedCallback loadedCallback) {
		new ReadShips(loadedCallback).execute();
	}

	/**
	 * The index must be within the list, or ArrayList throws IndexOutOfBoundsException.
	 */
	public void removeShip(int shipPos) {
		ships.remove(shipPos);
	}

	private boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	/**
	 * The lines are joined without separators before parsing. On a missing file or bad JSON, the
	 * existing list is kept.
	 */
	public class ReadShips extends AsyncTask<Void, Void, Void> {

		LoadedCallback mLoadedCallback;

		public ReadShips(LoadedCallback loadedCallback) {
			mLoadedCallback = loadedCallback;
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (isExternalStorageMounted()) {

				String storagePath = Environment.getExternalStorageDirectory()
						.getPath();
				File dir = new File(storagePath,
						mContext.getString(R.string.beacon_settings_root));
				File file = new File(
						dir,
						mContext.getString(R.string.beacon_settings_gmdss_ships));

				BufferedReader in = null;
				try {

					in = new BufferedReader(
							new InputStreamReader(new FileInputStream(file)));
					String line = null;
					StringBuilder sb = new StringBuilder();
					while((line = in.readLine()) != null){
						sb.append(line);
					}

					Gson gson = new Gson();
					Type listOfTestObject = new TypeToken<ArrayList<Ship>>() {
					}.getType();

					// An empty file makes Gson return null, so an empty list is used instead.
					ArrayList<Ship> loaded = gson.fromJson(sb.toString(), listOfTestObject);
					ships = loaded != null ? loaded : new ArrayList<Ship>();
					in.close();

				} catch (Exception e) {
					Log.d(TAG, "readShips(): failed", e);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (Exception e) {
							Log.d(TAG, "readShips(): close failed", e);
						}
					}
				}
			} else {
				Log.e(TAG, "readShips(): External storage isn't mounted");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread even when storage was not mounted or loading failed, so
			// callers cannot tell success from the callback alone.
			mLoadedCallback.onLoaded();
		}
	}
}
