/*
 * Base class for server-backed tests. Before each test it starts a new StubServer and points the
 * licence URL at it; after each test it waits for running tasks and stops the server. Subclass
 * tests drive screens with type, click and open. click and open return only once no ProgressDialog
 * is showing and the main looper has run, so the checks after them see the server's answer. signIn
 * stores a licence key and this server's base URL in the prefs before starting LoginActivity, so
 * the login screen's calls reach this test's server.
 */
package locationtracker.com.locationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import locationtracker.com.locationtracker.ui.BaseActivity;
import locationtracker.com.locationtracker.ui.HomeActivity;
import locationtracker.com.locationtracker.ui.LoginActivity;
import locationtracker.com.locationtracker.utils.AppConstants;
import locationtracker.com.locationtracker.utils.Pref;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Starts the server stand-in for each test and waits for the app's server calls. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
    protected Application app;
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 picks a free port, and the constructor re-reads seed.json, so each test gets its
        // own server with unchanged seed data.
        server = new StubServer(0);
        // LICENCE_URL is static and the port changes per test, so it is reset here each time.
        AppConstants.LICENCE_URL = server.licenceUrl();
    }

    @After
    public void stopServer() {
        // a task left in flight would hang the next test's tasks
        finishTasks();
        // Stopping only after finishTasks lets in-flight requests get their answers first.
        server.stop();
    }

    /** Begins behind the licence step, as a valid key leaves the prefs, and signs in. */
    protected void signIn(String user, String password) {
        LoginActivity login = trySignIn(user, password);
        // A refused sign-in starts no screen, so nextScreen gives null and this check fails.
        assertEquals(HomeActivity.class, nextScreen(login));
        assertTrue(login.isFinishing());
    }

    protected LoginActivity trySignIn(String user, String password) {
        Pref pref = new Pref(app);
        // The key and base URL are put in the prefs directly, as a valid key would leave them;
        // this server's licence check refuses every key.
        pref.setLicenceKey("stand-in key");
        pref.setLicenceUrl(server.baseUrl());
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.etUserName, user);
        type(login, R.id.etPassword, password);
        click(login, R.id.txtLogin);
        return login;
    }

    protected static <T extends BaseActivity> T open(Class<T> screen) {
        T activity = Robolectric.setupActivity(screen);
        // Screens that load data on start get their server answers before the test reads them.
        finishTasks();
        return activity;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the view and waits for the server calls that the tap starts. */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        finishTasks();
    }

    protected static Class<?> nextScreen(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when the activity started nothing, which tests use to assert that a screen
        // stayed put.
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    /** Waits until no progress dialog of an Api task is showing, then runs its handler. */
    protected static void finishTasks() {
        // getShownDialogs also lists dialogs dismissed earlier, so only a ProgressDialog that is
        // still showing counts as a running task.
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        // One more idle runs work posted just as the last dialog closed, such as a result handler.
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier done) {
        // Deadline of 10 seconds. Each round idles the main looper so callbacks posted from
        // background threads can run, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than a silent return.
                throw new AssertionError(e);
            }
        }
    }
}
