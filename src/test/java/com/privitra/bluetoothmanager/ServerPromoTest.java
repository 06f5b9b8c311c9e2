/*
 * Runs the app's ad loading against a local server that is started for each test from a JSON file
 * and reached through the adServer.baseUrl system property. When isError is false and the category
 * holds ads, the response is saved with AppDataFileStore. A changeStatus block also sets
 * isStatusChanged, makes MainActivity finish and starts DemoActivity, which shows the stored
 * description, name, button text and logo. When isError is true or the category is empty, nothing
 * is saved and loadServerAds reports false. stopServer runs before each new serve and after every
 * test, so neither a server nor the property outlives its test.
 */
package com.privitra.bluetoothmanager;

import static com.privitra.bluetoothmanager.TestApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.common.module.storage.AppPref;
import com.privitra.bluetoothmanager.activities.AppSettingActivity;
import com.privitra.bluetoothmanager.activities.DemoActivity;
import com.privitra.bluetoothmanager.activities.MainActivity;
import com.privitra.bluetoothmanager.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ui.AdHelper;
import app.ui.AppDataFileStore;

/** loadServerAds against the ad server stand-in, and DemoActivity showing the stored promo. */
@RunWith(RobolectricTestRunner.class)
public class ServerPromoTest {
    /**
     * Used as both the installer and the initiating package, so the app sees itself as installed
     * from the store.
     */
    private static final String STORE = "com.android.vending";
    /**
     * Holds one category with one ad. Tests splice it into fuller responses, and the last test
     * swaps in an empty category to contrast with it.
     */
    private static final String ADS = "\"data\":[{\"adsOfThisCategory\":[{\"name\":\"ad\"}]}]";
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppPref pref = AppPref.getInstance(context);
    /**
     * Typed as Object because the server class is only loaded by name. It stays null until the
     * first serve.
     */
    private Object server;

    @Before
    public void grantBluetooth() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    @After
    public void stopServer() throws Exception {
        // Stops the server by reflection and clears the URL property, so later code cannot be
        // pointed at a stopped server.
        if (server != null) server.getClass().getMethod("stop").invoke(server);
        System.clearProperty("adServer.baseUrl");
    }

    /** stubs/adserver/AdServer.java is in the unnamed package, so it is reached by reflection. */
    private void serve(String json) throws Exception {
        // Stopping first lets one test serve twice without leaving the earlier server running.
        stopServer();
        Path file = Files.createTempFile("ads", ".json");
        Files.write(file, json.getBytes("UTF-8"));
        // Passes port 0 with the file. The URL that is actually used comes back from baseUrl.
        server = Class.forName("AdServer").getConstructor(Path.class, int.class).newInstance(file, 0);
        System.setProperty("adServer.baseUrl", (String) server.getClass().getMethod("baseUrl").invoke(server));
    }

    private String logoFile() throws Exception {
        // Writes a real 4×4 PNG to the cache directory, so appLogo names a file that decodes and
        // the test can wait for the logo drawable.
        File logo = new File(context.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return logo.getAbsolutePath();
    }

    private static String text(DemoActivity demo, int id) {
        return ((TextView) demo.findViewById(id)).getText().toString();
    }

    @Test
    public void mainStoresThePromoAndDemoShowsIt() throws Exception {
        // buttonText joins the name and the button label with ##. For example, "New app##Install"
        // is expected to show "New app" in tvName and "Install" in tvNavigate.
        serve("{\"isError\":false," + ADS + ",\"changeStatus\":{\"appLogo\":\"" + logoFile() + "\","
                + "\"description\":\"Our new app is here\",\"buttonText\":\"New app##Install\","
                + "\"playStoreUrl\":\"market://details?id=org.example.newapp\"}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The flag and file are checked only once Main is finishing, which happens after the
        // changeStatus has been handled.
        waitFor(main::isFinishing);
        assertTrue(pref.getValue("isStatusChanged", false));
        assertTrue(AppDataFileStore.readDataFile(context).contains("Our new app is here"));
        Intent toDemo = shadowOf(main).getNextStartedActivity();
        assertEquals(DemoActivity.class.getName(), toDemo.getComponent().getClassName());

        // Demo is built from the intent Main started, just as the real navigation would build it.
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, toDemo).setup().get();
        assertEquals("Our new app is here", text(demo, R.id.tvDescription));
        assertEquals("New app", text(demo, R.id.tvName));
        assertEquals("Install", text(demo, R.id.tvNavigate));
        ImageView logo = demo.findViewById(R.id.ivLogo);
        // The logo is set asynchronously, so the test waits for a drawable.
        waitFor(() -> logo.getDrawable() != null);

        // The install button must open playStoreUrl with ACTION_VIEW.
        demo.findViewById(R.id.tvNavigate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(demo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=org.example.newapp", store.getDataString());

        // Skip must return to Main with comeFromDemo set and finish Demo.
        demo.findViewById(R.id.tvSkip).performClick();
        Intent back = shadowOf(demo).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("comeFromDemo", false));
        assertTrue(demo.isFinishing());
    }

    /** The start and the promo online, as on a phone with the store: the splash waits for billing and consent. */
    @Test
    public void onlineStartPassesBillingAndConsentAndMainStoresThePromo() throws Exception {
        // This response has no changeStatus, because this test follows the start path.
        serve("{\"isError\":false," + ADS + "}");
        Application app = RuntimeEnvironment.getApplication();
        // Three things let the splash take the online path: the app is recorded as installed from
        // the store, the billing service is installed, and a connectivity broadcast is made
        // sticky. Ads must not be initialized yet.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), STORE, STORE);
        InAppBillingService.install(app);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertFalse(AdHelper.isInitialized());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Runs up to 300 rounds until the splash starts an activity. Each round sleeps 10 ms of
        // real time and advances the looper by 100 ms. If nothing starts, next stays null and the
        // next assert throws.
        for (int i = 0; i < 300 && next == null; i++) { // billing answers from its own thread
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(pref.getValue("EEA_USER", true)); // the consent update answered: not required
        assertTrue(AdHelper.shouldShowAds());

        // Main is built from the splash's intent, and the test waits until the loaded ads are in
        // the data file.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        waitFor(() -> AppDataFileStore.readDataFile(context).contains("adsOfThisCategory"));
    }

    @Test
    public void responseWithoutStatusChangeIsStoredAndMainStays() throws Exception {
        // Set to true first, so the wait below proves that a response without changeStatus resets
        // the flag to false.
        pref.setValue("isStatusChanged", true);
        serve("{\"isError\":false," + ADS + "}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !pref.getValue("isStatusChanged", true));
        assertTrue(AppDataFileStore.readDataFile(context).contains("adsOfThisCategory"));
        // Without a promo, Main stays open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void errorOrEmptyCategoryStoresNothing() throws Exception {
        // Calls loadServerAds directly on the settings screen, with a callback that appends
        // whether the load succeeded. The size of that list tells the test when each call has
        // answered.
        AppSettingActivity screen = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        String changeStatus = ",\"changeStatus\":{\"description\":\"x\",\"buttonText\":\"A##B\"}";
        List<Boolean> loaded = new ArrayList<>();

        // With isError true, the callback gets false, and neither the flag nor the file is
        // written, even though a changeStatus is present.
        serve("{\"isError\":true," + ADS + changeStatus + "}");
        screen.loadServerAds(loaded::add);
        waitFor(() -> loaded.size() == 1);
        assertFalse(loaded.get(0));
        assertFalse(pref.getValue("isStatusChanged", false));
        assertEquals("", AppDataFileStore.readDataFile(context));

        // The same result is expected when there is no error but adsOfThisCategory is empty.
        serve("{\"isError\":false,\"data\":[{\"adsOfThisCategory\":[]}]" + changeStatus + "}");
        screen.loadServerAds(loaded::add);
        waitFor(() -> loaded.size() == 2);
        assertFalse(loaded.get(1));
        assertFalse(pref.getValue("isStatusChanged", false));
        assertEquals("", AppDataFileStore.readDataFile(context));
    }
}
