/*
 * Static helper with one setTaskDescription overload per listed class. Each overload passes the
 * description unchanged to that object's own setTaskDescription. The overload is picked at compile
 * time from the argument's declared type, so a caller whose type is not listed here cannot use the
 * helper. No state is kept between calls.
 */
package com.brarovia.beacontest;

import android.app.ActivityManager;

import com.brarovia.FileList.FileViewActivity;
import com.brarovia.Gmdss.GmdssHomeActivity;

/**
 * Final and holding only static methods, so it is used by calling the overloads on the class
 * itself.
 */
public final class TaskDescriptionHelper
{
    /**
     * All overloads share this one-line body, so supporting another caller type means adding a
     * matching overload in the same form.
     */
    public static void setTaskDescription
        (FileViewActivity act, ActivityManager.TaskDescription d)
    {
        act.setTaskDescription (d);
    }

    public static void setTaskDescription
        (GmdssHomeActivity act, ActivityManager.TaskDescription d)
    {
        act.setTaskDescription (d);
    }

    public static void setTaskDescription
        (AudioRecorderActivity act, ActivityManager.TaskDescription d)
    {
        act.setTaskDescription (d);
    }

    public static void setTaskDescription
        (BeaconTesterSettingsActivity act, ActivityManager.TaskDescription d)
    {
        act.setTaskDescription (d);
    }

    public static void setTaskDescription
        (CalibrationActivity act, ActivityManager.TaskDescription d)
    {
        act.setTaskDescription (d);
    }

    public static void setTaskDescription
        (ChooseTesterActivity act, ActivityManager.TaskDescription d)
    {
        act.setTaskDescription (d);
    }

    public static void setTaskDescription
        (CommonSettingsActivity act, ActivityManager.TaskDescription d)
    {
        act.setTaskDescription (d);
    }

    public static void setTaskDescription
        (DeviceListActivity act, ActivityManager.TaskDescription d)
    {
        act.setTaskDescription (d);
    }

    public static void setTaskDescription
        (FileActivity act, ActivityManager.TaskDescription d)
    {
        act.setTaskDescription (d);
    }

    public static void setTaskDescription
        (FwmmDumpActivity act, ActivityManager.TaskDescription d)
    {
        act.setTaskDescription (d);
    }

    public static void setTaskDescription
        (GmdssSettingsActivity act, ActivityManager.TaskDescription d)
    {
        act.setTaskDescription (d);
    }

    public static void setTaskDescription
        (HomeActivity act, ActivityManager.TaskDescription d)
    {
        act.setTaskDescription (d);
    }

    public static void setTaskDescription
        (LimitConfigActivity act, ActivityManager.TaskDescription d)
    {
        act.setTaskDescription (d);
    }

    public static void setTaskDescription
        (LimitViewActivity act, ActivityManager.TaskDescription d)
    {
        act.setTaskDescription (d);
    }

    public static void setTaskDescription
        (ProgressActivity act, ActivityManager.TaskDescription d)
    {
        act.setTaskDescription (d);
    }

    public static void setTaskDescription
        (SplashActivity act, ActivityManager.TaskDescription d)
    {
        act.setTaskDescription (d);
    }

    public static void setTaskDescription
        (UpdateActivity act, ActivityManager.TaskDescription d)
    {
        act.setTaskDescription (d);
    }
}
