/*
 * Lists the phone's bonded Bluetooth devices in a drag-to-reorder list, ordered by a saved list of
 * addresses. setupRecyclerView builds a PriorityDevice for each bonded device. Devices found in
 * the saved "sortedList" JSON come first in saved order, and the rest follow. The list is then
 * attached to an adapter and an ItemTouchHelper. When the adapter reports a new order through
 * saveSortedDevices, the addresses are stored back as JSON and a running ForegroundService is
 * asked to start auto-connect. Ads are set up on creation and again in onComplete, and going back
 * shows an interstitial.
 */
package com.privitra.bluetoothmanager.activities

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privitra.bluetoothmanager.R
import com.privitra.bluetoothmanager.services.ForegroundService
import com.common.module.storage.AppPref
import com.common.module.view.CustomRecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import app.ui.AdHelper

import adapter.PriorityDevicesAdapter

import adapter.AdapterItemTouchCallback

import listeners.DragStartListener
import interfaces.Presenter
import listeners.SortListener

import model.PriorityDevice

class PriorityDevicesActivity : BaseBillingActivity(),
    Presenter, SortListener, DragStartListener {
    var viewCache = mutableMapOf<Int, View?>()
    /**
     * Starts with every bonded device; the ordering step removes matched ones, so afterwards it
     * holds only devices missing from the saved order.
     */
    private val devices = ArrayList<PriorityDevice>()
    private var adapter: PriorityDevicesAdapter? = null
    private var itemTouchHelper: ItemTouchHelper? = null
    private lateinit var bluetoothAdapter: BluetoothAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        setupToolbar()
        setupWindowLayout()
        setupRecyclerView()
        setupBackButton()
    }

    private fun setupBackButton() {
        (findViewCached(R.id.goBack) as AppCompatImageView).setOnClickListener { view ->
            onBackButtonClicked(
                this@PriorityDevicesActivity,
                view
            )
        }
    }

    private fun setupWindowLayout() {
        AdHelper.showBannerAd(
            this,
            findViewCached(R.id.adsLayout) as RelativeLayout
        )
        AdHelper.loadInterstitialAd(this)
    }

    @SuppressLint("MissingPermission")
    private fun setupRecyclerView() {
        (findViewCached(R.id.rvStatediDevices) as CustomRecyclerView).setEmptyView(
            findViewCached(
                R.id.emptyContainer
            )
        )

        (findViewCached(R.id.rvStatediDevices) as CustomRecyclerView).setEmptyData(
            "It seems like your bluetooth has no paired devices",
            R.drawable.ic_empty_view,
            false
        )

        (findViewCached(R.id.rvStatediDevices) as CustomRecyclerView).setLayoutManager(
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        )

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        val pairedDevices = bluetoothAdapter.bondedDevices

        for (device in pairedDevices) {
            val deviceName = device.name
            val deviceHardwareAddress = device.address
            val bluetoothClass = device.bluetoothClass

            val majorDeviceClass = bluetoothClass.majorDeviceClass

            devices.add(
                PriorityDevice(deviceName, deviceHardwareAddress, majorDeviceClass)
            )

        }
        // The empty default means no order has been saved yet.
        val sortedListJson =
            AppPref.getInstance(this).getValue("sortedList", "")

        // Saved order first, then any paired devices not in it
        val sortedDevices = ArrayList<PriorityDevice>()
        if (sortedListJson.isNotEmpty()) {
            val sortedListType = object : TypeToken<List<String>>() {}.type
            // With saved addresses [B, A] and bonded devices A, B, C, the result is B, A, C. Saved
            // addresses with no bonded device are skipped.
            val sortedAddresses: List<String?> = Gson().fromJson(sortedListJson, sortedListType)
            if (sortedAddresses.isNotEmpty()) {
                for (address in sortedAddresses) {
                    for (device in devices) {
                        if (device.address == address) {
                            sortedDevices.add(device)
                            // The break right after remove ends iteration before the modified list
                            // is advanced. It also means each saved address claims at most one
                            // device, so a repeated address finds nothing the second time.
                            devices.remove(device)
                            break
                        }
                    }
                }
            }
            if (devices.isNotEmpty()) {
                sortedDevices.addAll(devices)
            }
        } else {
            sortedDevices.addAll(devices)
        }

        // This activity is passed as both the sort listener and the drag listener, so reorders
        // come back to saveSortedDevices and drags to onDragStart.
        adapter = PriorityDevicesAdapter(this, sortedDevices, this, this)
        val callback: ItemTouchHelper.Callback = AdapterItemTouchCallback(adapter!!)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper!!.attachToRecyclerView(findViewCached(R.id.rvStatediDevices) as CustomRecyclerView)
        (findViewCached(R.id.rvStatediDevices) as CustomRecyclerView).setAdapter(adapter)
    }

    private fun setupToolbar() {
        // The toolbar is padded by the status bar height because the window is drawn full screen.
        setWindowFullScreen()
        (findViewCached(R.id.toolbar) as Toolbar).setPadding(
            0,
            getStatusBarHeight(this),
            0,
            0
        )
        (findViewCached(R.id.screenTitleText) as AppCompatTextView).setText(getString(R.string.prioritize_devices_))
        (findViewCached(R.id.goBack) as AppCompatImageView).setImageResource(R.drawable.ic_back)
        (findViewCached(R.id.goBack) as AppCompatImageView).setVisibility(View.VISIBLE)
    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_priority_devices
    }

    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Called by the adapter to hand a row to the ItemTouchHelper for dragging.
     */
    override fun onDragStart(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper?.startDrag(viewHolder)
    }

    /**
     * A null list saves nothing but still triggers auto-connect. Devices with a null address are
     * left out of the saved JSON.
     */
    override fun saveSortedDevices(devices: List<PriorityDevice>?) {
        val sortedAddresses = ArrayList<String>()
        if (devices != null) {
            for (device in devices) {
                device.address?.let { sortedAddresses.add(it) }
            }
            val sortedListJson = Gson().toJson(sortedAddresses)
            AppPref.getInstance(this).setValue("sortedList", sortedListJson)
        }

        // Auto-connect is restarted only when a service instance currently exists.
        val foregroundService = ForegroundService.instance
        if (foregroundService != null) {
            foregroundService.startAutoConnect()

        }
    }

    /**
     * The interstitial is requested before super.onBackPressed closes the screen.
     */
    override fun onBackPressed() {
        AdHelper.showInterstitialAd(this)
        super.onBackPressed()
    }

    override fun getCompletionListener(): Presenter? {
        return this
    }

    /**
     * Runs when the completion listener returned by getCompletionListener fires; it reloads the
     * banner and interstitial.
     */
    override fun onComplete() {
        setupWindowLayout()
    }

    companion object {
        /**
         * Sends the toolbar back icon through onBackPressed, so it shows the same interstitial as
         * the system back action.
         */
        private fun onBackButtonClicked(priorityDevicesActivity: PriorityDevicesActivity, view: View?) {
            priorityDevicesActivity.onBackPressed()
        }
    }
}
