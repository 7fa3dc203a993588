// Stand-in for the ExoPlayer 2 ExtractorsFactory interface (not served by the registry).
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {}
