/*
 * Runs as a foreground service that keeps a low-priority notification up and reacts to system
 * broadcasts by reconnecting or toggling Bluetooth. On creation it posts the notification,
 * registers receivers for device ACL events, screen, phone state, battery and adapter state, and
 * then starts an auto-connect chain. The chain is one Runnable stored in runnable and posted on
 * handler. Each run asks the A2DP proxy to connect one bonded device, tries it retryCount times,
 * then moves to the next device in priority order. The chain stops when the list runs out, when
 * autoConnect is off, or when an audio, wearable or health device connects. Screen and phone-idle
 * callbacks restart the chain, charger and call callbacks enable or disable the adapter by stored
 * preferences, and onDestroy removes every receiver and pending callback.
 */
package com.privitra.bluetoothmanager.services

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.privitra.bluetoothmanager.R
import com.privitra.bluetoothmanager.activities.BluetoothConnectActivity
import com.privitra.bluetoothmanager.activities.DeviceConnectedActivity
import com.privitra.bluetoothmanager.activities.SplashActivity
import com.common.module.storage.AppPref
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import kotlin.jvm.internal.Ref
import listeners.CallListener
import listeners.ChargerListener
import listeners.ScreenListener
import receivers.BatteryReceiver
import receivers.PhoneStateReceiver
import receivers.ScreenReceiver
import app.ui.AppConstants
import bluetooth.A2dpConnector
import interfaces.BluetoothStateListener
import logging.Logger
import receivers.BluetoothStateReceiver

class ForegroundService : Service(), A2dpConnector.A2dpConnectListener, ScreenListener, ChargerListener,
    CallListener, BluetoothStateListener {
    /**
     * Both flags start true and flip as a pair, so a charger connect acts once until a disconnect
     * has been handled, and the reverse, however often the charger callbacks repeat.
     */
    private var chargeActionPending = true
    private var chargeEndPending = true
    private val appPref: AppPref = AppPref.getInstance(this)
    private var notificationManager: NotificationManager? = null
    /**
     * Builder of the notification currently shown under NOTIFICATION_ID; showNotification replaces
     * it with its own builder.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    private var notificationChannel: NotificationChannel? = null
    private var bluetoothAdapter : BluetoothAdapter? = null
    /**
     * Assigned only by setRunnable inside startAutoConnect. Reading it earlier throws
     * UninitializedPropertyAccessException, so every removeCallbacks(getRunnable()) call is
     * wrapped in try/catch.
     */
    private lateinit var runnable: Runnable
    /**
     * Device that the next A2DP proxy callback will connect; each connectToDevice call overwrites
     * it.
     */
    private var connectingDevice: BluetoothDevice? = null
    /**
     * Index of the device being tried in the priority list, paired with repeatCount, the attempts
     * made on it so far; startAutoConnect resets both to 0, and so does the end of the list.
     */
    private var listIndex = 0
    private var repeatCount = 0
    private var screenReceiver: ScreenReceiver? = null
    private var batteryReceiver: BatteryReceiver? = null
    private var phoneStateReceiver: PhoneStateReceiver? = null
    /**
     * Runs only the delayed priority check and is kept apart from handler, so cancelling one kind
     * of callback never removes the other.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds only the most recently scheduled check, so cancelDelayedPriorityCheck can cancel just
     * that one.
     */
    private var pendingRunnable: Runnable? = null
    private var bluetoothStateReceiver: BluetoothStateReceiver? = null

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy, so it is null while no service is running.
         */
        var instance: ForegroundService? = null
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        setUp()
    }

    /**
     * Carries the auto-connect chain. The no-argument constructor binds it to the looper of the
     * thread that constructs the service.
     */
    val handler: Handler = Handler()

    private fun setUp() {
        // The notification and the startForeground call come first, so the service is in the
        // foreground before any receiver or connection work begins.
        startForegroundNotification()
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        registerBluetoothReceiver()
        registerScreenReceiver()
        registerPhoneReceiver()
        registerBatteryReceiver()
        // Without BLUETOOTH_CONNECT on API 31+, this returns early and runnable stays unset until
        // a later call succeeds.
        startAutoConnect()
        registerStateReceiver()
    }

    private fun registerBluetoothReceiver() {
        val filter = IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        filter.addAction("android.bluetooth.device.action.BATTERY_LEVEL_CHANGED")
        registerReceiver(bluetoothDeviceReceiver, filter)
    }

    private fun registerScreenReceiver() {
        screenReceiver = ScreenReceiver()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.priority = 100
        screenReceiver?.setListener(this)
        registerReceiver(screenReceiver, filter)
    }

    private fun registerBatteryReceiver() {
        batteryReceiver = BatteryReceiver()
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the latest battery intent as soon
        // as it is registered.
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        filter.priority = 100
        batteryReceiver?.setListener(this)
        registerReceiver(batteryReceiver, filter)
    }

    private fun registerStateReceiver() {
        bluetoothStateReceiver = BluetoothStateReceiver()
        bluetoothStateReceiver?.setListener(this)
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        registerReceiver(bluetoothStateReceiver, filter)
    }

    private fun registerPhoneReceiver() {
        phoneStateReceiver = PhoneStateReceiver()
        val filter = IntentFilter()
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        filter.priority = 100
        phoneStateReceiver?.setListener(this)
        registerReceiver(phoneStateReceiver, filter)
    }

    private fun startForegroundNotification() {
        // The package name serves as the channel id, and showNotification builds on the same id,
        // so both notifications use this channel.
        val channelId = packageName
        notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. On older versions, the builder's own priority,
        // vibration and visibility settings apply instead.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel =
                NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            notificationChannel?.description = getString(R.string.scheduled_notification)
            notificationChannel?.enableLights(true)
            notificationChannel?.setSound(null,null)
            notificationChannel?.lockscreenVisibility = Notification.VISIBILITY_SECRET
            notificationChannel?.lightColor = Color.BLUE
            notificationChannel?.enableVibration(false)
            notificationChannel?.vibrationPattern = longArrayOf(0)
            notificationChannel?.setShowBadge(false)
            notificationManager?.createNotificationChannel(notificationChannel!!)
        }
        notificationBuilder = NotificationCompat.Builder(this, channelId)
        // The notificationIcon preference (default true) picks the real icon; when it is false, a
        // blank drawable is used.
        if (appPref.getValue("notificationIcon", true)) {
            notificationBuilder!!.setSmallIcon(R.drawable.ic_notification)
        } else {
            notificationBuilder!!.setSmallIcon(R.drawable.ic_blank)
        }
        // The title is set only while autoConnect is enabled; otherwise the initial notification
        // has no title.
        if (appPref.getValue("autoConnect", false)) {
            notificationBuilder!!.setContentTitle(getString(R.string.notification_title))
        }
        notificationBuilder!!.setVibrate(longArrayOf(0))
        notificationBuilder!!.priority = NotificationCompat.PRIORITY_MIN
        notificationBuilder!!.color = ContextCompat.getColor(this, R.color.colorAccent)
        notificationBuilder!!.setVisibility(NotificationCompat.VISIBILITY_SECRET)
        notificationBuilder!!.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        notificationBuilder!!.setWhen(0)
        notificationBuilder!!.setAutoCancel(true)
        notificationBuilder!!.setContentIntent(createSplashPendingIntent())
        notificationBuilder!!.addAction(R.drawable.ic_notification, getString(R.string.notification_turn_off), createTurnOffPendingIntent())
        // notify and startForeground use the same NOTIFICATION_ID, so one notification is shown,
        // and later showNotification calls replace it.
        notificationManager!!.notify(AppConstants.NOTIFICATION_ID, notificationBuilder!!.build())
        // From API 34 the connected-device foreground service type is passed explicitly; older
        // versions use the two-argument form.
        if (SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(
                AppConstants.NOTIFICATION_ID,
                notificationBuilder!!.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
            )
        } else {
            startForeground(AppConstants.NOTIFICATION_ID, notificationBuilder!!.build())
        }
    }

    private fun createSplashPendingIntent(): PendingIntent {
        val intent = Intent(this, SplashActivity::class.java)
        // From API 31 a PendingIntent must declare its mutability, so FLAG_MUTABLE is added there.
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
        return if (SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else
            PendingIntent.getActivity(this, 0, intent, 0)
    }

    /** BluetoothConnectActivity turns Bluetooth off when its intent carries the iSNotification extra. */
    private fun createTurnOffPendingIntent(): PendingIntent {
        val intent = Intent(this, BluetoothConnectActivity::class.java).putExtra("iSNotification", true)
        // Request code 1 differs from the splash intent's 0, and FLAG_IMMUTABLE keeps the
        // iSNotification extra from being changed by the sender.
        return PendingIntent.getActivity(
            this, 1, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    override fun onScreenUnlocked() {}

    /**
     * Runs checkPrioritizedDevicesNow on the main looper after 2000 ms and records the Runnable so
     * it can be cancelled.
     */
    private fun scheduleDelayedPriorityCheck() {
        val r = Runnable {
            checkPrioritizedDevicesNow()
        }
        pendingRunnable = r
        mainHandler.postDelayed(r, 2000) // 2 seconds delay
    }

    /**
     * Both screenTurnedOnBluetooth and autoConnect must be true. The chain then restarts from the
     * first device, with indices reset by startAutoConnect.
     */
    override fun onScreenOn() {
        if (appPref.getValue("screenTurnedOnBluetooth", false)) {
            if (appPref.getValue("autoConnect", false)) {
                try {
                    handler.removeCallbacks(getRunnable())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                startAutoConnect()
            }
        }
    }

    /**
     * Same gating as onScreenOn. removeRunnable drops only pending posts, and startAutoConnect
     * then rebuilds the list and runs again.
     */
    override fun onScreenOff() {
        if (appPref.getValue("screenTurnedOnBluetooth", false)) {
            if (appPref.getValue("autoConnect", false)) {
                removeRunnable()
                startAutoConnect()
            }
        }
    }


    /**
     * Throws if startAutoConnect has not yet set the runnable; callers catch this.
     */
    fun getRunnable(): Runnable {
        return runnable
    }

    /**
     * Removes only queued posts of the current runnable. listIndex and repeatCount keep their
     * values.
     */
    fun removeRunnable() {
        try {
            handler.removeCallbacks(getRunnable())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setRunnable(runnable: Runnable) {
        this.runnable = runnable
    }

    /**
     * Does nothing when no check was ever scheduled.
     */
    private fun cancelDelayedPriorityCheck() {
        pendingRunnable?.let { mainHandler.removeCallbacks(it) }
    }

    // Refresh the notification and re-check connected devices after a short delay
    fun onAutoConnectUpdate() {
        // Clears the content text first; a later priority check may fill in a connected device
        // name.
        showNotification("")
        Log.e("ForegroundService", "autoConnectBluetoothUpdate -- ")
        // Without BLUETOOTH_CONNECT on API 31+, the notification is still refreshed but no check
        // is scheduled.
        if (SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
        }

        // Cancelling before scheduling collapses repeated calls into one check: calls at 0 s and 1
        // s give a single check at 3 s.
        if (appPref.getValue("prioritizeDevice", false)) {
            cancelDelayedPriorityCheck()
            scheduleDelayedPriorityCheck()
        }
    }
    private fun checkPrioritizedDevicesNow() {
        // Below API 31 this method does nothing, so the notification keeps its empty text.
        if (SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.BLUETOOTH_CONNECT
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // Each connected bonded device overwrites the notification text, so the last
                // connected one in iteration order is what remains shown.
                for (device in bluetoothAdapter!!.bondedDevices) {
                    // isConnected is not public, so it is called through reflection
                    val isConnected = BluetoothDevice::class.java.getDeclaredMethod("isConnected")
                        .invoke(device) as Boolean
                    Log.e("ForegroundService", "isConnected- $isConnected  name :  ${device.name} ")
                    if (isConnected) {
                        showNotification(getString(R.string.connected_device) + device.name)
                    }
                }
            }
        }
    }

    // Handle Bluetooth connect/disconnect events
    private val bluetoothDeviceReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            // Null when the intent has no device extra; bluetoothClass is then null too, and the
            // class checks below all fail.
            val mBluetoothDevice = intent.getParcelableExtra<BluetoothDevice?>(BluetoothDevice.EXTRA_DEVICE)
            val bluetoothClass = mBluetoothDevice?.bluetoothClass
            if (BluetoothDevice.ACTION_FOUND == action) {
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED == action) {
                val name = mBluetoothDevice?.name
                val deviceType = bluetoothClass?.majorDeviceClass
                // Only AUDIO_VIDEO, WEARABLE or HEALTH major classes stop the chain. A phone or
                // computer connecting leaves it running.
                if ((bluetoothClass != null && bluetoothClass.majorDeviceClass == BluetoothClass.Device.Major.AUDIO_VIDEO)
                    || (bluetoothClass != null && bluetoothClass.majorDeviceClass == BluetoothClass.Device.Major.WEARABLE)
                    || (bluetoothClass != null && bluetoothClass.majorDeviceClass == BluetoothClass.Device.Major.HEALTH)) {
                    try {
                        // Stops further scheduled attempts but leaves listIndex and repeatCount as
                        // they are; the next startAutoConnect resets them.
                        handler.removeCallbacks(getRunnable())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (appPref.getValue("deviceDetails", false)) {
                        val i = Intent(applicationContext, DeviceConnectedActivity::class.java)
                        i.putExtra(AppConstants.KEY_DEVICE_NAME, name)
                        i.putExtra(AppConstants.KEY_DEVICE_CLASS, deviceType)
                        // Starting an activity from a service context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(i)
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED == action) {
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED == action) {
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
                intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR
                )
            }
        }
    }

    /**
     * Builds a fresh ongoing notification under the same channel and ID, replacing the one shown.
     * Unlike the initial one, it always has a title, has no turn-off action, and sets DEFAULT_ALL
     * defaults.
     */
    private fun showNotification(text: String?) {
        val builder = NotificationCompat.Builder(this, packageName)
            .setContentTitle(getString(R.string.notification_title))
            .setContentText(text)
            .setVibrate(longArrayOf(0))
            .setDefaults(Notification.DEFAULT_ALL)
            .setSmallIcon(if (appPref.getValue("notificationIcon", true)) R.drawable.ic_notification else R.drawable.ic_blank)
            .setContentIntent(createSplashPendingIntent())
            .setOngoing(true)
        // Kept so notificationBuilder always matches what is on screen.
        notificationBuilder = builder
        notificationManager!!.notify(AppConstants.NOTIFICATION_ID, builder.build())
    }

    // Handle the sequence of connecting to each device one-by-one
    private fun connectToDevices(
        lstAllDevicesSortedWithPriority: List<BluetoothDevice>,
        retryCount: Int,
        isRepeatOver: Ref.BooleanRef,
        timeout: Int,
        interval: Int
    ) {
        // Checked on every run, so turning autoConnect off stops the chain at its next run without
        // resetting the indices.
        if (appPref.getValue("autoConnect", false)) {
            // Trace with retryCount 2 and list [A, B]. Run 1 tries A and waits interval. Run 2
            // tries A, moves to B and waits timeout. Runs 3 and 4 do the same for B. Run 5 finds
            // the list exhausted and stops.
            if (lstAllDevicesSortedWithPriority.size > listIndex) {
                val address = lstAllDevicesSortedWithPriority[listIndex].address
                connectToDevice(address)
                // Counts the attempt after the connect request; the request is asynchronous, so a
                // counted attempt does not mean a finished connection.
                repeatCount++
                if (retryCount == repeatCount) {
                    listIndex++
                    repeatCount = 0
                    // The BooleanRef is captured by the runnable's closure, so this flag survives
                    // between runs of the same chain.
                    isRepeatOver.element = true
                }
                // The first delay after switching to the next device is timeout; every other delay
                // is interval. Clearing the flag makes the new device's later attempts use
                // interval again.
                if (isRepeatOver.element) {
                    handler.postDelayed(getRunnable(), timeout.toLong())
                    isRepeatOver.element = false
                } else {
                    handler.postDelayed(getRunnable(), interval.toLong())
                }
            } else {
                // List exhausted: pending posts are removed and both counters reset, so the chain
                // stays idle until startAutoConnect runs again.
                try {
                    handler.removeCallbacks(getRunnable())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                repeatCount = 0
                listIndex = 0
            }
        } else {
            try {
                handler.removeCallbacks(getRunnable())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds the ordered device list, resets the chain state and runs the first attempt
     * synchronously on the calling thread.
     */
    fun startAutoConnect() {
        val lstAllDevices: MutableList<BluetoothDevice> = ArrayList<BluetoothDevice>()
        val lstAllDevicesSortedWithPriority
                : MutableList<BluetoothDevice> = ArrayList<BluetoothDevice>()
        // Expected to be a JSON array of device addresses in priority order; an empty string means
        // no stored order.
        val sortedListOfDeviceToPrioritize: String = appPref.getValue("sortedList", "")
        val isPrioritizeDeviceON = appPref.getValue("prioritizeDevice", false)
        if (SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
        }
        // Only bonded devices take part, so prioritized addresses that are no longer bonded are
        // skipped.
        for (bluetoothDevice in bluetoothAdapter!!.bondedDevices) {
            lstAllDevices.add(bluetoothDevice)
        }
            if (isPrioritizeDeviceON) {
                if (sortedListOfDeviceToPrioritize.isNotEmpty()) {
                    val gson = Gson()
                    val type = object : TypeToken<List<String?>?>() {}.type
                    val prioritizedAddresses = gson.fromJson<List<String>>(sortedListOfDeviceToPrioritize, type)
                    if (prioritizedAddresses.size > 0) {
                        // Example: stored ["B", "A"] with bonded devices [A, B, C] yields [B, A,
                        // C]. Duplicate addresses match nothing the second time, because the
                        // device was already moved.
                        for (address in prioritizedAddresses) {
                            for (device in lstAllDevices) {
                                if (device.address == address) {
                                    lstAllDevicesSortedWithPriority.add(device)
                                    // The break right after remove stops iteration over the
                                    // modified list, which avoids a
                                    // ConcurrentModificationException.
                                    lstAllDevices.remove(device)
                                    break
                                }
                            }
                        }
                    }
                    // Unlisted bonded devices follow the prioritized ones in bondedDevices order.
                    if (lstAllDevices.size > 0) {
                        lstAllDevicesSortedWithPriority.addAll(lstAllDevices)
                    }
                } else {
                    lstAllDevicesSortedWithPriority.addAll(lstAllDevices)
                }
                // Runs only when prioritization is on, which resets the notification text and
                // schedules the delayed connected-device check.
                onAutoConnectUpdate()
            } else {
                lstAllDevicesSortedWithPriority.addAll(lstAllDevices)
            }
            // Delays are in milliseconds and default to 15000; retryCount defaults to 2 attempts
            // per device.
            val interval = appPref.getValue("intervalOfConnection", 15000)
            val timeout = appPref.getValue("deviceTimeout", 15000)
            val retryCount = appPref.getValue("retryCount", 2)
            // A fresh flag per start keeps a previous chain's state from carrying over.
            val isRepeatOver = Ref.BooleanRef()
            repeatCount = 0
            listIndex = 0
            // On the first call the runnable is still unset, so this throws and the catch absorbs
            // it.
            try {
                handler.removeCallbacks(getRunnable())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The closure captures this list, so devices bonded later are not tried until
            // startAutoConnect runs again.
            setRunnable(Runnable {
                connectToDevices(
                    lstAllDevicesSortedWithPriority,
                    retryCount,
                    isRepeatOver,
                    timeout,
                    interval
                )
            })
            // The first attempt runs immediately; later ones arrive through handler.postDelayed
            // inside connectToDevices.
            getRunnable().run()
    }

    private fun connectToDevice(deviceAddress: String) {
        // Stores the target before connecting, so onA2dpServiceConnected has a device to pass to
        // the proxy.
        connectingDevice = bluetoothAdapter!!.getRemoteDevice(deviceAddress)
        // A new A2dpConnector is made for each attempt; the proxy comes back through the
        // A2dpConnectListener callback below.
        val a2dpConnector = A2dpConnector(this)
        a2dpConnector.connect(this, bluetoothAdapter!!)
    }

    override fun onA2dpServiceConnected(a2dp: BluetoothA2dp) {
        // The getter looks the method up again on every read.
        val connectMethod: Method? = this.connectMethod
        if ((connectMethod != null) && (connectingDevice != null)) {
            try {
                // Lets invoke reach the method even if it is not public.
                connectMethod.setAccessible(true)
                val result = connectMethod.invoke(a2dp, connectingDevice) as Boolean
                // Only a true result is logged; a false result passes silently.
                if (result) {
                    Logger.log("tag", "connected")
                }
            } catch (ite: InvocationTargetException) {
                Logger.log(
                    "tag", "Unable to invoke connect(BluetoothDevice) method on proxy. $ite"
                )
            } catch (e: IllegalAccessException) {
                Logger.log("tag", "Illegal Access! $e")
            }
        }
    }

    /**
     * Returns null when the method is absent, and onA2dpServiceConnected then does nothing.
     */
    private val connectMethod: Method?
        get() {
            var m: Method? = null
            try {
                m = BluetoothA2dp::class.java.getDeclaredMethod("connect", BluetoothDevice::class.java)
            } catch (e: NoSuchMethodException) {
                Logger.log("tag", "Unable to find connect(BluetoothDevice) method in BluetoothA2dp proxy.")
            }
            return m
        }

    override fun onStateIdle() {}

    override fun onChargerConnected() {
        if (chargeActionPending) {
            val chargeControls: Int = appPref.getValue("chargeControls", 0)
            // chargeControls 0 does nothing on connect; values 1 and 2 both turn the adapter on if
            // it is off.
            when (chargeControls) {
                1 -> if (!bluetoothAdapter!!.isEnabled) {
                    try {
                        bluetoothAdapter!!.enable()
                    } catch (e: Exception) {
                    }
                }
                2 -> if (!bluetoothAdapter!!.isEnabled) {
                    try {
                        bluetoothAdapter!!.enable()
                    } catch (e: Exception) {
                    }
                }
            }
            // Blocks repeat handling until a disconnect arms this branch again.
            chargeActionPending = false
            chargeEndPending = true
        }

    }

    override fun onChargerDisconnected() {
        if (chargeEndPending) {
            val chargeControls: Int = appPref.getValue("chargeControls", 0)
            // Only chargeControls 2 turns the adapter off on disconnect; value 1 leaves it on.
            when (chargeControls) {
                2 -> if (bluetoothAdapter!!.isEnabled) {
                    bluetoothAdapter!!.disable()
                }
            }
            chargeEndPending = false
            chargeActionPending = true
        }
    }

    override fun onCallStarted() {
        val callControls: Int = appPref.getValue("callControls", 0)
        // With callControls 2, Bluetooth goes off for the call and comes back in onCallEnded; with
        // 1, it is only enabled after the call.
        if (callControls == 2) {
            if (bluetoothAdapter!!.isEnabled) {
                bluetoothAdapter!!.disable()
            }
        }
    }

    override fun onCallEnded() {
        val callControls: Int = appPref.getValue("callControls", 0)
        when (callControls) {
            1 -> if (!bluetoothAdapter!!.isEnabled) {
                bluetoothAdapter!!.enable()
            }
            2 -> if (!bluetoothAdapter!!.isEnabled) {
                bluetoothAdapter!!.enable()
            }
        }
    }

    override fun onPhoneIdle() {
        // Going idle restarts the auto-connect chain from the first device with fresh preferences.
        startAutoConnect()
    }

    override fun onServiceEvent() {}
    override fun onBatteryUpdate() {}

    override fun onAdapterChanged() {}

    override fun onIntentReceived(intent: Intent?) {}

    override fun onDeviceUpdate() {
        // Resets the notification to the title with empty text.
        showNotification("")
    }

    /**
     * Nulls instance, cancels both kinds of delayed callback, and unregisters each receiver in its
     * own try. unregisterReceiver throws IllegalArgumentException for an unregistered receiver,
     * and separate tries keep one failure from skipping the rest.
     */
    override fun onDestroy() {
        super.onDestroy()
        instance = null
        cancelDelayedPriorityCheck()
        try {
            // Throws when runnable was never set, for example when permission was missing.
            handler.removeCallbacks(getRunnable())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (bluetoothStateReceiver != null) {
                unregisterReceiver(bluetoothStateReceiver)
                bluetoothStateReceiver = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            unregisterReceiver(bluetoothDeviceReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            unregisterReceiver(screenReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            unregisterReceiver(batteryReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            unregisterReceiver(phoneStateReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The system will not recreate the service after killing it; a new start is needed.
        return START_NOT_STICKY
    }
}
