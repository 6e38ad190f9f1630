/*
 * Drives the GMDSS screens end to end under Robolectric, against a stub tester whose model and
 * in-reach ship are set before the app starts. Each screen is built from the intent the previous
 * one started. Dialogs are answered through ShadowDialog, and lists are laid out by hand so their
 * rows exist. Room and the tester stub work off the main thread, so nearly every check goes
 * through waitFor, which advances the main looper and sleeps until a condition holds or about 15 s
 * pass. The @Before method drops the database and test-queue singletons and FileProvider's cached
 * roots, so no test sees another's state. Helpers build on each other: gmdssHome opens the GMDSS
 * home, addAndSelect stores and picks one transceiver, and newTest opens a test with its step list
 * filled.
 */
package com.brarovia.Gmdss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovia.Gmdss.Database.GmdssDatabase;
import com.brarovia.Gmdss.Database.TestQuestion;
import com.brarovia.Gmdss.Database.TransceiverTestTestQuestionAndMeasurements;
import com.brarovia.Gmdss.Tests.TestManager;
import com.brarovia.beacontest.ChooseTesterActivity;
import com.brarovia.beacontest.HomeActivity;
import com.brarovia.beacontest.R;
import com.brarovia.stubs.AndroidContext;
import com.brarovia.stubs.PhonePdf;
import com.brarovia.stubs.StartApp;
import com.brarovia.stubs.Tester;
import com.brarovia.stubs.TesterGatt;
import com.google.android.material.tabs.TabLayout;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** The GMDSS side, from the app's start with a tester that has AIS transmit and a ship in its reach. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TesterGatt.class, AndroidContext.class, PhonePdf.class})
public class GmdssTesterTest {

    static {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");   // a selection is reported at layout, as on a phone
    }

    // A new instance per test method, because JUnit creates the class once for each test. Tests
    // set its ship fields before start-up and read back what the app transmitted through it.
    private final Tester tester = new Tester();

    /** Each test starts the app afresh, as a new process: no database, test queue or file roots left from another. */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(GmdssDatabase.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(TestManager.class, "INSTANCE", null);
        // Clears FileProvider's static cache of path settings, so content URIs are built from this
        // run's storage roots.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private static void idle(int ms) {
        // Advances the main looper's clock by the given time and runs every task due by then,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper while Room works on its own threads, until the check holds. */
    private static void waitFor(BooleanSupplier check) {
        // Each round gives 20 ms of looper time and 10 ms of real time for background threads, for
        // up to 1500 rounds.
        for (int i = 0; i < 1500 && !check.getAsBoolean(); i++) {
            idle(20);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling. The final check below still
                // decides the outcome.
                Thread.currentThread().interrupt();
            }
        }
        // Checks once more after the loop, so a condition that never held fails the test instead
        // of returning silently.
        if (!check.getAsBoolean()) throw new AssertionError("timed out");
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the screen started a different activity than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, using the intent
        // it was started with.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(500);
        return activity;
    }

    /** Start-up with a model that has AIS transmit. */
    private ChooseTesterActivity chooser() {
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);   // as on a phone
        tester.model.decodeString("BT200-1321B");
        // The intent that the launched start-up opened. Building ChooseTesterActivity from it
        // gives the chooser the same extras a real start gives it.
        Intent started = StartApp.startedIntent(StartApp.launch(tester));
        ChooseTesterActivity chooser = Robolectric.buildActivity(ChooseTesterActivity.class, started).setup().get();
        idle(500);
        return chooser;
    }

    private GmdssHomeActivity gmdssHome() {
        ChooseTesterActivity chooser = chooser();
        chooser.findViewById(R.id.choose_tester_button_gmdss).performClick();
        return next(chooser, GmdssHomeActivity.class);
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
        // Speed in tenths of a knot: the position page later shows 12.3 knots.
        tester.shipSpeed = 123;
        tester.shipCourse = 2705;
        tester.shipHeading = 270;
        // The static page shows 120m and 20m, the sums of the first two and of the last two
        // values. The draught below, 57, is shown as 5.70m.
        tester.shipDimensions = new int[]{100, 20, 8, 12};
        tester.shipDraught = 57;
        tester.shipDestination = "HALIFAX";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Waits for a screen to show what it reads from the database. */
    private static void shows(Activity activity, int id, String expected) {
        try {
            // On a timeout, the failure is caught so that assertEquals reports the expected and
            // the actual text instead of just "timed out".
            waitFor(() -> expected.equals(text(activity, id)));
        } catch (AssertionError e) {
            assertEquals(expected, text(activity, id));
        }
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The positive or negative button of the dialog on top. */
    private static void answer(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog on top may be a platform or an AppCompat AlertDialog. They share no type with
        // getButton, so each is cast separately.
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(which).performClick();
        else ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        idle(200);
    }

    private static void waitForDialog(Activity activity, int title) {
        // Holds only when a platform AlertDialog is on top, still showing, and titled with the
        // given string resource.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && latestDialog().isShowing()
                && activity.getString(title).equals(String.valueOf(shadowOf(latestDialog()).getTitle())));
    }

    /** Types into the dialog on top and confirms. */
    private static void type(String typed) {
        ((TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class)).setText(typed);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    private static View find(View view, Class<?> type) {
        // A depth-first search that returns the first view of the type, the root included, or null
        // if none exists.
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** A list's rows, laid out once it holds the given count. */
    private static RecyclerView rows(Activity activity, int id, int count) {
        RecyclerView list = activity.findViewById(id);
        // Waits for the adapter's count, not the child count, because rows exist only after the
        // layout below.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        // A fixed 1000 by 2000 layout makes the RecyclerView bind its rows, so getChildAt returns
        // them.
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** Long press on a row, then an item of the action bar it opens. */
    private static void rowAction(GmdssHomeActivity home, View row, int item) {
        row.performLongClick();
        // The long press opens a platform action mode. It is read from the action bar's private
        // field, and its menu item is run directly.
        ActionMode mode = ReflectionHelpers.getField(home.getActionBar(), "mActionMode");
        mode.getMenu().performIdentifierAction(item, 0);
        idle(200);
    }

    private static AlertDialog addTransceiverDialog(GmdssHomeActivity home) {
        home.findViewById(R.id.gmdss_add_transceiver_button).performClick();
        idle(200);
        return latestDialog();
    }

    private static void save(AlertDialog dialog, String mmsi, String name) {
        ((TextView) dialog.findViewById(R.id.gmdss_edit_text_mmsi)).setText(mmsi);
        ((TextView) dialog.findViewById(R.id.gmdss_edit_text_ship_name)).setText(name);
        // Clicks the positive button after filling the two fields. Any other field keeps what the
        // dialog already holds.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(200);
    }

    private static void transceiverPage(GmdssHomeActivity home) {
        home.findViewById(R.id.gmdss_activity_home_transceiver_settings_button).performClick();
        idle(200);
    }

    /** Picks a row of the transceiver list; the home screen shows it. */
    private static void select(GmdssHomeActivity home, View row, String shown) {
        row.performClick();
        idle(300);
        // Waits for the home screen to show the pick as "MMSI - ship name".
        shows(home, R.id.gmdss_activity_home_transceiver_settings_value, shown);
    }

    private static void addAndSelect(GmdssHomeActivity home) {
        transceiverPage(home);
        save(addTransceiverDialog(home), "316001234", "NORTHERN STAR");
        // One saved transceiver gives exactly one row, which is picked.
        select(home, rows(home, R.id.gmdss_setup_activity_recycler_view, 1).getChildAt(0), "316001234 - NORTHERN STAR");
    }

    private GmdssTestActivity newTest(GmdssHomeActivity home) {
        home.findViewById(R.id.gmdss_add_new_test_button).performClick();
        GmdssTestActivity test = next(home, GmdssTestActivity.class);
        // The test screen is ready once its steps container holds seven views.
        waitFor(() -> ((ViewGroup) test.findViewById(R.id.gmdss_test_steps_container)).getChildCount() == 7);
        return test;
    }

    /** Waits until a page has settled on what is stored: the state it shows is set and no reload replaced it for a while. */
    private static void settled(Supplier<Object> shown) {
        // Arrays let the lambda keep state between polls.
        Object[] last = {null};
        int[] quiet = {0};
        waitFor(() -> {
            Object now = shown.get();
            // Compares by identity, so a reload that gives a new object with equal content still
            // restarts the count. Null also restarts it.
            if (now == null || now != last[0]) quiet[0] = 0;
            last[0] = now;
            // Needs more than 30 polls in a row with the same object, about 0.9 s of real and
            // looper time.
            return ++quiet[0] > 30;
        });
    }

    /** Picks an on-air answer once the page has settled, and waits until the page shows it stored, as a user goes on only then. */
    private static void choose(Spinner answer, int position) {
        // The spinner's tag holds the TestQuestion the page last bound.
        settled(answer::getTag);
        Object shown = answer.getTag();
        answer.setSelection(position);
        // Done only once the page has bound a new question object whose stored value equals the
        // chosen item's text.
        waitFor(() -> answer.getTag() != shown
                && String.valueOf(answer.getSelectedItem()).equals(((TestQuestion) answer.getTag()).getValue()));
    }

    /** Types into a field of a page once the page has filled it from what is stored. */
    private static void typeOnPage(TextView field, String typed) {
        // Waits on the editable text object, which the page replaces when it fills the field.
        settled(field::getEditableText);
        field.setText(typed);
    }

    private static void page(GmdssTestActivity test, int tab) {
        ((TabLayout) test.findViewById(R.id.gmdss_test_activity_tabLayout)).getTabAt(tab).select();
        // Selecting the tab only switches pages. The idle lets the new page load.
        idle(500);
    }

    /** What the summary shows for a step. */
    private static String status(GmdssTestActivity test, int step) {
        View steps = test.findViewById(R.id.gmdss_test_steps_container);
        // Returns an empty string while the container or that step's row is not yet shown, so
        // callers can poll.
        return steps == null || steps.findViewById(step) == null ? "" : text(steps.findViewById(step), R.id.test_summary_status);
    }

    private static void rename(GmdssTestActivity test, String name) {
        // Opens the rename dialog from the menu, then types the name and confirms it.
        shadowOf(test).clickMenuItem(R.id.fileview_menu_rename_test);
        idle(200);
        type(name);
    }

    @Test
    public void choosesTheBeaconOrTheGmdssTester() {
        ChooseTesterActivity chooser = chooser();
        chooser.findViewById(R.id.choose_tester_button_beacon).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        chooser.findViewById(R.id.choose_tester_button_gmdss).performClick();
        GmdssHomeActivity home = next(chooser, GmdssHomeActivity.class);
        // With no transceiver picked, the home screen shows the prompt to choose one.
        shows(home, R.id.gmdss_activity_home_transceiver_settings_value, home.getString(R.string.choose_a_transceiver));
    }

    @Test
    public void addsEditsDeletesAndSelectsTransceivers() {
        GmdssHomeActivity home = gmdssHome();
        transceiverPage(home);
        AlertDialog refused = addTransceiverDialog(home);
        ((TextView) refused.findViewById(R.id.gmdss_edit_text_mmsi)).setText("31600");
        // Five digits are refused while typing: the field shows an error and saving is disabled.
        assertEquals(home.getString(R.string.invalidMmsi), ((TextView) refused.findViewById(R.id.gmdss_edit_text_mmsi)).getError());
        assertFalse(refused.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // Typing a full nine-digit MMSI into the same dialog makes it savable.
        save(refused, "316001234", "NORTHERN STAR");
        save(addTransceiverDialog(home), "316005678", "SOUTHERN CROSS");
        RecyclerView list = rows(home, R.id.gmdss_setup_activity_recycler_view, 2);    // by name

        rowAction(home, list.getChildAt(0), R.id.context_fileview_edit);
        AlertDialog edit = latestDialog();
        // The edit dialog is filled after it opens, so the test waits for the name before changing
        // another field.
        waitFor(() -> text(edit, R.id.gmdss_edit_text_ship_name).equals("NORTHERN STAR"));
        ((TextView) edit.findViewById(R.id.gmdss_edit_text_port_of_registry)).setText("Halifax");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Rows are fetched again because the list rebinds after the update.
        waitFor(() -> "Halifax".equals(text(rows(home, R.id.gmdss_setup_activity_recycler_view, 2).getChildAt(0),
                R.id.gmdss_ship_edit_port_of_registry)));
        // Row 1 is SOUTHERN CROSS in name order, so NORTHERN STAR is the one left.
        rowAction(home, list.getChildAt(1), R.id.context_fileview_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        select(home, rows(home, R.id.gmdss_setup_activity_recycler_view, 1).getChildAt(0), "316001234 - NORTHERN STAR");
    }

    @Test
    public void autoFillsATransceiverFromTheAir() {
        shipInReach();
        GmdssHomeActivity home = gmdssHome();
        transceiverPage(home);
        AlertDialog dialog = addTransceiverDialog(home);
        dialog.findViewById(R.id.auto_fill_transceiver_button).performClick();
        // Confirms the prompt that the auto-fill button opens.
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> text(dialog, R.id.gmdss_edit_text_imo).length() > 0);   // position report, then static data asked for
        assertEquals("316001234", text(dialog, R.id.gmdss_edit_text_mmsi));
        assertEquals("NORTHERN STAR", text(dialog, R.id.gmdss_edit_text_ship_name));
        assertEquals("9074729", text(dialog, R.id.gmdss_edit_text_imo));
        // The progress bar is hidden once both replies have filled the dialog.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.progressBar).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Saving the auto-filled dialog stores the ship name that came over the air.
        assertEquals("NORTHERN STAR", text(rows(home, R.id.gmdss_setup_activity_recycler_view, 1).getChildAt(0),
                R.id.gmdss_transceiver_summary_ship_name));
    }

    @Test
    public void runsTheImoAnnualTest() {
        shipInReach();
        GmdssHomeActivity home = gmdssHome();
        addAndSelect(home);
        GmdssTestActivity test = newTest(home);
        page(test, 1);
        // Sets each of six installation questions to its second choice, with an idle after each so
        // the selection is stored.
        for (int id : new int[]{R.id.gmdss_question_type_approval_certificate, R.id.gmdss_question_initial_installation_configuration,
                R.id.gmdss_question_drawing_provided, R.id.gmdss_question_capacity_to_be_verified,
                R.id.gmdss_question_pilot_plug_near_operating_position, R.id.gmdss_question_120_ac_provided}) {
            ((Spinner) test.findViewById(id)).setSelection(1);
            idle(100);
        }
        for (int id : new int[]{R.id.gmdss_question_main_source_of_electric_power, R.id.gmdss_question_emergency_source_of_electric_power}) {
            // Focuses the field, types into it, then moves focus to another view, as a user
            // leaving the field does.
            test.findViewById(id).requestFocus();
            ((TextView) test.findViewById(id)).setText("24 V DC");
            test.findViewById(R.id.gmdss_question_transceiver_type).requestFocus();
            idle(100);
        }
        for (int tab = 2; tab <= 5; tab++) page(test, tab);                       // the summary page is let go meanwhile
        page(test, 0);

        test.findViewById(R.id.auto_test_button).performClick();                 // messages 3 and 5 asked for, 14 heard
        idle(200);
        // Confirms the start of the automatic test.
        answer(AlertDialog.BUTTON_POSITIVE);
        waitForDialog(test, R.string.safety_related_message_confirmation_title);
        // Gives the in-reach ship a safety text before confirming the safety-message step. The
        // voyage page later reports OK for it.
        tester.shipSafetyText = "MAN OVERBOARD";
        answer(AlertDialog.BUTTON_POSITIVE);
        waitForDialog(test, R.string.virtual_vessel_test_title);
        // Positions are in ten-thousandths of a minute, so dividing by 600000 gives degrees.
        double north = tester.transmitted.getMessageIntSigned(90, 116) / 600000.0;    // message 1 sent: 20 km north and east
        double east = tester.transmitted.getMessageIntSigned(62, 89) / 600000.0;
        // About 111319.5 m per degree of latitude: 20000 m is roughly 0.18 degrees north of
        // 44.6488, within 20 m.
        assertEquals(20000, (north - 44.6488) * 111319.5, 20);
        // East-west metres per degree shrink with the cosine of the latitude.
        assertEquals(20000, (east + 63.5752) * 111319.5 * Math.cos(Math.toRadians(north)), 20);
        answer(AlertDialog.BUTTON_POSITIVE);
        waitForDialog(test, R.string.on_air_test_vts_dialog_title);
        answer(AlertDialog.BUTTON_POSITIVE);
        for (int id : new int[]{R.id.gmdss_on_air_performance_check_reception_performance_spinner,
                R.id.gmdss_on_air_performance_confirm_reception_of_own_signal_from_other_ship_spinner, R.id.gmdss_on_air_performance_polling_vts_spinner}) {
            // Picks the second choice on each of the three on-air checks, waiting for each to be
            // stored.
            choose(test.findViewById(id), 1);
        }
        test.findViewById(R.id.back_to_summay_screen).performClick();
        for (int step = 1; step <= 6; step++) {
            // A copy the lambda can capture, since the loop variable changes.
            int shown = step;
            // Steps 1 to 6 must each reach Completed, in any order over time.
            waitFor(() -> status(test, shown).startsWith("Completed"));
        }

        page(test, 2);
        shows(test, R.id.gmdss_static_info_name_of_ship, "NORTHERN STAR");
        shows(test, R.id.gmdss_static_info_imo_number, "9074729");
        shows(test, R.id.gmdss_static_info_radio_call_sign, "CFN2345");
        shows(test, R.id.gmdss_static_info_ship_length_and_beam, "120m\n20m");
        page(test, 4);
        shows(test, R.id.gmdss_voyage_info_ships_draught, "5.70m");
        // Destination and ETA share one field, separated by a line break.
        shows(test, R.id.gmdss_voyage_info_destination_and_eta_at_masters_discretion, "HALIFAX\n06151345 UTC");
        shows(test, R.id.gmdss_voyage_info_short_safety_related_messages, "OK");
        page(test, 5);
        shows(test, R.id.gmdss_performance_check_ais_response_to_virtual_vessels, "OK");
        // Frequency readings are listed, AIS channel 1 among them.
        assertTrue(text(test, R.id.gmdss_frequency_measurements).contains("AIS1 161.975 MHz"));
        page(test, 3);
        shows(test, R.id.gmdss_static_info_ships_position_with_accuracy_and_integrity_status_source_gnss, "Lat: 44.6488\nLong: -63.5752");
        shows(test, R.id.gmdss_static_info_speed_over_ground_sog_zero_at_dockside_sign, "12.3 knots");

        test.findViewById(R.id.gmdss_go_button).performClick();        // deletes the position report, asks for none
        idle(200);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Confirms the deletion, then declines the follow-up prompt, so no new position report is
        // requested.
        answer(AlertDialog.BUTTON_NEGATIVE);
        shows(test, R.id.gmdss_static_info_ships_position_with_accuracy_and_integrity_status_source_gnss, "");
        page(test, 0);
        // Without a position report, step 3 drops back to Incomplete.
        waitFor(() -> status(test, 3).equals("Incomplete"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savesOpensRenamesAndDeletesTheImoReport() throws Exception {
        GmdssHomeActivity home = gmdssHome();
        addAndSelect(home);
        GmdssTestActivity test = newTest(home);
        // Reports are kept in a folder named after the selected ship.
        File reports = new File(Environment.getExternalStorageDirectory(), test.getString(R.string.beacon_gmdss_reports_root) + "/NORTHERN STAR");
        // Remarks and EMI text longer than a report row, with no space after the row's 120th character.
        String remarks = "VHF antenna cable replaced and connectors resealed; pilot plug checked at the bridge console. Unit found in order after reinstallation.";
        String emi = "Noise heard on the VHF loudspeaker while the X-band radar transmits; it stops once the radar is set to standby. Radar interference.";
        page(test, 7);
        typeOnPage(test.findViewById(R.id.remarks_edit_text), remarks);
        typeOnPage(test.findViewById(R.id.emi_edit_text), emi);
        page(test, 0);                                                  // leaving the page stores both
        // Reads the activity's report data until it holds both texts, so saving writes what was
        // typed.
        waitFor(() -> {
            TransceiverTestTestQuestionAndMeasurements report = ReflectionHelpers.getField(test, "mReportData");
            return report != null && remarks.equals(report.test.getRemarks()) && emi.equals(report.test.getEmi());
        });
        shadowOf(test).clickMenuItem(R.id.fileview_menu_save_report);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Saved report"));
        try (PDDocument pdf = Loader.loadPDF(new File(reports, "Test-1.pdf"))) {
            // These remarks and this EMI text give a two-page PDF.
            assertEquals(2, pdf.getNumberOfPages());
        }

        shadowOf(test).clickMenuItem(R.id.fileview_menu_open_report);
        Intent view = shadowOf(test).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        // The report is opened through the app's FileProvider, with the space in the ship name
        // percent-encoded.
        assertEquals("content://com.brarovia.beacontest.provider/external/" + test.getString(R.string.beacon_gmdss_reports_root)
                + "/NORTHERN%20STAR/Test-1.pdf", view.getData().toString());

        rename(test, "Hull.7");
        // A dot in the name is refused and nothing is renamed.
        assertEquals("Test name contains illegal characters", ShadowToast.getTextOfLatestToast());
        rename(test, "Annual");
        // Renaming moves the saved PDF to the new name.
        assertTrue(new File(reports, "Annual.pdf").exists());
        assertFalse(new File(reports, "Test-1.pdf").exists());
        assertEquals("Annual Summary", text(test, R.id.action_bar_title));

        shadowOf(test).clickMenuItem(R.id.fileview_menu_delete_test);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Deleting the test closes its screen.
        assertTrue(test.isFinishing());
    }

    @Test
    public void reopensAndDeletesPastTests() {
        GmdssHomeActivity home = gmdssHome();
        addAndSelect(home);
        newTest(home).onBackPressed();
        // Leaving the first test moves the default name on to Test-2.
        shows(home, R.id.gmdss_activity_home_default_test_name_settings_value, "Test-2");
        GmdssTestActivity second = newTest(home);
        // Opening the second test warns that answers were copied from the last test.
        waitForDialog(second, R.string.pref_about_warning);             // answers copied from the last test
        answer(AlertDialog.BUTTON_POSITIVE);
        second.onBackPressed();
        home.findViewById(R.id.TestListButton).performClick();
        idle(300);
        RecyclerView list = rows(home, R.id.gmdss_test_list_recycler_view, 2);
        // The list order is not fixed, so the row for Test-1 is found by its title.
        int first = text(list.getChildAt(0), R.id.gmdss_list_item_title).equals("Test-1") ? 0 : 1;

        list.getChildAt(first).performClick();
        GmdssTestActivity reopened = next(home, GmdssTestActivity.class);
        assertEquals("Test-1 Summary", text(reopened, R.id.action_bar_title));
        waitFor(() -> ((ViewGroup) reopened.findViewById(R.id.gmdss_test_steps_container)).getChildCount() == 7);
        reopened.onBackPressed();
        rowAction(home, list.getChildAt(1 - first), R.id.context_fileview_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Deleting Test-2 leaves Test-1 as the only row.
        assertEquals("Test-1", text(rows(home, R.id.gmdss_test_list_recycler_view, 1).getChildAt(0), R.id.gmdss_list_item_title));
    }

    @Test
    public void numbersTheDefaultTestNameForTheNextTest() {
        GmdssHomeActivity home = gmdssHome();
        addAndSelect(home);
        shows(home, R.id.gmdss_activity_home_default_test_name_settings_value, "Test-1");
        for (String typed : new String[]{"Bad.Name", "Annual"}) {
            home.findViewById(R.id.gmdss_activity_home_default_test_name_settings_button).performClick();
            idle(200);
            // The first name, with a dot, is refused with a toast. The second becomes the base of
            // the default name.
            type(typed);
        }
        assertEquals("Test name contains illegal characters", ShadowToast.getTextOfLatestToast());
        // An accepted base name is numbered from 1.
        shows(home, R.id.gmdss_activity_home_default_test_name_settings_value, "Annual-1");
        GmdssTestActivity test = newTest(home);
        assertEquals("Annual-1 Summary", text(test, R.id.action_bar_title));
        test.onBackPressed();
        shows(home, R.id.gmdss_activity_home_default_test_name_settings_value, "Annual-2");
        // The renamed test keeps its activity object after back is pressed, and the menu still
        // works on it.
        rename(test, "Annual-7");
        // After a test is renamed to Annual-7, the next default goes on from 7 to Annual-8.
        shows(home, R.id.gmdss_activity_home_default_test_name_settings_value, "Annual-8");
    }
}
