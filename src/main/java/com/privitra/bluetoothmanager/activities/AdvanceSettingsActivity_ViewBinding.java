/*
 * Wires each listed id of the advance-settings layout to AdvanceSettingsActivity.onViewClicked
 * through OnClickBinding, which receives the tapped view to tell the ids apart.
 */
package com.privitra.bluetoothmanager.activities;

import android.view.View;

import com.privitra.bluetoothmanager.R;

/**
 * Binds AdvanceSettingsActivity's @OnClick ids; its views are read through Kotlin synthetics.
 */
public class AdvanceSettingsActivity_ViewBinding extends OnClickBinding {
    public AdvanceSettingsActivity_ViewBinding(final AdvanceSettingsActivity target, View source) {
        // Every id here must exist in the layout, because OnClickBinding throws at bind time for
        // any id it cannot find.
        super(source, target::onViewClicked, R.id.ivEnd, R.id.rlRetryCount, R.id.rlDeviceTimeout,
                R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4, R.id.ll5, R.id.rlRetryAfter, R.id.ll15Sec,
                R.id.ll30Sec, R.id.ll1Min, R.id.ll2Min, R.id.ll5Min, R.id.ll15SecDT, R.id.ll30SecDT,
                R.id.ll1MinDT, R.id.ll2MinDT, R.id.ll5MinDT, R.id.rlNotificationIcon);
    }
}
