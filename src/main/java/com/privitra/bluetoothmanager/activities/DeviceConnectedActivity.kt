/*
 * Shows a screen for a just-connected Bluetooth device. It reads the device class and name from
 * the launching intent and uses them to set the icon, title and subtitle, then shows the
 * music-stream volume as a percentage. While the screen is open, a receiver handles Bluetooth
 * broadcasts. The first battery-level broadcast from an audio/video, wearable or health device
 * schedules a UI update 700 ms later and then turns further updates off. An ACL disconnect writes
 * 50 to the "percentageFromService" preference. The receiver is registered from init() in
 * onCreate, and onDestroy unregisters it and removes any pending runnable.
 */
package com.privitra.bluetoothmanager.activities

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.privitra.bluetoothmanager.R
import com.common.module.storage.AppPref

import app.ui.AppConstants

import interfaces.Presenter

class DeviceConnectedActivity : BaseBillingActivity() {
    private var audioManager: AudioManager? = null
    /**
     * Maps view ids to looked-up views; findViewCached stores only non-null results, so a missing
     * id is searched again on each call.
     */
    var viewCache = mutableMapOf<Int, View?>()

    private var deviceName: String? = null

    /**
     * Written by every battery broadcast and read by the delayed runnable through getBatteryLevel;
     * stays 0 until the first broadcast arrives.
     */
    private var batteryLevel = 0
    /**
     * Major device class from the intent, or 0 when the extra is absent.
     */
    private var deviceClass = 0

    /**
     * Kept so onDestroy can remove the delayed battery update from the handler.
     */
    private var pendingRunnable: Runnable? = null
    /**
     * True until the first qualifying battery update is scheduled, then false for the rest of the
     * activity's life.
     */
    private var updateEnabled: Boolean = true

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * posted runnables run on that thread.
     */
    private var handler: Handler = Handler()

    private val appPref = AppPref.getInstance(this)

    private val receiver: BluetoothEventReceiver = BluetoothEventReceiver()

    private inner class BluetoothEventReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action: String? = intent.action

            // May be null when the broadcast carries no device; then deviceClass below is null and
            // the battery branch does nothing.
            val device = intent.getParcelableExtra<BluetoothDevice>(
                BluetoothDevice.EXTRA_DEVICE
            )
            // On Android 12 and later, without BLUETOOTH_CONNECT every broadcast is dropped here,
            // including disconnects.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val res = ContextCompat.checkSelfPermission(
                    this@DeviceConnectedActivity,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
                if (res != PackageManager.PERMISSION_GRANTED) return
            }
            val deviceClass: BluetoothClass? = device?.bluetoothClass
            if (BluetoothDevice.ACTION_FOUND == action
                || BluetoothDevice.ACTION_ACL_CONNECTED == action
            ) {
            } else if ("android.bluetooth.device.action.BATTERY_LEVEL_CHANGED" == action) {
                // Stored even when updates are already off; a missing extra gives 50.
                batteryLevel = intent.getIntExtra(
                    "android.bluetooth.device.extra.BATTERY_LEVEL",
                    50
                )


                // Only these three major classes drive the battery display.
                if ((deviceClass != null && deviceClass.majorDeviceClass == BluetoothClass.Device.Major.AUDIO_VIDEO)
                    || (deviceClass != null && deviceClass.majorDeviceClass == BluetoothClass.Device.Major.WEARABLE)
                    || (deviceClass != null && deviceClass.majorDeviceClass == BluetoothClass.Device.Major.HEALTH)
                ) {

                    // Only the first battery update is shown
                    if (isUpdateEnabled()) {

                        // An exception while scheduling is swallowed, and updates are still turned
                        // off below.
                        try {
                            setPendingRunnable(
                                Runnable {
                                    var batteryText = ""
                                    // batteryLevel is read when the runnable runs, 700 ms later,
                                    // so a broadcast arriving in between changes what is shown.
                                    // For a level of 80, the text is "80%" and the bar is at 80; a
                                    // level of 0 shows empty text.
                                    if (getBatteryLevel(this@DeviceConnectedActivity) != 0) {
                                        batteryText = "$batteryLevel%"
                                    }

                                    (findViewCached(R.id.tv_battery) as AppCompatTextView).setText(
                                        batteryText
                                    )

                                    (findViewCached(R.id.pb_h) as ProgressBar).setVisibility(View.GONE)
                                    (findViewCached(R.id.tv_battery) as AppCompatTextView).setVisibility(
                                        View.VISIBLE
                                    )
                                    (findViewCached(R.id.progress) as ProgressBar).setProgress(
                                        getBatteryLevel(this@DeviceConnectedActivity)
                                    )

                                }
                            )
                            // The runnable is stored before posting, so onDestroy can always find
                            // and cancel it.
                            getHandler().postDelayed(
                                getPendingRunnable()!!,
                                700
                            )
                        } catch (_: Exception) {
                        }

                        // Cleared even if posting failed, so at most one battery update is ever
                        // scheduled.
                        setUpdateEnabled(false)
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED == action
                || BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED == action
            ) {
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED == action) {
                // On disconnect, the stored percentage goes back to 50.
                getAppPref(this@DeviceConnectedActivity).setValue(
                    "percentageFromService",
                    50
                )
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
            }
        }
    }

    /**
     * Reads deviceClass, so readIntentExtras must run first.
     */
    private fun updateDeviceIcon() {
        // Any other value, including the default 0, leaves the layout's icon as it is.
        when (deviceClass) {
            BluetoothClass.Device.Major.AUDIO_VIDEO -> {
                (findViewCached(R.id.iv_logo) as AppCompatImageView).setImageResource(
                    R.drawable.ic_headphone3
                )
            }

            BluetoothClass.Device.Major.WEARABLE -> {
                (findViewCached(R.id.iv_logo) as AppCompatImageView).setImageResource(
                    R.drawable.ic_watch
                )
            }

            BluetoothClass.Device.Major.HEALTH -> {
                (findViewCached(R.id.iv_logo) as AppCompatImageView).setImageResource(
                    R.drawable.ic_health
                )
            }
        }
    }

    /**
     * readIntentExtras must come before updateDeviceIcon and updateTitleAndType because both read
     * its fields. audioManager must be set before updateVolumeText, which dereferences it with !!.
     */
    private fun init() {
        adsRefreshPending = false
        registerBluetoothReceiver()
        audioManager = this.getSystemService(AUDIO_SERVICE) as AudioManager
        // Keeps the display on while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        readIntentExtras()
        updateDeviceIcon()
        updateTitleAndType()
        updateVolumeText()
        (findViewCached(R.id.tv_cancel) as AppCompatTextView).setOnClickListener { view ->
            onBackClicked(
                this@DeviceConnectedActivity,
                view
            )
        }
        (findViewCached(R.id.btn_outer) as RelativeLayout).setOnClickListener { view ->
            onCloseClicked(
                this@DeviceConnectedActivity,
                view
            )
        }
        (findViewCached(R.id.icons_con) as LinearLayout).setOnClickListener { view ->
            onRootClicked(
                view
            )
        }
    }

    /**
     * Integer division truncates: a volume of 7 out of a maximum of 15 gives 700 / 15 = 46%.
     */
    private fun updateVolumeText() {
        // Music stream volume as a percentage of the stream's maximum
        val percentage =
            this.audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / this.audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        (findViewCached(R.id.tv_p) as AppCompatTextView).setText("$percentage%")
    }

    /**
     * The title may be set to null when the intent has no name. An unmatched class leaves the
     * subtitle as the layout defines it.
     */
    private fun updateTitleAndType() {
        (findViewCached(R.id.tv_title) as AppCompatTextView).setText(deviceName)

        when (deviceClass) {
            BluetoothClass.Device.Major.AUDIO_VIDEO -> {
                (findViewCached(R.id.tv_subtitle) as AppCompatTextView).setText(getString(R.string.wireless_headphone))
            }

            BluetoothClass.Device.Major.WEARABLE -> {
                (findViewCached(R.id.tv_subtitle) as AppCompatTextView).setText(getString(R.string.smart_watch))
            }

            BluetoothClass.Device.Major.HEALTH -> {
                (findViewCached(R.id.tv_subtitle) as AppCompatTextView).setText(getString(R.string.health_device))
            }

        }

    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_device_connected
    }

    private fun readIntentExtras() {
        deviceClass = intent.getIntExtra(
            AppConstants.KEY_DEVICE_CLASS,
            0
        )
        deviceName = intent.getStringExtra(AppConstants.KEY_DEVICE_NAME)
    }

    /**
     * Also removes the task from the recents list, not just this activity.
     */
    private fun finishActivity() {
        finishAndRemoveTask()
    }

    private fun registerBluetoothReceiver() {
        // Only these five actions reach the receiver; its other branches match actions that are
        // not registered here.
        val filter = IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        filter.addAction("android.bluetooth.device.action.BATTERY_LEVEL_CHANGED")

        registerReceiver(receiver, filter)
    }

    override fun getCompletionListener(): Presenter? {
        return null
    }

    /**
     * Returns the cached view if present; otherwise it looks the view up and caches it only when
     * found.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = this.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    fun setUpdateEnabled(updateEnabled: Boolean) {
        this.updateEnabled = updateEnabled
    }

    /**
     * The orientation is requested before super.onCreate. It is unspecified on API 26 exactly and
     * portrait on every other level.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        this.requestedOrientation =
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Each cleanup step has its own try, so a failed unregister does not skip removing the pending
     * runnable.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            unregisterReceiver(receiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            pendingRunnable?.let {
                handler.removeCallbacks(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * When the user leaves for another app, for example with Home, the screen closes and its task
     * is removed instead of staying in the background.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        finishActivity()
    }

    /**
     * Helpers that give the receiver, runnable and click listeners access to the instance's
     * private state.
     */
    companion object {
        fun getAppPref(activity: DeviceConnectedActivity): AppPref {
            return activity.appPref
        }

        fun getBatteryLevel(activity: DeviceConnectedActivity): Int {
            return activity.batteryLevel
        }

        fun setBatteryLevel(activity: DeviceConnectedActivity, batteryLevel: Int) {
            activity.batteryLevel = batteryLevel
        }

        private fun onBackClicked(activity: DeviceConnectedActivity, view: View?) {
            activity.finishActivity()
        }

        private fun onCloseClicked(activity: DeviceConnectedActivity, view: View) {
            activity.finishActivity()
        }

        private fun onRootClicked(view: View) {
        }
    }

    fun getHandler(): Handler {
        return handler
    }

    fun isUpdateEnabled(): Boolean {
        return updateEnabled
    }

    fun getPendingRunnable(): Runnable? {
        return pendingRunnable
    }

    fun setPendingRunnable(pendingRunnable: Runnable?) {
        this.pendingRunnable = pendingRunnable
    }
}
