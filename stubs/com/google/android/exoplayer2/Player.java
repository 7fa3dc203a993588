// Stand-in for the ExoPlayer 2 Player interface (not served by the registry).
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        default void onLoadingChanged(boolean isLoading) {}
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
        default void onIsPlayingChanged(boolean isPlaying) {}
        default void onPlayerError(ExoPlaybackException error) {}
    }

    void addListener(EventListener listener);
    void setPlayWhenReady(boolean playWhenReady);
    boolean getPlayWhenReady();
    int getPlaybackState();
    void stop();
    void release();
    int getCurrentWindowIndex();
    void seekToDefaultPosition(int windowIndex);
    /** Stand-in only: replaces getCurrentTimeline().getWindowCount(). */
    int getWindowCount();
}
