/*
 * Sends a latitude and longitude for a project to the server in the background and reports whether
 * it was recorded. onPreExecute shows a blocking dialog. doInBackground posts the stored user name
 * and token with the project code and both coordinates, and parse maps TransactionStatus to a
 * status code. onPostExecute then closes the dialog and sends what=result and arg1=status to the
 * caller's Handler. This task uses status values 5 and 6, while the other record and change tasks
 * use 7 and 8.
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

public class ApiRecordProjectLocation extends AsyncTask<Void, Void, Integer> {
	private ProgressDialog mProgressDialog;
	private Activity caller;
	private Handler handler;
	public String tag = "";
	/**
	 * Sent as msg.arg1: 5 when the server reports "success", 6 otherwise, and 0 when parse failed
	 * or never ran.
	 */
	private int status;
	private String projectCode;
	private int code = -10;
	/**
	 * Both coordinates are kept as strings and sent as CoordinateX and CoordinateY, in that order.
	 */
	private final String lat;
	private final String longitude;

	public ApiRecordProjectLocation(Activity caller, Handler handler, String projectCode,String lat,String longitude) {
		this.caller = caller;
		this.handler = handler;
		this.projectCode = projectCode;
		this.lat=lat;
		this.longitude=longitude;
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
			String url = (pref.getLicenceUrl() + AppConstants.API_RecordProjectLocation);
			// The coordinates go into the body as quoted strings, for example "CoordinateX" :
			// "12.5", not as JSON numbers.
			String data = "{" + "\"UserName\":\"" +Pref.getValue(caller, AppPrefrences.PREF_USERNAME, "")+ "\"," +
					 "\"Token\":\"" +Pref.getValue(caller, AppPrefrences.PREF_TOKEN, "")+ "\"," +
					"\"ProjectCode\" :  \"" +projectCode+ "\"," +
					"\"CoordinateX\" : \"" +lat+ "\" ," +
					"\"CoordinateY\" : \"" +longitude+ "\"" + "}";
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
					// A non-200 reply becomes the result, and only 404 gets its own alert.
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

		// Only 404 and -2 raise an alert. A -3 from a network or parse exception reaches the
		// handler without one.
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
			// The match ignores letter case. A missing field reads as "" and maps to 6, while an
			// empty array throws and yields -3.
			if(jArray.getJSONObject(0).optString("TransactionStatus").equalsIgnoreCase("success")){
				status=5;
			}else{
				status=6;
			}
		} catch (Exception e) {
			result = -3;
			LogUtils.LOGE("" + getClass(), e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
}
