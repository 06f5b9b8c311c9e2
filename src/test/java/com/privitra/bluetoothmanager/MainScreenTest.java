/*
 * Exercises MainActivity's Bluetooth controls in Robolectric. The shadow adapter changes state
 * without broadcasting, so adapterTurns sets the state and sends ACTION_STATE_CHANGED itself. The
 * switch and restart buttons start system enable or disable requests for a result, and
 * acceptRequest answers each one as an accepting user would. The tests also cover the
 * notification-permission step before the switch acts, launching the app stored under appName when
 * Bluetooth comes on, the drawer's handling of back, and the exit screen, whose finishAffinity
 * call a subclass records.
 */
package com.privitra.bluetoothmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.common.module.storage.AppPref;
import com.privitra.bluetoothmanager.activities.ExitActivity;
import com.privitra.bluetoothmanager.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

/** MainActivity's Bluetooth switch, restart, the drawer's back handling and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Must equal the action MainActivity starts to ask the system to turn Bluetooth off.
     */
    private static final String REQUEST_DISABLE = "android.bluetooth.adapter.action.REQUEST_DISABLE";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * getDefaultAdapter returns the same instance the activity gets, so state set through this
     * adapter's shadow is what the activity reads.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void grantPermissions() {
        // One test denies POST_NOTIFICATIONS again to reach the permission step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.POST_NOTIFICATIONS);
    }

    private MainActivity open(boolean bluetoothOn) {
        // The adapter state is set before launch, so the switch starts checked or unchecked to
        // match it.
        shadowOf(adapter).setEnabled(bluetoothOn);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the system does when the adapter has switched: ShadowBluetoothAdapter does not broadcast. */
    private void adapterTurns(boolean on) {
        shadowOf(adapter).setEnabled(on);
        // The broadcast carries STATE_ON or STATE_OFF in EXTRA_STATE, and the idle delivers it to
        // the registered receivers.
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user accepts the system request: the adapter switches, then the result comes back. */
    private void acceptRequest(MainActivity main, String action) {
        // Consumes the next request for a result, which must carry the expected action. An enable
        // request turns the adapter on and any other turns it off; RESULT_OK is then returned for
        // the same intent.
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        adapterTurns(BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(action));
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Permission requests are started for a result too; this returns the latest request of any kind. */
    private static IntentForResult lastRequest(MainActivity main) {
        IntentForResult last = null;
        // Drains every queued request, so a later call sees only newer requests. Returns null if
        // nothing was queued.
        for (IntentForResult next; (next = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            last = next;
        }
        return last;
    }

    @Test
    public void switchTurnsBluetoothOnAndOffThroughTheSystemRequests() {
        MainActivity main = open(false);
        SwitchCompat swMain = main.findViewById(R.id.swMain);
        assertFalse(swMain.isChecked());

        // The switch reflects the adapter only after acceptRequest has switched the adapter and
        // returned the result.
        click(main.findViewById(R.id.clBluetooth));
        acceptRequest(main, BluetoothAdapter.ACTION_REQUEST_ENABLE);
        assertTrue(swMain.isChecked());

        click(main.findViewById(R.id.clBluetooth));
        acceptRequest(main, REQUEST_DISABLE);
        assertFalse(swMain.isChecked());
    }

    @Test
    public void switchWaitsForTheNotificationPermissionThenGoesTheWayItWasTapped() {
        String[] notifications = {Manifest.permission.POST_NOTIFICATIONS};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        for (boolean on : new boolean[]{false, true}) {
            // Each pass denies the permission again, because the previous pass granted it.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
            MainActivity main = open(on);
            click(main.findViewById(R.id.clBluetooth));
            // Instead of acting, the tap asks for the notification permission with request code
            // 201.
            assertEquals(201, lastRequest(main).requestCode);
            assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            // Once the grant is delivered, the app issues the request that matches the state at
            // the tap: disable if Bluetooth was on, enable if it was off.
            main.onRequestPermissionsResult(201, notifications, granted);
            assertEquals(on ? REQUEST_DISABLE : BluetoothAdapter.ACTION_REQUEST_ENABLE, lastRequest(main).intent.getAction());
        }
    }

    @Test
    public void restartTurnsBluetoothOffThenAsksToTurnItBackOn() {
        MainActivity main = open(true);
        SwitchCompat swMain = main.findViewById(R.id.swMain);
        assertTrue(swMain.isChecked());

        // Restart first issues a disable request. Once that is accepted and the adapter is off, an
        // enable request follows.
        click(main.findViewById(R.id.ivRestart));
        acceptRequest(main, REQUEST_DISABLE);
        assertFalse(swMain.isChecked());
        acceptRequest(main, BluetoothAdapter.ACTION_REQUEST_ENABLE);
        assertTrue(swMain.isChecked());
        // From API 33 the turn-on step posted for 1 s is empty: no further request follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void turningOnLaunchesTheChosenAppWhenItIsInstalled() {
        ComponentName player = new ComponentName("com.example.player", "com.example.player.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a MAIN/LAUNCHER filter for the component lets the package manager resolve a
        // launch intent for its package.
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(player, launcher);
        // appName holds the package to open when Bluetooth turns on.
        AppPref.getInstance(context).setValue("appName", "com.example.player");
        MainActivity main = open(false);

        adapterTurns(true);
        assertEquals(player, shadowOf(main).getNextStartedActivity().getComponent());

        // The adapter goes off first, so the next call is a fresh off-to-on change. With a package
        // that has no launchable activity, nothing is started.
        adapterTurns(false);
        AppPref.getInstance(context).setValue("appName", "com.example.uninstalled");
        adapterTurns(true);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void menuButtonTogglesTheDrawerAndBackClosesItBeforeAnythingElse() {
        MainActivity main = open(false);
        CardView content = main.findViewById(R.id.cvMain);
        View menuButton = main.findViewById(R.id.ivEnd);

        // The drawer's state is read from cvMain's corner radius: rounded while the drawer is
        // open, zero when it is closed.
        click(menuButton);
        assertTrue(content.getRadius() > 0);
        click(menuButton);
        assertEquals(0f, content.getRadius(), 0f);

        click(menuButton);
        // With the drawer open, back only closes it: nothing is started and the activity keeps
        // running.
        main.onBackPressed();
        assertEquals(0f, content.getRadius(), 0f);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backOpensExitWhoseNoReturnsAndYesEndsTheTask() {
        MainActivity main = open(false);
        // With the drawer closed, back starts ExitActivity without finishing MainActivity.
        main.onBackPressed();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertFalse(main.isFinishing());

        // The subclass is built from the captured intent, so its finishAffinity calls are seen. No
        // only finishes the screen.
        RecordingExitActivity no = Robolectric.buildActivity(RecordingExitActivity.class, exit).setup().get();
        click(no.findViewById(R.id.btnNo));
        assertTrue(no.isFinishing());
        assertFalse(no.endedTask);

        RecordingExitActivity yes = Robolectric.buildActivity(RecordingExitActivity.class, exit).setup().get();
        click(yes.findViewById(R.id.btnYes));
        assertTrue(yes.endedTask);
    }

    /** Robolectric records finish and finishAffinity alike, so Yes's finishAffinity is recorded here. */
    public static class RecordingExitActivity extends ExitActivity {
        /**
         * Starts false and becomes true once finishAffinity is called.
         */
        boolean endedTask;

        /**
         * Records the call, then keeps the normal behaviour so the activity still finishes.
         */
        @Override
        public void finishAffinity() {
            endedTask = true;
            super.finishAffinity();
        }
    }
}
