/*
 * Drives a home-screen widget that shows the Bluetooth device bound to it in the database: its
 * icon, whether it is connected and, when available, its battery level. updateWidget builds the
 * whole RemoteViews from the widget's stored title, its first database row and reflective
 * BluetoothDevice calls, then attaches a tap that opens BluetoothConnectActivity. onUpdate instead
 * opens WidgetActivity for the first id, onDeleted drops the bindings of removed widgets, and
 * update broadcasts naming a widget in EXTRA_WIDGET_ID refresh that widget through onReceive.
 */
package com.privitra.bluetoothmanager.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.privitra.bluetoothmanager.R;
import com.privitra.bluetoothmanager.activities.BluetoothConnectActivity;
import com.privitra.bluetoothmanager.activities.WidgetActivity;
import com.privitra.bluetoothmanager.datalayers.database.BluetoothPairDatabase;
import com.privitra.bluetoothmanager.datalayers.database.model.BluetoothDevicesModel;
import com.common.module.storage.AppPref;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import app.ui.AppConstants;

/**
 * Implementation of App Widget functionality.
 */
public class BluetoothWidget extends AppWidgetProvider {
    public BluetoothWidget() {
    }

    /**
     * Looks up getBatteryLevel by name at run time; a null device or a failed lookup or call
     * returns -1, which updateWidget treats as no battery data and hides the battery views.
     */
    public static int getBatteryLevel(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice != null) {
            try {
                Method getBatteryLevelMethod = bluetoothDevice.getClass().getMethod("getBatteryLevel");
                return (int) getBatteryLevelMethod.invoke(bluetoothDevice);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return -1;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return -1;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Unlike getBatteryLevel, any failure, including a null device, is rethrown as
     * IllegalStateException; in updateWidget that reaches the outer catch, so the widget keeps its
     * previous views.
     */
    public static boolean isDeviceConnected(BluetoothDevice device) {
        try {
            Method method = device.getClass().getMethod("isConnected");
            return (boolean) method.invoke(device);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }


    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean isDeviceConnected) {
        try {
            // Titles are stored per widget under APP_TEXT plus the id, e.g. APP_TEXT17 for widget
            // 17; a missing title shows empty text.
            String titleKey = "APP_TEXT" + appWidgetId;
            String titleText = AppPref.getInstance(context).getValue(titleKey, "");

            // Construct the RemoteViews object
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);
            views.setTextViewText(R.id.tvTitle, titleText);

            // Initialize components
            BluetoothPairDatabase bluetoothPairDatabase = BluetoothPairDatabase.getInstance(context);
            List<BluetoothDevicesModel> deviceList = bluetoothPairDatabase.deviceDao().getDataFromWidgetId(appWidgetId);
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            // On hardware without Bluetooth the adapter is null, so when a device is bound the
            // getRemoteDevice call below throws into the outer catch.
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

            if (!deviceList.isEmpty()) {
                // Device is associated with the widget
                String deviceAddress = deviceList.get(0).getDeviceAddress();
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);

                // Set device type icon
                int deviceType = deviceList.get(0).getDeviceType();
                // The stored type is compared with BluetoothClass major class constants;
                // NETWORKING reuses the computer icon, and any class not listed, such as IMAGING
                // or TOY, gets the generic headphone icon.
                switch (deviceType) {
                    case BluetoothClass.Device.Major.COMPUTER:
                        views.setImageViewResource(R.id.ivIcon, R.drawable.ic_computer);
                        break;
                    case BluetoothClass.Device.Major.PHONE:
                        views.setImageViewResource(R.id.ivIcon, R.drawable.ic_mobile);
                        break;
                    case BluetoothClass.Device.Major.NETWORKING:
                        views.setImageViewResource(R.id.ivIcon, R.drawable.ic_computer);
                        break;
                    case BluetoothClass.Device.Major.AUDIO_VIDEO:
                        views.setImageViewResource(R.id.ivIcon, R.drawable.ic_headphone3);
                        break;
                    case BluetoothClass.Device.Major.PERIPHERAL:
                        views.setImageViewResource(R.id.ivIcon, R.drawable.ic_printer);
                        break;
                    case BluetoothClass.Device.Major.WEARABLE:
                        views.setImageViewResource(R.id.ivIcon, R.drawable.ic_watch);
                        break;
                    case BluetoothClass.Device.Major.HEALTH:
                        views.setImageViewResource(R.id.ivIcon, R.drawable.ic_health);
                        break;
                    case BluetoothClass.Device.Major.UNCATEGORIZED:
                        views.setImageViewResource(R.id.ivIcon, R.drawable.ic_unknown);
                        break;
                    default:
                        views.setImageViewResource(R.id.ivIcon, R.drawable.ic_headphone);
                        break;
                }

                // Stored battery percentage is read but not used
                AppPref.getInstance(context).getValue(AppPref.BATTERY_PERCENTAGE, -1);
                if (isDeviceConnected(device)) {
                    // Device is connected
                    views.setViewVisibility(R.id.ivBluetoothIcon, View.VISIBLE);
                    int batteryLevel = getBatteryLevel(device);
                    if (batteryLevel != -1) {
                        // Battery level is available
                        views.setViewVisibility(R.id.tvPercentage, View.VISIBLE);
                        views.setViewVisibility(R.id.ivBatteryIcon, View.VISIBLE);
                        views.setTextViewText(R.id.tvPercentage, String.format("%d%%", batteryLevel));
                    } else {
                        // Battery level is not available
                        views.setViewVisibility(R.id.tvPercentage, View.GONE);
                        views.setViewVisibility(R.id.ivBatteryIcon, View.GONE);
                    }
                    // The parameter is reassigned so the tap intent reports true; when the device
                    // is not connected it keeps the caller's value, which is false from onReceive.
                    isDeviceConnected = true;
                } else {
                    // Device is disconnected
                    views.setViewVisibility(R.id.ivBluetoothIcon, View.GONE);
                    views.setViewVisibility(R.id.tvPercentage, View.GONE);
                    views.setViewVisibility(R.id.ivBatteryIcon, View.GONE);
                }
            } else {
                // No device associated with the widget
                views.setViewVisibility(R.id.ivBluetoothIcon, View.GONE);
                views.setViewVisibility(R.id.tvPercentage, View.GONE);
                views.setViewVisibility(R.id.ivBatteryIcon, View.GONE);
            }
            Intent clickIntent = new Intent(context, BluetoothConnectActivity.class);
            clickIntent.putExtra("widgetId", appWidgetId);
            clickIntent.putExtra("isConnected", isDeviceConnected);
            clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The widget id is the request code, so each widget gets its own PendingIntent and
            // FLAG_UPDATE_CURRENT replaces only that widget's extras; Android 12 and later require
            // an explicit mutability flag, hence FLAG_MUTABLE there.
            PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(context, appWidgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE) : PendingIntent.getActivity(context, appWidgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.rlGradient, pendingIntent);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);

        } catch (Exception e) {
            // Failures while updating the widget are ignored
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            BluetoothPairDatabase bluetoothPairDatabase = BluetoothPairDatabase.getInstance(context);
            bluetoothPairDatabase.deviceDao().deleteWidgetId(appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches standard widget broadcasts to onUpdate, onDeleted and the other
        // callbacks; the check below adds a single-widget refresh for update broadcasts that carry
        // AppConstants.EXTRA_WIDGET_ID, with -1 as the id when that extra is missing.
        super.onReceive(context, intent);

        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int appWidgetId = intent.getIntExtra(AppConstants.EXTRA_WIDGET_ID, -1);
            updateWidget(context, appWidgetManager, appWidgetId, false);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // setFlags on the next line replaces the CLEAR_TOP flag just added, so the final flags are
        // CLEAR_TASK and NEW_TASK; NEW_TASK is required because a receiver's context is not an
        // activity.
        Intent intent = new Intent(context.getApplicationContext(), WidgetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the first id is passed on, so when several widgets update together the rest are not
        // handled by this call.
        intent.putExtra(AppConstants.EXTRA_WIDGET_ID, appWidgetIds[0]);
        context.startActivity(intent);
    }


    /**
     * No setup or cleanup is done when the first widget is placed or the last is removed; device
     * bindings are removed per widget in onDeleted.
     */
    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onDisabled(Context context) {

    }


}
