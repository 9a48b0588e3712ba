package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.belneno.MainActivity;
import org.belneno.R;

import prefs.PrefsProvider;

/**
 * Shows a push message from the shop as a notification; tapping it opens MainActivity with the screen the message
 * names ("notif_activity": messages, all_orders, all_new ...). Sound and vibration follow the notification settings.
 */
public final class Notifier {

    public static final String CHANNEL_ID = "belneno_messages";

    public final Context context;

    public Notifier(Context context) {
        this.context = context;
    }

    public final void show(String title, String body, String categoryId, String notifActivity) {
        SharedPreferences prefs = PrefsProvider.get(context);
        // the notification settings' switches: order-status messages and sales messages
        if ("all_orders".equals(notifActivity) && !prefs.getBoolean("notif_status", true)) return;
        if (("all_sales".equals(notifActivity) || "all_new".equals(notifActivity) || "all_recom".equals(notifActivity))
                && !prefs.getBoolean("notif_sales", true)) return;
        boolean sound = prefs.getBoolean("notif_sound", true);
        boolean vibrate = prefs.getBoolean("notif_vibrate", true);
        // a channel's sound and vibration are fixed once it is made: one channel per combination of the switches
        String channelId = CHANNEL_ID + (sound ? "" : "_silent") + (vibrate ? "" : "_novibrate");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.notif_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            if (!sound) channel.setSound(null, null);
            channel.enableVibration(vibrate);
            manager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("notif_activity", notifActivity);
        intent.putExtra("notif_category_id", categoryId);
        int notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        // each notification its own request code, so an older one keeps its own screen
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int defaults = 0;
        if (sound) defaults |= NotificationCompat.DEFAULT_SOUND;
        if (vibrate) defaults |= NotificationCompat.DEFAULT_VIBRATE;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setContentTitle(title)
                .setContentText(body)
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(notificationId, builder.build());

        // The notifications tab's badge on MainActivity's bottom navigation
        Intent badge = new Intent("belneno.MainActivity");
        badge.putExtra("action", "showBadge");
        context.getApplicationContext().sendBroadcast(badge);
    }
}
