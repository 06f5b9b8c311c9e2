package com.google.android.gms.ads.initialization;

/**
 * Stand-in (Google Mobile Ads is not served): the result of an initialisation, with no adapters.
 */
public class InitializationStatus {
}
