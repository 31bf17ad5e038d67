/*
 * Checks the option list screen where the user picks today's attendance type. Each radio option,
 * once chosen and confirmed with the next button, must open the screen mapped to its label and
 * pass the label on as the attendancetype extra. Other tests cover pressing next with nothing
 * chosen, logging out, and refusing location. A server is started and a user signed in before each
 * test.
 */
package com.zalvafen.attendance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalvafen.attendance.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest {

    @Before
    public void setUp() throws Exception {
        ScreenHost.startServer();
        ScreenHost.signIn("rprasad", "vinaka55");
    }

    @After
    public void tearDown() {
        ScreenHost.stopServer();
    }

    @Test
    public void eachOptionOpensItsScreenWithItsLabel() {
        // Several labels share one screen: both parental leaves open the maternity screen, and
        // four kinds of leave open the annual leave screen, which tells them apart by the extra.
        Map<String, Class<?>> screens = new HashMap<String, Class<?>>();
        screens.put("Working from Home", WorkFromHomeActivity.class);
        screens.put("Maternity Leave", MaternityLeaveActivity.class);
        screens.put("Paternity Leave", MaternityLeaveActivity.class);
        screens.put("Working from Office", WorkFromOfficeActivity.class);
        screens.put("Self Isolation and Work from Home", SelfIsolationWorkActivity.class);
        screens.put("Self Isolation only", SelfIsolationActivity.class);
        screens.put("Annual Leave", AnnualLeaveActivity.class);
        screens.put("Bereavement Leave", AnnualLeaveActivity.class);
        screens.put("Day Off", AnnualLeaveActivity.class);
        screens.put("Leave without Pay", AnnualLeaveActivity.class);
        screens.put("Sick Leave", SickLeaveActivity.class);
        screens.put("Family Care Leave", FamilyCareLeaveActivity.class);
        screens.put("Working in a workgroup within containment area", WorkGroupActivity.class);
        screens.put("In quarantine", QuarantineActivity.class);
        screens.put("Tour on Duty", TourOnDutyActivity.class);
        screens.put("Training Leave", TrainingLeaveActivity.class);

        ScreenHost.grantLocation();
        AttendanceActivity activity = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
        RadioGroup options = activity.findViewById(R.id.attendanceoptions);
        // Equal counts, together with every label on screen being found in the map, mean each
        // option is checked exactly once.
        assertEquals(screens.size(), options.getChildCount());
        for (int i = 0; i < options.getChildCount(); i++) {
            RadioButton option = (RadioButton) options.getChildAt(i);
            String label = option.getText().toString();
            // Checking one button unchecks the previous one within the RadioGroup, so each pass
            // submits exactly one choice.
            option.setChecked(true);
            activity.findViewById(R.id.btnAttendanceNext).performClick();

            // getNextStartedActivity consumes the intent, so each pass of the loop reads only the
            // intent started by its own click.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(label, screens.get(label).getName(), started.getComponent().getClassName());
            assertEquals(label, started.getStringExtra("attendancetype"));
        }
    }

    @Test
    public void nextWithNothingChosenAsksForAnOption() {
        ScreenHost.grantLocation();
        AttendanceActivity activity = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
        activity.findViewById(R.id.btnAttendanceNext).performClick();

        assertEquals("Please select an option", ScreenHost.dialogMessage());
        // No intent was queued, so the dialog is the only reaction to an empty choice.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logOutShowsTheLoginFormAgain() {
        ScreenHost.grantLocation();
        AttendanceActivity activity = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
        // logOut returns the activity that opens next; it must be a live login screen showing the
        // login button, while the option screen is finishing and the stored employee code is
        // cleared.
        Activity login = ScreenHost.logOut(activity);

        assertTrue(activity.isFinishing());
        assertTrue(login instanceof LoginActivity);
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.login) != null);
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("EMPLOYEECODE", ""));
    }

    @Test
    public void refusedLocationClosesTheScreen() {
        // Unlike the other tests, location is not granted here, so the screen asks for it and the
        // denial is fed back.
        AttendanceActivity activity = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
        ScreenHost.denyLocation(activity);

        assertEquals("You cannot use this app without allowing Location.", ScreenHost.dialogMessage());
        ScreenHost.pressOk();
        assertTrue(activity.isFinishing());
    }
}
