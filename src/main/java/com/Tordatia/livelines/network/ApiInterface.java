/*
 * Declares the backend calls as a Retrofit interface; a Retrofit built by ApiClient turns each
 * method into an HTTP request against the paths in ApiEndPoints. Every method takes the
 * Content-Type value as an explicit header argument, and most also send a Gson-serialized JSON
 * body. Each returns a Call that the caller must execute or enqueue before anything is sent. Calls
 * typed as ResponseBody hand back the raw body for the caller to parse, while the others are
 * mapped by the Gson converter onto model classes.
 */
package com.Tordatia.livelines.network;

import com.Tordatia.livelines.model.AllVideos;
import com.Tordatia.livelines.model.ApiResponse;
import com.Tordatia.livelines.model.Audios;
import com.Tordatia.livelines.model.Comments;
import com.Tordatia.livelines.model.DataList;
import com.Tordatia.livelines.model.Feeds;
import com.Tordatia.livelines.model.Ipl;
import com.Tordatia.livelines.model.IplScoreCard;
import com.Tordatia.livelines.model.Matches;
import com.Tordatia.livelines.model.MyVideos;
import com.Tordatia.livelines.model.PostComment;
import com.Tordatia.livelines.model.Posts;
import com.Tordatia.livelines.model.Profile;
import com.Tordatia.livelines.model.ScoreCard;
import com.Tordatia.livelines.model.SignUp;
import com.Tordatia.livelines.model.Sounds;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiInterface {
    /**
     * The OTP requests return the raw body, so reading the response shape is left to the caller.
     */
    @POST(ApiEndPoints.SEND_OTP)
    Call<ResponseBody> sendOtp (@Header("Content-Type") String contentType, @Body JsonObject body);

    @POST(ApiEndPoints.VERIFY_OTP)
    Call<ResponseBody> verifyOtp (@Header("Content-Type") String contentType, @Body JsonObject body);

    /**
     * A GET with no body; the Content-Type header is still sent as given.
     */
    @GET(ApiEndPoints.GROUND_LIST)
    Call<DataList> getGrounds (@Header("Content-Type") String contentType);

    /**
     * Besides the JSON body, sign-up carries the caller's fb-id value in its own header, the same
     * header the video upload sets.
     */
    @POST(ApiEndPoints.SIGN_UP)
    Call<SignUp> signUp (@Header("Content-Type") String contentType, @Header("fb-id") String fbId, @Body JsonObject body);

    @POST(ApiEndPoints.MATCH_LIST)
    Call<Matches> getMatches (@Header("Content-Type") String contentType, @Body JsonObject body);

    @POST(ApiEndPoints.HOME_FEEDS)
    Call<Feeds> getHomeFeeds (@Header("Content-Type") String contentType, @Body JsonObject body);

    @POST(ApiEndPoints.LIKE_DISLIKE)
    Call<ResponseBody> likeDislike (@Header("Content-Type") String contentType, @Body JsonObject body);

    @POST(ApiEndPoints.PROFILE)
    Call<Profile> getProfile (@Header("Content-Type") String contentType, @Body JsonObject body);

    @POST(ApiEndPoints.LOCATION)
    Call<DataList> getLocations (@Header("Content-Type") String contentType, @Body JsonObject body);

    @POST(ApiEndPoints.FOLLOW_UN_FOLLOW)
    Call<ResponseBody> followUnFollow (@Header("Content-Type") String contentType, @Body JsonObject body);

    @POST(ApiEndPoints.SUBMIT_POLL)
    Call<ResponseBody> submitPoll (@Header("Content-Type") String contentType, @Body JsonObject body);

    @POST(ApiEndPoints.COMMENT_LIST)
    Call<Comments> commentList (@Header("Content-Type") String contentType, @Body JsonObject body);

    @POST(ApiEndPoints.POST_COMMENT)
    Call<PostComment> postComment (@Header("Content-Type") String contentType, @Body JsonObject body);

    @POST(ApiEndPoints.ALL_SOUNDS)
    Call<Sounds> getAllAudios (@Header("Content-Type") String contentType, @Body JsonObject body);

    @POST(ApiEndPoints.SEARCH_SOUNDS)
    Call<Audios> searchSounds (@Header("Content-Type") String contentType, @Body JsonObject body);

    /**
     * Unlike the other calls, the body here is a plain string map, which Gson writes as a flat
     * JSON object, and the section value travels in a header rather than in that body.
     */
    @POST(ApiEndPoints.ALL_VIDEOS)
    Call<AllVideos> getAllVideo(@Header("Content-Type") String contentType,
                                @Header("section") String section,
                                @Body Map<String, String> body);

    @POST(ApiEndPoints.MY_VIDEOS)
    Call<MyVideos> getMyVideos (@Header("Content-Type") String contentType, @Body JsonObject body);

    @POST(ApiEndPoints.POSTS_CREATE)
    Call<ApiResponse> createPost (@Header("Content-Type") String contentType, @Body JsonObject body);

    @POST(ApiEndPoints.GROUND_POSTS)
    Call<Posts> getGroundPosts (@Header("Content-Type") String contentType, @Body JsonObject body);

    @POST(ApiEndPoints.ADD_MATCH)
    Call<ResponseBody> addMatch (@Header("Content-Type") String contentType, @Body JsonObject body);

    @POST(ApiEndPoints.POSTS_REVISE)
    Call<ApiResponse> revisePost (@Header("Content-Type") String contentType, @Body JsonObject body);

    @POST(ApiEndPoints.SCORE_CARD)
    Call<ScoreCard> scoreCard (@Header("Content-Type") String contentType, @Body JsonObject body );

    @GET
    Call<IplScoreCard> getIplScoreCard(@Header("Content-Type") String contentType,
                                       @Header("x-rapidapi-key") String apiKey,
                                       @Header("x-rapidapi-host") String apiHost, @Url String url);

    /**
     * A POST with no body; the endpoint is requested with only the Content-Type header.
     */
    @POST(ApiEndPoints.IPL_MATCHES)
    Call<Ipl> getIplMatches (@Header("Content-Type") String contentType);
}
