// Stand-in for the ExoPlayer 2 ExtractorMediaSource (not served by the registry): holds the Uri.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {
    /** Stand-in only: read by SimpleExoPlayer. */
    public final Uri uri;

    public interface EventListener {}

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {}

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, null, null, null, null);
        }
    }

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            ExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }
}
