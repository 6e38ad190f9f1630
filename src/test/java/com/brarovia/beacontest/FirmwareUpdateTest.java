/*
 * Checks the firmware update offer. Each test lowers the Tester's revision after launch so the app
 * sees older firmware, answers the update dialog through answerUpdateDialog, and then reads the
 * revision and the rows in tester.flashed. The tester field is shared by every step of a test.
 * answerUpdateDialog must be armed before the app shows its dialog, because it acts from an idle
 * handler rather than by waiting.
 */
package com.brarovia.beacontest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarovia.stubs.AndroidContext;
import com.brarovia.stubs.PhoneLooper;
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

import java.time.Duration;
import java.util.Arrays;

/** The firmware update offered at start-up, and on demand in the update screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TesterGatt.class, AndroidContext.class})
public class FirmwareUpdateTest {
    private final Tester tester = new Tester();

    @Test
    public void startUpOffersTheUpdateAndProgramsTheFirmwareFile() {
        SplashActivity splash = StartApp.launch(tester);
        // The revision read right after launch is kept as the one the update is expected to
        // restore.
        int fileRevision = tester.revision;
        tester.revision = 90;                                   // the tester runs older firmware
        answerUpdateDialog(DialogInterface.BUTTON_POSITIVE);

        assertEquals(HomeActivity.class.getName(), StartApp.startedIntent(splash).getComponent().getClassName());

        assertEquals(fileRevision, tester.revision);
        assertFlashedTheFile();
    }

    @Test
    public void refusingTheUpdateEndsTheApp() {
        SplashActivity splash = StartApp.launch(tester);
        tester.revision = 90;
        int[] exitStatus = {-1};
        // A System.exit call from the app reaches checkExit, which records the status and throws,
        // so the JVM running the test keeps going.
        System.setSecurityManager(new SecurityManager() {       // the system ends the process
            @Override public void checkExit(int status) {
                exitStatus[0] = status;
                tester.silent = true;                           // nothing of the app is left to talk to it
                throw new SecurityException("exit");
            }
            // An empty checkPermission allows every other check, so only exit is intercepted.
            @Override public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            answerUpdateDialog(DialogInterface.BUTTON_NEGATIVE);
            // With this stop condition, no started screen is expected before the exit status is
            // set.
            assertNull(StartApp.startedIntent(splash, () -> exitStatus[0] >= 0));
        } finally {
            // The security manager is removed even when an assertion fails, so it does not stay
            // installed for later tests.
            System.setSecurityManager(null);
        }
        assertEquals(0, exitStatus[0]);
        // Status 0, the unchanged revision of 90 and no flashed rows together show that refusing
        // ended the app before any programming.
        assertEquals(90, tester.revision);
        assertTrue(tester.flashed.isEmpty());
    }

    @Test
    public void theUpdateScreenProgramsTheTesterOnDemand() {
        StartApp.startedIntent(StartApp.launch(tester));
        tester.revision = 90;
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class)).setup().get();   // code 220's screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        answerUpdateDialog(DialogInterface.BUTTON_POSITIVE);
        screen.findViewById(R.id.update_radio_button).performClick();
        // Gives five seconds of looper time for the programming to run to the finished status and
        // 100 percent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(screen.getString(R.string.update_status_finished),
                ((TextView) screen.findViewById(R.id.update_progress_text)).getText().toString());
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.update_progress_bar)).getProgress());
        assertFlashedTheFile();
    }

    /** The rows the tester took: the program's row at 0x200 holds its bytes, each row 0x100 bytes and checked. */
    private void assertFlashedTheFile() {
        // The row whose bytes 1 to 3 are 00 02 00 is the one at address 0x200. If no such row
        // exists, AssertionError is thrown.
        byte[] program = tester.flashed.stream().filter(row -> row[1] == 0 && row[2] == 2 && row[3] == 0)
                .findFirst().orElseThrow(AssertionError::new);
        // 0x100 + 7 = 263 bytes: the 256 data bytes plus seven more. Bytes 6 to 9 are compared
        // with the expected start.
        assertEquals(0x100 + 7, program.length);
        assertArrayEquals(new byte[] {0x40, 0x23, 0x21, 0x00}, Arrays.copyOfRange(program, 6, 10));
    }

    /** The user answers the update dialog as it shows (the app then waits in a nested loop). */
    private static void answerUpdateDialog(int button) {
        PhoneLooper.endNestedLoop();
        // The idle handler runs each time the main queue empties. Returning true keeps it
        // registered until a dialog is showing; returning false drops it after one click.
        Looper.getMainLooper().getQueue().addIdleHandler(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog == null || !dialog.isShowing()) return true;
            try {
                dialog.getButton(button).performClick();
            } catch (SecurityException exit) {                  // the process ends: so does the app's nested loop
                new Handler(Looper.getMainLooper()).post(() -> {
                    throw exit;
                });
            }
            return false;
        });
    }
}
