package com.brarovia.beacontest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.brarovia.stubs.AndroidContext;
import com.brarovia.stubs.StartApp;
import com.brarovia.stubs.Tester;
import com.brarovia.stubs.TesterGatt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** Jobs 13-15: the settings screens, reached from the home screen's settings button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TesterGatt.class, AndroidContext.class})
public class SettingsTest {

    private final Tester tester = new Tester();

    @Test
    public void commonSettingsShowTheTesterAndProductionCodesWriteIt() {
        CommonSettingsActivity settings = commonSettings();
        assertEquals("1234", summary(settings, R.string.pref_key_radio_serial));
        assertEquals("BT200-1301Y", summary(settings, R.string.pref_key_radio_model));
        assertEquals("Jun 30, 2027", summary(settings, R.string.pref_key_radio_caldue_date));
        assertEquals("24.50 \u2103", summary(settings, R.string.pref_key_radio_temperature));
        assertEquals("1.00", summary(settings, R.string.pref_key_firmware_version));
        tester.temperature = 25.25f;
        idle(2500);
        assertEquals("25.25 \u2103", summary(settings, R.string.pref_key_radio_temperature));

        upgradeCode(settings, "215");
        assertEquals(settings.getString(R.string.pref_upgrade_summary_production), summary(settings, R.string.pref_key_upgrade));
        EditTextPreference serial = (EditTextPreference) open(settings, R.string.pref_key_radio_serial);
        serial.getEditText().setText("4321");
        ok(serial);
        assertEquals(4321, tester.serial);
        assertEquals("4321", summary(settings, R.string.pref_key_radio_serial));
        DialogPreference model = (DialogPreference) open(settings, R.string.pref_key_radio_model);
        ((RadioGroup) model.getDialog().findViewById(R.id.model_number_ais_group)).check(R.id.model_number_ais_rxtx);
        ok(model);
        assertEquals("BT200-1321Y", tester.model.toString());
        assertEquals("BT200-1321Y", summary(settings, R.string.pref_key_radio_model));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings);
        assertTrue(preferences.getBoolean(settings.getString(R.string.pref_key_ais_rx_tx_enabled), false));

        upgradeCode(settings, "225");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2028, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        assertArrayEquals(new int[]{2028, 0, 15}, tester.calDue);
        assertEquals("Jan 15, 2028", summary(settings, R.string.pref_key_radio_caldue_date));
    }

    @Test
    public void serviceCodesOpenTheirOptionsAndAWrongUnlockCodeIsRefused() {
        CommonSettingsActivity settings = commonSettings();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings);

        upgradeCode(settings, "221");
        AlertDialog debug = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, debug.getListView().getCount());
        shadowOf(debug.getListView()).performItemClick(0);
        debug.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(Collections.singleton(settings.getString(R.string.pref_debug_options_temp_hex15)),
                preferences.getStringSet(settings.getString(R.string.pref_debug_options_key), null));

        upgradeCode(settings, "230");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2500);                                          // the next temperature poll
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("RSSI: "));

        upgradeCode(settings, "2467");
        assertFalse(preferences.getBoolean(settings.getString(R.string.pref_key_calibration_reminders), true));
        assertEquals(settings.getString(R.string.pref_upgrade_summary_calibration_reminders_disabled),
                summary(settings, R.string.pref_key_upgrade));
        upgradeCode(settings, "2467");
        assertTrue(preferences.getBoolean(settings.getString(R.string.pref_key_calibration_reminders), false));
        assertEquals(settings.getString(R.string.pref_upgrade_summary_calibration_reminders_enabled),
                summary(settings, R.string.pref_key_upgrade));

        upgradeCode(settings, "220");
        assertEquals(UpdateActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The option-unlock code is a purchase check: only a wrong code is tried here.
        upgradeCode(settings, "123456");
        assertEquals(settings.getString(R.string.pref_upgrade_status_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("BT200-1301Y", tester.model.toString());
        assertEquals("BT200-1301Y", summary(settings, R.string.pref_key_radio_model));
    }

    private CommonSettingsActivity commonSettings() {
        Intent started = StartApp.startedIntent(StartApp.launch(tester));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started).setup().get();
        idle(500);
        home.findViewById(R.id.home_settings_button).performClick();
        return next(home, CommonSettingsActivity.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(500);
        return activity;
    }

    private static PreferenceFragment fragment(Activity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_container);
    }

    private static Preference preference(Activity activity, int key) {
        return fragment(activity).findPreference(activity.getString(key));
    }

    private static String summary(Activity activity, int key) {
        return String.valueOf(preference(activity, key).getSummary());
    }

    /** Taps the preference's row as the user does. */
    private static Preference open(Activity activity, int key) {
        Preference preference = preference(activity, key);
        ListView list = fragment(activity).getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) shadowOf(list).performItemClick(i);
        }
        idle(100);
        return preference;
    }

    private static void upgradeCode(Activity activity, String code) {
        EditTextPreference upgrade = (EditTextPreference) open(activity, R.string.pref_key_upgrade);
        upgrade.getEditText().setText(code);
        ok(upgrade);
    }

    private static void ok(DialogPreference preference) {
        ((AlertDialog) preference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
