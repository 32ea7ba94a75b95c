// Stand-in for ExoPlayer 2's DataSource and its Factory: where a media source reads from.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
