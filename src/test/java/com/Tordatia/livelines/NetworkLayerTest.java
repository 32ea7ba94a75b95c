/*
 * Calls the app's own Retrofit ApiInterface directly, with no screen involved, against the in-JVM
 * Backend. It checks that the reply to the video-list request parses into AllVideos with the
 * Backend's row count and the expected first entry.
 */
package com.Tordatia.livelines;

import static org.junit.Assert.assertEquals;

import com.Tordatia.livelines.model.AllVideos;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiEndPoints;
import com.Tordatia.livelines.network.ApiInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;
import retrofit2.Response;

/** The app's own network layer reaches the backend stand-in and parses its replies. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    @Test
    public void videoListComesFromTheStandIn() throws Exception {
        // Kept so the reply's size can be compared with the Backend's current videos table.
        Backend backend = TestSupport.backend();
        Map<String, String> par = new HashMap<>();
        par.put("fb_id", "1002");
        par.put("section", "26");
        ApiInterface api = ApiClient.getRetrofit("https://app.example/media/aps/").create(ApiInterface.class);

        // execute() runs the call synchronously on the test thread, so no looper idling is needed
        // here.
        Response<AllVideos> response = api.getAllVideo(ApiEndPoints.CONTENT_TYPE, "26", par).execute();

        assertEquals(200, response.code());
        List<AllVideos.Msg> videos = response.body().getMsg();
        // Every row in the Backend's videos table comes back in this one reply.
        assertEquals(backend.data("videos").size(), videos.size());
        AllVideos.Msg newest = videos.get(0);
        assertEquals("Catch of the day", newest.getDescription());
        assertEquals("https://backend.example/media/video3.mp4", newest.getVideo());
        // The followed flag arrives as the string "1", not as a boolean or a number.
        assertEquals("1", newest.getFollowed());
    }
}
