/*
 * Checks the question shown when Back is pressed at the bottom of the app's task. Each test builds
 * a screen from the intent that StartApp's launch leads to, then presses Back through the back
 * helper, answers the dialog and reads isFinishing. back and idle share only the main looper and
 * the latest shown dialog, so each question must be answered before the next Back.
 */
package com.brarovia.beacontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.brarovia.stubs.StartApp;
import com.brarovia.stubs.Tester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Back at the root of the task asks whether to leave the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.brarovia.stubs.TesterGatt.class, com.brarovia.stubs.AndroidContext.class})
public class ExitTest {

    @Test
    public void backOnTheHomeScreenAsksAndOnlyYesLeaves() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start(new Tester())).setup().get();

        // No is answered first because after Yes the home screen is finishing, and a second
        // question could no longer be tested on it.
        assertFalse(back(home, DialogInterface.BUTTON_NEGATIVE));
        assertTrue(back(home, DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void theTesterChoiceAsksWhileTheHomeScreenAboveItGoesBackWithoutAsking() {
        Tester tester = new Tester();
        tester.model.decodeString("BT200-1321B");            // AIS transmit: the choice of testers comes first
        ChooseTesterActivity choose = Robolectric.buildActivity(ChooseTesterActivity.class, start(tester)).setup().get();
        choose.findViewById(R.id.choose_tester_button_beacon).performClick();
        // Home is built from the very intent the beacon button started, so it sits above the
        // choice screen in the same task.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        shadowOf(home).setIsTaskRoot(false);                 // the host's task: home above the choice
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        home.onBackPressed();
        assertTrue(home.isFinishing());
        // The latest dialog is unchanged, which shows that Back on a home screen that is not the
        // task root opens no question.
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(back(choose, DialogInterface.BUTTON_POSITIVE));
    }

    private static Intent start(Tester tester) {
        return StartApp.startedIntent(StartApp.launch(tester));
    }

    /** Presses Back, answers the question and tells whether the screen is leaving. */
    private static boolean back(Activity screen, int answer) {
        screen.onBackPressed();
        idle();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit " + screen.getString(R.string.app_name) + "?", shadowOf(question).getMessage().toString());
        question.getButton(answer).performClick();
        idle();
        // The dialog must be gone after either answer, and isFinishing is read only after the
        // looper has run the click.
        assertFalse(question.isShowing());
        return screen.isFinishing();
    }

    private static void idle() {
        // Runs 500 ms of queued main-looper work, so that posted dialog work is handled before the
        // next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
