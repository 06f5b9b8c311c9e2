/*
 * Checks two parts of device prioritization: the ordered list on PriorityDevicesActivity, which is
 * built from the "sortedList" preference and reordered by drag, and the prioritize switch on
 * MainActivity, which keeps "prioritizeDevice" off unless Bluetooth permission and an enabled
 * adapter allow it. Before each test, setUp grants notification permission and keeps the list that
 * Devices.recordA2dp returns for the enabled adapter. It also bonds three devices whose addresses
 * end in 01, 02 and 03. All tests share one AppPref instance, so a test writes its values before
 * it builds the screen or service that reads them.
 */
package com.privitra.bluetoothmanager;

import static android.bluetooth.BluetoothClass.Device.Major.AUDIO_VIDEO;
import static android.bluetooth.BluetoothClass.Device.Major.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.module.storage.AppPref;
import com.privitra.bluetoothmanager.activities.MainActivity;
import com.privitra.bluetoothmanager.activities.PriorityDevicesActivity;
import com.privitra.bluetoothmanager.services.ForegroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import adapter.PriorityDevicesAdapter;
import adapter.AdapterItemTouchCallback;

/** The prioritize switch and PriorityDevicesActivity's saved, draggable order. */
@RunWith(RobolectricTestRunner.class)
public class PriorityDevicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPref pref = AppPref.getInstance(app);
    /**
     * The move test reads this through Devices.lastBytes to see which device addresses were tried,
     * and in what order.
     */
    private List<String> a2dpCalls;

    @Before
    public void setUp() {
        // This is granted before any screen or service is built in a test.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        a2dpCalls = Devices.recordA2dp(Devices.enabledAdapter());
        // The Phone has the PHONE major class and the other two have AUDIO_VIDEO. The saved order
        // in the first test names only 03 and 01 of these devices.
        Devices.bond(Devices.device("AA:BB:CC:DD:EE:01", "Buds", AUDIO_VIDEO, BluetoothDevice.BOND_BONDED),
                Devices.device("AA:BB:CC:DD:EE:02", "Phone", PHONE, BluetoothDevice.BOND_BONDED),
                Devices.device("AA:BB:CC:DD:EE:03", "Speaker", AUDIO_VIDEO, BluetoothDevice.BOND_BONDED));
    }

    /**
     * Reads the name from the row bound at the given position. The row must already be laid out:
     * otherwise findViewHolderForAdapterPosition returns null and this throws.
     */
    private static String nameAt(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tvDeviceName)).getText().toString();
    }

    @Test
    public void savedOrderComesFirstAndADroppedMoveIsSavedAndRestartsAutoConnect() {
        // The saved order holds 03, then an address no bonded device has, then 01. The expected
        // list Speaker, Buds, Phone shows two things: the unknown address is dropped, and the
        // bonded device missing from the order (Phone) comes after the saved ones.
        pref.setValue("sortedList", "[\"AA:BB:CC:DD:EE:03\",\"00:00:00:00:00:09\",\"AA:BB:CC:DD:EE:01\"]");
        pref.setValue("prioritizeDevice", true);
        pref.setValue("autoConnect", true);
        // The service is created with autoConnect and prioritizeDevice already on. This produces
        // the first recorded attempt, to 03, the head of the saved order.
        Robolectric.buildService(ForegroundService.class).create();
        PriorityDevicesActivity screen = Robolectric.buildActivity(PriorityDevicesActivity.class).setup().get();
        // Lets posted work finish before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.rvStatediDevices);
        assertEquals(List.of("Speaker", "Buds", "Phone"), List.of(nameAt(list, 0), nameAt(list, 1), nameAt(list, 2)));

        // The callback wraps the adapter the list already uses, so onMove changes the same data
        // the screen shows.
        AdapterItemTouchCallback callback = new AdapterItemTouchCallback((PriorityDevicesAdapter) list.getAdapter());
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(0);
        // Dragging row 0 (Speaker) onto row 1 swaps the two rows. clearView is the drop, and the
        // saved order must be 01, 03, 02, with Phone's address now written out.
        callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(1));
        callback.clearView(list, dragged);

        assertEquals("[\"AA:BB:CC:DD:EE:01\",\"AA:BB:CC:DD:EE:03\",\"AA:BB:CC:DD:EE:02\"]", pref.getValue("sortedList", ""));
        assertEquals(List.of("03", "01"), Devices.lastBytes(a2dpCalls)); // the service's first try, then the restart in the new order
    }

    /** A finger's tap on the view itself, as the user touches the switch inside its card. */
    private static void tap(View view) {
        // Sends down and up at the view's center, 50 ms apart, through dispatchTouchEvent instead
        // of performClick. This way the switch's own touch handling decides whether it toggles.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the touch handlers posted before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void prioritizeSwitchStoresTheChoiceAndStaysOffWithoutPermissionOrBluetooth() {
        // Clears the active network before MainActivity is built, so the screen starts as it would
        // on a device that is offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Switch prioritize = main.findViewById(R.id.swPrioritizeDevice);

        // Permission is granted and Bluetooth is on from setUp, so the first tap stores true and
        // the second stores false.
        tap(prioritize);
        assertTrue(prioritize.isChecked());
        assertTrue(pref.getValue("prioritizeDevice", false));
        tap(prioritize);
        assertFalse(pref.getValue("prioritizeDevice", true));

        // With BLUETOOTH_CONNECT denied, a tap leaves the switch off, stores false and requests
        // that permission.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        tap(prioritize);
        assertFalse(prioritize.isChecked());
        assertFalse(pref.getValue("prioritizeDevice", true));
        assertTrue(List.of(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.BLUETOOTH_CONNECT));

        // The permission is back but the adapter is off. The tap is refused again, and a toast
        // asks the user to turn Bluetooth on.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        tap(prioritize);
        assertFalse(prioritize.isChecked());
        assertFalse(pref.getValue("prioritizeDevice", true));
        assertEquals(app.getString(R.string.bluetooth_turn_on_msg), ShadowToast.getTextOfLatestToast());
    }
}
