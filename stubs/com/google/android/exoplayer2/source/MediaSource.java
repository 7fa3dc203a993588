// Stand-in for the ExoPlayer 2 MediaSource interface (not served by the registry).
package com.google.android.exoplayer2.source;

public interface MediaSource {}
