/*
 * Asks for a username in the field named email and, when the device is online, sends it through
 * ApiForgotPassword along with handler. handler closes the screen with finish() when arg1 is 1.
 * When arg1 is 2 it keeps the screen open and shows a retry toast.
 */
package locationtracker.com.locationtracker.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import locationtracker.com.locationtracker.R;
import locationtracker.com.locationtracker.api.ApiForgotPassword;
import locationtracker.com.locationtracker.utils.WebInterface;

public class ForgotPassword extends BaseActivity {
    private EditText email;
    private Button forgot_password_button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        getActionBarToolbar();
        // INVISIBLE rather than GONE, so the menu icon cannot be seen or tapped but still keeps
        // its space in the toolbar.
        imgMenu.setVisibility(View.INVISIBLE);
        txtTitle.setText("Forgot Password");
        email = (EditText) findViewById(R.id.email);
        forgot_password_button = (Button) findViewById(R.id.forgot_password_button);
        forgot_password_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty field is refused. Text made of spaces is sent untrimmed.
                if (TextUtils.isEmpty(email.getText().toString())) {
                    Toast.makeText(ForgotPassword.this, "Please enter username", Toast.LENGTH_SHORT).show();
                } else if (WebInterface.isOnline(ForgotPassword.this)) {
                    new ApiForgotPassword(ForgotPassword.this, handler, email.getText().toString()).execute();
                } else {
                    Toast.makeText(ForgotPassword.this, "Please check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages with any what other than 0, or any arg1 other than 1 or 2, are ignored.
            if (msg.what == 0) {
                if (msg.arg1 == 1) {
                    Toast.makeText(ForgotPassword.this, "New Password sent to registered email address successfully", Toast.LENGTH_SHORT).show();
                    // finish() ends this activity directly, without createBackStack, unlike the
                    // other screens here.
                    finish();
                } else if (msg.arg1 == 2) {
                    Toast.makeText(ForgotPassword.this, "Not Valid User. Please try again with correct details", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
