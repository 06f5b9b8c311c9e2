package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Play Store's billing service (the store is a host program, not rebuilt here).
 * It answers the billing library's IInAppBillingService calls as a store that sells nothing and
 * where nothing was bought: billing is supported, no purchase is owned, no product is offered,
 * and every other call answers BILLING_UNAVAILABLE. A purchase can only come from a test's own
 * call to the app's onPurchasesUpdated.
 *
 * install() adds the service to Robolectric's package manager under the action and package that
 * the billing library binds, so that the library's bindService reaches this binder.
 */
public class InAppBillingService extends Binder {
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    private static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String STORE_PACKAGE = "com.android.vending";

    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;

    private static final int IS_BILLING_SUPPORTED = 1;
    private static final int CONSUME_PURCHASE = 5;
    private static final int IS_BILLING_SUPPORTED_EXTRA_PARAMS = 10;
    private static final int GET_PURCHASES_EXTRA_PARAMS = 11;
    private static final int GET_PRODUCT_DETAILS = 901;

    /** The product ids that the app asked the store about, in order. */
    public final List<String> askedProducts = new CopyOnWriteArrayList<>();

    public static InAppBillingService install(Application app) throws PackageManager.NameNotFoundException {
        ComponentName component = new ComponentName(STORE_PACKAGE, InAppBillingService.class.getName());
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addServiceIfNotPresent(component);
        packageManager.addIntentFilterForService(component, new IntentFilter(ACTION_BIND));
        InAppBillingService service = new InAppBillingService();
        Intent bind = new Intent(ACTION_BIND).setPackage(STORE_PACKAGE).setComponent(component);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, service);
        return service;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        switch (code) {
            case IS_BILLING_SUPPORTED:
                reply.writeInt(OK);
                break;
            case GET_PURCHASES_EXTRA_PARAMS:
                writeBundle(reply, OK, "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST");
                break;
            case GET_PRODUCT_DETAILS:
                // apiVersion, packageName, productType, then the bundle that names the products
                data.readInt();
                data.readString();
                data.readString();
                if (data.readInt() != 0) {
                    askedProducts.addAll(Bundle.CREATOR.createFromParcel(data).getStringArrayList("ITEM_ID_LIST"));
                }
                writeBundle(reply, OK, "DETAILS_LIST");
                break;
            case CONSUME_PURCHASE:
            case IS_BILLING_SUPPORTED_EXTRA_PARAMS:
                reply.writeInt(BILLING_UNAVAILABLE);
                break;
            default:
                writeBundle(reply, BILLING_UNAVAILABLE);
        }
        return true;
    }

    /** Writes a reply bundle with the response code and an empty list under each key. */
    private static void writeBundle(Parcel reply, int responseCode, String... emptyLists) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        for (String key : emptyLists) {
            bundle.putStringArrayList(key, new ArrayList<>());
        }
        reply.writeInt(1);
        bundle.writeToParcel(reply, 0);
    }
}
