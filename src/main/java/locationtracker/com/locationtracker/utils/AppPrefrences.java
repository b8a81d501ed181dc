/*
 * Keys under which the session token, user name, licence and auto-login setting are stored in
 * preferences.
 */
package locationtracker.com.locationtracker.utils;

import android.support.annotation.NonNull;

public class AppPrefrences {

    public static String PREF_TOKEN = "token";

    public static String PREF_USERNAME = "user_name";


    public static String PREF_LICENCE_KEY = "licence";

    /**
     * Unlike the other keys this holds the string "0".
     */
    @NonNull
    public static String PREF_AUTO_LOGIN = "0";
}
