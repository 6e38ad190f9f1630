/*
 * Drives the app as a user would: it launches with a stub tester, presses the chooser's GMDSS
 * button, opens the tools list on the GMDSS home, then clicks a tool by its row (0 for requesting
 * a message, 1 for sending message 1, 2 for the pilot plug stream). The main looper is advanced
 * here by idle and waitFor, and each click is followed by an idle long enough for the screen's
 * posted work to run. The stub tester's fields are set before tool() runs, because the launch is
 * given that tester. Results are read back from toasts, table rows, the default shared preferences
 * and a saved file.
 */
package com.brarovia.Gmdss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovia.beacontest.ChooseTesterActivity;
import com.brarovia.beacontest.R;
import com.brarovia.stubs.AndroidContext;
import com.brarovia.stubs.PilotPlug;
import com.brarovia.stubs.StartApp;
import com.brarovia.stubs.Tester;
import com.brarovia.stubs.TesterGatt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;

/** The tools page of the GMDSS home, from the app's start with a tester that has AIS transmit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TesterGatt.class, AndroidContext.class})
public class GmdssToolsTest {

    static {
        // Runs once when the class loads, so the property is set before any test builds a spinner.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");   // a selection is reported at layout, as on a phone
    }

    // JUnit creates a new instance for each test method, so ship details set in one test never
    // reach another.
    private final Tester tester = new Tester();

    private static void idle(int ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper while another thread works, until the check holds. */
    private static void waitFor(java.util.function.BooleanSupplier check) throws InterruptedException {
        // Gives at most 1500 rounds of 20 ms looper time and 10 ms real sleep, about 30 s and 15
        // s. Background threads get real time, and their posted results get looper time. If the
        // check still fails, the assert after the loop fails without a message.
        for (int i = 0; i < 1500 && !check.getAsBoolean(); i++) {
            idle(20);
            Thread.sleep(10);
        }
        assertTrue(check.getAsBoolean());
    }

    /** Start-up, the chooser's GMDSS button, the home's tools button, then the tool's row. */
    private GmdssHomeActivity tool(int row) {
        // With false, unbinding a service does not also call onServiceDisconnected, so leaving a
        // screen does not fire a disconnect callback.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        // The model is set before launch, because the launch below is given this tester.
        tester.model.decodeString("BT200-1321B");
        Intent started = StartApp.startedIntent(StartApp.launch(tester));
        ChooseTesterActivity chooser = Robolectric.buildActivity(ChooseTesterActivity.class, started).setup().get();
        idle(500);
        chooser.findViewById(R.id.choose_tester_button_gmdss).performClick();
        // The click only records the intent, so the home activity is built by hand from it.
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        GmdssHomeActivity home = Robolectric.buildActivity(GmdssHomeActivity.class, intent).setup().get();
        idle(500);
        home.findViewById(R.id.home_tools_button).performClick();
        idle(200);
        RecyclerView tools = home.findViewById(R.id.toolRecyclerView);
        // A RecyclerView creates no child rows until it is measured and laid out. The 1000 by 2000
        // box leaves room for the rows, so getChildAt(row) is not null.
        tools.measure(0, 0);
        tools.layout(0, 0, 1000, 2000);
        tools.getChildAt(row).performClick();
        idle(500);
        return home;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    // Items are matched by their toString. If nothing matches, the selection stays as it was. If
    // two items match, the later one wins.
    private static void select(Activity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) spinner.setSelection(i);
        }
        // Lets the selection listener run, since a real spinner reports its selection at layout.
        idle(100);
    }

    /** The rows of a table, cells joined by '|'. */
    private static String rows(ViewGroup table) {
        // Each cell is followed by '|', so a label cell "Message ID: " and a value cell "5" read
        // as "Message ID: |5|", which the assertions search for.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) shown.append(((TextView) row.getChildAt(j)).getText()).append('|');
            shown.append('\n');
        }
        return shown.toString();
    }

    @Test
    public void requestsAMessageAndShowsTheReplyDecoded() {
        // These become the ship's data in the reply that the request for message 5 returns.
        tester.shipMmsi = 316001234;
        tester.shipName = "NORTHERN STAR";
        tester.shipImo = 9074729;
        GmdssHomeActivity home = tool(0);
        select(home, R.id.channel_spinner, "2");
        select(home, R.id.message_request_spinner, home.getString(R.string.message_5));
        // An empty source MMSI must be rejected before anything is sent, which the toast below
        // confirms.
        type(home, R.id.source_mmsi, "");
        home.findViewById(R.id.send_request_button).performClick();
        idle(3000);
        assertEquals("Please check source and destination MMSIs", ShadowToast.getTextOfLatestToast());
        type(home, R.id.source_mmsi, "123456789");
        type(home, R.id.destination_mmsi, "316001234");
        home.findViewById(R.id.send_request_button).performClick();
        idle(3000);
        String shown = rows(home.findViewById(R.id.requested_message_table));
        // "|AIS2|" is the cell for the channel chosen above. The other pairs are the decoded label
        // and value cells of the reply.
        assertTrue(shown, shown.contains("|AIS2|") && shown.contains("Message ID: |5|") && shown.contains("MMSI: |316001234|")
                && shown.contains("IMO Number: |9074729|") && shown.contains("Ship Name: |NORTHERN STAR|"));
    }

    @Test
    public void sendsMessage1() {
        GmdssHomeActivity home = tool(1);
        select(home, R.id.channel_spinner, "2");
        type(home, R.id.nav_status, "5");
        type(home, R.id.course_over_ground, "900");
        type(home, R.id.latitude, "44.6488");
        type(home, R.id.longitude, "-63.5752");
        type(home, R.id.true_heading, "90");
        // Eight digits, one short of an MMSI, so the first send is rejected for length and the
        // nine-digit retry goes through.
        type(home, R.id.source_mmsi, "12345678");
        home.findViewById(R.id.send_message_button).performClick();
        idle(2000);
        assertEquals("Please check source MMSI length", ShadowToast.getTextOfLatestToast());
        type(home, R.id.source_mmsi, "123456789");
        home.findViewById(R.id.send_message_button).performClick();
        idle(2000);
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
        // Leaving the screen stores the typed fields as strings under their preference keys, which
        // is why "900" comes back exactly as typed.
        home.onBackPressed();
        idle(500);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(home);
        assertEquals("5", preferences.getString(home.getString(R.string.pref_key_send_ais_message_navigational_status), ""));
        assertEquals("900", preferences.getString(home.getString(R.string.pref_key_send_ais_message_course_over_ground), ""));
    }

    @Test
    public void sendsThePrefilledPositionWhereDecimalsTakeAComma() {
        // German formatting writes decimals with a comma. The default locale is restored in
        // finally so a failure cannot leak it into later tests.
        Locale shown = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            GmdssHomeActivity home = tool(1);
            type(home, R.id.source_mmsi, "123456789");
            home.findViewById(R.id.send_message_button).performClick();
            idle(2000);
            assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
        } finally {
            Locale.setDefault(shown);
        }
    }

    @Test
    public void showsAndSavesThePilotPlugStream() throws Exception {
        // The plug is closed when the block ends, even when an assert fails.
        try (PilotPlug plug = new PilotPlug()) {
            plug.latitude = 44.6488;
            plug.longitude = -63.5752;
            int port = plug.start();
            Context app = RuntimeEnvironment.getApplication();
            // Written before tool(2) so the screen finds the address and port when it opens.
            // commit writes synchronously, unlike apply.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(app.getString(R.string.pref_key_pilot_plug_ip), "127.0.0.1")
                    .putInt(app.getString(R.string.pref_key_pilot_plug_port), port).commit();
            GmdssHomeActivity home = tool(2);
            RecyclerView output = home.findViewById(R.id.outputRecyclerView);
            // Waits until at least two sentences from the plug have reached the list.
            waitFor(() -> output.getAdapter().getItemCount() >= 2);
            TextView status = home.findViewById(R.id.status);
            assertEquals("IP: 127.0.0.1  Port: " + port + " \nStatus: connected", status.getText().toString());
            // Clicking connect while connected disconnects, and the status line then ends with
            // "not connected".
            home.findViewById(R.id.connect_button).performClick();
            waitFor(() -> status.getText().toString().endsWith("Status: not connected"));
            String shown = output.getAdapter().toString();
            // The adapter's text is the received sentences, each ended by a newline, and it begins
            // with two copies of the plug's sentence.
            assertTrue(shown.startsWith(plug.sentence() + "\n" + plug.sentence() + "\n"));

            // Saving asks for confirmation first, so the dialog's positive button must be pressed
            // before any file is written.
            shadowOf(home).clickMenuItem(R.id.save_output);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Saved data: "));
            String name = ShadowToast.getTextOfLatestToast().substring("Saved data: ".length());
            // The name is 14 digits followed by "-PilotPlugData.txt".
            assertTrue(name, name.matches("\\d{14}-PilotPlugData\\.txt"));
            File saved = new File(Environment.getExternalStorageDirectory(), home.getString(R.string.beacon_ppa_root) + "/" + name);
            // The file's bytes, read as US-ASCII, must equal the text the list showed.
            assertEquals(shown, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.US_ASCII));
        }
    }
}
