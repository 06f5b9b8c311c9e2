/*
 * Drives ScannedDevicesActivity with broadcasts sent through the application and inspects its
 * RecyclerView rows and dialogs. The category flags in AppPref decide which discovered devices get
 * a row. The filter dialog rewrites those flags, clears the list and restarts discovery. The last
 * test takes one device through pairing and unpairing and checks that the row label, the toast and
 * the pairing dialog follow each ACTION_BOND_STATE_CHANGED. setUp makes two unbonded devices on an
 * enabled adapter: an AUDIO_VIDEO headset and a PHONE.
 */
package com.privitra.bluetoothmanager;

import static android.bluetooth.BluetoothClass.Device.Major.AUDIO_VIDEO;
import static android.bluetooth.BluetoothClass.Device.Major.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.module.storage.AppPref;
import com.privitra.bluetoothmanager.activities.ScannedDevicesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** ScannedDevicesActivity lists discovered devices by category and pairs or unpairs them. */
@RunWith(RobolectricTestRunner.class)
public class ScanDevicesTest {
    /**
     * Preference keys for each category the filter dialog offers. The first test turns on only
     * media.
     */
    private static final String[] CATEGORIES = {"media", "call", "health", "computer", "unknown", "wearable", "inputDevice"};
    private final AppPref pref = AppPref.getInstance(RuntimeEnvironment.getApplication());
    private BluetoothAdapter adapter;
    private BluetoothDevice headset;
    private BluetoothDevice phone;

    @Before
    public void setUp() {
        adapter = Devices.enabledAdapter();
        headset = Devices.device("AA:BB:CC:DD:EE:01", "Headset", AUDIO_VIDEO, BluetoothDevice.BOND_NONE);
        phone = Devices.device("AA:BB:CC:DD:EE:03", "Phone", PHONE, BluetoothDevice.BOND_NONE);
    }

    /**
     * Broadcasts the action, adding the device as EXTRA_DEVICE when one is given. Discovery start
     * and finish carry no device, which is why null is passed for them. It then idles the main
     * looper so the activity's receiver has run before the test checks anything.
     */
    private static void send(String action, BluetoothDevice device) {
        Intent intent = new Intent(action);
        if (device != null) {
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(ScannedDevicesActivity activity) {
        return activity.findViewById(R.id.rvBluetoothDevices);
    }

    @Test
    public void discoveryListsNamedDevicesOfTheSavedCategoriesOnce() {
        for (String category : CATEGORIES) {
            // Only media is on, so the AUDIO_VIDEO headset can be listed and the PHONE cannot.
            pref.setValue(category, category.equals("media"));
        }
        ScannedDevicesActivity activity = Robolectric.buildActivity(ScannedDevicesActivity.class).setup().get();
        // Building the activity starts discovery on its own.
        assertTrue(adapter.isDiscovering());

        // ACTION_DISCOVERY_STARTED brings up the searching dialog. Its cancel control is how the
        // test knows the latest dialog is that one.
        send(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null);
        Dialog finding = ShadowDialog.getLatestDialog();
        assertNotNull(finding.findViewById(R.id.rlCancelSearch));
        assertTrue(finding.isShowing());
        // The headset is found twice, a device with a null name once and the phone once, yet the
        // assertions below expect exactly one row. The repeat must not be added again, the
        // nameless device is left out, and the phone's category is off.
        send(BluetoothDevice.ACTION_FOUND, headset);
        send(BluetoothDevice.ACTION_FOUND, headset);
        send(BluetoothDevice.ACTION_FOUND, Devices.device("AA:BB:CC:DD:EE:02", null, AUDIO_VIDEO, BluetoothDevice.BOND_NONE));
        send(BluetoothDevice.ACTION_FOUND, phone);
        // The finish broadcast must dismiss the searching dialog.
        send(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
        assertFalse(finding.isShowing());

        assertEquals(1, list(activity).getAdapter().getItemCount());
        View row = Devices.row(list(activity), 0);
        assertEquals("Headset", Devices.text(row, R.id.tvDeviceName));
        // An unbonded device offers Pair.
        assertEquals("Pair", Devices.text(row, R.id.tvBluetoothPairUnpair));
    }

    @Test
    public void filterDialogSavesTheCategoriesAndRescansAndNoneChosenSavesAll() {
        // No categories are set beforehand, yet the headset is listed, so media counts as chosen
        // when nothing is stored.
        ScannedDevicesActivity activity = Robolectric.buildActivity(ScannedDevicesActivity.class).setup().get();
        send(BluetoothDevice.ACTION_FOUND, headset);
        assertEquals(1, list(activity).getAdapter().getItemCount());
        // Discovery is cancelled so that the isDiscovering check after saving proves the filter
        // restarted it.
        adapter.cancelDiscovery();

        activity.findViewById(R.id.ivAppCenter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // Tapping media turns that category off, and tvDelete confirms the dialog. Saving also
        // stores call as on, closes the dialog, empties the list and rescans.
        filter.findViewById(R.id.llMedia).performClick();
        filter.findViewById(R.id.tvDelete).performClick();
        assertFalse(filter.isShowing());
        assertFalse(pref.getValue("media", true));
        assertTrue(pref.getValue("call", false));
        assertTrue(adapter.isDiscovering());
        assertEquals(0, list(activity).getAdapter().getItemCount());
        // After the rescan the headset is filtered out, so only the phone is listed.
        send(BluetoothDevice.ACTION_FOUND, headset);
        send(BluetoothDevice.ACTION_FOUND, phone);
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("Phone", Devices.text(Devices.row(list(activity), 0), R.id.tvDeviceName));

        activity.findViewById(R.id.ivAppCenter).performClick();
        filter = ShadowDialog.getLatestDialog();
        // Turning off every remaining category leaves none chosen. Saving in that state stores all
        // seven as on, not an empty filter.
        for (int id : new int[]{R.id.llCall, R.id.llHealth, R.id.llComputer, R.id.llUnknown, R.id.llWearable, R.id.llInputDevice}) {
            filter.findViewById(id).performClick();
        }
        filter.findViewById(R.id.tvDelete).performClick();
        for (String category : CATEGORIES) {
            assertTrue(category, pref.getValue(category, false));
        }
    }

    @Test
    public void tapPairsAndUnpairsAndBondChangesUpdateTheRowToastAndDialog() {
        ScannedDevicesActivity activity = Robolectric.buildActivity(ScannedDevicesActivity.class).setup().get();
        // Makes the shadow's createBond report success when the Pair tap calls it.
        shadowOf(phone).setCreatedBond(true);
        send(BluetoothDevice.ACTION_FOUND, phone);
        // The clock moves a second before each tap so that delayed work from the previous step has
        // run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Devices.row(list(activity), 0).findViewById(R.id.tvBluetoothPairUnpair).performClick();
        assertEquals(BluetoothDevice.BOND_BONDED, phone.getBondState());
        // The bond states are set by hand and broadcast in order: BONDING must show the pairing
        // dialog, and BONDED must hide it, toast "Phone Paired" and relabel the row Unpair.
        shadowOf(phone).setBondState(BluetoothDevice.BOND_BONDING);
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, phone);
        Dialog pairing = ShadowDialog.getLatestDialog();
        assertNotNull(pairing.findViewById(R.id.lottieAnimationPairing));
        assertTrue(pairing.isShowing());
        shadowOf(phone).setBondState(BluetoothDevice.BOND_BONDED);
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, phone);
        assertFalse(pairing.isShowing());
        assertEquals("Phone Paired", ShadowToast.getTextOfLatestToast());
        View row = Devices.row(list(activity), 0);
        assertEquals("Unpair", Devices.text(row, R.id.tvBluetoothPairUnpair));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The Unpair tap removes the bond, and broadcasting BOND_NONE must bring the "Not Paired"
        // toast and the Pair label back.
        row.findViewById(R.id.tvBluetoothPairUnpair).performClick();
        assertEquals(BluetoothDevice.BOND_NONE, phone.getBondState());
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, phone);
        assertEquals("Phone Not Paired", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount()); // one per bond change, after two taps
        assertEquals("Pair", Devices.text(Devices.row(list(activity), 0), R.id.tvBluetoothPairUnpair));
    }
}
