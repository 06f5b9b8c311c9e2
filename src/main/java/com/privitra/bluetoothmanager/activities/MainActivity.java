/*
 * Drives a Bluetooth utility's main screen: a master switch and a restart button control the
 * adapter, and cards toggle auto-connect and device priority or open scanning, paired devices,
 * priority devices and settings. Each action checks permissions first; if any are missing it
 * requests them under its own code, and both result callbacks route that code to a *WithPermission
 * method that runs the action or shows a retrying rationale. Adapter changes reach
 * onBluetoothEnabled and onBluetoothDisabled through BluetoothStateReceiver; these resync
 * switches, start or stop ForegroundService and close the progress dialog. The pending flags
 * decide what each later callback resumes.
 */
package com.privitra.bluetoothmanager.activities;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.privitra.bluetoothmanager.R;
import com.privitra.bluetoothmanager.datalayers.serverad.OnAdLoaded;
import com.privitra.bluetoothmanager.notification.workmanager.NotificationWorkStart;
import com.privitra.bluetoothmanager.services.ForegroundService;
import com.common.module.activity.PrivacyPolicyActivity;
import com.common.module.storage.AppPref;
import com.yarolegovich.slidingrootnav.SlidingRootNav;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import interfaces.BluetoothStateListener;
import interfaces.Presenter;

import receivers.BluetoothStateReceiver;

import app.ui.AdHelper;
import app.ui.AppConstants;
import app.ui.BluetoothHelper;
import app.ui.DialogFactory;
import app.ui.PermissionDialogs;

/**
 * Implements Presenter (onComplete and the empty attach and detach hooks), OnAdLoaded (adLoad) and
 * BluetoothStateListener (the enable and disable callbacks), and hands itself out from
 * getCompletionListener as the Presenter to notify.
 */
public class MainActivity extends BaseBillingActivity implements Presenter, OnAdLoaded, BluetoothStateListener {

    /**
     * Request codes tag each permission request and settings trip so both result callbacks can
     * resume the right action; they must stay distinct from each other and from the literal codes
     * 10 (scan permissions), 30 (location request) and 201 (notification permission) used in this
     * class.
     */
    private final int requestBluetoothOnOff = 2132;
    private final int requestPriorityDevice = 5245;
    private final int requestPriorityDeviceOff = 5246;
    private final int requestPriorityDeviceAdFree = 5247;
    private final int requestAutoConnect = 4252;
    private final int requestPairedDevices = 3923;
    private final int requestBluetoothToggle = 4282;
    private final int requestSettings = 2847;
    private final int requestEnableBluetooth = 2423;
    private final int requestDisableBluetoothIntent = 2424;
    private final int requestDisableBluetoothIntentAlt = 2426;

    /**
     * Set in init only from the presence of a "comeFromDemo" extra, whatever its value; while
     * true, adLoad never redirects to DemoActivity.
     */
    boolean comeFromDemo = false;
    /**
     * Scan permissions below API 31; getNearbyPermissions switches to nearbyPermissions, which
     * adds the Bluetooth connect and scan permissions, on API 31 and later.
     */
    final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    final String[] nearbyPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN
    };

    /**
     * These live in the separately inflated drawer layout, so ButterKnife does not fill them;
     * setUpDrawer assigns them, and onResume dereferences drawerConsent, consentView and
     * drawerAdFree, so setUpDrawer has to run in onCreate first.
     */
    LinearLayoutCompat drawerShareApp, drawerPrivacy, drawerLicenses, drawerCheckUpdate, drawerConsent, drawerRateApp;
    CardView drawerAdFree;
    AppCompatImageView drawerBack;
    View consentView;
    /**
     * bluetoothEnablePending marks the adapter as on or an enable as requested:
     * onNotificationPermissionGranted uses it to choose between the enable and disable requests,
     * and onBluetoothDisabled leaves the service running while it is true. bluetoothDisablePending
     * is set only by the pre-API-33 restart and tells onBluetoothDisabled to stop the service and
     * keep the dialog open.
     */
    boolean bluetoothEnablePending = false, bluetoothDisablePending = false;

    /**
     * Assigned in setUpBluetoothState and then read through isEnabled by the click handlers, so
     * init must have reached setUpBluetoothState before any card is tapped.
     */
    BluetoothAdapter bluetoothAdapter;
    BluetoothManager bluetoothManager;
    AppPref appPref;

    /**
     * ButterKnife fills these from the layout ids. Most controls come in a plain and an
     * AdFree-suffixed pair, and the handlers below set both members of a pair together so either
     * layout shows the same state.
     */
    @BindView(R.id.llBluetooth)
    LinearLayoutCompat llBluetooth;

    @BindView(R.id.clBluetooth)
    LinearLayoutCompat clBluetooth;

    @BindView(R.id.tbMain)
    Toolbar tbMain;

    @BindView(R.id.rlAppName)
    LinearLayoutCompat rlAppName;

    @BindView(R.id.rlMainAdFree)
    RelativeLayout rlMainAdFree;

    @BindView(R.id.swMain)
    SwitchCompat swMain;

    /**
     * Created and registered in registerBluetoothReceiver; onDestroy unregisters it and nulls the
     * field so a second unregister is skipped.
     */
    BluetoothStateReceiver bluetoothStateReceiver;

    @BindView(R.id.ivEnd)
    AppCompatImageView ivEnd;

    @BindView(R.id.ivInApp)
    AppCompatImageView ivInApp;

    @BindView(R.id.rlMain)
    RelativeLayout rlMain;

    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;

    @BindView(R.id.ivRestart)
    AppCompatImageView ivRestart;

    @BindView(R.id.ivRestartAdFree)
    AppCompatImageView ivRestartAdFree;

    @BindView(R.id.ivBottomAdFree)
    AppCompatImageView ivBottomAdFree;

    @BindView(R.id.cvMain)
    CardView cvMain;

    @BindView(R.id.tvAutoConnect)
    AppCompatTextView tvAutoConnect;

    @BindView(R.id.tvAutoConnectAdFree)
    AppCompatTextView tvAutoConnectAdFree;

    @BindView(R.id.tvAutoConnectDesc)
    AppCompatTextView tvAutoConnectDesc;

    @BindView(R.id.tvAutoConnectDescAdFree)
    AppCompatTextView tvAutoConnectDescAdFree;

    @BindView(R.id.tvPrioritizeDevice)
    AppCompatTextView tvPrioritizeDevice;

    @BindView(R.id.tvPrioritizeDeviceAdFree)
    AppCompatTextView tvPrioritizeDeviceAdFree;

    @BindView(R.id.tvPrioritizeDeviceDesc)
    AppCompatTextView tvPrioritizeDeviceDesc;

    @BindView(R.id.tvPrioritizeDeviceDescAdFree)
    AppCompatTextView tvPrioritizeDeviceDescAdFree;

    @BindView(R.id.tvPairedDevices)
    AppCompatTextView tvPairedDevices;

    @BindView(R.id.tvPairedDevicesAdFree)
    AppCompatTextView tvPairedDevicesAdFree;

    @BindView(R.id.tvBluetoothTitle)
    AppCompatTextView tvBluetoothTitle;

    @BindView(R.id.ivImage)
    AppCompatImageView ivImage;

    @BindView(R.id.rlMainContent)
    RelativeLayout rlMainContent;

    @BindView(R.id.tvSettings)
    AppCompatTextView tvSettings;

    @BindView(R.id.tvSettingsAdFree)
    AppCompatTextView tvSettingsAdFree;

    @BindView(R.id.cvAutoConnect)
    CardView cvAutoConnect;

    @BindView(R.id.cvAutoConnectAdFree)
    CardView cvAutoConnectAdFree;

    @BindView(R.id.cvPrioritizeDevice)
    CardView cvPrioritizeDevice;

    @BindView(R.id.cvPrioritizeDeviceAdFree)
    CardView cvPrioritizeDeviceAdFree;

    @BindView(R.id.cvPairedDevice)
    CardView cvPairedDevice;

    @BindView(R.id.cvPairedDeviceAdFree)
    CardView cvPairedDeviceAdFree;

    @BindView(R.id.cvSetting)
    CardView cvSetting;

    @BindView(R.id.cvSettingAdFree)
    CardView cvSettingAdFree;

    @BindView(R.id.cvScan)
    CardView cvScan;

    @BindView(R.id.ivScan)
    AppCompatImageView ivScan;

    @BindView(R.id.ivScanAdFree)
    AppCompatImageView ivScanAdFree;

    @BindView(R.id.ivHeadPhone)
    AppCompatImageView ivHeadPhone;

    @BindView(R.id.ivHeadPhoneAdFree)
    AppCompatImageView ivHeadPhoneAdFree;

    @BindView(R.id.ivSettings)
    AppCompatImageView ivSettings;

    @BindView(R.id.ivSettingsAdFree)
    AppCompatImageView ivSettingsAdFree;

    @BindView(R.id.ivAppCenter)
    AppCompatImageView ivAppCenter;

    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    /**
     * No change listener is attached to the auto-connect switches; the setting is driven from the
     * auto-connect cards through toggleAutoConnect and enableAutoConnect, which mirror it onto
     * both switches with setChecked.
     */
    @BindView(R.id.swAutoConnect)
    Switch swAutoConnect;

    @BindView(R.id.llTop2)
    LinearLayoutCompat llTop2;

    @BindView(R.id.llTop2AdFree)
    LinearLayoutCompat llTop2AdFree;

    @BindView(R.id.llBottom2)
    LinearLayoutCompat llBottom2;

    @BindView(R.id.llBottom2AdFree)
    LinearLayoutCompat llBottom2AdFree;

    @BindView(R.id.swAutoConnectAdFree)
    Switch swAutoConnectAdFree;

    /**
     * These get listeners in setUpBluetoothState only after their saved state is restored; from
     * then on any setChecked call that changes them, including ones made by this class, runs
     * onPriorityDeviceToggled or onPriorityDeviceAdFreeToggled.
     */
    @BindView(R.id.swPrioritizeDevice)
    Switch swPrioritizeDevice;

    @BindView(R.id.swPrioritizeDeviceAdFree)
    Switch swPrioritizeDeviceAdFree;

    /**
     * Both serve the restart: disableBluetooth stores onBluetoothTurnOnTimeout in
     * pendingTurnOnRunnable and posts it on handler, which init creates on the main thread's
     * looper; onDestroy removes the callback so it cannot fire after the screen is gone.
     */
    Handler handler;
    Runnable pendingTurnOnRunnable;
    /**
     * bluetoothDialog is the single progress dialog; showBluetoothDialog dismisses any existing
     * one before creating another, and the callbacks that dismiss it also reset it to null, so a
     * null check tells whether one is showing. dialogBuilder is rebuilt on each show.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog bluetoothDialog;

    /**
     * Created in setUpDrawer; onBackPressed, the menu icon, the drag listener and the drawer item
     * handlers all use it, so setUpDrawer must run before any of them.
     */
    private SlidingRootNav slidingRootNav;

    /**
     * Restart entry point for both restart icons. Without permissions it only requests them under
     * requestBluetoothToggle; both result callbacks send that code to
     * disableBluetoothWithPermission, which repeats the check and either restarts or shows the
     * rationale.
     */
    private void disableBluetoothChecked() {
        if (hasBluetoothPermissions()) {
            disableBluetooth();
        } else {
            PermissionDialogs.requestPermissions(MainActivity.this, permissions, requestBluetoothToggle);
        }
    }

    /**
     * Dismisses any earlier rationale first so repeated denials do not stack dialogs. The positive
     * button retries with the same request code and permissions, so the answer lands back in the
     * same switch case; the negative button runs noOpClick, which does nothing.
     */
    private void showPermissionRationale(int requestCode, String title, String message, String[] permissions) {
        PermissionDialogs.dismissPermissionDialog();
        PermissionDialogs.showPermissionDialog(
                MainActivity.this,
                title,
                message,
                view -> retryPermissionRequest(permissions, requestCode, view),
                MainActivity::noOpClick
        );
    }

    /**
     * Passes three gates in order: nearby permissions (requested under code 10, whose result calls
     * startScan again when all are granted), adapter on (else a toast), then the GPS provider on;
     * with GPS off it asks for location under code 30, and onActivityResult opens
     * ScannedDevicesActivity only if GPS is on by then.
     */
    private void startScan() {
        if (PermissionDialogs.hasAllPermissions(MainActivity.this, getNearbyPermissions())) {
            if (bluetoothAdapter.isEnabled()) {
                if (!isGpsEnabled(MainActivity.this)) {
                    BluetoothHelper.requestLocation(MainActivity.this, 30);
                } else {
                    openScannedDevices();
                }
            } else {
                showShortCenterToast(getString(R.string.bluetooth_turn_on_msg), true);
            }
        } else {
            PermissionDialogs.requestPermissions(MainActivity.this, getNearbyPermissions(), 10);
        }
    }

    /**
     * Updates both switches and the "autoConnect" preference before touching the service, so the
     * saved state reads as on even while a notification request is pending. If ForegroundService
     * is not running it starts tracking, except on API 33+ without POST_NOTIFICATIONS, where
     * notificationPermissionRequested is set true so the code-201 grant starts the service
     * instead; a running instance is told to reload through onAutoConnectUpdate when getInstance
     * returns one.
     */
    private void enableAutoConnect() {
        swAutoConnect.setChecked(true);
        swAutoConnectAdFree.setChecked(true);
        appPref.setValue("autoConnect", true);
        if (!isServiceRunning(ForegroundService.class)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (PermissionDialogs.hasAllPermissions(MainActivity.this, notificationPermissions)) {
                    startTrackingService();
                } else {
                    notificationPermissionRequested = true;
                    PermissionDialogs.requestPermissions(MainActivity.this, notificationPermissions, 201);
                }
            } else {
                startTrackingService();
            }
        } else {
            if (ForegroundService.Companion.getInstance() != null) {
                ForegroundService.Companion.getInstance().onAutoConnectUpdate();
            }
        }
    }

    /**
     * Returns silently on API 31+ without BLUETOOTH_CONNECT. Below API 33 it calls the adapter's
     * enable or disable directly behind a non-cancelable progress dialog; from API 33 it launches
     * the system enable or disable request instead, but only once POST_NOTIFICATIONS is held,
     * otherwise requesting it with notificationPermissionRequested false so the grant resumes the
     * Bluetooth request.
     */
    private void toggleBluetooth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            // Marks this as a turn-on request, so onNotificationPermissionGranted picks the enable
            // request after a notification grant; the disable branch below clears it so the
            // disable request is picked.
            bluetoothEnablePending = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (PermissionDialogs.hasAllPermissions(MainActivity.this, notificationPermissions)) {
                    BluetoothHelper.requestEnableBluetooth(MainActivity.this, requestEnableBluetooth);
                } else {
                    notificationPermissionRequested = false;
                    PermissionDialogs.requestPermissions(MainActivity.this, notificationPermissions, 201);
                }
            } else {
                // clBluetooth stays disabled, blocking repeat taps, until onBluetoothEnabled or
                // onBluetoothDisabled re-enables it.
                clBluetooth.setEnabled(false);
                showBluetoothDialog(true);
                bluetoothAdapter.enable();
            }
        } else {
            bluetoothEnablePending = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (PermissionDialogs.hasAllPermissions(MainActivity.this, notificationPermissions)) {
                    // Uses the platform's request-disable action by its string; the answer comes
                    // back under requestDisableBluetoothIntentAlt, for which onActivityResult has
                    // no case, so the switch updates only through the state receiver.
                    Intent disableBtIntent = new Intent("android.bluetooth.adapter.action.REQUEST_DISABLE");
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivityForResult(disableBtIntent, requestDisableBluetoothIntentAlt);
                } else {
                    notificationPermissionRequested = false;
                    PermissionDialogs.requestPermissions(MainActivity.this, notificationPermissions, 201);
                }
            } else {
                clBluetooth.setEnabled(false);
                showBluetoothDialog(false);
                bluetoothAdapter.disable();
            }
        }
    }

    /**
     * Enqueues one NotificationWorkStart run delayed by BluetoothHelper's interval in minutes. It
     * uses plain enqueue rather than unique work, so each call, one per init, adds another
     * request.
     */
    private void scheduleNotificationWork() {
        long workIntervalMinutes = BluetoothHelper.getWorkIntervalMinutes();
        OneTimeWorkRequest periodicWork = new OneTimeWorkRequest.Builder(NotificationWorkStart.class)
                .setInitialDelay(workIntervalMinutes, TimeUnit.MINUTES)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(periodicWork);
    }

    /**
     * API 31 introduced the separate Bluetooth scan and connect runtime permissions, so only from
     * there are they added to the location pair.
     */
    private String[] getNearbyPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return nearbyPermissions;
        }
        return locationPermissions;
    }

    /**
     * The *WithPermission methods are the resume points for their request codes: the result
     * callbacks call them, they re-check the live permission state and either run the action or
     * show the rationale again under the same code, so the loop continues until granted or the
     * rationale is declined.
     */
    private void toggleBluetoothWithPermission(String[] permissions) {
        if (hasBluetoothPermissions()) {
            toggleBluetooth();
        } else {
            showPermissionRationale(
                    requestBluetoothOnOff,
                    getString(R.string.near_by_permission),
                    getString(R.string.near_by_permission_msg_for_BT_on_off),
                    permissions
            );
        }
    }

    /**
     * Resume point for requestPriorityDevice; openPriorityDevices then checks permissions again
     * and also needs the adapter on.
     */
    private void openPriorityDevicesWithPermission(String[] permissions) {
        if (hasBluetoothPermissions()) {
            openPriorityDevices();
        } else {
            showPermissionRationale(
                    requestPriorityDevice,
                    getString(R.string.near_by_permission),
                    getString(R.string.near_by_permission_msg_for_priority_device),
                    permissions
            );
        }
    }

    /**
     * Resume point for requestAutoConnect, reached after toggleAutoConnect found the adapter on
     * and permissions missing.
     */
    private void enableAutoConnectWithPermission(String[] permissions) {
        if (hasBluetoothPermissions()) {
            enableAutoConnect();
        } else {
            showPermissionRationale(
                    requestAutoConnect,
                    getString(R.string.near_by_permission),
                    getString(R.string.near_by_permission_msg_for_auto_connect),
                    permissions
            );
        }
    }

    /**
     * Resume point for requestSettings; on success it starts the same screen as openSettings.
     */
    private void openSettingsWithPermission(String[] permissions) {
        if (hasBluetoothPermissions()) {
            startActivity(new Intent(MainActivity.this, AppSettingActivity.class));
        } else {
            showPermissionRationale(
                    requestSettings,
                    getString(R.string.near_by_permission),
                    getString(R.string.near_by_permission_msg_for_setting),
                    permissions
            );
        }
    }

    /**
     * Resume point for requestBluetoothToggle from the restart icons, reusing the on/off rationale
     * text.
     */
    private void disableBluetoothWithPermission(String[] permissions) {
        if (hasBluetoothPermissions()) {
            disableBluetooth();
        } else {
            showPermissionRationale(
                    requestBluetoothToggle,
                    getString(R.string.near_by_permission),
                    getString(R.string.near_by_permission_msg_for_BT_on_off),
                    permissions
            );
        }
    }

    /**
     * Resume point for requestPairedDevices from the paired-device cards.
     */
    private void openPairedDevicesWithPermission(String[] permissions) {
        if (hasBluetoothPermissions()) {
            openPairedDevices();
        } else {
            showPermissionRationale(
                    requestPairedDevices,
                    getString(R.string.near_by_permission),
                    getString(R.string.near_by_permission_msg_for_paired_device_details),
                    permissions
            );
        }
    }

    /**
     * Resume point for both priority-switch codes; adFree picks which switch to check. Checking it
     * runs that switch's listener, which writes the preference again and, if the adapter went off
     * meanwhile, unchecks the switch and so stores false.
     */
    private void setPriorityDeviceWithPermission(boolean adFree, String[] permissions) {
        if (hasBluetoothPermissions()) {
            appPref.setValue("prioritizeDevice", true);
            if (adFree) {
                swPrioritizeDeviceAdFree.setChecked(true);
            } else {
                swPrioritizeDevice.setChecked(true);
            }
        } else {
            showPermissionRationale(
                    requestPriorityDeviceOff,
                    getString(R.string.near_by_permission),
                    getString(R.string.near_by_permission_msg_for_priority_device),
                    permissions
            );
        }
    }

    /**
     * Runs after a notification grant on API 33+ and picks what to resume: the tracking service
     * when notificationPermissionRequested is true, else the enable request when
     * bluetoothEnablePending is true, else the system disable request. If the permission is still
     * missing it shows the rationale under 201.
     */
    private void onNotificationPermissionGranted(String[] notificationPermissions) {
        if (PermissionDialogs.hasAllPermissions(MainActivity.this, notificationPermissions)) {
            if (notificationPermissionRequested) {
                startTrackingService();
            } else if (bluetoothEnablePending) {
                BluetoothHelper.requestEnableBluetooth(MainActivity.this, requestEnableBluetooth);
            } else {
                Intent disableBtIntent = new Intent("android.bluetooth.adapter.action.REQUEST_DISABLE");
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivityForResult(disableBtIntent, requestDisableBluetoothIntentAlt);
            }
        } else {
            showPermissionRationale(
                    201,
                    getString(R.string.notification_permission_title),
                    getString(R.string.notification_permission_msg),
                    notificationPermissions
            );
        }
    }

    /**
     * Only the GPS provider counts, so a device with network location alone reads as off and
     * startScan asks for location instead of scanning.
     */
    public static boolean isGpsEnabled(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_main_new;
    }

    /**
     * OnAdLoaded callback; isLoaded is not consulted. Unless started from the demo, a true
     * "isStatusChanged" preference sends the user to DemoActivity and finishes this screen.
     */
    @Override
    public void adLoad(boolean isLoaded) {
        if (!comeFromDemo) {
            if (AppPref.getInstance(MainActivity.this).getValue("isStatusChanged", false)) {
                Intent intent = new Intent(MainActivity.this, DemoActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * The adapter from BluetoothManager is replaced by getDefaultAdapter, so the default adapter
     * is what the rest of the class uses. With the adapter already on, the tracking service is
     * started if not running and permissions allow, with the same API 33 notification detour as
     * enableAutoConnect. Saved switch states are restored only while the adapter is on, and
     * listeners are attached last so restoring does not run toggle logic.
     */
    public void setUpBluetoothState() {
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        swMain.setChecked(bluetoothAdapter.isEnabled());

        // Seeding this from the live state means a later off event, while it is still true, leaves
        // the service running.
        bluetoothEnablePending = bluetoothAdapter.isEnabled();

        if (bluetoothEnablePending) {
            if (!isServiceRunning(ForegroundService.class)) {
                if (hasBluetoothPermissions()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (PermissionDialogs.hasAllPermissions(MainActivity.this, notificationPermissions)) {
                            startTrackingService();
                        } else {
                            notificationPermissionRequested = true;
                            PermissionDialogs.requestPermissions(MainActivity.this, notificationPermissions, 201);
                        }
                    } else {
                        startTrackingService();
                    }
                }
            }
        }

        if (bluetoothAdapter.isEnabled()) {
            swAutoConnect.setChecked(appPref.getValue("autoConnect", false));
            swAutoConnectAdFree.setChecked(appPref.getValue("autoConnect", false));
            swPrioritizeDevice.setChecked(appPref.getValue("prioritizeDevice", false));
            swPrioritizeDeviceAdFree.setChecked(appPref.getValue("prioritizeDevice", false));
        }

        swPrioritizeDevice.setOnCheckedChangeListener((buttonView, isChecked) -> onPriorityDeviceToggled(buttonView, isChecked));
        swPrioritizeDeviceAdFree.setOnCheckedChangeListener((buttonView, isChecked) -> onPriorityDeviceAdFreeToggled(buttonView, isChecked));
    }

    /**
     * Receiver callback for the adapter turning on. Re-enables the restart icons and the master
     * switch, restores the four switches from preferences (a changed priority switch runs its
     * listener, since listeners are attached by now), clears the restart flag and starts the
     * tracking service if it is not running.
     */
    @Override
    public void onBluetoothEnabled() {
        swMain.setChecked(true);
        ivRestart.setEnabled(true);
        ivRestartAdFree.setEnabled(true);
        clBluetooth.setEnabled(true);
        swAutoConnect.setChecked(appPref.getValue("autoConnect", false));
        swAutoConnectAdFree.setChecked(appPref.getValue("autoConnect", false));
        swPrioritizeDevice.setChecked(appPref.getValue("prioritizeDevice", false));
        swPrioritizeDeviceAdFree.setChecked(appPref.getValue("prioritizeDevice", false));
        bluetoothDisablePending = false;
        if (!isServiceRunning(ForegroundService.class)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (PermissionDialogs.hasAllPermissions(MainActivity.this, notificationPermissions)) {
                    startTrackingService();
                } else {
                    notificationPermissionRequested = true;
                    PermissionDialogs.requestPermissions(MainActivity.this, notificationPermissions, 201);
                }
            } else {
                startTrackingService();
            }
            // Set only when the service was not running; when it already ran the flag keeps its
            // earlier value.
            bluetoothEnablePending = true;
        }
        // Dismisses the turning-on dialog from toggleBluetooth or onBluetoothTurnOnTimeout, ending
        // that sequence.
        if (bluetoothDialog != null) {
            bluetoothDialog.dismiss();
            bluetoothDialog = null;
        }

        // The "appName" preference holds a package name; when it differs, ignoring case, from the
        // no-app-selected string, that app's launch intent is started each time Bluetooth turns
        // on. getLaunchIntentForPackage returns null for a package that is missing or has no
        // launcher entry, and that case is skipped.
        if (!appPref.getValue("appName", getString(R.string.no_app_is_selected)).equalsIgnoreCase(getString(R.string.no_app_is_selected))) {
            String appName = appPref.getValue("appName", getString(R.string.no_app_is_selected));
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appName);
            if (launchIntent != null) {
                startActivity(launchIntent);
            }
        }
    }

    /**
     * Receiver callback for the adapter turning off. A running service is stopped only while no
     * enable is pending and either the restart flag is set or chargeControls and callControls are
     * both 0 with deviceDetails true. Example restart below API 33: disableBluetooth sets the
     * restart flag and clears enable-pending, so the off event stops the service, clears the flag,
     * and the true snapshot leaves the dialog for onBluetoothTurnOnTimeout to reuse.
     */
    @Override
    public void onBluetoothDisabled() {
        swMain.setChecked(false);
        clBluetooth.setEnabled(true);
        // A restart keeps its dialog open until Bluetooth comes back on
        boolean disablePendingSnapshot = bluetoothDisablePending;
        if (isServiceRunning(ForegroundService.class) && !bluetoothEnablePending) {
            if (((appPref.getValue("chargeControls", 0) == 0)
                    && (appPref.getValue("callControls", 0) == 0)
                    && appPref.getValue("deviceDetails", false))
                    || bluetoothDisablePending) {
                // Cleared here so a later off event that is not part of a restart falls back to
                // the preference rule.
                bluetoothDisablePending = false;
                stopTrackingService();
            }
        }
        if (bluetoothDialog != null && !disablePendingSnapshot) {
            bluetoothDialog.dismiss();
            bluetoothDialog = null;
        }
    }

    /**
     * Runs on return from system dialogs or app settings. Clears the base class's
     * adsRefreshPending first, then resumes by code: 10 re-runs startScan, 30 opens scanning if
     * GPS is now on, 201 re-checks notification permission on API 33+, and the named codes
     * re-enter their *WithPermission methods. resultCode is not read, so a return from settings
     * re-checks the live state either way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseBillingActivity.adsRefreshPending = false;
        switch (requestCode) {
            case 10:
                startScan();
                break;
            case 30:
                if (isGpsEnabled(MainActivity.this)) {
                    Intent intent = new Intent(getApplicationContext(), ScannedDevicesActivity.class);
                    startActivity(intent);
                } else {
                    showShortToast(getString(R.string.location_permission_for_scan_device_msg), true);
                }
                break;
            case 201:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    onNotificationPermissionGranted(notificationPermissions);
                }
                break;
            case requestPriorityDevice:
                openPriorityDevicesWithPermission(permissions);
                break;
            case requestPriorityDeviceOff:
                setPriorityDeviceWithPermission(false, permissions);
                break;
            case requestPriorityDeviceAdFree:
                setPriorityDeviceWithPermission(true, permissions);
                break;
            case requestAutoConnect:
                enableAutoConnectWithPermission(permissions);
                break;
            case requestBluetoothToggle:
                disableBluetoothWithPermission(permissions);
                break;
            case requestSettings:
                openSettingsWithPermission(permissions);
                break;
            case requestDisableBluetoothIntent:
                // Bluetooth was switched off for a restart, ask to switch it on again
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Reached only on API 33+, where disableBluetooth launched the disable
                    // request; the enable request goes out under requestEnableBluetooth, which
                    // this switch has no case for, so the receiver reports the outcome.
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivityForResult(enableBtIntent, requestEnableBluetooth);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes an open drawer first; otherwise opens ExitActivity through the base class's
     * launchActivity rather than finishing this screen here.
     */
    @Override
    public void onBackPressed() {
        if (slidingRootNav.isMenuOpened()) {
            slidingRootNav.closeMenu();
        } else {
            Intent intent = new Intent(MainActivity.this, ExitActivity.class);
            launchActivity(intent);
        }
    }

    /**
     * Presenter completion callback. Picks the ad layout (rlMain with a sized banner) or the
     * ad-free layout (rlMainAdFree with ads hidden) from AdHelper.shouldShowAds, hides the
     * purchase entries once "REMOVE_ADS_KEY" is set and shows the pending-purchase dialog again if
     * needed. The null check skips everything while rlMainAdFree is unbound.
     */
    @Override
    public void onComplete() {
        if (rlMainAdFree != null) {
            if (AdHelper.shouldShowAds()) {
                adjustBannerOnLayout();
                rlMain.setVisibility(View.VISIBLE);
                rlMainAdFree.setVisibility(View.GONE);
            } else {
                rlMainAdFree.setVisibility(View.VISIBLE);
                rlMain.setVisibility(View.GONE);
                rlAds.setVisibility(View.GONE);
            }
            if (AppPref.getInstance(MainActivity.this).getValue("REMOVE_ADS_KEY", false)) {
                ivInApp.setVisibility(View.GONE);
                drawerAdFree.setVisibility(View.GONE);
            }
            checkPurchasePending();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Each cleanup has its own try, so a failing unregister, such as the IllegalArgumentException
     * for a receiver that is not registered, does not skip removing the delayed restart callback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (bluetoothStateReceiver != null) {
                unregisterReceiver(bluetoothStateReceiver);
                bluetoothStateReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (handler != null && pendingTurnOnRunnable != null) {
                handler.removeCallbacks(pendingTurnOnRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar's home item calls super.onBackPressed, which skips this class's drawer and
     * exit-screen handling and goes straight to the platform back behaviour.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses what a code-201 notification grant resumes: true starts the tracking service (set by
     * the auto-connect and startup paths), false continues the Bluetooth enable or disable request
     * (set by toggleBluetooth).
     */
    private Boolean notificationPermissionRequested = false;
    private String[] notificationPermissions = new String[]{
            Manifest.permission.POST_NOTIFICATIONS
    };

    /**
     * Both permission paths treat a partial grant as a denial. Code 10 counts granted entries: for
     * two requested with one denied, 1 != 2 shows the rationale; an empty result, as from an
     * interrupted request, gives 0 == 0 and is ignored. Code 201 treats an empty result as denied
     * too. The other codes re-enter their *WithPermission methods, which check the live state
     * rather than grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10:
                List<String> grantedPermissions = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedPermissions.add(permissions[i]);
                    }
                }
                if (grantedPermissions.size() == grantResults.length) {
                    if (grantResults.length > 0) {
                        startScan();
                    }
                } else {
                    // The title mentions nearby devices only on API 31+, matching the set
                    // getNearbyPermissions asks for there.
                    showPermissionRationale(
                            requestCode,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                    ? getString(R.string.location_access_and_near_by)
                                    : getString(R.string.location_access),
                            getString(R.string.location_permission_msg),
                            permissions
                    );
                }
                break;
            case 201:
                List<String> grantedNotificationPermissions = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedNotificationPermissions.add(permissions[i]);
                    }
                }
                if (!(grantedNotificationPermissions.size() == grantResults.length) || grantedNotificationPermissions.isEmpty()) {
                    showPermissionRationale(
                            201,
                            getString(R.string.notification_permission_title),
                            getString(R.string.notification_permission_msg),
                            permissions
                    );
                } else {
                    onNotificationPermissionGranted(permissions);
                }
                break;
            case requestBluetoothOnOff:
                toggleBluetoothWithPermission(permissions);
                break;
            case requestPriorityDevice:
                openPriorityDevicesWithPermission(permissions);
                break;
            case requestPriorityDeviceOff:
                setPriorityDeviceWithPermission(false, permissions);
                break;
            case requestPriorityDeviceAdFree:
                setPriorityDeviceWithPermission(true, permissions);
                break;
            case requestAutoConnect:
                enableAutoConnectWithPermission(permissions);
                break;
            case requestPairedDevices:
                openPairedDevicesWithPermission(permissions);
                break;
            case requestBluetoothToggle:
                disableBluetoothWithPermission(permissions);
                break;
            case requestSettings:
                openSettingsWithPermission(permissions);
                break;
            default:
                break;
        }
    }

    /**
     * Hands this activity to the base class as the Presenter whose onComplete runs.
     */
    @Override
    protected Presenter getCompletionListener() {
        return MainActivity.this;
    }

    /**
     * Applies visibility before super.onResume. Apart from choosing rlMain or rlMainAdFree, the
     * checks only hide views: "REMOVE_ADS_KEY", a false "EEA_USER" and a false
     * "IS_FROM_PLAY_STORE" each hide their entries independently, none re-shows what another hid,
     * and the consent entry is only made visible in setUpDrawer.
     */
    @Override
    public void onResume() {
        if (AdHelper.shouldShowAds()) {
            adjustBannerOnLayout();
        } else {
            rlAds.setVisibility(View.GONE);
        }

        if (AppPref.getInstance(MainActivity.this).getValue("REMOVE_ADS_KEY", false)) {
            ivInApp.setVisibility(View.GONE);
            rlMainAdFree.setVisibility(View.VISIBLE);
            rlMain.setVisibility(View.GONE);
            drawerConsent.setVisibility(View.GONE);
            consentView.setVisibility(View.GONE);
            drawerAdFree.setVisibility(View.GONE);
        } else {
            rlMain.setVisibility(View.VISIBLE);
            rlMainAdFree.setVisibility(View.GONE);
        }

        if (!AppPref.getInstance(MainActivity.this).getValue("EEA_USER", false)) {
            drawerConsent.setVisibility(View.GONE);
            consentView.setVisibility(View.GONE);
        }

        if (!AppPref.getInstance(MainActivity.this).getValue("IS_FROM_PLAY_STORE", false)) {
            drawerAdFree.setVisibility(View.GONE);
            ivInApp.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * One handler for all main-screen taps, with plain and AdFree twins sharing a case. The master
     * switch requests permissions under requestBluetoothOnOff, which only
     * onRequestPermissionsResult handles; paired devices needs the adapter on before permissions
     * are considered; priority, scan, settings and restart delegate to helpers that do their own
     * checks.
     */
    @OnClick({R.id.ivAppCenter, R.id.ivEnd, R.id.ivInApp, R.id.cvPairedDevice, R.id.cvPairedDeviceAdFree, R.id.cvSetting, R.id.cvSettingAdFree, R.id.cvPrioritizeDevice, R.id.cvPrioritizeDeviceAdFree, R.id.ivRestart, R.id.ivRestartAdFree, R.id.cvScan, R.id.cvScanAdFree, R.id.clBluetooth, R.id.cvAutoConnect, R.id.cvAutoConnectAdFree})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clBluetooth:
                if (hasBluetoothPermissions()) {
                    toggleBluetooth();
                } else {
                    PermissionDialogs.requestPermissions(MainActivity.this, permissions, requestBluetoothOnOff);
                }
                break;

            case R.id.cvAutoConnect:
            case R.id.cvAutoConnectAdFree:
                toggleAutoConnect();
                break;

            case R.id.cvPairedDevice:
            case R.id.cvPairedDeviceAdFree:
                if (bluetoothAdapter.isEnabled()) {
                    if (hasBluetoothPermissions()) {
                        openPairedDevices();
                    } else {
                        PermissionDialogs.requestPermissions(MainActivity.this, permissions, requestPairedDevices);
                    }
                } else {
                    showShortCenterToast(getString(R.string.bluetooth_turn_on_msg), true);
                }
                break;

            case R.id.cvPrioritizeDevice:
            case R.id.cvPrioritizeDeviceAdFree:
                openPriorityDevices();
                break;

            case R.id.cvScan:
            case R.id.cvScanAdFree:
                startScan();
                break;

            case R.id.cvSetting:
            case R.id.cvSettingAdFree:
                openSettings();
                break;

            // The app-center icon shows the rate dialog, whose action opens the store page through
            // onAppCenterItemClicked.
            case R.id.ivAppCenter:
                DialogFactory.showRateUsDialog(
                        MainActivity.this,
                        this::onAppCenterItemClicked
                );
                break;

            // The menu icon toggles the drawer open and closed.
            case R.id.ivEnd:
                if (slidingRootNav.isMenuOpened()) {
                    slidingRootNav.closeMenu();
                } else {
                    slidingRootNav.openMenu();
                }
                break;

            case R.id.ivInApp:
                openRemoveAdsInApp();
                break;

            case R.id.ivRestart:
            case R.id.ivRestartAdFree:
                disableBluetoothChecked();
                break;

            default:
                break;
        }
    }

    private void openLicenses() {
        Intent intent = new Intent(MainActivity.this, LicenseDetailActivity.class);
        launchActivity(intent);
    }

    private void openPairedDevices() {
        Intent intent = new Intent(MainActivity.this, PairedDevicesActivity.class);
        startActivity(intent);
    }

    /**
     * The policy page address goes in the "url" extra; the drawer reaches this only through
     * checkNetworkAndOpenPrivacyPolicy, which requires a network first.
     */
    private void openPrivacyPolicy() {
        Intent intent = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
        intent.putExtra("url", "http://policy.example:8081/consent/policy/SampleApp");
        startActivity(intent);
    }

    /**
     * Setup order matters: appPref must exist before setUpBluetoothState reads preferences, the
     * handler before any restart can post to it, setUpDrawer before onResume touches drawer views,
     * and the receiver is registered just before the initial state is read so later changes reach
     * the callbacks.
     */
    private void init() {
        if (getIntent().hasExtra("comeFromDemo")) {
            comeFromDemo = true;
        }
        setUpToolbar();
        appPref = AppPref.getInstance(MainActivity.this);
        handler = new Handler();
        initAdsStartup();
        showAppCenterIcon();
        scheduleNotificationWork();
        checkPurchasePending();
        setUpDrawer();
        registerBluetoothReceiver();
        setUpBluetoothState();
    }

    private void openScannedDevices() {
        Intent intent = new Intent(getApplicationContext(), ScannedDevicesActivity.class);
        startActivity(intent);
    }

    /**
     * Decides from the saved "autoConnect" preference, not from switch state. Turning off clears
     * both switches and the preference, tells a live service instance to removeRunnable and stops
     * ForegroundService; turning on goes through the permission check to enableAutoConnect. With
     * the adapter off only a toast appears.
     */
    private void toggleAutoConnect() {
        if (bluetoothAdapter.isEnabled()) {
            if (appPref.getValue("autoConnect", false)) {
                swAutoConnect.setChecked(false);
                swAutoConnectAdFree.setChecked(false);
                appPref.setValue("autoConnect", false);
                if (ForegroundService.Companion
                        .getInstance() != null) {
                    ForegroundService.Companion.getInstance().removeRunnable();
                }
                stopService(new Intent(MainActivity.this, ForegroundService.class));
            } else {
                if (hasBluetoothPermissions()) {
                    enableAutoConnect();
                } else {
                    PermissionDialogs.requestPermissions(MainActivity.this, permissions, requestAutoConnect);
                }
            }
        } else {
            showShortCenterToast(getString(R.string.bluetooth_turn_on_msg), true);
        }
    }

    /**
     * Needs a network; with "REMOVE_ADS_KEY" set the consent entry is hidden instead of loading
     * the base class's consent form.
     */
    private void openConsent() {
        if (BluetoothHelper.isNetworkAvailable(MainActivity.this)) {
            if (!AppPref.getInstance(MainActivity.this).getValue("REMOVE_ADS_KEY", false)) {
                loadConsentForm();
            } else {
                drawerConsent.setVisibility(View.GONE);
            }
        } else {
            DialogFactory.showInternetConnectionDialog(MainActivity.this);
        }
    }

    /**
     * Needs a network; the purchase dialog's action calls onAdFreeClicked, which queries the
     * ad-free product details through the base billing class.
     */
    private void openRemoveAdsInApp() {
        if (BluetoothHelper.isNetworkAvailable(MainActivity.this)) {
            DialogFactory.showBuyAdFreeDialog(MainActivity.this, this::onAdFreeClicked);
        } else {
            DialogFactory.showInternetConnectionDialog(MainActivity.this);
        }
    }

    /**
     * Same checks as the paired-device card: adapter on first, then permissions under
     * requestPairedDevices.
     */
    private void openPairedDevicesChecked() {
        if (bluetoothAdapter.isEnabled()) {
            if (hasBluetoothPermissions()) {
                openPairedDevices();
            } else {
                PermissionDialogs.requestPermissions(MainActivity.this, permissions, requestPairedDevices);
            }
        } else {
            showShortCenterToast(getString(R.string.bluetooth_turn_on_msg), true);
        }
    }

    /**
     * Checks permissions before the adapter, the reverse of the paired-devices order, so without
     * permissions the request appears even with Bluetooth off.
     */
    private void openPriorityDevices() {
        if (hasBluetoothPermissions()) {
            if (bluetoothAdapter.isEnabled()) {
                startActivity(new Intent(MainActivity.this, PriorityDevicesActivity.class));
            } else {
                showShortCenterToast(getString(R.string.bluetooth_turn_on_msg), true);
            }
        } else {
            PermissionDialogs.requestPermissions(MainActivity.this, permissions, requestPriorityDevice);
        }
    }

    private void checkNetworkAndOpenPrivacyPolicy() {
        if (BluetoothHelper.isNetworkAvailable(MainActivity.this)) {
            openPrivacyPolicy();
        } else {
            DialogFactory.showInternetConnectionDialog(MainActivity.this);
        }
    }

    /**
     * Same outcome as openSettingsWithPermission, but a missing permission is requested directly
     * under requestSettings instead of showing the rationale first.
     */
    private void openSettings() {
        if (hasBluetoothPermissions()) {
            startActivity(new Intent(MainActivity.this, AppSettingActivity.class));
        } else {
            PermissionDialogs.requestPermissions(MainActivity.this, permissions, requestSettings);
        }
    }

    /**
     * Loads ads through the base class's loadServerAds; adLoad is the OnAdLoaded callback this
     * class provides.
     */
    private void initAds() {
        loadServerAds(MainActivity.this);
    }

    /**
     * Second half of the pre-API-33 restart, run after the delay. Sets
     * AppConstants.bluetoothTurningOn, turns the existing turning-off dialog into a turning-on one
     * or shows a new one if it was closed, enables the adapter and drops any still-queued copy of
     * this runnable. onBluetoothEnabled then dismisses the dialog and re-enables the restart
     * icons.
     */
    private void onBluetoothTurnOnTimeout() {
        AppConstants.bluetoothTurningOn = true;
        if (bluetoothDialog == null) {
            showBluetoothDialog(true);
        } else {
            // Reusing the open dialog swaps its animation and caption in place, so one dialog
            // spans the whole restart.
            final LottieAnimationView lottieAnimationView = bluetoothDialog.findViewById(R.id.lottieAnimationBluetooth);
            TextView tvBluetoothText = bluetoothDialog.findViewById(R.id.tvBluetoothText);
            lottieAnimationView.clearAnimation();
            lottieAnimationView.setAnimation(getString(R.string.on_json));
            lottieAnimationView.playAnimation();
            tvBluetoothText.setText(getString(R.string.turning_on));
        }
        bluetoothAdapter.enable();
        handler.removeCallbacks(pendingTurnOnRunnable);
    }

    /**
     * Drag listener for the drawer. An offset of exactly 0 means fully closed: the ad area returns
     * (sized again through adjustBannerOnLayout, or hidden when ads are off) and the content card
     * loses its rounded corners; any other offset hides ads and rounds the card by mediumPadding
     * while the content is scaled aside.
     */
    private void onDrawerSlide(float slideOffset) {
        if (slideOffset == 0.0f) {
            slidingRootNav.closeMenu();
            rlAds.setVisibility(View.VISIBLE);
            cvMain.setRadius(0);
            if (AdHelper.shouldShowAds()) {
                adjustBannerOnLayout();
            } else {
                rlAds.setVisibility(View.GONE);
            }
        } else {
            rlAds.setVisibility(View.GONE);
            cvMain.setRadius(getResources().getDimension(R.dimen.mediumPadding));
        }
    }

    private void onDrawerBackClicked(View view) {
        slidingRootNav.closeMenu();
    }

    /**
     * The drawer item handlers below perform their action and then close the drawer; the back
     * arrow only closes it.
     */
    private void onDrawerAdFreeClicked(View view) {
        openRemoveAdsInApp();
        slidingRootNav.closeMenu();
    }

    private void onRateAppClicked(View view) {
        BluetoothHelper.openStorePage(MainActivity.this);
    }

    private void onDrawerRateAppClicked(View view) {
        DialogFactory.showRateUsDialog(
                MainActivity.this,
                this::onRateAppClicked
        );
        slidingRootNav.closeMenu();
    }

    private void onShareAppClicked(View view) {
        BluetoothHelper.shareText(
                MainActivity.this,
                getString(R.string.share_app_message)
        );
        slidingRootNav.closeMenu();
    }

    /**
     * Privacy needs a network; the drawer closes whether or not the page opens.
     */
    private void onPrivacyClicked(View view) {
        checkNetworkAndOpenPrivacyPolicy();
        slidingRootNav.closeMenu();
    }

    private void onLicensesClicked(View view) {
        openLicenses();
        slidingRootNav.closeMenu();
    }

    private void onCheckUpdateClicked(View view) {
        DialogFactory.showUpdateCheckDialog(MainActivity.this);
        slidingRootNav.closeMenu();
    }

    private void onConsentClicked(View view) {
        openConsent();
        slidingRootNav.closeMenu();
    }

    /**
     * Positive action of every rationale dialog. When
     * PermissionDialogs.shouldShowPermissionRationale returns false, app settings open under the
     * same request code and onActivityResult resumes from there; otherwise the system request is
     * repeated under that code.
     */
    private void retryPermissionRequest(String[] permissions, int requestCode, View view) {
        if (!PermissionDialogs.shouldShowPermissionRationale(MainActivity.this, permissions)) {
            BluetoothHelper.openAppSettings(MainActivity.this, requestCode);
        } else {
            PermissionDialogs.requestPermissions(MainActivity.this, permissions, requestCode);
        }
    }

    /**
     * Negative action of the rationale dialog; it does nothing.
     */
    private static void noOpClick(View view) {
    }

    // Restart: switch Bluetooth off now and back on after a short delay
    private void disableBluetooth() {
        // Returns on API 31+ without BLUETOOTH_CONNECT. From API 33 apps cannot switch the adapter
        // directly, so it launches the system disable request under requestDisableBluetoothIntent
        // and onActivityResult then asks to enable. Below 33 it disables the adapter itself, marks
        // a restart in progress, greys out the restart icons, stores onBluetoothTurnOnTimeout and
        // shows the turning-off dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent disableBtIntent = new Intent("android.bluetooth.adapter.action.REQUEST_DISABLE");
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivityForResult(disableBtIntent, requestDisableBluetoothIntent);
        } else {
            // onBluetoothDisabled reads this pair: enable-pending false lets it stop the service,
            // disable-pending true keeps the dialog open.
            bluetoothEnablePending = false;
            bluetoothDisablePending = true;
            ivRestart.setEnabled(false);
            ivRestartAdFree.setEnabled(false);
            bluetoothAdapter.disable();
            pendingTurnOnRunnable = this::onBluetoothTurnOnTimeout;
            showBluetoothDialog(false);
        }
        // The wait before turning back on is 1000 ms from API 33 and 1500 ms below it; the
        // callback runs on the handler's looper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            handler.postDelayed(pendingTurnOnRunnable, 1000);
        } else {
            handler.postDelayed(pendingTurnOnRunnable, 1500);
        }
    }

    /**
     * Top padding equals the status bar height so toolbar content is not drawn under the status
     * bar. The title text is set but hidden, and the end icon becomes the drawer menu button.
     */
    private void setUpToolbar() {
        setWindowFullScreen();
        tbMain.setPadding(0, getStatusBarHeight(MainActivity.this), 0, 0);
        ivInApp.setVisibility(View.VISIBLE);
        tvToolbarTitle.setText(R.string.auto_bluetooth_connect);
        tvToolbarTitle.setVisibility(View.GONE);
        ivEnd.setVisibility(View.VISIBLE);
        ivEnd.setImageResource(R.drawable.ic_menu);
    }

    /**
     * Listens for ACTION_STATE_CHANGED with this activity as the receiver's listener; the
     * registration lasts until onDestroy, so state changes are delivered even while the screen is
     * in the background.
     */
    private void registerBluetoothReceiver() {
        bluetoothStateReceiver = new BluetoothStateReceiver();
        bluetoothStateReceiver.setListener(MainActivity.this);
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, filter);
    }

    /**
     * Listener on the plain priority switch. Checking it with the adapter on and permissions held
     * saves the preference and tells a live service to reload. Otherwise it unchecks the switch,
     * which runs this listener again with false and saves false, then requests permissions under
     * requestPriorityDeviceOff or shows the turn-on toast. Unchecking saves false.
     */
    private void onPriorityDeviceToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (bluetoothAdapter.isEnabled()) {
                if (hasBluetoothPermissions()) {
                    appPref.setValue("prioritizeDevice", true);
                    if (ForegroundService.Companion.getInstance() != null) {
                        ForegroundService.Companion.getInstance().onAutoConnectUpdate();
                    }
                } else {
                    swPrioritizeDevice.setChecked(false);
                    PermissionDialogs.requestPermissions(MainActivity.this, permissions, requestPriorityDeviceOff);
                }
            } else {
                swPrioritizeDevice.setChecked(false);
                showShortCenterToast(getString(R.string.bluetooth_turn_on_msg), true);
            }
        } else {
            appPref.setValue("prioritizeDevice", false);
        }
    }

    /**
     * Same as onPriorityDeviceToggled for the AdFree switch, but a successful check only saves the
     * preference without notifying the service, and permission requests use
     * requestPriorityDeviceAdFree.
     */
    private void onPriorityDeviceAdFreeToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (bluetoothAdapter.isEnabled()) {
                if (hasBluetoothPermissions()) {
                    appPref.setValue("prioritizeDevice", true);
                } else {
                    swPrioritizeDeviceAdFree.setChecked(false);
                    PermissionDialogs.requestPermissions(MainActivity.this, permissions, requestPriorityDeviceAdFree);
                }
            } else {
                swPrioritizeDeviceAdFree.setChecked(false);
                showShortCenterToast(getString(R.string.bluetooth_turn_on_msg), true);
            }
        } else {
            appPref.setValue("prioritizeDevice", false);
        }
    }

    private void onAppCenterItemClicked(View view) {
        BluetoothHelper.openStorePage(MainActivity.this);
    }

    private void onAdFreeClicked(View view) {
        queryAdFreeProductDetails();
    }

    /**
     * Builds the sliding drawer around the main content: it starts closed, content ignores taps
     * while it is open, and the content scales to 75%. Drag distance is
     * pxToDp(AppConstants.dragBaseWidth) / 1.5 truncated to int; for instance 900 px at 480 dpi
     * gives 300 and then 200. The drawer layout is inflated without a parent, so its views are
     * looked up here and wired to the item handlers.
     */
    private void setUpDrawer() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_drawer, null, false);
        slidingRootNav = new SlidingRootNavBuilder(MainActivity.this)
                .withMenuOpened(false)
                .withDragDistance((int) (pxToDp(AppConstants.dragBaseWidth, MainActivity.this) / 1.5))
                .withContentClickableWhenMenuOpened(false)
                .withRootViewScale(0.75f)
                .withRootViewElevation(10)
                .withRootViewYTranslation(4)
                .addDragListener(this::onDrawerSlide)
                .withMenuView(view)
                .inject();
        drawerAdFree = view.findViewById(R.id.cvAdFree);
        drawerRateApp = view.findViewById(R.id.llRateApp);
        drawerShareApp = view.findViewById(R.id.llShareApp);
        drawerPrivacy = view.findViewById(R.id.llPrivacy);
        drawerLicenses = view.findViewById(R.id.llLicenses);
        drawerCheckUpdate = view.findViewById(R.id.llCheckUpdate);
        drawerConsent = view.findViewById(R.id.llConsent);
        consentView = view.findViewById(R.id.viewConsent);
        drawerBack = view.findViewById(R.id.ivDrawerBack);
        // The consent entry is shown only for users flagged "EEA_USER"; onResume hides it again
        // when ads are removed.
        if (!AppPref.getInstance(MainActivity.this).getValue("EEA_USER", false)) {
            drawerConsent.setVisibility(View.GONE);
            consentView.setVisibility(View.GONE);
        } else {
            drawerConsent.setVisibility(View.VISIBLE);
            consentView.setVisibility(View.VISIBLE);
        }

        drawerBack.setOnClickListener(this::onDrawerBackClicked);

        drawerAdFree.setOnClickListener(this::onDrawerAdFreeClicked);

        drawerRateApp.setOnClickListener(this::onDrawerRateAppClicked);

        drawerShareApp.setOnClickListener(this::onShareAppClicked);

        drawerPrivacy.setOnClickListener(this::onPrivacyClicked);

        drawerLicenses.setOnClickListener(this::onLicensesClicked);

        drawerCheckUpdate.setOnClickListener(this::onCheckUpdateClicked);

        drawerConsent.setOnClickListener(this::onConsentClicked);
    }

    private void showAppCenterIcon() {
        ivAppCenter.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any showing dialog with a new non-cancelable one, so it stays up until a Bluetooth
     * callback or the restart flow dismisses it. The window background is made transparent so only
     * the dialog layout's own drawing shows; the Lottie asset name and the caption come from
     * string resources chosen by isTurningOn.
     */
    private void showBluetoothDialog(boolean isTurningOn) {
        if (bluetoothDialog != null) {
            bluetoothDialog.dismiss();
            bluetoothDialog = null;
        }
        dialogBuilder = new AlertDialog.Builder(this);
        View layoutView = getLayoutInflater().inflate(R.layout.dialog_bluetooth, null);
        dialogBuilder.setView(layoutView);
        dialogBuilder.setCancelable(false);
        bluetoothDialog = dialogBuilder.create();
        Objects.requireNonNull(bluetoothDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LottieAnimationView lottieAnimationView = layoutView.findViewById(R.id.lottieAnimationBluetooth);
        TextView tvBluetoothText = layoutView.findViewById(R.id.tvBluetoothText);
        if (isTurningOn) {
            lottieAnimationView.setAnimation(getString(R.string.on_json));
            tvBluetoothText.setText(getString(R.string.turning_on));
        } else {
            lottieAnimationView.setAnimation(getString(R.string.off_json));
            tvBluetoothText.setText(getString(R.string.turning_off));
        }
        bluetoothDialog.show();
    }

    private void initAdsStartup() {
        initAds();
    }

    /**
     * Shows the pending-purchase dialog whenever "IS_PURCHASE_PENDING" is set; init and onComplete
     * both call it, so it can appear from either.
     */
    private void checkPurchasePending() {
        if (AppPref.getInstance(MainActivity.this).getValue("IS_PURCHASE_PENDING", false)) {
            DialogFactory.showBuyAdFreePendingDialog(MainActivity.this);
        }
    }

    /**
     * Divides by density, densityDpi / 160: at 420 dpi density is 2.625, so 525 px gives 200.
     * Float math throughout, with no rounding here.
     */
    public float pxToDp(float px, Context context) {
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        float density = densityDpi / 160f;
        return px / density;
    }

    /**
     * Waits for the next layout pass so view heights are real, then removes its listener so each
     * call measures once. Free space is AppConstants.screenHeight minus toolbar, llBluetooth, main
     * content, status bar, navigation bar and smallPadding; more than rectangleBannerHeight picks
     * the standard banner, otherwise the rectangle banner. For example 2400 − (160 + 300 + 1400 +
     * 80 + 120 + 20) = 320, which against a rectangle height of 250 picks the standard banner.
     */
    public void adjustBannerOnLayout() {
        rlMainContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rlMainContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (AppConstants.screenHeight - (
                        tbMain.getHeight() +
                                llBluetooth.getHeight() +
                                rlMainContent.getHeight() +
                                BluetoothHelper.getStatusBarHeight(MainActivity.this) +
                                BluetoothHelper.getNavigationBarHeight(MainActivity.this) +
                                getResources().getDimensionPixelSize(R.dimen.smallPadding)) > getResources().getDimensionPixelSize(R.dimen.rectangleBannerHeight)) {
                    AdHelper.showBannerAd(MainActivity.this, rlAds);
                } else {
                    AdHelper.showRectangleBanner(MainActivity.this, rlAds);
                }
            }
        });
    }

    /**
     * Presenter hooks with nothing to do on this screen.
     */
    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }
}
