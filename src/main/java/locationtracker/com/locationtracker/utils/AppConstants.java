/*
 * Holds the app's fixed settings: the preferences file name, a debug flag, a licence-check address
 * and the names of the server API operations, all as static fields read across the app.
 */
package locationtracker.com.locationtracker.utils;

public class AppConstants {
    public static final String PREF_FILE = "LT_PREF";
    /**
     * Parsing the literal "true" always gives true, so the debug flag is on.
     */
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static String LICENCE_URL = "http://203.0.113.10/LocationTracker/KeyChecking/CheckKey";
    /**
     * The API operation names are public static but not final, so any code can reassign them at
     * runtime.
     */
    public static String API_LOGIN = "login";
    public static String API_GetEmployeeDetails = "GetEmployeeDetails";
    public static String API_GetProjects = "GetProjects";
    public static String API_GetActivityTypes = "GetActivityTypes";
    public static String API_GetCustomers = "GetCustomers";
    public static String API_RecordProjectLocation = "RecordProjectLocation";
    public static String API_RecordProjectActivity = "RecordProjectActivity";
    public static String API_GetProfileDetails = "GetProfileDetails";
    public static String API_SetCurrentStatus = "SetCurrentStatus";
    public static String API_ChangePassword = "ChangePassword";
    public static String API_GetPassword = "GetPassword";
    public static String API_CreateCustomer = "CreateCustomer";

}
