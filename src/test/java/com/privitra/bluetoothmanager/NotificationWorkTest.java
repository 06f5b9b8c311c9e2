/*
 * Checks the reminder pipeline end to end. Launching MainActivity must enqueue exactly one
 * NotificationWorkStart request, tagged with its class name, whose stored initial delay equals
 * BluetoothHelper's work interval in minutes. The test then confirms that JobScheduler holds a
 * pending job whose service is enabled in the app, builds the worker through the configured
 * WorkerFactory with parameters taken from the stored spec, and runs it. The worker must succeed
 * and post one notification with the scheduled text, whose content intent opens SplashActivity.
 */
package com.privitra.bluetoothmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.privitra.bluetoothmanager.activities.MainActivity;
import com.privitra.bluetoothmanager.activities.SplashActivity;
import com.privitra.bluetoothmanager.notification.workmanager.NotificationWorkStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.ui.BluetoothHelper;

/** MainActivity schedules NotificationWorkStart, which posts the reminder notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationWorkTest {

    @Test
    public void mainSchedulesTheReminderWhichPostsItsNotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();

        // get() blocks until WorkManager answers. A single ENQUEUED entry means the request was
        // scheduled once and has not yet run.
        List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosByTag(NotificationWorkStart.class.getName()).get();
        assertEquals(1, infos.size());
        WorkInfo info = infos.get(0);
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(context);
        // WorkInfo of work-runtime 2.7.1 has no delay: read the stored spec (off the main thread, as Room requires).
        WorkSpec spec = CompletableFuture.supplyAsync(() ->
                workManager.getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString())).get();
        // The interval is in minutes and the spec stores milliseconds, so an interval of 15 must
        // give an initialDelay of 900000.
        assertEquals(TimeUnit.MINUTES.toMillis(BluetoothHelper.getWorkIntervalMinutes()), spec.initialDelay);
        // JobScheduler runs the job only through a service that the app declares (else NameNotFoundException).
        JobInfo job = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertTrue(context.getPackageManager().getServiceInfo(job.getService(), 0).isEnabled());

        // No work-testing for 2.7.1: make the worker with the configuration's factory and start it, as WorkerWrapper does.
        WorkerParameters parameters = new WorkerParameters(info.getId(), spec.input, info.getTags(),
                new WorkerParameters.RuntimeExtras(), 0, workManager.getConfiguration().getExecutor(),
                workManager.getWorkTaskExecutor(), workManager.getConfiguration().getWorkerFactory(), null, null);
        ListenableWorker worker = workManager.getConfiguration().getWorkerFactory()
                .createWorkerWithDefaultFallback(context, NotificationWorkStart.class.getName(), parameters);
        // startWork returns a future, and get() waits for its result, which must be success.
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get());

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted after the single run.
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(context.getString(R.string.scheduled_notification_text), shadowOf(posted.get(0)).getContentText());
        // The content intent is a PendingIntent, and its saved intent must target SplashActivity.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
