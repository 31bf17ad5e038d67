package com.zalvafen.attendance.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvafen.attendance.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryActivityTest {

    /**
     * Employee code from signIn, used to read the answer the server recorded.
     */
    private String code;

    @Before
    public void setUp() throws Exception {
        ScreenHost.startServer();
        code = ScreenHost.signIn("rprasad", "vinaka55");
        // Today's query is not answered yet.
        PreferenceManager.getDefaultSharedPreferences(ScreenHost.app()).edit()
                .putString("QUERYDATE", "").putString("CAREFIJI", "NO").commit();
    }

    @After
    public void tearDown() {
        ScreenHost.stopServer();
    }

    /**
     * Reads the current text of the TextView with this id.
     */
    private static String text(QueryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void answerIsSentStoredAndAttendanceOpens() throws Exception {
        QueryActivity activity = Robolectric.buildActivity(QueryActivity.class).setup().get();
        // The greeting is built from the FIRSTNAME that signIn stored from the login reply.
        assertEquals("BULA Ravi!", text(activity, R.id.staffgreeting));
        assertEquals("careFiji is NOT installed on this device", text(activity, R.id.carefijistatus));
        // With careFiji not installed, the No button is preselected.
        assertEquals(R.id.carefijino, ((RadioGroup) activity.findViewById(R.id.carefijiinstalled)).getCheckedRadioButtonId());

        activity.findViewById(R.id.btnQueryNext).performClick();
        ScreenHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(AttendanceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The server records the answer as "No", while the app stores "NO" under CAREFIJI.
        assertEquals("No", ScreenHost.server.answer(code));
        assertEquals("NO", PreferenceManager.getDefaultSharedPreferences(activity).getString("CAREFIJI", ""));
    }

    @Test
    public void yesIsPreselectedOnlyWithCareFijiAndBluetoothOn() {
        PackageInfo careFiji = new PackageInfo();
        careFiji.packageName = "fj.gov.carefiji";
        // Installs only a package record under the careFiji name; Bluetooth stays at its off
        // default, so No is still preselected.
        shadowOf(ScreenHost.app().getPackageManager()).installPackage(careFiji);
        QueryActivity appOnly = Robolectric.buildActivity(QueryActivity.class).setup().get();
        assertEquals("careFiji is installed on this device", text(appOnly, R.id.carefijistatus));
        assertEquals("Bluetooth is turned off", text(appOnly, R.id.bluetoothstatus));
        assertEquals(R.id.carefijino, ((RadioGroup) appOnly.findViewById(R.id.carefijiinstalled)).getCheckedRadioButtonId());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A new screen is built after Bluetooth is switched on, and only with both conditions true
        // is Yes preselected.
        QueryActivity both = Robolectric.buildActivity(QueryActivity.class).setup().get();
        assertEquals("Bluetooth is turned on", text(both, R.id.bluetoothstatus));
        assertEquals(R.id.carefijiyes, ((RadioGroup) both.findViewById(R.id.carefijiinstalled)).getCheckedRadioButtonId());
    }

    @Test
    public void nextWithoutAnAnswerAsksForIt() {
        QueryActivity activity = Robolectric.buildActivity(QueryActivity.class).setup().get();
        ((RadioGroup) activity.findViewById(R.id.carefijiinstalled)).clearCheck();
        activity.findViewById(R.id.btnQueryNext).performClick();

        assertEquals("Please fill in all required fields", ScreenHost.dialogMessage());
        // The missing answer stops the flow, so no screen is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
