/*
 * Builds notifications for a single app channel. The constructor registers that channel on Android
 * O and later, so an instance must exist before its builders are used there.
 */
package com.mitazo.axle.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.mitazo.axle.R;

/**
 * @Description 后台定位通知（Android O 及以上需要通知渠道）
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "com.mitazo.axle.location";
    private final Context context;

    public NotificationUtils(Context context) {
        this.context = context;
        // Channels exist only from API 26. Creating one whose id already exists does not add a
        // second, so making this object again leaves one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is named from app_name and has default importance: it sounds but does
            // not pop up.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public Notification.Builder getAndroidChannelNotification(String title, String content) {
        return new Notification.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.icon);
    }
}
