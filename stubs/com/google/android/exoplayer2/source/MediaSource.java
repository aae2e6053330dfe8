// Replacement for ExoPlayer 2's com.google.android.exoplayer2.source.MediaSource (not served here): what
// SimpleExoPlayer.prepare takes. Here a source names the URI and how to open it.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public interface MediaSource {

    Uri getUri();

    DataSource.Factory getDataSourceFactory();
}
