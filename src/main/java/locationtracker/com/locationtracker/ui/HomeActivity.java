/*
 * Home screen that fills a profile card for the signed-in employee. onCreate binds the views and,
 * when a network is up, starts ApiGetProfile, whose Message reaches the handler on the main
 * thread. The handler writes each text field with a label and decodes the Base64 photo into the
 * ImageView.
 */
package locationtracker.com.locationtracker.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import locationtracker.com.locationtracker.R;
import locationtracker.com.locationtracker.api.ApiGetProfile;
import locationtracker.com.locationtracker.bean.ProfileBean;
import locationtracker.com.locationtracker.utils.WebInterface;

/**
 * Shows the signed-in employee's profile from ApiGetProfile.
 */
public class HomeActivity extends BaseActivity {
    private TextView txtName, txtCode, txtDepartment, txtDesignation, txtContact, txtStatus;
    private ImageView imgUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before getActionBarToolbar and the findViewById calls, which
        // look in this layout.
        setContentView(R.layout.activity_home);
        // mActivity is the Context that the handler and the toasts use.
        mActivity = this;
        getActionBarToolbar();
        txtTitle.setText(getString(R.string.navdrawer_home));
        txtName = (TextView) findViewById(R.id.txtName);
        txtCode = (TextView) findViewById(R.id.txtCode);
        txtDepartment = (TextView) findViewById(R.id.txtDepartment);
        txtDesignation = (TextView) findViewById(R.id.txtDesignation);
        txtContact = (TextView) findViewById(R.id.txtContact);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        imgUser = (ImageView) findViewById(R.id.imgUser);
        // Offline, no request is made and the card keeps the layout's default content.
        if (WebInterface.isOnline(mActivity)) {
            new ApiGetProfile(mActivity, handler).execute();
        } else {
            Toast.makeText(mActivity, "Please check internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getSelfNavDrawerItem() {
        // Navigation drawer index of this screen
        return 0;
    }

    /**
     * arg1 1 carries the ProfileBean in obj; 2 means no profile.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages with a nonzero what are ignored, leaving the card as it is.
            if (msg.what == 0) {
                if (msg.arg1 == 1) {
                    ProfileBean bean = (ProfileBean) msg.obj;
                    txtName.setText(bean.EmployeeName);
                    txtCode.setText("Code: " + bean.EmployeeCode);
                    txtDepartment.setText("Department: " + bean.Department);
                    txtDesignation.setText("Designation: " + bean.Designation);
                    txtContact.setText("Contact: " + bean.ContactNumber);
                    txtStatus.setText("Status: " + bean.CurrentStatus);
                    // A photo that does not decode keeps the placeholder.
                    try {
                        // Base64.decode throws IllegalArgumentException on bad input, which is
                        // caught below; decodeByteArray returns null when the bytes are not an
                        // image, which is checked next.
                        byte[] decodedString = Base64.decode(bean.Photo, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        if (decodedByte != null) {
                            imgUser.setImageBitmap(decodedByte);
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                } else if (msg.arg1 == 2) {
                    Toast.makeText(mActivity, "No data available", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
