/*
 * Boots the app's launch activity under Robolectric with no active network and checks where it
 * goes after the splash wait. By default that is MainActivity, and it is DemoActivity once
 * IS_STATUS_CHANGED is stored. A third test restarts the application with the remove-ads flag
 * stored and checks that the ads SDK stays uninitialized. goOffline runs before each test, so
 * every launch starts with no connection.
 */
package com.privitra.bluetoothmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.common.module.storage.AppPref;
import com.privitra.bluetoothmanager.activities.DemoActivity;
import com.privitra.bluetoothmanager.activities.MainActivity;
import com.privitra.bluetoothmanager.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.ui.AdHelper;

/** SplashActivity as the manifest launches it, on an offline host. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the active network info makes ConnectivityManager report no connection, so
        // SplashActivity sees the device as offline when it starts.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static Intent launchSplashAndWait() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity comes from the manifest's launcher intent, not from naming SplashActivity
        // directly, so the test also checks that the manifest really launches it.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The two idle steps bracket the hand-off. Nothing may have started by 2900 ms, and by
        // 3100 ms (2900 + 200) the next activity must have started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Both routing tests share launchSplashAndWait and differ only in what is stored before the
     * launch.
     */
    @Test
    public void offlineStartWaitsThreeSecondsThenOpensMain() {
        assertEquals(MainActivity.class.getName(), launchSplashAndWait().getComponent().getClassName());
    }

    /** SplashActivity requests an interstitial only once the ads SDK has started. */
    @Test
    public void adFreeStartDoesNotStartTheAdsSdk() {
        Application app = RuntimeEnvironment.getApplication();
        // Draining the looper first lets the current process's start-up work finish before the
        // purchase is stored, so only the restart below sees the flag.
        shadowOf(Looper.getMainLooper()).idle(); // this start's ads SDK has started
        AppPref.getInstance(app).setValue("REMOVE_ADS_KEY", true);
        app.onCreate(); // the next start (a new process), with the purchase stored
        shadowOf(Looper.getMainLooper()).idle();
        // Only the second onCreate can make this true. TestApplication.onCreate sets AdHelper's
        // initialized flag back to false before BaseApplication runs.
        assertFalse(AdHelper.isInitialized());
    }

    @Test
    public void offlineStartWithStatusChangeOpensDemo() {
        // Stored before the launch, so it is already present when SplashActivity decides which
        // screen follows.
        AppPref.getInstance(RuntimeEnvironment.getApplication()).setValue(AppPref.IS_STATUS_CHANGED, true);
        assertEquals(DemoActivity.class.getName(), launchSplashAndWait().getComponent().getClassName());
    }
}
