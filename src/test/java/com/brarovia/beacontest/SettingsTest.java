/*
 * Drives the app's settings screens under Robolectric the way a user would. Each test launches the
 * app with the Tester instance through StartApp and opens the common settings from the home or
 * tester-choice screen. It then taps preference rows, fills dialog fields and presses OK or
 * Cancel. The helpers follow one path: look up the preference in the PreferenceFragment in
 * settings_container, click its row, act on its dialog, then advance the main looper so posted and
 * delayed work runs before the asserts. next and build chain screens by taking the intent the
 * previous activity started and building that activity from it.
 */
package com.brarovia.beacontest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarovia.Gmdss.Wifi.PilotPlugDialogPreference;
import com.brarovia.stubs.AndroidContext;
import com.brarovia.stubs.StartApp;
import com.brarovia.stubs.Tester;
import com.brarovia.stubs.TesterGatt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

/** The settings screens, reached through the settings button of the home screen or the tester choice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TesterGatt.class, AndroidContext.class})
public class SettingsTest {

    // JUnit makes a new test-class instance per test, so each test starts from a fresh Tester. The
    // tests read its fields to see what the screens wrote, and set them to give the screens new
    // readings.
    private final Tester tester = new Tester();

    @Before
    public void newProcess() {                               // the app's limit data is kept per process
        // Cleared before each test so the beacon tester test can expect the limit-test summary to
        // show as disabled, whatever an earlier test stored.
        LimitData.get(RuntimeEnvironment.getApplication()).clearLimitData();
    }

    @Test
    public void commonSettingsShowTheTesterAndProductionCodesWriteIt() {
        // The first five summaries come from the Tester's starting state, before any code is
        // entered.
        CommonSettingsActivity settings = commonSettings();
        assertEquals("1234", summary(settings, R.string.pref_key_radio_serial));
        assertEquals("BT200-1301Y", summary(settings, R.string.pref_key_radio_model));
        assertEquals("Jun 30, 2027", summary(settings, R.string.pref_key_radio_caldue_date));
        assertEquals("24.50 \u2103", summary(settings, R.string.pref_key_radio_temperature));
        assertEquals("1.00", summary(settings, R.string.pref_key_firmware_version));
        // Changing the tester's temperature and waiting 2.5 s shows that the summary is refreshed
        // from the tester rather than read once.
        tester.temperature = 25.25f;
        idle(2500);
        assertEquals("25.25 \u2103", summary(settings, R.string.pref_key_radio_temperature));

        // Code 215 must switch the upgrade summary to the production text. The serial and model
        // edits that follow are each checked both on the tester and in the summary.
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

        // Code 225 opens a date picker. updateDate takes a zero-based month as in Android's
        // DatePicker, so 0 is the first month; the tester receives the same three ints unchanged.
        upgradeCode(settings, "225");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2028, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the picker's OK time to reach the tester and the summary.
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
        // Code 221 lists two debug options. Clicking item 0 and OK must store a set holding only
        // that option's string.
        assertEquals(2, debug.getListView().getCount());
        shadowOf(debug.getListView()).performItemClick(0);
        debug.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(Collections.singleton(settings.getString(R.string.pref_debug_options_temp_hex15)),
                preferences.getStringSet(settings.getString(R.string.pref_debug_options_key), null));

        upgradeCode(settings, "230");
        // Code 230 asks for confirmation first. After OK the RSSI only appears once the periodic
        // reading runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2500);                                          // the next temperature poll
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("RSSI: "));

        // Code 2467 toggles: the first entry turns calibration reminders off and the second turns
        // them back on, with the upgrade summary naming the new state each time. Each getBoolean
        // default is the opposite of the expected value, so a missing key fails.
        upgradeCode(settings, "2467");
        assertFalse(preferences.getBoolean(settings.getString(R.string.pref_key_calibration_reminders), true));
        assertEquals(settings.getString(R.string.pref_upgrade_summary_calibration_reminders_disabled),
                summary(settings, R.string.pref_key_upgrade));
        upgradeCode(settings, "2467");
        assertTrue(preferences.getBoolean(settings.getString(R.string.pref_key_calibration_reminders), false));
        assertEquals(settings.getString(R.string.pref_upgrade_summary_calibration_reminders_enabled),
                summary(settings, R.string.pref_key_upgrade));

        upgradeCode(settings, "220");
        // Code 220 only starts UpdateActivity. getNextStartedActivity returns the intent the
        // settings screen launched.
        assertEquals(UpdateActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The option-unlock code is a purchase check: only a wrong code is tried here.
        upgradeCode(settings, "123456");
        // A refused code shows the error message and must leave the model unchanged on the tester
        // and in the summary.
        assertEquals(settings.getString(R.string.pref_upgrade_status_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("BT200-1301Y", tester.model.toString());
        assertEquals("BT200-1301Y", summary(settings, R.string.pref_key_radio_model));
    }

    @Test
    public void beaconTesterSettingsSetChannelsModeTrainingAndTheReportLogo() throws Exception {
        CommonSettingsActivity common = commonSettings();
        open(common, R.string.pref_key_beacon_tester);
        BeaconTesterSettingsActivity settings = next(common, BeaconTesterSettingsActivity.class);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings);
        assertEquals("406 MHz/121.5 MHz", summary(settings, R.string.pref_channel_select_key));
        ListPreference mode = (ListPreference) open(settings, R.string.pref_key_radio_receive_mode);
        // Item 1 of the receive-mode list is the continuous mode, as the summary check confirms.
        shadowOf(((AlertDialog) mode.getDialog()).getListView()).performItemClick(1);
        idle(100);
        assertEquals(settings.getString(R.string.pref_radio_receive_mode_continuous), summary(settings, R.string.pref_key_radio_receive_mode));

        // Rows are found by position in the dialog's list: 0 is 406 MHz and 2 is 243 MHz. After
        // the two taps, the summary joins the enabled channels with a slash.
        DialogPreference channels = (DialogPreference) open(settings, R.string.pref_channel_select_key);
        ListView rows = ((AlertDialog) channels.getDialog()).getListView();
        rows.getChildAt(0).findViewById(R.id.receive_channel_preference_checkbox).performClick();   // 406 off
        rows.getChildAt(2).findViewById(R.id.receive_channel_preference_checkbox).performClick();   // 243 on
        ok(channels);
        assertEquals("121.5 MHz/243 MHz", summary(settings, R.string.pref_channel_select_key));
        assertFalse(preferences.getBoolean(settings.getString(R.string.pref_key_receive_channel_406), true));
        assertFalse(mode.isEnabled());                       // neither 406 nor AIS: single bursts only
        // Disabling the mode preference also forces its stored value to single burst.
        assertEquals(settings.getString(R.string.pref_radio_receive_mode_single_burst), mode.getValue());

        // The training screen is a nested PreferenceScreen shown as its own dialog. Its rows live
        // in that dialog's list, not in the fragment's list.
        PreferenceScreen training = (PreferenceScreen) open(settings, R.string.pref_training_frequency_category_key);
        ListView trainingRows = training.getDialog().findViewById(android.R.id.list);
        click(trainingRows, preference(settings, R.string.pref_key_121_training_enabled));
        // Child 2 of the frequency radio group selects 121.600 MHz. With 121.5 training enabled,
        // the channel summary then shows 121.600 in place of 121.5 MHz.
        View frequencies = row(trainingRows, preference(settings, R.string.pref_key_121_training_frequency));
        ((RadioGroup) frequencies.findViewById(R.id.edit_list_preference_radiogroup)).getChildAt(2).performClick();
        assertEquals("121.600 MHz", preferences.getString(settings.getString(R.string.pref_key_121_training_frequency), null));
        assertEquals("121.5 MHz training on, 243 MHz training off", String.valueOf(training.getSummary()));
        assertEquals("121.600/243 MHz", summary(settings, R.string.pref_channel_select_key));
        training.getDialog().dismiss();

        // A 4x4 PNG written under external storage gives the picker result a real file path.
        File logo = new File(Environment.getExternalStorageDirectory(), "Pictures/logo.png");
        logo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DialogPreference image = (DialogPreference) open(settings, R.string.pref_report_image_path);
        image.getDialog().findViewById(R.id.choose_image_button).performClick();
        // The dialog starts an activity for a result, with an ACTION_PICK intent carried in
        // EXTRA_INTENT. receiveResult hands the file URI back as the picker would.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
        assertEquals(logo.getPath(), ((TextView) image.getDialog().findViewById(R.id.report_image_path)).getText().toString());
        ok(image);
        assertEquals(logo.getPath(), preferences.getString(settings.getString(R.string.pref_report_image_path), null));
        // The summary shows only the file name, while the preference keeps the full path.
        assertEquals("logo.png", summary(settings, R.string.pref_report_image_path));
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A1000000034");   // the Files app gives no file path
        // PickedImages, registered for the URI's authority, answers the name and size query. With
        // no file path the dialog field reads Default, yet OK still stores the URI's path.
        Robolectric.setupContentProvider(PickedImages.class, picked.getAuthority());
        image = (DialogPreference) open(settings, R.string.pref_report_image_path);
        image.getDialog().findViewById(R.id.choose_image_button).performClick();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("Default", ((TextView) image.getDialog().findViewById(R.id.report_image_path)).getText().toString());
        ok(image);
        assertEquals(picked.getPath(), preferences.getString(settings.getString(R.string.pref_report_image_path), null));

        assertEquals(settings.getString(R.string.pref_limit_test_status_disabled), summary(settings, R.string.pref_key_limit_test));
        // Tapping the limit test row opens LimitConfigActivity rather than a dialog.
        open(settings, R.string.pref_key_limit_test);
        assertEquals(LimitConfigActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gmdssSettingsKeepTheMmsiLocationPilotPlugLogoAndMessageDefaults() {
        tester.model.decodeString("BT200-1321B");            // AIS transmit: the tester choice first
        ChooseTesterActivity chooser = build(ChooseTesterActivity.class, StartApp.startedIntent(StartApp.launch(tester)));
        // Here the common settings are reached from the tester-choice screen instead of the home
        // screen.
        chooser.findViewById(R.id.settings_button).performClick();
        CommonSettingsActivity common = next(chooser, CommonSettingsActivity.class);
        // Format 0 gives decimal degrees, as the summary below shows. The format is set before the
        // GMDSS screen is built so that screen reads it.
        coordinateFormat(common, 0);
        GmdssSettingsActivity settings = gmdssSettings(common);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings);

        DialogPreference mmsi = (DialogPreference) open(settings, R.string.pref_gmdss_tester_mmsi_key);
        EditText number = edit(mmsi, R.id.editTextMmsiNumber);
        assertEquals(settings.getString(R.string.pref_tester_mmsi_default), number.getText().toString());
        // Eight digits: the field shows invalidMmsi while typing, and OK keeps the dialog open
        // with a toast. Nine digits are accepted and close it.
        number.setText("31612345");
        assertEquals(settings.getString(R.string.invalidMmsi), String.valueOf(number.getError()));
        ok(mmsi);
        assertEquals("MMSI number must be 9 digits", ShadowToast.getTextOfLatestToast());
        assertTrue(mmsi.getDialog().isShowing());
        number.setText("316123456");
        ok(mmsi);
        // getDialog may be null once the dialog is closed, hence the null check.
        assertFalse(mmsi.getDialog() != null && mmsi.getDialog().isShowing());
        assertEquals("316123456", preferences.getString(settings.getString(R.string.pref_gmdss_tester_mmsi_key), null));
        mmsi = (DialogPreference) open(settings, R.string.pref_gmdss_tester_mmsi_key);
        edit(mmsi, R.id.editTextMmsiNumber).setText("316123457");
        ((AlertDialog) mmsi.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // Cancel stores nothing
        idle(500);
        assertEquals("316123456", preferences.getString(settings.getString(R.string.pref_gmdss_tester_mmsi_key), null));

        DialogPreference location = open(settings, LocationDialogPreference.class);
        edit(location, R.id.editlocation_latitude_degrees).setText("44.6488");
        edit(location, R.id.editlocation_longitude_degrees).setText("-63.5752");
        ok(location);
        assertEquals(-63.5752f, preferences.getFloat(settings.getString(R.string.pref_key_location_longitude), 0), 0);
        assertEquals("Latitude 44.6488 °, Longitude -63.5752 °", String.valueOf(location.getSummary()));
        // The GMDSS screen is left and rebuilt after each format change so its summary and fields
        // use the new format.
        settings.onBackPressed();
        coordinateFormat(common, 2);                         // degrees, minutes and seconds
        settings = gmdssSettings(common);
        location = open(settings, LocationDialogPreference.class);
        // 44.6488° gives 0.6488 × 60 = 38.928', so 38', and 0.928 × 60 = 55.68", shown as 56".
        // -63.5752 gives 34.512' and 30.72", shown as 34' 31" W because it is negative.
        assertEquals("Latitude 44° 38' 56\" N, Longitude 63° 34' 31\" W", String.valueOf(location.getSummary()));
        EditText degrees = edit(location, R.id.editlocation_longitude_degrees);
        assertEquals("63", degrees.getText().toString());
        // Moving focus from the degrees field to the minutes field must leave no error on degrees
        // holding 63.
        degrees.requestFocus();
        location.getDialog().findViewById(R.id.editlocation_longitude_minutes).requestFocus();
        assertEquals(null, degrees.getError());
        // 44° 30' 0" with direction S stores 44 + 30/60 = 44.5, negated to -44.5.
        edit(location, R.id.editlocation_latitude_minutes).setText("30");
        edit(location, R.id.editlocation_latitude_seconds).setText("0");
        ((Spinner) location.getDialog().findViewById(R.id.editlocation_latitude_direction)).setSelection(1);   // S
        ok(location);
        assertEquals(-44.5f, preferences.getFloat(settings.getString(R.string.pref_key_location_latitude), 0), 0);
        settings.onBackPressed();
        coordinateFormat(common, 1);                         // degrees and decimal minutes
        settings = gmdssSettings(common);
        location = open(settings, LocationDialogPreference.class);
        // The stored -44.5 shows as 44° 30.00' S in degrees and decimal minutes.
        assertEquals("Latitude 44° 30.00' S, Longitude 63° 34.50' W", String.valueOf(location.getSummary()));
        assertEquals("34.5000", edit(location, R.id.editlocation_longitude_minutes).getText().toString());
        edit(location, R.id.editlocation_latitude_minutes).setText("45");
        ((AlertDialog) location.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // Cancel stores nothing
        idle(500);
        assertEquals(-44.5f, preferences.getFloat(settings.getString(R.string.pref_key_location_latitude), 0), 0);
        location = open(settings, LocationDialogPreference.class);
        edit(location, R.id.editlocation_latitude_degrees).setText("");                     // a cleared degrees field stores nothing
        ok(location);
        assertEquals(-44.5f, preferences.getFloat(settings.getString(R.string.pref_key_location_latitude), 0), 0);

        // The pilot plug preference has no key, so it is found by its type. Its default summary
        // changes to "address, port N" after a valid save.
        DialogPreference pilotPlug = open(settings, PilotPlugDialogPreference.class);
        assertEquals(settings.getString(R.string.pref_pilot_plug_default_summary), String.valueOf(pilotPlug.getSummary()));
        edit(pilotPlug, R.id.pref_wifi_edit_ip).setText("192.168.1.20");
        edit(pilotPlug, R.id.pref_wifi_edit_port).setText("10110");
        ok(pilotPlug);
        assertEquals("192.168.1.20, port 10110", String.valueOf(pilotPlug.getSummary()));
        // The same preference object is reopened. 256 is outside an octet's 0–255 range, so OK
        // shows a toast and the earlier address stays.
        open(settings, PilotPlugDialogPreference.class);
        edit(pilotPlug, R.id.pref_wifi_edit_ip).setText("192.168.1.256");
        ok(pilotPlug);
        assertEquals("Invalid IP Address", ShadowToast.getTextOfLatestToast());
        assertEquals("192.168.1.20, port 10110", String.valueOf(pilotPlug.getSummary()));

        // The GMDSS logo defaults to the AIS report image name.
        DialogPreference logo = (DialogPreference) open(settings, R.string.pref_gmdss_report_image_path);
        assertEquals("ais_report_image.PNG", String.valueOf(logo.getSummary()));
        Uri picked = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/1000000034");   // the photo picker gives no file path
        Robolectric.setupContentProvider(PickedImages.class, picked.getAuthority());
        logo.getDialog().findViewById(R.id.choose_image_button).performClick();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("Default", ((TextView) logo.getDialog().findViewById(R.id.report_image_path)).getText().toString());
        // Checking use-beacon-image disables the chooser. After OK, the summary names the beacon
        // image while the picked URI path is still stored.
        logo.getDialog().findViewById(R.id.use_beacon_image_checkbox).performClick();
        assertFalse(logo.getDialog().findViewById(R.id.choose_image_button).isEnabled());
        ok(logo);
        assertTrue(preferences.getBoolean(settings.getString(R.string.pref_gmdss_report_image_path_use_beacon_image), false));
        assertEquals(picked.getPath(), preferences.getString(settings.getString(R.string.pref_gmdss_report_image_path), null));
        assertEquals("beacon_report_image.PNG", String.valueOf(logo.getSummary()));

        EditTextPreference heading = (EditTextPreference) open(settings, R.string.pref_key_send_ais_message_true_heading);
        // The true-heading field starts at 511.
        assertEquals("511", heading.getEditText().getText().toString());
        heading.getEditText().setText("270");
        ok(heading);
        assertEquals("270", preferences.getString(settings.getString(R.string.pref_key_send_ais_message_true_heading), null));
    }

    /** The images of a current picker app: a name and a size for each, but no file path (no _data column). */
    public static class PickedImages extends ContentProvider {
        /**
         * Answers every URI with the same single row, whatever the projection or selection, so any
         * image picked under this authority resolves to this name and size.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{"IMG_20250611_094512.jpg", 48213});
            return cursor;
        }

        /**
         * Returning true lets Robolectric treat the provider as ready. The write methods change
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    private CommonSettingsActivity commonSettings() {
        // Builds HomeActivity from the launch intent, waits half a second for it to settle, then
        // follows its settings button.
        Intent started = StartApp.startedIntent(StartApp.launch(tester));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started).setup().get();
        idle(500);
        home.findViewById(R.id.home_settings_button).performClick();
        return next(home, CommonSettingsActivity.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric removes the intent it returns, so each call reads the next started activity.
        // The class check fails the test if the wrong screen was launched.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return build(type, intent);
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume before the half-second idle.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(500);
        return activity;
    }

    private static void coordinateFormat(CommonSettingsActivity common, int format) {
        // format is a position in the coordinate-format list. The tests use 0, 1 and 2, whose
        // display styles the location summaries show.
        ListPreference formats = (ListPreference) open(common, R.string.pref_key_coord_format);
        shadowOf(((AlertDialog) formats.getDialog()).getListView()).performItemClick(format);
        idle(100);
    }

    private static GmdssSettingsActivity gmdssSettings(CommonSettingsActivity common) {
        open(common, R.string.pref_key_ais);
        return next(common, GmdssSettingsActivity.class);
    }

    private static PreferenceFragment fragment(Activity activity) {
        // The settings activities used here hold their PreferenceFragment in settings_container,
        // and every lookup below goes through it.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_container);
    }

    private static Preference preference(Activity activity, int key) {
        // key is a string resource id, turned into the preference key string.
        return fragment(activity).findPreference(activity.getString(key));
    }

    private static String summary(Activity activity, int key) {
        // String.valueOf turns a null summary into "null" instead of throwing.
        return String.valueOf(preference(activity, key).getSummary());
    }

    /** Taps the preference's row as the user does. */
    private static Preference open(Activity activity, int key) {
        Preference preference = preference(activity, key);
        // Clicking the row goes through the list's item-click handling, as a tap does, rather than
        // calling the preference directly.
        click(fragment(activity).getView().findViewById(android.R.id.list), preference);
        return preference;
    }

    /** Taps the row of the preference of this type (one without a key). */
    private static DialogPreference open(Activity activity, Class<? extends DialogPreference> type) {
        PreferenceScreen screen = fragment(activity).getPreferenceScreen();
        // Only top-level preferences are searched, and the first match of the type is returned.
        // Preferences inside categories or nested screens are not found.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (type.isInstance(screen.getPreference(i))) {
                click(fragment(activity).getView().findViewById(android.R.id.list), screen.getPreference(i));
                return (DialogPreference) screen.getPreference(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View row(ListView list, Object item) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // A ListView only has child views for visible rows, so child i is matched with adapter
            // position getFirstVisiblePosition() + i. Items are compared by identity.
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) == item) return list.getChildAt(i);
        }
        throw new AssertionError("no row for " + item);
    }

    private static void click(ListView list, Object item) {
        // Every adapter position holding this exact object is clicked, not just the first. If none
        // matches, nothing is clicked and the 100 ms idle still runs.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == item) shadowOf(list).performItemClick(i);
        }
        idle(100);
    }

    private static EditText edit(DialogPreference preference, int id) {
        // The dialog must already be open, or getDialog gives nothing to search.
        return preference.getDialog().findViewById(id);
    }

    private static void upgradeCode(Activity activity, String code) {
        // Codes go through the upgrade preference's text dialog, so the checks above follow the
        // path of a typed code.
        EditTextPreference upgrade = (EditTextPreference) open(activity, R.string.pref_key_upgrade);
        upgrade.getEditText().setText(code);
        ok(upgrade);
    }

    private static void ok(DialogPreference preference) {
        ((AlertDialog) preference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 500 ms idle lets the dialog's close and any work it posts run before the caller
        // asserts.
        idle(500);
    }

    private static void idle(int ms) {
        // Moves the main looper's clock forward by ms and runs the tasks due in that span, delayed
        // ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
