/*
 * Scans for nearby classic Bluetooth devices, lists those whose major device class passes a
 * user-chosen category filter, and pairs or unpairs a device when its row is tapped. onCreate
 * calls init, which runs startScan: it builds deviceClassFilters from stored preferences,
 * registers discoveryReceiver and starts discovery. discoveryReceiver then appends matching
 * devices to devices, the list the NearbyDevicesAdapter displays. Tapping a row registers
 * bondReceiver once and requests bonding or bond removal; bondReceiver updates the row's paired
 * flag and shows or closes the pairing dialog. The filter dialog edits seven boolean preferences,
 * and on save restartScan rebuilds the filter and starts discovery again.
 */
package com.privitra.bluetoothmanager.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.privitra.bluetoothmanager.R;
import com.privitra.bluetoothmanager.adapter.NearbyDevicesAdapter;
import com.privitra.bluetoothmanager.datalayers.database.model.BluetoothDevicesModel;
import com.common.module.storage.AppPref;
import com.common.module.view.CustomRecyclerView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import listeners.CompletionListener;
import interfaces.Presenter;

import bluetooth.A2dpConnector;

import logging.Logger;

import app.ui.AdHelper;
import app.ui.AppConstants;

/**
 * Serves as the row-click listener handed to NearbyDevicesAdapter and as the A2DP connect
 * listener; layout and completion listener are supplied to the base activity through the two
 * overridden getters.
 */
public class ScannedDevicesActivity extends BaseBillingActivity implements CompletionListener, A2dpConnector.A2dpConnectListener {

    @BindView(R.id.btnEmpty)
    AppCompatButton btnEmpty;
    @BindView(R.id.rvBluetoothDevices)
    CustomRecyclerView rvBluetoothDevices;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.pbLoader)
    ProgressBar pbLoader;
    @BindView(R.id.ivInApp)
    AppCompatImageView ivInApp;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.ivEnd)
    AppCompatImageView ivEnd;
    @BindView(R.id.ivAppCenter)
    AppCompatImageView ivAppCenter;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.tvEmptyTitle)
    AppCompatTextView tvEmptyTitle;
    @BindView(R.id.ivEmptyImage)
    AppCompatImageView ivEmptyImage;
    /**
     * Major-class codes that discoveryReceiver accepts; an empty list accepts any class. The
     * "computer" category contributes two codes, COMPUTER and NETWORKING, so seven categories can
     * yield up to eight codes.
     */
    ArrayList<Integer> deviceClassFilters = new ArrayList<>();
    /**
     * Reused for each found device. A device that is still bonding counts as not paired.
     */
    boolean paired = false;
    /**
     * Scratch value holding the name of the device discoveryReceiver is currently adding.
     */
    String deviceName;
    /**
     * Models shown by the adapter; a row's position in onItemClick indexes this list. It is
     * created in startScan and cleared in place by restartScan, so the adapter and this field
     * share one list.
     */
    List<BluetoothDevicesModel> devices;
    NearbyDevicesAdapter adapter;
    BluetoothAdapter bluetoothAdapter;
    BluetoothLeScanner leScanner;
    /**
     * Devices already accepted during the current scan, used to drop repeated ACTION_FOUND
     * broadcasts for the same device, since BluetoothDevice equality compares addresses.
     */
    List<BluetoothDevice> foundDevices;
    /**
     * Set to the major class of the most recently added device and passed to its model.
     */
    int lastMajorClass;
    /**
     * Working copies of the seven filter choices while the filter dialog is open: loaded in
     * showFilterDialog, flipped by the toggle methods and written to preferences only by
     * saveFilters.
     */
    boolean mediaSelected;
    boolean callSelected;
    boolean computerSelected;
    boolean unknownSelected;
    boolean wearableSelected;
    boolean inputDeviceSelected;
    /**
     * Device that onA2dpServiceConnected connects; while it is null that callback does nothing.
     */
    private BluetoothDevice a2dpDevice;
    /**
     * Records whether bondReceiver is registered, so repeated taps never register it twice.
     */
    private boolean bondReceiverRegistered;
    BluetoothManager bluetoothManager;
    /**
     * Preference store holding the seven category flags; every read defaults to true, so a fresh
     * install shows all categories.
     */
    AppPref appPref = AppPref.getInstance(this);
    /**
     * Handles the three actions registered in startScan. Broadcasts registered this way run on the
     * main thread, so the lists and dialogs it touches are never changed concurrently.
     */
    BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                BluetoothClass bluetoothClass = device.getBluetoothClass();
                // Devices whose name is null or empty are skipped entirely and never get a row.
                if (!TextUtils.isEmpty(device.getName())) {
                    if (!foundDevices.contains(device)) {
                        // A device passes when its major class is in the filter list or the list
                        // is empty. For example, with only "media" saved the list is
                        // [AUDIO_VIDEO], so a PHONE device is rejected while a headset is kept.
                        if (deviceClassFilters.contains(device.getBluetoothClass().getMajorDeviceClass()) || deviceClassFilters.isEmpty()) {
                            // Recorded before the class checks below, so a device whose major
                            // class matches none of the eight checks is still marked as found and
                            // gets no row.
                            foundDevices.add(device);
                            // Derives the paired flag for the model from the current bond state.
                            switch (device.getBondState()) {
                                case BluetoothDevice.BOND_BONDED:
                                    paired = true;
                                    break;
                                case BluetoothDevice.BOND_BONDING:
                                case BluetoothDevice.BOND_NONE:
                                    paired = false;
                                    break;
                            }
                            deviceName = device.getName();
                            if (device.getName() == null) {
                                deviceName = "Unknown";
                            }

                            // The eight checks test distinct major classes, so each accepted
                            // device adds at most one model. For example, a COMPUTER device sets
                            // lastMajorClass to COMPUTER and adds one row with its name, address
                            // and paired flag.
                            if (bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE) {
                                lastMajorClass = BluetoothClass.Device.Major.PHONE;
                                devices.add(new BluetoothDevicesModel(deviceName, device.getAddress(), paired, lastMajorClass));
                            }
                            if (bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER) {
                                lastMajorClass = BluetoothClass.Device.Major.COMPUTER;
                                devices.add(new BluetoothDevicesModel(deviceName, device.getAddress(), paired, lastMajorClass));
                            }
                            if (bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO) {
                                lastMajorClass = BluetoothClass.Device.Major.AUDIO_VIDEO;
                                devices.add(new BluetoothDevicesModel(deviceName, device.getAddress(), paired, lastMajorClass));
                            }
                            if (bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.WEARABLE) {
                                lastMajorClass = BluetoothClass.Device.Major.WEARABLE;
                                devices.add(new BluetoothDevicesModel(deviceName, device.getAddress(), paired, lastMajorClass));
                            }
                            if (bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.HEALTH) {
                                lastMajorClass = BluetoothClass.Device.Major.HEALTH;
                                devices.add(new BluetoothDevicesModel(deviceName, device.getAddress(), paired, lastMajorClass));
                            }
                            if (bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.NETWORKING) {
                                lastMajorClass = BluetoothClass.Device.Major.NETWORKING;
                                devices.add(new BluetoothDevicesModel(deviceName, device.getAddress(), paired, lastMajorClass));
                            }
                            if (bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL) {
                                lastMajorClass = BluetoothClass.Device.Major.PERIPHERAL;
                                devices.add(new BluetoothDevicesModel(deviceName, device.getAddress(), paired, lastMajorClass));
                            }
                            if (bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED) {
                                lastMajorClass = BluetoothClass.Device.Major.UNCATEGORIZED;
                                devices.add(new BluetoothDevicesModel(deviceName, device.getAddress(), paired, lastMajorClass));
                            }
                        }
                    }
                }
                // Refreshes the list after every ACTION_FOUND, even when no row was added.
                adapter.notifyDataSetChanged();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // Discovery start opens a non-cancelable searching dialog whose only exit is the
                // cancel control; it replaces whatever progressDialog held before.
                dialogBuilder = new AlertDialog.Builder(ScannedDevicesActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                @SuppressLint("InflateParams")
                View dialogView = inflater.inflate(R.layout.dialog_finding_device, null);
                dialogBuilder.setView(dialogView);
                RelativeLayout rlCancelSearch = dialogView.findViewById(R.id.rlCancelSearch);
                rlCancelSearch.setOnClickListener(this::cancelSearch);
                dialogBuilder.setCancelable(false);
                progressDialog = dialogBuilder.create();
                // Makes the window background transparent so only the inflated layout shows;
                // requireNonNull throws if the dialog has no window.
                Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                progressDialog.show();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Closes whichever dialog progressDialog currently refers to, which may be a
                // pairing dialog created later by bondReceiver.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }

        // Stops discovery and closes the current dialog at once rather than waiting for
        // ACTION_DISCOVERY_FINISHED.
        private void cancelSearch(View view) {
            bluetoothAdapter.cancelDiscovery();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };
    /**
     * Shared by both receivers: each new searching or pairing dialog overwrites these, so later
     * dismiss calls close only the newest one.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog progressDialog;
    /**
     * Time of the last accepted row tap, in elapsedRealtime milliseconds, for the one-second tap
     * filter.
     */
    private long lastClickTime = 0;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_scanned_devices;
    }

    /**
     * Selection events from the adapter are ignored; only clicks act.
     */
    @Override
    public void onItemSelected(int position) {
    }

    @Override
    public void onItemClick(int position) {
        // With Bluetooth off it only shows a toast, and lastClickTime is left unchanged, so the
        // next tap is not filtered.
        if (!bluetoothAdapter.isEnabled()) {
            showShortToast("Please turn on your Bluetooth.", true);
        } else {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            String deviceAddress = devices.get(position).getDeviceAddress();
            // A local adapter shadows the field here; the device is resolved again from the stored
            // address string.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            // The receiver must be registered before the bond request, so the first state change
            // is not missed. It is registered on the first tap only and unregistered in onDestroy.
            if (!bondReceiverRegistered) {
                registerReceiver(bondReceiver, filter);
                bondReceiverRegistered = true;
            }
            // Bonded devices go through removeBond; any other state, including one still bonding,
            // triggers createBond.
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                removeBond(device);
            } else {
                device.createBond();
            }
        }
    }

    @Override
    public void onA2dpServiceConnected(BluetoothA2dp a2dp) {
        Method connect = getA2dpConnectMethod();
        if (connect != null && a2dpDevice != null) {
            try {
                connect.setAccessible(true);
                boolean isConnected = (Boolean) connect.invoke(a2dp, a2dpDevice);
                if (isConnected) {
                    Logger.log("tag", "connected");
                }
            } catch (InvocationTargetException e) {
                Logger.log("tag", "Unable to invoke connect(BluetoothDevice) method on proxy. " + e.toString());
            } catch (IllegalAccessException e) {
                Logger.log("tag", "Illegal Access! " + e.toString());
            }
        }
    }

    @Override
    public void onBackPressed() {
        AdHelper.showInterstitialAd(this);
        super.onBackPressed();
    }

    @Override
    protected Presenter getCompletionListener() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdHelper.loadInterstitialAd(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (discoveryReceiver != null) {
            unregisterReceiver(discoveryReceiver);
        }
        try {
            if (bondReceiver != null) {
                unregisterReceiver(bondReceiver);
                bondReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.ivEnd, R.id.ivAppCenter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivEnd: {
                onBackPressed();
                break;
            }
            case R.id.ivAppCenter: {
                showFilterDialog(this, this::restartScan);
                break;
            }
        }
    }

    /**
     * Sets up the lists, filter, empty view, receiver and adapter, then starts discovery.
     * Broadcasts are delivered on the main thread only after this method returns, so adapter is
     * already set when discoveryReceiver first calls notifyDataSetChanged.
     */
    private void startScan() {
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        leScanner = bluetoothAdapter.getBluetoothLeScanner();
        devices = new ArrayList<>();
        foundDevices = new ArrayList<>();
        // The field is replaced by the default adapter after the LE scanner was taken from the
        // manager's adapter; later calls use this default adapter.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Filters are built only when at least one category is chosen; with none, every class is
        // accepted. The condition and the inner checks read the same preferences, each defaulting
        // to true.
        if (appPref.getValue("media", true) || appPref.getValue("call", true) || appPref.getValue("health", true)
                || appPref.getValue("computer", true) || appPref.getValue("unknown", true) ||
                appPref.getValue("wearable", true) || appPref.getValue("inputDevice", true)) {
            // Each enabled category adds its major-class codes; with all defaults true, all eight
            // codes are added.
            if (appPref.getValue("media", true)) {
                deviceClassFilters.add(BluetoothClass.Device.Major.AUDIO_VIDEO);
            }
            if (appPref.getValue("call", true)) {
                deviceClassFilters.add(BluetoothClass.Device.Major.PHONE);
            }
            if (appPref.getValue("health", true)) {
                deviceClassFilters.add(BluetoothClass.Device.Major.HEALTH);
            }
            if (appPref.getValue("computer", true)) {
                deviceClassFilters.add(BluetoothClass.Device.Major.NETWORKING);
                deviceClassFilters.add(BluetoothClass.Device.Major.COMPUTER);
            }
            if (appPref.getValue("unknown", true)) {
                deviceClassFilters.add(BluetoothClass.Device.Major.UNCATEGORIZED);
            }
            if (appPref.getValue("wearable", true)) {
                deviceClassFilters.add(BluetoothClass.Device.Major.WEARABLE);
            }
            if (appPref.getValue("inputDevice", true)) {
                deviceClassFilters.add(BluetoothClass.Device.Major.PERIPHERAL);
            }
        }
        // Shows llEmptyViewMain with the "Device Not Found" text and image while the list is
        // empty.
        rvBluetoothDevices.setEmptyView(llEmptyViewMain);
        rvBluetoothDevices.setEmptyData("Device Not Found", R.drawable.ic_empty_view, false);
        // One receiver serves found devices plus discovery start and finish.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(discoveryReceiver, filter);
        // Discovery runs asynchronously; devices arrive through discoveryReceiver.
        bluetoothAdapter.startDiscovery();
        // The adapter wraps the same devices list that discoveryReceiver appends to, so new rows
        // appear on each notifyDataSetChanged.
        adapter = new NearbyDevicesAdapter(this, devices, this);
        rvBluetoothDevices.setAdapter(adapter);
    }

    // Unpairs through the hidden method whose name is kept in resources
    private void removeBond(BluetoothDevice device) {
        // Looks up a public no-argument method on the device's class and invokes it; any exception
        // is swallowed, so a failed lookup or call shows no message and produces no bond
        // broadcast.
        try {
            Method removeBondMethod = device.getClass().getMethod(getString(R.string.removeBondMethod));
            removeBondMethod.invoke(device);
        } catch (Exception ignore) {
        }
    }

    private void init() {
        // Scanning is started before the toolbar is set up.
        startScan();
        setUpToolbar();
    }

    private void setUpToolbar() {
        // After switching to full screen, the toolbar is padded by the status-bar height so its
        // content sits below the status bar.
        setWindowFullScreen();
        tbMain.setPadding(0, getStatusBarHeight(this), 0, 0);
        tvToolbarTitle.setText(R.string.scan_devices);
        ivEnd.setImageResource(R.drawable.ic_back);
        ivEnd.setVisibility(View.VISIBLE);
        ivAppCenter.setImageResource(R.drawable.ic_filter);
        ivAppCenter.setVisibility(View.VISIBLE);
    }

    private void markPaired(String address) {
        // Flags the first model whose trimmed stored address equals the given address and stops
        // there; the list is refreshed even when no model matches.
        for (BluetoothDevicesModel d : devices) {
            if (d.getDeviceAddress().trim().equals(address)) {
                d.setPaired(true); break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void markUnpaired(String address) {
        // Same lookup as markPaired, clearing the flag instead.
        for (BluetoothDevicesModel d : devices) {
            if (d.getDeviceAddress().trim().equals(address)) {
                d.setPaired(false); break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private Method getA2dpConnectMethod() {
        // Returns null when BluetoothA2dp declares no connect(BluetoothDevice), which makes
        // onA2dpServiceConnected skip the call.
        try {
            return BluetoothA2dp.class.getDeclaredMethod("connect", BluetoothDevice.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Follows ACTION_BOND_STATE_CHANGED for every device, not only the tapped one; the three bond
     * states are tested one after another and each leads to its own update.
     */
    BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Falls back to "Unknown" for the toast text when the device reports no name.
                    String deviceName = device.getName();
                    if (deviceName == null) {
                        deviceName = "Unknown";
                    }
                    // Pairing finished: toast, set the row's flag and close the pairing dialog.
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        showShortToast(deviceName + " Paired", true);
                        ScannedDevicesActivity.this.markPaired(device.getAddress());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
                        // Bonding started: builds a non-cancelable pairing dialog that stays open
                        // until a later BONDED or NONE broadcast closes it.
                        dialogBuilder = new AlertDialog.Builder(ScannedDevicesActivity.this);
                        LayoutInflater inflater = getLayoutInflater();
                        @SuppressLint("InflateParams")
                        View dialogView = inflater.inflate(R.layout.dialog_pairing_animation, null);
                        ImageView ivLogo = dialogView.findViewById(R.id.ivDeviceConnecting);
                        LottieAnimationView lottieAnimationView = dialogView.findViewById(R.id.lottieAnimationPairing);
                        int deviceClass = device.getBluetoothClass().getMajorDeviceClass();
                        // Chooses the icon from the major class. For example, AUDIO_VIDEO shows
                        // the headphone icon and NETWORKING shares the computer icon; a class not
                        // listed keeps whatever image the layout defines.
                        switch (deviceClass) {
                            case BluetoothClass.Device.Major.AUDIO_VIDEO: {
                                ivLogo.setImageResource(R.drawable.ic_headphone3);
                                break;
                            }
                            case BluetoothClass.Device.Major.COMPUTER: {
                                ivLogo.setImageResource(R.drawable.ic_computer);
                                break;
                            }
                            case BluetoothClass.Device.Major.PHONE: {
                                ivLogo.setImageResource(R.drawable.ic_mobile);
                                break;
                            }
                            case BluetoothClass.Device.Major.HEALTH: {
                                ivLogo.setImageResource(R.drawable.ic_health);
                                break;
                            }
                            case BluetoothClass.Device.Major.PERIPHERAL: {
                                ivLogo.setImageResource(R.drawable.ic_printer);
                                break;
                            }
                            case BluetoothClass.Device.Major.UNCATEGORIZED: {
                                ivLogo.setImageResource(R.drawable.ic_unknown);
                                break;
                            }
                            case BluetoothClass.Device.Major.WEARABLE: {
                                ivLogo.setImageResource(R.drawable.ic_watch);
                                break;
                            }
                            case BluetoothClass.Device.Major.NETWORKING: {
                                ivLogo.setImageResource(R.drawable.ic_computer);
                                break;
                            }
                        }
                        // The animation is loaded by the asset name stored in a string resource.
                        lottieAnimationView.setAnimation(getString(R.string.light_json));
                        dialogBuilder.setView(dialogView);
                        dialogBuilder.setCancelable(false);
                        progressDialog = dialogBuilder.create();
                        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        progressDialog.show();
                    }
                    // BOND_NONE follows both a failed pairing and a completed unpairing, so in
                    // either case the row is marked unpaired and "Not Paired" is shown.
                    if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                        ScannedDevicesActivity.this.markUnpaired(device.getAddress());
                        showShortToast(deviceName + " Not Paired", true);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        }
    };

    /**
     * Builds and shows the filter dialog; the chosen values stay in the fields until the save
     * button hands them to saveFilters, which then calls listener.
     */
    public void showFilterDialog(Context context, View.OnClickListener listener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_bluetooth_filter);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The final width is 90% of the screen width, replacing the MATCH_PARENT set above.
            // For example, a screen width of 1080 gives 1080 - 108 = 972 pixels.
            layoutParams.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            window.setAttributes(layoutParams);
        }
        LinearLayout llMedia = dialog.findViewById(R.id.llMedia);
        LinearLayout llCall = dialog.findViewById(R.id.llCall);
        LinearLayout llHealth = dialog.findViewById(R.id.llHealth);
        LinearLayout llComputer = dialog.findViewById(R.id.llComputer);
        LinearLayout llUnknown = dialog.findViewById(R.id.llUnknown);
        LinearLayout llWearable = dialog.findViewById(R.id.llWearable);
        LinearLayout llInputDevice = dialog.findViewById(R.id.llInputDevice);
        AppCompatTextView tvMedia = dialog.findViewById(R.id.tvMedia);
        AppCompatTextView tvCall = dialog.findViewById(R.id.tvCall);
        AppCompatTextView tvHealth = dialog.findViewById(R.id.tvHealth);
        AppCompatTextView tvComputer = dialog.findViewById(R.id.tvComputer);
        AppCompatTextView tvUnknown = dialog.findViewById(R.id.tvUnknown);
        AppCompatTextView tvWearable = dialog.findViewById(R.id.tvWearable);
        AppCompatTextView tvInputDevice = dialog.findViewById(R.id.tvInputDevice);
        TextView tvDelete = dialog.findViewById(R.id.tvDelete);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);

        // Loads the saved choices into the working fields, each defaulting to true.
        mediaSelected = appPref.getValue("media", true);
        callSelected = appPref.getValue("call", true);
        healthSelected = appPref.getValue("health", true);
        computerSelected = appPref.getValue("computer", true);
        unknownSelected = appPref.getValue("unknown", true);
        wearableSelected = appPref.getValue("wearable", true);
        inputDeviceSelected = appPref.getValue("inputDevice", true);
        // When every saved value is false the stored values are reset to true, while the working
        // fields keep their false values, so this opening still shows every category as
        // unselected.
        if (!mediaSelected && !callSelected && !healthSelected && !computerSelected && !unknownSelected && !wearableSelected&&!inputDeviceSelected){
            appPref.setValue("media",true);
            appPref.setValue("call",true);
            appPref.setValue("health",true);
            appPref.setValue("computer",true);
            appPref.setValue("unknown",true);
            appPref.setValue("wearable",true);
            appPref.setValue("inputDevice",true);
        }

        // Selected categories use the gradient background with white text; unselected ones use the
        // drop-down background with the primary dark color. The toggle methods apply the same
        // styling.
        if (mediaSelected) {
            llMedia.setBackgroundResource(R.drawable.drawable_gradient_bg);
            tvMedia.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            llMedia.setBackgroundResource(R.drawable.drawable_drop_down_bg);
            tvMedia.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        if (callSelected) {
            llCall.setBackgroundResource(R.drawable.drawable_gradient_bg);
            tvCall.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            llCall.setBackgroundResource(R.drawable.drawable_drop_down_bg);
            tvCall.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        if (healthSelected) {
            llHealth.setBackgroundResource(R.drawable.drawable_gradient_bg);
            tvHealth.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            llHealth.setBackgroundResource(R.drawable.drawable_drop_down_bg);
            tvHealth.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        if (computerSelected) {
            llComputer.setBackgroundResource(R.drawable.drawable_gradient_bg);
            tvComputer.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            llComputer.setBackgroundResource(R.drawable.drawable_drop_down_bg);
            tvComputer.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        if (unknownSelected) {
            llUnknown.setBackgroundResource(R.drawable.drawable_gradient_bg);
            tvUnknown.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            llUnknown.setBackgroundResource(R.drawable.drawable_drop_down_bg);
            tvUnknown.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        if (wearableSelected) {
            llWearable.setBackgroundResource(R.drawable.drawable_gradient_bg);
            tvWearable.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            llWearable.setBackgroundResource(R.drawable.drawable_drop_down_bg);
            tvWearable.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        if (inputDeviceSelected) {
            llInputDevice.setBackgroundResource(R.drawable.drawable_gradient_bg);
            tvInputDevice.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            llInputDevice.setBackgroundResource(R.drawable.drawable_drop_down_bg);
            tvInputDevice.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        // Toggles change only the working fields and styling; nothing is stored until the save
        // button is pressed.
        llMedia.setOnClickListener(view -> toggleMedia(llMedia, tvMedia, view));
        llCall.setOnClickListener(view -> toggleCall(llCall, tvCall, view));
        llHealth.setOnClickListener(view -> toggleHealth(llHealth, tvHealth, view));
        llComputer.setOnClickListener(view -> toggleComputer(llComputer, tvComputer, view));
        llUnknown.setOnClickListener(view -> toggleUnknown(llUnknown, tvUnknown, view));
        llWearable.setOnClickListener(view -> toggleWearable(llWearable, tvWearable, view));
        llInputDevice.setOnClickListener(view -> toggleInputDevice(llInputDevice, tvInputDevice, view));
        // Cancel closes without saving; the working fields keep the edits until the next opening
        // reloads them from preferences.
        tvCancel.setOnClickListener(view -> dismissDialog(dialog, view));
        // The tvDelete view acts as the save button.
        tvDelete.setOnClickListener(view -> saveFilters(listener, dialog, view));
        dialog.show();
    }

    /**
     * Runs as the filter dialog's save action. It empties both lists in place, so the adapter and
     * discoveryReceiver keep sharing them, then rebuilds the filter from the newly saved
     * preferences and restarts discovery. The discovery receiver registered in startScan is
     * reused.
     */
    private void restartScan(View view) {
        foundDevices.clear();
        devices.clear();
        deviceClassFilters.clear();
        // Same category-to-code mapping as startScan; because saveFilters stores at least one true
        // value, the rebuilt list is never empty.
        if (appPref.getValue("media", true)) {
            deviceClassFilters.add(BluetoothClass.Device.Major.AUDIO_VIDEO);
        }
        if (appPref.getValue("call", true)) {
            deviceClassFilters.add(BluetoothClass.Device.Major.PHONE);
        }
        if (appPref.getValue("health", true)) {
            deviceClassFilters.add(BluetoothClass.Device.Major.HEALTH);
        }
        if (appPref.getValue("computer", true)) {
            deviceClassFilters.add(BluetoothClass.Device.Major.COMPUTER);
            deviceClassFilters.add(BluetoothClass.Device.Major.NETWORKING);
        }
        if (appPref.getValue("unknown", true)) {
            deviceClassFilters.add(BluetoothClass.Device.Major.UNCATEGORIZED);
        }
        if (appPref.getValue("wearable", true)) {
            deviceClassFilters.add(BluetoothClass.Device.Major.WEARABLE);
        }
        if (appPref.getValue("inputDevice", true)) {
            deviceClassFilters.add(BluetoothClass.Device.Major.PERIPHERAL);
        }
        bluetoothAdapter.startDiscovery();
        // A fresh adapter is attached over the same, now empty, devices list.
        adapter = new NearbyDevicesAdapter(this, devices, this);
        rvBluetoothDevices.setAdapter(adapter);
    }

    /**
     * Flips the working flag and restyles the row to match; the next five toggles follow the same
     * pattern for their categories.
     */
    private void toggleMedia(LinearLayout llMedia, AppCompatTextView tvMedia, View view) {
        if (mediaSelected) {
            mediaSelected = false;
            llMedia.setBackgroundResource(R.drawable.drawable_drop_down_bg);
            tvMedia.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else {
            mediaSelected = true;
            llMedia.setBackgroundResource(R.drawable.drawable_gradient_bg);
            tvMedia.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    private void toggleCall(LinearLayout llCall, AppCompatTextView tvCall, View view) {
        if (callSelected) {
            callSelected = false;
            llCall.setBackgroundResource(R.drawable.drawable_drop_down_bg);
            tvCall.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else {
            callSelected = true;
            llCall.setBackgroundResource(R.drawable.drawable_gradient_bg);
            tvCall.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    /**
     * Working flag for the health category, handled like the other six flags.
     */
    boolean healthSelected;

    private void toggleHealth(LinearLayout llHealth, AppCompatTextView tvHealth, View view) {
        if (healthSelected) {
            healthSelected = false;
            llHealth.setBackgroundResource(R.drawable.drawable_drop_down_bg);
            tvHealth.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else {
            healthSelected = true;
            llHealth.setBackgroundResource(R.drawable.drawable_gradient_bg);
            tvHealth.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    private void toggleComputer(LinearLayout llComputer, AppCompatTextView tvComputer, View view) {
        if (computerSelected) {
            computerSelected = false;
            llComputer.setBackgroundResource(R.drawable.drawable_drop_down_bg);
            tvComputer.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else {
            computerSelected = true;
            llComputer.setBackgroundResource(R.drawable.drawable_gradient_bg);
            tvComputer.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    private void toggleUnknown(LinearLayout llUnknown, AppCompatTextView tvUnknown, View view) {
        if (unknownSelected) {
            unknownSelected = false;
            llUnknown.setBackgroundResource(R.drawable.drawable_drop_down_bg);
            tvUnknown.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else {
            unknownSelected = true;
            llUnknown.setBackgroundResource(R.drawable.drawable_gradient_bg);
            tvUnknown.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    private void toggleWearable(LinearLayout llWearable, AppCompatTextView tvWearable, View view) {
        if (wearableSelected) {
            wearableSelected = false;
            llWearable.setBackgroundResource(R.drawable.drawable_drop_down_bg);
            tvWearable.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else {
            wearableSelected = true;
            llWearable.setBackgroundResource(R.drawable.drawable_gradient_bg);
            tvWearable.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    private void toggleInputDevice(LinearLayout llInputDevice, AppCompatTextView tvInputDevice, View view) {
        if (inputDeviceSelected) {
            inputDeviceSelected = false;
            llInputDevice.setBackgroundResource(R.drawable.drawable_drop_down_bg);
            tvInputDevice.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else {
            inputDeviceSelected = true;
            llInputDevice.setBackgroundResource(R.drawable.drawable_gradient_bg);
            tvInputDevice.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    /**
     * Closes the dialog; the view argument only fits the click-listener signature.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Stores the seven working flags, or all true when none is selected, then runs the listener
     * before closing the dialog. For example, with only media and call selected, those two are
     * saved as true and the other five as false, and restartScan then filters on [AUDIO_VIDEO,
     * PHONE].
     */
    private void saveFilters(View.OnClickListener listener, Dialog dialog, View view) {
        if (mediaSelected || callSelected || healthSelected || computerSelected ||
                unknownSelected || wearableSelected || inputDeviceSelected) {
            appPref.setValue("media", mediaSelected);
            appPref.setValue("call", callSelected);
            appPref.setValue("health", healthSelected);
            appPref.setValue("computer", computerSelected);
            appPref.setValue("unknown", unknownSelected);
            appPref.setValue("wearable", wearableSelected);
            appPref.setValue("inputDevice", inputDeviceSelected);
        } else {
            // Nothing selected: fall back to showing every category
            appPref.setValue("media", true);
            appPref.setValue("call", true);
            appPref.setValue("health", true);
            appPref.setValue("computer", true);
            appPref.setValue("unknown", true);
            appPref.setValue("wearable", true);
            appPref.setValue("inputDevice", true);
        }
        // The listener runs before dismissal, so restartScan reads the values just written.
        listener.onClick(view);
        dialog.dismiss();
    }

}
