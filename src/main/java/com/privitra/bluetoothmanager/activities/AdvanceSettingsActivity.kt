/*
 * Runs a settings screen for three connection options and one notification option. The options are
 * retry count (1 to 5), retry interval, device timeout, and whether the notification shows its
 * icon. Each option is kept in AppPref under a string key. restoreSelections reads those keys when
 * the screen is created and highlights the matching choice. onViewClicked writes a new value and
 * then repeats the same highlighting steps. Every highlight follows one order: reset the whole
 * group to its plain look, then mark the chosen row. Ad display is decided from onComplete and
 * onResume. Toggling the icon rebuilds and reposts the notification through updateNotification.
 */
package com.privitra.bluetoothmanager.activities

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.LinearLayout

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import butterknife.OnClick

import com.privitra.bluetoothmanager.R
import com.common.module.storage.AppPref

import kotlinx.android.synthetic.main.activity_advance_settings_new.*

import interfaces.Presenter

import app.ui.AdHelper
import app.ui.AppConstants
import app.ui.DialogFactory

/**
 * Returns itself from getCompletionListener, so the Presenter it supplies is its own onComplete.
 */
class AdvanceSettingsActivity : BaseBillingActivity(), Presenter {
    /**
     * One store serves every read and write on this screen. Keys in use are retryCount (default
     * 2), intervalOfConnection and deviceTimeout (default 15000 each, in milliseconds) and
     * notificationIcon (default true).
     */
    private val prefs: AppPref = AppPref.getInstance(this)
    /**
     * Assigned only inside updateNotification; reading it before the first toggle throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var manager: NotificationManager
    /**
     * Rebuilt on each updateNotification call; it keeps no state from earlier calls.
     */
    private lateinit var builder: NotificationCompat.Builder
    /**
     * Assigned only on API 26 and above, inside the version check in updateNotification, so lower
     * API levels never initialise it.
     */
    private lateinit var notificationChannel: NotificationChannel

    override fun getLayoutResId(): Int? = R.layout.activity_advance_settings_new

    override fun getCompletionListener(): Presenter = this

    /**
     * Returns early when the activity is finishing, so no views are touched or dialogs shown on a
     * closing screen. Otherwise it either lays out a banner or hides the ad container, then shows
     * the pending-purchase dialog if one is flagged.
     */
    override fun onComplete() {
        if (isFinishing) {
            return
        }
        if (AdHelper.shouldShowAds()) {
            updateBannerAd()
        } else {
            adContainer!!.visibility = View.GONE
        }
        checkPendingPurchase()
    }

    /**
     * Switches the window to full screen first. The toolbar is then padded at the top by the
     * status bar height, so its title and back icon sit below the status bar.
     */
    private fun setupToolbar() {
        setWindowFullScreen()
        toolbar!!.setPadding(0, getStatusBarHeight(this), 0, 0)
        titleTextView.text = getString(R.string.advance_settings)
        ivNavigationBack.setImageResource(R.drawable.ic_back)
        ivNavigationBack.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Builds the toolbar and restores the saved choices before anything else, so labels and
     * highlights match the stored values when the screen first shows.
     */
    private fun init() {
        setupToolbar()
        restoreSelections()

        // Uses the same default (true) as the click handler and updateNotification, so all three
        // agree when the key was never written.
        ivNotificationIcon.isChecked = prefs.getValue("notificationIcon", true)
        checkPendingPurchase()
        hideAdPlaceholder()
    }

    /**
     * Repeats the ad decision on every resume, so a change in ad status while the screen was away
     * is picked up before super.onResume runs.
     */
    override fun onResume() {
        if (AdHelper.shouldShowAds()) {
            updateBannerAd()
        } else {
            adContainer!!.visibility = View.GONE
        }
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY",false)) {
            adContainer!!.visibility = View.GONE
        } else {
           adContainer!!.visibility = View.GONE
        }
        super.onResume()
    }

    /**
     * Maps each stored value to its label text and a highlighted row. A value that matches no
     * branch (for example 45000) leaves that group's label and highlight untouched, because no
     * reset runs for it.
     */
    private fun restoreSelections() {
        // retry count
        when (prefs.getValue("retryCount", 2)) {
            // Retry count is stored as the plain count; 1 selects the ll1 row and the "_1" label.
            1 -> {
                tvRetryCount.text = getString(R.string._1)
                resetRetryCountViews()
                ll1!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv1Fail!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            2 -> {
                tvRetryCount.text = getString(R.string._2)
                resetRetryCountViews()
                ll2!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv2Fail!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            3 -> {
                tvRetryCount.text = getString(R.string._3)
                resetRetryCountViews()
                ll3!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv3Fail!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            4 -> {
                tvRetryCount.text = getString(R.string._4)
                resetRetryCountViews()
                ll4!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv4Fails!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            5 -> {
                tvRetryCount.text = getString(R.string._5)
                resetRetryCountViews()
                ll5!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv5Fails!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
        }
        // retry interval
        when (prefs.getValue(
                "intervalOfConnection", 15000)
        ) {
            // Intervals are stored in milliseconds. 15000 ms is shown as "15" with the seconds
            // unit, and 30000 is shown as "30" seconds.
            15000 -> {
                tvRetryInterval.text = getString(R.string._15)
                tvUnitInterval.text = getString(R.string.sec)
                resetIntervalViews()
                ll15Sec!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv15SecCount!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv15Sec!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            30000 -> {
                tvRetryInterval.text = getString(R.string._30)
                tvUnitInterval.text = getString(R.string.sec)
                resetIntervalViews()
                ll30Sec!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv30SecCount!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv30Sec!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            // From 60000 up, the value is shown in minutes. The same numeral strings used for
            // retry counts are reused here: 60000 gives "_1" with min, 120000 gives "_2", and
            // 300000 gives "_5".
            60000 -> {
                tvRetryInterval.text = getString(R.string._1)
                tvUnitInterval.text = getString(R.string.min)
                resetIntervalViews()
                ll1Min!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv1MinCount!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv1Min!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            120000 -> {
                tvRetryInterval.text = getString(R.string._2)
                tvUnitInterval.text = getString(R.string.min)
                resetIntervalViews()
                ll2Min!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv2MinCount!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv2Min!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            300000 -> {
                tvRetryInterval.text = getString(R.string._5)
                tvUnitInterval.text = getString(R.string.min)
                resetIntervalViews()
                ll5Min!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv5MinCount!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv5Min!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
        }
        // device timeout
        when (prefs.getValue(
            "deviceTimeout", 15000)
        ) {
            // Device timeout uses the same five millisecond values and label rules as the retry
            // interval, but drives the DT-suffixed rows.
            15000 -> {
                tvRetryTimeout.text = getString(R.string._15)
                tvUnitTimeout.text = getString(R.string.sec)
                resetDeviceTimeoutViews()
                ll15SecDT!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv15SecCountDT!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv15SecDT!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            30000 -> {
                tvRetryTimeout.text = getString(R.string._30)
                tvUnitTimeout.text = getString(R.string.sec)
                resetDeviceTimeoutViews()
                ll30SecDT!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv30SecCountDT!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv30SecDT!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            60000 -> {
                tvRetryTimeout.text = getString(R.string._1)
                tvUnitTimeout.text = getString(R.string.min)
                resetDeviceTimeoutViews()
                ll1MinDT!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv1MinCountDT!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv1MinDT!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            120000 -> {
                tvRetryTimeout.text = getString(R.string._2)
                tvUnitTimeout.text = getString(R.string.min)
                resetDeviceTimeoutViews()
                ll2MinDT!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv2MinCountDT!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv2MinDT!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            300000 -> {
                tvRetryTimeout.text = getString(R.string._5)
                tvUnitTimeout.text = getString(R.string.min)

                resetDeviceTimeoutViews()
                ll5MinDT!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv5MinCountDT!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv5MinDT!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
        }
    }

    /**
     * Puts every retry-count row back to the drop-down background and colorPrimaryDark text. It
     * must run before the chosen row is marked; otherwise the previously chosen row would stay
     * highlighted next to the new one.
     */
    private fun resetRetryCountViews() {
        ll1!!.setBackgroundResource(R.drawable.drawable_drop_down_bg)
        ll2!!.setBackgroundResource(R.drawable.drawable_drop_down_bg)
        ll3!!.setBackgroundResource(R.drawable.drawable_drop_down_bg)
        ll4!!.setBackgroundResource(R.drawable.drawable_drop_down_bg)
        ll5!!.setBackgroundResource(R.drawable.drawable_drop_down_bg)
        tv1Fail!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv2Fail!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv3Fail!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv4Fails!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv5Fails!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
    }

    /**
     * Resets the five interval rows; each row has two texts (count and unit), so both are
     * recoloured.
     */
    private fun resetIntervalViews() {
        ll15Sec!!.setBackgroundResource(R.drawable.drawable_drop_down_bg)
        ll30Sec!!.setBackgroundResource(R.drawable.drawable_drop_down_bg)
        ll1Min!!.setBackgroundResource(R.drawable.drawable_drop_down_bg)
        ll2Min!!.setBackgroundResource(R.drawable.drawable_drop_down_bg)
        ll5Min!!.setBackgroundResource(R.drawable.drawable_drop_down_bg)
        tv15SecCount!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv15Sec!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv30SecCount!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv30Sec!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv1MinCount!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv1Min!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv2MinCount!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv2Min!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv5MinCount!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv5Min!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
    }

    /**
     * Same reset as resetIntervalViews, applied to the device-timeout rows, which carry the DT
     * suffix.
     */
    private fun resetDeviceTimeoutViews() {
        ll15SecDT!!.setBackgroundResource(R.drawable.drawable_drop_down_bg)
        ll30SecDT!!.setBackgroundResource(R.drawable.drawable_drop_down_bg)
        ll1MinDT!!.setBackgroundResource(R.drawable.drawable_drop_down_bg)
        ll2MinDT!!.setBackgroundResource(R.drawable.drawable_drop_down_bg)
        ll5MinDT!!.setBackgroundResource(R.drawable.drawable_drop_down_bg)
        tv15SecCountDT!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv15SecDT!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv30SecCountDT!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv30SecDT!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv1MinCountDT!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv1MinDT!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv2MinCountDT!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv2MinDT!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv5MinCountDT!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        tv5MinDT!!.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
    }

    /**
     * Every listed id routes its click to onViewClicked. A new option needs its id added here and
     * also a matching branch in the when below.
     */
    @OnClick(
        R.id.ivEnd,
        R.id.rlRetryCount,
        R.id.rlDeviceTimeout,
        R.id.ll1,
        R.id.ll2,
        R.id.ll3,
        R.id.ll4,
        R.id.ll5,
        R.id.rlRetryAfter,
        R.id.ll15Sec,
        R.id.ll30Sec,
        R.id.ll1Min,
        R.id.ll2Min,
        R.id.ll5Min,
        R.id.ll15SecDT,
        R.id.ll30SecDT,
        R.id.ll1MinDT,
        R.id.ll2MinDT,
        R.id.ll5MinDT,
        R.id.rlNotificationIcon
    )
    /**
     * Handles three kinds of tap: the three header rows expand or collapse their option lists, an
     * option row saves its value and re-highlights its group, and the notification row flips the
     * icon preference. Option rows write the preference before updating the view.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ivEnd -> onBackPressed()
            // Collapsing hides the list and turns the arrow back to 0°. Expanding first attaches
            // the slide-in animation, then shows the list and turns the arrow to 180°.
            R.id.rlRetryCount -> if (llRetryCount!!.visibility == View.VISIBLE) {
                llRetryCount!!.visibility = View.GONE
                ivRetryCount!!.rotation = 0f
            } else {
                slideInLayout(llRetryCount!!)
                llRetryCount!!.visibility = View.VISIBLE
                ivRetryCount!!.rotation = 180f
            }

            R.id.rlDeviceTimeout -> if (llDeviceTimeout!!.visibility == View.VISIBLE) {
                llDeviceTimeout!!.visibility = View.GONE
                ivRetryTimeout!!.rotation = 0f
            } else {
                slideInLayout(llDeviceTimeout!!)
                llDeviceTimeout!!.visibility = View.VISIBLE
                ivRetryTimeout!!.rotation = 180f
            }

            R.id.rlRetryAfter -> if (llRetryAfter!!.visibility == View.VISIBLE) {
                llRetryAfter!!.visibility = View.GONE
                ivRetryAfter!!.rotation = 0f
            } else {
                slideInLayout(llRetryAfter!!)
                llRetryAfter!!.visibility = View.VISIBLE
                ivRetryAfter!!.rotation = 180f
            }

            // The value is saved first, then the label changes, then the group is reset, and only
            // then is this row marked. Tapping ll3, for example, stores 3, shows "_3" and
            // highlights only ll3.
            R.id.ll1 -> {
                prefs.setValue("retryCount", 1)
                tvRetryCount.text = getString(R.string._1)
                resetRetryCountViews()
                ll1!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv1Fail!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            R.id.ll2 -> {
                prefs.setValue("retryCount", 2)
                tvRetryCount.text = getString(R.string._2)
                resetRetryCountViews()
                ll2!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv2Fail!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }


            R.id.ll3 -> {
                prefs.setValue("retryCount", 3)
                tvRetryCount.text = getString(R.string._3)
                resetRetryCountViews()
                ll3!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv3Fail!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            R.id.ll4 -> {
                prefs.setValue("retryCount", 4)
                tvRetryCount.text = getString(R.string._4)
                resetRetryCountViews()
                ll4!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv4Fails!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            R.id.ll5 -> {
                prefs.setValue("retryCount", 5)
                tvRetryCount.text = getString(R.string._5)
                resetRetryCountViews()
                ll5!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv5Fails!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            // Each interval row stores its length in milliseconds under intervalOfConnection.
            // ll5Min stores 300000, which restoreSelections later shows as "5" with the minutes
            // unit.
            R.id.ll15Sec -> {
                prefs.setValue("intervalOfConnection", 15000)
                tvRetryInterval.text = getString(R.string._15)
                tvUnitInterval.text = getString(R.string.sec)
                resetIntervalViews()
                ll15Sec!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv15SecCount!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv15Sec!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            R.id.ll30Sec -> {
                prefs.setValue("intervalOfConnection", 30000)
                tvRetryInterval.text = getString(R.string._30)
                tvUnitInterval.text = getString(R.string.sec)
                resetIntervalViews()
                ll30Sec!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv30SecCount!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv30Sec!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            R.id.ll1Min -> {
                prefs.setValue("intervalOfConnection", 60000)
                tvRetryInterval.text = getString(R.string._1)
                tvUnitInterval.text = getString(R.string.min)
                resetIntervalViews()
                ll1Min!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv1MinCount!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv1Min!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            R.id.ll2Min -> {
                prefs.setValue("intervalOfConnection", 120000)
                tvRetryInterval.text = getString(R.string._2)
                tvUnitInterval.text = getString(R.string.min)
                resetIntervalViews()
                ll2Min!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv2MinCount!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv2Min!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            R.id.ll5Min -> {
                prefs.setValue("intervalOfConnection", 300000)
                tvRetryInterval.text = getString(R.string._5)
                tvUnitInterval.text = getString(R.string.min)
                resetIntervalViews()
                ll5Min!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv5MinCount!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv5Min!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            // Device-timeout rows store their milliseconds under deviceTimeout, using the same
            // five values as the interval rows.
            R.id.ll15SecDT -> {
                prefs.setValue("deviceTimeout", 15000)
                tvRetryTimeout.text = getString(R.string._15)
                tvUnitTimeout.text = getString(R.string.sec)
                resetDeviceTimeoutViews()
                ll15SecDT!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv15SecCountDT!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv15SecDT!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            R.id.ll30SecDT -> {
                prefs.setValue("deviceTimeout", 30000)
                tvRetryTimeout.text = getString(R.string._30)
                tvUnitTimeout.text = getString(R.string.sec)
                resetDeviceTimeoutViews()
                ll30SecDT!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv30SecCountDT!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv30SecDT!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            R.id.ll1MinDT -> {
                prefs.setValue("deviceTimeout", 60000)
                tvRetryTimeout.text = getString(R.string._1)
                tvUnitTimeout.text = getString(R.string.min)
                resetDeviceTimeoutViews()
                ll1MinDT!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv1MinCountDT!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv1MinDT!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            R.id.ll2MinDT -> {
                prefs.setValue("deviceTimeout", 120000)
                tvRetryTimeout.text = getString(R.string._2)
                tvUnitTimeout.text = getString(R.string.min)
                resetDeviceTimeoutViews()
                ll2MinDT!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv2MinCountDT!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv2MinDT!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            R.id.ll5MinDT -> {
                prefs.setValue("deviceTimeout", 300000)
                tvRetryTimeout.text = getString(R.string._5)
                tvUnitTimeout.text = getString(R.string.min)
                resetDeviceTimeoutViews()
                ll5MinDT!!.setBackgroundResource(R.drawable.drawable_gradient_bg)
                tv5MinCountDT!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv5MinDT!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            // Flips the stored flag and the switch together, then reposts the notification. The
            // preference must be written before updateNotification runs, because that method reads
            // it to pick the small icon.
            R.id.rlNotificationIcon -> {
                if (prefs.getValue("notificationIcon", true)) {
                    prefs.setValue("notificationIcon", false)
                    ivNotificationIcon!!.isChecked = false
                    updateNotification()
                } else {
                    prefs.setValue("notificationIcon", true)
                    ivNotificationIcon!!.isChecked = true
                    updateNotification()
                }
            }
        }
    }

    /**
     * Waits for a layout pass so the heights it reads are measured, and removes the listener at
     * once so the choice is made only once per call. The space left is the root height minus the
     * toolbar, the cards and a padding. For example, 1800 − (200 + 900) − 40 = 660 px. If the
     * rectangle banner height were 750 px, the smaller banner would be chosen.
     */
    private fun updateBannerAd() {
        rlMain!!.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    rlMain!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val availableHeight =
                        (rlMain!!.height - (toolbar!!.height + llCards!!.height) - resources.getDimensionPixelSize(
                            R.dimen.largePadding))
                    if (availableHeight > resources.getDimensionPixelSize(R.dimen.rectangleBannerHeight)) //check for medium sized ad
                        AdHelper.showRectangleBanner(
                            this@AdvanceSettingsActivity,
                            adContainer)
                    else
                        AdHelper.showBannerAd(
                            this@AdvanceSettingsActivity,
                            adContainer)
                }
            })
    }

    /**
     * Always hides the placeholder at start-up, whatever the ad decision is.
     */
    private fun hideAdPlaceholder() {
        adPlaceholder!!.visibility = View.GONE
    }

    /**
     * clearAnimation cancels any slide still running, so quick repeated taps restart the animation
     * from the top instead of stacking.
     */
    private fun slideInLayout(layout: LinearLayout) {
        val animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_top)
        layout.clearAnimation()
        layout.startAnimation(animation)
    }

    /**
     * Builds and posts the persistent notification again, using the current notificationIcon
     * preference. The channel id is the package name. On API 26 and above, the channel is
     * (re)created with low importance, no sound, no vibration, no badge and secret lock-screen
     * visibility before the builder refers to it.
     */
    private fun updateNotification() {
        val notificationChannelId = packageName
        manager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_LOW
            notificationChannel = NotificationChannel(notificationChannelId,
                getString(R.string.app_name), importance)
            notificationChannel.description = getString(R.string.scheduled_notification)

            notificationChannel.enableLights(true)
            notificationChannel.setSound(null, null)


            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET
            notificationChannel.lightColor = Color.BLUE
            notificationChannel.enableVibration(false)
            notificationChannel.vibrationPattern = longArrayOf(0)
            notificationChannel.setShowBadge(false)
            manager.createNotificationChannel(notificationChannel)
        }

        // Tapping the notification opens SplashActivity through a PendingIntent with request code
        // 0. FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent instead of creating
        // another.
        val notificationIntent = Intent(this, SplashActivity::class.java)

        val pendingIntent: PendingIntent?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(
                this,
                0,
                notificationIntent,
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            pendingIntent = PendingIntent.getActivity(
                this,
                0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        // Uses the same channel id created above; on API 26 and above, a notification posted to a
        // channel that was never created is not shown.
        builder = NotificationCompat.Builder(
            this, notificationChannelId
        )

        // The icon setting only changes the small icon, to a blank drawable when off; the
        // notification itself is still posted.
        if (prefs.getValue("notificationIcon", true)) {
            builder.setSmallIcon(R.drawable.ic_notification)
        } else {
            builder.setSmallIcon(R.drawable.ic_blank)
        }

        // These settings keep it quiet and out of the way: no vibration, minimum priority, hidden
        // on the lock screen, and a when-time of 0.
        builder.setVibrate(longArrayOf(0))
        builder.setPriority(NotificationCompat.PRIORITY_MIN)
        builder.setColor(
            ContextCompat.getColor(
                this, R.color.colorAccent
            )
        )
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET)
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        builder.setWhen(0)
        builder.setAutoCancel(true)
        builder.setContentIntent(pendingIntent)
        // Posting with the fixed AppConstants.NOTIFICATION_ID replaces any notification this app
        // already shows under that id, rather than adding a second one.
        manager.notify(AppConstants.NOTIFICATION_ID, builder.build())
    }

    /**
     * Reads IS_PURCHASE_PENDING (default false) and shows the pending ad-free purchase dialog only
     * when the flag is set.
     */
    private fun checkPendingPurchase() {
        if (AppPref.getInstance(this).getValue("IS_PURCHASE_PENDING", false)) {
            DialogFactory.showBuyAdFreePendingDialog(this)
        }
    }
}
