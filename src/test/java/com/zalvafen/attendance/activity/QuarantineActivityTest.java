package com.zalvafen.attendance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.zalvafen.attendance.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuarantineActivityTest {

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
     * Checks the facility button with this id and types the reason; an id of -1 clears the group,
     * leaving the facility question unanswered.
     */
    private static void fill(Activity activity, int facility, String reason) {
        ((RadioGroup) activity.findViewById(R.id.facility)).check(facility);
        ((EditText) activity.findViewById(R.id.reason)).setText(reason);
    }

    @Test
    public void submitRecordsTheQuarantineAndOpensStatus() throws Exception {
        ScreenHost.grantLocation();
        Activity activity = ScreenHost.openOption("In quarantine");
        ScreenHost.fix(-18.1416, 178.4419, false);
        // The reason is padded with spaces so the test can show it is trimmed before it is sent.
        fill(activity, R.id.facilityyes, " Returned from Auckland ");
        activity.findViewById(R.id.btnAttendanceSubmit).performClick();
        ScreenHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(StatusActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> sent = ScreenHost.server.submission(code);
        // devicetime must begin with today's date as dd/MM/yyyy plus a space; today() gives
        // dd-MM-yyyy, so the dashes are swapped for slashes before comparing.
        assertTrue(sent.get("devicetime").startsWith(ScreenHost.today().replace('-', '/') + " "));
        assertEquals("In quarantine", sent.get("cateogory"));
        assertEquals("-18.1416", sent.get("latitude"));
        assertEquals("178.4419", sent.get("longitude"));
        // Choosing facilityyes is sent as the text "Yes" in submission1, and the trimmed reason
        // follows in submission2.
        assertEquals("Yes", sent.get("submission1"));
        assertEquals("Returned from Auckland", sent.get("submission2"));
    }

    @Test
    public void submitRefusesMissingAnswersAndMissingOrMockLocation() {
        ScreenHost.grantLocation();
        Activity activity = ScreenHost.openOption("In quarantine");
        View submit = activity.findViewById(R.id.btnAttendanceSubmit);
        // The reason is filled but no facility is chosen, so the required-field check fails before
        // any location check.
        fill(activity, -1, "Returned from Auckland");
        submit.performClick();
        ScreenHost.expectDialog("Please fill in all required fields");

        // A reason of a single space counts as empty, so the same message appears even with a
        // facility chosen.
        fill(activity, R.id.facilityno, " ");
        submit.performClick();
        ScreenHost.expectDialog("Please fill in all required fields");

        fill(activity, R.id.facilityno, "Returned from Auckland");
        submit.performClick();
        // The answers are now complete, but no fix has arrived yet.
        ScreenHost.expectDialog("Unable to detect your location. Please try again later.");

        ScreenHost.fix(-18.0, 178.5, true);
        submit.performClick();
        ScreenHost.expectDialog("You are Spoofing your Location. Please stop Spoofing and try again.");
        // None of the refused clicks reached the server.
        assertNull(ScreenHost.server.submission(code));
    }

    @Test
    public void refusedLocationClosesTheScreen() {
        Intent start = new Intent().putExtra("attendancetype", "In quarantine");
        Activity denied = Robolectric.buildActivity(QuarantineActivity.class, start).setup().get();
        ScreenHost.denyLocation(denied);
        ScreenHost.expectDialog("You cannot use this app without allowing Location.");
        assertTrue(denied.isFinishing());

        // Permission granted but GPS off: the settings resolution (request code 100) is cancelled.
        shadowOf(ScreenHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(ScreenHost.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // A second instance is built from the same start intent; with GPS off, it starts a
        // settings request for a result rather than the permission screen.
        Activity refused = Robolectric.buildActivity(QuarantineActivity.class, start).setup().get();
        Intent settings = shadowOf(refused).getNextStartedActivityForResult().intent;
        shadowOf(refused).receiveResult(settings, Activity.RESULT_CANCELED, null);
        ScreenHost.expectDialog("You cannot use this app with allowing Location.");
        assertTrue(refused.isFinishing());
    }
}
