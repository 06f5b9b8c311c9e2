/*
 * Checks whether the user owns the "ad_free" in-app product through Play Billing and, if not, runs
 * the consent flow for Play Store installs, then reports completion to the subclass's listener on
 * the UI thread. Purchase and consent results are stored as AppPref flags ("REMOVE_ADS_KEY",
 * "EEA_USER", "IS_PURCHASE_PENDING"), and AdHelper is told whether ads may be requested. One
 * billingClient field is shared by the connectivity receiver, startBillingConnection and the
 * purchase-launch path, and whichever of them runs first builds it. The receiver is registered in
 * onStart and unregistered in onStop, so those two calls must stay paired. The class also has
 * shared helpers for server ad data, activity launching, toasts, the foreground service and window
 * styling.
 */
package com.privitra.bluetoothmanager.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.privitra.bluetoothmanager.application.BaseApplication;
import com.privitra.bluetoothmanager.datalayers.retrofit.ApiInterface;
import com.privitra.bluetoothmanager.datalayers.retrofit.RetrofitProvider;
import com.privitra.bluetoothmanager.datalayers.serverad.OnAdLoaded;
import com.privitra.bluetoothmanager.services.ForegroundService;
import com.common.module.model.AdData;
import com.common.module.model.AdDataResponse;
import com.common.module.storage.AppPref;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ads.AdManager;
import interfaces.Presenter;
import app.ui.AdHelper;
import app.ui.AppDataFileStore;
import app.ui.BluetoothHelper;
import app.ui.PermissionDialogs;

/**
 * Billing results arrive by two routes: onPurchasesUpdated after a purchase flow or re-query, and
 * onQueryPurchasesResponse for queryInAppPurchases. The purchase check started from the
 * connectivity receiver uses a method reference instead.
 */
public abstract class BaseBillingActivity extends AppCompatActivity implements PurchasesUpdatedListener, PurchasesResponseListener {
    /**
     * Static, so it is shared by every subclass instance. onResume consumes it once and onDestroy
     * clears it.
     */
    public static boolean adsRefreshPending = false;
    final int requestCode = 1210;
    /**
     * Set only when onCreate gets a layout id, which is why onDestroy checks it for null before
     * unbinding.
     */
    Unbinder binding;
    /**
     * Null until the connectivity receiver, startBillingConnection or queryAdFreeProductDetails
     * builds it. startBillingConnection always replaces it, while the other two build it only when
     * it is null. queryPurchases, handlePurchases and launchPurchase all use whatever client is
     * here.
     */
    private BillingClient billingClient;
    String[] skus = new String[]{};

    // Reconnects billing on connectivity changes while the user has not removed ads.
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The client is built lazily here, so the first matching broadcast creates it. Later
            // broadcasts reuse the same instance.
            if (!AppPref.getInstance(BaseBillingActivity.this).getValue("REMOVE_ADS_KEY", false) && !AdHelper.shouldShowAds()) {
                if (billingClient == null) {
                    billingClient = BillingClient.newBuilder(BaseBillingActivity.this)
                            .setListener(BaseBillingActivity.this)
                            .enablePendingPurchases()
                            .build();
                }
                // Connecting only when not ready keeps repeated broadcasts from restarting a live
                // connection. A setup result other than OK leaves the completion listener uncalled
                // on this path.
                if (!billingClient.isReady()) {
                    billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                queryPurchases();
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {
                        }
                    });
                }
            }
        }
    };

    /**
     * Checked only on API 31 and above, where these runtime permissions exist. See
     * hasBluetoothPermissions.
     */
    protected final String[] permissions =
            new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};

    protected final int permissionRequestCode = 1234;

    /**
     * May return null. Each caller checks for null before calling onComplete.
     */
    protected abstract Presenter getCompletionListener();

    /**
     * Returning null makes onCreate skip both setContentView and view binding.
     */
    protected abstract Integer getLayoutResId();

    /**
     * Its result goes to onPurchasesChecked, which can lead on to consent, not to
     * onQueryPurchasesResponse. If the client is missing or not ready, it completes at once so the
     * subclass is not left waiting.
     */
    private void queryPurchases()
    {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(), this::onPurchasesChecked
            );
        } else {
            completeOnUiThread();
        }
    }

    /**
     * Callers set "REMOVE_ADS_KEY" to true just before calling this, so in practice the token is
     * deleted on each successful ad-free result.
     */
    private void deleteMessagingTokenIfAdFree()
    {
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            FirebaseMessaging.getInstance().deleteToken();
        }
    }

    /**
     * Passed to acknowledgePurchase. Completion for a newly acknowledged purchase comes from
     * onAcknowledgeResponse, not from handlePurchases.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener = this::onAcknowledgeResponse;

    /**
     * Only purchases whose product list contains "ad_free" are acted on, and the outcome depends
     * on their state. An unacknowledged PURCHASED entry is acknowledged, and an acknowledged one
     * sets the ad-free flags and completes. UNSPECIFIED_STATE clears the flags and PENDING marks
     * the purchase pending. A null or empty list, or one with only pending entries, triggers no
     * completion call here.
     */
    private void handlePurchases(List<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getProducts().contains("ad_free")
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        // Play Billing requires an in-app purchase to be acknowledged. The ad-free
                        // flags are written only once the response reports OK.
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                    } else {
                        // These are the same flags onAcknowledgeResponse writes, so both routes
                        // leave the app in the same ad-free state.
                        AppPref.getInstance(this).setValue("EEA_USER", false);
                        AppPref.getInstance(this).setValue("REMOVE_ADS_KEY", true);
                        AdHelper.setCanRequestAds(false);
                        deleteMessagingTokenIfAdFree();
                        completeOnUiThread();
                    }
                } else if (purchase.getProducts().contains("ad_free")
                        && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    // Resets both flags, so a purchase that was pending and then ends up in this
                    // state no longer counts as pending or owned.
                    AppPref.getInstance(this).setValue("REMOVE_ADS_KEY", false);
                    AppPref.getInstance(this).setValue("IS_PURCHASE_PENDING", false);
                } else if (purchase.getProducts().contains("ad_free")
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    // "REMOVE_ADS_KEY" is left unchanged. It becomes true only when the purchase
                    // is later reported as PURCHASED and goes through the branches above.
                    AppPref.getInstance(this).setValue("IS_PURCHASE_PENDING", true);
                }
            }
        }
    }

    /**
     * The getter is called twice, so a subclass should return the same object on each call.
     */
    private void notifyComplete() {
        if (getCompletionListener() != null) {
            getCompletionListener().onComplete();
        }
    }

    /**
     * Only installs flagged "IS_FROM_PLAY_STORE" go through the consent SDK, and all others
     * complete at once. A successful info update goes on to showConsentFormIfRequired, and a
     * failure completes without changing AdHelper.
     */
    public void requestConsentInfo() {
        if (AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) {
            ConsentRequestParameters consentParams = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
            ConsentInformation consentInformation =
                    UserMessagingPlatform.getConsentInformation(this);
            consentInformation.requestConsentInfoUpdate(
                    this,
                    consentParams,
                    () -> showConsentFormIfRequired(consentInformation),
                    this::onConsentInfoFailed
            );
        } else {
            completeOnUiThread();
        }
    }

    /**
     * Posts to the UI thread so the listener runs there whichever thread reported the result. When
     * called from the UI thread, runOnUiThread runs it immediately.
     */
    void completeOnUiThread() {
            runOnUiThread(this::notifyComplete);
    }

    /**
     * The error is ignored and completion happens either way. "EEA_USER" becomes true for every
     * consent status except NOT_REQUIRED, so REQUIRED, OBTAINED and UNKNOWN all count.
     */
    private void onConsentFormComplete(ConsentInformation consentInformation, FormError error) {
        AppPref.getInstance(BaseBillingActivity.this)
                .setValue("EEA_USER", consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED);
        AdHelper.setCanRequestAds(consentInformation.canRequestAds());
        completeOnUiThread();
    }

    /**
     * The SDK shows the form only when consent is required, but its callback runs in both cases,
     * so onConsentFormComplete always follows.
     */
    private void showConsentFormIfRequired(ConsentInformation consentInformation) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                this,
                error -> onConsentFormComplete(consentInformation, error)
        );
    }

    /**
     * Ad permission in AdHelper stays as it was, and the subclass is still notified.
     */
    private void onConsentInfoFailed(FormError error) {
        completeOnUiThread();
    }

    /**
     * The billingResult is not checked. The first owned "ad_free" purchase sets the ad-free state,
     * completes, and skips consent. It does not acknowledge the purchase or look at pending ones.
     * With no owned entry, for example an empty list, it falls through to requestConsentInfo.
     */
    private void onPurchasesChecked(BillingResult billingResult, List<Purchase> purchases)
    {
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().contains("ad_free")
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                AppPref.getInstance(this).setValue("REMOVE_ADS_KEY", true);
                AdHelper.setCanRequestAds(false);
                deleteMessagingTokenIfAdFree();
                completeOnUiThread();
                return;
            }
        }
        requestConsentInfo();
    }

    /**
     * Always builds a fresh client and overwrites the field. On OK it queries purchases, and the
     * result goes through onQueryPurchasesResponse to handlePurchases. That path never runs
     * consent and completes only for an acknowledged owned purchase.
     */
    public void startBillingConnection() {
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    queryInAppPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Needs a ready client. It is called after a successful setup and from onPurchasesUpdated when
     * the item is already owned.
     */
    void queryInAppPurchases() {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(), this);
    }

    /**
     * On OK it writes the ad-free flags, clears the pending flag, and calls the listener directly
     * instead of through runOnUiThread. Any other response changes nothing and does not notify the
     * subclass.
     */
    private void onAcknowledgeResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            AppPref.getInstance(BaseBillingActivity.this).setValue("EEA_USER", false);
            AppPref.getInstance(BaseBillingActivity.this).setValue("REMOVE_ADS_KEY", true);
            AdHelper.setCanRequestAds(false);
            AppPref.getInstance(BaseBillingActivity.this).setValue("IS_PURCHASE_PENDING", false);
            deleteMessagingTokenIfAdFree();
            if (getCompletionListener() != null) {
                getCompletionListener().onComplete();
            }
        }
    }

    /**
     * If the client is not ready, it connects, and on OK calls itself again. The second pass finds
     * the client ready and queries the product. A setup that does not return OK ends quietly
     * without a purchase flow.
     */
    public void queryAdFreeProductDetails() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(this)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }
        if (billingClient != null && billingClient.isReady()) {
            QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("ad_free")
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
            );
            builder.setProductList(productList);
            billingClient.queryProductDetailsAsync(
                    builder.build(),
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                            // The details request names only "ad_free", so normally at most one
                            // entry matches and launches the flow. A non-OK response launches
                            // nothing.
                            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                for (ProductDetails productDetails : productDetailsList) {
                                    if ("ad_free".equals(productDetails.getProductId())) {
                                        launchPurchase(productDetails);
                                    }
                                }
                            }
                        }
                    }
            );
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        queryAdFreeProductDetails();
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    /**
     * Buys a single product. The outcome arrives asynchronously in onPurchasesUpdated, not as a
     * return value.
     */
    private void launchPurchase(ProductDetails skuDetails) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(skuDetails)
                        .build()
        );
        BillingFlowParams billingFlowParams =
                BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    /**
     * Integer.MAX_VALUE asks for every entry the system will give. On Android 8 and later this
     * call reports only the caller's own services, which is enough to find this app's
     * ForegroundService.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A plain launch with no transition, no ad and no finish.
     */
    public void launchActivity(Intent intent) {
        launchActivityWithBooleans(intent, null, "", false, false, false, 0, 0);
    }

    /**
     * With an animationView it runs a shared-element transition and ignores
     * overridePendingTransition and showMiddleAd, but still honours toFinishAfterLaunch. Any
     * exception, for example an unresolvable intent, is printed and swallowed, so the caller gets
     * no signal of failure.
     */
    public void launchActivityWithBooleans(
            Intent intent,
            View animationView,
            String animationName,
            boolean overridePendingTransition,
            boolean toFinishAfterLaunch,
            boolean showMiddleAd,
            int pendingTransitionPullInAnimation,
            int pendingTransitionPushOutAnimation
    ) {
        try {
            if (animationView != null) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, animationView, animationName);
                startActivity(intent, options.toBundle());
                if (toFinishAfterLaunch) {
                    this.finish();
                }
            } else {
                startActivity(intent);
                if (overridePendingTransition) {
                    // The animation ids are used only when overridePendingTransition is true, and
                    // the call is made right after startActivity, when it takes effect.
                    overridePendingTransition(pendingTransitionPullInAnimation, pendingTransitionPushOutAnimation);
                }
                if (showMiddleAd) {
                    AdHelper.showInterstitialAd(this);
                }
                if (toFinishAfterLaunch) {
                    this.finish();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 31 this returns true without any check. When the permissions are held, it also
     * closes any permission dialog that is still showing.
     */
    protected boolean hasBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && !PermissionDialogs.hasAllPermissions(this, permissions)) {
            return false;
        }
        PermissionDialogs.dismissPermissionDialog();
        return true;
    }

    /**
     * When no network is available, nothing is requested and the listener is never called. Callers
     * should not wait on it in that case.
     */
    public void loadServerAds(OnAdLoaded listener)
    {
        if(BluetoothHelper.isNetworkAvailable(BaseBillingActivity.this))
        {
            ApiInterface apiInterface = RetrofitProvider.createAdService(ApiInterface.class);
            String request = "YOUR_AD_APP_KEY";
            Call<AdDataResponse> call = apiInterface.getServerAdsUsingAppKey(request);
            call.enqueue(new Callback<AdDataResponse>() {
                @Override
                public void onResponse(Call<AdDataResponse> call, Response<AdDataResponse> response) {
                    if(response.body()!=null)
                    {
                        try {
                            AdDataResponse adDataResponse=response.body();
                            // Every check must pass to reach the data. A body reported as an
                            // error, or a null or empty data list, gives adLoad(false).
                            if(adDataResponse!=null && !adDataResponse.getIsError() && adDataResponse.getData()!=null && !adDataResponse.getData().isEmpty())
                            {
                                // Only the first element is used. An empty list goes to the
                                // else branch below.
                                AdData adData=adDataResponse.getData().get(0);
                                if(adData.getAdsOfThisCategory().size()>0){
                                    // Any non-null change status counts as changed, whatever its
                                    // value. The flag is stored only with the response it came in,
                                    // which DemoActivity reads.
                                    if(adDataResponse.getChangeStatus()!=null)
                                        AppPref.getInstance(BaseBillingActivity.this).setValue("isStatusChanged",true);
                                    else
                                        AppPref.getInstance(BaseBillingActivity.this).setValue("isStatusChanged",false);
                                    // Deletes the old file before writing, so the stored file
                                    // always holds the whole latest response, every element of the
                                    // data list included. It reports adLoad(true) only after the
                                    // write.
                                    AppDataFileStore.deleteDataFile(BaseBillingActivity.this);
                                    Gson gson = new GsonBuilder().create();
                                    String data=gson.toJson(adDataResponse);
                                    AppDataFileStore.writeDataFile(BaseBillingActivity.this,data);
                                    if(listener!=null)
                                        listener.adLoad(true);
                                }else{
                                    if(listener!=null)
                                        listener.adLoad(false);
                                }
                            }else{
                                if(listener!=null)
                                    listener.adLoad(false);
                            }
                        }catch (Exception e)
                        {
                            // An exception during parsing or file writing is only printed, and the
                            // listener gets no callback on this path.
                            e.printStackTrace();
                        }
                    }else{
                        if(listener!=null)
                            listener.adLoad(false);
                    }
                }

                @Override
                public void onFailure(Call<AdDataResponse> call, Throwable t) {
                    // Network or conversion failures are reported the same way as an empty
                    // response.
                    if(listener!=null)
                        listener.adLoad(false);
                }
            });
        }
    }

    /**
     * Loads and shows the form every time, unlike requestConsentInfo, which shows it only when
     * required. Both the success and the failure path end in completeOnUiThread.
     */
    public void loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(
                this, this::showConsentForm, this::onConsentFormFailed
        );
    }

    private void showConsentForm(ConsentForm consentForm) {
        consentForm.show(this, this::onConsentFormDismissed);
    }

    /**
     * Reads a fresh canRequestAds after the form closes. Unlike onConsentFormComplete, it leaves
     * "EEA_USER" unchanged.
     */
    private void onConsentFormDismissed(FormError error) {
        AdHelper.setCanRequestAds(UserMessagingPlatform.getConsentInformation(this).canRequestAds());
        completeOnUiThread();
    }

    private void onConsentFormFailed(FormError error) {
        completeOnUiThread();
    }

    /**
     * The isToShow flag lets callers turn a message on or off at the call site without branching.
     */
    public void showToast(String message, boolean isToShow, int length) {
        if (isToShow) {
            Toast.makeText(this, message, length).show();
        }
    }

    public void showToastWithGravity(String message, boolean isToShow, int length, int gravity) {
        if (isToShow) {
            Toast toast=Toast.makeText(this, message, length);
            // Places the toast at the given gravity with zero x and y offsets. For example,
            // Gravity.CENTER centres it on screen.
            toast.setGravity(gravity,0,0);
            toast.show();
        }
    }

    public void showLongCenterToast(String message, boolean isToShow) {
        showToastWithGravity(message, isToShow, Toast.LENGTH_LONG,Gravity.CENTER);
    }

    public void showShortToast(String message, boolean isToShow) {
        showToast(message, isToShow, Toast.LENGTH_SHORT);
    }

    public void showShortCenterToast(String message, boolean isToShow) {
        showToastWithGravity(message, isToShow, Toast.LENGTH_SHORT,Gravity.CENTER);
    }
    /**
     * Android requires a service started this way to call startForeground within a short time
     * limit, or the app is stopped.
     */
    public void startTrackingService()
    {
        ContextCompat.startForegroundService(BaseBillingActivity.this, new Intent(BaseBillingActivity.this, ForegroundService.class));
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework's dimension by name. getIdentifier returns 0 when it is not
        // found, so the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void stopTrackingService()
    {
        // Stops the service whether or not it is running. When it is not running, stopService
        // simply returns false.
        Intent intent=new Intent(this, ForegroundService.class);
        stopService(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null layout returns early, which leaves binding null. onDestroy allows for that.
        if (getLayoutResId() != null) {
            setContentView(getLayoutResId());
        } else {
            return;
        }
        binding = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        if (binding != null) binding.unbind();
        // Destroying any subclass instance drops a pending ads refresh for all of them, since the
        // flag is static.
        adsRefreshPending = false;
        super.onDestroy();
    }

    /**
     * OK with a list goes to handlePurchases. ITEM_ALREADY_OWNED re-queries, so the owned purchase
     * is still processed through onQueryPurchasesResponse. Any other code, user cancellation among
     * them, just notifies the subclass.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK
                && purchases != null) {
            handlePurchases(purchases);
        } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
            queryInAppPurchases();
        } else {
            completeOnUiThread();
        }
    }

    /**
     * The billingResult is ignored. The library passes a non-null list, which may be empty.
     */
    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
        handlePurchases(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the refresh, so the request is carried out only once. The
        // third argument turns ads on only when "REMOVE_ADS_KEY" is false and
        // AdHelper.shouldShowAds() is true.
        if (adsRefreshPending) {
            adsRefreshPending = false;
            AdManager instance = AdManager.getInstance(BaseApplication.instance);
            // getInstance may return null, and the refresh is skipped in that case. The flag has
            // already been consumed, so it is not retried.
            if (instance != null) {
                instance.refresh(
                        AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false),
                        true,
                        !AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)
                                && AdHelper.shouldShowAds()
                );
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop. unregisterReceiver throws IllegalArgumentException
        // for a receiver that is not registered.
        registerConnectivityReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must match onStart one for one, or the receiver leaks or the call throws.
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Sets or clears the bits in the window's flags. For example, flags 0b0110 with bits 0b0010
     * and on set to false gives 0b0100. setAttributes applies the change.
     */
    public void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public void setWindowFullScreen()
    {
        // Lets the layout draw behind the status bar while keeping content insets stable.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Window.setStatusBarColor has no effect while FLAG_TRANSLUCENT_STATUS is set, so the flag
        // is cleared before the colour is set.
        setWindowFlag(BaseBillingActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Wi-Fi state changes are caught alongside general connectivity changes, so enabling or
        // disabling Wi-Fi also wakes the receiver and retries billing.
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        registerReceiver(connectivityReceiver, filter);
    }
}
