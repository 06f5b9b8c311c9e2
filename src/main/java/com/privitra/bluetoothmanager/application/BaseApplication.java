package com.privitra.bluetoothmanager.application;

import android.app.Application;
import android.util.DisplayMetrics;

import com.common.module.storage.AppPref;

import app.ui.AdHelper;
import app.ui.AppConstants;

public class BaseApplication extends Application {
    public static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Services and activities read the preferences while they are being constructed.
        AppPref.getInstance(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        AppConstants.screenWidth = metrics.widthPixels;
        AppConstants.screenHeight = metrics.heightPixels;
        AppConstants.dragBaseWidth = metrics.widthPixels;
        // The ads SDK starts only for users who may see ads.
        if (!AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            AdHelper.initAds(this);
        }
    }
}
