package com.google.android.gms.ads;

/**
 * Stand-in (Google Mobile Ads is not served): an ad request without targeting.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
