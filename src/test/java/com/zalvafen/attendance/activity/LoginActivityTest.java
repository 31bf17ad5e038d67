/*
 * Checks the login form against a local server. A good sign-in stores the profile and token and
 * opens the loading screen, later starts skip the form, and each kind of failure gives its own
 * message. The submit helper fills both floating-label fields through their live Editables and
 * presses login.
 */
package com.zalvafen.attendance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalvafen.attendance.R;
import com.zalvafen.attendance.view.FloatLabeledEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        ScreenHost.startServer();
    }

    @After
    public void tearDown() {
        ScreenHost.stopServer();
    }

    private LoginActivity submit(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((FloatLabeledEditText) activity.findViewById(R.id.username)).getText().append(username);
        ((FloatLabeledEditText) activity.findViewById(R.id.password)).getText().append(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void logsInStoresTheProfileAndOpensLoading() throws Exception {
        LoginActivity activity = submit("rprasad", "vinaka55");
        ScreenHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(LoadingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("E1002", prefs.getString("EMPLOYEECODE", ""));
        assertEquals("Ravi", prefs.getString("FIRSTNAME", ""));
        assertTrue(prefs.getBoolean("on", false));
        assertTrue(prefs.getString("token", "").length() > 0);

        // The next start skips the form.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the on flag set, a new login screen finishes during setup and forwards to loading
        // without showing the form.
        assertTrue(again.isFinishing());
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesEmptyFieldsWrongPasswordAndNoAccess() throws Exception {
        LoginActivity empty = submit("rprasad", "");
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());
        // Idling the looper confirms that no progress dialog was ever created for a blank field.
        ScreenHost.idle();
        assertEquals(null, empty.progressDialog);

        LoginActivity wrong = submit("rprasad", "wrong");
        // Waiting until the progress dialog hides means the server's answer has been handled
        // before the toast is read.
        ScreenHost.await(() -> !wrong.progressDialog.isShowing());
        assertEquals("Incorrect Username or Password", ShadowToast.getTextOfLatestToast());

        LoginActivity denied = submit("akoroi", "talei789");
        ScreenHost.await(() -> !denied.progressDialog.isShowing());
        // This account gets a no-access dialog rather than a toast, and no screen opens.
        assertTrue(ScreenHost.dialogMessage().startsWith("You do not have access"));
        assertEquals(null, shadowOf(denied).getNextStartedActivity());

        // No answer from the server: the dialog closes and says so.
        ScreenHost.stopServer();
        // With no server the request fails, and the progress dialog still closes before the
        // fallback toast.
        LoginActivity down = submit("rprasad", "vinaka55");
        ScreenHost.await(() -> !down.progressDialog.isShowing());
        assertEquals("Something went wrong. Try again later", ShadowToast.getTextOfLatestToast());
    }
}
