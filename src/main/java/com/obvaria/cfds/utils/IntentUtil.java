/*
 * Sends broadcasts and posts message notifications. getMessageNotificationIntent wraps a URL into
 * a tap action that opens the web screen, and createNotification posts a notification with that
 * action on the "message" channel.
 */
package com.obvaria.cfds.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.obvaria.cfds.web.WebActivity;

public class IntentUtil {

    private static final String CHANNEL_ID = "message";

    public static void sendBroadCast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }

    /**
     * Opens the url in the web screen.
     */
    public static PendingIntent getMessageNotificationIntent(Context context, String url) {
        // NEW_TASK lets the screen start from a context that is not an activity.
        Intent intent = new Intent(context, WebActivity.class).putExtra("url", url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is the clock's low 32 bits, so each call tends to get its own pending
        // intent; FLAG_UPDATE_CURRENT refreshes the url extra when a code repeats.
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void createNotification(Context context, PendingIntent intent, int icon, String title,
                                          String content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; creating a channel that already exists changes
        // nothing, so doing it for each notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(intent)
                .setAutoCancel(true);
        // A time-based id keeps each notification separate instead of replacing the last one;
        // auto-cancel removes it once it is tapped.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
