// Stand-in for the ExoPlayer 2 DefaultDataSourceFactory (not served by the registry).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent) {}
}
