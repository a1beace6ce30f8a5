/*
 * Posts or cancels the app's notification, which opens PerformanceActivity with its parent stack
 * when tapped. showNotification always uses channel "BM_CH_1" and notification id 1, so each call
 * replaces the previous notification instead of adding one.
 */
package com.zenvevik.booster;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class Notifier {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void showNotification(Context ctx, String title, String content) {

        NotificationManager ntfManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android 8.0. Creating a channel with an existing id updates its
        // name and description rather than adding a second channel. The title doubles as the
        // channel name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("BM_CH_1", title, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(title);
            ntfManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "BM_CH_1");

        builder.setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setSmallIcon(R.drawable.speedometer_100);
        builder.setContentTitle(title);
        builder.setOngoing(false);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(title);
        builder.setLargeIcon(null);
        builder.setContentText(content);

        Intent resultIntent = new Intent(ctx, PerformanceActivity.class);

        // Adds the parents declared for PerformanceActivity beneath it, so Back from the opened
        // screen walks up that chain.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
        stackBuilder.addParentStack(PerformanceActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes it on
        // each call.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        NotificationManager mgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification ntf = builder.build();

        // Pass 1 to cancelNotification to remove this notification.
        mgr.notify(1, ntf);
    }

    public static void cancelNotification(Context ctx, int id) {
        NotificationManager mgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(id);
    }
}
