/*
 * Submits a password change for the signed-in user in the background and reports success or
 * failure to the caller's Handler. The call order is onPreExecute to show the dialog, then
 * doInBackground to post the stored user name and token with the old and new passwords. parse maps
 * TransactionStatus to a status code, and onPostExecute closes the dialog and sends what=result
 * and arg1=status. No response data is passed on beyond that status.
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

public class ApiPasswordChange extends AsyncTask<Void, Void, Integer> {
	private ProgressDialog mProgressDialog;
	private Activity caller;
	private Handler handler;
	public String tag = "";
	/**
	 * Sent as msg.arg1: 7 on a "success" TransactionStatus, 8 otherwise, and 0 if parse threw or
	 * was never called.
	 */
	private int status;
	private String projectCode;
	private int code = -10;
	private String newPass;
	private String oldPass;

	public ApiPasswordChange(Activity caller, Handler handler, String oldPass,String newPass) {
		this.caller = caller;
		this.handler = handler;
		this.oldPass=oldPass;
		this.newPass=newPass;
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
		// Result codes: 0 after parsing, -2 for an empty 200 body, -3 for any exception, otherwise
		// the HTTP status code.
		int result = 0;
		try {
			Pref pref = new Pref(caller);
			// The endpoint is appended to the licence URL kept in preferences, so the server
			// address comes from stored settings.
			String url = (pref.getLicenceUrl() + AppConstants.API_ChangePassword);

			// user-typed passwords are quoted so they cannot break the JSON body
			String data = "{" + "\"UserName\": \"" + Pref.getValue(caller, AppPrefrences.PREF_USERNAME, "") + "\"," + "\"Token\": \"" + Pref.getValue(caller, AppPrefrences.PREF_TOKEN, "") + "\" ," +
					"\"OldPassword\" : " + JSONObject.quote(oldPass) + " ,"
					+ "\"NewPassword\" : " + JSONObject.quote(newPass) + "}";
			ApiResponse apiResponse = WebInterface.doPost(url,data);
			if (apiResponse != null) {
				if (apiResponse.code == 200) {
					if (apiResponse.response != null && !apiResponse.response.equals("")) {
						result = parse(apiResponse.response);
						LogUtils.LOGI("ApiLogin:: ", apiResponse.response.toString());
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

		// Only 404 and -2 produce an alert. The result of the change itself is left to the handler
		// through arg1.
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
			// The comparison ignores letter case. A missing TransactionStatus gives "" and so maps
			// to 8, while an empty array throws and yields -3.
			if(jArray.getJSONObject(0).optString("TransactionStatus").equalsIgnoreCase("success")){
				status=7;
			}else{
				status=8;
			}
		} catch (Exception e) {
			result = -3;
			LogUtils.LOGE("" + getClass(), e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
}
