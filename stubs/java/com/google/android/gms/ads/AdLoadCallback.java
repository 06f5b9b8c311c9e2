package com.google.android.gms.ads;

/**
 * Stand-in (Google Mobile Ads is not served): result of a full-screen ad load.
 */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
