/*
 * Builds and shows the app's modal dialogs, creating a new Dialog from its own layout on every
 * call. When the dialog has a window, each method gives it a transparent background, wrap-content
 * height and the screen width minus a tenth. Each method then wires its buttons to dismiss the
 * dialog and, where a listener is passed in, to call the caller's View.OnClickListener. The call
 * and charge dialogs also read and write an integer choice in AppPref, so the option they check
 * shows the value saved last.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.common.module.storage.AppPref;
import com.module.R;

public class DialogFactory {

    /**
     * Shows the ad-free purchase offer. Buy runs the caller's listener first and then dismisses
     * the dialog. Cancel only dismisses, and no callback fires for it.
     */
    public static void showBuyAdFreeDialog(Context context, final View.OnClickListener callback) {
        Dialog buyPremiumDialog = new Dialog(context);
        buyPremiumDialog.setContentView(R.layout.dg_dialog_buy_adfree);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = buyPremiumDialog.getWindow();
        if (window != null) {
            // Copying the window's current attributes first keeps every field not set below when
            // setAttributes replaces them.
            lp.copyFrom(window.getAttributes());
            // With a transparent window background, only the layout's own views draw the dialog's
            // surface.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Replaces the MATCH_PARENT width just above with the screen width minus a tenth,
            // using integer division. For example, 1080 - 108 = 972 px, and 1085 - 108 = 977 px.
            // The result depends on AppConstants.screenWidth already holding the screen size.
            lp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            window.setAttributes(lp);
        }

        final AppCompatTextView proCancel = buyPremiumDialog.findViewById(R.id.tvCancel);
        AppCompatTextView proBuy = buyPremiumDialog.findViewById(R.id.tvBuy);
        proBuy.setOnClickListener(view -> {
            callback.onClick(view);
            buyPremiumDialog.dismiss();
        });

        // Outside touches no longer close the dialog. The back key can still cancel it, because
        // cancelable stays at its default.
        buyPremiumDialog.setCanceledOnTouchOutside(false);
        proCancel.setOnClickListener(view -> buyPremiumDialog.dismiss());
        buyPremiumDialog.show();
    }

    /**
     * Shows a notice with a single button that only dismisses it; no listener is passed in, so
     * nothing else runs.
     */
    public static void showBuyAdFreePendingDialog(Context context) {
        Dialog pendingDialog = new Dialog(context);
        pendingDialog.setContentView(com.privitra.bluetoothmanager.R.layout.dialog_buy_adfree_pending);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = pendingDialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            window.setAttributes(lp);
        }
        pendingDialog.setCanceledOnTouchOutside(false);
        AppCompatTextView pendingDone = pendingDialog.findViewById(R.id.tvBuy);
        pendingDone.setOnClickListener(view -> pendingDialog.dismiss());
        pendingDialog.show();
    }

    /**
     * Lets the user pick one of three options, stored under the preference key callControls as 0,
     * 1 or 2 for rbNone, rbEnable and rbEnableDisableOnCall.
     */
    public static void showCallControlsDialog(Context context, View.OnClickListener callback) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(com.privitra.bluetoothmanager.R.layout.dialog_call_controls);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            window.setAttributes(lp);
        }
        final RadioGroup rgCallGroup = dialog.findViewById(com.privitra.bluetoothmanager.R.id.rgCallGroup);
        final RadioButton rbNone = dialog.findViewById(com.privitra.bluetoothmanager.R.id.rbNone);
        final RadioButton rbEnable = dialog.findViewById(com.privitra.bluetoothmanager.R.id.rbEnable);
        final RadioButton rbEnableDisableOnCall = dialog.findViewById(com.privitra.bluetoothmanager.R.id.rbEnableDisableOnCall);
        AppPref pref = AppPref.getInstance(context);

        // The saved choice is checked before the change listener is attached, so this first check
        // neither rewrites the preference nor fires the callback. A stored value outside 0 to 2
        // leaves the buttons as the layout sets them.
        switch (pref.getValue("callControls", 0)) {
            case 0:
                rbNone.setChecked(true);
                break;
            case 1:
                rbEnable.setChecked(true);
                break;
            case 2:
                rbEnableDisableOnCall.setChecked(true);
                break;
        }
        // Each branch saves the value before calling back, so the listener can read the new value;
        // the chosen button is passed as the clicked view. Tapping the option that is already
        // checked raises no change event, so the dialog stays open.
        rgCallGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case com.privitra.bluetoothmanager.R.id.rbEnable:
                    pref.setValue("callControls", 1);
                    callback.onClick(rbEnable);
                    dialog.dismiss();
                    break;
                case com.privitra.bluetoothmanager.R.id.rbEnableDisableOnCall:
                    pref.setValue("callControls", 2);
                    callback.onClick(rbEnableDisableOnCall);
                    dialog.dismiss();
                    break;
                case com.privitra.bluetoothmanager.R.id.rbNone:
                    pref.setValue("callControls", 0);
                    callback.onClick(rbNone);
                    dialog.dismiss();
                    break;
            }
        });
        dialog.show();
    }

    /**
     * Follows the same flow as the call dialog, but uses the chargeControls key, with
     * rbEnableDisableOnCharger stored as 2.
     */
    public static void showChargeControlsDialog(Context context, View.OnClickListener callback) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(com.privitra.bluetoothmanager.R.layout.dialog_charge_controls);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            window.setAttributes(lp);
        }

        final RadioGroup rgChargeGroup = dialog.findViewById(com.privitra.bluetoothmanager.R.id.rgChargeGroup);
        final RadioButton rbNone = dialog.findViewById(com.privitra.bluetoothmanager.R.id.rbNone);
        final RadioButton rbEnable = dialog.findViewById(com.privitra.bluetoothmanager.R.id.rbEnable);
        final RadioButton rbEnableDisableOnCharger = dialog.findViewById(com.privitra.bluetoothmanager.R.id.rbEnableDisableOnCharger);
        AppPref pref = AppPref.getInstance(context);

        switch (pref.getValue("chargeControls", 0)) {
            case 0:
                rbNone.setChecked(true);
                break;
            case 1:
                rbEnable.setChecked(true);
                break;
            case 2:
                rbEnableDisableOnCharger.setChecked(true);
                break;
        }
        // As in the call dialog, each branch saves first, then calls back with the chosen button,
        // then dismisses.
        rgChargeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case com.privitra.bluetoothmanager.R.id.rbEnable:
                    pref.setValue("chargeControls", 1);
                    callback.onClick(rbEnable);
                    dialog.dismiss();
                    break;
                case com.privitra.bluetoothmanager.R.id.rbEnableDisableOnCharger:
                    pref.setValue("chargeControls", 2);
                    callback.onClick(rbEnableDisableOnCharger);
                    dialog.dismiss();
                    break;
                case com.privitra.bluetoothmanager.R.id.rbNone:
                    pref.setValue("chargeControls", 0);
                    callback.onClick(rbNone);
                    dialog.dismiss();
                    break;
            }
        });
        dialog.show();
    }

    /**
     * Shows an update prompt that ignores outside touches, so it closes only through one of its
     * two buttons or the back key.
     */
    public static void showUpdateCheckDialog(Context context) {
        final Dialog updateDialog = new Dialog(context);
        updateDialog.setContentView(com.privitra.bluetoothmanager.R.layout.dialog_update_check_temp);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = updateDialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            window.setAttributes(lp);
        }

        final TextView btnUpdate = updateDialog.findViewById(com.privitra.bluetoothmanager.R.id.tvUpdateNow);
        final TextView btnLater = updateDialog.findViewById(com.privitra.bluetoothmanager.R.id.tvLater);
        // The update button opens the app's store page before closing; the later button only
        // closes.
        btnUpdate.setOnClickListener(v -> {
            BluetoothHelper.openStorePage(context);
            updateDialog.cancel();
        });
        btnLater.setOnClickListener(v -> {
            updateDialog.cancel();
        });
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
    }

    /**
     * Shows a confirmation whose message goes into tvDeleteMsg. The action button's label is
     * replaced only when btnText is non-null; otherwise the layout's label stays.
     */
    public static void showMultiPurposeDialog(Context context, String title, View.OnClickListener callback, String btnText) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(com.privitra.bluetoothmanager.R.layout.dialog_multi_purpose);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            window.setAttributes(lp);
        }

        final TextView txtTitle = dialog.findViewById(com.privitra.bluetoothmanager.R.id.tvDeleteMsg);
        final TextView btnCancel = dialog.findViewById(R.id.tvCancel);
        final TextView btnOkay = dialog.findViewById(com.privitra.bluetoothmanager.R.id.tvDelete);
        txtTitle.setText(title);
        if (btnText != null)
            btnOkay.setText(btnText);
        // The action button runs the caller's listener and then cancels the dialog. The other
        // button only cancels, with no callback.
        btnOkay.setOnClickListener(v -> {
            callback.onClick(v);
            dialog.cancel();
        });
        btnCancel.setOnClickListener(v -> {
            dialog.cancel();
        });
        // Outside-touch cancellation is not turned off here, unlike in the purchase, update and
        // rate dialogs.
        dialog.show();
    }

    /**
     * Shows a connection notice whose only button dismisses it; outside touches are left at the
     * dialog's default.
     */
    public static void showInternetConnectionDialog(Context context) {
        Dialog internetMsgDialog = new Dialog(context);
        internetMsgDialog.setContentView(com.privitra.bluetoothmanager.R.layout.dialog_internet_connection);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = internetMsgDialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            window.setAttributes(lp);
        }

        AppCompatTextView tvDismiss = internetMsgDialog.findViewById(R.id.tvCancel);
        tvDismiss.setOnClickListener(v -> {
            internetMsgDialog.dismiss();
        });
        internetMsgDialog.show();
    }

    /**
     * Shows a rating prompt in which the animated image and the rlRateUs area both dismiss the
     * dialog and then call back, while tvNo only dismisses it.
     */
    public static void showRateUsDialog(Activity activity, final View.OnClickListener callback) {

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dg_dialog_for_rate_us);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        if (window != null) {
            // Unlike the other dialogs, the window's attributes are not copied first, so
            // setAttributes applies a fresh LayoutParams with default values for every field not
            // set here.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.screenWidth - (AppConstants.screenWidth / 10);
            window.setAttributes(lp);
        }

        ImageView ivRatePanel = dialog.findViewById(R.id.ivRatePanel);
        Animation zoomInAnimation = AnimationUtils.loadAnimation(activity, R.anim.ad_zoom);
        // Any animation still running on the image is stopped before the zoom animation starts.
        ivRatePanel.clearAnimation();
        ivRatePanel.startAnimation(zoomInAnimation);
        // The dialog is dismissed before the callback runs, which is the reverse of the buy
        // dialog's order.
        ivRatePanel.setOnClickListener(view -> {
            dialog.dismiss();
            callback.onClick(view);
        });

        TextView tvAppName = dialog.findViewById(R.id.tvAppName);
        tvAppName.clearAnimation();

        final TextView tvNo = dialog.findViewById(R.id.tvNo);
        final RelativeLayout rlRateUs = dialog.findViewById(R.id.rlRateUs);
        tvNo.setOnClickListener(view -> {
            dialog.dismiss();
        });
        rlRateUs.setOnClickListener(view -> {
            dialog.dismiss();
            callback.onClick(view);
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
