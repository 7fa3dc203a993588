// Stand-in for the ExoPlayer 2 TrackSelector (not served by the registry).
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {}
