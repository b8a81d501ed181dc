/*
 * Downloads the list of activity types in the background and hands it to the caller's Handler.
 * After showing a progress dialog that cannot be cancelled, the task posts the stored username and
 * token to the licence URL joined with the activity-types path. It parses the JSON array reply
 * into RecordBean entries that hold a type code and a name. The UI-thread callback packs the
 * result code, the parse status and the list into one Message. Status values here are 5 for a
 * non-empty list and 6 for an empty one.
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

public class ApiGetActivityList extends AsyncTask<Void, Void, Integer> {

	public String tag = "";
	private Activity caller;
	private Handler handler;
	private int code = -10;
	private ProgressDialog mProgressDialog;
	/**
	 * Stays null until parse sees a non-empty array, so the handler gets a null obj for an empty
	 * list or a failed request.
	 */
	private ArrayList<RecordBean> mArrayList;
	/**
	 * 5 when the array had entries, 6 when it was empty, and 0 if parse never ran or threw before
	 * reaching that check.
	 */
	private int status;

	public ApiGetActivityList(Activity caller, Handler handler) {
		super();
		this.caller = caller;
		this.handler = handler;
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
		// non-200 codes, and -3 on exceptions.
		int result = 0;

		try {
			Pref pref = new Pref(caller);
			final String url = pref.getLicenceUrl()
					+ AppConstants.API_GetActivityTypes;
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
						LogUtils.LOGI("ApiGetEmployeeList:: ",
								apiResponse.response.toString());

					} else {
						result = -2;
					}
				} else {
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
		// Either the list built by parse or null; an arg1 of 5 means it was created.
		msg.obj = mArrayList;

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

	public int parse(String response) {
		int status = 0;

		try {

			JSONArray jArray = new JSONArray(response);

			if (jArray != null && jArray.length() > 0) {

				// Status and the new list are set before the loop. If an element throws midway,
				// the handler still gets arg1 5 with the entries read so far, while parse returns
				// -3, which becomes msg.what.
				this.status = 5;
				mArrayList = new ArrayList<RecordBean>();

				for (int i = 0; i < jArray.length(); i++) {

					JSONObject jobj = jArray.getJSONObject(i);
					
                     RecordBean bean = new RecordBean();
                   
                     // optString gives "" for a missing key, so an entry without a code or name is
                     // still added with empty fields.
                     bean.ActivityTypeCode = jobj.optString("ActivityTypeCode");
                   
                     bean.ActivityTypeName = jobj.optString("ActivityTypeName");
                   
				    	mArrayList.add(bean);
				}

			} else {
				this.status = 6;
			}

		} catch (Exception e) {
			status = -3;
			LogUtils.LOGE(this.getClass() + "", e.getMessage());
			e.printStackTrace();
		}
		return status;
	}
}
