package com.google.android.gms.ads;

/**
 * Stand-in (Google Mobile Ads is not served): banner events.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
