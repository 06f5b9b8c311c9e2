package com.privitra.bluetoothmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.android.vending.billing.InAppBillingService;
import com.google.firebase.provider.FirebaseInitProvider;
import com.privitra.bluetoothmanager.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app on Robolectric from the manifest's launcher activity and follows it from screen
 * to screen (the splash runs on to the next one). For each screen it prints the texts shown and
 * writes a PNG to target/screens. It runs online, with the Play Store's billing stand-in, and the
 * main screen fetches the promo from adServer.baseUrl. Run: mvn -B -q -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = BaseApplication.class, qualifiers = "w400dp-h800dp-mdpi")
public class AppStart {
    private static final int MAX_SCREENS = 5;
    private static final String STORE = "com.android.vending";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers at start (WorkManager and Firebase start through
        // them); Robolectric leaves that to the caller.
        Robolectric.buildContentProvider(InitializationProvider.class).create();
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create();
        // Online, as on a phone with the store that installed the app: its billing service answers
        // (stand-in) and Android holds the sticky connectivity broadcast that the splash waits for.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), STORE, STORE);
        InAppBillingService.install(app);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== Screen " + screen + ": " + activityClass.getSimpleName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            File png = new File(screens, screen + "-" + activityClass.getSimpleName() + ".png");
            writePng(root, png);
            System.out.println("   picture: " + png.getPath());
            intent = nextScreen(activity);
        }
    }

    /**
     * Waits up to twenty seconds of the app's time for the screen to open another one; billing and
     * the ad server answer from their own threads in real time.
     */
    private static Intent nextScreen(Activity activity) throws InterruptedException {
        for (int step = 0; step < 200; step++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return null;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePng(View root, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
