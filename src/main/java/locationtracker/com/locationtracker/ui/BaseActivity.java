/*
 * Gives every screen a shared toolbar and a pop-up navigation menu, built as a left-aligned
 * Dialog. A subclass sets its layout, then calls getActionBarToolbar, whose menu button builds the
 * drawer from three parallel arrays. Each screen overrides getSelfNavDrawerItem so that its own
 * entry is highlighted and does nothing when tapped. Picking another entry starts that screen and
 * finishes the current one.
 */
package locationtracker.com.locationtracker.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import locationtracker.com.locationtracker.R;
import locationtracker.com.locationtracker.widget.NavDrawerItemView;

/**
 * Every screen's toolbar (title and menu icon) and navigation drawer. The drawer lists one item
 * per screen, under the index that the screen returns from getSelfNavDrawerItem().
 */
public class BaseActivity extends Activity {
    // Screens outside the drawer, such as ForgotPassword, mark no item.
    protected static final int NAVDRAWER_ITEM_INVALID = -1;
    /**
     * Drawer ids, matched by position with the two arrays below, which must keep the same length
     * and order; e.g. position 2 holds id 3, the title navdrawer_record_activity and
     * RecordByCustomer.
     */
    private static final int[] NAVDRAWER_ITEMS = {0, 1, 3, 4, 5, 6, 7, 8};
    private static final int[] NAVDRAWER_TITLE_RES_ID = {
            R.string.navdrawer_home, R.string.navdrawer_record_project,
            R.string.navdrawer_record_activity, R.string.navdrawer_client_list,
            R.string.navdrawer_co_workers, R.string.navdrawer_create_customer,
            R.string.navdrawer_change_password, R.string.navdrawer_about_us};
    private static final Class<?>[] NAVDRAWER_ACTIVITIES = {
            HomeActivity.class, RecordProject.class, RecordByCustomer.class, CustometList.class,
            EmployeeList.class, CreateCustomer.class, ChangePassword.class, ContactUs.class};

    protected Activity mActivity;
    protected TextView txtTitle;
    protected TextView imgMenu;
    private Dialog mNavDrawer;

    /**
     * Finds the toolbar of the current layout; its menu button opens the drawer.
     */
    protected void getActionBarToolbar() {
        // Must run after setContentView, because the layout must already hold txtTitle and
        // imgMenu; otherwise findViewById returns null and the listener line throws.
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        imgMenu = (TextView) findViewById(R.id.imgMenu);
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNavDrawer();
            }
        });
    }

    protected int getSelfNavDrawerItem() {
        return NAVDRAWER_ITEM_INVALID;
    }

    private void openNavDrawer() {
        // The drawer is rebuilt from scratch on every open, so nothing from an earlier open is
        // reused.
        LinearLayout items = new LinearLayout(this);
        items.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < NAVDRAWER_ITEMS.length; i++) {
            final int item = NAVDRAWER_ITEMS[i];
            final Class<?> activity = NAVDRAWER_ACTIVITIES[i];
            NavDrawerItemView view = new NavDrawerItemView(this);
            view.setContent(NAVDRAWER_TITLE_RES_ID[i]);
            // The current screen's item is drawn as selected.
            view.setActivated(item == getSelfNavDrawerItem());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mNavDrawer is read when the item is tapped, and by then the assignment below
                    // the loop has run.
                    mNavDrawer.dismiss();
                    // Tapping the current screen's entry only closes the drawer.
                    if (item != getSelfNavDrawerItem()) {
                        createBackStack(new Intent(BaseActivity.this, activity));
                    }
                }
            });
            items.addView(view);
        }
        mNavDrawer = new Dialog(this);
        mNavDrawer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mNavDrawer.setContentView(items);
        // Pinned to the top-left, as wide as its items and full height.
        mNavDrawer.getWindow().setGravity(Gravity.START | Gravity.TOP);
        mNavDrawer.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mNavDrawer.show();
    }

    /**
     * Opens the given screen in place of this one.
     */
    protected void createBackStack(Intent intent) {
        startActivity(intent);
        // Finishing here keeps the back stack one screen deep, so Back does not return to the
        // screen just left.
        finish();
    }
}
