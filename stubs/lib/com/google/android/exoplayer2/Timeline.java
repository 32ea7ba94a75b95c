// Stand-in for ExoPlayer 2's Timeline: a type in the listener's onTimelineChanged.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
