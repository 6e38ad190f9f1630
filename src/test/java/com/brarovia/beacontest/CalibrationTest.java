/*
 * Drives CalibrationActivity end to end against the Tester stub, with the GATT and PDF shadows
 * standing in for the device and the PDF writer. open() starts the app, copies callimits.csv into
 * external storage, opens the screen and answers its date confirmation; each test then presses
 * left or right buttons of the step list and waits with idleUntil until a row's summary changes. A
 * reference check goes through verify(), which builds the LimitViewActivity the screen started,
 * then conditions(), which hands its result back and fills in the conditions dialog. Results are
 * checked on screen, in files under external storage, in the stub's fields and in the calibration
 * database's tables.
 */
package com.brarovia.beacontest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovia.calibrationDatabase.CalibrationDatabase;
import com.brarovia.calibrationDatabase.LastValues;
import com.brarovia.stubs.PhonePdf;
import com.brarovia.stubs.StartApp;
import com.brarovia.stubs.Tester;
import com.brarovia.stubs.TesterGatt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** The host opens CalibrationActivity after start-up and a technician calibrates the tester. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TesterGatt.class, PhonePdf.class}, qualifiers = "h1500dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalibrationTest {
    // ListView.getChildAt only returns laid-out rows, so the tall h1500dp screen keeps every row
    // down to FWMM on screen; rows 0 to 4 hold the 121, 243, AIS, 406 and detector buttons.
    private static final int FREQUENCY = 5, VERIFY = 6, FWMM = 7;   // rows of the steps list
    private final Application app = RuntimeEnvironment.getApplication();
    // The stub's public fields set what it reports, and it records what the app writes to it, such
    // as calDue and calibration.
    private final Tester tester = new Tester();
    private CalibrationActivity screen;

    @After
    public void closeDatabase() {   // the app's database outlives this test's storage
        // Closing and clearing the singleton makes the next getDatabase call build a new database
        // in the next test's storage.
        CalibrationDatabase.getDatabase(app).close();
        ReflectionHelpers.setStaticField(CalibrationDatabase.class, "INSTANCE", null);
        // and so does the screen's view-model factory: it would open the next test's database in this test's folder
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    @Test
    public void findsTheTesterOutOfToleranceCalibratesItAndCertifiesIt() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // a save ends before the tester's next answer, as on a phone
        tester.homing = true;                                    // the reference beacon: 406, 121.5, 243 and AIS
        tester.ship = "1C00000000000000000000000000";
        tester.aisChannels = new long[]{161975000, 162025000};
        // The tester reads the reference 1500 Hz high, which later shows as "Frequency: 1500".
        tester.frequencyError = 1500;
        // The third and fourth values come back as the 406 cable loss of 130 and the AIS cable
        // loss of 140 in the FWMM dump.
        tester.cableLoss = new int[]{110, 120, 130, 140};
        open(0);
        // Confirming the date at open(0) stores today as yyyyMMdd in the default preferences.
        assertEquals(DateFormat.format("yyyyMMdd", new Date()), PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.pref_key_last_calibration_date_confirmation), null));
        assertFalse(button(VERIFY, true).isEnabled());           // no step calibrated within 90 days

        // As found: the tester reads the reference 1.5 kHz high, the 406 frequency alone fails.
        LimitViewActivity found = verify(false);
        assertEquals(app.getString(R.string.beacon_limit_header_text_singular), header(found));
        ListView limits = found.findViewById(R.id.limit_list_cal);
        // Only one limit row is checked, which marks the single failing measurement.
        assertEquals(1, limits.getCheckedItemCount());
        assertTrue(limits.isItemChecked(2));                     // below the header and the hex ID
        Dialog conditions = conditions(found);
        // The due-date picker is hidden at precal and only used at postcal.
        assertEquals(View.GONE, conditions.findViewById(R.id.calibration_due_date_datepicker).getVisibility());
        ((AlertDialog) conditions).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> summary(VERIFY, false).equals("Precal: FINISHED"));

        // Pairs map to rows: i goes to row i / 2, odd i to the right button; i = 5 is row 2,
        // right, command 22.
        int[] commands = {15, 16, 17, 18, 21, 22, 19, 20, 23, 24};   // the buttons of the 121, 243, AIS, 406, detector rows
        for (int i = 0; i < commands.length; i++) {
            int row = i / 2;
            boolean right = i % 2 == 1;
            // The tester's stored calibration is indexed from command 15, so command 22 is
            // expected to read back calibration[7].
            String value = ": " + tester.calibration[commands[i] - 15];
            button(row, right).performClick();
            idleUntil(() -> summary(row, right).endsWith(value));
            // idleUntil gives up silently after its time runs out, so the assertion is what fails
            // the test on a timeout.
            assertTrue(summary(row, right).endsWith(value));
        }
        assertEquals("15 dBm: 3500", summary(0, false));
        assertEquals("30 dBm: 4400", summary(4, true));
        // The frequency step writes the 1500 Hz error found earlier.
        button(FREQUENCY, false).performClick();
        idleUntil(() -> summary(FREQUENCY, false).equals("Frequency: 1500"));

        // As left: the reference passes; the technician gives the new due date, which the tester keeps.
        LimitViewActivity left = verify(true);
        assertEquals(app.getString(R.string.beacon_limit_header_text_passed), header(left));
        conditions = conditions(left);
        ((DatePicker) conditions.findViewById(R.id.calibration_due_date_datepicker)).updateDate(2030, Calendar.MARCH, 15);
        ((AlertDialog) conditions).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> summary(VERIFY, true).equals("Postcal: FINISHED"));
        assertArrayEquals(new int[]{2030, Calendar.MARCH, 15}, tester.calDue);

        // The precal and postcal checks each leave a test folder, Beacon-1 and Beacon-2, each with
        // a certificate and a text dump; ISO-8859-1 maps each byte to one character, so the %PDF
        // header can be compared.
        File measurements = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.beacon_measurements_root));
        for (String test : new String[]{"Beacon-1", "Beacon-2"}) {
            assertTrue(new String(Files.readAllBytes(new File(measurements, test + "/" + test + "_certificate.pdf").toPath()),
                    StandardCharsets.ISO_8859_1).startsWith("%PDF"));
            assertTrue(read(new File(measurements, test + "/" + test + "_fwmm_dump.txt")).contains("Serial Number:1234\n"));
        }
        // The FWMM save writes its CSV into the latest folder, Beacon-2.
        button(FWMM, false).performClick();
        idleUntil(() -> summary(FWMM, false).equals("Save to File: FINISHED"));
        assertTrue(read(new File(measurements, "Beacon-2/Beacon-2_fwmm_dump.csv")).contains("406 Cable Loss Correction:130\n"));

        shadowOf(screen).clickMenuItem(R.id.calibration_menu_view_fwmm_dump);
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The intent taken here is the one the menu item started, so the dump screen gets the same
        // extras.
        FwmmDumpActivity dump = Robolectric.buildActivity(FwmmDumpActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView fields = dump.findViewById(R.id.list);
        // Positions 0 and 11 are the first and last fields the dump shows of those checked here.
        assertEquals("Serial Number 1234", item(fields, 0));
        assertEquals("AIS Cable Loss Correction 140", item(fields, 11));
        View dumpScreen = ((ViewGroup) dump.findViewById(android.R.id.content)).getChildAt(0);    // white rows on a dark screen
        assertEquals(app.getColor(android.R.color.background_dark), ((ColorDrawable) dumpScreen.getBackground()).getColor());

        // Precal was stored as out of tolerance and postcal as in tolerance, in date order.
        assertEquals("[1,0, 0,1]", rows("SELECT preCal, inTolerance FROM Calibration ORDER BY date").toString());
        // Each cell is read as a string, so the expected text holds state and value as printed
        // numbers.
        assertEquals("[1,0,3500, 4,0,3800, 11,0,1500, 12,-1,0, 13,-1,0, 14,-1,0]",
                rows("SELECT type, state, value FROM LastValues WHERE type IN (1, 4, 11, 12, 13, 14) ORDER BY type").toString());
    }

    /** A tester due before the AIS limits came in: its precal hides the AIS rows, so AIS heard on one channel still gets the certificate. */
    @Test
    public void aPrecalDueBeforeTheAisLimitsIsCertifiedWithAisOnOneChannel() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tester.homing = true;
        tester.ship = "1C00000000000000000000000000";
        // The AIS channels in the first test are both heard; here only channel 2 is.
        tester.aisChannels = new long[]{162025000};              // the reference's AIS on channel 2 only
        // A due date in January 2022 is what makes this precal hide the AIS rows.
        tester.calDue = new int[]{2022, Calendar.JANUARY, 15};
        open(0);

        Dialog conditions = conditions(verify(false));
        ((AlertDialog) conditions).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> summary(VERIFY, false).equals("Precal: FINISHED"));
        File measurements = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.beacon_measurements_root));
        // The certificate is written although AIS was heard on one channel.
        assertTrue(new String(Files.readAllBytes(new File(measurements, "Beacon-1/Beacon-1_certificate.pdf").toPath()),
                StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    /** Postcal waits until every timed step was done within 90 days of the date that the technician confirmed. */
    @Test
    public void postcalNeedsEveryStepWithin90DaysOfTheConfirmedDate() throws Exception {
        // Types 1 to 11 each get a value of 3000 dated 95 days before the phone's clock.
        for (int type = 1; type <= 11; type++) store(type, 95);
        open(-10);                                               // the phone's clock runs 10 days ahead
        // The stored frequency value appearing shows the screen has loaded the stored values.
        idleUntil(() -> summary(FREQUENCY, false).equals("Frequency: 3000"));
        // Stored 95 days before the phone's clock and confirmed 10 days before it, each step is 85
        // days old by the confirmed date, within 90.
        assertTrue(button(VERIFY, true).isEnabled());            // 85 days before the confirmed date
        // Type 4 moves to 101 days ago, 91 days before the confirmed date, which must turn postcal
        // off.
        store(4, 101);                                           // 243 MHz at 25 dBm: 91 days
        idleUntil(() -> !button(VERIFY, true).isEnabled());
        assertFalse(button(VERIFY, true).isEnabled());
    }

    /** A step's result as the screen keeps it, dated days ago. */
    private void store(int type, int daysAgo) throws Exception {
        LastValues values = new LastValues();
        values.setType(type);
        values.setValue(3000);
        // The long constant keeps the product from overflowing int: 101 days is 8,726,400,000 ms,
        // more than an int holds.
        values.setDate(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        // Waiting on get() makes sure the row is stored before the caller goes on.
        Executors.newSingleThreadExecutor().submit(() -> CalibrationDatabase.getDatabase(app).lastValuesDao().insert(values)).get();
    }

    /** Start-up with the tester, the limits file in place, then the calibration screen and its date confirmation. */
    private void open(int confirmedDays) throws Exception {
        // The splash start-up has to run first so the app has found the tester before the
        // calibration screen opens.
        SplashActivity splash = StartApp.launch(tester);
        StartApp.startedIntent(splash);
        // The screen reads its limits from this copy in external storage, under the name the
        // resource gives.
        Files.copy(Paths.get("src/main/data/callimits.csv"), new File(Environment.getExternalStorageDirectory(),
                app.getString(R.string.beacon_settings_calibration_limits)).toPath());
        screen = Robolectric.buildActivity(CalibrationActivity.class, new Intent(app, CalibrationActivity.class)).setup().get();
        // The screen opens by asking for the date to confirm; nothing else can proceed until it is
        // answered.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof DatePickerDialog);
        DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        Calendar confirmed = Calendar.getInstance();
        // A negative confirmedDays puts the confirmed date before the phone's clock; 0 confirms
        // today.
        confirmed.add(Calendar.DAY_OF_MONTH, confirmedDays);
        date.updateDate(confirmed.get(Calendar.YEAR), confirmed.get(Calendar.MONTH), confirmed.get(Calendar.DAY_OF_MONTH));
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {   // asked whether to clear the stored values: no
            if (shown.isShowing()) ((AlertDialog) shown).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Lets the answers to the dialogs take effect before the test presses anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the reference check until it opens the limit view, which it returns. */
    private LimitViewActivity verify(boolean postcal) {
        button(VERIFY, postcal).performClick();
        // Peeked rather than taken, so conditions() can still take this intent when it passes the
        // result back.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(LimitViewActivity.class, shadowOf(screen).peekNextStartedActivity()).setup().get();
    }

    /** Leaves the limit view, whose result goes back to the calibration screen, and fills in the conditions dialog. */
    private Dialog conditions(LimitViewActivity limits) {
        // The dialog shown before is kept so that the wait can tell when a new one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        limits.onBackPressed();
        // Robolectric does not return activity results by itself, so the limit view's result code
        // is handed to the screen here.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), shadowOf(limits).getResultCode(), null);
        idleUntil(() -> ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.calibration_condition_dialog_technician)).setText("J. Smith");
        ((EditText) dialog.findViewById(R.id.calibration_condition_dialog_temperature)).setText("23.5");
        ((EditText) dialog.findViewById(R.id.calibration_condition_dialog_humidity)).setText("45");
        return dialog;
    }

    private static String header(LimitViewActivity limits) {
        // The header is looked up through the decor view, where the limit list's header is found.
        return text(limits.getWindow().getDecorView(), R.id.limit_list_header_text);
    }

    private View button(int row, boolean right) {
        ListView steps = screen.findViewById(R.id.calibration_step_list);
        return steps.getChildAt(row).findViewById(right ? R.id.calibration_button_right : R.id.calibration_button_left);
    }

    private String summary(int row, boolean right) {
        ListView steps = screen.findViewById(R.id.calibration_step_list);
        return text(steps.getChildAt(row), right ? R.id.rightSummary : R.id.leftSummary);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    // Reads one laid-out row of the list as its description and value joined by a space.
    private static String item(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        return text(row, R.id.description) + " " + text(row, R.id.value);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Rows of the calibration database, their columns joined by commas. */
    private List<String> rows(String sql) throws Exception {
        // The query runs on another thread and waits for it; each row's columns become one
        // comma-joined string, and the list prints as "[a, b]".
        return Executors.newSingleThreadExecutor().submit(() -> {
            List<String> rows = new ArrayList<>();
            try (Cursor cursor = CalibrationDatabase.getDatabase(app).getOpenHelper().getReadableDatabase().query(sql)) {
                while (cursor.moveToNext()) {
                    List<String> columns = new ArrayList<>();
                    for (int i = 0; i < cursor.getColumnCount(); i++) columns.add(cursor.getString(i));
                    rows.add(String.join(",", columns));
                }
            }
            return rows;
        }).get();
    }

    /** Runs the main looper, with time for the app's threads, until done or 30 s. */
    private static void idleUntil(BooleanSupplier done) {
        // Up to 300 rounds of 100 ms of looper time, 30 s in all; the short real sleep gives the
        // app's own threads time to run.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
