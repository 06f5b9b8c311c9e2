/*
 * Gathers stateless static helpers used by the screens. They check connectivity and the install
 * source, open the store, settings and Bluetooth-enable screens, share text, read system bar
 * heights and draw the help-page dots. Each method takes the Context or Activity it needs and
 * keeps no state of its own.
 */
package app.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.privitra.bluetoothmanager.R;

/**
 * Small system helpers shared by the screens: connectivity, store, settings and sharing intents,
 * bar heights and the help-page dots.
 */
public class BluetoothHelper {
    private static final String STORE_PACKAGE = "com.android.vending";

    /** Delay of the scheduled notification work: one day. */
    public static long getWorkIntervalMinutes() {
        // 24 × 60 = 1440 minutes.
        return 24 * 60;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean isInstalledFromPlayStore(Context context) {
        String installer;
        try {
            // From API 30 the installer is read through getInstallSourceInfo; older releases use
            // getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            }
        } catch (Exception e) {
            // A lookup failure is treated as "not from the store" rather than thrown to the
            // caller.
            return false;
        }
        // A null installer, as for sideloaded builds, also gives false here.
        return STORE_PACKAGE.equals(installer);
    }

    public static void openStorePage(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK is added so the intent can be started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without an app that handles market: links, the same page is opened as a web address.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Opens this app's system settings page; its return arrives under requestCode. */
    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void requestEnableBluetooth(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }

    /** Opens the location settings so that GPS can be turned on. */
    public static void requestLocation(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick the target app each time; a null title uses the system
        // default.
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static int getStatusBarHeight(Context context) {
        return getAndroidDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getAndroidDimension(context, "navigation_bar_height");
    }

    private static int getAndroidDimension(Context context, String name) {
        int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
        // The platform lookup returns 0 when the resource does not exist, and the height is then
        // reported as 0 px.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * One dot per page in the layout; the dot of the current page has the primary colour.
     */
    public static void updateDots(Context context, int currentPage, int count, LinearLayout dotsLayout) {
        dotsLayout.removeAllViews();
        int size = context.getResources().getDimensionPixelSize(R.dimen.smallPadding);
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Half the dot size on each side puts one dot size between neighbours; for example,
            // size 8 px gives 4 px margins and an 8 px gap.
            params.setMargins(size / 2, 0, size / 2, 0);
            dot.setLayoutParams(params);
            dot.setBackgroundColor(ContextCompat.getColor(context, i == currentPage ? R.color.colorPrimary : R.color.divider));
            dotsLayout.addView(dot);
        }
    }
}
