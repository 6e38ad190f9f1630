/*
 * Drives the limit editor end to end. The home screen's limit entry opens LimitConfigActivity,
 * edits go through its dialogs and menu, and the files written under the limit folder are read
 * back both as text and through failures. failures scores one measured burst against the limits
 * LimitData holds. The helpers find views by text or list position and run the main looper after
 * each tap, since dialogs, toasts and saves happen in posted work.
 */
package com.brarovia.beacontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.limit.LimitCollection;
import com.brarovia.stubs.StartApp;
import com.brarovia.stubs.Tester;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/** Limit files edited in LimitConfigActivity, opened from the home screen's "Limit Test" entry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.brarovia.stubs.TesterGatt.class, com.brarovia.stubs.AndroidContext.class})
public class LimitConfigTest {

    @Before
    public void newProcess() {                               // the app's limit data is kept per process
        LimitData.get(RuntimeEnvironment.getApplication()).clearLimitData();
    }

    @Test
    public void editsSavesOpensAndResetsLimitFilesThatTheHomeScreenAndPassFailUse() throws Exception {
        Tester tester = new Tester();                        // its model has the limit-test option
        ActivityController<HomeActivity> home = home(tester);
        Preference entry = limitEntry(home.get());
        assertTrue(entry.isEnabled());
        // Before any file is chosen, the entry is enabled but reports the limit test as disabled.
        assertEquals(home.get().getString(R.string.pref_limit_test_status_disabled), entry.getSummary());

        LimitConfigActivity config = openLimitConfig(home.get());
        // Limits are switched on first; then the 406MHz group is opened and its first row is
        // edited.
        config.findViewById(R.id.limit_config_limits_enabled).performClick();
        click(config, "406MHz");
        row(config, 0).performClick();
        idle();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        save(edit, "406.09", "406.03");                      // lower above upper
        // Each invalid save leaves the dialog open and only raises a toast. For a non-number, the
        // toast shows the parse exception's message.
        assertEquals("Lower limit must be less than or equal to the upper limit", ShadowToast.getTextOfLatestToast());
        save(edit, "abc", "406.03");
        assertEquals("For input string: \"abc\"", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        save(edit, "406.0", "406.03");
        assertFalse(edit.isShowing());
        row(config, 1).findViewById(R.id.limit_config_enabled).performClick();   // 406 power direct left out
        back(config);                                        // the default file is saved on Back

        shadowOf(config).clickMenuItem(R.id.add_limit);      // a new file, which starts from the defaults
        button(DialogInterface.BUTTON_POSITIVE);             // saves the changes first
        // The name dialog's view is the EditText itself. The app adds the .txt ending, so Bench
        // becomes Bench.txt.
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(name).getView()).setText("Bench");
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Bench.txt", ((TextView) config.findViewById(R.id.limit_tester_header_name_text)).getText().toString());
        File folder = new File(Environment.getExternalStorageDirectory(), config.getString(R.string.beacon_limit_tester_root));
        List<String> bench = Files.readAllLines(new File(folder, "Bench.txt").toPath());
        // The second line of Bench.txt holds the default 406 frequency range, not the 406.0 to
        // 406.03 just entered, so a new file does not copy the open file's edits.
        assertEquals("True;406 Frequency;MHz;406.019575;406.081425", bench.get(1));

        shadowOf(config).clickMenuItem(R.id.open_limit);     // the other file
        button(DialogInterface.BUTTON_NEGATIVE);             // changes not saved again
        ListView files = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < files.getCount(); i++) {
            // The rows are LimitFile objects, picked by name. Limits is the default file that was
            // saved on Back earlier.
            if (((LimitFile) files.getItemAtPosition(i)).name.equals("Limits")) shadowOf(files).performItemClick(i);
        }
        idle();
        List<String> limits = Files.readAllLines(new File(folder, "Limits.txt").toPath());
        // Each line reads INCL;PARAMETER;UNITS;LOWER LIMIT;UPPER LIMIT, with values written to six
        // decimals; for example, 406.0 becomes 406.000000.
        assertEquals("INCL;PARAMETER;UNITS;LOWER LIMIT;UPPER LIMIT", limits.get(0));
        assertEquals("True;406 Frequency;MHz;406.000000;406.030000", limits.get(1));
        assertTrue(limits.get(2).startsWith("False;406 Power (Direct);"));
        click(config, "406MHz");
        assertEquals("406.000000 MHz to 406.030000 MHz", ((TextView) row(config, 0).findViewById(R.id.limit_config_value)).getText().toString());
        // The first Back leaves the 406MHz group and the second ends the screen.
        back(config);
        back(config);
        assertTrue(config.isFinishing());

        // After home is paused and resumed, its summary shows the enabled status followed by the
        // chosen file's name.
        home.pause().resume();
        idle();
        assertEquals(home.get().getString(R.string.pref_limit_test_status_enabled) + " - Limits.txt", entry.getSummary());
        assertEquals(1, failures(tester));                   // the 406 frequency

        config = openLimitConfig(home.get());
        String[] types = {"406MHz", "406MHz - Second Gen", "121.5MHz", "243MHz", "AIS"};
        // The expected row count of each group's list, in the same order as types.
        int[] counts = {24, 21, 11, 11, 9};
        for (int i = 0; i < types.length; i++) {
            click(config, types[i]);
            assertEquals(counts[i], ((ListView) config.findViewById(R.id.limit_list)).getCount());
            back(config);
        }
        // Reset returns the open Limits.txt to the defaults, which restores the default 406
        // frequency range. With 121.5 frequency also left out, no limit fails.
        shadowOf(config).clickMenuItem(R.id.reset_to_default);
        click(config, "121.5MHz");
        row(config, 0).findViewById(R.id.limit_config_enabled).performClick();   // 121.5 frequency left out
        back(config);
        back(config);
        assertEquals(0, failures(tester));
        // Both the reset and the exclusion were written back to Limits.txt on Back, with the 121.5
        // default range.
        assertTrue(Files.readAllLines(new File(folder, "Limits.txt").toPath()).contains("False;121.5 Frequency;MHz;121.493825;121.506175"));
    }

    @Test
    public void withoutTheLimitTestOptionTheEntryIsDisabledWithItsSummary() {
        Tester tester = new Tester();
        tester.model.decodeString("BT200-1300Y");
        HomeActivity home = home(tester).get();

        Preference entry = limitEntry(home);
        assertFalse(entry.isEnabled());
        assertEquals(home.getString(R.string.pref_limit_test_option_disabled), entry.getSummary());
    }

    private static ActivityController<HomeActivity> home(Tester tester) {
        // Home is built from the intent the splash screen starts, then the looper runs so its
        // settings fragment has its views.
        Intent next = StartApp.startedIntent(StartApp.launch(tester));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        idle();
        return home;
    }

    private static PreferenceFragment settings(HomeActivity home) {
        // The settings are a PreferenceFragment in home_settings_container; both lookups below
        // depend on that id.
        return (PreferenceFragment) home.getFragmentManager().findFragmentById(R.id.home_settings_container);
    }

    private static Preference limitEntry(HomeActivity home) {
        return settings(home).findPreference(home.getString(R.string.pref_key_limit_test));
    }

    /** Taps the "Limit Test" entry and builds the screen it starts. */
    private static LimitConfigActivity openLimitConfig(HomeActivity home) {
        ListView list = settings(home).getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The entry is matched by identity with the Preference object, so its position in the
            // list need not be known.
            if (list.getAdapter().getItem(i) == limitEntry(home)) shadowOf(list).performItemClick(i);
        }
        // getNextStartedActivity hands over the intent the click started, and the screen is then
        // built from it.
        Intent started = shadowOf(home).getNextStartedActivity();
        LimitConfigActivity config = Robolectric.buildActivity(LimitConfigActivity.class, started).setup().get();
        idle();
        return config;
    }

    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        ((View) view.getParent()).performClick();
        idle();
    }

    private static View find(View view, String text) {
        // The search is depth-first and the first match wins; contentEquals compares the
        // CharSequence without converting it.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.limit_list);
        // ListView children exist only for visible rows, so the position is offset by the first
        // visible one. A row out of view gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void save(AlertDialog dialog, String lower, String upper) {
        ((EditText) dialog.findViewById(R.id.editLowerLimit)).setText(lower);
        ((EditText) dialog.findViewById(R.id.editUpperLimit)).setText(upper);
        // Positive is pressed whatever the input; the app decides whether the dialog closes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void back(Activity activity) {
        activity.onBackPressed();
        idle();
    }

    private static void button(int which) {
        // This always acts on the latest dialog, so each call answers whatever the last step
        // opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /** Limits failed by a 406 burst measured from the stand-in, as the progress screen counts them. */
    private static int failures(Tester tester) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Measured.burst turns the Tester's output into a RadioFileAdapter for the app to read.
        RadioFileAdapter measured = Measured.burst(app, tester, true);
        TestConfiguration configuration = new TestConfiguration();
        configuration.setModelNumber(tester.model.toString());
        configuration.setMeasurementDateTime(new Date());
        configuration.setCalibrationDueDate(new Date());
        // The configuration carries the model, both dates set to now, and direct connection as the
        // input mode.
        configuration.setInputMode(TestConfiguration.InputMode.DIRECT_CONNECTION);
        // The first item of readBursts(configuration, 0, 0) is taken as the 406 burst.
        EpirbBurst burst = (EpirbBurst) measured.readBursts(configuration, 0, 0).get(0);
        LimitCollection limits = LimitData.get(app).getLimitCollection();
        int failed = 0;
        // Each field the burst reports against the current limit collection adds one when
        // limitFailed is true.
        for (MeasurementField field : burst.getMeasurementsList(limits)) {
            if (field.limitFailed()) failed++;
        }
        return failed;
    }

    private static void idle() {
        // Half a second of main-looper time per step, for the dialogs, toasts and saves posted by
        // each tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
