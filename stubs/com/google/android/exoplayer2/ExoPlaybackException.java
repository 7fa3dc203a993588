// Stand-in for the ExoPlayer 2 ExoPlaybackException (not served by the registry).
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(Exception cause) {
        super(cause);
    }
}
