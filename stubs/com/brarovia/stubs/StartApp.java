/*
 * launch sets up the grants, the app's services, the battery, foreground state and the paired
 * Tester before it builds SplashActivity. startedIntent then polls for up to 900 rounds of 100 ms
 * of looper time, and start builds the returned activity and dumps its screen.
 */
package com.brarovia.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.brarovia.beacontest.R;
import com.brarovia.beacontest.SplashActivity;
import com.brarovia.radiointerface.BluetoothLeService;
import com.brarovia.radiointerface.RadioService;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Launcher (a stand-in for the phone): starts the app as the phone would, with the tester
 * stand-in paired, and does the host's part only: the adapter on, what a user grants (runtime
 * permissions, all-files access), a battery and the app's process in the foreground. It runs the
 * main looper until start-up ends, prints the texts of that screen and saves target/start.png.
 * Run: mvn -B test -Dtest=StartApp [-Dtester.model=BT200-1321B]
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TesterGatt.class, AndroidContext.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Tester tester = new Tester();
        tester.model.decodeString(System.getProperty("tester.model", "BT200-1301Y"));
        Intent next = startedIntent(launch(tester));
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Start-up ended on " + screen.getClass().getSimpleName() + ":");
        printTexts(screen.getWindow().getDecorView());
        View view = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    /** Starts SplashActivity with the tester paired, the tester's firmware being the app's firmware file. */
    public static SplashActivity launch(Tester tester) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("emulated");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_VOLTAGE, 4000));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        for (Class<? extends Service> type : Arrays.asList(RadioService.class, BluetoothLeService.class)) {
            Service service = Robolectric.setupService(type);         // the system runs the app's services
            // Binding then hands back the binder that onBind(null) returned, with no Intent given,
            // whereas the system passes the binding Intent to onBind.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                    new ComponentName(app, type), service.onBind(null));
        }
        tester.revision = tester.revisionAfterUpdate = firmwareRevision(app);
        tester.pair();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Runs the main looper, answering permission requests as a user who allows, until the splash starts the next screen. */
    public static Intent startedIntent(SplashActivity splash) {
        return startedIntent(splash, () -> false);
    }

    /** The same, ending with null once the process has ended (ended tells). */
    public static Intent startedIntent(SplashActivity splash, BooleanSupplier ended) {
        ShadowActivity.PermissionsRequest answered = null;
        for (int i = 0; i < 900 && !ended.getAsBoolean(); i++) {
            ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            if (request != null && request != answered) {   // the user allows
                answered = request;
                Intent result = new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[request.requestedPermissions.length]);
                shadowOf(splash).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                        Activity.RESULT_OK, result);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {   // not the permission dialog
                shadowOf(Looper.getMainLooper()).idle();
                if (splash.isFinishing()) {                          // the system ends the finished splash
                    Instrumentation system = InstrumentationRegistry.getInstrumentation();
                    system.callActivityOnPause(splash);
                    system.callActivityOnStop(splash);
                    system.callActivityOnDestroy(splash);
                }
                return next;
            }
            try {
                Thread.sleep(2);                                  // the app's background work
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (ended.getAsBoolean()) return null;
        throw new IllegalStateException("Start-up did not end; status: "
                + ((TextView) splash.findViewById(R.id.splash_progress_text)).getText());
    }

    /** The version in the firmware file's first line ("Version: 1.23") x 100, or 0 without one. */
    private static int firmwareRevision(Application app) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                app.getAssets().open(app.getString(R.string.beacon_settings_radio_upgrade))))) {
            return Math.round(Float.parseFloat(in.readLine().replaceAll("[^0-9.]", "")) * 100);
        } catch (Exception e) {
            return 0;
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
