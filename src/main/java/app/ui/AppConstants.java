package app.ui;

import android.appwidget.AppWidgetManager;

/**
 * Keys and process-wide values shared between screens. The screen sizes are set by
 * BaseApplication at start; every dialog is sized from screenWidth.
 */
public class AppConstants {
    public static final String KEY_DEVICE_NAME = "deviceName";
    public static final String KEY_DEVICE_CLASS = "deviceClass";
    /** The framework's widget-id extra, so the widget, its host and WidgetActivity read one key. */
    public static final String EXTRA_WIDGET_ID = AppWidgetManager.EXTRA_APPWIDGET_ID;
    public static final int NOTIFICATION_ID = 1101;
    public static final String dataFileName = "ad_data.json";

    public static int screenWidth;
    public static int screenHeight;
    public static int dragBaseWidth;
    public static int IS_APP_WIDGET;
    public static boolean bluetoothTurningOn;
}
