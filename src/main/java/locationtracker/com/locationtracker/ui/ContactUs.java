/*
 * Contact screen with three tappable TextViews. The two number views open the dialer with their
 * own displayed text as the number, and the web view opens a fixed address in whatever app handles
 * ACTION_VIEW. The activity is its own click listener and routes each tap by view id.
 */
package locationtracker.com.locationtracker.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import locationtracker.com.locationtracker.R;

public class ContactUs extends BaseActivity implements View.OnClickListener{
    TextView txt_contact_1,txt_contact_2,txt_web;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        mActivity=this;
        getActionBarToolbar();
        txtTitle.setText(getString(R.string.navdrawer_about_us));
        txt_contact_1=(TextView)findViewById(R.id.txt_contact1);
        txt_contact_2=(TextView)findViewById(R.id.txt_contact2);
        txt_web=(TextView)findViewById(R.id.txt_web);
        txt_contact_1.setOnClickListener(this);
        txt_contact_2.setOnClickListener(this);
        txt_web.setOnClickListener(this);
    }
    @Override
    protected int getSelfNavDrawerItem()
    {
        // Navigation drawer index of this screen
        return 8;
    }
    @Override
    public void onBackPressed()
    {
        // Back skips the default handling and only passes createBackStack an intent for
        // HomeActivity.
        createBackStack(new Intent(mActivity,HomeActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three registered views fall to default and do nothing.
        int id=v.getId();
        Intent in;
        switch (id)
        {
            // ACTION_DIAL only fills the number into the dialer, and the user still places the
            // call. The number is the view's text at tap time, so changing that text in the layout
            // changes what is dialed.
            case R.id.txt_contact1:
                in = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+txt_contact_1.getText()));
                try {
                    startActivity(in);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            // Same as the first number, but using txt_contact_2's current text.
            case R.id.txt_contact2:
                in = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+txt_contact_2.getText()));
                try {
                    startActivity(in);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.txt_web:
                // Each link catches ActivityNotFoundException, for a device with no dialer or
                // nothing to view the URL. The error is logged and the screen stays open.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
