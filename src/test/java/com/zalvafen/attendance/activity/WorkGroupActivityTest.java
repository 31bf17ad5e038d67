/*
 * Tests the workgroup form, which has a details field and a reporting field and needs a real fix
 * to submit. Here fill types both fields and clicks submit. The refusal test checks the order of
 * messages: blank field, no location, then mock location. Denying location permission closes the
 * screen. When permission is granted but the GPS settings request is cancelled, the screen shows
 * its dialog and, unlike the sick-leave screen, stays open.
 */
package com.zalvafen.attendance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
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
public class WorkGroupActivityTest {

    /**
     * Both the option label used to open the screen and the category value expected on the server.
     */
    private static final String LABEL = "Working in a workgroup within containment area";

    /**
     * Sign-in code that keys this user's submission on the server.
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

    private static void fill(Activity activity, String details, String reporting) {
        ((EditText) activity.findViewById(R.id.details)).setText(details);
        ((EditText) activity.findViewById(R.id.reporting)).setText(reporting);
        // Clicking inside fill makes each call a complete submit attempt.
        activity.findViewById(R.id.btnAttendanceSubmit).performClick();
    }

    /**
     * Builds the screen straight from an intent carrying the attendance type, without going
     * through the option list or granting anything.
     */
    private static Activity build() {
        return Robolectric.buildActivity(WorkGroupActivity.class,
                new Intent().putExtra("attendancetype", LABEL)).setup().get();
    }

    @Test
    public void submitRecordsTheAttendanceAndOpensStatus() throws Exception {
        ScreenHost.grantLocation();
        Activity activity = ScreenHost.openOption(LABEL);
        // The fix is marked as not mock and is given before submitting, so the location checks
        // pass.
        ScreenHost.fix(-18.1416, 178.4419, false);
        fill(activity, "Sorting relief supplies", "08:00");
        // The upload is asynchronous, so the test waits for StatusActivity to be queued.
        ScreenHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(StatusActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> sent = ScreenHost.server.submission(code);
        assertTrue(sent.get("devicetime").startsWith(ScreenHost.today().replace('-', '/') + " "));
        assertEquals(LABEL, sent.get("cateogory"));
        assertEquals("-18.1416", sent.get("latitude"));
        assertEquals("178.4419", sent.get("longitude"));
        // The fields are the details, then the reporting time, sent exactly as typed.
        assertEquals("Sorting relief supplies", sent.get("submission1"));
        assertEquals("08:00", sent.get("submission2"));
    }

    @Test
    public void submitNeedsBothFieldsAndARealFix() {
        ScreenHost.grantLocation();
        Activity activity = ScreenHost.openOption(LABEL);
        // A reporting field of one space counts as empty.
        fill(activity, "Sorting relief supplies", " ");
        assertEquals("Please fill in all fields.", ScreenHost.dialogMessage());
        // Both fields are valid but there is no fix yet, so the location check refuses.
        fill(activity, "Sorting relief supplies", "08:00");
        assertEquals("Unable to detect your location. Please try again later.", ScreenHost.dialogMessage());
        // The true flag marks the fix as mock, and the screen reports spoofing.
        ScreenHost.fix(-18.1416, 178.4419, true);
        fill(activity, "Sorting relief supplies", "08:00");
        assertEquals("You are Spoofing your Location. Please stop Spoofing and try again.", ScreenHost.dialogMessage());
        // None of the refused attempts was sent.
        assertNull(ScreenHost.server.submission(code));
    }

    @Test
    public void deniedLocationClosesTheScreen() {
        Activity activity = build();
        // No permission was granted, so denyLocation answers the pending request with a denial.
        ScreenHost.denyLocation(activity);
        assertEquals("You cannot use this app without allowing Location.", ScreenHost.dialogMessage());
        ScreenHost.pressOk();
        // Accepting the dialog finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declinedLocationSettingsKeepTheFormOpen() {
        ScreenHost.grantLocation();
        // Permission is granted but GPS is off, so creating the screen starts a settings
        // resolution for a result.
        shadowOf(ScreenHost.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity activity = build();
        // Takes the queued start-for-result and returns it cancelled, as if the user declined the
        // settings change.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("You cannot use this app with allowing Location.", ScreenHost.dialogMessage());
        ScreenHost.pressOk();
        // After the dialog is accepted, this screen remains open, unlike the sick-leave screen in
        // the same case.
        assertFalse(activity.isFinishing());
    }
}
