/*
 * Connects or disconnects one remembered Bluetooth device without a real screen of its own, then
 * finishes. onCreate checks permissions. initBluetooth then reads the device row stored for the
 * intent's widget id. Depending on whether that device is connected, the activity either drops its
 * A2DP and headset links or starts a connect. A bonded device is kept in pendingDevice so that the
 * A2dpConnector listener callback, onA2dpServiceConnected, can invoke the hidden A2DP connect on
 * it, while an unbonded one is only asked to pair. Hidden framework methods are reached through
 * reflection.
 */
package com.privitra.bluetoothmanager.activities;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.privitra.bluetoothmanager.R;
import com.privitra.bluetoothmanager.datalayers.database.BluetoothPairDatabase;
import com.privitra.bluetoothmanager.datalayers.database.dao.DeviceDao;
import com.privitra.bluetoothmanager.datalayers.database.model.BluetoothDevicesModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import interfaces.Presenter;

import bluetooth.A2dpConnector;

import app.ui.BluetoothHelper;
import app.ui.PermissionDialogs;
import logging.Logger;

public class BluetoothConnectActivity extends BaseBillingActivity implements A2dpConnector.A2dpConnectListener {

    /**
     * Set by connectDevice just before the A2dpConnector starts; onA2dpServiceConnected does
     * nothing while it is null.
     */
    private BluetoothDevice pendingDevice;

    BluetoothManager bluetoothManager;
    BluetoothAdapter bluetoothAdapter;
    DeviceDao deviceDao;
    String deviceAddress;
    /**
     * Holds -1 when the launching intent carries no "widgetId" extra.
     */
    int widgetId;

    private static final int RC_BT_PERMS = 1234;

    private void connectDevice() {
        // When Bluetooth is off, the system enable prompt is started, but the method carries on at
        // once without waiting for the user's answer.
        if (!bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
        // Only bonded devices go on to the A2DP connect; any other bond state starts pairing and
        // ends here.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                pendingDevice = device;
            new A2dpConnector(this)
                    .connect(this, bluetoothAdapter);
        } else {
            device.createBond();
        }
    }

    private void disconnectProfiles() {
        // Each of the two proxies below arrives asynchronously in its own listener and is closed
        // after its disconnect attempt; reflection failures are only printed.
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
        bluetoothAdapter.getProfileProxy(this, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                BluetoothA2dp a2dp = (BluetoothA2dp) proxy;
                try {
                    Method disconnect = a2dp.getClass().getMethod("disconnect", BluetoothDevice.class);
                    disconnect.invoke(proxy, device);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                bluetoothAdapter.closeProfileProxy(profile, proxy);
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, BluetoothProfile.A2DP);
        bluetoothAdapter.getProfileProxy(this, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                // Casts only when the delivered profile is the headset one, but closes the proxy
                // either way.
                if (profile == BluetoothProfile.HEADSET) {
                    BluetoothHeadset headset = (BluetoothHeadset) proxy;
                    try {
                        // getDeclaredMethod looks only at methods declared on the proxy's runtime
                        // class, not inherited ones.
                        Method disconnect = headset.getClass().getDeclaredMethod("disconnect", BluetoothDevice.class);
                        disconnect.invoke(proxy, device);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
                bluetoothAdapter.closeProfileProxy(profile, proxy);
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, BluetoothProfile.HEADSET);
    }

    /**
     * Returns null rather than throwing when the hidden connect method is not declared, so the
     * caller can skip the attempt.
     */
    private Method getA2dpConnectMethod() {
        Method connectMethod = null;

        try {
            connectMethod = BluetoothA2dp.class.getDeclaredMethod("connect", BluetoothDevice.class);
        } catch (NoSuchMethodException e) {
            return null;
        }

        return connectMethod;
    }

    private void connectFromWidget() {
        boolean isConnected = getIntent().getBooleanExtra("isConnected", false);
        widgetId = getIntent().getIntExtra("widgetId", -1);
        // Only the first matching row is used; with no row the method returns before touching the
        // adapter.
        List<BluetoothDevicesModel> dataFromWidgetId = deviceDao.getDataFromWidgetId(widgetId);
        if (!dataFromWidgetId.isEmpty()) {
            deviceAddress = dataFromWidgetId.get(0).getDeviceAddress();
        } else {
            return;
        }
        BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(dataFromWidgetId.get(0).getDeviceAddress());

        // A connected device is toggled off. Otherwise, if Bluetooth is off it is only switched on
        // and nothing is connected on this run; if it is on, the connect starts.
        if (isDeviceConnected(remoteDevice)) {
            disconnectProfiles();
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            } else {
                connectDevice();
            }
        }
    }


    /**
     * Runs after a permission result: if permissions are still missing, an explanatory dialog
     * appears whose buttons either retry or give up.
     */
    private void checkPermissionAndInit() {
        if (hasBluetoothPermissions()) {
            initBluetooth();
        } else {
            PermissionDialogs.showPermissionDialog(this,
                    getString(R.string.near_by_permission),
                    getString(R.string.near_by_permission_msg_for_connect_from_widget),
                    this::onGrantPermission,
                    this::onDenyPermission);
        }
    }

    private void initBluetooth() {
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        deviceDao = BluetoothPairDatabase.getInstance(this).deviceDao();
        // This replaces the adapter taken from BluetoothManager just above, so the default adapter
        // is the one used from here on.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // An intent with the "iSNotification" extra only turns Bluetooth off; every other intent
        // takes the widget path.
        if (getIntent().hasExtra("iSNotification")) {
            bluetoothAdapter.disable();
        } else {
            connectFromWidget();
        }
        // Closes every activity in this task right after the work has been started.
        BluetoothConnectActivity.this.finishAffinity();
    }

    // isConnected() is a hidden API, so it is called through reflection
    public static boolean isDeviceConnected(BluetoothDevice device) {
        try {
            Method m = device.getClass().getMethod("isConnected");
            return (boolean) m.invoke(device);
        } catch (Exception e) {
            // Any reflection failure, including a missing method, propagates as an
            // IllegalStateException through connectFromWidget and initBluetooth.
            throw new IllegalStateException(e);
        }
    }

    private void onGrantPermission(View view) {
        // Android reports that no rationale is due once the user has asked not to be asked again,
        // and then the request dialog may not appear, so the app settings screen is opened
        // instead.
        if (!PermissionDialogs.shouldShowPermissionRationale(this, permissions)) {
            BluetoothHelper.openAppSettings(this, RC_BT_PERMS);
        } else {
            PermissionDialogs.requestPermissions(this, permissions, RC_BT_PERMS);
        }
    }

    private void onDenyPermission(View view) {
        // Refusing the permission ends the whole task after the toast.
        showShortCenterToast(getString(R.string.permission_required_msg_from_widget), true);
        finishAffinity();
    }


    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_restart;
    }


    @Override
    public void onA2dpServiceConnected(BluetoothA2dp a2dp) {
        Method connectMethod = getA2dpConnectMethod();
        // A missing method or device skips the attempt, and finish is then not called here.
        if (connectMethod != null && pendingDevice != null) {
            try {
                // Needed because the method was found with getDeclaredMethod and need not be
                // public.
                connectMethod.setAccessible(true);
                boolean connected = (boolean) connectMethod.invoke(a2dp, pendingDevice);
            } catch (InvocationTargetException e) {
                Logger.log("tag", "Unable to invoke connect(BluetoothDevice) method on proxy. " + e.toString());
            } catch (IllegalAccessException e) {
                Logger.log("tag", "Illegal Access! " + e.toString());
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsRefreshPending = false;
        // On first launch the permissions are requested directly; the dialog path in
        // checkPermissionAndInit runs only once a result comes back.
        if (hasBluetoothPermissions()) {
            initBluetooth();
        } else {
            PermissionDialogs.requestPermissions(this, permissions, RC_BT_PERMS);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for this activity's own request code restart the flow.
        if (requestCode == RC_BT_PERMS) {
            checkPermissionAndInit();
        }
    }


    @Override
    protected Presenter getCompletionListener() {
        return null;
    }
}
