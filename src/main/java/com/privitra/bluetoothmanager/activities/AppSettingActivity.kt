/*
 * A settings screen that mirrors stored preferences into switches, labels and a panel of
 * device-profile chips, and writes each change back through AppPref when the user taps. onCreate
 * fills every view once from storage, and onResume re-reads the selected app name each time the
 * screen returns. The call-controls dialog needs READ_PHONE_STATE, requested under code 55. The
 * device-details switch needs the draw-over-apps grant, whose settings screen is opened under code
 * 89. Results for both codes return through onRequestPermissionsResult or onActivityResult, and
 * the tracking ForegroundService is started only when isServiceRunning reports it is not already
 * running.
 */
package com.privitra.bluetoothmanager.activities

import android.Manifest
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import butterknife.OnClick
import com.privitra.bluetoothmanager.R
import com.privitra.bluetoothmanager.services.ForegroundService
import com.common.module.storage.AppPref
import interfaces.Presenter
import kotlinx.android.synthetic.main.activity_app_setting.*
import app.ui.AdHelper
import app.ui.AppConstants
import app.ui.BluetoothHelper
import app.ui.DialogFactory
import app.ui.PermissionDialogs

/**
 * getCompletionListener hands this activity out as the Presenter, and onComplete answers by
 * running setupAds again, so ads can be set up more than once per screen.
 */
class AppSettingActivity :  BaseBillingActivity(),Presenter {
    private var foregroundService: ForegroundService? = null
    /**
     * Built when the activity object is constructed, before onCreate runs. Every setting on this
     * screen is read and written through it by string key, so a key spelled differently in two
     * places would split one setting into two.
     */
    private val appPref: AppPref = AppPref.getInstance(this)
    /**
     * This is the only permission gating the call-controls dialog. The same array is used for the
     * has-permission check, the request under code 55 and the rationale check in
     * onPermissionDialogClicked.
     */
    private var permissions = arrayOf( Manifest.permission.READ_PHONE_STATE)
    override fun onComplete() {
        setupAds()
    }

    override fun getCompletionListener(): Presenter {
        return this
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_app_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init reads and writes the synthetic view properties, so it must come after
        // super.onCreate.
        init()
        foregroundService = ForegroundService()
    }

    /**
     * Any dialog PermissionDialogs is still showing is dismissed before a new one opens. The
     * positive action passes the same requestCode on to onPermissionDialogClicked, and the
     * negative action goes to onDismissClicked, which has an empty body.
     */
    private fun showPhonePermissionDialog(requestCode: Int, title: String, message: String) {
        PermissionDialogs.dismissPermissionDialog()
        PermissionDialogs.showPermissionDialog(
            this,
            title,
            message,

            { view ->
                onPermissionDialogClicked(this@AppSettingActivity, requestCode, view)
            },

            { view ->
                onDismissClicked(view)
            }
        )
    }

    /**
     * When no rationale should be shown, a new runtime request may not show a system prompt, for
     * example after the user chose not to be asked again. In that case the user is sent to the
     * app's settings page under requestCode, and the answer comes back through onActivityResult.
     * Otherwise the permission is requested again, and the answer comes back through
     * onRequestPermissionsResult.
     */
    private fun onPermissionDialogClicked(activity: AppSettingActivity, requestCode: Int, view: View) {
        if (!PermissionDialogs.shouldShowPermissionRationale(activity, activity.permissions)) {
            BluetoothHelper.openAppSettings(activity, requestCode)
        } else {
            PermissionDialogs.requestPermissions(activity, activity.permissions, requestCode)
        }
    }

    private fun onDismissClicked(view: View) {}

    /**
     * The panel is animated first, and the caller makes it visible right after, so the slide plays
     * as the panel appears.
     */
    private fun slideInLayout(layout: LinearLayout) {
        val animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_top)
        layout.clearAnimation() // Clear any previous animations
        layout.startAnimation(animation)
    }
    /**
     * Returns true without any check up to API 28, because the test only runs when SDK_INT is
     * above P. On newer systems without the grant, it returns false at once and shows a dialog
     * whose button opens the overlay-permission screen for this package under code 89. The user's
     * choice is applied later in onActivityResult, not by this call.
     */
    private fun checkOverlayPermission(): Boolean {
        var result = true
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (!Settings.canDrawOverlays(this)) {
                result = false
                DialogFactory.showMultiPurposeDialog(
                    this,
                    getString(R.string.ask_for_overlay_permission),
                    {
                        startActivityForResult(
                            Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:$packageName")
                            ), 89
                        )
                    },
                    getString(R.string.allow)
                )
            }
        }
        return result
    }

    /**
     * Runs once from onCreate: toolbar, ads, stored states, then hiding rows the OS version does
     * not support. The application-name label is left to onResume so it is re-read whenever the
     * screen comes back to the front.
     */
    private fun init() {
        setupToolbar()
        setupAds()
        loadPreferenceStates()
        hideUnsupportedViews()
    }


    override fun onResume() {
        super.onResume()
        // The stored appName defaults to the localized no-app-selected text. If the value equals
        // that text, the label shows it as is. Otherwise the value is treated as a package name
        // and shown as its app label. If that package cannot be found, getAppLabel returns "" and
        // the label goes blank.
        if(appPref.getValue("appName", getString(R.string.no_app_is_selected))==getString(
                R.string.no_app_is_selected)){
            tvApplicationName.text =  getString(R.string.no_app_is_selected)

        }else{
            tvApplicationName.text =  getAppLabel(appPref.getValue("appName", getString(R.string.no_app_is_selected)))

        }

    }


     private fun setupToolbar() {

        setWindowFullScreen()
        // The window is made full screen, so the toolbar is padded by the status-bar height to
        // keep its content below the status bar.
        toolbar.setPadding(0, getStatusBarHeight(this), 0, 0)
        tvTitle.text = getString(R.string.settings)
        ivStart.setImageResource(R.drawable.ic_back)
        ivStart.visibility = View.VISIBLE
    }
    /**
     * Only reads storage, never writes it. The two switch keys default to false. The seven profile
     * keys (media, call, health, computer, unknown, wearable, inputDevice) default to true, so a
     * fresh install shows every profile selected. Selected is drawn as the gradient background
     * with white text, and unselected as the drop-down background with colorPrimaryDark text.
     * onViewClicked uses the same defaults and pairings, so both places must change together.
     */
    private fun loadPreferenceStates() {
        switchDeviceDetail.isChecked =
            appPref.getValue("deviceDetails", false)

        switchBtOnScreen.isChecked = appPref.getValue(
            "screenTurnedOnBluetooth",
            false
        )

        if(appPref.getValue("media",true))
        {
            llMedia.setBackgroundResource(R.drawable.drawable_gradient_bg)
            tvMedia.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.white))
        }else {
            llMedia.setBackgroundResource(R.drawable.drawable_drop_down_bg)
            tvMedia.setTextColor(
                ContextCompat.getColor(
                    this@AppSettingActivity,
                    R.color.colorPrimaryDark
                )
            )
        }
        if(appPref.getValue("call",true))
        {
            llCall.setBackgroundResource(R.drawable.drawable_gradient_bg)
            tvCall.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.white))
        }else {
            llCall.setBackgroundResource(R.drawable.drawable_drop_down_bg)
            tvCall.setTextColor(
                ContextCompat.getColor(
                    this@AppSettingActivity,
                    R.color.colorPrimaryDark
                )
            )
        }
        if(appPref.getValue("health",true))
        {
            llHealth.setBackgroundResource(R.drawable.drawable_gradient_bg)
            tvHealth.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.white))
        }else {
            llHealth.setBackgroundResource(R.drawable.drawable_drop_down_bg)
            tvHealth.setTextColor(
                ContextCompat.getColor(
                    this@AppSettingActivity,
                    R.color.colorPrimaryDark
                )
            )
        }
        if(appPref.getValue("computer",true))
        {
            llComputer.setBackgroundResource(R.drawable.drawable_gradient_bg)
            tvComputer.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.white))
        }else {
            llComputer.setBackgroundResource(R.drawable.drawable_drop_down_bg)
            tvComputer.setTextColor(
                ContextCompat.getColor(
                    this@AppSettingActivity,
                    R.color.colorPrimaryDark
                )
            )
        }
        if(appPref.getValue("unknown", true))
        {
            llUnknown.setBackgroundResource(R.drawable.drawable_gradient_bg)
            tvUnknown.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.white))
        }else {
            llUnknown.setBackgroundResource(R.drawable.drawable_drop_down_bg)
            tvUnknown.setTextColor(
                ContextCompat.getColor(
                    this@AppSettingActivity,
                    R.color.colorPrimaryDark
                )
            )
        }
        if(appPref.getValue("wearable",true))
        {
            llWearable.setBackgroundResource(R.drawable.drawable_gradient_bg)
            tvWearable.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.white))
        }else {
            llWearable.setBackgroundResource(R.drawable.drawable_drop_down_bg)
            tvWearable.setTextColor(
                ContextCompat.getColor(
                    this@AppSettingActivity,
                    R.color.colorPrimaryDark
                )
            )
        }

        if(appPref.getValue("inputDevice",true))
        {
            llInputDevice.setBackgroundResource(R.drawable.drawable_gradient_bg)
            tvInputDevices.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.white))
        }else {
            llInputDevice.setBackgroundResource(R.drawable.drawable_drop_down_bg)
            tvInputDevices.setTextColor(
                ContextCompat.getColor(
                    this@AppSettingActivity,
                    R.color.colorPrimaryDark
                )
            )
        }

        // callControls holds an int choice: 0 none, 1 enable Bluetooth for calls, 2 enable or
        // disable it. Any other stored value leaves the label text untouched. The
        // refreshCallControlsLabel methods use the same mapping.
        if(appPref.getValue("callControls", 0)==0)
        {
            tvCallControls.text = getString(R.string.none)
        }else if(appPref.getValue("callControls", 0)==1)
        {
            tvCallControls.text = getString(R.string.enable_bluetooth_for_calls)
        }
        else if(appPref.getValue("callControls", 0)==2)
        {
            tvCallControls.text = getString(R.string.enable_disable_bluetooth_for_calls)
        }

        // chargeControls follows the same 0/1/2 scheme with charger-related texts, matching
        // refreshChargeControlsLabel. Other values leave the label as it is.
        if(appPref.getValue("chargeControls", 0)==0)
        {
            tvChargeControls.text = getString(R.string.none)
        }else if(appPref.getValue("chargeControls", 0)==1)
        {
            tvChargeControls.text = getString(R.string.enable_bluetooth_when_connected)
        }else
            if(appPref.getValue("chargeControls", 0)==2)
            {
                tvChargeControls.text = getString(R.string.enable_disable_bluetooth_when_charger_connected_disconnected)
            }
    }

    /**
     * Called from init and again from onComplete. It fills ll_ad_view with a banner and loads an
     * interstitial that onBackPressed later asks AdHelper to show.
     */
    private fun setupAds() {
        AdHelper.showBannerAd(
            this@AppSettingActivity,
            ll_ad_view
        )
        AdHelper.loadInterstitialAd(this@AppSettingActivity)
    }



    /**
     * Resolves an installed package name to its display label. A NameNotFoundException is caught
     * and logged, so for a missing package the result stays "".
     */
    private fun getAppLabel(packageName: String): String {
        var appLabel = ""
        try {
            // Get PackageManager
            val packageManager: PackageManager = this.packageManager
            // Get Application Info for the package
            val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            )
            // Get the application label
            appLabel = packageManager.getApplicationLabel(applicationInfo) as String
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appLabel
    }

    private fun hideUnsupportedViews() {
        // From API 31 (S) up, the row and its label are set to GONE, so they also take no space in
        // the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            tvOpenBluetoothEveryTime.visibility = View.GONE
            llOpenBluetoothEveryTime.visibility = View.GONE
        }
    }
    /**
     * ButterKnife sends clicks from each listed id to onViewClicked. An id listed here without a
     * branch in the when does nothing, and a branch whose id is not listed is never reached.
     */
    @OnClick(
        R.id.rlCallControls,
        R.id.rlAppsToRun,
        R.id.rlBluetoothOn,
        R.id.tvAdvanceSettings,
        R.id.rlAddWidget,
        R.id.llProfileDropDown,
        R.id.llCall,
        R.id.llMedia,
        R.id.llHealth,
        R.id.llUnknown,
        R.id.llWearable,
        R.id.llComputer,
        R.id.llInputDevice,
        R.id.rlDeviceDetails,
        R.id.rlChargeControls,
        R.id.ivEnd
    )
    fun onViewClicked(view: View) {
        when (view.id) {


            // Goes through onBackPressed rather than finish, so the interstitial is requested
            // before leaving.
            R.id.ivEnd->
                onBackPressed()
            R.id.llMedia->
            {
                // Each profile chip flips its stored boolean, defaulting to true, and repaints
                // itself. For example, a fresh install tapped once stores media=false and shows
                // the drop-down background with colorPrimaryDark text. A second tap restores true,
                // the gradient and white text.
                if(appPref.getValue("media",true))
                {
                    appPref.setValue("media",false)
                    llMedia.setBackgroundResource(R.drawable.drawable_drop_down_bg)
                    tvMedia.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.colorPrimaryDark))
                }else {
                    appPref.setValue("media",true)
                    llMedia.setBackgroundResource(R.drawable.drawable_gradient_bg)
                    tvMedia.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.white))
                }
            }
            R.id.llCall->
            {
                if(appPref.getValue("call",true))
                {
                    appPref.setValue("call",false)
                    llCall.setBackgroundResource(R.drawable.drawable_drop_down_bg)
                    tvCall.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.colorPrimaryDark))
                }else {
                    appPref.setValue("call",true)
                    llCall.setBackgroundResource(R.drawable.drawable_gradient_bg)
                    tvCall.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.white))
                }
            }
            R.id.llHealth->
            {
                if(appPref.getValue("health",true))
                {
                    appPref.setValue("health",false)
                    llHealth.setBackgroundResource(R.drawable.drawable_drop_down_bg)
                    tvHealth.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.colorPrimaryDark))
                }else {
                    appPref.setValue("health",true)
                    llHealth.setBackgroundResource(R.drawable.drawable_gradient_bg)
                    tvHealth.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.white))
                }
            }
            R.id.llComputer->
            {
                if(appPref.getValue("computer",true))
                {
                    appPref.setValue("computer",false)
                    llComputer.setBackgroundResource(R.drawable.drawable_drop_down_bg)
                    tvComputer.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.colorPrimaryDark))
                }else {
                    appPref.setValue("computer",true)
                    llComputer.setBackgroundResource(R.drawable.drawable_gradient_bg)
                    tvComputer.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.white))
                }
            }
            R.id.llWearable->
            {
                if(appPref.getValue("wearable",true))
                {
                    appPref.setValue("wearable",false)
                    llWearable.setBackgroundResource(R.drawable.drawable_drop_down_bg)
                    tvWearable.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.colorPrimaryDark))
                }else {
                    appPref.setValue("wearable",true)
                    llWearable.setBackgroundResource(R.drawable.drawable_gradient_bg)
                    tvWearable.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.white))
                }
            }
            R.id.llUnknown->
            {
                if(appPref.getValue("unknown",true))
                {
                    appPref.setValue("unknown",false)
                    llUnknown.setBackgroundResource(R.drawable.drawable_drop_down_bg)
                    tvUnknown.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.colorPrimaryDark))
                }else {
                    appPref.setValue("unknown",true)
                    llUnknown.setBackgroundResource(R.drawable.drawable_gradient_bg)
                    tvUnknown.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.white))
                }
            }

            R.id.llInputDevice->
            {
                if(appPref.getValue("inputDevice",true))
                {
                    appPref.setValue("inputDevice",false)
                    llInputDevice.setBackgroundResource(R.drawable.drawable_drop_down_bg)
                    tvInputDevices.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.colorPrimaryDark))
                }else {
                    appPref.setValue("inputDevice",true)
                    llInputDevice.setBackgroundResource(R.drawable.drawable_gradient_bg)
                    tvInputDevices.setTextColor(ContextCompat.getColor(this@AppSettingActivity,R.color.white))
                }
            }
            R.id.llProfileDropDown -> {
                // Only opening animates; closing hides the panel at once. The arrow's rotation
                // tracks the panel state, 180 while open and 0 while closed.
                if (llProfiles.visibility == View.VISIBLE) {
                    llProfiles.visibility = View.GONE
                    ivProfileDropDown.rotation = 0F // Reset rotation
                } else {
                    slideInLayout(llProfiles)
                    llProfiles.visibility = View.VISIBLE
                    ivProfileDropDown.rotation = 180F // Rotate 180 degrees

                }
            }

            R.id.rlBluetoothOn -> {
                // Flips screenTurnedOnBluetooth, defaulting to false, and sets the switch to the
                // new stored value. The switch never writes storage itself; only this branch does.
                if (appPref.getValue("screenTurnedOnBluetooth",false)) {
                    appPref.setValue(
                        "screenTurnedOnBluetooth",
                        false
                    )
                    switchBtOnScreen.isChecked = false
                } else {
                    appPref.setValue(
                        "screenTurnedOnBluetooth",
                        true
                    )
                    switchBtOnScreen.isChecked = true
                }
            }

            R.id.rlChargeControls ->
            {
                // The label is refreshed by reading chargeControls inside the dialog callback, so
                // it changes only if the dialog has stored a new value by then. The service check
                // below runs right after the dialog is shown, without waiting for the user's
                // choice.
                DialogFactory.showChargeControlsDialog(this@AppSettingActivity) { view ->
                    refreshChargeControlsLabel(this@AppSettingActivity, view)

                }
                if (!isServiceRunning(ForegroundService::class.java)) {
                    startTrackingService()
                }
            }
            R.id.rlDeviceDetails ->
            {

                // If the grant is missing, this tap only brings up the overlay dialog; the switch
                // and key are then set in onActivityResult for code 89. With the grant present,
                // the key flips. Turning it on also starts the service when it is not running,
                // while turning it off leaves the service alone.
                if (checkOverlayPermission()) {
                    if (appPref.getValue(
                            "deviceDetails",
                            false
                        )
                    ) {
                        appPref.setValue(
                            "deviceDetails",
                            false
                        )
                        switchDeviceDetail.isChecked = false
                    } else {
                        appPref.setValue(
                            "deviceDetails",
                            true
                        )
                        switchDeviceDetail.isChecked = true

                        if (!isServiceRunning(ForegroundService::class.java)) {
                            startTrackingService()
                        }
                    }
                }

            }
            R.id.rlCallControls ->
               {
                   // Check if permissions are granted before showing the dialog
                   if (PermissionDialogs.hasAllPermissions(this@AppSettingActivity, permissions)) {
                       // With the permission already held, the dialog opens at once and the
                       // tracking service is started if needed. Without it, code 55 routes the
                       // grant back to onRequestPermissionsResult, which opens the dialog.
                       DialogFactory.showCallControlsDialog(this@AppSettingActivity) { view ->
                           refreshCallControlsLabelOnClick(this@AppSettingActivity, view)
                       }

                       if (!isServiceRunning(ForegroundService::class.java)) {
                           startTrackingService()
                       }
                   } else {
                       // Request permissions
                       PermissionDialogs.requestPermissions(
                           this@AppSettingActivity,
                           permissions,
                           55
                       )
                   }
               }

            R.id.rlAddWidget ->
            {
                // The shared AppConstants.IS_APP_WIDGET value is set before InformationActivity
                // starts. Assigning to intent calls setIntent, which replaces this activity's own
                // intent for the rest of its life.
                AppConstants.IS_APP_WIDGET = 0
                intent = Intent(applicationContext, InformationActivity::class.java)
                startActivity(intent)
            }
            // Returning from AllApplicationsActivity triggers onResume, which re-reads appName for
            // tvApplicationName.
            R.id.rlAppsToRun -> AllApplicationsActivity.start(this@AppSettingActivity)

            R.id.tvAdvanceSettings ->
            {
                // As with rlAddWidget, this assignment also replaces this activity's own intent.
                intent = Intent(applicationContext, AdvanceSettingsActivity::class.java)
                startActivity(intent)
            }



        }
    }

    // This function will update the text label after dialog interaction
    private fun refreshCallControlsLabel(activity: AppSettingActivity, view: View) {
        // Used for code 55 in onActivityResult. The label comes from the stored choice, not from
        // the view argument, so it shows whatever the dialog saved.
        val choice = activity.appPref.getValue("callControls", 0)

        when (choice) {
            0 -> activity.tvCallControls.text = activity.getString(R.string.none)
            1 -> activity.tvCallControls.text = activity.getString(R.string.enable_bluetooth_for_calls)
            2 -> activity.tvCallControls.text = activity.getString(R.string.enable_disable_bluetooth_for_calls)
        }
    }

    // Updates the call controls label after the permission request was granted
    private fun refreshCallControlsLabelAfterPermission(activity: AppSettingActivity, view: View) {
        // Used as the dialog callback after a runtime grant under code 55. It reads the same key
        // and uses the same mapping as refreshCallControlsLabel.
        val choice = activity.appPref.getValue("callControls", 0)

        when (choice) {
            0 -> activity.tvCallControls.text = activity.getString(R.string.none)
            1 -> activity.tvCallControls.text = activity.getString(R.string.enable_bluetooth_for_calls)
            2 -> activity.tvCallControls.text = activity.getString(R.string.enable_disable_bluetooth_for_calls)
        }



    }

    // This function will be called when the dialog is clicked to update the label immediately
    private fun refreshCallControlsLabelOnClick(activity: AppSettingActivity, view: View) {
        // Used as the dialog callback when the permission was already held in onViewClicked. The
        // mapping is identical, and any unmapped value leaves the label untouched.
        val choice = activity.appPref.getValue("callControls", 0)

        when (choice) {
            0 -> activity.tvCallControls.text = activity.getString(R.string.none)
            1 -> activity.tvCallControls.text = activity.getString(R.string.enable_bluetooth_for_calls)
            2 -> activity.tvCallControls.text = activity.getString(R.string.enable_disable_bluetooth_for_calls)
        }
    }

    private fun refreshChargeControlsLabel(activity: AppSettingActivity, view: View) {
        // Reads the choice the charge dialog stored and applies the same 0/1/2 mapping as
        // loadPreferenceStates.
        val number =  activity.appPref.getValue("chargeControls", 0)

        when (number) {
            0 -> activity.tvChargeControls.text = activity.getString(R.string.none)
            1 -> activity.tvChargeControls.text = activity.getString(R.string.enable_bluetooth_when_connected)
            2 -> activity.tvChargeControls.text = activity.getString(R.string.enable_disable_bluetooth_when_charger_connected_disconnected)
        }


    }

    /**
     * Only code 55 is handled here; other codes just pass through super.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if(requestCode == 55){
            // All-granted is detected by comparing the number of granted entries with
            // grantResults.size. For example, one permission requested and granted gives 1 == 1,
            // so the dialog opens.
            val permissionsList = ArrayList<String>()
            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(permissions[i])
                }
            }
            if (permissionsList.size == grantResults.size) {

                // An empty result array, which Android delivers when the request is interrupted,
                // also passes 0 == 0 above. This check stops the dialog from opening in that case.
                if (grantResults.isNotEmpty()) {
                    // Show the call controls dialog once permission is granted
                    DialogFactory.showCallControlsDialog(this@AppSettingActivity) { view ->
                        refreshCallControlsLabelAfterPermission(this@AppSettingActivity, view)
                    }
                }


            } else {
                val title = getString(R.string.phone_access_permission)
                val msg = getString(R.string.phone_permission_msg)
                // On any denial, an explanatory dialog is shown whose button either asks again or
                // opens app settings, keeping code 55 in both paths.
                showPhonePermissionDialog(requestCode,title,msg)

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The flag is cleared on every result, before the request code is looked at.
        adsRefreshPending = false

        // Code 55 arrives here after the user was sent to app settings. No grant array comes back,
        // so the permission is checked again directly.
        if (requestCode == 55) {
            if (PermissionDialogs.hasAllPermissions(this@AppSettingActivity, permissions)) {
                // Show call controls dialog once permissions are granted
                DialogFactory.showCallControlsDialog(this@AppSettingActivity) { view ->
                    refreshCallControlsLabel(this@AppSettingActivity, view)
                }
            }
        }
        // Code 89 returns from the overlay settings screen. resultCode is not used; the grant
        // itself is read with canDrawOverlays, under the same above-P condition as
        // checkOverlayPermission.
        if (requestCode == 89) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                appPref.setValue(
                    "deviceDetails",
                    Settings.canDrawOverlays(this)
                )
                // The preference and the switch both follow the actual overlay grant.
                switchDeviceDetail.isChecked = Settings.canDrawOverlays(this)
                // Reads the switch that was just set, so the service is started only when the
                // grant was found and it is not already running.
                if (switchDeviceDetail.isChecked) if (!isServiceRunning(ForegroundService::class.java)) {
                    startTrackingService()
                }
            }
        }
    }

    override fun onBackPressed() {
        // Runs for both the system back action and the ivEnd button, asking AdHelper to show the
        // interstitial before super.onBackPressed finishes the activity.
        AdHelper.showInterstitialAd(this)
        super.onBackPressed()
    }







}
