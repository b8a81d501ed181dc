/*
 * Tests of the start screens against the per-test server: licence step, sign-in, forgot password
 * and the home profile. The server answers Invalid to every licence check, so no typed key can
 * pass. Tests that need a later screen therefore put a key or base URL in the prefs themselves, or
 * call signIn.
 */
package locationtracker.com.locationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import locationtracker.com.locationtracker.ui.ForgotPassword;
import locationtracker.com.locationtracker.ui.HomeActivity;
import locationtracker.com.locationtracker.ui.LicenceActivity;
import locationtracker.com.locationtracker.ui.LoginActivity;
import locationtracker.com.locationtracker.utils.AppPrefrences;
import locationtracker.com.locationtracker.utils.Pref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Licence step, sign-in, forgot password, home. */
public class StartTest extends ServerTestCase {

    @Test
    public void typedLicenceKeyIsRefusedAndNothingStored() {
        LicenceActivity licence = Robolectric.setupActivity(LicenceActivity.class);
        // An empty key is expected to give a prompt toast.
        click(licence, R.id.txtSubmit);
        assertEquals("Please enter licence key", ShadowToast.getTextOfLatestToast());
        type(licence, R.id.etLicenceKey, "ABCD-1234");
        click(licence, R.id.txtSubmit);
        assertEquals("Licence key is not valid", ShadowToast.getTextOfLatestToast());
        // After a refused key, both prefs must still read as empty strings, and nextScreen being
        // null shows LicenceActivity did not move on.
        assertEquals("", new Pref(app).getLicenceKey());
        assertEquals("", new Pref(app).getLicenceUrl());
        assertNull(nextScreen(licence));
    }

    @Test
    public void storedLicenceKeyGoesOnToSignIn() {
        new Pref(app).setLicenceKey("stored key");
        // With a key already stored, setup alone is expected to start LoginActivity, with no tap.
        assertEquals(LoginActivity.class, nextScreen(Robolectric.setupActivity(LicenceActivity.class)));
    }

    @Test
    public void signInOpensHomeAndStoresToken() {
        signIn("asha", "asha123");
        // The server issues a fresh random token per login; only that some token was stored is
        // checked.
        assertFalse(Pref.getValue(app, AppPrefrences.PREF_TOKEN, "").isEmpty());
        HomeActivity home = open(HomeActivity.class);
        // These values come from asha's seed record, returned by GetProfileDetails with the stored
        // token.
        assertEquals("Asha Rao", ((TextView) home.findViewById(R.id.txtName)).getText().toString());
        assertEquals("Code: E001", ((TextView) home.findViewById(R.id.txtCode)).getText().toString());
        assertEquals("Department: Sales", ((TextView) home.findViewById(R.id.txtDepartment)).getText().toString());
    }

    @Test
    public void wrongPasswordOrEmptyFieldKeepsSignIn() {
        // trySignIn with an empty password; the expected toast asks for the password.
        LoginActivity login = trySignIn("asha", "");
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etPassword, "wrong");
        click(login, R.id.txtLogin);
        // The server answers SingIn Invalid for a wrong password, and the screen must not move on.
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(login));
        click(login, R.id.txtForgotPassword);
        assertEquals(ForgotPassword.class, nextScreen(login));
    }

    @Test
    public void unknownUrlGivesAlert() {
        // No server call exists under this base URL, so the server answers 404. The login screen
        // is then expected to show this alert rather than a toast.
        new Pref(app).setLicenceUrl(server.baseUrl() + "missing/");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.etUserName, "asha");
        type(login, R.id.etPassword, "asha123");
        click(login, R.id.txtLogin);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unknown URL.Please contact administrator", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void forgotPasswordForKnownAndUnknownUser() {
        // Only the base URL is set, since ForgotPassword is opened directly without the licence
        // step.
        new Pref(app).setLicenceUrl(server.baseUrl());
        ForgotPassword forgot = Robolectric.setupActivity(ForgotPassword.class);
        type(forgot, R.id.email, "nobody");
        click(forgot, R.id.forgot_password_button);
        // GetPassword answers Failure for an unknown user name, and the screen must stay open so
        // the user can retry.
        assertEquals("Not Valid User. Please try again with correct details", ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());
        type(forgot, R.id.email, "ben");
        click(forgot, R.id.forgot_password_button);
        assertEquals("New Password sent to registered email address successfully", ShadowToast.getTextOfLatestToast());
        // For a known user it answers Success, and the screen is expected to close.
        assertEquals(true, forgot.isFinishing());
    }
}
