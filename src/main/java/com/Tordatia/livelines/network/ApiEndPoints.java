/*
 * Holds constants shared by the Retrofit interface and the multipart uploader: the backend base
 * URL, header values sent with requests, the relative endpoint paths, and the host and key values
 * for the live-score service headers.
 */
package com.Tordatia.livelines.network;

public class ApiEndPoints {
    /**
     * Base URL that every relative path below is resolved against; it ends with a slash because
     * Retrofit requires that to join relative paths to it.
     */
    public static final String API_URL = "https://backend.example/media/aps/";
    /**
     * VERSION and DEVICE are sent as the version and device headers of the video upload, alongside
     * fb-id and the device id.
     */
    public static final String VERSION = "1.0";
    public static final String DEVICE = "android";
    public static final String CONTENT_TYPE = "application/json; charset=utf-8";

    /**
     * Each path is a script name plus a p query parameter naming the server action; most use
     * indexV1.php, the sound calls use indexV2.php and the upload uses indexV13.php.
     */
    public static final String SEND_OTP = "indexV1.php?p=sendOtp";
    public static final String VERIFY_OTP = "indexV1.php?p=getverifyOtp";
    public static final String GROUND_LIST = "indexV1.php?p=userGround";
    public static final String SIGN_UP = "indexV1.php?p=signup";
    public static final String MATCH_LIST = "indexV1.php?p=matchList";
    public static final String HOME_FEEDS = "indexV1.php?p=homeFeed";
    public static final String LIKE_DISLIKE = "indexV1.php?p=likeDislikeVideo";
    public static final String PROFILE = "indexV1.php?p=get_user_data";
    public static final String EDIT_PROFILE = "indexV1.php?p=edit_profile";
    public static final String LOCATION = "indexV1.php?p=userLocation";
    public static final String FOLLOW_UN_FOLLOW = "indexV1.php?p=follow_users";
    public static final String SUBMIT_POLL = "indexV1.php?p=submit_polls";
    public static final String COMMENT_LIST = "indexV1.php?p=showVideoComments";
    public static final String POST_COMMENT = "indexV1.php?p=postComment";
    public static final String ALL_SOUNDS = "indexV2.php?p=allSounds";
    public static final String SEARCH_SOUNDS = "indexV2.php?p=search";
    public static final String ALL_VIDEOS = "indexV1.php?p=showAllVideosSection";
    public static final String MY_VIDEOS = "indexV1.php?p=showMyAllVideos";
    public static final String UPLOAD_VIDEO = "indexV13.php?p=uploadVideo";
    public static final String POSTS_CREATE = "indexV1.php?p=addLooking";
    public static final String GROUND_POSTS = "indexV1.php?p=lookingList";
    public static final String ADD_MATCH = "indexV1.php?p=addMatch";
    public static final String POSTS_REVISE = "indexV1.php?p=statusLooking";
    public static final String SCORE_CARD = "indexV1.php?p=scorePad";
    public static final String IPL_MATCHES = "indexV1.php?p=rapidapiMatches";

    /**
     * Paired with the x-rapidapi-host and x-rapidapi-key header parameters declared on
     * getIplScoreCard.
     */
    public static final String IPL_HOST = "dev132-cricket-live-scores-v1.p.rapidapi.com";
    public static final String IPL_KEY = "YOUR_RAPIDAPI_KEY";
}
