package com.Tordatia.livelines.utils;

import com.Tordatia.livelines.model.AllVideos;
import com.Tordatia.livelines.model.MyVideos;

import java.util.List;

/**
 * Values handed from one screen to the next.
 */
public class DataCommutor {
    /**
     * The video feed's list, shared with the comments screen.
     */
    public static List<AllVideos.Msg> videosList;
    /**
     * The profile's videos, shared with the user's video player and the comments screen.
     */
    public static MyVideos.Msg myVideosResponse;
    /**
     * Which list opened the comments: 0 the video feed, 1 a user's videos, 2 a home feed post.
     */
    public static long commentActivity;
    public static long commentCountAllVideos, commentCountMyVideos, commentCountFeeds;
    /**
     * Set when a comment was posted, so the list that opened the comments updates its count.
     */
    public static boolean isFromComments;
    /**
     * The tapped video of the profile grid, counted from 1.
     */
    public static int currentPosition;
    /**
     * How CreateVideoActivity gets its clip: 0 records one, 1 picks one.
     */
    public static int VideoType;
    /**
     * Who asked for Utilities.mergeVideo: 0 CreateVideoActivity, 1 SoundListActivity.
     */
    public static int mergeFromActivity;
}
