/*
 * Runs whole beacon tests from the home screen. home decodes a model into the Tester, launches the
 * app and builds the home screen; beaconTest taps Beacon Test and builds ProgressActivity.
 * measured or refusal then wait for the measuring screen to end, and endProgress hands a canceled
 * result back to home. The fields home, progressIntent and progress carry one test between these
 * helpers, so they must run in that order. Settings are written to shared preferences before the
 * screens read them, and results are read from storage files, FileData, visible texts, dialogs and
 * sound-service intents.
 */
package com.brarovia.beacontest;

import static com.brarovia.beacon.SpecMessages.firstGenBurst;
import static com.brarovia.beacon.SpecMessages.hex;
import static com.brarovia.beacon.SpecMessages.secondGenMessage;
import static com.brarovia.stubs.Tester.bits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.FileList.FileViewActivity;
import com.brarovia.Gmdss.Encoder.AisEncoder;
import com.brarovia.stubs.AndroidContext;
import com.brarovia.stubs.PhonePdf;
import com.brarovia.stubs.StartApp;
import com.brarovia.stubs.Tester;
import com.brarovia.stubs.TesterGatt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A beacon test set up on the home screen and measured with the tester stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TesterGatt.class, AndroidContext.class})
public class MeasureTest {
    // 123456 << 4 = 1975296, the MMSI 123456 with four zero bits below it, passed to firstGenBurst
    // with the code 0010.
    private static final String EPIRB = firstGenBurst("0010", 123456 << 4);   // EPIRB with an MMSI

    private final Application app = RuntimeEnvironment.getApplication();
    private final Tester tester = new Tester();
    // Set by home and read by endProgress, which sends the progress result back to it.
    private HomeActivity home;
    // The intent that beaconTest started, kept so the canceled result can be matched to it.
    private Intent progressIntent;
    // The measuring screen's controller, which measured, refusal and endProgress finish and
    // destroy.
    private ActivityController<ProgressActivity> progress;

    /** The test is set up on the home screen and the choices are kept and shown. */
    @Test
    public void homeScreenSetsUpTheTest() throws Exception {
        HomeActivity home = home("BT200-1001Y");                  // EPIRB/PLB only, no AIS, limit tester
        // The app's default preferences, where the dialogs below store each choice.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(home);

        shadowOf((AlertDialog) choose(home, 0)).clickOnItem(1);      // input mode: direct connection
        shadowOf((AlertDialog) choose(home, 1)).clickOnItem(1);      // receive mode: continuous
        AlertDialog file = (AlertDialog) choose(home, 2);
        EditText name = file.findViewById(R.id.editfile_name);
        name.setText("");
        // An empty name is refused with the validation error, and the dialog stays open.
        assertEquals(home.getString(R.string.pref_file_name_validation), name.getError().toString());
        name.setText("Site");
        file.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog channels = (AlertDialog) choose(home, 3);
        ListView rows = channels.getListView();
        rows.getChildAt(2).findViewById(R.id.receive_channel_preference_checkbox).performClick();   // 243 MHz
        // The 243 MHz box stays off on this model; ticking it only raises the option toast.
        assertEquals("ELT option disabled. Contact sales@vendor.example to upgrade.", ShadowToast.getTextOfLatestToast());
        rows.getChildAt(0).findViewById(R.id.receive_channel_preference_checkbox).performClick();   // 406 MHz off
        channels.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);

        assertEquals(home.getString(R.string.pref_input_external_antenna), preferences.getString(home.getString(R.string.pref_key_input_mode), null));
        assertEquals("Site", preferences.getString(home.getString(R.string.pref_file_name_key), null));
        assertFalse(preferences.getBoolean(home.getString(R.string.pref_key_receive_channel_406), true));
        assertFalse(preferences.getBoolean(home.getString(R.string.pref_key_receive_channel_243), true));
        // without 406 (or AIS) the receive mode falls back to single bursts and is locked
        assertEquals(home.getString(R.string.pref_radio_receive_mode_single_burst),
                preferences.getString(home.getString(R.string.pref_key_radio_receive_mode), null));
        assertFalse(setting(home, R.string.pref_key_radio_receive_mode).isEnabled());
        assertEquals(home.getString(R.string.pref_input_external_antenna), setting(home, R.string.pref_key_input_mode).getSummary());
        // The file-name summary shows the name with the next file number, so Site becomes Site-1.
        assertEquals("Site-1", setting(home, R.string.pref_file_name_key).getSummary());
        // With 406 off and 243 refused, only 121.5 MHz is left to show.
        assertEquals(home.getString(R.string.pref_beacon_test_frequency_121), setting(home, R.string.pref_channel_select_key).getSummary().toString());
        assertEquals(home.getString(R.string.pref_limit_test_status_disabled), setting(home, R.string.pref_key_limit_test).getSummary());
    }

    /** A first-generation burst is fetched, saved with its graphs and report and shown decoded. */
    @Test
    @Config(shadows = PhonePdf.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void singleBurstIsSavedAndShownDecoded() throws Exception {
        // The 406 burst sent is EPIRB in hex, and the saved CSV must contain the same hex.
        tester.beacon = hex(EPIRB);
        beaconTest(home("BT200-1301Y"));

        FileViewActivity view = measured();

        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.beacon_measurements_root) + "/Beacon-1");
        // The summary CSV and the four graph CSVs must each be non-empty.
        for (String file : new String[]{"Beacon-1.csv", "Beacon-1_power.csv", "Beacon-1_spectrum.csv", "Beacon-1_phase.csv", "Beacon-1_ais.csv"}) {
            assertTrue(file, new File(folder, file).length() > 0);
        }
        assertTrue(new String(Files.readAllBytes(new File(folder, "Beacon-1.csv").toPath())).contains(tester.beacon));
        // The report is checked only by its opening %PDF.
        assertTrue(new String(Files.readAllBytes(new File(folder, "Beacon-1.pdf").toPath())).startsWith("%PDF"));
        assertEquals(List.of(R.raw.detected_406), sounds());
        // the 15-hex ID: bits 26-85 with the position defaulted
        String id = hex(EPIRB.substring(25, 64) + "0" + bits(0x1FF, 9) + "0" + bits(0x3FF, 10));
        // id is made of 39 burst bits (substring 25 to 64), a 0, nine 1 bits, a 0 and ten 1 bits:
        // 60 bits, or 15 hex digits. shown joins every visible text with newlines, so the ID,
        // protocol and MMSI lines must appear consecutively.
        String shown = String.join("\n", texts(view.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("15 Hex ID: " + id + "\nProtocol: "
                + app.getString(R.string.beacon_protocol_description_epirb_mmsi_standard_location) + "\nMMSI: 123456\n"));
    }

    @Test
    public void secondGenerationBurstShowsItsHex23Id() throws Exception {
        String message = secondGenMessage();
        tester.beacon = hex(message);
        beaconTest(home("BT200-1301Y"));

        FileViewActivity view = measured();

        // The ID is built from 1 bit, ten bits of 316, the bits 101, 30 message bits, the bit at
        // 44 and 47 bits from 92. That makes 92 bits, or 23 hex digits.
        String id = hex("1" + bits(316, 10) + "101" + message.substring(2, 32) + message.charAt(44) + message.substring(92, 139));
        assertTrue(texts(view.getWindow().getDecorView()).contains("23 Hex ID: " + id));
        assertEquals(List.of(R.raw.detected_406_sgb), sounds());
    }

    @Test
    public void homingSignalIsMeasuredFromItsSamples() throws Exception {
        // 243000000 Hz is shown as 243.0000 MHz, and the 243 channel is ticked so the app listens
        // there.
        tester.frequency = 243000000;
        HomeActivity home = home("BT200-1301Y");
        tick(R.string.pref_key_receive_channel_243);
        beaconTest(home);

        List<String> texts = texts(measured().getWindow().getDecorView());

        assertTrue(texts.contains(app.getString(R.string.beacon_protocol_description_121_243_measurement)));
        assertTrue(texts.contains("243.0000 MHz"));
        assertEquals(List.of(R.raw.detected_elt), sounds());
    }

    @Test
    public void aisMessageIsDecoded() throws Exception {
        // The ship is heard before home is built; its MMSI and 161975000 Hz are what the decoded
        // view must show.
        shipHeard();
        HomeActivity home = home("BT200-1311Y");                   // AIS receive
        tick(R.string.pref_key_receive_channel_AIS);
        beaconTest(home);

        List<String> texts = texts(measured().getWindow().getDecorView());

        assertTrue(texts.contains(app.getString(R.string.beacon_protocol_description_ais_position_report)));
        assertTrue(texts.contains("MMSI: 316001234"));
        assertTrue(texts.contains("161.9750 MHz"));
        assertEquals(List.of(R.raw.detected_ais), sounds());
    }

    /** Bursts go into one file, counted against the limits, until the user finishes. */
    @Test
    public void continuousModeCountsPassedAndFailedBurstsUntilFinished() throws Exception {
        tick(R.string.pref_key_limits_enabled);              // limits on (LimitConfigTest covers the limits themselves)
        tester.beacon = hex(EPIRB);
        HomeActivity home = home("BT200-1301Y");
        keep(R.string.pref_key_radio_receive_mode, app.getString(R.string.pref_radio_receive_mode_continuous));
        ProgressActivity screen = beaconTest(home);
        TextView counts = screen.findViewById(R.id.progress_pass_fail_count);
        // Bursts keep coming while the looper runs; until waits up to 600 steps of 100 ms for two
        // passes.
        until(() -> counts.getText().toString().startsWith("Passed: 2"));
        tester.frequency = 406100000;                               // off its channel: fails the frequency limit
        // The failed count reaching 1 means a burst at 406.1 MHz was scored against the limits.
        until(() -> counts.getText().toString().endsWith("Failed: 1"));

        screen.findViewById(R.id.progress_cancel_button).performClick();
        FileViewActivity view = measured();

        int bursts = FileData.get(app).getTestData("Beacon-1").getTotalBursts();
        // There must be at least the two passed bursts and the one failed burst, and more if
        // others came before Finish.
        assertTrue(bursts >= 3);
        // The burst label formats burst 1 of the total number of bursts saved.
        assertTrue(texts(view.getWindow().getDecorView()).contains("Burst: " + String.format(app.getString(R.string.file_view_burst_number), 1, bursts)));
    }

    /** A continuous test that heard only refused bursts saved nothing: Finish just ends the screen. */
    @Test
    public void continuousModeWithOnlyRefusedBurstsEndsOnFinish() throws Exception {
        tester.beacon = hex(firstGenBurst("0011", 0xABCDEF));     // ELT, refused by this model
        HomeActivity home = home("BT200-1001Y");
        keep(R.string.pref_key_radio_receive_mode, app.getString(R.string.pref_radio_receive_mode_continuous));
        ProgressActivity screen = beaconTest(home);
        // The refusal dialog is awaited before Finish, so the burst was heard and refused.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();   // Back dismisses the refusal
        idle(500);

        screen.findViewById(R.id.progress_cancel_button).performClick();

        endProgress();
        assertNull(shadowOf(screen).getNextStartedActivity());     // no file view: nothing was saved
        assertNull(FileData.get(app).getTestData("Beacon-1"));
    }

    /** A file name asking for the 406 RF dump gets it saved with the measurement. */
    @Test
    public void rfDumpFileNameSavesTheRfDump() throws Exception {
        tester.beacon = hex(EPIRB);
        HomeActivity home = home("BT200-1301Y");
        // The name is stored before the tap, so the measurement folder is Site406RFDump-1.
        keep(R.string.pref_file_name_key, "Site406RFDump");
        beaconTest(home);

        measured();

        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.beacon_measurements_root) + "/Site406RFDump-1");
        // The dump for burst 1 must be exactly 480000 bytes long.
        assertEquals(480000, new File(folder, "406_RF_DUMP (burst 1).txt").length());
    }

    @Test
    public void aisDemodDumpFileNameSavesTheDump() throws Exception {
        shipHeard();
        HomeActivity home = home("BT200-1311Y");
        tick(R.string.pref_key_receive_channel_AIS);
        keep(R.string.pref_file_name_key, "SiteAisDemodDump");
        beaconTest(home);

        measured();

        File dump = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.beacon_measurements_root) + "/SiteAisDemodDump-1/ais_demod_dump_1.txt");
        assertEquals("0123456789ABCDEF", new String(Files.readAllBytes(dump.toPath())));
    }

    /** Gates: a model without the ELT or SGB option refuses such bursts and saves nothing. */
    @Test
    public void modelWithoutEltOrSgbOptionRefusesSuchBursts() throws Exception {
        tester.beacon = hex(firstGenBurst("0011", 0xABCDEF));     // ELT with a 24-bit address
        HomeActivity home = home("BT200-1001Y");
        beaconTest(home);
        assertEquals(app.getString(R.string.progress_elt_not_available), refusal());

        tester.beacon = hex(secondGenMessage());
        // The same home screen runs a second test after refusal ended the first, and Beacon-1 must
        // still be absent after both.
        beaconTest(home);
        assertEquals(app.getString(R.string.progress_sgb_not_available), refusal());
        assertNull(FileData.get(app).getTestData("Beacon-1"));
    }

    @Test
    public void lowBatteryKeepsTheTestFromStarting() throws Exception {
        HomeActivity home = home("BT200-1301Y");
        // The sticky battery broadcast with 3350 in EXTRA_VOLTAGE is in place before the tap, and
        // the dialog must quote the same 3350.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_VOLTAGE, 3350));

        home.findViewById(R.id.gmdss_add_new_test_button).performClick();
        idle(1000);

        assertEquals(String.format(app.getString(R.string.home_status_low_battery), 3350),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** A tap before the radio service has connected is let go; after it, a tester that answers nothing is reported. */
    @Test
    public void aTapBeforeTheServiceIsLetGoAndASilentTesterIsReported() throws Exception {
        // Frames are paused as in home, but the activity is only created here, so the first tap
        // comes before start and resume.
        ShadowChoreographer.setPaused(true);
        tester.model.decodeString("BT200-1301Y");
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class, StartApp.startedIntent(StartApp.launch(tester))).create();
        home = screen.get();
        home.findViewById(R.id.gmdss_add_new_test_button).performClick();
        screen.start().postCreate(null).resume().visible();
        // Half a second of running follows the full lifecycle, before the tester falls silent.
        idle(500);

        tester.silent = true;
        home.findViewById(R.id.gmdss_add_new_test_button).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.home_status_radio_disconnected),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Neither tap may start the measuring screen; getNextStartedActivity would return a screen
        // started by either tap.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void expiredCalibrationIsWarnedAbout() throws Exception {
        // A calibration due date in the past is enough to bring up the warning dialog.
        tester.calDue = new int[]{2020, 0, 31};
        beaconTest(home("BT200-1301Y"));
        idle(1000);

        assertEquals(app.getString(R.string.progress_calibration_expired_warning),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private HomeActivity home(String model) throws InterruptedException {
        ShadowChoreographer.setPaused(true);      // frames follow the clock: the timelines scroll without end
        tester.model.decodeString(model);
        // Only a start-up that leads to HomeActivity passes this assertion.
        Intent next = StartApp.startedIntent(StartApp.launch(tester));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        idle(500);
        return home;
    }

    /** The tester hears a ship's position report on AIS 1. */
    private void shipHeard() {
        // The arguments after the MMSI are passed as they are; the test reads back only the MMSI
        // and the frequency.
        tester.ship = new AisEncoder().GeneratePositionReportMessage(1, 316001234, 0, 0, 123, 1234, -75.25, 45.5, 30);
        tester.frequency = 161975000;
    }

    /** A setting as the home screen keeps it (homeScreenSetsUpTheTest sets them through the screen). */
    private void keep(int key, String value) {
        // commit writes at once, so the value is in place when the next tap reads preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(key), value).commit();
    }

    private void tick(int key) {
        // Only sets a box to true; nothing in this class clears one.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(key), true).commit();
    }

    /** Taps the home screen's setting at that position and returns the dialog it opens. */
    private static Dialog choose(HomeActivity home, int position) throws InterruptedException {
        ListView list = home.findViewById(android.R.id.list);
        // Clicks the list child at that position, so the position must be on screen. The dialog
        // returned is the latest one shown after half a second.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle(500);
        return ShadowDialog.getLatestDialog();
    }

    private static Preference setting(HomeActivity home, int key) {
        return ((PreferenceFragment) home.getFragmentManager().findFragmentById(R.id.home_settings_container)).findPreference(home.getString(key));
    }

    /** Taps "Beacon Test" and opens the measuring screen that it starts. */
    private ProgressActivity beaconTest(HomeActivity home) throws InterruptedException {
        home.findViewById(R.id.gmdss_add_new_test_button).performClick();
        // started waits up to 60 s of looper time for the progress intent, since the tap may take
        // longer than one step.
        progressIntent = started(home);
        // Built with setup, which runs the lifecycle from create through resume.
        progress = Robolectric.buildActivity(ProgressActivity.class, progressIntent).setup();
        return progress.get();
    }

    /** The phone ends the finished measuring screen and returns to the home screen. */
    private void endProgress() {
        // Ending requires the screen to be finishing already; this assertion fails otherwise.
        assertTrue(progress.get().isFinishing());
        progress.pause().stop().destroy();
        // Hands home a canceled result for progressIntent, standing for the measuring screen's
        // close.
        shadowOf(home).receiveResult(progressIntent, Activity.RESULT_CANCELED, null);
    }

    /** The file view that the measuring screen opens when it ends. */
    private FileViewActivity measured() throws InterruptedException {
        // The file view's intent is read before the progress screen is ended and destroyed.
        Intent next = started(progress.get());
        endProgress();
        FileViewActivity view = Robolectric.buildActivity(FileViewActivity.class, next).setup().get();
        // One second of looper time for the file view to load and show its texts.
        idle(1000);
        return view;
    }

    /** The message of the dialog that refuses the burst; its OK ends the measuring screen. */
    private String refusal() throws InterruptedException {
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // OK is pressed only after the message has been read; the measuring screen must then be
        // finishing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
        endProgress();
        return message;
    }

    /** The sounds that the app asked the sound service to play. */
    private List<Integer> sounds() {
        List<Integer> sounds = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so the loop drains the queue and a
        // later call sees only newer sounds.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if ("com.brarovia.beacontest.SoundService.ACTION_PLAY_SOUND".equals(service.getAction())) {
                // A missing sound id extra is read as 0.
                sounds.add(service.getIntExtra("com.brarovia.beacontest.SoundService.EXTRA_SOUND_ID", 0));
            }
        }
        return sounds;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only shown TextViews count, collected in depth-first order; hidden ones are left out
        // along with their text.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Runs the phone for that long, the app's background threads included. */
    private static void idle(long ms) throws InterruptedException {
        // Each step runs 100 ms of looper time plus a 5 ms real sleep, so 500 gives five steps. A
        // value that is not a multiple of 100 rounds up: 150 gives two steps.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    private static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            // 600 steps of idle(100) is 60 s of looper time, after which the test fails with timed
            // out.
            assertTrue("timed out", i < 600);
            idle(100);
        }
    }

    /** Runs the phone until the activity starts another one. */
    static Intent started(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The intent is taken from the queue inside the condition itself, so it is returned once
        // and later calls do not see it.
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
