/*
 * Covers how start-up finds the tester and how DeviceListActivity offers one. Two tests run
 * StartApp's launch with Tester objects, then check which screen comes next and what lands in the
 * device settings file. The third test drives the list screen directly with Robolectric's
 * Bluetooth adapter, binding BluetoothSerialService by hand and feeding it discovery broadcasts.
 * deviceFile is the one path both start-up tests share, so writing it before launch decides
 * whether start-up scans or uses the saved address.
 */
package com.brarovia.beacontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelUuid;
import android.view.View;
import android.widget.ListView;

import com.brarovia.radiointerface.BluetoothSerialService;
import com.brarovia.stubs.StartApp;
import com.brarovia.stubs.Tester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Finding the tester, by a scan, by the saved address, or picked from the list of testers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.brarovia.stubs.TesterGatt.class, com.brarovia.stubs.AndroidContext.class})
public class FindTesterTest {
    // The Robolectric application: its shadow grants permissions and binds services, and it sends
    // the discovery broadcasts.
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withNoAddressSavedAScanFindsTheTesterAndStartUpSavesItsAddress() throws Exception {
        Tester tester = new Tester();
        tester.paired = false;                               // in range, advertising
        tester.serial = 4321;

        assertEquals(HomeActivity.class.getName(), StartApp.startedIntent(StartApp.launch(tester)).getComponent().getClassName());

        assertEquals("BT200-4321", tester.name);             // the app read its serial and renamed it
        // The saved file must hold a line address= followed by the tester's address, the same form
        // the next test writes by hand.
        assertTrue(Files.readAllLines(deviceFile().toPath()).contains("address=" + tester.address));
    }

    @Test
    public void theNextStartConnectsToTheSavedTesterThoughAnotherOneIsPaired() throws Exception {
        Tester saved = new Tester();
        saved.paired = false;
        Tester other = new Tester();                         // with AIS transmit it would lead to the choice of testers
        other.address = "00:1E:C0:65:43:21";
        other.model.decodeString("BT200-1321B");
        deviceFile().getParentFile().mkdirs();
        // Lines end in CRLF: address= the saved tester, then serial=1234. The parent folder is
        // created first so that the write has somewhere to go.
        Files.write(deviceFile().toPath(), ("address=" + saved.address + "\r\nserial=1234\r\n").getBytes());

        SplashActivity splash = StartApp.launch(saved);
        // The other tester takes the revision that saved holds after launch, and it is paired only
        // once the splash screen is already running.
        other.revision = saved.revision;
        other.pair();

        // Reaching Home, not the choice of testers, means the saved address won over the paired
        // AIS-transmit tester.
        assertEquals(HomeActivity.class.getName(), StartApp.startedIntent(splash).getComponent().getClassName());
    }

    @Test
    public void theListOfTestersShowsThePairedAndTheFoundOnesAndReturnsThePickedAddress() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Tester tester = new Tester();
        tester.pair();
        BluetoothDevice paired = adapter.getRemoteDevice(tester.address);
        shadowOf(paired).setUuids(new ParcelUuid[]{new ParcelUuid(BluetoothSerialService.SERIAL_UUID)});  // its serial port
        BluetoothDevice found = adapter.getRemoteDevice("00:1E:C0:65:43:21");
        shadowOf(found).setName("BT200-4321");
        BluetoothSerialService service = Robolectric.setupService(BluetoothSerialService.class);   // run by the system
        // The service is created outside the activity and its binder is returned for any bind to
        // this intent, so DeviceListActivity's bindService reaches it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BluetoothSerialService.class),
                new ComponentName(app, BluetoothSerialService.class), service.onBind(null));
        Activity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        idle();

        View scan = list.findViewById(R.id.devicelist_scan_button);
        scan.performClick();
        assertTrue(adapter.isDiscovering());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        // The paired tester is also reported as found; the count of two below shows it is listed
        // only once.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, paired));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle();

        ListView testers = list.findViewById(R.id.devicelist_list);
        // Row 0 is the paired tester, written with no space before the address; row 1 is the found
        // one, written with a space.
        assertEquals(2, testers.getCount());
        assertEquals("BT200-1234(00:1E:C0:12:34:56)", testers.getItemAtPosition(0));
        assertEquals("BT200-4321 (00:1E:C0:65:43:21)", testers.getItemAtPosition(1));
        // The scan button is expected to be visible again once discovery has finished.
        assertEquals(View.VISIBLE, scan.getVisibility());
        shadowOf(testers).performItemClick(1);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Picking row 1 ends the list with RESULT_OK, and the caller gets the found device's
        // address under EXTRA_DEVICE_ADDRESS.
        assertEquals(found.getAddress(), shadowOf(list).getResultIntent().getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
    }

    private File deviceFile() {
        // The path is external storage, then the settings root folder, then the device file name;
        // both names come from string resources.
        return new File(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.beacon_settings_root)),
                app.getString(R.string.beacon_settings_device));
    }

    private static void idle() {
        // Runs 500 ms of queued main-looper work so that bind callbacks and broadcasts are
        // handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
