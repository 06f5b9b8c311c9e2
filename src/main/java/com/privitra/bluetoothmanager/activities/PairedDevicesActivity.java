/*
 * Lists the phone's bonded Bluetooth devices and lets a tap either unpair a device or connect it
 * over A2DP. init gives a NearbyDevicesAdapter the same devices list that the rest of the class
 * fills and edits. Once permissions allow, a LoadDevicesTask reads the bonded devices on a
 * background thread behind a progress dialog, then hands the list to the adapter. Taps arrive
 * through onItemClick. Audio/video, wearable and health devices whose address differs from the
 * stored "deviceAddress" preference are connected: connectToDevice stores pendingDevice and
 * requests an A2DP proxy, and onA2dpServiceConnected reflectively calls connect on that proxy.
 * Every other tap tries removeBond and drops the row only when that returns true.
 */
package com.privitra.bluetoothmanager.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.privitra.bluetoothmanager.R;
import com.privitra.bluetoothmanager.adapter.NearbyDevicesAdapter;
import com.privitra.bluetoothmanager.datalayers.database.model.BluetoothDevicesModel;
import com.common.module.storage.AppPref;
import com.common.module.view.CustomRecyclerView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.ui.AdHelper;
import app.ui.BluetoothHelper;
import app.ui.PermissionDialogs;

import listeners.CompletionListener;
import interfaces.Presenter;

import bluetooth.A2dpConnector;

import logging.Logger;

public class PairedDevicesActivity extends BaseBillingActivity implements Presenter, CompletionListener, A2dpConnector.A2dpConnectListener {
    /**
     * Used both for the runtime permission request and for opening app settings, so either return
     * path ends in checkPermissionsAndLoad.
     */
    private static final int PERMISSION_REQUEST_CODE = 1234;
    /**
     * A tap within 1000 ms of the last accepted one is ignored. For example, with the last
     * accepted tap at 5000 ms elapsed, a tap at 5600 gives 600 < 1000 and is dropped, while one at
     * 6100 is accepted.
     */
    private static final long CLICK_DELAY = 1000L;
    /**
     * The same list instance is passed to the adapter in init, filled by loadBondedDevices and
     * shrunk by onItemClick, so adapter positions index straight into it.
     */
    List<BluetoothDevicesModel> devices;
    BluetoothAdapter bluetoothAdapter;
    NearbyDevicesAdapter adapter;
    /**
     * Scratch value rewritten for each device in loadBondedDevices; after the loop it only
     * reflects the last device.
     */
    boolean bonded;
    AlertDialog.Builder dialogBuilder;
    /**
     * Created in onPreExecute and dismissed in onPostExecute or onDestroy.
     */
    AlertDialog progressDialog;
    @BindView(R.id.rvBluetoothDevices)
    CustomRecyclerView rvBluetoothDevices;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.ivAppCenter)
    AppCompatImageView ivAppCenter;
    @BindView(R.id.ivInApp)
    AppCompatImageView ivInApp;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.ivEmptyImage)
    AppCompatImageView ivEmptyImage;
    @BindView(R.id.pbLoader)
    ProgressBar pbLoader;
    @BindView(R.id.tvEmptyTitle)
    AppCompatTextView tvEmptyTitle;
    @BindView(R.id.tvEmptyDescription)
    AppCompatTextView tvEmptyDescription;
    @BindView(R.id.btnEmpty)
    AppCompatButton btnEmpty;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.ivEnd)
    AppCompatImageView ivEnd;
    /**
     * Set by connectToDevice before the proxy is requested and read in onA2dpServiceConnected;
     * while null, that callback does nothing.
     */
    private BluetoothDevice pendingDevice;
    /**
     * The running LoadDevicesTask; onBackPressed and onDestroy cancel it and clear the reference.
     */
    private AsyncTask task;
    /**
     * Elapsed-realtime of the last accepted tap, shared by onItemClick and onItemSelected, so a
     * tap in either one throttles the other.
     */
    private long lastClickTime = 0;

    /**
     * The toolbar end icon acts as back, going through onBackPressed so the load task is cancelled
     * and an interstitial is offered.
     */
    @OnClick(R.id.ivEnd)
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * The adapter must exist before the load task starts, because onPostExecute calls
     * adapter.setDevices. Without permissions, the system request is made instead and its result
     * returns through onRequestPermissionsResult.
     */
    private void init() {
        loadAds();
        setUpToolbar();
        // The empty view is shown while the list has no rows, for example when the bonded set is
        // empty or the connect permission is missing.
        rvBluetoothDevices.setEmptyView(llEmptyViewMain);
        rvBluetoothDevices.setEmptyData(getString(R.string.device_not_found), R.drawable.ic_empty_view, false);

        devices = new ArrayList<>();
        adapter = new NearbyDevicesAdapter(this, devices, this);
        rvBluetoothDevices.setAdapter(adapter);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (hasBluetoothPermissions())
            task = new LoadDevicesTask().execute();
        else
            PermissionDialogs.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);

    }

    /**
     * getRemoteDevice builds a device object from the address. A2dpConnector reports back through
     * onA2dpServiceConnected, which uses pendingDevice.
     */
    private void connectToDevice(@NonNull String deviceAddress) {
        pendingDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
        A2dpConnector a2dpConnector = new A2dpConnector(this);
        a2dpConnector.connect(this, bluetoothAdapter);
    }

    private void loadAds() {
        AdHelper.showBannerAd(this, rlAds);
        AdHelper.loadInterstitialAd(this);
    }

    /**
     * Looks up connect(BluetoothDevice) on BluetoothA2dp by name; returns null when the platform
     * class has no such method, and the caller then skips connecting.
     */
    private Method getA2dpConnectMethod() {
        try {
            return BluetoothA2dp.class.getDeclaredMethod("connect", BluetoothDevice.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }


    /**
     * grantResults are not read; permissions are checked again directly.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            checkPermissionsAndLoad();
        }
    }

    /**
     * Reached when returning from the app settings screen that onPermissionRetry opened with the
     * same request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            checkPermissionsAndLoad();
        }
    }

    /**
     * Runs on the task's background thread. On Android 12 and later without BLUETOOTH_CONNECT it
     * returns with the list unchanged. Otherwise it adds one model per bonded device, with name,
     * address, bond flag and major device class.
     */
    @SuppressLint("MissingPermission")
    private void loadBondedDevices() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
            return;
        for (BluetoothDevice bt : bluetoothAdapter.getBondedDevices()) {
            String deviceName = bt.getName();
            String deviceHardwareAddress = bt.getAddress(); // MAC address
            int connectionState = bt.getBondState();
            int deviceType = bt.getBluetoothClass().getMajorDeviceClass();
            // The model's flag is true only for BOND_BONDED; BOND_BONDING or BOND_NONE give false.
            if (connectionState == BluetoothDevice.BOND_BONDED)
                bonded = true;
            else
                bonded = false;
            devices.add(new BluetoothDevicesModel(deviceName, deviceHardwareAddress, bonded, deviceType));
        }
        // getBondedDevices returns a Set, so the list order is the set's iteration order reversed;
        // for example, A, B, C becomes C, B, A.
        Collections.reverse(devices);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onItemClick(int pos) {
        final BluetoothDevicesModel item = devices.get(pos);
        if (bluetoothAdapter.isEnabled()) {
            if (item.getDeviceType() == BluetoothClass.Device.Major.WEARABLE || item.getDeviceType() == BluetoothClass.Device.Major.AUDIO_VIDEO || item.getDeviceType() == BluetoothClass.Device.Major.HEALTH) {
                // The stored preference defaults to an empty string, so the unpair branch is taken
                // only when its address equals this row's.
                if (AppPref.getInstance(this).getValue("deviceAddress", "").equals(item.getDeviceAddress())) {
                    // Only the unpair paths are throttled; the connect path below runs on every
                    // tap.
                    if ((SystemClock.elapsedRealtime() - lastClickTime) < CLICK_DELAY) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    String address = devices.get(pos).getDeviceAddress();
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                    // The row is removed only when the unbond call was accepted.
                    if (!removeBond(device)) return;
                    // Removed by position, then the whole list is redrawn.
                    devices.remove(pos);
                    adapter.notifyDataSetChanged();
                } else
                    connectToDevice(item.getDeviceAddress());
            } else {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < CLICK_DELAY) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                String address = devices.get(pos).getDeviceAddress();
                BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                if (!removeBond(device)) return;
                devices.remove(pos);
                adapter.notifyDataSetChanged();
            }
        } else {
            showShortToast("Please turn on your Bluetooth.", true);
        }
    }

    @Override
    public void onItemSelected(int pos) {
        // Does nothing but move lastClickTime forward, so a following onItemClick within
        // CLICK_DELAY is dropped.
        if (bluetoothAdapter.isEnabled()) {
            if ((SystemClock.elapsedRealtime() - lastClickTime) < CLICK_DELAY) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
        } else {
            showShortToast("Please turn on your Bluetooth.", true);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onA2dpServiceConnected(BluetoothA2dp proxy) {
        // The proxy comes from A2dpConnector. setAccessible lets a non-public connect be invoked.
        // finish() runs after any attempt, success or exception, but is skipped on the early
        // return when the method or pendingDevice is missing.
        Method connect = getA2dpConnectMethod();
        if (connect == null || pendingDevice == null) {
            return;
        }
        try {
            connect.setAccessible(true);
            Object result = connect.invoke(proxy, pendingDevice);
            if ((Boolean) result) {
                Logger.log("tag", "connected");
            }
        } catch (InvocationTargetException e) {
            Logger.log("tag", "Unable to invoke connect(BluetoothDevice) method on proxy. " + e.toString());
        } catch (IllegalAccessException e) {
            Logger.log("tag", "Illegal Access! " + e.toString());
        }
        finish();
    }

    @SuppressLint("MissingPermission")
    private boolean removeBond(@NonNull BluetoothDevice device) {
        try {
            // The method name comes from a string resource and is resolved as a public no-argument
            // method. Its result, or false on any exception, tells whether unpairing started.
            Method method = device.getClass().getMethod(getString(R.string.removeBondMethod));
            return (Boolean) method.invoke(device);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // The load is cancelled before leaving, and the interstitial is requested before the
        // activity is closed by super.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        AdHelper.showInterstitialAd(this);
        super.onBackPressed();
    }

    @Override
    public void onComplete() {
        // Ad loading is repeated whenever the base class reports completion.
        loadAds();
    }

    /**
     * Set Up the toolbar of the class.
     */
    private void setUpToolbar() {
        setWindowFullScreen();
        // Top padding equals the status bar height, so in the full-screen window the toolbar's
        // content sits below the status bar.
        tbMain.setPadding(0, getStatusBarHeight(this), 0, 0);
        tvToolbarTitle.setText(getString(R.string.paired_device_));
        ivEnd.setVisibility(View.VISIBLE);
        ivEnd.setImageResource(R.drawable.ic_back);
    }

    @Override
    protected Presenter getCompletionListener() {
        // This activity supplies no completion presenter to the base class.
        return null;
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_paired_devices;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A task cancelled here skips onPostExecute, so the adapter is not touched after
        // destruction; the dialog is dismissed here instead.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * One-shot check: if all permissions granted, load devices;
     * otherwise show the retry/cancel permission dialog.
     */
    private void checkPermissionsAndLoad() {
        if (PermissionDialogs.hasAllPermissions(this, permissions)) {
            // A new task starts each time this check passes, overwriting the previous reference.
            task = new LoadDevicesTask().execute();
        } else {
            // Any dialog already on screen is dismissed first, so repeated failures show only one.
            PermissionDialogs.dismissPermissionDialog();
            PermissionDialogs.showPermissionDialog(this,
                    getString(R.string.near_by_permission),
                    getString(R.string.near_by_permission_msg_for_paired_device_details),
                    this::onPermissionRetry,
                    this::onPermissionCancel);
        }
    }

    // ──────────────────────────────────────────
    // Dialog callbacks
    // ──────────────────────────────────────────

    private void onPermissionRetry(@NonNull View v) {
        // When no rationale can be shown, for example after "don't ask again", the system dialog
        // will not appear, so the settings screen is opened instead; its return comes back through
        // onActivityResult.
        if (!PermissionDialogs.shouldShowPermissionRationale(this, permissions)) {
            BluetoothHelper.openAppSettings(this, PERMISSION_REQUEST_CODE);
        } else {
            PermissionDialogs.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    private void onPermissionCancel(@NonNull View v) {
        // Declining the permission closes this activity and the ones below it in the task.
        finishAffinity();
    }

    /**
     * An inner class so its callbacks can reach the activity's devices, adapter and dialog fields.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadDevicesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Fills the shared devices list off the main thread; the adapter is only told in
            // onPostExecute.
            loadBondedDevices();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed first. When the activity is finishing, the method returns
            // before updating the adapter.
            progressDialog.dismiss();
            if (isFinishing())
                return;
            adapter.setDevices(devices);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground. It shows a non-cancelable dialog
            // whose window background is transparent, so only the inflated layout is visible;
            // requireNonNull throws if the dialog has no window.
            super.onPreExecute();
            dialogBuilder = new AlertDialog.Builder(PairedDevicesActivity.this);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_progress_wait_small, null);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(false);
            progressDialog = dialogBuilder.create();
            Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.show();
        }
    }

}
