/*
 * Stand-in for the app's host. Android can't run here, so this Robolectric-run class does the
 * host's part and no more: it starts the server stand-in, points AppConstants.LICENCE_URL at it,
 * starts the launcher and prints what each screen shows. With -Dlt.user and -Dlt.password it
 * begins behind the licence step (a base URL and a key in the prefs, as a valid key leaves them),
 * signs in on the sign-in screen and prints the home screen. Started by the README's start command.
 */
package locationtracker.com.locationtracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import locationtracker.com.locationtracker.ui.LicenceActivity;
import locationtracker.com.locationtracker.utils.AppConstants;
import locationtracker.com.locationtracker.utils.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0);
        AppConstants.LICENCE_URL = server.licenceUrl();
        String user = System.getProperty("lt.user");
        Application app = RuntimeEnvironment.getApplication();
        if (user != null) {
            Pref pref = new Pref(app);
            pref.setLicenceKey("stand-in key");
            pref.setLicenceUrl(server.baseUrl());
        }
        Activity screen = Robolectric.setupActivity(LicenceActivity.class);
        while (screen.isFinishing()) {
            // a screen that hands on to the next one: start that one as the system would
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = Robolectric.buildActivity(shadowOf(next).getIntentClass().asSubclass(Activity.class), next).setup().get();
        }
        show(screen);
        if (user != null) {
            ((EditText) screen.findViewById(R.id.etUserName)).setText(user);
            ((EditText) screen.findViewById(R.id.etPassword)).setText(System.getProperty("lt.password", ""));
            screen.findViewById(R.id.txtLogin).performClick();
            waitForServer();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                System.out.println("Sign-in refused: " + ShadowToast.getTextOfLatestToast());
            } else {
                Activity home = Robolectric.buildActivity(shadowOf(next).getIntentClass().asSubclass(Activity.class), next).setup().get();
                waitForServer();
                show(home);
            }
        }
        server.stop();
    }

    /** Lets the app's server calls finish and their results reach the screen. */
    private static void waitForServer() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
