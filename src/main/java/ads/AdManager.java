package ads;

import android.content.Context;

import app.ui.AdHelper;

/**
 * Process-wide entry for refreshing the ad state after a screen comes back.
 */
public class AdManager {
    private static AdManager instance;
    private final Context context;

    private AdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /**
     * Ads come only to store installs that may show them; the SDK is initialised again when asked
     * to or when it is not yet.
     */
    public void refresh(boolean isFromPlayStore, boolean reinitialize, boolean showAds) {
        if (isFromPlayStore && showAds && (reinitialize || !AdHelper.isInitialized())) {
            AdHelper.initAds(context);
        }
    }
}
