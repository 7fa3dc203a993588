// Stand-in for the ExoPlayer 2 TrackSelection interface (not served by the registry).
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {}
}
