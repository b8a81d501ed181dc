/*
 * Robolectric tests of the navigation drawer, the back key on ChangePassword, an offline password
 * save and the ContactUs links, run with no active network and no server. The drawer test builds a
 * new ContactUs screen for each drawer row and taps only that row, so every tap starts from the
 * same state. It then checks which screen the tap started and whether the old screen finishes.
 * openDrawer taps the menu image and reads the content of the latest shown dialog, so it only
 * works while the drawer appears as a dialog.
 */
package locationtracker.com.locationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import locationtracker.com.locationtracker.ui.ChangePassword;
import locationtracker.com.locationtracker.ui.ContactUs;
import locationtracker.com.locationtracker.ui.CreateCustomer;
import locationtracker.com.locationtracker.ui.CustometList;
import locationtracker.com.locationtracker.ui.EmployeeList;
import locationtracker.com.locationtracker.ui.HomeActivity;
import locationtracker.com.locationtracker.ui.RecordByCustomer;
import locationtracker.com.locationtracker.ui.RecordProject;
import locationtracker.com.locationtracker.widget.NavDrawerItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The drawer and contact us, offline so that no screen calls the server. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * The expected drawer rows in order: row i is compared with SCREENS[i], so the order here must
     * match the drawer's order. ContactUs comes last, so on a ContactUs screen row 7 is the one
     * expected to be activated.
     */
    private static final Class<? extends Activity>[] SCREENS = new Class[]{HomeActivity.class, RecordProject.class,
            RecordByCustomer.class, CustometList.class, EmployeeList.class, CreateCustomer.class,
            ChangePassword.class, ContactUs.class};

    @Before
    public void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the connectivity check report offline; because this runs
        // before each test, the ChangePassword save below meets no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static ViewGroup openDrawer(Activity screen) {
        screen.findViewById(R.id.imgMenu).performClick();
        // If the tap showed no dialog, getLatestDialog gives null and this line fails the test.
        return (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
    }

    @Test
    public void drawerMarksCurrentScreenAndOpensEachScreen() {
        for (int i = 0; i < SCREENS.length; i++) {
            // A fresh screen per row is needed because tapping any row but ContactUs finishes the
            // screen (checked at 68), so a reused screen would already be finishing.
            ContactUs screen = Robolectric.setupActivity(ContactUs.class);
            // Child 0 of the dialog content holds the rows; the count check on the next line
            // guards the getChildAt(i) indexing.
            ViewGroup items = (ViewGroup) openDrawer(screen).getChildAt(0);
            assertEquals(SCREENS.length, items.getChildCount());
            NavDrawerItemView item = (NavDrawerItemView) items.getChildAt(i);
            // For 8 screens only i == 7, the ContactUs row, should be activated, since the drawer
            // is opened from ContactUs.
            assertEquals(i == SCREENS.length - 1, item.isActivated());
            item.performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Tapping the row of the screen already shown is expected to start nothing and leave
            // the screen open.
            if (SCREENS[i] == ContactUs.class) {
                assertEquals(null, next);
                assertFalse(screen.isFinishing());
            } else {
                assertEquals(SCREENS[i], shadowOf(next).getIntentClass());
                assertTrue(screen.isFinishing());
                // The target is built from the started intent itself, so it receives any extras
                // the drawer put in; only a non-empty title is then required.
                Activity opened = Robolectric.buildActivity(SCREENS[i], next).setup().get();
                assertFalse(((TextView) opened.findViewById(R.id.txtTitle)).getText().toString().isEmpty());
            }
        }
        // Row 7's label is also read from a HomeActivity drawer, so the ContactUs row keeps its
        // title on a screen where it is not the current one.
        assertEquals("Contact Us", ((TextView) ((ViewGroup) openDrawer(Robolectric.setupActivity(HomeActivity.class))
                .getChildAt(0)).getChildAt(7).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void backGoesThroughCreateBackStack() {
        ChangePassword changePassword = Robolectric.setupActivity(ChangePassword.class);
        changePassword.onBackPressed();
        // Back is expected to start RecordProject explicitly and finish ChangePassword, not just
        // pop to the previous activity.
        assertEquals(RecordProject.class, shadowOf(shadowOf(changePassword).getNextStartedActivity()).getIntentClass());
        assertTrue(changePassword.isFinishing());
    }

    @Test
    public void changePasswordOfflineGivesConnectionAlert() {
        ChangePassword screen = Robolectric.setupActivity(ChangePassword.class);
        ((TextView) screen.findViewById(R.id.etOldPassword)).setText("old");
        ((TextView) screen.findViewById(R.id.etNewPassword)).setText("new");
        ((TextView) screen.findViewById(R.id.etRetypeNewPassword)).setText("new");
        // All three fields are filled, so only the missing connection from offline() can stop the
        // save.
        screen.findViewById(R.id.txtSaveChanges).performClick();
        // The alert is expected instead of a server call, and the screen must stay open.
        assertEquals("Please check internet connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void contactUsDialsAndBrowses() {
        ContactUs screen = Robolectric.setupActivity(ContactUs.class);
        screen.findViewById(R.id.txt_contact2).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is passed as a tel: URI, so ACTION_DIAL opens the dialer without placing a
        // call.
        assertEquals("tel:+15550101", dial.getDataString());
        screen.findViewById(R.id.txt_web).performClick();
        // Only the action of the web link is checked; its URL is not.
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
