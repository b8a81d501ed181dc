/*
 * Checks a licence key with the licence server off the main thread and reports the outcome to a
 * caller's Handler. onPreExecute shows a progress dialog that cannot be cancelled. doInBackground
 * posts the key and device id through WebInterface.doPost and hands a 200 body to parse.
 * onPostExecute dismisses the dialog, alerts on some failures and sends one Message. The outcome
 * travels in two parts: the task result becomes Message.what, 0 or an error code, and the status
 * field, set by parse on the background thread, becomes arg1.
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
import locationtracker.com.locationtracker.utils.LogUtils;
import locationtracker.com.locationtracker.utils.Pref;
import locationtracker.com.locationtracker.utils.UIUtils;
import locationtracker.com.locationtracker.utils.WebInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the typed licence key and device ID to AppConstants.LICENCE_URL. A valid key is stored
 * with the base URL and expiry date that the server returns; arg1 is 1 for valid, 2 otherwise.
 */
public class ApiCheckLicence extends AsyncTask<Void, Void, Integer> {
	private ProgressDialog mProgressDialog;
	private Activity caller;
	private Handler handler;
	public String tag = "";
	/**
	 * Stays 0 when the request fails or the body does not parse, so arg1 is then neither 1 nor 2.
	 */
	private int status;
	private final String licenceKey;
	private final String deviceID;

	public ApiCheckLicence(Activity caller, Handler handler, String licenceKey, String deviceID) {
		this.caller = caller;
		this.handler = handler;
		this.licenceKey = licenceKey;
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
		// 0 means the call went through and -2 an empty 200 body; -3 is any exception, and any
		// other HTTP code, e.g. 404, is passed on as it is. A null response also leaves 0, with
		// status 0.
		int result = 0;
		try {
			// JSONObject.quote adds the quotes and escapes the key, so a typed quote or backslash
			// keeps the JSON valid.
			String data = "{" + "\"LicenceKey\": " + JSONObject.quote(licenceKey) + "," + "\"UniqueID\": \"" + deviceID + "\"" + "}";
			ApiResponse apiResponse = WebInterface.doPost(AppConstants.LICENCE_URL, data);
			if (apiResponse != null) {
				if (apiResponse.code == 200) {
					if (apiResponse.response != null && !apiResponse.response.equals("")) {
						result = parse(apiResponse.response);
						LogUtils.LOGI("ApiCheckLicence:: ", apiResponse.response);
					} else {
						result = -2;
					}
				} else {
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
		// The handler reads the result from what and the parse outcome from arg1; nonzero codes
		// reach it too.
		msg.arg1 = status;

		if (result != 0) {
			// Only 404 and -2 get an alert here; -3 and other codes are left to the handler.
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
			// Expects a JSON array and reads only its first object. Status "Valid" gives status 1
			// because the match ignores case; any other Status, or a missing one, which optString
			// turns into "", gives 2.
			JSONObject jobj = new JSONArray(response).getJSONObject(0);
			if (jobj.optString("Status").equalsIgnoreCase("valid")) {
				status = 1;
				// Nothing is stored for a refused key.
				Pref pref = new Pref(caller);
				pref.setLicenceKey(licenceKey);
				pref.setLicenceUrl(jobj.optString("URL"));
				pref.setExdate(jobj.optString("ExpiryDate"));
			} else {
				status = 2;
			}
		} catch (Exception e) {
			// Malformed JSON returns -3, and status keeps whatever value it had.
			result = -3;
			LogUtils.LOGE("" + getClass(), e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
}
