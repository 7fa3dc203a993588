// Stand-in for the ExoPlayer 2 DataSource interface (not served by the registry).
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {}
}
