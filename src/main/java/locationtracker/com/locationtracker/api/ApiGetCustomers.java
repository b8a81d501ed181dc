/*
 * Fetches the customer list in the background and delivers it to the caller's Handler. While a
 * progress dialog that cannot be cancelled is shown, it posts the stored username and token to the
 * licence URL joined with the get-customers path. Each element of the returned JSON array becomes
 * a RecordBean holding code, name, address, area, email and mobile number. onPostExecute sends one
 * Message: what is the result code, arg1 is the parse status (3 for entries, 4 for an empty array)
 * and obj is the list.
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

public class ApiGetCustomers extends AsyncTask<Void, Void, Integer> {

	public String tag = "";
	private Activity caller;
	private Handler handler;
	private int code = -10;
	private ProgressDialog mProgressDialog;
	/**
	 * Created only when the response array has entries; it stays null otherwise and is passed as
	 * Message.obj either way.
	 */
	private ArrayList<RecordBean> mArrayList;
	/**
	 * Parse outcome sent as arg1: 3 for a non-empty array, 4 for an empty one, and 0 if parsing
	 * failed first.
	 */
	private int status;
	private String customerCode;

	public ApiGetCustomers(Activity caller, Handler handler,
			String customerCode) {
		super();
		this.caller = caller;
		this.handler = handler;
		this.customerCode = customerCode;
		this.tag = caller.getString(R.string.app_name);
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
		// 0 on a parsed reply or a null response, -2 for an empty 200 body, the HTTP status for
		// other codes, and -3 on any exception.
		int result = 0;

		try {
			Pref pref = new Pref(caller);
			final String url = pref.getLicenceUrl()
					+ AppConstants.API_GetCustomers;

			String data = "{\"UserName\": "
					+ "\""
					+ Pref.getValue(caller, AppPrefrences.PREF_USERNAME, "")
					+ "\","
					+ "\"Token\": "
					+ "\""
					+ Pref.getValue(caller, AppPrefrences.PREF_TOKEN, "")
					+ "\"}";

			ApiResponse apiResponse = WebInterface.doPost(url, data);
			if (apiResponse != null) {
				if (apiResponse.code == 200) {

					if (apiResponse.response != null
							&& !apiResponse.response.equals("")) {
						result = parse(apiResponse.response);
						LogUtils.LOGI("ApiGetCustomers:: ",
								apiResponse.response.toString());

					} else {
						result = -2;
					}
				} else {
					// For example, 404 gives what 404 plus the unknown-URL alert, while 401 passes
					// through with no alert.
					result = apiResponse.code;
				}
			}

		} catch (Exception e) {
			result = -3;
			LogUtils.LOGE(getClass().getSimpleName(),
					e.getMessage());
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

		// A -3 from parse or from an exception produces no alert, but the handler is still sent
		// the message.
		if (result != 0) {
			// show error
			if (result == 404) {
				UIUtils.showAlert(caller, tag,
						"Unknown URL.Please contact administrator", "OK");
			} else if (result == -2) {
				UIUtils.showAlert(caller, tag,
						"Please check internet connection", "OK");
			}
		}
		handler.sendMessage(msg);
	}

	/**
	 * Returns 0 when every element was read, and -3 when the body is not a JSON array or an
	 * element is not an object; the data itself goes to the list and the status field.
	 */
	public int parse(String response) {
		int status = 0;

		try {

			JSONArray jArray = new JSONArray(response);

			if (jArray != null && jArray.length() > 0) {

				// Set before the loop, so a failure partway through leaves status 3 and a partial
				// list alongside msg.what -3.
				this.status = 3;
				mArrayList = new ArrayList<RecordBean>();

				for (int i = 0; i < jArray.length(); i++) {

					JSONObject jobj = jArray.getJSONObject(i);
					RecordBean bean = new RecordBean();
					// optString returns "" for missing keys, so incomplete customer records are
					// kept with blank fields.
					bean.CustomerCode = jobj.optString("CustomerCode");
					bean.CustomerName = jobj.optString("CustomerName");
					bean.Address = jobj.optString("Address");
					bean.AreaName = jobj.optString("AreaName");
					bean.EmailAddress = jobj.optString("EmailAddress");
					bean.MobileNumber = jobj.optString("MobileNumber");
					mArrayList.add(bean);
				}

			} else {
				this.status = 4;
			}

		} catch (Exception e) {
			status = -3;
			LogUtils.LOGE(this.getClass() + "", e.getMessage());
			e.printStackTrace();
		}
		return status;
	}
}
