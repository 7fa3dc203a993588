// Stand-in for the ExoPlayer 2 PlayerNotificationManager (not served by the registry): posts one
// media notification built from the adapter when a player is set, cancels it when unset or when
// the user dismisses it.
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import com.google.android.exoplayer2.Player;

public class PlayerNotificationManager {
    public interface MediaDescriptionAdapter {
        String getCurrentContentTitle(Player player);
        PendingIntent createCurrentContentIntent(Player player);
        String getCurrentContentText(Player player);
        Bitmap getCurrentLargeIcon(Player player, BitmapCallback callback);
    }

    /** Lets the adapter deliver the large icon later; the notification is then re-posted. */
    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    public interface NotificationListener {
        default void onNotificationStarted(int notificationId, Notification notification) {}
        default void onNotificationCancelled(int notificationId) {}
    }

    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final MediaDescriptionAdapter adapter;
    private NotificationListener listener;
    private Player player;
    private MediaSessionCompat.Token token;
    private boolean started;
    private final String dismissAction;
    private final BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context c, Intent intent) { cancel(); }
    };

    private PlayerNotificationManager(Context context, String channelId, int notificationId, MediaDescriptionAdapter adapter) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.adapter = adapter;
        dismissAction = this.context.getPackageName() + ".exoplayer.DISMISS";
    }

    public static PlayerNotificationManager createWithNotificationChannel(Context context, String channelId,
            int channelName, int notificationId, MediaDescriptionAdapter mediaDescriptionAdapter) {
        if (Build.VERSION.SDK_INT >= 26) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    channelId, context.getString(channelName), NotificationManager.IMPORTANCE_LOW));
        }
        return new PlayerNotificationManager(context, channelId, notificationId, mediaDescriptionAdapter);
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        listener = notificationListener;
    }

    /**
     * ExoPlayer's manager listens to the player, refreshing the notification on each state change
     * and adding transport buttons; this stub posts only from setPlayer, setMediaSessionToken or a
     * delivered bitmap, with no action buttons.
     */
    public void setPlayer(Player player) {
        this.player = player;
        if (player != null) {
            post(null);
        } else {
            cancel();
        }
    }

    private void cancel() {
        if (!started) return;
        started = false;
        context.unregisterReceiver(dismissReceiver);
        NotificationManagerCompat.from(context).cancel(notificationId);
        if (listener != null) listener.onNotificationCancelled(notificationId);
    }

    public void setMediaSessionToken(MediaSessionCompat.Token token) {
        this.token = token;
        if (player != null) post(null);
    }

    private void post(Bitmap largeIcon) {
        if (largeIcon == null) {
            largeIcon = adapter.getCurrentLargeIcon(player, b -> { if (player != null && b != null) post(b); });
        }
        // The small icon is fixed to a platform play drawable here, whereas ExoPlayer's manager
        // lets setSmallIcon choose it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(adapter.getCurrentContentTitle(player))
                .setContentText(adapter.getCurrentContentText(player))
                .setLargeIcon(largeIcon)
                .setContentIntent(adapter.createCurrentContentIntent(player))
                .setDeleteIntent(PendingIntent.getBroadcast(context, notificationId,
                        new Intent(dismissAction).setPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT));
        if (token != null) builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(token));
        Notification notification = builder.build();
        NotificationManagerCompat.from(context).notify(notificationId, notification);
        if (!started) {
            context.registerReceiver(dismissReceiver, new IntentFilter(dismissAction));
            if (listener != null) listener.onNotificationStarted(notificationId, notification);
        }
        started = true;
    }
}
