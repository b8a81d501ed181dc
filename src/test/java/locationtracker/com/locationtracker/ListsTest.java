/*
 * Robolectric tests for the client list, co-worker list, create customer and change password
 * screens, run against the server that ServerTestCase sets up. Each test signs in, opens a screen
 * and drives it by typing and clicking. It then checks the list adapter's contents or the latest
 * toast, so the assertions pin both the messages shown and the data the server holds after each
 * action.
 */
package locationtracker.com.locationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import locationtracker.com.locationtracker.bean.EmployeeBean;
import locationtracker.com.locationtracker.bean.RecordBean;
import locationtracker.com.locationtracker.ui.ChangePassword;
import locationtracker.com.locationtracker.ui.CreateCustomer;
import locationtracker.com.locationtracker.ui.CustometList;
import locationtracker.com.locationtracker.ui.EmployeeList;
import locationtracker.com.locationtracker.ui.RecordProject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

/** Client list, co-workers, create customer, change password. */
public class ListsTest extends ServerTestCase {

    /**
     * Both list screens hold their ListView under the id lvEmployee, so one helper reads either.
     */
    private static ListAdapter list(Activity screen) {
        return ((ListView) screen.findViewById(R.id.lvEmployee)).getAdapter();
    }

    @Test
    public void clientListAndSearch() {
        signIn("asha", "asha123");
        CustometList screen = open(CustometList.class);
        // The server starts with three customers. "AC" leaves two, with Acorn Foods second, so the
        // search ignores case.
        assertEquals(3, list(screen).getCount());
        type(screen, R.id.etSearch, "AC");
        assertEquals(2, list(screen).getCount());
        assertEquals("Acorn Foods", ((RecordBean) list(screen).getItem(1)).CustomerName);
    }

    @Test
    public void coWorkersSearchAndPhoto() {
        signIn("asha", "asha123");
        EmployeeList screen = open(EmployeeList.class);
        assertEquals(3, list(screen).getCount());
        type(screen, R.id.etSearch, "be");
        assertEquals(1, list(screen).getCount());
        assertEquals("Ben Okafor", ((EmployeeBean) list(screen).getItem(0)).userName);
        ListView listView = (ListView) screen.findViewById(R.id.lvEmployee);
        // getView with a null convertView builds a fresh row, whose photo must be the decoded
        // Base64 image, 8 pixels wide.
        ImageView photo = (ImageView) list(screen).getView(0, null, listView).findViewById(R.id.imgUser);
        assertEquals(8, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void createdCustomerIsListedAndTakenEmailRefused() {
        signIn("asha", "asha123");
        CreateCustomer screen = Robolectric.setupActivity(CreateCustomer.class);
        // Submitting the empty form shows the name message first.
        click(screen, R.id.txtSubmit);
        assertEquals("Please enter customer name", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.etCustomer, "Delta Works");
        type(screen, R.id.etMobileNumber, "5550199");
        type(screen, R.id.etEmail, "acme@example.com");
        click(screen, R.id.txtSubmit);
        // An email already held by a customer is refused, and only the email needs retyping for
        // the next try.
        assertEquals("This email id is already exist or please try again", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.etEmail, "delta@example.com");
        click(screen, R.id.txtSubmit);
        assertEquals("Customer created successfully", ShadowToast.getTextOfLatestToast());
        // Success clears the form, and the new customer appears last, as the fourth entry.
        assertEquals("", ((TextView) screen.findViewById(R.id.etCustomer)).getText().toString());

        CustometList clients = open(CustometList.class);
        assertEquals(4, list(clients).getCount());
        assertEquals("Delta Works", ((RecordBean) list(clients).getItem(3)).CustomerName);
    }

    @Test
    public void changePasswordOnServer() {
        signIn("chen", "chen123");
        ChangePassword screen = Robolectric.setupActivity(ChangePassword.class);
        type(screen, R.id.etOldPassword, "wrong");
        type(screen, R.id.etNewPassword, "chen456");
        type(screen, R.id.etRetypeNewPassword, "chen457");
        click(screen, R.id.txtSaveChanges);
        // The mismatch between the two new-password fields is reported before the wrong old
        // password comes into play.
        assertEquals("Password doesn't match", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.etRetypeNewPassword, "chen456");
        click(screen, R.id.txtSaveChanges);
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        // A refused change leaves the screen open.
        assertFalse(screen.isFinishing());

        type(screen, R.id.etOldPassword, "chen123");
        click(screen, R.id.txtSaveChanges);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // After a successful change the screen moves on to RecordProject.
        assertEquals(RecordProject.class, nextScreen(screen));
        // The old password no longer signs in, and the new one does.
        assertNull(nextScreen(trySignIn("chen", "chen123")));
        signIn("chen", "chen456");
    }
}
