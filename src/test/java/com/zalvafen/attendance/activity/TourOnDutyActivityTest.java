/*
 * Tests the tour-on-duty form: a successful submission, refusal of incomplete or unlocated
 * attempts, and closing when location permission is denied. Each test gets a fresh server and
 * sign-in through ScreenHost. Here fill types the usual address, the temporary address and the
 * number of days, then clicks submit, so every call is a complete attempt. A successful attempt
 * must launch StatusActivity, and the server must hold the three answers in form order along with
 * the category and coordinates.
 */
package com.zalvafen.attendance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zalvafen.attendance.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TourOnDutyActivityTest {

    /**
     * Used both to choose the option in the list and as the category value expected on the server.
     */
    private static final String LABEL = "Tour on Duty";

    /**
     * Sign-in code used to look up this user's submission on the server.
     */
    private String code;

    @Before
    public void setUp() throws Exception {
        ScreenHost.startServer();
        code = ScreenHost.signIn("rprasad", "vinaka55");
    }

    @After
    public void tearDown() {
        ScreenHost.stopServer();
    }

    private static void fill(Activity activity, String usual, String temporary, String days) {
        ((EditText) activity.findViewById(R.id.usualaddress)).setText(usual);
        ((EditText) activity.findViewById(R.id.temporaryaddress)).setText(temporary);
        ((EditText) activity.findViewById(R.id.tourdays)).setText(days);
        // Clicking inside fill makes each call a complete submit attempt.
        activity.findViewById(R.id.btnAttendanceSubmit).performClick();
    }

    @Test
    public void submitRecordsTheAttendanceAndOpensStatus() throws Exception {
        ScreenHost.grantLocation();
        Activity activity = ScreenHost.openOption(LABEL);
        // The non-mock fix is supplied before submitting so the location checks pass.
        ScreenHost.fix(-16.4333, 179.3667, false);
        fill(activity, "12 Ratu Sukuna Road, Suva", "Labasa Hotel, Labasa", "3");
        // Submission finishes asynchronously, so the test waits for the queued activity start.
        ScreenHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(StatusActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> sent = ScreenHost.server.submission(code);
        assertTrue(sent.get("devicetime").startsWith(ScreenHost.today().replace('-', '/') + " "));
        assertEquals(LABEL, sent.get("cateogory"));
        assertEquals("-16.4333", sent.get("latitude"));
        assertEquals("179.3667", sent.get("longitude"));
        // submission1 to submission3 are the usual address, the temporary address and the day
        // count, sent as typed.
        assertEquals("12 Ratu Sukuna Road, Suva", sent.get("submission1"));
        assertEquals("Labasa Hotel, Labasa", sent.get("submission2"));
        assertEquals("3", sent.get("submission3"));
    }

    @Test
    public void submitNeedsAllFieldsAndARealFix() {
        ScreenHost.grantLocation();
        Activity activity = ScreenHost.openOption(LABEL);
        // An empty day count fails the all-fields check before location is considered.
        fill(activity, "12 Ratu Sukuna Road, Suva", "Labasa Hotel, Labasa", "");
        assertEquals("Please fill in all fields.", ScreenHost.dialogMessage());
        fill(activity, "12 Ratu Sukuna Road, Suva", "Labasa Hotel, Labasa", "3");
        // All fields are filled but there is no fix, so the location check refuses.
        assertEquals("Unable to detect your location. Please try again later.", ScreenHost.dialogMessage());
        // The true flag marks this fix as mock, which the screen rejects as spoofing.
        ScreenHost.fix(-16.4333, 179.3667, true);
        fill(activity, "12 Ratu Sukuna Road, Suva", "Labasa Hotel, Labasa", "3");
        assertEquals("You are Spoofing your Location. Please stop Spoofing and try again.", ScreenHost.dialogMessage());
        // None of the refused attempts was sent.
        assertNull(ScreenHost.server.submission(code));
    }

    @Test
    public void deniedLocationClosesTheScreen() {
        // Built directly without granting location, so denyLocation can answer the pending
        // request.
        Activity activity = Robolectric.buildActivity(TourOnDutyActivity.class,
                new Intent().putExtra("attendancetype", LABEL)).setup().get();
        ScreenHost.denyLocation(activity);
        assertEquals("You cannot use this app without allowing Location.", ScreenHost.dialogMessage());
        ScreenHost.pressOk();
        // Accepting the denial dialog finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
