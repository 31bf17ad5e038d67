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
import android.widget.RadioButton;

import com.zalvafen.attendance.R;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelfIsolationWorkActivityTest {

    /**
     * Employee code from signIn, used to read back this employee's submission.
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

    /** Checks these answers and types the address. */
    private static void fill(Activity activity, String address, int... answers) {
        // Each id is checked within its own group; answers from earlier calls stay checked, while
        // the address is always overwritten.
        for (int answer : answers) {
            ((RadioButton) activity.findViewById(answer)).setChecked(true);
        }
        ((EditText) activity.findViewById(R.id.address)).setText(address);
    }

    @Test
    public void submitRecordsTheAnswersAndOpensStatus() throws Exception {
        ScreenHost.grantLocation();
        Activity activity = ScreenHost.openOption("Self Isolation and Work from Home");
        ScreenHost.fix(-18.1416, 178.4419, false);
        // Seven answers and a padded address are entered after the fix has already been delivered.
        fill(activity, " Nasinu ", R.id.called158yes, R.id.swabbedno, R.id.clearanceyes,
                R.id.feverclinicno, R.id.facilityyes, R.id.taskallocatedno, R.id.taskupdateyes);
        activity.findViewById(R.id.btnAttendanceSubmit).performClick();
        ScreenHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(StatusActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> sent = ScreenHost.server.submission(code);
        // today() gives dd-MM-yyyy, so swapping the dashes for slashes and adding a space gives
        // the prefix devicetime must start with.
        assertTrue(sent.get("devicetime").startsWith(ScreenHost.today().replace('-', '/') + " "));
        assertEquals("Self Isolation and Work from Home", sent.get("cateogory"));
        assertEquals("-18.1416", sent.get("latitude"));
        assertEquals("178.4419", sent.get("longitude"));
        // Reads submission1 through submission8 in order; a missing key gives null, which fails
        // the list comparison.
        String[] submissions = new String[8];
        for (int i = 0; i < submissions.length; i++) {
            submissions[i] = sent.get("submission" + (i + 1));
        }
        // called 158, swabbed, clearance, fever clinic, facility, address, task allocated, update
        assertEquals(Arrays.asList("Yes", "No", "Yes", "No", "Yes", "Nasinu", "No", "Yes"),
                Arrays.asList(submissions));
    }

    @Test
    public void submitRefusesMissingAnswersAndMissingOrMockLocation() {
        ScreenHost.grantLocation();
        Activity activity = ScreenHost.openOption("Self Isolation and Work from Home");
        View submit = activity.findViewById(R.id.btnAttendanceSubmit);
        // Only the task update question is left open, so the required-field check fails.
        fill(activity, "Nasinu", R.id.called158yes, R.id.swabbedno, R.id.clearanceyes,
                R.id.feverclinicno, R.id.facilityyes, R.id.taskallocatedno);
        submit.performClick();
        ScreenHost.expectDialog("Please fill in all required fields");

        // Adds the last answer but blanks the address, and a lone space still counts as missing.
        fill(activity, " ", R.id.taskupdateyes);
        submit.performClick();
        ScreenHost.expectDialog("Please fill in all required fields");

        // With no ids, all seven answers are kept and only the address is restored, so the next
        // failure is the missing location.
        fill(activity, "Nasinu");
        submit.performClick();
        ScreenHost.expectDialog("Unable to detect your location. Please try again later.");

        ScreenHost.fix(-18.0, 178.5, true);
        submit.performClick();
        ScreenHost.expectDialog("You are Spoofing your Location. Please stop Spoofing and try again.");
        // None of the refused clicks reached the server.
        assertNull(ScreenHost.server.submission(code));
    }

    @Test
    public void refusedLocationClosesTheScreen() {
        Intent start = new Intent().putExtra("attendancetype", "Self Isolation and Work from Home");
        // Built directly with the attendancetype extra, bypassing AttendanceActivity.
        Activity denied = Robolectric.buildActivity(SelfIsolationWorkActivity.class,
                start).setup().get();
        ScreenHost.denyLocation(denied);
        ScreenHost.expectDialog("You cannot use this app without allowing Location.");
        // Pressing the dialog's button is what leaves the screen finishing.
        assertTrue(denied.isFinishing());

        // Permission granted but GPS off: the settings resolution (request code 100) is cancelled.
        shadowOf(ScreenHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(ScreenHost.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER,
                false);
        // Same start intent as before; with the permission granted and GPS off, the screen asks
        // for the settings change through a result.
        Activity refused = Robolectric.buildActivity(SelfIsolationWorkActivity.class,
                start).setup().get();
        Intent settings = shadowOf(refused).getNextStartedActivityForResult().intent;
        shadowOf(refused).receiveResult(settings, Activity.RESULT_CANCELED, null);
        ScreenHost.expectDialog("You cannot use this app with allowing Location.");
        assertTrue(refused.isFinishing());
    }
}
