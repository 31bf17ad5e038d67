/*
 * Drives the sick-leave form under Robolectric against a server that ScreenHost starts before each
 * test and stops after it, so every test begins signed in with nothing submitted. The main test
 * grants location, opens the screen from the option list, supplies a non-mock fix, answers every
 * question and then checks that StatusActivity is launched and which values reached the server.
 * The refusal tests click submit repeatedly and check the dialogs in this order: unanswered
 * questions, no location, then a mock location. They also cover location being denied, or GPS
 * settings being declined, when the screen starts.
 */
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
public class SickLeaveActivityTest {

    /**
     * Code returned by signIn. The server's record of what was submitted is looked up by it.
     */
    private String code;

    @Before
    public void setUp() throws Exception {
        ScreenHost.startServer();
        // signIn talks to the server, so it has to run after startServer.
        code = ScreenHost.signIn("rprasad", "vinaka55");
    }

    @After
    public void tearDown() {
        ScreenHost.stopServer();
    }

    /**
     * Sets only the two text fields. The fever-clinic radio and the symptom spinner are left to
     * each test, so a test can leave them unanswered on purpose.
     */
    private static void fill(Activity activity, String reason, String address) {
        ((EditText) activity.findViewById(R.id.reason)).setText(reason);
        ((EditText) activity.findViewById(R.id.address)).setText(address);
    }

    @Test
    public void submitRecordsTheLeaveAndOpensStatus() throws Exception {
        ScreenHost.grantLocation();
        Activity activity = ScreenHost.openOption("Sick Leave");
        // The fix arrives after the screen opens and before submit. The false flag marks it as not
        // mocked, so the location checks pass.
        ScreenHost.fix(-18.1416, 178.4419, false);
        fill(activity, "Flu", "Nausori");
        ((RadioGroup) activity.findViewById(R.id.feverclinic)).check(R.id.feverclinicyes);
        ((Spinner) activity.findViewById(R.id.symptomspicker)).setSelection(1);
        activity.findViewById(R.id.btnAttendanceSubmit).performClick();
        // The upload happens after the click returns, so the test waits until an activity start is
        // queued instead of asserting at once.
        ScreenHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(StatusActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> sent = ScreenHost.server.submission(code);
        // today() uses dashes, which become slashes here. The trailing space requires the whole
        // date to be followed by more text.
        assertTrue(sent.get("devicetime").startsWith(ScreenHost.today().replace('-', '/') + " "));
        // The category label is sent under the key cateogory, spelled as it stands.
        assertEquals("Sick Leave", sent.get("cateogory"));
        assertEquals("-18.1416", sent.get("latitude"));
        assertEquals("178.4419", sent.get("longitude"));
        // The four fields follow the form: reason, the fever-clinic answer as Yes, the symptom
        // text at spinner index 1, and the address.
        assertEquals("Flu", sent.get("submission1"));
        assertEquals("Yes", sent.get("submission2"));
        assertEquals("Fever", sent.get("submission3"));
        assertEquals("Nausori", sent.get("submission4"));
    }

    @Test
    public void submitRefusesMissingAnswersAndMissingOrMockLocation() {
        ScreenHost.grantLocation();
        Activity activity = ScreenHost.openOption("Sick Leave");
        View submit = activity.findViewById(R.id.btnAttendanceSubmit);
        // Both text fields are filled but the fever clinic is unanswered, so the required-field
        // check fires.
        fill(activity, "Flu", "Nausori");
        submit.performClick();
        assertEquals("Please fill in all required fields", ScreenHost.dialogMessage());
        // Dismisses the dialog, so the next dialogMessage reads the one raised by the next click.
        ScreenHost.pressOk();

        ((RadioGroup) activity.findViewById(R.id.feverclinic)).check(R.id.feverclinicno);
        // The radio is now answered, yet a reason of one space still fails, so whitespace counts
        // as empty.
        fill(activity, " ", "Nausori");
        submit.performClick();
        assertEquals("Please fill in all required fields", ScreenHost.dialogMessage());
        ScreenHost.pressOk();

        // Every answer is valid but no fix has been given, so the location check is what refuses.
        fill(activity, "Flu", "Nausori");
        submit.performClick();
        assertEquals("Unable to detect your location. Please try again later.", ScreenHost.dialogMessage());
        ScreenHost.pressOk();

        // A fix flagged as mock is rejected as spoofing even though it has coordinates.
        ScreenHost.fix(-18.0, 178.5, true);
        submit.performClick();
        assertEquals("You are Spoofing your Location. Please stop Spoofing and try again.",
                ScreenHost.dialogMessage());
        ScreenHost.pressOk();
        // None of the refused clicks reached the server.
        assertNull(ScreenHost.server.submission(code));
    }

    @Test
    public void refusedLocationClosesTheScreen() {
        Intent start = new Intent().putExtra("attendancetype", "Sick Leave");
        // Built directly, without grantLocation, so the permission request is still open when
        // denyLocation answers it.
        Activity denied = Robolectric.buildActivity(SickLeaveActivity.class, start).setup().get();
        ScreenHost.denyLocation(denied);
        assertEquals("You cannot use this app without allowing Location.", ScreenHost.dialogMessage());
        ScreenHost.pressOk();
        assertTrue(denied.isFinishing());

        // Permission granted but GPS off: the settings resolution (request code 100) is cancelled.
        shadowOf(ScreenHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With permission granted but GPS off, creating the screen starts a settings resolution
        // for a result.
        shadowOf(ScreenHost.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity refused = Robolectric.buildActivity(SickLeaveActivity.class, start).setup().get();
        // Takes the queued start-for-result and returns it cancelled, as if the user declined.
        Intent settings = shadowOf(refused).getNextStartedActivityForResult().intent;
        shadowOf(refused).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("You cannot use this app with allowing Location.", ScreenHost.dialogMessage());
        ScreenHost.pressOk();
        // Here the screen closes; in the workgroup form the same refusal leaves the form open.
        assertTrue(refused.isFinishing());
    }
}
