// Stand-in for ExoPlayer 2's LoadControl: the buffering policy a player is made with.
package com.google.android.exoplayer2;

public interface LoadControl {
}
