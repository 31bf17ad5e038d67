/*
 * Launches the app's launcher activity under Robolectric against a local AttendanceServer and
 * prints every visible text on the first screen. The server's address is published through the
 * attendance.server system property, which ApiClient reads to send all requests there. print then
 * walks the decor view tree depth first.
 */
package com.zalvafen.attendance;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.attendance.server.AttendanceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the app in Robolectric, its host here, as the launcher intent would,
 * against the stand-in server, and prints what the first screen shows. Run it with
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        // Port 0 is passed in, and the port actually in use is read back from server.port() to
        // build the address.
        AttendanceServer server = AttendanceServer.start(0);
        System.setProperty("attendance.server", "http://127.0.0.1:" + server.port());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zalvafen.attendance");
        Class<? extends Activity> screen =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and becoming visible, so its
        // views exist before printing.
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        System.out.println("Screen: " + screen.getSimpleName());
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        // A hidden group is skipped along with all its children, so an invisible floating label
        // never prints.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text view, such as an unfilled EditText, prints its hint in brackets
            // instead.
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
