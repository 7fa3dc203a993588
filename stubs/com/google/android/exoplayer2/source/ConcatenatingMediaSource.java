// Stand-in for the ExoPlayer 2 ConcatenatingMediaSource (not served by the registry).
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

public class ConcatenatingMediaSource implements MediaSource {
    private final List<MediaSource> sources = new ArrayList<>();

    public void addMediaSource(MediaSource mediaSource) { sources.add(mediaSource); }
    public int getSize() { return sources.size(); }
    public MediaSource getMediaSource(int index) { return sources.get(index); }
}
