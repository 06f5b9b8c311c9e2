/*
 * Keeps the ads state for the whole process in static fields and serves banners and interstitials.
 * initAds starts the SDK, and setCanRequestAds gates every later request. An interstitial is
 * loaded ahead of time, kept in a static field, and cleared once it has been shown.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Banners and interstitials. Nothing is requested or shown unless shouldShowAds(): consent allows
 * ads and the user has not bought the ad-free version.
 */
public class AdHelper {
    private static final String BANNER_AD_UNIT = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final String INTERSTITIAL_AD_UNIT = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * Becomes true only when the SDK's initialisation callback runs, so isInitialized stays false
     * between initAds and the end of that initialisation.
     */
    private static boolean initialized = false;
    private static boolean canRequestAds = false;
    private static InterstitialAd interstitialAd;

    public static void initAds(Context context) {
        // The call returns at once; the callback sets the flag later.
        MobileAds.initialize(context, status -> initialized = true);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setCanRequestAds(boolean canRequest) {
        canRequestAds = canRequest;
    }

    public static boolean shouldShowAds() {
        // Returns only the last value given to setCanRequestAds, which is false until that method
        // is first called.
        return canRequestAds;
    }

    public static void showBannerAd(Activity activity, ViewGroup container) {
        showBanner(activity, container, AdSize.BANNER);
    }

    public static void showRectangleBanner(Activity activity, ViewGroup container) {
        showBanner(activity, container, AdSize.MEDIUM_RECTANGLE);
    }

    /**
     * The container stays empty and hidden when ads are off or the load fails.
     */
    private static void showBanner(Activity activity, ViewGroup container, AdSize adSize) {
        // Old views are cleared first, so calling this again replaces the banner instead of
        // stacking a second one.
        container.removeAllViews();
        if (!shouldShowAds()) {
            container.setVisibility(View.GONE);
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        // Both banner sizes use the same ad unit; only the AdSize differs.
        adView.setAdUnitId(BANNER_AD_UNIT);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
        });
        // The container is shown before the load finishes; onAdFailedToLoad hides it again if the
        // request fails.
        container.setVisibility(View.VISIBLE);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void loadInterstitialAd(Activity activity) {
        // Returns early when an interstitial is already held, so a loaded ad is not replaced by a
        // new request.
        if (!shouldShowAds() || interstitialAd != null) {
            return;
        }
        InterstitialAd.load(activity, INTERSTITIAL_AD_UNIT, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }

    /**
     * Shows a loaded interstitial once; it has to be loaded again before the next show.
     */
    public static void showInterstitialAd(Activity activity) {
        if (shouldShowAds() && interstitialAd != null) {
            interstitialAd.show(activity);
            interstitialAd = null;
        }
    }
}
