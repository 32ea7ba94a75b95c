// Stand-in for ExoPlayer 2's PlaybackParameters: a type in the listener's
// onPlaybackParametersChanged.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
