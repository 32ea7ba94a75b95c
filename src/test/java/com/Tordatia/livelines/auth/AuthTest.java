/*
 * Drives the sign-in screens with Robolectric against the in-JVM Backend. It covers sending and
 * checking a one-time code, signing up with a name, entering as a guest, and the caller-ID
 * sign-in, whose SDK is not installed on the test device. Replies arrive on the main looper, so
 * next() waits for a started Intent and toast() waits for a given toast text. feedOpens() then
 * follows the loader screen through to the feed. Checks read both the stored preferences and the
 * Backend's otps and users tables.
 */
package com.Tordatia.livelines.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.TestSupport;
import com.Tordatia.livelines.ui.auth.AuthActivity;
import com.Tordatia.livelines.ui.auth.NameActivity;
import com.Tordatia.livelines.ui.auth.OtpActivity;
import com.Tordatia.livelines.ui.main.video.AllVideoActivity;
import com.Tordatia.livelines.ui.main.video.VideoLoaderActivity;
import com.Tordatia.livelines.utils.DataCommutor;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Sign-in: phone number and OTP, name, guest entry, the Truecaller stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    /**
     * Country code 91 in front of the ten digits typed below; the screens pass the number on in
     * this form.
     */
    private static final String PHONE = "+919876543210";

    /**
     * Every screen gets its number in the "phone" extra (null for AuthActivity); setup() runs it
     * through create, start and resume.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> screen, String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("phone", phone);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns null when nothing starts within 20 s; callers then fail when they read its
     * component.
     */
    private static Intent next(Activity a) {
        TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Only the latest toast counts, so the same text shown earlier and then replaced does not
     * match.
     */
    private static boolean toast(String text) {
        return TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The started VideoLoaderActivity asks the stand-in for the videos and opens the feed. */
    private static void feedOpens(Intent loader) {
        assertEquals(VideoLoaderActivity.class.getName(), loader.getComponent().getClassName());
        // Clears the static list so the size check below proves that VideoLoaderActivity loaded
        // the videos again.
        DataCommutor.videosList = null;
        Activity a = Robolectric.buildActivity(VideoLoaderActivity.class, loader).setup().get();
        assertEquals(AllVideoActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals(3, DataCommutor.videosList.size());
    }

    @Test
    public void sendOtpOpensTheOtpScreenAndAShortNumberSendsNothing() {
        Backend b = TestSupport.backend();
        AuthActivity auth = open(AuthActivity.class, null).get();
        // The country spinner starts on this entry, which supplies the +91 prefix.
        assertEquals("IN 91", ((Spinner) auth.findViewById(R.id.spinner_country_code)).getSelectedItem());

        // Six digits are rejected on the screen itself: the toast shows and no otp row reaches the
        // Backend.
        type(auth, R.id.edt_phone, "987654");
        auth.findViewById(R.id.btn_sign_in).performClick();
        assertTrue(toast("Invalid mobile number!"));
        assertEquals(0, b.data("otps").size());

        type(auth, R.id.edt_phone, "9876543210");
        // The send-OTP link, not the sign-in button, sends the code and moves on to the OTP
        // screen.
        auth.findViewById(R.id.tv_send_otp).performClick();
        Intent otp = next(auth);
        assertEquals(OtpActivity.class.getName(), otp.getComponent().getClassName());
        // The extra is the prefix joined to the digits: "+91" + "9876543210" gives PHONE.
        assertEquals(PHONE, otp.getStringExtra("phone"));
        assertTrue(toast("Otp has been sent successfully!"));
        assertNotNull(b.find("otps", "mobile", PHONE));
    }

    @Test
    public void verifyOtpTakesOnlyTheSentCode() {
        Backend b = TestSupport.backend();
        OtpActivity otp = open(OtpActivity.class, PHONE).get();
        assertTrue(((TextView) otp.findViewById(R.id.tv_number)).getText().toString().endsWith(PHONE));

        otp.findViewById(R.id.tv_send_otp).performClick();
        assertTrue(toast("Otp has been sent successfully!"));
        // Reads the code the Backend stored for this number, so the test does not depend on how
        // codes are made.
        String code = b.find("otps", "mobile", PHONE).get("otp").getAsString();

        type(otp, R.id.edt_otp, "0000");
        otp.findViewById(R.id.btn_sign_in).performClick();
        assertTrue(toast("Otp doesn't match! Try again"));

        type(otp, R.id.edt_otp, code);
        otp.findViewById(R.id.btn_sign_in).performClick();
        Intent name = next(otp);
        assertEquals(NameActivity.class.getName(), name.getComponent().getClassName());
        assertEquals(PHONE, name.getStringExtra("phone"));
        // The OTP screen closes itself after opening the name screen.
        assertTrue(otp.isFinishing());
    }

    @Test
    public void signUpKeepsTheUserAndOpensTheFeed() {
        Backend b = TestSupport.backend();
        NameActivity screen = open(NameActivity.class, PHONE).get();
        type(screen, R.id.edt_full_name, "Kabir Shah");
        screen.findViewById(R.id.btn_sign_in).performClick();
        Intent loader = next(screen);

        SharedPrefesHelper prefs = new SharedPrefesHelper(screen);
        // The stored id is the number without its leading plus sign.
        assertEquals("919876543210", prefs.getFbId());
        assertEquals("Kabir Shah", prefs.getName());
        assertEquals("https://panel.example/img/avatar5.png", prefs.getImage());
        // Sign-up also creates a users row under that id with the typed name.
        JsonObject user = b.find("users", "fb_id", "919876543210");
        assertEquals("Kabir Shah", user.get("first_name").getAsString());
        feedOpens(loader);
    }

    @Test
    public void guestEntryFromEachScreenIsSignedOut() {
        TestSupport.backend();
        // Each screen starts with user 1002 signed in, so the guest tap has to overwrite the
        // stored id.
        for (Class<? extends Activity> screen : new Class[] {AuthActivity.class, OtpActivity.class, NameActivity.class}) {
            TestSupport.signIn("1002");
            Activity a = open(screen, PHONE).get();
            a.findViewById(R.id.tv_continue).performClick();
            Intent loader = next(a);
            // A stored id of "0" is what a guest entry leaves.
            assertEquals("0", new SharedPrefesHelper(a).getFbId());
            feedOpens(loader);
        }
    }

    @Test
    public void truecallerIsNotUsableHereAndRemoteConfigHidesIt() {
        ActivityController<AuthActivity> auth = open(AuthActivity.class, null);
        // Opening the sign-in screen tries the caller-ID SDK at once and reports that it is
        // missing, while its button stays visible.
        assertTrue(toast("TrueCaller not Installed!"));
        View tcLogin = auth.get().findViewById(R.id.tv_tc_login);
        assertEquals(View.VISIBLE, tcLogin.getVisibility());

        // Back from the OTP screen ("Edit number"): it cleared the SDK as it went.
        ActivityController<OtpActivity> otp = open(OtpActivity.class, PHONE);
        otp.get().findViewById(R.id.tv_edit_number).performClick();
        assertTrue(otp.get().isFinishing());
        // Takes the finished OTP screen through destroy, which is where it clears the SDK.
        otp.pause().stop().destroy();
        // Resetting before each tap makes toast() wait for a new toast rather than match the one
        // already shown.
        ShadowToast.reset();
        tcLogin.performClick();
        assertTrue(toast("TrueCaller not Installed!"));
        // Only opening and destroying the OTP screen clears the SDK, and the name screen's button
        // still reports it missing afterwards.
        open(OtpActivity.class, PHONE).pause().stop().destroy(); // clears the SDK again
        ShadowToast.reset();
        open(NameActivity.class, PHONE).get().findViewById(R.id.tv_tc_login).performClick();
        assertTrue(toast("TrueCaller not Installed!"));

        // The flag is stored as the string "false"; a new sign-in screen then hides the button and
        // never tries the SDK, so no toast shows.
        new SharedPrefesHelper(auth.get()).setTrueCallerEnabled("false");
        ShadowToast.reset();
        AuthActivity hidden = open(AuthActivity.class, null).get();
        assertEquals(View.GONE, hidden.findViewById(R.id.tv_tc_login).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
