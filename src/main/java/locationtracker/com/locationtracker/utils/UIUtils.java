/*
 * Small helpers that show an alert dialog or a toast on a screen.
 */
package locationtracker.com.locationtracker.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class UIUtils {

    /**
     * An alert with one button that only closes it.
     */
    public static void showAlert(Activity activity, String title, String message, String button) {
        // A null listener still lets the button close the dialog, since AlertDialog dismisses
        // after a button click.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, null)
                .show();
    }

    /**
     * duration goes straight to Toast, e.g. Toast.LENGTH_SHORT.
     */
    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
