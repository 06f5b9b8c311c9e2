package com.privitra.bluetoothmanager;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Bonded devices on the shadow adapter, in the order given, and the A2DP connects auto-connect makes. */
final class BondedDevices {
    static final int AUDIO = 0x0404, PHONE = 0x020C;

    static BluetoothDevice device(String address, String name, int deviceClass) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setBluetoothClass(
                ReflectionHelpers.callConstructor(BluetoothClass.class, ClassParameter.from(int.class, deviceClass)));
        return device;
    }

    static void bond(BluetoothDevice... devices) {
        Set<BluetoothDevice> set = new LinkedHashSet<>();
        for (BluetoothDevice device : devices) set.add(device);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(set);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
    }

    /** The devices handed to BluetoothA2dp.connect so far, by their last address byte (its log masks the rest). */
    static List<String> tried() {
        List<String> tried = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BluetoothA2dp")) {
            if (item.msg.startsWith("connect(")) tried.add(item.msg.substring(item.msg.length() - 3, item.msg.length() - 1));
        }
        return tried;
    }
}
