/*
 * Sends the typed credentials and device ID to the login endpoint in the background. On success it
 * saves the returned session data. onPreExecute blocks the screen with a progress dialog, and
 * doInBackground builds the JSON body and posts it. parse reads the "SingIn" field of the first
 * array element. onPostExecute closes the dialog and sends what=result and arg1=status to the
 * handler, with no obj. The token and user name that parse stores in preferences are what the
 * other API tasks read when they build their request bodies.
 */
package locationtracker.com.locationtracker.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import locationtracker.com.locationtracker.R;
import locationtracker.com.locationtracker.bean.ApiResponse;
import locationtracker.com.locationtracker.utils.AppConstants;
import locationtracker.com.locationtracker.utils.AppPrefrences;
import locationtracker.com.locationtracker.utils.LogUtils;
import locationtracker.com.locationtracker.utils.Pref;
import locationtracker.com.locationtracker.utils.UIUtils;
import locationtracker.com.locationtracker.utils.WebInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiLogin extends AsyncTask<Void, Void, Integer> {
	private ProgressDialog mProgressDialog;
	private Activity caller;
	private Handler handler;
	public String tag = "";
	/**
	 * Sent as msg.arg1: 1 for "valid", 2 for "invalid" (any letter case), and left at 0 for any
	 * other value or a missing field.
	 */
	private int status;
	private final String email;
	private final String password;
	private final String deviceID;
	private int code = -10;

	public ApiLogin(Activity caller, Handler handler, String email, String password, String deviceID) {
		this.caller = caller;
		this.handler = handler;
		this.email = email;
		this.password = password;
		this.deviceID = deviceID;
		tag = caller.getString(R.string.app_name);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(caller);
		mProgressDialog.setMessage("Loading...");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int result = 0;
		try {
			Pref pref = new Pref(caller);
			String url = (pref.getLicenceUrl() + AppConstants.API_LOGIN);
			// user-typed values are quoted so they cannot break the JSON body
			String data = "{\n" + "\"UserName\": " + JSONObject.quote(email) + ",\n" + "\"Password\": " + JSONObject.quote(password) + ",\n" + "\"DiviceType\": \"Android\",\n" + "\"UniqueID\": \"" + deviceID + "\"\n" + "}";
			ApiResponse apiResponse = WebInterface.doPost(url,data);
			if (apiResponse != null) {

				if (apiResponse.code == 200) {
					if (apiResponse.response != null && !apiResponse.response.equals("")) {

						result = parse(apiResponse.response);
						// the response carries the session token, so it is not logged
						LogUtils.LOGI("ApiLogin:: ", "response received");
					} else {
						result = -2;
					}
				} else {
					// Any non-200 code is passed through as the result, and only 404 gets its own
					// alert.
					result = apiResponse.code;
				}

			}
		} catch (Exception e) {
			result = -3;
			LogUtils.LOGE(getClass().getSimpleName(), e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();
		Message msg = new Message();
		msg.what = result;
		msg.arg1 = status;

		// A -3 from a malformed body or a network exception shows no alert, so the handler has to
		// handle it through msg.what.
		if (result != 0) {
			if (result == 404) {
				UIUtils.showAlert(caller, tag, "Unknown URL.Please contact administrator", "OK");
			} else if (result == -2) {
				UIUtils.showAlert(caller, tag, "Please check internet connection", "OK");
			}
		} 
		handler.sendMessage(msg);
	}

	public int parse(String response) {
		int result = 0;
		try {
			JSONArray jarr=new JSONArray(response);
			// An empty array "[]" makes getJSONObject(0) throw, so parse returns -3 with status
			// still 0.
			JSONObject jobj = jarr.getJSONObject(0);
			if (jobj.optString("SingIn").equalsIgnoreCase("valid")) {
				status = 1;
				// Stored only on a valid sign-in. These are the values the other tasks send as
				// UserName and Token. An absent field is stored as "".
				Pref.setValue(caller, AppPrefrences.PREF_TOKEN, jobj.optString("Token"));
				Pref.setValue(caller, AppPrefrences.PREF_USERNAME, jobj.optString("UserName"));
			} else if(jobj.optString("SingIn").equalsIgnoreCase("invalid")){
				status = 2;
			}
		} catch (Exception e) {
			result = -3;
			LogUtils.LOGE("" + getClass(), e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
}
