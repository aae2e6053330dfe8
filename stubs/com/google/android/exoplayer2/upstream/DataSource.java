// Replacement for ExoPlayer 2's com.google.android.exoplayer2.upstream.DataSource (not served here):
// only its Factory type. A factory here carries what android.media.MediaPlayer needs to open a URI.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public interface DataSource {

    interface Factory {
        /** The context used to open content:, file: and android.resource: URIs. */
        Context getContext();

        /** The User-Agent sent for http(s) URIs. */
        String getUserAgent();
    }
}
