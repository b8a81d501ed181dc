/*
 * Minimal HTTP layer for the Api tasks. doPost sends one JSON POST and returns the code and body
 * as an ApiResponse, and isOnline checks for a connected active network before a task is started.
 * doPost blocks, so it belongs off the main thread, as in ApiCheckLicence.doInBackground.
 */
package locationtracker.com.locationtracker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import locationtracker.com.locationtracker.bean.ApiResponse;

public class WebInterface {

    /**
     * POSTs the JSON body and returns the HTTP code with the body, or the error body for a code of
     * 400 and above. A connection failure throws, which the Api tasks report as -3.
     */
    public static ApiResponse doPost(String url, String data) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // setDoOutput must be set before getOutputStream so that a request body can be sent.
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(data.getBytes("UTF-8"));
            out.close();
            ApiResponse apiResponse = new ApiResponse();
            // getResponseCode waits for the server's reply and reads its status.
            apiResponse.code = connection.getResponseCode();
            // getInputStream throws for codes of 400 and above, so the error stream is read
            // instead; that stream may be null, which leaves the body empty.
            InputStream in = apiResponse.code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            // With no stream the body comes back as "", and a 200 with an empty body is what
            // ApiCheckLicence reports as -2.
            apiResponse.response = body.toString("UTF-8");
            return apiResponse;
        } finally {
            // The finally block releases the connection both on return and on an exception.
            connection.disconnect();
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so null counts as offline.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
