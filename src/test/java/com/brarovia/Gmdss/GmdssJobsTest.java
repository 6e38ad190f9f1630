package com.brarovia.Gmdss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarovia.Gmdss.Database.GmdssDatabase;
import com.brarovia.Gmdss.Tests.TestManager;
import com.brarovia.beacontest.ChooseTesterActivity;
import com.brarovia.beacontest.R;
import com.brarovia.stubs.StartApp;
import com.brarovia.stubs.Tester;
import com.brarovia.stubs.DeviceContext;
import com.brarovia.stubs.DevicePdfDocument;
import com.brarovia.stubs.TesterGatt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** Jobs 17-22: the GMDSS side, from the app's start with a tester that has AIS transmit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TesterGatt.class, DeviceContext.class, DevicePdfDocument.class})
public class GmdssJobsTest {

    static {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");   // a selection is reported at layout, as on a phone
    }

    private final Tester tester = new Tester();

    /** Each test starts the app afresh, as a new process: no database or test queue left from another. */
    @After
    public void endProcess() {
        ReflectionHelpers.setStaticField(GmdssDatabase.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(TestManager.class, "INSTANCE", null);
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(500);
        return activity;
    }

    /** Start-up with an AIS-transmit model, then the GMDSS button of the chooser. */
    private GmdssHomeActivity gmdssHome() {
        // as on a phone, unbinding does not report the service disconnected
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        tester.model.decodeString("BT200-1321B");
        Intent started = StartApp.startedIntent(StartApp.launch(tester));
        ChooseTesterActivity chooser = Robolectric.buildActivity(ChooseTesterActivity.class, started).setup().get();
        idle(500);
        chooser.findViewById(R.id.choose_tester_button_gmdss).performClick();
        return next(chooser, GmdssHomeActivity.class);
    }

    /** Runs the main looper while Room works on its own threads, until the check holds. */
    private static void waitFor(java.util.function.BooleanSupplier check) {
        for (int i = 0; i < 300 && !check.getAsBoolean(); i++) {
            idle(20);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (!check.getAsBoolean()) throw new AssertionError("timed out");
    }

    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static android.app.AlertDialog latestDialog() {
        return (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The transceiver list's rows, laid out. */
    private static androidx.recyclerview.widget.RecyclerView transceivers(Activity home, int count) {
        androidx.recyclerview.widget.RecyclerView list = home.findViewById(R.id.gmdss_setup_activity_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** Long press on a row, then an item of its action bar. */
    private static void rowAction(GmdssHomeActivity home, View row, int item) {
        row.performLongClick();
        android.view.ActionMode mode = ReflectionHelpers.getField(home.getActionBar(), "mActionMode");
        mode.getMenu().performIdentifierAction(item, 0);
        idle(200);
    }

    @Test
    public void job18_addsEditsDeletesAndSelectsTransceivers() {
        GmdssHomeActivity home = gmdssHome();
        home.findViewById(R.id.gmdss_activity_home_transceiver_settings_button).performClick();
        idle(200);
        for (String[] ship : new String[][]{{"316001234", "NORTHERN STAR"}, {"316005678", "SOUTHERN CROSS"}}) {
            home.findViewById(R.id.gmdss_add_transceiver_button).performClick();
            idle(200);
            android.app.AlertDialog dialog = latestDialog();
            ((TextView) dialog.findViewById(R.id.gmdss_edit_text_mmsi)).setText("31600");
            assertEquals(home.getString(R.string.invalidMmsi), ((TextView) dialog.findViewById(R.id.gmdss_edit_text_mmsi)).getError());
            assertFalse(dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).isEnabled());
            ((TextView) dialog.findViewById(R.id.gmdss_edit_text_mmsi)).setText(ship[0]);
            ((TextView) dialog.findViewById(R.id.gmdss_edit_text_ship_name)).setText(ship[1]);
            dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            idle(200);
        }
        androidx.recyclerview.widget.RecyclerView list = transceivers(home, 2);
        rowAction(home, list.getChildAt(0), R.id.context_fileview_edit);
        android.app.AlertDialog edit = latestDialog();
        waitFor(() -> text(edit, R.id.gmdss_edit_text_ship_name).length() > 0);
        String edited = text(edit, R.id.gmdss_edit_text_mmsi);
        ((TextView) edit.findViewById(R.id.gmdss_edit_text_port_of_registry)).setText("Halifax");
        edit.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Halifax".equals(text(transceivers(home, 2).getChildAt(0), R.id.gmdss_ship_edit_port_of_registry))
                || "Halifax".equals(text(list.getChildAt(1), R.id.gmdss_ship_edit_port_of_registry)));
        View other = edited.equals(text(list.getChildAt(0), R.id.gmdss_transceiver_page_mmsi4)) ? list.getChildAt(1) : list.getChildAt(0);
        rowAction(home, other, R.id.context_fileview_delete);
        latestDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        transceivers(home, 1).getChildAt(0).performClick();
        idle(300);
        waitFor(() -> text(home, R.id.gmdss_activity_home_transceiver_settings_value).getText().toString().startsWith(edited));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A class A ship in the tester's reach. */
    private void shipInReach() {
        tester.shipMmsi = 316001234;
        tester.shipName = "NORTHERN STAR";
        tester.shipCallSign = "CFN2345";
        tester.shipImo = 9074729;
        tester.shipType = 70;
        tester.shipLatitude = 44.6488;
        tester.shipLongitude = -63.5752;
        tester.shipSpeed = 123;
        tester.shipCourse = 2705;
        tester.shipHeading = 270;
        tester.shipDimensions = new int[]{100, 20, 8, 12};
        tester.shipDraught = 57;
        tester.shipDestination = "HALIFAX";
    }

    @Test
    public void job18_autoFillsATransceiverFromTheAir() {
        shipInReach();
        GmdssHomeActivity home = gmdssHome();
        home.findViewById(R.id.gmdss_activity_home_transceiver_settings_button).performClick();
        idle(200);
        home.findViewById(R.id.gmdss_add_transceiver_button).performClick();
        idle(200);
        android.app.AlertDialog dialog = latestDialog();
        dialog.findViewById(R.id.auto_fill_transceiver_button).performClick();
        latestDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(dialog, R.id.gmdss_edit_text_imo).length() > 0);
        assertEquals("316001234", text(dialog, R.id.gmdss_edit_text_mmsi));
        assertEquals("NORTHERN STAR", text(dialog, R.id.gmdss_edit_text_ship_name));
        assertEquals("9074729", text(dialog, R.id.gmdss_edit_text_imo));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.progressBar).getVisibility());
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("NORTHERN STAR", text(transceivers(home, 1).getChildAt(0), R.id.gmdss_transceiver_summary_ship_name));
    }

    /** Adds a transceiver through its dialog and selects it in the list. */
    private static void addAndSelect(GmdssHomeActivity home, String mmsi, String name) {
        home.findViewById(R.id.gmdss_activity_home_transceiver_settings_button).performClick();
        idle(200);
        home.findViewById(R.id.gmdss_add_transceiver_button).performClick();
        idle(200);
        android.app.AlertDialog dialog = latestDialog();
        ((TextView) dialog.findViewById(R.id.gmdss_edit_text_mmsi)).setText(mmsi);
        ((TextView) dialog.findViewById(R.id.gmdss_edit_text_ship_name)).setText(name);
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        transceivers(home, 1).getChildAt(0).performClick();
        idle(300);
        waitFor(() -> text(home, R.id.gmdss_activity_home_transceiver_settings_value).getText().toString().startsWith(mmsi));
    }

    private GmdssTestActivity newTest(GmdssHomeActivity home) {
        home.findViewById(R.id.gmdss_add_new_test_button).performClick();
        return next(home, GmdssTestActivity.class);
    }

    /** The positive or negative button of the dialog on top. */
    private static void answer(int which) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) ((android.app.AlertDialog) dialog).getButton(which).performClick();
        else ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        idle(200);
    }

    private static void waitForDialog(Activity activity, int title) {
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && activity.getString(title).equals(String.valueOf(shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getTitle())));
    }

    /** Waits for the page to show what it reads from the database. */
    private static void shows(Activity activity, int id, String expected) {
        try {
            waitFor(() -> expected.equals(text(activity, id).getText().toString()));
        } catch (AssertionError e) {
            assertEquals(expected, text(activity, id).getText().toString());
        }
    }

    private static void page(GmdssTestActivity test, int tab) {
        ((com.google.android.material.tabs.TabLayout) test.findViewById(R.id.gmdss_test_activity_tabLayout)).getTabAt(tab).select();
        idle(500);
    }

    @Test
    public void job19_runsTheImoAnnualTest() {
        shipInReach();
        GmdssHomeActivity home = gmdssHome();
        addAndSelect(home, "316001234", "NORTHERN STAR");
        GmdssTestActivity test = newTest(home);
        page(test, 1);
        for (int id : new int[]{R.id.gmdss_question_type_approval_certificate, R.id.gmdss_question_initial_installation_configuration,
                R.id.gmdss_question_drawing_provided, R.id.gmdss_question_capacity_to_be_verified,
                R.id.gmdss_question_pilot_plug_near_operating_position, R.id.gmdss_question_120_ac_provided}) {
            ((android.widget.Spinner) test.findViewById(id)).setSelection(1);
            idle(100);
        }
        for (int id : new int[]{R.id.gmdss_question_main_source_of_electric_power, R.id.gmdss_question_emergency_source_of_electric_power}) {
            test.findViewById(id).requestFocus();
            ((TextView) test.findViewById(id)).setText("24 V DC");
            test.findViewById(R.id.gmdss_question_transceiver_type).requestFocus();
            idle(100);
        }
        test.findViewById(R.id.back_to_summay_screen).performClick();
        idle(500);
        test.findViewById(R.id.auto_test_button).performClick();
        idle(200);
        answer(android.app.AlertDialog.BUTTON_POSITIVE);
        waitForDialog(test, R.string.safety_related_message_confirmation_title);
        tester.shipSafetyText = "MAN OVERBOARD";
        answer(android.app.AlertDialog.BUTTON_POSITIVE);
        waitForDialog(test, R.string.virtual_vessel_test_title);
        answer(android.app.AlertDialog.BUTTON_POSITIVE);
        waitForDialog(test, R.string.on_air_test_vts_dialog_title);
        answer(android.app.AlertDialog.BUTTON_POSITIVE);
        for (int id : new int[]{R.id.gmdss_on_air_performance_check_reception_performance_spinner,
                R.id.gmdss_on_air_performance_confirm_reception_of_own_signal_from_other_ship_spinner, R.id.gmdss_on_air_performance_polling_vts_spinner}) {
            waitFor(() -> test.findViewById(id).getTag() != null);      // the page shows what is stored
            ((android.widget.Spinner) test.findViewById(id)).setSelection(1);
        }
        idle(300);
        test.findViewById(R.id.back_to_summay_screen).performClick();
        for (int step = 1; step <= 6; step++) {
            int shown = step;
            waitFor(() -> status(test, shown).startsWith("Completed"));
        }
        page(test, 2);
        shows(test, R.id.gmdss_static_info_name_of_ship, "NORTHERN STAR");
        shows(test, R.id.gmdss_static_info_imo_number, "9074729");
        shows(test, R.id.gmdss_static_info_radio_call_sign, "CFN2345");
        shows(test, R.id.gmdss_static_info_ship_length_and_beam, "120m\n20m");
        page(test, 4);
        shows(test, R.id.gmdss_voyage_info_ships_draught, "5.70m");
        shows(test, R.id.gmdss_voyage_info_destination_and_eta_at_masters_discretion, "HALIFAX\n06151345 UTC");
        shows(test, R.id.gmdss_voyage_info_short_safety_related_messages, "OK");
        page(test, 5);
        shows(test, R.id.gmdss_performance_check_ais_response_to_virtual_vessels, "OK");
        assertTrue(text(test, R.id.gmdss_frequency_measurements).getText().toString().contains("AIS1 161.975 MHz"));
        page(test, 3);
        shows(test, R.id.gmdss_static_info_ships_position_with_accuracy_and_integrity_status_source_gnss, "Lat: 44.6488\nLong: -63.5752");
        shows(test, R.id.gmdss_static_info_speed_over_ground_sog_zero_at_dockside_sign, "12.3 knots");
        test.findViewById(R.id.gmdss_go_button).performClick();        // deletes the position report
        idle(200);
        answer(android.app.AlertDialog.BUTTON_POSITIVE);
        answer(android.app.AlertDialog.BUTTON_NEGATIVE);
        shows(test, R.id.gmdss_static_info_ships_position_with_accuracy_and_integrity_status_source_gnss, "");
        page(test, 0);
        waitFor(() -> status(test, 3).equals("Incomplete"));
    }

    /** Types a name into the dialog on top and confirms it. */
    private static void type(String name) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) find(dialog.getWindow().getDecorView(), android.widget.EditText.class)).setText(name);
        answer(android.app.AlertDialog.BUTTON_POSITIVE);
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static void rename(GmdssTestActivity test, String name) {
        shadowOf(test).clickMenuItem(R.id.fileview_menu_rename_test);
        idle(200);
        type(name);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job20_savesOpensRenamesAndDeletesTheImoReport() throws Exception {
        GmdssHomeActivity home = gmdssHome();
        addAndSelect(home, "316001234", "NORTHERN STAR");
        GmdssTestActivity test = newTest(home);
        File reports = new File(Environment.getExternalStorageDirectory(), test.getString(R.string.beacon_gmdss_reports_root) + "/NORTHERN STAR");
        waitFor(() -> ((ViewGroup) test.findViewById(R.id.gmdss_test_steps_container)).getChildCount() == 7);
        shadowOf(test).clickMenuItem(R.id.fileview_menu_save_report);
        waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("Saved report"));
        try (org.apache.pdfbox.pdmodel.PDDocument pdf = org.apache.pdfbox.Loader.loadPDF(new File(reports, "Test-1.pdf"))) {
            assertEquals(2, pdf.getNumberOfPages());
        }

        shadowOf(test).clickMenuItem(R.id.fileview_menu_open_report);
        Intent view = shadowOf(test).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertEquals("content://com.brarovia.beacontest.provider/external/" + test.getString(R.string.beacon_gmdss_reports_root)
                + "/NORTHERN%20STAR/Test-1.pdf", view.getData().toString());

        rename(test, "Hull.7");
        assertEquals("Test name contains illegal characters", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        rename(test, "Annual");
        assertTrue(new File(reports, "Annual.pdf").exists());
        assertFalse(new File(reports, "Test-1.pdf").exists());
        assertEquals("Annual Summary", text(test, R.id.action_bar_title).getText().toString());

        shadowOf(test).clickMenuItem(R.id.fileview_menu_delete_test);
        answer(android.app.AlertDialog.BUTTON_POSITIVE);
        assertTrue(test.isFinishing());
    }

    /** Starts a test from the home screen, waits for its summary and goes back. */
    private GmdssTestActivity runAndLeave(GmdssHomeActivity home) {
        GmdssTestActivity test = newTest(home);
        waitFor(() -> ((ViewGroup) test.findViewById(R.id.gmdss_test_steps_container)).getChildCount() == 7);
        test.onBackPressed();
        idle(300);
        return test;
    }

    /** What the summary shows for a step. */
    private static String status(GmdssTestActivity test, int step) {
        View steps = test.findViewById(R.id.gmdss_test_steps_container);
        return steps == null || steps.findViewById(step) == null ? "" : text(steps.findViewById(step), R.id.test_summary_status);
    }

    private static String title(Activity activity) {
        return text(activity, R.id.action_bar_title).getText().toString();
    }

    @Test
    public void job21_reopensAndDeletesPastTests() {
        GmdssHomeActivity home = gmdssHome();
        addAndSelect(home, "316001234", "NORTHERN STAR");
        runAndLeave(home);
        waitFor(() -> text(home, R.id.gmdss_activity_home_default_test_name_settings_value).getText().toString().equals("Test-2"));
        GmdssTestActivity second = newTest(home);
        waitForDialog(second, R.string.pref_about_warning);             // answers copied from the last test
        answer(android.app.AlertDialog.BUTTON_POSITIVE);
        second.onBackPressed();
        home.findViewById(R.id.TestListButton).performClick();
        idle(300);
        androidx.recyclerview.widget.RecyclerView list = home.findViewById(R.id.gmdss_test_list_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View first = text(list.getChildAt(0), R.id.gmdss_list_item_title).equals("Test-1") ? list.getChildAt(0) : list.getChildAt(1);
        first.performClick();
        GmdssTestActivity reopened = next(home, GmdssTestActivity.class);
        assertEquals("Test-1 Summary", title(reopened));
        waitFor(() -> ((ViewGroup) reopened.findViewById(R.id.gmdss_test_steps_container)).getChildCount() == 7);
        reopened.onBackPressed();
        rowAction(home, first == list.getChildAt(0) ? list.getChildAt(1) : list.getChildAt(0), R.id.context_fileview_delete);
        answer(android.app.AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Test-1", text(list.getChildAt(0), R.id.gmdss_list_item_title));
    }

    @Test
    public void job22_numbersTheDefaultTestNameForTheNextTest() {
        GmdssHomeActivity home = gmdssHome();
        addAndSelect(home, "316001234", "NORTHERN STAR");
        TextView name = text(home, R.id.gmdss_activity_home_default_test_name_settings_value);
        waitFor(() -> name.getText().toString().equals("Test-1"));
        for (String typed : new String[]{"Bad.Name", "Annual"}) {
            home.findViewById(R.id.gmdss_activity_home_default_test_name_settings_button).performClick();
            idle(200);
            type(typed);
        }
        assertEquals("Test name contains illegal characters", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        waitFor(() -> name.getText().toString().equals("Annual-1"));
        GmdssTestActivity test = runAndLeave(home);
        assertEquals("Annual-1 Summary", title(test));
        waitFor(() -> name.getText().toString().equals("Annual-2"));
        rename(test, "Annual-7");
        waitFor(() -> name.getText().toString().equals("Annual-8"));
    }

    @Test
    public void job17_choosesGmdss() {
        GmdssHomeActivity home = gmdssHome();
        shows(home, R.id.gmdss_activity_home_transceiver_settings_value, home.getString(R.string.choose_a_transceiver));
    }
}
