/*
 * Runs the app's start-up twice with the TesterGatt shadow from @Config in place, and checks that
 * each run ends by starting HomeActivity. With an answering Tester, start-up must rename the
 * tester from its serial, write preferences that match its model digits, write the country and TAC
 * code files, and let FileData find a measurement saved beforehand under Saved1. With the tester
 * powered off, the splash must instead show the connection error for the tester's address.
 */
package com.brarovia.beacontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.brarovia.stubs.StartApp;
import com.brarovia.stubs.Tester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Date;

/** Start-up through SplashActivity, with the tester stand-in and without a tester. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.brarovia.stubs.TesterGatt.class)
public class StartUpTest {

    @Test
    public void readsTheTesterSetsItsOptionsAndEndsOnTheHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        // Saves a measurement under Saved1 before launch, so the last assertion can check that
        // start-up makes it known to FileData.
        TestConfiguration config = new TestConfiguration();
        config.setModelNumber("BT200-1301Y");
        config.setMeasurementDateTime(new Date());
        config.setCalibrationDueDate(new Date());
        Tester tester = new Tester();
        RadioFileAdapter measured = Measured.burst(app, tester, true);
        new EpirbFileAdapter(app, new File(root, app.getString(R.string.beacon_measurements_root) + "/Saved1"))
                .saveData(config, measured.readBursts(config, 0, 0));
        // Name and serial disagree here, so the name after launch proves the serial was read:
        // serial 4321 gives BT200-4321.
        tester.name = "BT200-1";
        tester.serial = 4321;
        tester.model.decodeString("BT200-2111G");   // ELT, AIS receive, limit tester

        // StartApp.launch returns the SplashActivity, and startedIntent gives the intent it
        // started, whose target must be HomeActivity.
        assertEquals(HomeActivity.class.getName(), StartApp.startedIntent(StartApp.launch(tester)).getComponent().getClassName());

        assertEquals("BT200-4321", tester.name);    // serial read, the tester renamed after it
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(preferences.getBoolean(app.getString(R.string.pref_key_elt_enabled), false));
        // Each getBoolean default is the opposite of the expected value, so a key that start-up
        // never wrote fails rather than passes.
        assertFalse(preferences.getBoolean(app.getString(R.string.pref_key_sgb_enabled), true));
        assertTrue(preferences.getBoolean(app.getString(R.string.pref_key_ais_rx_enabled), false));
        assertFalse(preferences.getBoolean(app.getString(R.string.pref_key_ais_rx_tx_enabled), true));
        assertTrue(preferences.getBoolean(app.getString(R.string.pref_key_limit_test_option_enabled), false));
        File settings = new File(root, app.getString(R.string.beacon_settings_root));
        // length() is 0 for a missing file, so these checks need each file to be written and not
        // empty.
        assertTrue(new File(settings, app.getString(R.string.beacon_settings_countrycodes)).length() > 0);
        assertTrue(new File(settings, app.getString(R.string.beacon_settings_taccodes)).length() > 0);
        assertNotNull(FileData.get(app).getTestData("Saved1"));
    }

    @Test
    public void withoutAnAnsweringTesterReportsTheConnectionErrorAndStillEndsOnTheHomeScreen() {
        Tester tester = new Tester();
        // Switching the tester off sends start-up down the path without an answering tester.
        tester.poweredOn = false;
        SplashActivity splash = StartApp.launch(tester);

        assertEquals(HomeActivity.class.getName(), StartApp.startedIntent(splash).getComponent().getClassName());

        assertEquals(String.format(splash.getString(R.string.splash_connection_error), tester.address),
                ((TextView) splash.findViewById(R.id.splash_progress_text)).getText().toString());
    }
}
