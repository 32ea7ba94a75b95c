// Stand-in for ExoPlayer 2's TrackGroupArray: a type in the listener's onTracksChanged.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
