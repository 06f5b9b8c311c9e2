/*
 * Robolectric tests of auto-connect. They cover the MainActivity card that starts and stops
 * ForegroundService, and the order, retries and timeout with which the service hands bonded
 * devices to the A2DP proxy. They also cover the details screen opened when an audio device
 * connects, and how phone, charger and screen broadcasts switch the adapter or restart the walk.
 * The Devices helper supplies an enabled adapter, three bonded devices and a recorder of A2DP
 * calls. Time moves only when the main looper is idled, so every delay can be checked to the
 * millisecond.
 */
package com.privitra.bluetoothmanager;

import static android.bluetooth.BluetoothClass.Device.Major.AUDIO_VIDEO;
import static android.bluetooth.BluetoothClass.Device.Major.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.common.module.storage.AppPref;
import com.privitra.bluetoothmanager.activities.DeviceConnectedActivity;
import com.privitra.bluetoothmanager.activities.MainActivity;
import com.privitra.bluetoothmanager.services.ForegroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.ui.AppConstants;

/** The auto-connect card, ForegroundService's walk and its reactions. */
@RunWith(RobolectricTestRunner.class)
public class AutoConnectServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPref pref = AppPref.getInstance(app);
    /**
     * The default adapter under Robolectric; the call and charge tests switch it on and off.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Buds (audio) and Phone. A third bonded device, Speaker, is bonded only, and it is not kept
     * in a field.
     */
    private BluetoothDevice a, b;
    /**
     * Addresses passed to the A2DP proxy in call order, as recorded by Devices.recordA2dp.
     */
    private List<String> a2dpCalls;

    /**
     * Runs before each test. The notification permission lets the service post its notification.
     * autoConnect starts on, and the card test turns it off before launch.
     */
    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        a2dpCalls = Devices.recordA2dp(Devices.enabledAdapter());
        a = Devices.device("AA:BB:CC:DD:EE:01", "Buds", AUDIO_VIDEO, BluetoothDevice.BOND_BONDED);
        b = Devices.device("AA:BB:CC:DD:EE:02", "Phone", PHONE, BluetoothDevice.BOND_BONDED);
        // Bonded in this order. With no saved sort, the screen test shows the walk taking Buds
        // first and then Phone.
        Devices.bond(a, b, Devices.device("AA:BB:CC:DD:EE:03", "Speaker", AUDIO_VIDEO, BluetoothDevice.BOND_BONDED));
        pref.setValue("autoConnect", true);
    }

    /** The devices handed to the A2DP proxy so far, by their last address byte. */
    private List<String> tried() {
        return Devices.lastBytes(a2dpCalls);
    }

    /**
     * create() runs only onCreate, never onStartCommand. The tests expect the notification and the
     * first A2DP call right after this returns.
     */
    private static ForegroundService startService() {
        return Robolectric.buildService(ForegroundService.class).create().get();
    }

    /**
     * Registered receivers get a broadcast only when the main looper runs, so each send is
     * followed by idle().
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the fake clock and runs every task that falls due within the interval.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void sendAcl(BluetoothDevice device) {
        send(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    @Test
    public void autoConnectCardStartsAndStopsTheService() {
        // The launch runs with no active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pref.setValue("autoConnect", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Empties the started-service queue, so the next getNextStartedService returns the service
        // that the click starts.
        while (shadowOf(app).getNextStartedService() != null) { } // the launch starts it while Bluetooth is on

        main.findViewById(R.id.cvAutoConnect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(pref.getValue("autoConnect", false));

        // A second click must stop the service and save the flag as false.
        main.findViewById(R.id.cvAutoConnect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(pref.getValue("autoConnect", true));

        // With the adapter off, the click only shows a toast: no service starts and the flag stays
        // false.
        shadowOf(adapter).setEnabled(false);
        main.findViewById(R.id.cvAutoConnect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.bluetooth_turn_on_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(pref.getValue("autoConnect", true));
    }

    @Test
    public void serviceTriesDevicesInSavedOrderWithSavedRetriesUntilAnAudioDeviceConnects() {
        // The saved order holds Speaker, an address that is not bonded, and then Buds. The calls
        // expected below show that the unbonded entry is skipped.
        pref.setValue("prioritizeDevice", true);
        pref.setValue("sortedList", "[\"AA:BB:CC:DD:EE:03\",\"00:00:00:00:00:09\",\"AA:BB:CC:DD:EE:01\"]");
        pref.setValue("retryCount", 3);
        pref.setValue("intervalOfConnection", 1000);
        pref.setValue("deviceTimeout", 5000);
        startService();

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(AppConstants.NOTIFICATION_ID);
        assertEquals(app.getString(R.string.notification_title), shown.extras.getString(Notification.EXTRA_TITLE));
        // C three times, 1 s apart, then A after the 5 s timeout.
        assertEquals(List.of("03"), tried());
        // Speaker is tried at 0, 1000 and 2000 ms, and the third try waits the 5000 ms timeout.
        // Buds therefore comes at 7000 ms: at 6999 ms there are three calls, and one millisecond
        // later there are four.
        idleFor(6999);
        assertEquals(List.of("03", "03", "03"), tried());
        idleFor(1);
        assertEquals(List.of("03", "03", "03", "01"), tried());

        sendAcl(b); // a phone does not end the walk
        idleFor(1000);
        // A fifth call, one interval after Buds' first try, shows that the walk went on after the
        // phone connected.
        assertEquals(5, tried().size());
        sendAcl(a);
        // A whole minute after Buds connects adds no calls, so the walk has stopped.
        idleFor(60000);
        assertEquals(5, tried().size());
        assertNull(shadowOf(app).getNextStartedActivity()); // device details are off
    }

    @Test
    public void audioConnectionOpensDeviceDetailsWithNameTypeVolumeAndBattery() {
        // With deviceDetails on, an audio ACL connection must start DeviceConnectedActivity.
        pref.setValue("deviceDetails", true);
        startService();
        sendAcl(a);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceConnectedActivity.class.getName(), opened.getComponent().getClassName());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A maximum of 20 and a level of 12 give 12 * 100 / 20 = 60, the "60%" asserted below.
        shadowOf(audio).setStreamMaxVolume(20);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
        DeviceConnectedActivity details = Robolectric.buildActivity(DeviceConnectedActivity.class, opened).setup().get();
        // The battery action and its extra are written as literal strings. The intent carries the
        // connected device and a level of 80.
        send(new Intent("android.bluetooth.device.action.BATTERY_LEVEL_CHANGED")
                .putExtra(BluetoothDevice.EXTRA_DEVICE, a)
                .putExtra("android.bluetooth.device.extra.BATTERY_LEVEL", 80));
        // Lets any delayed screen updates of up to 700 ms run before the texts are read.
        idleFor(700);

        assertEquals("Buds", text(details, R.id.tv_title));
        // The subtitle follows the AUDIO_VIDEO major class that Buds was created with.
        assertEquals(app.getString(R.string.wireless_headphone), text(details, R.id.tv_subtitle));
        assertEquals("60%", text(details, R.id.tv_p));
        assertEquals("80%", text(details, R.id.tv_battery));
    }

    private static String text(DeviceConnectedActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void callControlsSwitchTheAdapterByMode() {
        startService();
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        Intent idle = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);

        // callControls is read on each call event, so changing it between broadcasts takes effect
        // on the next one.
        pref.setValue("callControls", 2); // off during the call, on after it
        send(ringing);
        assertFalse(adapter.isEnabled());
        send(idle);
        assertTrue(adapter.isEnabled());

        pref.setValue("callControls", 1); // only on after the call
        send(ringing);
        assertTrue(adapter.isEnabled());
        // The adapter is switched off by hand, so the idle broadcast must be what turns it back
        // on.
        shadowOf(adapter).setEnabled(false);
        send(idle);
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void chargeControlsSwitchTheAdapterByMode() {
        startService();
        // Any nonzero EXTRA_PLUGGED counts as plugged in; AC is used here, and 0 stands for
        // unplugged.
        Intent plugged = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        Intent unplugged = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0);

        pref.setValue("chargeControls", 2); // on when plugged, off when unplugged
        // The adapter starts off, so the plugged event has something to switch on.
        shadowOf(adapter).setEnabled(false);
        send(plugged);
        assertTrue(adapter.isEnabled());
        send(unplugged);
        assertFalse(adapter.isEnabled());

        pref.setValue("chargeControls", 1); // only on when plugged
        send(plugged);
        assertTrue(adapter.isEnabled());
        // In mode 1, unplugging leaves the adapter on.
        send(unplugged);
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void screenEventsRestartAutoConnectOnlyWhenEnabled() {
        // One try per device with a one-second timeout gives each device exactly 1000 ms. After
        // 1000 ms, Buds and Phone have each been tried once.
        pref.setValue("retryCount", 1);
        pref.setValue("deviceTimeout", 1000);
        startService();
        idleFor(1000);
        assertEquals(List.of("01", "02"), tried());

        // With screenTurnedOnBluetooth unset, screen on starts no new walk.
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(2, tried().size());

        pref.setValue("screenTurnedOnBluetooth", true);
        // Once the flag is set, both screen on and screen off restart the walk from Buds, and each
        // adds one call right away.
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(List.of("01", "02", "01"), tried());
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(List.of("01", "02", "01", "01"), tried());
    }
}
