/*
 * Keeps one process-wide LimitCollection and the name of the text file that stores it in a fixed
 * folder on external storage. get builds the only instance from the application context. Its
 * constructor reads the file name from default shared preferences, creates a default collection
 * and then loads the file over it. saveLimits writes the collection to that file, while
 * saveLimitCollection and setLimitCollectionPreferences move it to and from preferences.
 * clearLimitData drops the instance, so the next get repeats the whole load.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.brarovia.limit.LimitCollection;

import java.io.File;
import java.io.IOException;

public class LimitData
{
    private final Context mAppContext;
    private LimitCollection mLimitCollection;
    private String limitsFilename;

    private static LimitData sLimitData;

    private LimitData (Context context)
    {
        mAppContext = context;
        // The name must be set before LoadLimitsFromFile runs, because that method builds the file
        // path from it.
        limitsFilename = getLimitsFileName();
        mLimitCollection = new LimitCollection(context);
        LoadLimitsFromFile();
    }

    public String getLimitsFileName ()
    {
        SharedPreferences settingPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext.getApplicationContext());
        String fname = settingPreferences.getString(mAppContext.getString(R.string.pref_key_limit_file_name), mAppContext.getString(R.string.limit_tester_default_file_name));

        // A stored name without the .txt extension is replaced by the default name: "limits.csv"
        // falls back, "limits.txt" is kept.
        if (!fname.endsWith(".txt"))
            fname = mAppContext.getString(R.string.limit_tester_default_file_name);

        return fname;
    }

    public String getLimitsName ()
    {
        // Drops the last four characters, the length of ".txt", so "limits.txt" yields "limits"; a
        // null or empty name gives null.
        if ((limitsFilename != null) && (limitsFilename.length() > 0))
            return limitsFilename.substring(0, limitsFilename.length() - 4);
        return null;
    }

    public void saveLimitsFileName(String name)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(mAppContext.getString(R.string.pref_key_limit_file_name), name);
        editor.apply();
        limitsFilename = name;
    }

    public static LimitData get (Context context)
    {
        // The first call fixes the instance, and later contexts are ignored until clearLimitData
        // resets it.
        if (sLimitData == null)
            sLimitData = new LimitData(context.getApplicationContext());

        return sLimitData;
    }

    public LimitCollection getLimitCollection()
    {
        return mLimitCollection;
    }

    public LimitCollection getDefaultLimitCollection (Context context)
    {
        mLimitCollection = new LimitCollection(context);
        return mLimitCollection;
    }

    public void clearLimitData()
    {
        sLimitData = null;
    }

    public void setLimitCollectionPreferences (Context context)
    {
        mLimitCollection.LoadFromPreferences(context);
    }

    public void saveLimitCollection()
    {
        mLimitCollection.SaveToPreferences(mAppContext);
    }

    public void saveLimits ()
    {
        File filePath, dir;
        String path;

        // get path to external storage (SD card)
        filePath = Environment.getExternalStorageDirectory();
        path = filePath.getPath();
        dir = new File(path, mAppContext.getString(R.string.beacon_limit_tester_root));

        // save limit file
        File limit_file = new File(dir, limitsFilename);

        try {
            // Write failures are only printed, so callers are not told when the file was not
            // saved.
            getLimitCollection().saveToFile(limit_file.toString());
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void LoadLimitsFromFile()
    {
        File filePath, dir;
        String path;

        // get path to external storage (SD card)
        filePath = Environment.getExternalStorageDirectory();
        path = filePath.getPath();
        dir = new File(path, mAppContext.getString(R.string.beacon_limit_tester_root));

        // read file
        File limit_file = new File(dir, limitsFilename);

        // When this option is off, nothing is loaded and the freshly built collection stays in
        // place.
        if (mLimitCollection.getLtOptionEnabled())
        {
            if (limit_file.exists())
                mLimitCollection.loadFromFile(limit_file.toString(), mAppContext);
            else
            {
                // Order matters: the name is reset first so that saveLimits writes the new default
                // collection under the default name, creating the file that later loads will find.
                saveLimitsFileName(mAppContext.getString(R.string.limit_tester_default_file_name));
                getDefaultLimitCollection(mAppContext);
                saveLimits();
            }
        }
    }
}
