/*
 * Robolectric tests that drive AdvanceSettingsActivity by clicking its rows. They then check the
 * values stored in AppPref, the texts on screen, and the small icon of the notification posted
 * under AppConstants.NOTIFICATION_ID. A second, freshly built activity shows that the saved
 * choices are loaded back from preferences.
 */
package com.privitra.bluetoothmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.common.module.storage.AppPref;
import com.privitra.bluetoothmanager.activities.AdvanceSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.AppConstants;

/** AdvanceSettingsActivity saves the retry count, interval and timeout and reposts the notification. */
@RunWith(RobolectricTestRunner.class)
public class AdvanceSettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same AppPref singleton the activity writes to, so the test can read the stored values
     * directly.
     */
    private final AppPref pref = AppPref.getInstance(app);

    /**
     * setup() runs create, start and resume, so each call yields a newly loaded screen that reads
     * preferences again.
     */
    private static Activity open() {
        return Robolectric.buildActivity(AdvanceSettingsActivity.class).setup().get();
    }

    /**
     * Idling the main looper runs anything the click posted before the test goes on to assert.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins a value view and its unit view with a space; for example "1" and "min" give "1 min".
     */
    private static String shown(Activity activity, int valueId, int unitId) {
        return ((TextView) activity.findViewById(valueId)).getText() + " " + ((TextView) activity.findViewById(unitId)).getText();
    }

    @Test
    public void choicesAreSavedAndShownAgainOnReopening() {
        Activity settings = open();
        // Each pair of clicks opens a settings row and then picks one of its choices.
        click(settings, R.id.rlRetryCount);
        click(settings, R.id.ll4);
        click(settings, R.id.rlRetryAfter);
        click(settings, R.id.ll1Min);
        click(settings, R.id.rlDeviceTimeout);
        click(settings, R.id.ll30SecDT);

        // Time values are stored in milliseconds, so one minute is 60000 and thirty seconds is
        // 30000. The retry count is stored as the plain number 4.
        assertEquals(4, pref.getValue("retryCount", 0));
        assertEquals(60000, pref.getValue("intervalOfConnection", 0));
        assertEquals(30000, pref.getValue("deviceTimeout", 0));
        assertEquals("1 min", shown(settings, R.id.tvRetryInterval, R.id.tvUnitInterval));

        // A new instance must show the saved values, which proves they come from preferences and
        // not from the first activity's memory.
        Activity reopened = open();
        assertEquals("4", ((TextView) reopened.findViewById(R.id.tvRetryCount)).getText().toString());
        assertEquals("1 min", shown(reopened, R.id.tvRetryInterval, R.id.tvUnitInterval));
        assertEquals("30 sec", shown(reopened, R.id.tvRetryTimeout, R.id.tvUnitTimeout));
    }

    @Test
    public void notificationIconSwitchRepostsTheNotification() {
        Activity settings = open();
        Switch iconSwitch = settings.findViewById(R.id.ivNotificationIcon);
        // On a fresh install the icon switch starts checked.
        assertTrue(iconSwitch.isChecked());

        // Clicking the row, not the switch itself, must toggle the switch, save false and repost
        // the notification with the blank icon.
        click(settings, R.id.rlNotificationIcon);
        assertFalse(iconSwitch.isChecked());
        assertFalse(pref.getValue("notificationIcon", true));
        assertEquals(R.drawable.ic_blank, postedIcon());

        // Clicking again restores both the checked state and the normal icon.
        click(settings, R.id.rlNotificationIcon);
        assertTrue(iconSwitch.isChecked());
        assertEquals(R.drawable.ic_notification, postedIcon());
    }

    /**
     * Reads the small icon of the posted notification. If nothing was posted, getNotification
     * returns null and the test fails with a NullPointerException.
     */
    private int postedIcon() {
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(AppConstants.NOTIFICATION_ID);
        return posted.getSmallIcon().getResId();
    }
}
