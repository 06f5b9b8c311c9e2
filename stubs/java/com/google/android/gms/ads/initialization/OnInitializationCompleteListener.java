package com.google.android.gms.ads.initialization;

/**
 * Stand-in (Google Mobile Ads is not served).
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
