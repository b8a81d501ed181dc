/*
 * Records an activity against a project and customer in the background and reports whether the
 * server accepted it. onPreExecute shows a non-cancellable progress dialog. doInBackground posts
 * the stored user name and token along with the project, customer and activity-type codes and the
 * description. parse reads TransactionStatus from the first array element, and onPostExecute
 * closes the dialog and sends what=result and arg1=status to the caller's Handler.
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

public class ApiRecordActivity extends AsyncTask<Void, Void, Integer> {
	private ProgressDialog mProgressDialog;
	private Activity caller;
	private Handler handler;
	public String tag = "";
	/**
	 * Sent as msg.arg1: 7 when TransactionStatus is "success" in any case, 8 for any other value,
	 * and 0 when parse threw.
	 */
	private int status;
	private String projectCode;
	private String activityCode;
	private String customerCode;
	private String description;
	private int code = -10;

	/**
	 * The arguments come in the order project, customer, activity, description. The fields keep
	 * them exactly as given for the request body.
	 */
	public ApiRecordActivity(Activity caller, Handler handler, String projectCode, String customerCode,String activityCode, String description) {
		this.caller = caller;
		this.handler = handler;
		this.projectCode = projectCode;
		this.customerCode=customerCode;
		this.activityCode=activityCode;
		this.description=description;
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
			// The URL is the stored licence URL with the activity endpoint appended.
			String url = (pref.getLicenceUrl() + AppConstants.API_RecordProjectActivity);

			// the free-text description is quoted so it cannot break the JSON body
			String data = "  {" + "\"UserName\": \"" + Pref.getValue(caller, AppPrefrences.PREF_USERNAME, "") + "\"," +
					"\"Token\": \"" + Pref.getValue(caller, AppPrefrences.PREF_TOKEN, "") + "\","+
					"\"ProjectCode\":\"" +projectCode+ "\"," +
					"\"CustomerCode\":\"" +customerCode+ "\" ," +
					"\"ActivityTypeCode\":\"" +activityCode+ "\"," +
					"\"ActivityDescription\" : " + JSONObject.quote(description) + "}";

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
					// Non-200 codes become the result directly, so 404 reaches the alert branch
					// below.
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

		// Only 404 and -2 are shown to the user. Any other non-zero code is passed on silently in
		// msg.what.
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
			// An empty array makes getJSONObject(0) throw, so the result becomes -3 and the status
			// stays 0.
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
