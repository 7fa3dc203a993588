// Stand-in for the ExoPlayer 2 DefaultBandwidthMeter (not served by the registry).
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {}
