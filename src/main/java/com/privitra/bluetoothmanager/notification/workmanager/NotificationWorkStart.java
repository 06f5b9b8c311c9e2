/*
 * WorkManager job that posts one reminder notification; tapping it opens SplashActivity and
 * removes it, through setAutoCancel. On Android O and later it first creates a low-importance
 * channel whose id is the package name, because notifications there need a channel. Creating a
 * channel that already exists does no harm, so every run repeats this step. The job reports
 * success whenever the calls return without throwing.
 */
package com.privitra.bluetoothmanager.notification.workmanager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.privitra.bluetoothmanager.R;
import com.privitra.bluetoothmanager.activities.SplashActivity;

/**
 * Scheduled by MainActivity: posts a reminder notification on the app's channel that opens the
 * app.
 */
public class NotificationWorkStart extends Worker {
    /**
     * A fixed id, so each run replaces the earlier reminder instead of adding another one.
     */
    private static final int NOTIFICATION_WORK_ID = 1102;

    public NotificationWorkStart(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        String channelId = context.getPackageName();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(context.getString(R.string.scheduled_notification));
            manager.createNotificationChannel(channel);
        }
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        // FLAG_UPDATE_CURRENT updates a matching intent with request code 0 instead of keeping the
        // older one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.scheduled_notification_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The builder takes the same channelId the channel was created with. On O and later a
        // notification on an unknown channel is not shown.
        manager.notify(NOTIFICATION_WORK_ID, builder.build());
        return Result.success();
    }
}
