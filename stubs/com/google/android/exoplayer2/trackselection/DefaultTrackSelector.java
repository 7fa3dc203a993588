// Stand-in for the ExoPlayer 2 DefaultTrackSelector (not served by the registry).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector() {}

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {}
}
