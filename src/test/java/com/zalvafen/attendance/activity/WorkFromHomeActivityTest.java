/*
 * Tests the work-from-home form: an address plus two yes/no questions, and a submission that needs
 * a real fix. The refusal test clicks submit as each problem is cleared, checking the order of
 * messages: unanswered questions, then a blank address, then no location, then a mock location.
 * The denial test answers the permission request through the Dexter library. It builds the
 * DexterActivity the screen started from its own intent and feeds it a denied result, so the
 * screen's denial handling runs the way it does on a device.
 */
package com.zalvafen.attendance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.karumi.dexter.DexterActivity;
import com.zalvafen.attendance.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkFromHomeActivityTest {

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

    /**
     * Grants location before opening, so the screen starts without a pending permission request.
     */
    private static WorkFromHomeActivity open() {
        ScreenHost.grantLocation();
        return (WorkFromHomeActivity) ScreenHost.openOption("Working from Home");
    }

    /**
     * Fills the address and answers the two questions, task allocated Yes and task update No, but
     * does not click submit.
     */
    private static void fill(WorkFromHomeActivity activity, String address) {
        ((EditText) activity.findViewById(R.id.address)).setText(address);
        ((RadioGroup) activity.findViewById(R.id.taskallocated)).check(R.id.taskallocatedyes);
        ((RadioGroup) activity.findViewById(R.id.taskupdate)).check(R.id.taskupdateno);
    }

    @Test
    public void submitRecordsTheAttendanceAndOpensStatus() throws Exception {
        WorkFromHomeActivity activity = open();
        ScreenHost.fix(-18.1416, 178.4419, false);
        fill(activity, "12 Ratu Sukuna Road, Suva");
        // The fix was set before this click, so the location checks pass.
        activity.findViewById(R.id.btnAttendanceSubmit).performClick();
        // Submission is asynchronous, so the test waits for StatusActivity to be queued.
        ScreenHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(StatusActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> sent = ScreenHost.server.submission(code);
        assertTrue(sent.get("devicetime").startsWith(ScreenHost.today().replace('-', '/') + " "));
        assertEquals("Working from Home", sent.get("cateogory"));
        assertEquals("-18.1416", sent.get("latitude"));
        assertEquals("178.4419", sent.get("longitude"));
        // The fields follow the form: address, then the two radio answers as Yes and No.
        assertEquals("12 Ratu Sukuna Road, Suva", sent.get("submission1"));
        assertEquals("Yes", sent.get("submission2"));
        assertEquals("No", sent.get("submission3"));
    }

    @Test
    public void submitRefusesMissingAnswersAddressAndLocation() {
        WorkFromHomeActivity activity = open();
        View submit = activity.findViewById(R.id.btnAttendanceSubmit);
        // Nothing is filled yet, so the required-field check refuses first.
        submit.performClick();
        assertEquals("Please fill in all required fields", ScreenHost.dialogMessage());

        // With the radios answered, an address of spaces passes the required check but fails the
        // separate address check. Whitespace is treated as no address.
        fill(activity, "   ");
        submit.performClick();
        assertEquals("Please fill in your address.", ScreenHost.dialogMessage());

        // A real address moves the refusal to the location check, since no fix exists yet.
        fill(activity, "12 Ratu Sukuna Road, Suva");
        submit.performClick();
        assertEquals("Unable to detect your location. Please try again later.", ScreenHost.dialogMessage());

        // The true flag marks the fix as mock, and the screen rejects it as spoofing.
        ScreenHost.fix(-18.1416, 178.4419, true);
        submit.performClick();
        assertEquals("You are Spoofing your Location. Please stop Spoofing and try again.",
                ScreenHost.dialogMessage());
        // No attempt in this test was sent to the server.
        assertNull(ScreenHost.server.submission(code));
    }

    @Test
    public void deniedLocationClosesTheScreen() {
        // Built without grantLocation, so the screen sends its permission request through Dexter.
        WorkFromHomeActivity activity = Robolectric.buildActivity(WorkFromHomeActivity.class,
                new Intent().putExtra("attendancetype", "Working from Home")).setup().get();
        // Makes the shadow package manager report that a rationale should be shown, set before the
        // denial is delivered.
        shadowOf(ScreenHost.app().getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_FINE_LOCATION, true);
        // The activity the screen started is Dexter's own. Building it from the same intent lets
        // the test answer its request.
        Intent request = shadowOf(activity).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        // Uses the request code Dexter actually asked with, so the result matches that request.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        // Runs the callbacks posted after the result, so the screen's denial dialog is showing.
        ScreenHost.idle();

        assertEquals("You cannot use this app without allowing Location.", ScreenHost.dialogMessage());
        ScreenHost.pressOk();
        assertTrue(activity.isFinishing());
    }
}
