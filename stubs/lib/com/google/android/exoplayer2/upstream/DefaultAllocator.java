// Stand-in for ExoPlayer 2's DefaultAllocator: the buffer allocator handed to the load control;
// nothing is allocated here.
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator {

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }
}
