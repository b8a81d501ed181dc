/*
 * Loads the projects for one customer code in the background and sends them as a list to the
 * caller's Handler. The flow is the same as the profile task. The progress dialog opens in
 * onPreExecute and doInBackground posts the user name, token and customer code. parse then turns
 * every element of the JSON array into a RecordBean. Finally onPostExecute dismisses the dialog
 * and sends what=result, arg1=status and obj=the list. The parse results are held in the status
 * and mArrayList fields, which the worker thread writes and onPostExecute reads.
 */
package locationtracker.com.locationtracker.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import locationtracker.com.locationtracker.R;
import locationtracker.com.locationtracker.bean.ApiResponse;
import locationtracker.com.locationtracker.bean.RecordBean;
import locationtracker.com.locationtracker.utils.AppConstants;
import locationtracker.com.locationtracker.utils.AppPrefrences;
import locationtracker.com.locationtracker.utils.LogUtils;
import locationtracker.com.locationtracker.utils.Pref;
import locationtracker.com.locationtracker.utils.UIUtils;
import locationtracker.com.locationtracker.utils.WebInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiGetProjects extends AsyncTask<Void, Void, Integer> {
	private ProgressDialog mProgressDialog;
	private Activity caller;
	private Handler handler;
	public String tag = "";
	/**
	 * Sent as msg.arg1: 1 for a non-empty array, 2 for "[]", and 0 if parse was never reached or
	 * failed first.
	 */
	private int status;
	/**
	 * Created only when the array is non-empty, so the handler receives null for "[]" and never an
	 * empty list.
	 */
	private ArrayList<RecordBean> mArrayList;
	private String customerCode;
	private int code = -10;

	public ApiGetProjects(Activity caller, Handler handler, String customerCode) {
		this.caller = caller;
		this.handler = handler;
		this.customerCode = customerCode;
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
			String url = (pref.getLicenceUrl() + AppConstants.API_GetProjects);
			// customerCode is placed between quotes as given, so a null argument is sent as the
			// text null.
			String data = "{" + "\"UserName\": \"" + Pref.getValue(caller, AppPrefrences.PREF_USERNAME, "") + "\"," + "\"Token\": \"" + Pref.getValue(caller, AppPrefrences.PREF_TOKEN, "") + "\"," + "\"CustomerCode\": " + "\"" + customerCode + "\"}";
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
					// For example, a 404 reply returns 404 here and produces the unknown-URL alert
					// in onPostExecute.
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
		msg.obj = mArrayList;

		// Only 404 and -2 show an alert. A parse failure (-3) still sends the Message, possibly
		// with a partly filled list.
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
				mArrayList = new ArrayList<RecordBean>();
				// Each element maps to one RecordBean in array order. If element 2 of 3 is not an
				// object, getJSONObject throws after one bean is added. status then stays 1, the
				// list holds one bean and the result becomes -3.
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jobj = jArray.getJSONObject(i);
					RecordBean bean = new RecordBean();
					bean.ProjectCode = jobj.optString("ProjectCode");
					bean.ProjectName = jobj.optString("ProjectName");
					bean.CoordinateX = jobj.optString("CoordinateX");
					bean.CoordinateY=jobj.optString("CoordinateY");
					mArrayList.add(bean);
				}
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
