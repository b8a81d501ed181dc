/*
 * Creates a customer on the server in the background and reports the outcome to the caller's
 * Handler. A progress dialog that cannot be cancelled covers the work. A worker thread then posts
 * a JSON body with the stored username and token plus the three customer fields to the licence URL
 * joined with the create-customer path. The integer returned from the background step becomes
 * Message.what and the status field written by parse becomes arg1. Each completed run sends one
 * message, even when an alert is also shown.
 */
package locationtracker.com.locationtracker.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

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

public class ApiCreateCustomer extends AsyncTask<Void, Void, Integer> {

		/**
		 * Title for the alert dialogs, taken from the app_name string resource in the constructor.
		 */
		public String tag = "";
		private Activity caller;
		private Handler handler;
		private int code = -10;
		private ProgressDialog mProgressDialog;
		
		private final String CustomerName;
		private final String EmailAddress;
		private final String MobileNumber;

		/**
		 * Parse outcome sent as Message.arg1: 1 when TransactionStatus matches success in any
		 * case, 2 for any other value, and still 0 when parse never runs or throws before setting
		 * it.
		 */
		private int status;
		


		public ApiCreateCustomer(Activity caller, Handler handler, String CustomerName,String MobileNumber,String EmailAddress) {
			super();
			this.caller = caller;
			this.handler = handler;
			this.CustomerName = CustomerName;
			this.MobileNumber = MobileNumber;
			this.EmailAddress = EmailAddress;
			this.tag = caller.getString(R.string.app_name);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Built on the UI thread and not cancelable by the user; onPostExecute is the only
			// place in this class that closes it.
			mProgressDialog = new ProgressDialog(caller);
			mProgressDialog.setMessage("Loading...");
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Result codes: 0 when parse succeeds or when doPost returns null; the parse return
			// value on HTTP 200 with a body; -2 for a 200 with an empty body; the HTTP status
			// itself for other codes; -3 when anything throws.
			int result = 0;

			try {
				Pref pref = new Pref(caller);
				final String url = pref.getLicenceUrl() +AppConstants.API_CreateCustomer;
				Log.d("url",url);
				// Only the customer fields go through JSONObject.quote, which adds the surrounding
				// quotes and escapes special characters; the username and token are placed between
				// literal quote marks.
				String data = "  {\"UserName\": "+ "\"" + Pref.getValue(caller, AppPrefrences.PREF_USERNAME, "")+ "\","+ "\"Token\": " + "\""+ Pref.getValue(caller,AppPrefrences.PREF_TOKEN, "")+ "\"," + "\"CustomerName\":"+ JSONObject.quote(CustomerName) +","+ "\"MobileNumber\":"+ JSONObject.quote(MobileNumber) +" ,"+ "\"EmailAddress\":"+ JSONObject.quote(EmailAddress) +"}" ;
				
				ApiResponse apiResponse = WebInterface.doPost(url, data);
				if (apiResponse != null) {
					if (apiResponse.code == 200) {
						
						if (apiResponse.response != null && !apiResponse.response.equals("")) {
							result = parse(apiResponse.response);
							LogUtils.LOGI("ApiCreateCustomer:: ", apiResponse.response.toString());

						} else {
							result = -2;
				
						}
					} else {
						// A non-200 status passes through unchanged, so a 500 reaches the handler
						// as what 500 with no alert.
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

			// Only 404 and -2 raise an alert; -3 and other HTTP codes reach the handler without
			// one.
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
		 * Returns 0 once the first element is read and reports the outcome through the status
		 * field instead; it returns -3 when the body is not a JSON array or the array is empty,
		 * because getJSONObject(0) then throws.
		 */
		public int parse(String response) {
			int status = 0;

			try {

				JSONArray jarr = new JSONArray(response);
				JSONObject jobj = jarr.getJSONObject(0);

				// optString returns "" for a missing key, so an absent TransactionStatus sets
				// status 2.
				if (jobj.optString("TransactionStatus").equalsIgnoreCase("success")) {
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
