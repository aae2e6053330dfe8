// Replacement for ExoPlayer 2's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory (not
// served here): keeps the context and the User-Agent the MediaPlayer-based player opens URIs with.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }
}
