package com.google.android.ump;

import android.app.Activity;

/**
 * Stand-in (User Messaging Platform is not served): a form that records consent and is dismissed
 * as soon as it is shown.
 */
public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    private final ConsentInformation consentInformation;

    ConsentForm(ConsentInformation consentInformation) {
        this.consentInformation = consentInformation;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        consentInformation.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        listener.onConsentFormDismissed(null);
    }
}
