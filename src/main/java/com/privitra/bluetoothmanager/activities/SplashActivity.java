/*
 * Runs the launch screen: it shows the version, loads an interstitial, and moves on when a
 * countdown ends or the ad load settles. onCreate calls init immediately when offline, when
 * AdHelper is ready or when ads are removed; otherwise init waits for onComplete. The countdown
 * and both ad callbacks funnel into requestPermissionsThenNavigate, which requests the permissions
 * in skus if needed, then calls navigateToNext. navigateToNext's navigated flag lets only the
 * first call through. Stopping or leaving before finishedSplash is set kills the process.
 */
package com.privitra.bluetoothmanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.privitra.bluetoothmanager.R;
import com.common.module.storage.AppPref;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.ui.AdHelper;
import app.ui.BluetoothHelper;
import app.ui.PermissionDialogs;

import interfaces.Presenter;

public class SplashActivity extends BaseBillingActivity implements Presenter {


    @BindView(R.id.tvAppVersion)
    TextView tvAppVersion;
    CountDownTimer countDownTimer;
    InterstitialAd interstitialAd;
    int delayMillis;
    /**
     * Guards navigateToNext so a late countdown or ad callback cannot launch the next screen
     * twice.
     */
    boolean navigated = false;
    /**
     * Set just before the final finish(), so the onStop that follows navigation does not call
     * exitApp.
     */
    boolean finishedSplash = false;
    /**
     * Once a permission request is made, later calls to requestPermissionsThenNavigate return
     * immediately.
     */
    boolean permissionRequested = false;


    /**
     * Prepare UI state, interstitial, delay and countdown.
     */
    private void init() {
        // Does nothing if the version view was not bound.
        if (tvAppVersion == null) return;

        adsRefreshPending = false;
        setVersionText();
        loadInterstitialAd();
        configureDelay();

        // Ticks every second, but only onFinish acts.
        countDownTimer = new CountDownTimer(delayMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Countdown finished: request permissions, then navigate
                requestPermissionsThenNavigate();
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        if (!finishedSplash)
            exitApp();
        super.onBackPressed();
    }

    @Override
    public void onComplete() {
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adsRefreshPending = false;
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onStop() {
        if (!finishedSplash)
            exitApp();
        super.onStop();
    }

    // ──────────────────────────────────────────
    // Lifecycle
    // ──────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean removeAds = AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false);
        boolean pendingPurchase = AppPref.getInstance(this).getValue("IS_PURCHASE_PENDING", false);
        // A billing connection is started only when ads are marked removed or a purchase is
        // pending.
        if (removeAds || pendingPurchase)
            startBillingConnection();
        // The install source stored here is read later by configureDelay and navigateToNext.
        AppPref.getInstance(this).setValue("IS_FROM_PLAY_STORE", BluetoothHelper.isInstalledFromPlayStore(this));

        if (!BluetoothHelper.isNetworkAvailable(this)) {
            init();
        } else if (AdHelper.isInitialized() || AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            init();
        }
        // otherwise init() runs from onComplete()
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Nulling the timer makes repeated cancels from several callbacks harmless.
            countDownTimer = null;
        }
    }

    private void exitApp() {
        // The task is sent back and finished before the process is killed outright.
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private void requestPermissionsThenNavigate() {
        if (permissionRequested) return;
        // With no entries in skus, navigation proceeds without any permission check.
        if (skus.length > 0) {
            if (PermissionDialogs.hasAllPermissions(this, skus)) {
                navigateToNext();
            } else {
                permissionRequested = true;
                PermissionDialogs.dismissPermissionDialog();
                PermissionDialogs.requestPermissions(this, skus, requestCode);
            }
        } else {
            navigateToNext();
        }
    }

    // ──────────────────────────────────────────
    // Ad loading
    // ──────────────────────────────────────────

    private void loadInterstitialAd() {
        // Without an initialized ad SDK, no ad is loaded and only the countdown drives navigation.
        if (!AdHelper.isInitialized()) return;

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialAd = ad;
                cancelCountdown();             // ad loaded → cancel the countdown
                requestPermissionsThenNavigate();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
                cancelCountdown();              // ad failed → cancel the countdown
                // Proceed after 3 s
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelCountdown();
                        requestPermissionsThenNavigate();
                    }
                }, 3000);
            }
        });
    }

    // ──────────────────────────────────────────
    // Navigation
    // ──────────────────────────────────────────

    private void navigateToNext() {
        if (navigated) return;
        navigated = true;

        // The demo screen opens only when offline and the "isStatusChanged" flag is set; otherwise
        // MainActivity is launched.
        boolean openDemo = ((!BluetoothHelper.isNetworkAvailable(this)) && AppPref.getInstance(this).getValue("isStatusChanged", false));
        if (openDemo) {
            startActivity(new Intent(this, DemoActivity.class));
            finish();
        } else {
            launchActivity(new Intent(this, MainActivity.class));
        }

        // The loaded interstitial is shown over the next screen, and only for Play Store installs.
        if (AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false) && interstitialAd != null)
            interstitialAd.show(this);

        finishedSplash = true;
        finish();
    }

    /**
     * Example: ads not removed, online, Play Store install gives 15000 ms; the same but offline,
     * or not from the Play Store, gives 3000 ms. Removing ads always gives 3000 ms.
     */
    private void configureDelay() {
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false))
            delayMillis = 3000;
        else
            delayMillis = 15000;
        if (!BluetoothHelper.isNetworkAvailable(this))
            delayMillis = 3000;
        if (!AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false))
            delayMillis = 3000;
    }

    private void setVersionText() {
        String versionTxt = getString(R.string.version) + "1.0.4";
        tvAppVersion.setText(versionTxt);
    }

    @Override
    protected Presenter getCompletionListener() {
        return this;
    }
}
