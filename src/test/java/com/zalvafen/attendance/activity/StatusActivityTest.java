/*
 * Checks the status screen, which shows the day's attendance and offers a time-out. Setup signs
 * in, posts a Working from Home submission directly to the server and copies the returned state
 * into the default shared preferences, so the screen starts in the timed-in state. Location is
 * granted last, so each test can decide whether to supply a fix. The tests time out with a fix,
 * try to time out without one, and log out back to the login form.
 */
package com.zalvafen.attendance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.attendance.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusActivityTest {

    @Before
    public void setUp() throws Exception {
        ScreenHost.startServer();
        ScreenHost.signIn("rprasad", "vinaka55");
        // Today's attendance is in, as an attendance screen stores it.
        JSONObject timeIn = ScreenHost.post("addsubmission.php", "cateogory", "Working from Home",
                "longitude", "178.44", "latitude", "-18.14");
        // commit writes synchronously, so the values are in place before any test builds the
        // activity.
        PreferenceManager.getDefaultSharedPreferences(ScreenHost.app()).edit()
                .putString("attendancestatus", timeIn.getString("attendancestatus"))
                .putString("attendancecategoryname", timeIn.getString("attendancecategoryname"))
                .putString("attendancedoneforday", timeIn.getString("attendancedoneforday"))
                .commit();
        ScreenHost.grantLocation();
    }

    @After
    public void tearDown() {
        ScreenHost.stopServer();
    }

    /**
     * Reads a TextView's current text as a plain string for comparison.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the time-out button and confirms. */
    private static void timeOut(StatusActivity activity) {
        // The click only opens a confirmation dialog. pressOk accepts it, and that is what starts
        // the time-out.
        activity.findViewById(R.id.btnTimeOut).performClick();
        ScreenHost.pressOk();
    }

    @Test
    public void timeOutIsSentAndTheNewStateShown() throws Exception {
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class).setup().get();
        assertEquals("Ravi", text(activity, R.id.employeename));
        // These values come from the state stored in setUp.
        assertEquals("Status: timedin", text(activity, R.id.attendancestatus));
        assertEquals("Category: Working from Home", text(activity, R.id.attendancecategory));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnTimeOut).getVisibility());

        // A non-mock fix is supplied before confirming, so the time-out has a location to send.
        ScreenHost.fix(-18.14, 178.44, false);
        timeOut(activity);
        // Waits for the status label to change, which happens after the server replies.
        ScreenHost.await(() -> text(activity, R.id.attendancestatus).equals("Status: timedout"));

        assertEquals("Done for the day: YES", text(activity, R.id.attendancedoneforday));
        assertEquals("Date: " + ScreenHost.today(), text(activity, R.id.attendancedate));
        // Once timed out, the button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btnTimeOut).getVisibility());
        // Confirms on the server side, through getdetails.php, that the state changed.
        assertEquals("timedout", ScreenHost.post("getdetails.php").getString("attendancestatus"));
    }

    @Test
    public void timeOutWithoutALocationIsRefused() {
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class).setup().get();
        // No fix has been given, so the time-out is refused at the location check.
        timeOut(activity);

        assertEquals("Unable to detect your location. Please try again later.", ScreenHost.dialogMessage());
        // The progressDialog field is still null, so the refusal comes before any progress dialog
        // is created.
        assertEquals(null, activity.progressDialog);
    }

    @Test
    public void logOutShowsTheLoginFormAgain() {
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class).setup().get();
        // logOut returns the activity that logging out started.
        Activity login = ScreenHost.logOut(activity);

        assertTrue(activity.isFinishing());
        assertTrue(login instanceof LoginActivity);
        assertFalse(login.isFinishing());
        // The login form's own view is present, so the login layout was loaded.
        assertTrue(login.findViewById(R.id.login) != null);
    }
}
