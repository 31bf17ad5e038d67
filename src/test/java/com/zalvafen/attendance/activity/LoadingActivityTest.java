/*
 * Checks where the loading screen sends the user after its delay, based on the signed-in user's
 * state for today on the server. No answered query leads to the query screen, an answered query
 * leads to the option list, and a recorded submission leads to the status screen. It also covers a
 * rejected token and an unreachable server with retry.
 */
package com.zalvafen.attendance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Before
    public void setUp() throws Exception {
        ScreenHost.startServer();
    }

    @After
    public void tearDown() {
        ScreenHost.stopServer();
    }

    /** Starts the loading screen, lets its 2 s pass, and returns the screen it opens. */
    private String route() throws Exception {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Advancing the paused main looper by 2 s runs the delayed step; the fetch then completes
        // on its own schedule, hence the polling that follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ScreenHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void routesByTheDaysState() throws Exception {
        ScreenHost.signIn("rprasad", "vinaka55");
        assertEquals(QueryActivity.class.getName(), route());

        // Answering the query with Yes moves the route on, and the screen stores YES locally.
        ScreenHost.post("addquery.php", "question1", "Yes");
        assertEquals(AttendanceActivity.class.getName(), route());
        assertEquals("YES", PreferenceManager.getDefaultSharedPreferences(ScreenHost.app()).getString("CAREFIJI", ""));

        // Once a submission exists for today, the route goes to status and today's date is saved.
        ScreenHost.post("addsubmission.php", "cateogory", "Day Off", "longitude", "178.4", "latitude", "-18.1");
        assertEquals(StatusActivity.class.getName(), route());
        assertEquals(ScreenHost.today(),
                PreferenceManager.getDefaultSharedPreferences(ScreenHost.app()).getString("ATTENDANCEDATE", ""));
    }

    @Test
    public void forbiddenWipesTheLogin() throws Exception {
        ScreenHost.signIn("rprasad", "vinaka55");
        // Overwriting the saved token with one the server does not know makes the request fail
        // authorisation, which sends the user to login and clears the on flag.
        PreferenceManager.getDefaultSharedPreferences(ScreenHost.app()).edit().putString("token", "stale").commit();

        assertEquals(LoginActivity.class.getName(), route());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(ScreenHost.app()).getBoolean("on", false));
    }

    @Test
    public void noServerShowsNetworkErrorAndRetryFetchesAgain() throws Exception {
        ScreenHost.signIn("rprasad", "vinaka55");
        // The server is stopped before the screen starts, so the first fetch cannot connect.
        ScreenHost.stopServer();
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ScreenHost.await(() -> activity.retryButton.getVisibility() == View.VISIBLE);
        assertEquals("Network Error", activity.welcomeText.getText().toString());

        ScreenHost.startServer();
        // The server is started and signed in again before the retry, and the retry then routes to
        // the query screen just as a fresh sign-in does.
        ScreenHost.signIn("rprasad", "vinaka55");
        activity.retryButton.performClick();
        ScreenHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(QueryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
