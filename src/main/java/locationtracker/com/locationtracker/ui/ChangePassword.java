/*
 * Collects the old password and the new one twice, checks them on the device, then hands the
 * trimmed old and new values to ApiPasswordChange together with handler. The request starts only
 * after the local checks pass and WebInterface reports a connection. The reply comes back to
 * handler as a Message on the thread that created the activity, and its arg1 picks the toast. The
 * views are looked up once in onCreate and read again on each click, so their text at that moment
 * is what gets sent.
 */
package locationtracker.com.locationtracker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import locationtracker.com.locationtracker.R;
import locationtracker.com.locationtracker.api.ApiPasswordChange;
import locationtracker.com.locationtracker.utils.UIUtils;
import locationtracker.com.locationtracker.utils.WebInterface;

/**
 * When signUp() accepts the form, ApiPasswordChange sends it; only when the server accepts the old
 * password does the screen show the success toast and go back. Otherwise the form stays as typed.
 */
public class ChangePassword extends BaseActivity {
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etRetypeNewPassword;
    private TextView txtSaveChanges;
    private InputMethodManager objInputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        objInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard stays closed when the screen opens, even if one of the EditTexts takes
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.change_password);
        mActivity = this;
        getActionBarToolbar();
        txtTitle.setText("Change Password");
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etRetypeNewPassword = (EditText) findViewById(R.id.etRetypeNewPassword);
        etOldPassword = (EditText) findViewById(R.id.etOldPassword);
        txtSaveChanges=(TextView)findViewById(R.id.txtSaveChanges);
        txtSaveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                // The keyboard is closed before validation, so a toast or alert raised below is
                // not hidden behind it.
                objInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (signUp()) {
                    if (WebInterface.isOnline(mActivity)) {
                        // The values are trimmed the same way signUp() trimmed them, so " abc" and
                        // "abc" count as the same password both for the check and for the server.
                        new ApiPasswordChange(mActivity, handler, etOldPassword.getText().toString().trim(), etNewPassword.getText().toString().trim()).execute();
                    } else {
                        UIUtils.showAlert(mActivity, getString(R.string.app_name), "Please check internet connection", "OK");
                    }
                }
            }
        });
    }

    /**
     * arg1 7 means the password was changed, 8 that the server refused it.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only what == 0 is handled, and within it only arg1 7 or 8. Any other message is
            // dropped without telling the user.
            if (msg.what == 0) {
                if (msg.arg1 == 7) {
                    UIUtils.showToast(mActivity,"Password changed successfully", Toast.LENGTH_SHORT);
                    // Success leaves through onBackPressed, so it takes the same route as the back
                    // key, including the createBackStack call.
                    onBackPressed();
                } else if (msg.arg1 == 8) {
                    UIUtils.showToast(mActivity, "Please try again", Toast.LENGTH_SHORT);
                }
            }
        }
    };
    @Override
    protected int getSelfNavDrawerItem()
    {
        // Navigation drawer index of this screen
        return 7;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Runs after the default back handling. It passes createBackStack an intent for
        // RecordProject rather than HomeActivity, unlike the other screens here.
        createBackStack(new Intent(mActivity,RecordProject.class));
    }

    /**
     * Returns true only when all three fields are non-blank after trimming and the new password
     * equals its retype. The checks run in field order and stop at the first failure, so only one
     * toast shows. Example: new "ab " and retype "ab" both trim to "ab" and pass, while "ab"
     * against "AB" fails because TextUtils.equals is case-sensitive. The old password is never
     * compared with the new one.
     */
    private boolean signUp() {
        boolean status = false;
        if (TextUtils.isEmpty(etOldPassword.getText().toString().trim())) {
            UIUtils.showToast(getApplicationContext(), getString(R.string.please_enter_old_password), Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(etNewPassword.getText().toString().trim())) {
            UIUtils.showToast(getApplicationContext(), getString(R.string.please_enter_new_password), Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(etRetypeNewPassword.getText().toString().trim())) {
            UIUtils.showToast(getApplicationContext(), getString(R.string.please_retype_new_password), Toast.LENGTH_SHORT);
        } else if (!TextUtils.equals(etNewPassword.getText().toString().trim(), etRetypeNewPassword.getText().toString().trim())) {
            UIUtils.showToast(getApplicationContext(), "Password doesn't match", Toast.LENGTH_SHORT);
        } else {
            status = true;
        }
        return status;
    }
}
