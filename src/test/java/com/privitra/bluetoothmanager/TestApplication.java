package com.privitra.bluetoothmanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import butterknife.internal.DebouncingOnClickListener;

import com.common.module.storage.AppPref;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.privitra.bluetoothmanager.application.BaseApplication;
import com.privitra.bluetoothmanager.datalayers.database.BluetoothPairDatabase;
import com.privitra.bluetoothmanager.services.ForegroundService;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.ui.AdHelper;

/**
 * Robolectric starts a new application for every test in one class loader: the app's process-wide
 * singletons are cleared first, and the manifest's startup and Firebase providers are created as
 * Android would.
 */
public class TestApplication extends BaseApplication {

    @Override
    public void onCreate() {
        setStatic(AppPref.class, "instance", null);
        setStatic(BluetoothPairDatabase.class, "instance", null);
        setStatic(ForegroundService.class, "instance", null);
        setStatic(UserMessagingPlatform.class, "consentInformation", null);
        setStatic(WorkManagerImpl.class, "sDelegatedInstance", null);
        setStatic(WorkManagerImpl.class, "sDefaultInstance", null);
        setStatic(AppInitializer.class, "sInstance", null);
        FirebaseApp.clearInstancesForTest();
        // A click's posted re-enable is dropped with the looper between tests.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        setStatic(AdHelper.class, "initialized", false);
        AdHelper.setCanRequestAds(false);
        super.onCreate();
        Robolectric.buildContentProvider(InitializationProvider.class).create();
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create();
    }

    /** Waits for answers that come to the main looper from other threads (HTTP, billing). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
