// Stand-in for the ExoPlayer 2 MediaSessionConnector (not served by the registry): routes the
// session's transport commands to the player and lets the queue navigator publish the queue.
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.session.MediaSessionCompat;
import com.google.android.exoplayer2.Player;

public final class MediaSessionConnector {
    public interface PlaybackPreparer {}

    public interface QueueNavigator {
        void onTimelineChanged(Player player);
        void onSkipToQueueItem(Player player, long id);
    }

    public final MediaSessionCompat mediaSession;
    private QueueNavigator queueNavigator;

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    public void setQueueNavigator(QueueNavigator queueNavigator) {
        this.queueNavigator = queueNavigator;
    }

    /**
     * Unlike ExoPlayer's connector, which also mirrors the player's playback state and metadata
     * into the session, this stub only installs a command callback and publishes the queue once.
     */
    public void setPlayer(Player player, PlaybackPreparer playbackPreparer) {
        if (player == null) {
            mediaSession.setCallback(null);
            return;
        }
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override public void onPlay() { player.setPlayWhenReady(true); }
            @Override public void onPause() { player.setPlayWhenReady(false); }
            @Override public void onStop() { player.stop(); }
            @Override public void onSkipToNext() { onSkipToQueueItem(player.getCurrentWindowIndex() + 1); }
            @Override public void onSkipToPrevious() { onSkipToQueueItem(player.getCurrentWindowIndex() - 1); }
            @Override public void onSkipToQueueItem(long id) {
                if (queueNavigator != null) queueNavigator.onSkipToQueueItem(player, id);
            }
        });
        if (queueNavigator != null) queueNavigator.onTimelineChanged(player);
    }
}
