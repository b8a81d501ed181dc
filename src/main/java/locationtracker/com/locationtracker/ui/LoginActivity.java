/*
 * Sign-in form. A tap on Sign In checks the user name and then the password, then connectivity,
 * and only then starts ApiLogin with both values and the device's ANDROID_ID. ApiLogin's result
 * comes back to the handler on the main thread. The forgot-password link opens ForgotPassword on
 * top of this screen.
 */
package locationtracker.com.locationtracker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import locationtracker.com.locationtracker.R;
import locationtracker.com.locationtracker.api.ApiLogin;
import locationtracker.com.locationtracker.utils.WebInterface;

/**
 * Sign-in with user name, password and the device id; opened by the licence step.
 */
public class LoginActivity extends BaseActivity {
    private EditText etUserName;
    private EditText etPassword;
    private TextView txtLogin;
    private TextView txtForgotPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mActivity = this;
        getActionBarToolbar();
        // Signed-out screens have no drawer.
        imgMenu.setVisibility(View.INVISIBLE);
        txtTitle.setText("Sign In");
        etUserName = (EditText) findViewById(R.id.etUserName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        txtLogin = (TextView) findViewById(R.id.txtLogin);
        txtForgotPassword = (TextView) findViewById(R.id.txtForgotPassword);
        txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked and sent as typed, without trimming, so spaces count as
                // content; e.g. a user name of one space passes this check.
                if (TextUtils.isEmpty(etUserName.getText().toString())) {
                    Toast.makeText(mActivity, "Please enter username", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    Toast.makeText(mActivity, "Please enter password", Toast.LENGTH_SHORT).show();
                } else if (WebInterface.isOnline(mActivity)) {
                    String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    new ApiLogin(mActivity, handler, etUserName.getText().toString(), etPassword.getText().toString(), deviceID).execute();
                } else {
                    Toast.makeText(mActivity, "Please check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // There is no finish here, so Back from ForgotPassword returns to this form.
        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, ForgotPassword.class));
            }
        });
    }

    /**
     * arg1 1 opens HomeActivity in place of sign-in; 2 keeps the form for another try.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages with a nonzero what are ignored by this handler.
            if (msg.what == 0) {
                if (msg.arg1 == 1) {
                    startActivity(new Intent(mActivity, HomeActivity.class));
                    // finish() takes the form off the back stack, so Back on Home does not show
                    // sign-in again.
                    finish();
                } else if (msg.arg1 == 2) {
                    Toast.makeText(mActivity, "Invalid username or password", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
