/*
 * Tests PairedDevicesActivity against a Robolectric adapter with two bonded devices: a
 * COMPUTER-class laptop and an AUDIO_VIDEO-class headset. AsyncTask work runs inline, and the main
 * looper is idled for a second after launch, so the list is filled before any row is read. The
 * laptop's label reads Unpair and the headset's reads Connect; a tap unpairs or connects over
 * A2DP, and Devices.recordA2dp logs the A2DP service calls. The last test checks that denied
 * Bluetooth permissions lead to the permission dialog and an empty list.
 */
package com.privitra.bluetoothmanager;

import static android.bluetooth.BluetoothClass.Device.Major.AUDIO_VIDEO;
import static android.bluetooth.BluetoothClass.Device.Major.COMPUTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.module.storage.AppPref;
import com.privitra.bluetoothmanager.activities.PairedDevicesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** PairedDevicesActivity lists bonded devices; the label unpairs or connects A2DP. */
@RunWith(RobolectricTestRunner.class)
public class PairedDevicesTest {
    private BluetoothAdapter adapter;
    private BluetoothDevice laptop;
    private BluetoothDevice headset;

    @Before
    public void setUp() {
        // Runs every AsyncTask synchronously on the calling thread, so background loading finishes
        // within the launch and the idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        adapter = Devices.enabledAdapter();
        laptop = Devices.device("AA:BB:CC:DD:EE:01", "Laptop", COMPUTER, BluetoothDevice.BOND_BONDED);
        headset = Devices.device("AA:BB:CC:DD:EE:02", "Headset", AUDIO_VIDEO, BluetoothDevice.BOND_BONDED);
        shadowOf(laptop).setCreatedBond(true);
        shadowOf(headset).setCreatedBond(true);
        // A HashSet gives no order, so rows are found by name through label rather than by
        // position.
        shadowOf(adapter).setBondedDevices(new HashSet<>(List.of(laptop, headset)));
    }

    private static RecyclerView launchList() {
        RecyclerView list = Robolectric.buildActivity(PairedDevicesActivity.class).setup().get().findViewById(R.id.rvBluetoothDevices);
        // Idling for one second also runs work the activity posted with a delay of up to that
        // long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list;
    }

    /** The Pair/Unpair/Connect label of the row named name. */
    private static TextView label(RecyclerView list, String name) {
        // Each row is laid out in turn. If no row carries the name, an AssertionError is thrown.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Devices.row(list, i);
            if (Devices.text(row, R.id.tvDeviceName).equals(name)) {
                return row.findViewById(R.id.tvBluetoothPairUnpair);
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void listsBondedDevicesAndTheLabelUnpairs() {
        RecyclerView list = launchList();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Connect", label(list, "Headset").getText().toString());
        TextView laptopLabel = label(list, "Laptop");
        assertEquals("Unpair", laptopLabel.getText().toString());

        // Tapping Unpair drops the bond and removes the row, which leaves Headset at position 0.
        laptopLabel.performClick();
        assertEquals(BluetoothDevice.BOND_NONE, laptop.getBondState());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Headset", Devices.text(Devices.row(list, 0), R.id.tvDeviceName));
    }

    @Test
    public void audioDeviceConnectsThroughA2dpUnlessItIsTheStoredDevice() {
        // Installed before launch, so the activity obtains the recording A2DP proxy.
        List<String> a2dp = Devices.recordA2dp(adapter);
        RecyclerView list = launchList();
        label(list, "Headset").performClick();
        // Connecting an audio device makes one A2DP call with the headset's address and then
        // finishes the activity.
        assertEquals(Collections.singletonList("connect AA:BB:CC:DD:EE:02"), a2dp);
        assertTrue(((PairedDevicesActivity) list.getContext()).isFinishing());

        // With the headset stored as deviceAddress, its label unpairs instead: the bond is
        // dropped, the row is removed, and no further A2DP call is logged.
        AppPref.getInstance(RuntimeEnvironment.getApplication()).setValue("deviceAddress", headset.getAddress());
        list = launchList();
        label(list, "Headset").performClick();
        assertEquals(BluetoothDevice.BOND_NONE, headset.getBondState());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, a2dp.size());
    }

    @Test
    public void deniedPermissionShowsThePermissionDialog() {
        // With the connect and scan permissions denied, launching the activity requests them with
        // code 1234.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        PairedDevicesActivity activity = Robolectric.buildActivity(PairedDevicesActivity.class).setup().get();
        assertEquals(1234, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Delivering the denial makes the activity show the nearby-permission dialog and leave the
        // list empty.
        activity.onRequestPermissionsResult(1234, new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.near_by_permission),
                ((TextView) dialog.findViewById(R.id.tvPermissionTitle)).getText().toString());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rvBluetoothDevices)).getAdapter().getItemCount());
    }
}
