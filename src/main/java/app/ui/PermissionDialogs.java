/*
 * Checks runtime permissions, requests them from the platform and shows a custom explanation
 * dialog. The last dialog shown is kept in a static field, so dismissPermissionDialog can close it
 * from any caller. Its Allow and Skip buttons hand control back through listeners that the caller
 * passes in.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.privitra.bluetoothmanager.R;

import logging.Logger;

public class PermissionDialogs {

    /**
     * Returns the first permission, in array order, that is not granted. It returns an empty
     * string when all are granted or the array is empty.
     */
    private static String findFirstDeniedPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return permission;
            }
        }
        return "";
    }

    /**
     * Below Android 6.0 the result is always false. On later versions only the first denied
     * permission is checked, and an empty result means none are denied, so the answer is false.
     * For example, {A, B} with A granted and B denied returns B's rationale flag.
     */
    public static boolean shouldShowPermissionRationale(Activity ctx,
                                                        String[] permissions) {
        boolean shouldShowRequestPermissionRationale = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String firstDeniedPermission = findFirstDeniedPermission(ctx, permissions);
            if (!TextUtils.isEmpty(firstDeniedPermission) && ctx
                    .shouldShowRequestPermissionRationale(firstDeniedPermission))
                shouldShowRequestPermissionRationale = true;
        }
        return shouldShowRequestPermissionRationale;
    }

    /**
     * An empty array counts as all granted and returns true.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Holds the dialog from the latest showPermissionDialog call. Each call overwrites it, so only
     * that dialog is reachable here.
     */
    private static Dialog currentDialog;

    /**
     * Works when no dialog exists or it is already hidden. The reference is cleared in both cases,
     * and any exception is printed rather than thrown.
     */
    public static void dismissPermissionDialog() {
        try {
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            Logger.log("hideDialogWhenDeniedPermission", "dismiss");
            currentDialog = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void requestPermissions(
            final Activity ctx, final String[] permissions, final int requestCode) {
        // The result arrives in the activity's onRequestPermissionsResult with the same
        // requestCode.
        ActivityCompat.requestPermissions(ctx, permissions, requestCode);
    }

    /**
     * Shows a dialog that cannot be cancelled, so the back key and outside touches do nothing and
     * only Allow or Skip close it.
     */
    public static void showPermissionDialog(final Activity activity, String title, String message, View.OnClickListener okCallback, View.OnClickListener cancelCallback) {
        currentDialog = new Dialog(activity);
        currentDialog.setContentView(R.layout.dialog_external_permisions_custom);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = currentDialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            // The window fills the screen height, uses the screen width minus a tenth, and is
            // centred vertically.
            lp.gravity = Gravity.CENTER_VERTICAL;
            window.setAttributes(lp);
        }
        final CardView cvMain = currentDialog.findViewById(R.id.cvMain);
        final TextView tvAllow = currentDialog.findViewById(R.id.tvAllow);
        final TextView tvSkip = currentDialog.findViewById(R.id.tvSkip);
        TextView tvMessage = currentDialog.findViewById(R.id.tvPermissionMessage);
        TextView tvPermTitle = currentDialog.findViewById(R.id.tvPermissionTitle);
        tvPermTitle.setText(title);
        tvMessage.setText(message);
        Animation upDownAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom_coustom);
        cvMain.startAnimation(upDownAnimation);
        currentDialog.setCancelable(false);
        // These click handlers read the static currentDialog when they run, so they act on
        // whatever dialog it holds at that moment.
        tvAllow.setOnClickListener(view -> {
            currentDialog.dismiss();
            okCallback.onClick(view);
        });

        tvSkip.setOnClickListener(view -> {
            Animation animTop = AnimationUtils.loadAnimation(activity, R.anim.fade_out_transit);
            cvMain.startAnimation(animTop);
            // Skip fades the card out and posts the dismiss 206 ms later to the looper of the
            // thread handling the click. cancelCallback runs at once, before that dismiss.
            new Handler().postDelayed(() -> {
                currentDialog.dismiss();
            }, 206);
            cancelCallback.onClick(view);
        });
        currentDialog.show();
    }

}
