/*
 * Launches SplashActivity under Robolectric and checks which screen it opens next. With no stored
 * user id it opens the sign-in screen. With a signed-in user it opens the video feed once the
 * videos have loaded. When the feed request fails, it closes without starting anything. Each test
 * first resets the in-JVM Backend to its seed data, so rows added by one test never reach the
 * next. launch() advances the main looper in steps until the splash starts an activity or
 * finishes, then hands back the started Intent.
 */
package com.Tordatia.livelines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.Tordatia.livelines.ui.auth.AuthActivity;
import com.Tordatia.livelines.ui.main.video.AllVideoActivity;
import com.Tordatia.livelines.ui.splash.SplashActivity;
import com.Tordatia.livelines.utils.DataCommutor;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app starts as a phone starts it: the launcher's splash, then sign-in or the video feed.
 * Also the README's start command, so it says what it shows and where it goes.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Returns the Intent the splash started, or null when it finished without starting one.
     */
    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("[start] " + splash.getClass().getSimpleName() + " shows "
                + splash.getResources().getResourceEntryName(R.layout.activity_splash));
        TestSupport.idleUntil(() -> {
            // Moves the main looper's clock 100 ms per round so delayed posts fire; a bare idle
            // would run only tasks that are already due.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // peek leaves the Intent in place so getNextStartedActivity below can take it;
            // isFinishing ends the wait when the splash closes with nothing started.
            return shadowOf(splash).peekNextStartedActivity() != null || splash.isFinishing();
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("[start] then goes to " + (next == null ? "nothing" : next.getComponent().getClassName()));
        return next;
    }

    @Test
    public void signedOutGoesToSignIn() {
        TestSupport.backend();
        assertEquals(AuthActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void signedInOpensTheFeedWithTheStandInsVideos() {
        TestSupport.backend();
        // Stores fb id 1002 the way the sign-in screens do, so the splash asks for this user's
        // feed.
        TestSupport.signIn("1002");
        assertEquals(AllVideoActivity.class.getName(), launch().getComponent().getClassName());
        // DataCommutor.videosList is static and is filled by the splash before it opens the feed;
        // the seed data gives three rows.
        assertEquals(3, DataCommutor.videosList.size());
        assertTrue(DataCommutor.videosList.get(0).getVideo().endsWith("video3.mp4"));
    }

    @Test
    public void aServerErrorForTheFeedClosesTheSplash() {
        // A row without an id makes the stand-in answer the feed with status 500.
        TestSupport.backend().data("videos").add(new JsonObject());
        TestSupport.signIn("1002");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleUntil gives up after 20 s and returns false, so a splash that never closes fails
        // here.
        assertTrue(TestSupport.idleUntil(splash::isFinishing));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
