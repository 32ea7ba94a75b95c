package com.Tordatia.livelines;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.utils.SharedPrefesHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Shared by the tests: the backend stand-in from its seed data, waiting for replies, the user. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The backend stand-in of this JVM, back at its seed data. */
    public static Backend backend() {
        Backend backend = Backend.start();
        backend.reset();
        return backend;
    }

    /**
     * Idles the main looper until {@code done} holds (Retrofit replies arrive there), for at most
     * 20 s; never runs the looper to its end (screens start very long CountDownTimers).
     */
    public static boolean idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Signs in as a seeded user, as the sign-in screens leave the preferences. */
    public static SharedPrefesHelper signIn(String fbId) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefesHelper prefs = new SharedPrefesHelper(context);
        prefs.setFbId(fbId);
        return prefs;
    }

    /** Lays a list out 1080 px wide and {@code height} high, as a screen would. */
    public static RecyclerView layout(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list;
    }

    /** The text of the TextView {@code id} under {@code parent}. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The ranges that {@code list}'s adapter announces as inserted from now on, each "start+count". */
    public static List<String> inserts(RecyclerView list) {
        List<String> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
        return inserted;
    }
}
