/*
 * Clicks through AppSettingActivity's rows and the dialogs they open. It then checks the AppPref
 * values they store and that a freshly launched screen shows those values again. Toggle rows flip
 * switches along with keys such as screenTurnedOnBluetooth and deviceDetails. The call and charge
 * rows open a three-choice dialog whose choice is stored as 0, 1 or 2. The callControls and
 * deviceDetails rows need phone-state and overlay permission first, and the tests feed permission
 * and activity results back by hand. The remaining rows only start activities. The click helper
 * idles the main looper after each click, so posted work finishes before the test reads views or
 * preferences.
 */
package com.privitra.bluetoothmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.common.module.storage.AppPref;
import com.privitra.bluetoothmanager.activities.AdvanceSettingsActivity;
import com.privitra.bluetoothmanager.activities.AllApplicationsActivity;
import com.privitra.bluetoothmanager.activities.AppSettingActivity;
import com.privitra.bluetoothmanager.activities.InformationActivity;
import com.privitra.bluetoothmanager.services.ForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** AppSettingActivity, clicked through the views its ButterKnife binding wires. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final AppPref pref = AppPref.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Builds and fully sets up a new instance, which reads its state from AppPref. Calling it
     * again after changes shows what was stored.
     */
    private static AppSettingActivity launch() {
        return Robolectric.buildActivity(AppSettingActivity.class).setup().get();
    }

    /**
     * Idling after the click lets handlers posted to the main looper run before the caller checks
     * anything.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void togglesAndCategoriesAreStoredAndShownAgain() {
        // Overlays are allowed, so the deviceDetails toggle turns on at once instead of asking for
        // permission.
        ShadowSettings.setCanDrawOverlays(true);
        AppSettingActivity settings = launch();
        assertFalse(checked(settings, R.id.switchBtOnScreen));
        click(settings, R.id.rlBluetoothOn);
        click(settings, R.id.rlDeviceDetails);
        // Media starts as chosen, so one tap turns it off. Two taps on wearable leave it on.
        click(settings, R.id.llMedia);
        click(settings, R.id.llWearable);
        click(settings, R.id.llWearable);

        assertTrue(pref.getValue("screenTurnedOnBluetooth", false));
        assertTrue(pref.getValue("deviceDetails", false));
        assertFalse(pref.getValue("media", true));
        assertTrue(pref.getValue("wearable", false));
        // At least one of the taps above starts ForegroundService.
        assertEquals(ForegroundService.class.getName(),
                shadowOf(settings).getNextStartedService().getComponent().getClassName());

        AppSettingActivity again = launch();
        assertTrue(checked(again, R.id.switchBtOnScreen));
        assertTrue(checked(again, R.id.switchDeviceDetail));
        // A chosen category shows white text and a turned-off one shows colorPrimaryDark. Call was
        // never touched and shows as chosen.
        int white = ContextCompat.getColor(again, R.color.white);
        assertEquals(ContextCompat.getColor(again, R.color.colorPrimaryDark),
                ((TextView) again.findViewById(R.id.tvMedia)).getCurrentTextColor());
        assertEquals(white, ((TextView) again.findViewById(R.id.tvWearable)).getCurrentTextColor());
        assertEquals(white, ((TextView) again.findViewById(R.id.tvCall)).getCurrentTextColor());

        // Tapping the row again turns the option off in both the preference and the switch.
        click(again, R.id.rlBluetoothOn);
        assertFalse(pref.getValue("screenTurnedOnBluetooth", true));
        assertFalse(checked(again, R.id.switchBtOnScreen));
    }

    @Test
    public void callControlsAsksPhonePermissionThenStoresChoice() {
        AppSettingActivity settings = launch();
        // The permission is denied before the tap, so the row requests READ_PHONE_STATE with
        // request code 55 instead of opening the controls dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        click(settings, R.id.rlCallControls);
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertEquals(55, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);

        // Denied: the explanation dialog, no controls dialog.
        settings.onRequestPermissionsResult(55, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The latest dialog must be the phone-access explanation.
        assertEquals(settings.getString(R.string.phone_access_permission),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPermissionTitle)).getText().toString());

        // The shadow grant comes before the result, so any permission check the screen makes
        // agrees with the granted result. The controls dialog then opens with rbNone checked,
        // since no callControls value is stored yet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        settings.onRequestPermissionsResult(55, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((CompoundButton) dialog.findViewById(R.id.rbNone)).isChecked());
        // Picking an option stores its value, closes the dialog and relabels the row. For example,
        // EnableDisableOnCall stores 2.
        dialog.findViewById(R.id.rbEnableDisableOnCall).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, pref.getValue("callControls", 0));
        assertEquals(settings.getString(R.string.enable_disable_bluetooth_for_calls), text(settings, R.id.tvCallControls));

        // Granted: the row opens the dialog directly, showing the stored choice.
        click(settings, R.id.rlCallControls);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(((CompoundButton) dialog.findViewById(R.id.rbEnableDisableOnCall)).isChecked());
        dialog.findViewById(R.id.rbEnable).performClick();
        assertEquals(1, pref.getValue("callControls", 0));
        assertEquals(settings.getString(R.string.enable_bluetooth_for_calls), text(settings, R.id.tvCallControls));
        // A new screen shows the stored label too.
        assertEquals(settings.getString(R.string.enable_bluetooth_for_calls), text(launch(), R.id.tvCallControls));
    }

    @Test
    public void chargeControlsStoresChoiceAndLabelFollows() {
        // Set to 1 before launch, so the label and the checked option come from the stored value.
        pref.setValue("chargeControls", 1);
        AppSettingActivity settings = launch();
        assertEquals(settings.getString(R.string.enable_bluetooth_when_connected), text(settings, R.id.tvChargeControls));
        click(settings, R.id.rlChargeControls);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((CompoundButton) dialog.findViewById(R.id.rbEnable)).isChecked());
        dialog.findViewById(R.id.rbEnableDisableOnCharger).performClick();
        assertEquals(2, pref.getValue("chargeControls", 0));
        assertEquals(settings.getString(R.string.enable_disable_bluetooth_when_charger_connected_disconnected),
                text(settings, R.id.tvChargeControls));
        // Choosing None stores 0. Passing 1 as the default to getValue shows the 0 was actually
        // written.
        click(settings, R.id.rlChargeControls);
        ShadowDialog.getLatestDialog().findViewById(R.id.rbNone).performClick();
        assertEquals(0, pref.getValue("chargeControls", 1));
        assertEquals(settings.getString(R.string.none), text(settings, R.id.tvChargeControls));
    }

    @Test
    public void deviceDetailsAsksForOverlayPermissionFirst() {
        // Overlays are refused, so the toggle stays off and a dialog asks for the permission.
        ShadowSettings.setCanDrawOverlays(false);
        AppSettingActivity settings = launch();
        click(settings, R.id.rlDeviceDetails);
        assertFalse(pref.getValue("deviceDetails", false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.ask_for_overlay_permission),
                ((TextView) dialog.findViewById(R.id.tvDeleteMsg)).getText().toString());
        // Confirming starts the system overlay settings for this package, with request code 89.
        dialog.findViewById(R.id.tvDelete).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(89, forResult.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, forResult.intent.getAction());
        assertEquals("package:" + settings.getPackageName(), forResult.intent.getDataString());

        // Back from the overlay screen without the grant: stored and shown as off.
        shadowOf(settings).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
        assertFalse(pref.getValue("deviceDetails", true));
        assertFalse(checked(settings, R.id.switchDeviceDetail));

        // Once overlays are allowed, the returned result turns the option on and checks the
        // switch.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(settings).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertTrue(pref.getValue("deviceDetails", false));
        assertTrue(checked(settings, R.id.switchDeviceDetail));
    }

    @Test
    public void rowsOpenAdvancedSettingsHelpPagesAndAppsList() {
        AppSettingActivity settings = launch();
        assertEquals(AdvanceSettingsActivity.class.getName(), clickAndGetStarted(settings, R.id.tvAdvanceSettings));
        assertEquals(InformationActivity.class.getName(), clickAndGetStarted(settings, R.id.rlAddWidget));
        assertEquals(AllApplicationsActivity.class.getName(), clickAndGetStarted(settings, R.id.rlAppsToRun));
    }

    /**
     * Clicks the view, then returns the class of the activity it started. If the click starts
     * nothing, getNextStartedActivity returns null and this throws.
     */
    private static String clickAndGetStarted(Activity activity, int id) {
        click(activity, id);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }
}
