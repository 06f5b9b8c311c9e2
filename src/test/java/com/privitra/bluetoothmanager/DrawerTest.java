/*
 * Drives MainActivity's side drawer in Robolectric: each test launches the activity, opens the
 * drawer from the toolbar button, taps one entry, and checks the started intent or the latest
 * dialog. Other tests cover billing outcomes and the ad rule, using AppPref keys such as EEA_USER,
 * IS_FROM_PLAY_STORE, REMOVE_ADS_KEY and IS_PURCHASE_PENDING to steer what MainActivity shows at
 * launch. Idling the main looper after every launch and tap lets posted UI work finish before the
 * assertions. Preferences go through the application-wide AppPref, so a value written in one step
 * is seen by every activity launched later in the test.
 */
package com.privitra.bluetoothmanager;

import static com.privitra.bluetoothmanager.TestApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.vending.billing.InAppBillingService;
import com.common.module.activity.PrivacyPolicyActivity;
import com.common.module.storage.AppPref;
import com.privitra.bluetoothmanager.activities.AppSettingActivity;
import com.privitra.bluetoothmanager.activities.LicenseDetailActivity;
import com.privitra.bluetoothmanager.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.List;

import app.ui.AdHelper;

/** MainActivity's drawer entries and the ad-free rule. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Tests write preference values through this instance before launching, so the launched
     * activity sees them.
     */
    private final AppPref pref = AppPref.getInstance(context);

    /**
     * Runs before each test, so every MainActivity launch below has the connect and scan
     * permissions.
     */
    @Before
    public void grantBluetooth() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    /**
     * setup() takes the activity through create, start and resume. The idle that follows runs work
     * the activity posted while starting, so its views are in their final state.
     */
    private static MainActivity launchMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the drawer from the toolbar and taps one of its entries. */
    private static void tapDrawer(MainActivity main, int id) {
        // ivEnd opens the drawer. The first idle lets the drawer settle before the entry is
        // clicked, and the second runs whatever the entry posted.
        main.findViewById(R.id.ivEnd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertStorePage(Activity activity) {
        // Consumes the next started intent, so each call checks a newer one. The intent must be a
        // market view intent for this app's package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void shareEntrySendsTheShareText() {
        MainActivity main = launchMain();
        tapDrawer(main, R.id.llShareApp);
        // The share entry starts a chooser, and the ACTION_SEND intent carrying the text is
        // wrapped in the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(main.getString(R.string.share_app_message), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyPageOpensOnlyWhenOnline() {
        MainActivity main = launchMain();
        tapDrawer(main, R.id.llPrivacy);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("url").startsWith("http"));

        // Clearing the active network leaves the device offline. The entry then starts nothing and
        // shows a dialog with a tvCancel button instead.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapDrawer(main, R.id.llPrivacy);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void licencesPageLoadsTheBundledAsset() throws Exception {
        MainActivity main = launchMain();
        tapDrawer(main, R.id.llLicenses);
        Intent licences = shadowOf(main).getNextStartedActivity();
        assertEquals(LicenseDetailActivity.class.getName(), licences.getComponent().getClassName());

        // The page is built from the intent captured from MainActivity, so it starts as the drawer
        // launched it. Its WebView must have loaded the bundled asset, and that asset must hold at
        // least one byte.
        LicenseDetailActivity page = Robolectric.buildActivity(LicenseDetailActivity.class, licences).setup().get();
        WebView webView = page.findViewById(R.id.wvAll);
        assertEquals("file:///android_asset/license/license.html", shadowOf(webView).getLastLoadedUrl());
        try (InputStream asset = context.getAssets().open("license/license.html")) {
            assertTrue(asset.read() >= 0);
        }
    }

    @Test
    public void updateAndRateDialogsOpenTheStorePage() {
        MainActivity main = launchMain();
        tapDrawer(main, R.id.llCheckUpdate);
        // The latest dialog is the update dialog just shown. Update now must dismiss it and open
        // the store page; the rate dialog below follows the same steps, and each assertStorePage
        // consumes one intent.
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.tvUpdateNow).performClick();
        assertFalse(update.isShowing());
        assertStorePage(main);

        tapDrawer(main, R.id.llRateApp);
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rlRateUs).performClick();
        assertFalse(rate.isShowing());
        assertStorePage(main);
    }

    @Test
    public void consentEntryOnlyForEeaUsersAndRecordsConsent() {
        MainActivity main = launchMain();
        // Without EEA_USER set, the consent row is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.llConsent).getVisibility());

        // The flag is written and then the activity is launched again, so the new launch shows the
        // consent row.
        pref.setValue("EEA_USER", true);
        main = launchMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.llConsent).getVisibility());
        // Ads are not allowed before the tap. Tapping the consent entry records consent, after
        // which shouldShowAds returns true.
        assertFalse(AdHelper.shouldShowAds());
        tapDrawer(main, R.id.llConsent);
        assertTrue(AdHelper.shouldShowAds());
    }

    @Test
    public void removeAdsAsksTheStoreWhichOffersNothingAndStaysUnpaid() throws Exception {
        // The returned store's askedProducts collects the product ids the app asks it about.
        InAppBillingService store = InAppBillingService.install(RuntimeEnvironment.getApplication());
        // The flag is written before launch, and the remove-ads card is then checked as visible.
        pref.setValue("IS_FROM_PLAY_STORE", true);
        MainActivity main = launchMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.cvAdFree).getVisibility());
        tapDrawer(main, R.id.cvAdFree);
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.tvBuy).performClick();
        assertFalse(buy.isShowing());
        // The query does not arrive on the test thread, so the test waits until one is recorded,
        // then checks that only ad_free was asked for.
        waitFor(() -> !store.askedProducts.isEmpty());
        assertEquals(List.of("ad_free"), store.askedProducts);
        Thread.sleep(100); // the empty answer comes back from the library's thread
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity()); // no purchase flow
        // The store offered nothing, so REMOVE_ADS_KEY stays false and the remove-ads card stays
        // visible.
        assertFalse(pref.getValue("REMOVE_ADS_KEY", false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cvAdFree).getVisibility());
    }

    /** Only a test's own call buys: the store hands an acknowledged ad_free purchase to the app. */
    @Test
    public void completedPurchaseMakesMainAdFree() throws Exception {
        pref.setValue("IS_FROM_PLAY_STORE", true);
        MainActivity main = launchMain();
        // In this purchase JSON, ad_free has purchaseState 0 (purchased) and is acknowledged; the
        // signature is empty.
        Purchase purchase = new Purchase("{\"productId\":\"ad_free\",\"purchaseState\":0,"
                + "\"acknowledged\":true,\"purchaseToken\":\"token\"}", "");
        // The billing callback is invoked directly with an OK result, and the idle then runs the
        // UI updates it posts.
        main.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                List.of(purchase));
        shadowOf(Looper.getMainLooper()).idle();
        // The purchase sets REMOVE_ADS_KEY and switches the main screen to its ad-free state: the
        // ad-free banner shows, while the in-app icon and the remove-ads card are hidden.
        assertTrue(pref.getValue("REMOVE_ADS_KEY", false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlMainAdFree).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ivInApp).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cvAdFree).getVisibility());
    }

    @Test
    public void pendingPurchaseShowsThePendingDialog() {
        // With a pending purchase recorded before launch, MainActivity shows a dialog straight
        // away, and its tvBuy button dismisses it.
        pref.setValue("IS_PURCHASE_PENDING", true);
        launchMain();
        Dialog pending = ShadowDialog.getLatestDialog();
        assertTrue(pending.isShowing());
        pending.findViewById(R.id.tvBuy).performClick();
        assertFalse(pending.isShowing());
    }

    /** A banner container is filled only when ads may be shown, never for an ad-free user. */
    @Test
    public void adFreeUserGetsNoAdView() {
        // Created only, so the stand-in's no-fill answer has not yet emptied the container.
        AdHelper.setCanRequestAds(true);
        ViewGroup adView = Robolectric.buildActivity(AppSettingActivity.class).create().get().findViewById(R.id.ll_ad_view);
        // With ad requests allowed, the banner container holds one child right after create.
        assertEquals(1, adView.getChildCount());

        // With requests disallowed and the purchase recorded, the container stays empty and is
        // hidden.
        AdHelper.setCanRequestAds(false);
        pref.setValue("REMOVE_ADS_KEY", true);
        pref.setValue("IS_FROM_PLAY_STORE", true);
        adView = Robolectric.buildActivity(AppSettingActivity.class).create().get().findViewById(R.id.ll_ad_view);
        assertEquals(0, adView.getChildCount());
        assertEquals(View.GONE, adView.getVisibility());

        // MainActivity applies the same rule to rlAds and shows its ad-free state.
        MainActivity main = launchMain();
        ViewGroup mainAds = main.findViewById(R.id.rlAds);
        assertEquals(0, mainAds.getChildCount());
        assertEquals(View.GONE, mainAds.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlMainAdFree).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ivInApp).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cvAdFree).getVisibility());
    }
}
