package com.zalvafen.attendance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalvafen.attendance.R;
import com.zalvafen.attendance.server.AttendanceServer;
import com.zalvafen.attendance.util.ApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part in the screens' tests: the stand-in server, a signed-in employee, the location
 * permission and fixes, and the screens the app starts.
 */
final class ScreenHost {

    /**
     * Set by startServer for each test; tests read back what it recorded through submission and
     * answer.
     */
    static AttendanceServer server;

    /** Starts a fresh stand-in server and points the app at it. */
    static void startServer() throws Exception {
        // Asks for port 0, then reads the server's port back through server.port() to set the
        // attendance.server property.
        server = AttendanceServer.start(0);
        System.setProperty("attendance.server", "http://127.0.0.1:" + server.port());
    }

    static void stopServer() {
        server.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in through login.php and stores what LoginActivity stores; the day's query is done. */
    static String signIn(String username, String password) throws Exception {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("deviceid", "device-1"));
        params.add(new BasicNameValuePair("device", "test"));
        // The password goes as the third argument of makeHttpRequest, the slot that post fills
        // with the stored token.
        JSONObject login = new ApiClient().makeHttpRequest("https://portal.example/v10/login.php", params, password);
        // commit writes synchronously, so the employee and session keys are in place before any
        // screen is built and reads them.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("EMPLOYEECODE", login.getString("EMPLOYEECODE"))
                .putString("FIRSTNAME", login.getString("FIRSTNAME"))
                .putString("DEVICEID", login.getString("DEVICEID"))
                .putString("token", login.getString("token"))
                .putBoolean("on", true)
                .putString("QUERYDATE", today())
                .putString("CAREFIJI", "YES")
                .putString("attendancestatus", "notimein")
                .commit();
        // Returned so tests can look up this employee's submissions on the server.
        return login.getString("EMPLOYEECODE");
    }

    /** Posts to the server as the signed-in employee, as the app's tasks do: name, value, ... */
    static JSONObject post(String endpoint, String... fields) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("empcode", prefs.getString("EMPLOYEECODE", "")));
        params.add(new BasicNameValuePair("deviceid", prefs.getString("DEVICEID", "")));
        // Fields alternate name and value; for example ("status", "in") adds status=in after
        // empcode and deviceid. An odd count throws ArrayIndexOutOfBoundsException on the last
        // name.
        for (int i = 0; i < fields.length; i += 2) {
            params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        return new ApiClient().makeHttpRequest("https://api.example/v10/" + endpoint, params,
                prefs.getString("token", ""));
    }

    static String today() {
        // Uses the default locale and time zone; tests turn the dashes into slashes to compare
        // against devicetime.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
    }

    /** Grants fine location and turns the GPS provider on. */
    static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Answers the DexterActivity that the screen started: location refused, not for good. */
    static void denyLocation(Activity screen) {
        // Marks the permission as one whose rationale may still be shown, so the denial is treated
        // as not permanent.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_FINE_LOCATION, true);
        // next consumes the screen's started intent, so this must be called before anything else
        // reads it.
        Activity dexter = next(screen);
        // Replies under the request code the permission screen asked with, giving one denied
        // result; idle then runs the callbacks this posts.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();
    }

    static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Delivers a GPS fix, as the device would. */
    static void fix(double latitude, double longitude, boolean mock) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Current wall-clock and elapsed times make the fix look fresh rather than stale.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setMock(mock);
        shadowOf(locationManager()).simulateLocation(location);
        // Idling delivers the fix to listeners on the main looper before returning.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for up to 10 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // For example, if the condition first holds at the third check, the loop sleeps twice,
        // about 40 ms; if it never holds, looping stops after 10 s and the assert fails with
        // "timed out".
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Builds the activity that the given one started last, through its whole start. */
    static Activity next(Activity from) {
        // getNextStartedActivity removes the intent from the queue and returns null when nothing
        // was started, which then fails with a NullPointerException in classOf.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup runs create, start and resume, so the screen is ready for clicks.
        return (Activity) Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // A class that cannot be loaded becomes an AssertionError, so the test fails without
            // checked handling.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens AttendanceActivity, picks the option with this label and opens its screen. */
    static Activity openOption(String label) {
        Activity attendance = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
        RadioGroup options = attendance.findViewById(R.id.attendanceoptions);
        // Every option whose text equals the label is checked; if none matches, nothing is checked
        // and next opens whatever the button leads to then.
        for (int i = 0; i < options.getChildCount(); i++) {
            RadioButton option = (RadioButton) options.getChildAt(i);
            if (option.getText().toString().equals(label)) {
                option.setChecked(true);
            }
        }
        attendance.findViewById(R.id.btnAttendanceNext).performClick();
        return next(attendance);
    }

    /** Picks "Log out" in the screen's options menu, confirms it and builds the screen it opens. */
    static Activity logOut(Activity screen) {
        idle();
        // Idling first lets pending work run; the item with id Menu.FIRST is selected, and the
        // positive button of the dialog it raises confirms.
        screen.onOptionsItemSelected(shadowOf(screen).getOptionsMenu().findItem(Menu.FIRST));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return next(screen);
    }

    /** Presses the button of the dialog shown last. */
    static void pressOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Checks that a new dialog shows this message, then presses its button. */
    static void expectDialog(String message) {
        // pressOk dismisses each dialog, so isShowing fails when no new dialog has appeared since
        // the previous call.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(message, dialogMessage());
        pressOk();
    }

    /** The message of the dialog shown last, or null. */
    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null only when no dialog has been shown; a dialog without a message yields the
        // string "null" through String.valueOf.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
