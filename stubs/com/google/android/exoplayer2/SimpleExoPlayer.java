// Stand-in for the ExoPlayer 2 SimpleExoPlayer (not served by the registry): plays each source's
// Uri through android.media.MediaPlayer; listeners are called on the calling/main thread.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Uri> uris = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private int index;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean playing;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    @Override public void addListener(EventListener listener) { listeners.add(listener); }
    @Override public boolean getPlayWhenReady() { return playWhenReady; }
    @Override public int getPlaybackState() { return state; }
    @Override public int getCurrentWindowIndex() { return index; }
    @Override public int getWindowCount() { return uris.size(); }

    /**
     * Only an ExtractorMediaSource, or a ConcatenatingMediaSource made only of them, is accepted
     * in this stub; any other source throws ClassCastException, unlike ExoPlayer, which prepares
     * any MediaSource.
     */
    public void prepare(MediaSource source) {
        uris.clear();
        if (source instanceof ConcatenatingMediaSource) {
            ConcatenatingMediaSource list = (ConcatenatingMediaSource) source;
            for (int i = 0; i < list.getSize(); i++) uris.add(((ExtractorMediaSource) list.getMediaSource(i)).uri);
        } else {
            uris.add(((ExtractorMediaSource) source).uri);
        }
        open(0);
    }

    private void open(int windowIndex) {
        index = windowIndex;
        releaseMediaPlayer();
        MediaPlayer mp = mediaPlayer = new MediaPlayer();
        for (EventListener l : listeners) l.onLoadingChanged(true);
        setState(STATE_BUFFERING);
        mp.setOnPreparedListener(p -> {
            for (EventListener l : listeners) l.onLoadingChanged(false);
            if (playWhenReady) p.start();
            setState(STATE_READY);
        });
        mp.setOnErrorListener((p, what, extra) -> fail(new IOException("MediaPlayer error " + what + "/" + extra)));
        mp.setOnCompletionListener(p -> { if (index + 1 < uris.size()) open(index + 1); else setState(STATE_ENDED); });
        try {
            mp.setDataSource(context, uris.get(windowIndex));
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Reported later, as the real player reports load errors asynchronously.
            handler.post(() -> { if (mediaPlayer == mp) fail(e); });
        }
    }

    // The state change is reported before the error, so onPlayerError is the last event.
    private boolean fail(Exception e) {
        releaseMediaPlayer();
        setState(STATE_IDLE);
        ExoPlaybackException error = new ExoPlaybackException(e);
        for (EventListener l : listeners) l.onPlayerError(error);
        return true;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY) {
            if (playWhenReady) mediaPlayer.start(); else mediaPlayer.pause();
        }
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
        updatePlaying();
    }

    @Override public void release() { releaseMediaPlayer(); }

    @Override public void stop() {
        releaseMediaPlayer();
        setState(STATE_IDLE);
    }

    @Override public void seekToDefaultPosition(int windowIndex) {
        if (state == STATE_IDLE) index = windowIndex; else open(windowIndex);
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
        updatePlaying();
    }

    private void updatePlaying() {
        boolean now = state == STATE_READY && playWhenReady;
        if (now == playing) return;
        playing = now;
        for (EventListener l : listeners) l.onIsPlayingChanged(now);
    }
}
