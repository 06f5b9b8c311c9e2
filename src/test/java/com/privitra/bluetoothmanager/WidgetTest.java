/*
 * Drives the home-screen widget end to end under Robolectric with one bonded headset on an enabled
 * adapter. Placing a widget opens WidgetActivity, and tapping the headset row there stores a
 * DeviceDao row keyed by widget id and draws the widget. Update and delete broadcasts redraw the
 * widget or remove its rows. Tapping the widget runs BluetoothConnectActivity, which the tests
 * check through the recorded A2DP calls. setUp builds a fresh adapter and headset for every test,
 * and the dao belongs to the application that TestApplication rebuilds for each test.
 */
package com.privitra.bluetoothmanager;

import static android.bluetooth.BluetoothClass.Device.Major.AUDIO_VIDEO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.common.module.storage.AppPref;
import com.privitra.bluetoothmanager.activities.BluetoothConnectActivity;
import com.privitra.bluetoothmanager.activities.WidgetActivity;
import com.privitra.bluetoothmanager.datalayers.database.BluetoothPairDatabase;
import com.privitra.bluetoothmanager.datalayers.database.dao.DeviceDao;
import com.privitra.bluetoothmanager.services.ForegroundService;
import com.privitra.bluetoothmanager.widget.BluetoothWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import app.ui.AppConstants;

/** The home-screen widget, its configuration (WidgetActivity) and BluetoothConnectActivity. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * Stored rows, A2DP records and widget text are all checked against this one address.
     */
    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * Taken per test instance, so each test uses the database of its own freshly built
     * application, which starts with no rows.
     */
    private final DeviceDao dao = BluetoothPairDatabase.getInstance(app).deviceDao();
    private BluetoothAdapter adapter;
    private BluetoothDevice headset;

    @Before
    public void setUp() {
        adapter = Devices.enabledAdapter();
        headset = Devices.device(ADDRESS, "Headset", AUDIO_VIDEO, BluetoothDevice.BOND_BONDED);
        // The headset is the only bonded device, so it is row 0 in WidgetActivity's list, which
        // addWidget relies on.
        shadowOf(adapter).setBondedDevices(Collections.singleton(headset));
    }

    /** Places a widget, which opens WidgetActivity, and taps the headset row there. */
    private WidgetActivity addWidget() {
        widgets.createWidget(BluetoothWidget.class, R.layout.new_app_widget);
        // The configure intent carries the new widget's id as EXTRA_APPWIDGET_ID, which widgetId
        // reads back from the activity.
        Intent configure = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetActivity.class.getName(), configure.getComponent().getClassName());
        WidgetActivity activity = Robolectric.buildActivity(WidgetActivity.class, configure).setup().get();
        View row = Devices.row(activity.findViewById(R.id.rvBluetoothDevices), 0);
        assertEquals("Headset", Devices.text(row, R.id.tvDeviceName));
        row.performClick();
        // Idling runs whatever the click posted to the main looper, so the result and the widget
        // drawing are in place before callers assert on them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int widgetId(Activity activity) {
        // Gives -1 if the activity's intent has no widget id.
        return activity.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
    }

    private void sendToWidget(String action, int id) {
        // The broadcast is explicit to BluetoothWidget and sends the id as the single
        // EXTRA_APPWIDGET_ID extra for both the update and the delete action. Idling afterwards
        // lets the receiver finish before the caller looks.
        app.sendBroadcast(new Intent(app, BluetoothWidget.class).setAction(action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the widget and runs the activity its click starts. */
    private BluetoothConnectActivity tapWidget(int id) {
        // A click on rlGradient in the drawn widget starts an activity, and its intent is then run
        // as BluetoothConnectActivity.
        widgets.getViewFor(id).findViewById(R.id.rlGradient).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(BluetoothConnectActivity.class, tap).setup().get();
    }

    @Test
    public void configuringAWidgetStoresTheDeviceAndDrawsIt() {
        WidgetActivity activity = addWidget();
        int id = widgetId(activity);
        assertTrue(activity.isFinishing());
        // The home screen keeps a configured widget only when the result is RESULT_OK and echoes
        // the widget id, so both are checked.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(ADDRESS, dao.getDataFromWidgetId(id).get(0).getDeviceAddress());
        assertEquals(1, dao.getAll().size());
        // The name is also stored in AppPref under "APP_TEXT" followed by the id; widget 7, for
        // example, uses the key APP_TEXT7.
        assertEquals("Headset", AppPref.getInstance(app).getValue("APP_TEXT" + id, ""));

        View widget = widgets.getViewFor(id);
        assertEquals("Headset", Devices.text(widget, R.id.tvTitle));
        // While the headset is disconnected, the widget shows the headphone icon and hides the
        // Bluetooth badge.
        assertEquals(R.drawable.ic_headphone3, shadowOf(((ImageView) widget.findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, widget.findViewById(R.id.ivBluetoothIcon).getVisibility());
    }

    @Test
    public void aSecondWidgetForTheSameDeviceIsRefused() {
        addWidget();
        // Configuring a second widget for the same headset must show the toast, leave the activity
        // open with RESULT_CANCELED and write no second row.
        WidgetActivity second = addWidget();
        assertEquals(app.getString(R.string.widget_already_added_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
        assertEquals(1, dao.getAll().size());
    }

    @Test
    public void widgetShowsTheConnectedStateAndDeletingItDeletesItsRows() {
        int id = widgetId(addWidget());
        // The shadow headset is marked connected with 80 percent battery before the update, so the
        // redraw shows the badge and "80%".
        shadowOf(headset).setConnected(true);
        shadowOf(headset).setBatteryLevel(80);
        sendToWidget(AppWidgetManager.ACTION_APPWIDGET_UPDATE, id);
        View widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ivBluetoothIcon).getVisibility());
        assertEquals("80%", Devices.text(widget, R.id.tvPercentage));

        sendToWidget(AppWidgetManager.ACTION_APPWIDGET_DELETED, id);
        // The delete broadcast must remove every row stored for that widget id.
        assertTrue(dao.getDataFromWidgetId(id).isEmpty());
    }

    @Test
    public void tappingTheWidgetConnectsOrDisconnectsAndTheNotificationActionTurnsBluetoothOff() throws Exception {
        // The returned list gets one "connect ADDRESS" or "disconnect ADDRESS" entry per A2DP
        // call, in call order.
        List<String> a2dp = Devices.recordA2dp(adapter);
        int id = widgetId(addWidget());
        // The first tap finds the headset disconnected, so the activity connects it and finishes
        // at once.
        assertTrue(tapWidget(id).isFinishing());
        assertEquals(Collections.singletonList("connect " + ADDRESS), a2dp);

        // Marking the headset connected and redrawing the widget makes the next tap disconnect,
        // which is the second recorded call.
        shadowOf(headset).setConnected(true);
        sendToWidget(AppWidgetManager.ACTION_APPWIDGET_UPDATE, id);
        tapWidget(id);
        assertEquals("disconnect " + ADDRESS, a2dp.get(1));

        // Creating ForegroundService posts its notification under AppConstants.NOTIFICATION_ID.
        // The first action's pending intent starts BluetoothConnectActivity, and running that
        // activity must leave the adapter disabled.
        Robolectric.buildService(ForegroundService.class).create();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(AppConstants.NOTIFICATION_ID);
        shown.actions[0].actionIntent.send();
        Intent fromNotification = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(BluetoothConnectActivity.class, fromNotification).setup();
        assertFalse(adapter.isEnabled());
    }
}
