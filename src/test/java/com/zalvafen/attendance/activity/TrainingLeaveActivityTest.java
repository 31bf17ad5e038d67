/*
 * Tests the training-leave form, whose venue field depends on the training mode chosen in a
 * spinner. Here fill types the details, dates and venue, then clicks submit. The main test uses
 * the default mode and checks that the venue is sent together with the mode label. The second test
 * shows that the default mode needs a venue, and that picking index 1 hides the venue views, after
 * which an empty venue is accepted. The attempt then falls through to the all-fields, location and
 * spoofing checks in turn. A denied location permission closes the screen.
 */
package com.zalvafen.attendance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalvafen.attendance.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainingLeaveActivityTest {

    private static final String LABEL = "Training Leave";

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

    /**
     * Clicking inside fill makes each call a complete submit attempt.
     */
    private static void fill(Activity activity, String details, String dates, String venue) {
        ((EditText) activity.findViewById(R.id.trainingdetails)).setText(details);
        ((EditText) activity.findViewById(R.id.trainingdates)).setText(dates);
        ((EditText) activity.findViewById(R.id.venuedetails)).setText(venue);
        activity.findViewById(R.id.btnAttendanceSubmit).performClick();
    }

    @Test
    public void submitRecordsTheAttendanceAndOpensStatus() throws Exception {
        ScreenHost.grantLocation();
        Activity activity = ScreenHost.openOption(LABEL);
        // The non-mock fix is supplied first so the location checks pass on submit.
        ScreenHost.fix(-17.7765, 177.4356, false);
        fill(activity, "First aid course", "2-4 June", "Red Cross Hall, Lautoka");
        // The upload is asynchronous, so the test waits until the next activity start is queued.
        ScreenHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(StatusActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> sent = ScreenHost.server.submission(code);
        assertTrue(sent.get("devicetime").startsWith(ScreenHost.today().replace('-', '/') + " "));
        assertEquals(LABEL, sent.get("cateogory"));
        assertEquals("-17.7765", sent.get("latitude"));
        assertEquals("177.4356", sent.get("longitude"));
        assertEquals("First aid course", sent.get("submission1"));
        assertEquals("2-4 June", sent.get("submission2"));
        // The third field joins the mode label and the venue with a semicolon. The default mode is
        // Face to Face.
        assertEquals("Face to Face;Red Cross Hall, Lautoka", sent.get("submission3"));
    }

    @Test
    public void faceToFaceNeedsAVenueAndOnlineHidesIt() {
        ScreenHost.grantLocation();
        Activity activity = ScreenHost.openOption(LABEL);
        // In the default mode an empty venue gets its own message, not the all-fields one.
        fill(activity, "First aid course", "2-4 June", "");
        assertEquals("Please give details of venue.", ScreenHost.dialogMessage());

        ((Spinner) activity.findViewById(R.id.modespicker)).setSelection(1);
        // Runs the spinner's selection callback, which is what hides the venue views.
        ScreenHost.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.venuedetails).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.detailslabel).getVisibility());
        // With the venue hidden, empty dates still fail the general all-fields check.
        fill(activity, "First aid course", "", "");
        assertEquals("Please fill in all fields.", ScreenHost.dialogMessage());
        // In this mode an empty venue is accepted, and the attempt moves on to the location check.
        fill(activity, "First aid course", "2-4 June", "");
        assertEquals("Unable to detect your location. Please try again later.", ScreenHost.dialogMessage());
        // The true flag marks the fix as mock, so it is rejected as spoofing.
        ScreenHost.fix(-17.7765, 177.4356, true);
        fill(activity, "First aid course", "2-4 June", "");
        assertEquals("You are Spoofing your Location. Please stop Spoofing and try again.", ScreenHost.dialogMessage());
        // Nothing reached the server from these refused attempts.
        assertNull(ScreenHost.server.submission(code));
    }

    @Test
    public void deniedLocationClosesTheScreen() {
        // Built directly without granting location, so the permission request is still open for
        // denyLocation.
        Activity activity = Robolectric.buildActivity(TrainingLeaveActivity.class,
                new Intent().putExtra("attendancetype", LABEL)).setup().get();
        ScreenHost.denyLocation(activity);
        assertEquals("You cannot use this app without allowing Location.", ScreenHost.dialogMessage());
        ScreenHost.pressOk();
        assertTrue(activity.isFinishing());
    }
}
