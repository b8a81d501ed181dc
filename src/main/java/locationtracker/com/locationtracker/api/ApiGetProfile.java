/*
 * Fetches the signed-in user's profile on a background thread and reports the outcome to the
 * caller's Handler. onPreExecute shows a progress dialog that cannot be dismissed. doInBackground
 * posts the stored user name and token as JSON to the licence URL plus the profile endpoint, and
 * parse copies the first array element into the status and bean fields. onPostExecute then closes
 * the dialog and sends one Message. AsyncTask runs onPostExecute after doInBackground returns, so
 * the fields parse writes on the worker thread are set before they are read.
 */
package locationtracker.com.locationtracker.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import locationtracker.com.locationtracker.R;
import locationtracker.com.locationtracker.bean.ApiResponse;
import locationtracker.com.locationtracker.bean.ProfileBean;
import locationtracker.com.locationtracker.utils.AppConstants;
import locationtracker.com.locationtracker.utils.AppPrefrences;
import locationtracker.com.locationtracker.utils.LogUtils;
import locationtracker.com.locationtracker.utils.Pref;
import locationtracker.com.locationtracker.utils.UIUtils;
import locationtracker.com.locationtracker.utils.WebInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiGetProfile extends AsyncTask<Void, Void, Integer> {
	private ProgressDialog mProgressDialog;
	private Activity caller;
	private Handler handler;
	public String tag = "";
	/**
	 * Sent as msg.arg1: 1 when the response array has an element, 2 when it is empty, and 0 when
	 * parse never ran or failed before setting it.
	 */
	private int status;
	/**
	 * Stays null unless the array has at least one element, and is sent as msg.obj.
	 */
	private ProfileBean bean;
	private int code = -10;

	public ApiGetProfile(Activity caller, Handler handler) {
		this.caller = caller;
		this.handler = handler;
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
		// Result codes: 0 after a successful parse, -2 for an empty 200 body, -3 for any
		// exception, otherwise the HTTP code. A null ApiResponse leaves both result and status at
		// 0.
		int result = 0;
		try {
			Pref pref = new Pref(caller);
			String url = (pref.getLicenceUrl() + AppConstants.API_GetProfileDetails);
			// Missing preferences fall back to empty strings, so with no saved token the body
			// carries "Token": "".
			String data = "{" + "\"UserName\": \"" + Pref.getValue(caller, AppPrefrences.PREF_USERNAME, "") + "\"," + "\"Token\": \"" + Pref.getValue(caller, AppPrefrences.PREF_TOKEN, "") + "\"" + "}";
			ApiResponse apiResponse = WebInterface.doPost(url,data);
			if (apiResponse != null) {
				if (apiResponse.code == 200) {
					if (apiResponse.response != null && !apiResponse.response.equals("")) {
						result = parse(apiResponse.response);
						LogUtils.LOGI("ApiGetEmployeeList:: ", apiResponse.response.toString());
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
		msg.arg1 = status;
		msg.obj = bean;

		// Only 404 and -2 raise an alert. For -3 and other HTTP codes the handler gets the Message
		// with no alert, so it must inspect msg.what itself.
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
			JSONArray jArray = new JSONArray(response);
			if (jArray != null && jArray.length() > 0) {
				status = 1;
				// Only the first element is read, so for "[{...},{...}]" the second object is
				// ignored. optString gives "" for any absent key, so missing fields become empty
				// strings rather than null.
				JSONObject jobj = jArray.getJSONObject(0);
				bean = new ProfileBean();
				bean.ContactNumber = jobj.optString("ContactNumber");
				bean.CurrentStatus = jobj.optString("CurrentStatus");
				bean.Department = jobj.optString("Department");
				bean.Designation = jobj.optString("Designation");
				bean.EmployeeCode = jobj.optString("EmployeeCode");
				bean.EmployeeName= jobj.optString("EmployeeName");
				bean.Photo = jobj.optString("Photo");
			} else {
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
