/*
 * Lets the user pick a paired Bluetooth device to attach to a home-screen widget that is being
 * configured. onCreate marks the result as cancelled, opens the device DAO and calls init. init
 * reads the widget id from the launching intent, finishes when it is missing, and requests
 * Bluetooth permissions when they are absent. onResume lists the bonded devices once permissions
 * hold, turning the adapter on first and waiting one second when it is off. Tapping a row stores
 * that device under the widget id, asks BluetoothWidget to update, and returns RESULT_OK with the
 * id; a device already stored only shows a toast.
 */
package com.privitra.bluetoothmanager.activities;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.privitra.bluetoothmanager.R;
import com.privitra.bluetoothmanager.adapter.WidgetSelectionDevicesAdapter;
import com.privitra.bluetoothmanager.datalayers.database.BluetoothPairDatabase;
import com.privitra.bluetoothmanager.datalayers.database.dao.DeviceDao;
import com.privitra.bluetoothmanager.datalayers.database.model.BluetoothDevicesModel;
import com.privitra.bluetoothmanager.widget.BluetoothWidget;
import com.common.module.storage.AppPref;
import com.common.module.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import interfaces.CompleteListener;

import interfaces.Presenter;

import app.ui.AdHelper;
import app.ui.AppConstants;
import app.ui.BluetoothHelper;
import app.ui.PermissionDialogs;

public class WidgetActivity extends BaseBillingActivity implements Presenter, CompleteListener {

    /**
     * Set in init and read by onResume and onActivityResult, so init has to run before either of
     * them.
     */
    BluetoothAdapter bluetoothAdapter;
    BluetoothManager bluetoothManager;

    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.rvBluetoothDevices)
    CustomRecyclerView rvBluetoothDevices;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;

    WidgetSelectionDevicesAdapter devicesAdapter;
    boolean isBonded;
    List<BluetoothDevicesModel> devices;
    DeviceDao deviceDao;
    /**
     * Starts invalid, so a launch without the EXTRA_APPWIDGET_ID extra keeps it invalid and init
     * finishes the activity.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    private void init() {
        loadBannerAd();
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // finish() does not return from init, so the permission check below still runs on the way
        // out.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        // Missing permissions are requested here. The answer arrives in onRequestPermissionsResult
        // under permissionRequestCode, which goes back through checkPermissions.
        if (!hasBluetoothPermissions()) {
            PermissionDialogs.dismissPermissionDialog();
            PermissionDialogs.requestPermissions(this, permissions, permissionRequestCode);
        }
    }


    private void loadBondedDevices() {
        rvBluetoothDevices.setEmptyView(llEmptyViewMain);
        rvBluetoothDevices.setEmptyData("Device Not Found", R.drawable.ic_empty_view, false);

        // From Android 12 (S) on, BLUETOOTH_CONNECT is needed to read bonded devices and their
        // names; without it the method returns with only the empty view set and any earlier list
        // left in place.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();


        devices = new ArrayList<>();
        for (BluetoothDevice device : bondedDevices) {
            String deviceName = device.getName();
            String macAddress = device.getAddress();
            int bondState = device.getBondState();
            // The major device class is stored as the model's type.
            int type = device.getBluetoothClass().getMajorDeviceClass();
            // Every entry comes from getBondedDevices, so this normally yields true; the field
            // keeps only the last device's value.
            isBonded = bondState == BluetoothDevice.BOND_BONDED;
            devices.add(new BluetoothDevicesModel(deviceName, macAddress, isBonded, type));
        }

        // getBondedDevices returns a Set, so the shown order is that set's iteration order,
        // reversed.
        Collections.reverse(devices);

        // onItemClick indexes this same devices list by adapter position, so the list and the
        // adapter have to be replaced together.
        devicesAdapter = new WidgetSelectionDevicesAdapter(this, devices, this);
        rvBluetoothDevices.setAdapter(devicesAdapter);
    }

    /**
     * On full grant init runs again, which reloads the banner and re-reads the widget id;
     * otherwise the rationale dialog offers a retry or an exit.
     */
    private void checkPermissions() {
        if (PermissionDialogs.hasAllPermissions(this, permissions)) {
            init();
        } else {
            PermissionDialogs.dismissPermissionDialog();
            PermissionDialogs.showPermissionDialog(this,
                    getString(R.string.near_by_permission),
                    getString(R.string.near_by_permission_msg_for_paired_device_details), this::onRationalePositive, this::onRationaleNegative);
        }
    }

    private void onRationalePositive(View view) {
        PermissionDialogs.dismissPermissionDialog();
        // When no rationale would be shown, a plain request may not bring up a dialog, so app
        // settings opens instead. Returning from settings reaches onActivityResult with
        // permissionRequestCode and checks again.
        if (!PermissionDialogs.shouldShowPermissionRationale(this, permissions)) {
            BluetoothHelper.openAppSettings(this, permissionRequestCode);
        } else {
            PermissionDialogs.requestPermissions(this, permissions, permissionRequestCode);
        }
    }

    private void onRationaleNegative(View view) {
        // Closes the task's activities while the result is still the RESULT_CANCELED set in
        // onCreate, so the host drops the widget.
        finishAffinity();
    }

    private void loadBannerAd() {
        AdHelper.showBannerAd(this, rlAds);
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_widget;
    }

    @Override
    public void onItemClick(int position) {
        // Duplicates are found by MAC address: any stored row with this address means the device
        // already backs a widget.
        BluetoothDevicesModel model = devices.get(position);
        if (deviceDao.getDataFromDeviceId(model.getDeviceAddress()).size() > 0) {
            showLongCenterToast(getString(R.string.widget_already_added_msg), true);
        } else {
            BluetoothWidget.updateWidget(this, AppWidgetManager.getInstance(getApplicationContext()), widgetId, false);
            // Key is the prefix plus the id, e.g. widget 42 stores the device name under
            // "APP_TEXT42".
            AppPref.getInstance(this).setValue("APP_TEXT" + widgetId, model.getDeviceName());
            model.setWidgetId(widgetId);
            deviceDao.insert(model);


            // Explicit broadcast to BluetoothWidget carrying the id under
            // AppConstants.EXTRA_WIDGET_ID, so the provider redraws with the data just inserted.
            Intent widgetUpdateIntent = new Intent(this, BluetoothWidget.class);
            widgetUpdateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            widgetUpdateIntent.putExtra(AppConstants.EXTRA_WIDGET_ID, widgetId);
            sendBroadcast(widgetUpdateIntent);

            // The widget host keeps the new widget only when the result is RESULT_OK and carries
            // EXTRA_APPWIDGET_ID.
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adsRefreshPending = false;
        PermissionDialogs.dismissPermissionDialog();
        // permissionRequestCode covers both the permission request and the return from app
        // settings. Both cases re-check permissions.
        switch (requestCode) {
            // For request 1000 the list reloads only if the adapter is now on; otherwise it stays
            // as it was.
            case 1000:
                if (bluetoothAdapter.isEnabled()) {
                    loadBondedDevices();
                }
                break;
            case permissionRequestCode:
                checkPermissions();
                break;
        }
    }

    @OnClick({R.id.ivBack, R.id.ivHome})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                // Back exits the whole task, leaving the widget result as cancelled.
                finishAffinity();
                break;
            case R.id.ivHome:
                // CLEAR_TOP with NEW_TASK brings up MainActivity, clearing activities above an
                // existing instance, before this screen finishes.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                AdHelper.showInterstitialAd(this);
                finish();
                break;
        }
    }


    @Override
    protected Presenter getCompletionListener() {
        // No completion presenter is given to the base class.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        adsRefreshPending = false;
        // Set before anything else, so every early exit (back, missing id, refused permissions)
        // reports the configuration as cancelled.
        setResult(RESULT_CANCELED);
        super.onCreate(savedInstanceState);
        AdHelper.initAds(this);
        // onItemClick depends on this DAO, so it is opened before init and before any list can be
        // shown.
        deviceDao = BluetoothPairDatabase.getInstance(this).deviceDao();
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onComplete() {
        // Reloads the banner ad when the completion callback fires.
        loadBannerAd();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionDialogs.dismissPermissionDialog();
        switch (requestCode) {
            case permissionRequestCode:
                checkPermissions();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after permission dialogs and app settings close, so the list is
        // rebuilt each time the screen returns.
        if (hasBluetoothPermissions()) {
            if (bluetoothAdapter.isEnabled()) {
                loadBondedDevices();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // enable() only starts turning the adapter on, so the list is read after the timer
                // below.
                bluetoothAdapter.enable();
                // Give the adapter a moment to turn on before reading the paired devices.
                new CountDownTimer(1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    // With a 1000 ms total and a 1000 ms interval, onFinish fires after one second
                    // and loads the devices without checking again whether the adapter is on.
                    public void onFinish() {
                        refreshDevices(WidgetActivity.this);
                    }
                }.start();
            }
        }
    }

    /**
     * Forwards to loadBondedDevices so the timer's anonymous class can reach the activity's
     * private method.
     */
    static void refreshDevices(WidgetActivity widgetActivity) {
        widgetActivity.loadBondedDevices();
    }
}
