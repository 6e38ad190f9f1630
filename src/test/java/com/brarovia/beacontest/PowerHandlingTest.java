/*
 * Robolectric tests that drive the app against a simulated tester over a shadowed Bluetooth GATT
 * link. Each test starts on the home screen. Setup clears the service's static binding, lets
 * alarms fire by themselves and goes through the splash screen. Teardown stops the home activity,
 * leaving the process in the background. All waiting goes through the main looper's clock in idle,
 * so minutes of screen-off time pass at once. One test checks the power-down answer, sleep and
 * wake around screen off and on, and that a beacon test can still start afterwards; the other
 * checks that a dropped link is opened again.
 */
package com.brarovia.beacontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;


import com.brarovia.FileList.FileViewActivity;
import com.brarovia.radiointerface.RadioService;
import com.brarovia.stubs.StartApp;
import com.brarovia.stubs.Tester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** The tester's power-down status, and its sleep while the screen is off. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.brarovia.stubs.TesterGatt.class, com.brarovia.stubs.AndroidContext.class})
public class PowerHandlingTest {
    // The Robolectric application, used both to send system broadcasts and to read back the
    // intents the app broadcast.
    private final Application app = RuntimeEnvironment.getApplication();
    // JUnit builds a new instance for each test, so each test gets its own tester with its own
    // asleep flag.
    private final Tester tester = new Tester();
    private ActivityController<HomeActivity> home;

    @Before
    public void startOnTheHomeScreen() throws Exception {
        // The field is static, which is why set(null, null) works; without clearing it, a service
        // bound by an earlier test in the same JVM would carry over.
        Field bound = RadioService.class.getDeclaredField("mBluetoothLeService");   // a new process: nothing bound yet
        bound.setAccessible(true);
        bound.set(null, null);
        // With auto-schedule on, alarms set through AlarmManager fire once the looper clock passes
        // their time, which the nine- and ten-minute waits below depend on.
        ShadowAlarmManager.setAutoSchedule(true);                                  // the system fires the app's alarms
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class); // the manifest's provider, which Robolectric leaves to the test
        SplashActivity splash = StartApp.launch(tester);
        // The intent the splash screen would start is replayed into HomeActivity, and setup()
        // takes it through create, start and resume.
        home = Robolectric.buildActivity(HomeActivity.class, StartApp.startedIntent(splash)).setup();
        idle(Duration.ofSeconds(1));
    }

    @After
    public void leaveTheProcessInTheBackground() {                              // as later tests expect it
        home.pause().stop();
        // The second of idle lets callbacks posted by pause and stop run before the next test
        // begins.
        idle(Duration.ofSeconds(1));
    }

    @Test
    public void thePowerDownStatusIsAnsweredAndTheTesterSleepsWhileTheScreenIsOff() throws InterruptedException {
        // Broadcasts sent before this point are counted so that skip(before) leaves only those
        // caused by powerSaving.
        int before = shadowOf(app).getBroadcastIntents().size();
        tester.powerSaving();
        idle(Duration.ofSeconds(1));
        List<String> actions = shadowOf(app).getBroadcastIntents().stream().skip(before).map(Intent::getAction)
                .collect(Collectors.toList());
        assertTrue(actions.contains("com.brarovia.RadioInterface.ACTION_RADIO_PRESENT"));    // its answer to cmd 1
        // The status is answered, not passed on as a power-down broadcast.
        assertFalse(actions.contains(RadioService.ACTION_STATUS_POWER_DOWN));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));                 // the screen goes off: the app stops
        home.pause().stop();
        // Nine minutes after the stop the tester is still awake, and 61 seconds later it sleeps,
        // so the sleep deadline falls between 9:00 and 10:01.
        idle(Duration.ofMinutes(9));
        assertFalse(tester.asleep);
        idle(Duration.ofSeconds(61));
        assertTrue(tester.asleep);
        AlertDialog reconnecting = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reconnecting.isShowing());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Bringing the stopped activity back to the front wakes the tester and dismisses the
        // reconnecting dialog within two seconds.
        home.restart().resume();
        idle(Duration.ofSeconds(2));
        assertFalse(tester.asleep);
        assertFalse(reconnecting.isShowing());

        ShadowChoreographer.setPaused(true);            // frames follow the clock: the timelines scroll without end
        home.get().findViewById(R.id.gmdss_add_new_test_button).performClick();    // "Beacon Test" through the new link
        ActivityController<ProgressActivity> progress = Robolectric.buildActivity(ProgressActivity.class,
                MeasureTest.started(home.get())).setup();
        // The progress screen runs its measurement and then starts FileViewActivity, checked here
        // by the component's class name.
        assertEquals(FileViewActivity.class.getName(), MeasureTest.started(progress.get()).getComponent().getClassName());
        progress.pause().stop().destroy();                                          // the phone ends the finished screen
    }

    @Test
    public void aTesterThatGoesOutOfReachAndComesBackIsConnectedAgain() {
        ShadowBluetoothDevice device = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(tester.address));
        // The GATT count is kept so that a reconnection shows up as exactly one more link.
        int links = device.getBluetoothGatts().size();
        device.simulateGattConnectionChange(8, BluetoothProfile.STATE_DISCONNECTED);   // the link times out: out of reach
        idle(Duration.ofSeconds(2));
        assertEquals(links + 1, device.getBluetoothGatts().size());                   // a new link to the tester
        AlertDialog reconnecting = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Re-establishing the connection to the tester", shadowOf(reconnecting).getMessage().toString());
        // The dialog was created with its message, but it is no longer showing once the new link
        // is up.
        assertFalse(reconnecting.isShowing());
    }

    private static void idle(Duration time) {
        // idleFor advances the main looper's clock and runs everything due by then, including
        // alarms because of auto-schedule.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
