/*
 * Wires each listed id of the app-settings layout to AppSettingActivity.onViewClicked through
 * OnClickBinding; the handler switches on the id of the view it receives.
 */
package com.privitra.bluetoothmanager.activities;

import android.view.View;

import com.privitra.bluetoothmanager.R;

/**
 * Binds AppSettingActivity's @OnClick ids; its views are read through Kotlin synthetics.
 */
public class AppSettingActivity_ViewBinding extends OnClickBinding {
    public AppSettingActivity_ViewBinding(final AppSettingActivity target, View source) {
        // Adding a click target means adding its id here and a matching case in onViewClicked; a
        // listed id missing from the layout throws at bind time.
        super(source, target::onViewClicked, R.id.rlCallControls, R.id.rlAppsToRun, R.id.rlBluetoothOn,
                R.id.tvAdvanceSettings, R.id.rlAddWidget, R.id.llProfileDropDown, R.id.llCall, R.id.llMedia,
                R.id.llHealth, R.id.llUnknown, R.id.llWearable, R.id.llComputer, R.id.llInputDevice,
                R.id.rlDeviceDetails, R.id.rlChargeControls, R.id.ivEnd);
    }
}
