/*
 * Form for adding a customer. On submit it requires a name and a mobile number, then, when the
 * device is online, starts ApiCreateCustomer with the raw name, mobile and email text plus
 * handler. handler receives the outcome. On arg1 1 it clears and unfocuses all three fields, ready
 * for the next entry. On arg1 2 it keeps what was typed so the user can correct it.
 */
package locationtracker.com.locationtracker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import locationtracker.com.locationtracker.R;
import locationtracker.com.locationtracker.api.ApiCreateCustomer;
import locationtracker.com.locationtracker.utils.UIUtils;
import locationtracker.com.locationtracker.utils.WebInterface;

public class CreateCustomer extends BaseActivity{
    private EditText etCustomer;
    private EditText etMobileNumber;
    private EditText etEmail;
    private TextView txtSubmit;
    /**
     * Created on the activity's thread, so handleMessage runs there and can touch the views
     * directly. Only what == 0 is acted on.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every incoming message is logged, including the ones the branches below ignore.
            Log.d("Messsage", String.valueOf(msg));
            if (msg.what == 0) {
                if (msg.arg1 == 1) {
                    Toast.makeText(CreateCustomer.this, "Customer created successfully", Toast.LENGTH_SHORT).show();
                    etCustomer.setText("");
                    etEmail.setText("");
                    etMobileNumber.setText("");
                    // Focus is cleared after the text so that no field keeps its cursor once the
                    // form resets.
                    etCustomer.clearFocus();
                    etEmail.clearFocus();
                    etMobileNumber.clearFocus();
                } else if (msg.arg1 == 2) {
                    // The fields keep their text, so the user can change the email or retry. One
                    // toast covers both a duplicate email and any other refusal.
                    Toast.makeText(CreateCustomer.this, "This email id is already exist or please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_customer);
        mActivity=this;
        getActionBarToolbar();
        txtTitle.setText(getString(R.string.navdrawer_create_customer));
        etCustomer=(EditText)findViewById(R.id.etCustomer);
        etMobileNumber=(EditText)findViewById(R.id.etMobileNumber);
        etEmail=(EditText)findViewById(R.id.etEmail);
        txtSubmit=(TextView)findViewById(R.id.txtSubmit);
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks do not trim, so a name made only of spaces passes. The email is never
                // checked and may be sent empty.
                if (TextUtils.isEmpty(etCustomer.getText().toString())) {
                    Toast.makeText(CreateCustomer.this, "Please enter customer name", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etMobileNumber.getText().toString())) {
                    Toast.makeText(CreateCustomer.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                }else if(WebInterface.isOnline(CreateCustomer.this))
                {
                    // All three values are sent exactly as typed.
                    new ApiCreateCustomer(CreateCustomer.this, handler, etCustomer.getText().toString(), etMobileNumber.getText().toString(), etEmail.getText().toString()).execute();
                }
                else
                {
                    UIUtils.showAlert(CreateCustomer.this,getString(R.string.app_name),"Please check internet connection","OK");
                }
            }
        });
    }
    @Override
    protected int getSelfNavDrawerItem()
    {
        // Navigation drawer index of this screen
        return 6;
    }
    @Override
    public void onBackPressed() {
        // Back skips the default handling and only passes createBackStack an intent for
        // HomeActivity.
        createBackStack(new Intent(mActivity,HomeActivity.class));
    }
}
