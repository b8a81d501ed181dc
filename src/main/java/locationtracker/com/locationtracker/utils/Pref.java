/*
 * Reads and writes string settings in the private "LT_PREF" shared preferences file. It offers two
 * ways in: static getValue and setValue, which take any key, and an instance made with a context,
 * which keeps a SharedPreferences and Editor for the expiry date, licence key and licence URL.
 * Both use the same file name, so values written one way can be read the other way.
 */
package locationtracker.com.locationtracker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Pref {

    private static final String PREF_NAME = "LT_PREF";
    private static final String KEY_licenec = "Licenece_Key";
    private static final String Licence_url="Licence_url";
    private static final String User_id = "userid";
     private static final String exdate = "expdate";

    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    /**
     * Filled by openPref and cleared after each static read or write, so it is null between calls.
     */
    @Nullable
    private static SharedPreferences sharedPreferences = null;

    public static void openPref(@NonNull Context context) {
        sharedPreferences = context.getSharedPreferences(AppConstants.PREF_FILE, Context.MODE_PRIVATE);
    }

    @Nullable
    public static String getValue(@NonNull Context context, String key, String def) {
        openPref(context);
        // Returns def when the key is absent.
        String result = sharedPreferences.getString(key, def);
        // Clearing the field means each static call must reopen the preferences through openPref
        // before using them.
        sharedPreferences = null;
        return result;
    }

    public static void setValue(@NonNull Context context, String key, String value) {
        openPref(context);
        SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
        prefsPrivateEditor.putString(key, value);
        // commit writes synchronously before the method returns.
        prefsPrivateEditor.commit();
        sharedPreferences = null;
    }

    // Constructor
    public Pref(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is kept for the life of the instance and reused by every setter below.
        editor = pref.edit();
    }

    public void setExdate(String date){
        editor.putString(exdate,date);
        editor.commit();
    }
    public String getExdate(){
        // An empty string means no expiry date has been saved; the licence getters below use the
        // same default.
        return pref.getString(exdate,"");
    }
    public void setLicenceKey(String licenceKey){
        editor.putString(KEY_licenec,licenceKey);
        editor.commit();
    }
    public String getLicenceKey(){
        return pref.getString(KEY_licenec,"");
    }
    public void setLicenceUrl(String licenceKey){
        editor.putString(Licence_url,licenceKey);
        editor.commit();
    }
    public String getLicenceUrl(){
        return pref.getString(Licence_url,"");
    }


}
