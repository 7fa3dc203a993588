// Stand-in for the ExoPlayer 2 DefaultExtractorsFactory (not served by the registry).
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {}
