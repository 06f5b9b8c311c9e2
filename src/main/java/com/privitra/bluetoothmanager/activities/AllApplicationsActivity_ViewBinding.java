package com.privitra.bluetoothmanager.activities;

import android.view.View;

import com.privitra.bluetoothmanager.R;

/**
 * Binds AllApplicationsActivity's @OnClick ids; its views are read through Kotlin synthetics.
 */
public class AllApplicationsActivity_ViewBinding extends OnClickBinding {
    public AllApplicationsActivity_ViewBinding(final AllApplicationsActivity target, View source) {
        super(source, target::onViewClicked, R.id.ivEnd, R.id.tvClear);
    }
}
