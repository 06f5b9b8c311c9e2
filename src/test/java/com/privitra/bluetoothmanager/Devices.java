/*
 * Builds the Robolectric Bluetooth fixtures that the device tests share: an enabled default
 * adapter with the needed permissions granted, remote devices with a name, major class and bond
 * state, and a bonded set in the caller's order. recordA2dp installs an A2DP profile proxy whose
 * binder service is a java.lang.reflect.Proxy that logs each call, so tests can assert on connect
 * and disconnect attempts, and lastBytes trims that log to the last two characters of each entry.
 * row and text lay out a RecyclerView at a fixed size and read a row's text.
 */
package com.privitra.bluetoothmanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.IBluetoothA2dp;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/** Robolectric's Bluetooth adapter, devices, A2DP proxy and list rows, shared by the device tests. */
final class Devices {

    /** Grants the Bluetooth and location permissions and returns the adapter, switched on. */
    static BluetoothAdapter enabledAdapter() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /**
     * Returns the adapter's remote device for address with its shadow configured. The
     * BluetoothClass comes from its int constructor, called by reflection, so majorClass becomes
     * the whole raw class value.
     */
    static BluetoothDevice device(String address, String name, int majorClass, int bondState) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, majorClass)));
        shadowOf(device).setBondState(bondState);
        return device;
    }

    /** Bonds the devices to the adapter, in the order given. */
    static void bond(BluetoothDevice... devices) {
        // A LinkedHashSet keeps the argument order, so the bonded devices come back in that order,
        // and a device passed twice is kept once.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new LinkedHashSet<>(Arrays.asList(devices)));
    }

    /** The last address byte of each recorded A2DP call, in order. */
    static List<String> lastBytes(List<String> calls) {
        List<String> bytes = new ArrayList<>();
        for (String call : calls) {
            // Takes the last two characters, so "connect AA:BB:CC:DD:EE:02" gives "02". An entry
            // shorter than two characters would throw StringIndexOutOfBoundsException.
            bytes.add(call.substring(call.length() - 2));
        }
        return bytes;
    }

    /** Lays the list out and returns the row at position. */
    static View row(RecyclerView list, int position) {
        // Runs pending main-looper work first, so the adapter's data is in place before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at an exact 1080x1920 size; without this step findViewHolderForAdapterPosition finds
        // nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // A position that is not laid out within the 1920-pixel height gives null here, and
        // reading itemView then throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Throws ClassCastException if id is not a TextView, and NullPointerException if the row has
     * no view with that id.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Serves A2DP through a real proxy whose service records "connect ADDRESS" and "disconnect ADDRESS". */
    static List<String> recordA2dp(BluetoothAdapter adapter) {
        List<String> calls = new ArrayList<>();
        // BluetoothA2dp is built through its (Context, BluetoothAdapter) constructor by
        // reflection, so its real methods run in the test.
        BluetoothA2dp a2dp = ReflectionHelpers.callConstructor(BluetoothA2dp.class,
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
                ClassParameter.from(BluetoothAdapter.class, adapter));
        // Every IBluetoothA2dp call is logged as the method name plus the address of its first
        // argument, and each call answers true. A method whose first argument is not a
        // BluetoothDevice would throw ClassCastException.
        IBluetoothA2dp service = (IBluetoothA2dp) Proxy.newProxyInstance(IBluetoothA2dp.class.getClassLoader(),
                new Class<?>[]{IBluetoothA2dp.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + " " + ((BluetoothDevice) args[0]).getAddress());
                    return true;
                });
        // Setting the private mService field makes the real BluetoothA2dp methods reach the
        // recording proxy, and setProfileProxy hands this a2dp to any code that asks the adapter
        // for the A2DP profile.
        ReflectionHelpers.setField(a2dp, "mService", service);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        // The returned list stays live and keeps filling as the app calls the service after this
        // method returns.
        return calls;
    }
}
