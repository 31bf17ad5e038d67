/*
 * Tests the work-from-office form, where a site is picked from a spinner. The last entry reveals a
 * details field and sends its text after an OTHER prefix, while any other site is sent as its
 * label. The second test walks one screen through the details, location and spoofing refusals and
 * then submits successfully. Between the mock fix and the real one it advances the main looper, so
 * the screen accepts a new fix. The denial test answers the Dexter permission request with a
 * denied result and expects the screen to close.
 */
package com.zalvafen.attendance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.karumi.dexter.DexterActivity;
import com.zalvafen.attendance.R;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkFromOfficeActivityTest {

    /**
     * Sign-in code used to read this user's submission back from the server.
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

    /**
     * Grants location first, so the screen opens without a pending permission request.
     */
    private static WorkFromOfficeActivity open() {
        ScreenHost.grantLocation();
        return (WorkFromOfficeActivity) ScreenHost.openOption("Working from Office");
    }

    /**
     * Clicks submit, waits for the asynchronous upload to queue StatusActivity, and checks that
     * StatusActivity is the target. Reading the start this way takes it off the queue.
     */
    private static void submitAndAwaitStatus(WorkFromOfficeActivity activity) throws Exception {
        activity.findViewById(R.id.btnAttendanceSubmit).performClick();
        ScreenHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(StatusActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void submitRecordsTheListedSiteAndOpensStatus() throws Exception {
        WorkFromOfficeActivity activity = open();
        // With the default site, the details field stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.details).getVisibility());
        ScreenHost.fix(-18.1416, 178.4419, false);
        submitAndAwaitStatus(activity);

        Map<String, String> sent = ScreenHost.server.submission(code);
        assertEquals("Working from Office", sent.get("cateogory"));
        assertEquals("-18.1416", sent.get("latitude"));
        assertEquals("178.4419", sent.get("longitude"));
        // For a listed site, submission1 is the site's label on its own.
        assertEquals("Level 2, New Wing", sent.get("submission1"));
    }

    @Test
    public void otherSiteNeedsDetailsAndIsSentWithThem() throws Exception {
        WorkFromOfficeActivity activity = open();
        Spinner sites = activity.findViewById(R.id.sitelocationpicker);
        // The last spinner entry is the one that asks for details.
        sites.setSelection(sites.getCount() - 1);
        // Runs the selection callback that shows the details field.
        ScreenHost.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.details).getVisibility());
        View submit = activity.findViewById(R.id.btnAttendanceSubmit);
        submit.performClick();
        // The details field is visible but empty, so it is refused before location is checked.
        assertEquals("Please give details.", ScreenHost.dialogMessage());

        ((EditText) activity.findViewById(R.id.details)).setText(" Branch visit ");
        // Details padded with spaces pass the check. The next refusal is location, because there
        // is no fix yet.
        submit.performClick();
        assertEquals("Unable to detect your location. Please try again later.", ScreenHost.dialogMessage());

        // The true flag marks the fix as mock, which is refused as spoofing.
        ScreenHost.fix(-18.1416, 178.4419, true);
        submit.performClick();
        assertEquals("You are Spoofing your Location. Please stop Spoofing and try again.",
                ScreenHost.dialogMessage());
        // The spoofed attempt was not sent.
        assertNull(ScreenHost.server.submission(code));

        // The next fix comes after the request's 10 s interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The fix is marked as not mock, so this submit succeeds.
        ScreenHost.fix(-18.1416, 178.4419, false);
        submitAndAwaitStatus(activity);
        // The padded text " Branch visit " is trimmed and put after the OTHER prefix, giving
        // OTHER;Branch visit.
        assertEquals("OTHER;Branch visit", ScreenHost.server.submission(code).get("submission1"));
    }

    @Test
    public void deniedLocationClosesTheScreen() {
        // Built without grantLocation, so the screen's Dexter request is still open.
        WorkFromOfficeActivity activity = Robolectric.buildActivity(WorkFromOfficeActivity.class,
                new Intent().putExtra("attendancetype", "Working from Office")).setup().get();
        shadowOf(ScreenHost.app().getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_FINE_LOCATION, true);
        // Builds Dexter's activity from the intent the screen started, so the test can answer its
        // request.
        Intent request = shadowOf(activity).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        // Delivers a denial using Dexter's own request code, so the result matches the request.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        // Runs the posted callbacks, so the screen's denial dialog appears.
        ScreenHost.idle();

        assertEquals("You cannot use this app without allowing Location.", ScreenHost.dialogMessage());
        ScreenHost.pressOk();
        assertTrue(activity.isFinishing());
    }
}
