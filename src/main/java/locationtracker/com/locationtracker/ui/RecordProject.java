/*
 * Screen that records the device's position for a project. Tapping the project field fetches the
 * project list through ApiGetProjects and shows it in a pick-list dialog that sets projectCode.
 * Submit then needs a picked code, fine-location permission and a last known fix before
 * ApiRecordProjectLocation sends the latitude and longitude as strings. Both tasks report through
 * the one handler, told apart by arg1, and Back leads to HomeActivity.
 */
package locationtracker.com.locationtracker.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import locationtracker.com.locationtracker.R;
import locationtracker.com.locationtracker.api.ApiGetProjects;
import locationtracker.com.locationtracker.api.ApiRecordProjectLocation;
import locationtracker.com.locationtracker.bean.RecordBean;
import locationtracker.com.locationtracker.utils.UIUtils;
import locationtracker.com.locationtracker.utils.WebInterface;

/**
 * Records the device's current location as the location of a project picked from all projects.
 */
public class RecordProject extends BaseActivity {
    private EditText etProject;
    private TextView txtSubmit;
    /**
     * Empty until a project is picked in the dialog; Submit refuses to record while it is empty.
     */
    private String projectCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_project);
        mActivity = this;
        getActionBarToolbar();
        txtTitle.setText(getString(R.string.navdrawer_record_project));
        etProject = (EditText) findViewById(R.id.etProject);
        txtSubmit = (TextView) findViewById(R.id.txtSubmit);

        // Each tap fetches the list anew rather than reusing an earlier result.
        etProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WebInterface.isOnline(mActivity)) {
                    // An empty customer code asks for every project.
                    new ApiGetProjects(mActivity, handler, "").execute();
                } else {
                    Toast.makeText(mActivity, "Please check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(projectCode)) {
                    UIUtils.showToast(mActivity, "Please select project", Toast.LENGTH_SHORT);
                } else if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Once granted, the next tap records the location.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                } else {
                    // getLastKnownLocation needs the permission checked just above; without it the
                    // call throws a SecurityException.
                    Location location = getCurrentLocation();
                    // Null when neither provider holds a cached fix; no fresh fix is requested.
                    if (location == null) {
                        UIUtils.showToast(mActivity, "Unable to get current location", Toast.LENGTH_SHORT);
                    } else if (WebInterface.isOnline(mActivity)) {
                        // Coordinates go as decimal strings, e.g. a latitude of 12.97 becomes
                        // "12.97".
                        new ApiRecordProjectLocation(mActivity, handler, projectCode, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude())).execute();
                    } else {
                        UIUtils.showAlert(mActivity, getString(R.string.app_name), "Please check internet connection", "OK");
                    }
                }
            }
        });
    }

    /**
     * The last location known to GPS, else to the network provider; null when neither has one.
     */
    private Location getCurrentLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A last known fix can be old and is returned with no age check; GPS is asked first, so
        // its fix wins even when the network one is newer.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    private void dialogProjects(final ArrayList<RecordBean> mArrayList) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.record_list);
        ((TextView) dialog.findViewById(R.id.txtTitle)).setText("Select Project");
        ListView lvRecord = (ListView) dialog.findViewById(R.id.lvRecord);
        // names is built in the same order as mArrayList, so a list position indexes both.
        ArrayList<String> names = new ArrayList<>();
        for (RecordBean bean : mArrayList) {
            names.add(bean.ProjectName);
        }
        // Each row uses reccord_list_row, with the name shown in its txtRecordName view.
        lvRecord.setAdapter(new ArrayAdapter<>(mActivity, R.layout.reccord_list_row, R.id.txtRecordName, names));
        lvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etProject.setText(mArrayList.get(position).ProjectName);
                // The code, not the name, is what the submit step sends.
                projectCode = mArrayList.get(position).ProjectCode;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected int getSelfNavDrawerItem() {
        // Navigation drawer index of this screen
        return 1;
    }

    @Override
    public void onBackPressed() {
        // Back replaces this screen with Home instead of only closing it, because the drawer
        // finished the screen that opened this one and nothing is left beneath.
        createBackStack(new Intent(mActivity, HomeActivity.class));
    }

    /**
     * arg1 1 carries the projects in obj, 2 means none; 5 and 6 are the recording's success and
     * failure.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages with a nonzero what are ignored.
            if (msg.what == 0) {
                if (msg.arg1 == 1) {
                    // Unchecked cast; it relies on the sender putting an ArrayList<RecordBean> in
                    // obj with arg1 1.
                    dialogProjects((ArrayList<RecordBean>) msg.obj);
                } else if (msg.arg1 == 2) {
                    Toast.makeText(mActivity, "No project found", Toast.LENGTH_SHORT).show();
                } else if (msg.arg1 == 5) {
                    UIUtils.showToast(mActivity, "Project location recorded successfully", Toast.LENGTH_SHORT);
                } else if (msg.arg1 == 6) {
                    Toast.makeText(mActivity, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
