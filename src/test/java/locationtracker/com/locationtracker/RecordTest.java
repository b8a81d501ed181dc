/*
 * Tests that sign in against the per-test server from ServerTestCase, pick entries from the list
 * dialogs of RecordProject and RecordByCustomer, and then check the screen's toast and what the
 * server stored. Each click goes through ServerTestCase.click, which waits for the server calls
 * the tap starts, so a list dialog is filled before pick reads it. Stored results are read back in
 * one of two ways: a GetProjects call with the token saved at sign-in, or the server's activities
 * list.
 */
package locationtracker.com.locationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import locationtracker.com.locationtracker.bean.ApiResponse;
import locationtracker.com.locationtracker.ui.RecordByCustomer;
import locationtracker.com.locationtracker.ui.RecordProject;
import locationtracker.com.locationtracker.utils.AppPrefrences;
import locationtracker.com.locationtracker.utils.Pref;
import locationtracker.com.locationtracker.utils.WebInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Record a project's location, record an activity by customer. */
public class RecordTest extends ServerTestCase {

    /** Picks the row of the latest dialog's list. */
    private static void pick(int position) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvRecord);
        // The item view is passed as null and the position doubles as the id, so this only works
        // while the screen's item listener ignores the view argument.
        list.performItemClick(null, position, position);
    }

    @Test
    public void recordProjectLocation() throws Exception {
        signIn("asha", "asha123");
        RecordProject screen = open(RecordProject.class);
        click(screen, R.id.etProject);
        // Row 2 must be Acorn Cold Store, and it must also be the first C002 project, because its
        // coordinates are read back at index 0 of the C002 list.
        pick(2);
        assertEquals("Acorn Cold Store", ((TextView) screen.findViewById(R.id.etProject)).getText().toString());
        // The permission is granted before the location is simulated; without it the screen asks
        // for the permission instead, as the next test shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(18.52);
        location.setLongitude(73.85);
        // The simulated fix is 18.52, 73.85, and the server stores the coordinates as the strings
        // the app sends. The checks at 164 and 165 therefore expect exactly "18.52" and "73.85".
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        click(screen, R.id.txtSubmit);
        assertEquals("Project location recorded successfully", ShadowToast.getTextOfLatestToast());

        // The readback uses the same HTTP path as the app, with the token stored at sign-in. The
        // server answers 401 to any token other than the one it issued for "asha".
        ApiResponse projects = WebInterface.doPost(server.baseUrl() + "GetProjects", new JSONObject()
                .put("UserName", "asha").put("Token", Pref.getValue(app, AppPrefrences.PREF_TOKEN, ""))
                .put("CustomerCode", "C002").toString());
        // GetProjects keeps seed order and filters only by CustomerCode, so index 0 is the first
        // C002 project.
        JSONObject project = new JSONArray(projects.response).getJSONObject(0);
        assertEquals("18.52", project.getString("CoordinateX"));
        assertEquals("73.85", project.getString("CoordinateY"));
    }

    @Test
    public void recordProjectRefusesWithoutProjectPermissionOrLocation() {
        signIn("asha", "asha123");
        RecordProject screen = open(RecordProject.class);
        // Submitting with no project picked gives this toast; no permission or location is needed
        // to reach this check.
        click(screen, R.id.txtSubmit);
        assertEquals("Please select project", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.etProject);
        pick(0);
        click(screen, R.id.txtSubmit);
        // With a project picked but no permission, a permission request is expected; only that
        // some permission was asked for is checked.
        assertNotNull(shadowOf(screen).getLastRequestedPermission());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(screen, R.id.txtSubmit);
        // The permission is now granted but no location was simulated, so no fix is available.
        assertEquals("Unable to get current location", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordActivityByCustomer() throws Exception {
        signIn("ben", "ben123");
        RecordByCustomer screen = open(RecordByCustomer.class);
        click(screen, R.id.txtSubmit);
        assertEquals("Please select customer", ShadowToast.getTextOfLatestToast());

        // Customer 0 and project 0 are picked first, so the change of customer below can be shown
        // to clear the project.
        click(screen, R.id.etCustomer);
        pick(0);
        click(screen, R.id.etProject);
        pick(0);
        click(screen, R.id.etCustomer);
        Dialog customers = ShadowDialog.getLatestDialog();
        ((EditText) customers.findViewById(R.id.etSearch)).setText("acor");
        // Typing "acor" in the search box narrows the list to one row. pick(0) then selects that
        // filtered row, not the first row of the full list.
        assertEquals(1, ((ListView) customers.findViewById(R.id.lvRecord)).getAdapter().getCount());
        pick(0);
        assertEquals("Acorn Foods", ((TextView) screen.findViewById(R.id.etCustomer)).getText().toString());
        // Acme Traders' project is not kept for another customer.
        type(screen, R.id.etMessage, "Checked the \"cold\" room");
        click(screen, R.id.txtSubmit);
        // The earlier project was dropped when the customer changed, so submit refuses again until
        // a project is picked.
        assertEquals("Please select project", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.etProject);
        pick(0);
        click(screen, R.id.etActivity);
        // Row 1 of the activity types must be Meeting, which the server record below gives as A2.
        pick(1);
        assertEquals("Meeting", ((TextView) screen.findViewById(R.id.etActivity)).getText().toString());
        click(screen, R.id.txtSubmit);
        assertEquals("Project Activity Recorded Successfully.", ShadowToast.getTextOfLatestToast());

        // Each test starts its own server, and a record is only kept when its project, customer
        // and activity type codes all exist. So index 0 is this test's single submission.
        JSONObject record = server.activities.get(0);
        assertEquals("P003", record.getString("ProjectCode"));
        assertEquals("C002", record.getString("CustomerCode"));
        assertEquals("A2", record.getString("ActivityTypeCode"));
        // The quotes come back unchanged, so the message survives JSON encoding on the way to the
        // server.
        assertEquals("Checked the \"cold\" room", record.getString("ActivityDescription"));
    }
}
