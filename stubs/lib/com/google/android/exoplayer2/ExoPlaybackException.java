// Stand-in for ExoPlayer 2's ExoPlaybackException: a type in the listener's onPlayerError.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
}
