package com.google.android.gms.ads;

/**
 * Stand-in (Google Mobile Ads is not served): why an ad did not load.
 */
public class LoadAdError {
    /** The only answer of the stand-in: there is no ad inventory. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No ad inventory in this build");
    }
}
