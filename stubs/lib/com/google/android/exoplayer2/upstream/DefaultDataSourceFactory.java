// Stand-in for ExoPlayer 2's DefaultDataSourceFactory: nothing is read here, so the context and
// user agent are accepted and not used.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
