// Stand-in for the ExoPlayer 2 BandwidthMeter interface (not served by the registry).
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {}
