// Stand-in for ExoPlayer 2's TrackSelector: what a player is made with to choose its tracks.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
