/*
 * Launch screen that gates the app on a licence key. onCreate either leaves at once for
 * LoginActivity or shows the key form. Submit validates the field and checks connectivity, then
 * starts ApiCheckLicence with the trimmed key and the device's ANDROID_ID. The handler reacts to
 * the task's Message on the main thread.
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
import locationtracker.com.locationtracker.api.ApiCheckLicence;
import locationtracker.com.locationtracker.utils.Pref;
import locationtracker.com.locationtracker.utils.WebInterface;

/**
 * The launcher. A stored licence key goes straight on to sign-in; otherwise the typed key is
 * checked with the licence server, which also gives the base URL of every other call.
 */
public class LicenceActivity extends BaseActivity {
    private EditText etLicenceKey;
    private TextView txtSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(new Pref(this).getLicenceKey())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // The return is needed because the rest of onCreate would set up views on a screen
            // that is already finishing.
            return;
        }
        setContentView(R.layout.activity_licence);
        mActivity = this;
        getActionBarToolbar();
        // The drawer button is hidden because no one has signed in yet.
        imgMenu.setVisibility(View.INVISIBLE);
        txtTitle.setText("Licence");
        etLicenceKey = (EditText) findViewById(R.id.etLicenceKey);
        txtSubmit = (TextView) findViewById(R.id.txtSubmit);
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etLicenceKey.getText().toString().trim())) {
                    Toast.makeText(mActivity, "Please enter licence key", Toast.LENGTH_SHORT).show();
                } else if (WebInterface.isOnline(mActivity)) {
                    // ANDROID_ID is sent as the UniqueID field next to the key.
                    String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    new ApiCheckLicence(mActivity, handler, etLicenceKey.getText().toString().trim(), deviceID).execute();
                } else {
                    Toast.makeText(mActivity, "Please check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * arg1 1 means the key was valid and stored; 2 means it was refused.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A what of 0 with arg1 0, from a body that failed to parse, shows nothing here;
            // ApiCheckLicence has already shown an alert for 404 and for an empty body.
            if (msg.what == 0) {
                if (msg.arg1 == 1) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    finish();
                } else if (msg.arg1 == 2) {
                    Toast.makeText(mActivity, "Licence key is not valid", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
