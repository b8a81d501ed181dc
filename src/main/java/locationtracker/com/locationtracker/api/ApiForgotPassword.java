/*
 * Asks the server for a password reset for an email address in the background and reports the
 * outcome through the caller's Handler. A progress dialog that cannot be cancelled covers the
 * work. The body carries the email as UserName together with the stored token, and is posted to
 * the licence URL joined with the get-password path. The background result becomes Message.what
 * and the status field written by parse becomes arg1.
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

public class ApiForgotPassword extends AsyncTask<Void, Void, Integer> {

		public String tag = "";
		private Activity caller;
		private Handler handler;
		private int code = -10;
		private ProgressDialog mProgressDialog;
		private String email;

		/**
		 * 1 when the first response object has TransactionStatus equal to Success ignoring case, 2
		 * otherwise, and 0 if parse failed before deciding.
		 */
		private int status;
		


		public ApiForgotPassword(Activity caller, Handler handler, String email) {
			super();
			this.caller = caller;
			this.handler = handler;
			this.email = email;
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
			// 0 when parsing succeeds or doPost returns null, -2 for an empty 200 body, the HTTP
			// status for non-200 replies, and -3 on any exception.
			int result = 0;

			try {
			
				Pref pref = new Pref(caller);
				final String url = pref.getLicenceUrl() +AppConstants.API_GetPassword;
				
				// The email is escaped and quoted by JSONObject.quote; the token is inserted
				// between literal quote marks.
				String data = "{\"UserName\": " + JSONObject.quote(email) +","+ "\"Token\": " + "\""+ Pref.getValue(caller,AppPrefrences.PREF_TOKEN, "")+ "\"}" ;

				ApiResponse apiResponse = WebInterface.doPost(url, data);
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

			// Only 404 and -2 show an alert, but every result reaches the handler; for example, a
			// reply of [{"TransactionStatus":"SUCCESS"}] gives what 0 and arg1 1.
			if (result != 0) {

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
		 * Writes the outcome to the status field and returns 0. It returns -3 when the body is not
		 * a JSON array or the array is empty, since getJSONObject(0) then throws.
		 */
		public int parse(String response) {
			int status = 0;

			try {

				JSONArray jarr = new JSONArray(response);
				JSONObject jobj = jarr.getJSONObject(0);

				if (jobj.optString("TransactionStatus").equalsIgnoreCase("Success")) {
					this.status = 1;
				} else {
					this.status = 2;
				}
			} catch (Exception e) {
				status = -3;
				LogUtils.LOGE(this.getClass() + "", e.getMessage());
				e.printStackTrace();
			}
			return status;
		}
	}
