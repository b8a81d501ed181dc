/*
 * Lets the user pick a customer, a project of that customer and an activity type from server
 * lists, type a description, and submit all of them as one record. Each pick field's click starts
 * a network request that reports back through the shared handler, which reads the result code in
 * arg1 and opens a list dialog; the customer dialog also has a prefix search. A click on a dialog
 * item writes the display name into its field and the matching code into customerCode, projectCode
 * or activityCode, and the submit request sends those codes. Projects can be requested only after
 * a customer is chosen, because that request uses customerCode.
 */
package locationtracker.com.locationtracker.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import locationtracker.com.locationtracker.R;
import locationtracker.com.locationtracker.api.ApiGetActivityList;
import locationtracker.com.locationtracker.api.ApiGetCustomers;
import locationtracker.com.locationtracker.api.ApiGetProjects;
import locationtracker.com.locationtracker.api.ApiRecordActivity;
import locationtracker.com.locationtracker.bean.RecordBean;
import locationtracker.com.locationtracker.utils.LogUtils;
import locationtracker.com.locationtracker.utils.UIUtils;
import locationtracker.com.locationtracker.utils.WebInterface;

public class RecordByCustomer extends BaseActivity {

    private EditText etCustomer, etProject, etActivity, etMessage;
    /**
     * Codes start as empty strings, not null, so the TextUtils.equals check in the customer click
     * listener works before the first pick.
     */
    private String customerCode = "", projectCode = "", activityCode = "";
    /**
     * Last project or activity list received by the handler.
     */
    private ArrayList<RecordBean> mArrayList;
    /**
     * Backing list of the customer dialog's current adapter; the customer click listener looks up
     * positions in this same list, so the clicked row and the chosen bean always match.
     */
    private ArrayList<RecordBean> arrayListItem = new ArrayList<>();
    /**
     * Filtered customers for the current search text, rebuilt from scratch on every keystroke.
     */
    private ArrayList<RecordBean> arrayListSearch = null;
    /**
     * Full customer list from the last response; the search filter always filters this field, not
     * the list passed to dialogCustomer.
     */
    private ArrayList<RecordBean> arrayList = null;
    /**
     * Customer dialog, kept in a field so the item click listener built in setAdaperToListview can
     * dismiss it.
     */
    private Dialog dialog;
    /**
     * Shared by both dialog kinds and replaced each time a list is shown.
     */
    private RecordAdapter mAdapter;
    private TextView txtSubmit;

    /**
     * List view of the customer dialog; dialogCustomer must assign it before setAdaperToListview
     * runs, which dereferences it.
     */
    private ListView lvAddressInfoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_by_customer);
        mActivity = RecordByCustomer.this;
        getActionBarToolbar();
        txtTitle.setText("Record Activity");

        // Lists are created here so the search filter and handler never meet a null list before
        // the first server response.
        mArrayList = new ArrayList<>();
        arrayList = new ArrayList<>();
        arrayListSearch = new ArrayList<>();
        etCustomer = (EditText) findViewById(R.id.etCustomer);
        etProject = (EditText) findViewById(R.id.etProject);
        etActivity = (EditText) findViewById(R.id.etActivity);
        etMessage = (EditText) findViewById(R.id.etMessage);
        txtSubmit = (TextView) findViewById(R.id.txtSubmit);

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etCustomer.getText().toString())) {
                    UIUtils.showToast(mActivity, "Please select customer", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(etProject.getText().toString())) {
                    UIUtils.showToast(mActivity, "Please select project", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(etActivity.getText().toString())) {
                    UIUtils.showToast(mActivity, "Please select activity", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(etMessage.getText().toString())) {
                    UIUtils.showToast(mActivity, "Please enter description", Toast.LENGTH_SHORT);
                } else {
                    if (WebInterface.isOnline(mActivity)) {
                        // Only the message is read from a text field; customer, project and
                        // activity are sent as the codes stored when each item was picked.
                        new ApiRecordActivity(mActivity, handler, projectCode, customerCode, activityCode, etMessage.getText().toString()).execute();
                    } else {
                        UIUtils.showAlert(mActivity, getString(R.string.app_name), "Please check internet connection", "OK");
                    }
                }
            }
        });

        etCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WebInterface.isOnline(mActivity)) {
                    new ApiGetCustomers(mActivity, handler, "").execute();
                } else {
                    Toast.makeText(mActivity, "Please check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


        etProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no customer chosen, the click does nothing and shows no message, since
                // projects are fetched for customerCode.
                if (!TextUtils.isEmpty(etCustomer.getText().toString())) {
                    if (WebInterface.isOnline(mActivity)) {
                        new ApiGetProjects(mActivity, handler, customerCode).execute();
                    } else {
                        Toast.makeText(mActivity, "Please check internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        etActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WebInterface.isOnline(mActivity)) {
                    new ApiGetActivityList(mActivity, handler).execute();
                } else {
                    Toast.makeText(mActivity, "Please check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return 3;
    }

    @Override
    public void onBackPressed() {
        // Back goes through createBackStack with an intent for HomeActivity instead of the default
        // behaviour.
        createBackStack(new Intent(mActivity, HomeActivity.class));
    }


    /**
     * The parameter hides the mArrayList field; only the dialog's first fill uses it, while
     * searching reads the arrayList field.
     */
    private void dialogCustomer(ArrayList<RecordBean> mArrayList) {
        dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_customer_list);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        lvAddressInfoName = (ListView) dialog.findViewById(R.id.lvRecord);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        txtTitle.setText("Select Customer");

        // Fills the list with every customer before any search text is typed.
        setAdaperToListview(mArrayList);


        etSearch.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = etSearch.getText().toString();
                int textLength = query.length();
                // Cleared first so matches from the previous keystroke do not pile up.
                arrayListSearch.clear();
                if (arrayList != null && arrayList.size() > 0) {
                    // Case-insensitive prefix match on the customer name
                    for (int i = 0; i < arrayList.size(); i++) {
                        String title = arrayList.get(i).CustomerName;
                        // Skips names shorter than the query, which also keeps substring in range;
                        // query "abc" skips "Ab", while query "ab" matches "Abc Corp" because "Ab"
                        // equals "ab" ignoring case. An empty query matches every name.
                        if (textLength <= title.length()) {
                            if (query.equalsIgnoreCase(title.substring(0, textLength))) {
                                arrayListSearch.add(arrayList.get(i));
                            }
                        }
                    }

                    setAdaperToListview(arrayListSearch);
                } else {
                    arrayListSearch.clear();
                    setAdaperToListview(arrayList);
                }
            }

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        dialog.show();
    }

    /**
     * The parameter hides the arrayList field; its items are copied into arrayListItem so the
     * adapter and the click listener share one list, even when the source is arrayListSearch,
     * which the next keystroke clears.
     */
    private void setAdaperToListview(ArrayList<RecordBean> arrayList) {
        if (arrayListItem != null) {
            arrayListItem.clear();
        }

        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                RecordBean bean = arrayList.get(i);
                arrayListItem.add(bean);
            }
        }

        lvAddressInfoName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Text and code are set together. Submit checks only the text fields, so a code is
                // present whenever its field is non-empty. Another customer clears the project,
                // which belongs to the customer it was picked for.
                if (!TextUtils.equals(customerCode, arrayListItem.get(position).CustomerCode)) {
                    etProject.setText("");
                    projectCode = "";
                }
                etCustomer.setText(arrayListItem.get(position).CustomerName);
                customerCode = arrayListItem.get(position).CustomerCode;
                dialog.dismiss();
            }
        });

        // Mode 1 makes each row show CustomerName.
        mAdapter = new RecordAdapter(arrayListItem, 1);
        lvAddressInfoName.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A local dialog and list view hide the fields, so the customer dialog's state stays
     * untouched; clickMode both picks which bean field the rows show and which form field a click
     * fills (1 customer, 2 project, 3 activity).
     */
    private void dialogInformation(String Title, final ArrayList<RecordBean> mArrayList, final int clickMode) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.record_list);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        ListView lvAddressInfoName = (ListView) dialog.findViewById(R.id.lvRecord);

        txtTitle.setText(Title);
        mAdapter = new RecordAdapter(mArrayList, clickMode);
        lvAddressInfoName.setAdapter(mAdapter);

        lvAddressInfoName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter wraps this same list, so position indexes it directly.
                if (clickMode == 2) {
                    etProject.setText(mArrayList.get(position).ProjectName);
                    projectCode = mArrayList.get(position).ProjectCode;
                } else if (clickMode == 1) {
                    etCustomer.setText(mArrayList.get(position).CustomerName);
                    customerCode = mArrayList.get(position).CustomerCode;
                } else if (clickMode == 3) {
                    etActivity.setText(mArrayList.get(position).ActivityTypeName);
                    activityCode = mArrayList.get(position).ActivityTypeCode;
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Holds a row's TextView in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView txtName;
    }

    /**
     * Inner class so getView can call the activity's getSystemService.
     */
    class RecordAdapter extends BaseAdapter {

        private ArrayList<RecordBean> mArrayList;
        /**
         * Same codes as clickMode in dialogInformation: 1 customer, 2 project, 3 activity name.
         */
        private int mode;

        public RecordAdapter(ArrayList<RecordBean> mArrayList, int mode) {
            this.mArrayList = mArrayList;
            this.mode = mode;
        }

        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return mArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position serves as the id; items have no separate id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            try {
                // A null convertView means no row is available for reuse, so a new one is inflated
                // and its holder attached as the tag.
                if (convertView == null) {
                    mHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.reccord_list_row, null);

                    mHolder.txtName = (TextView) convertView.findViewById(R.id.txtRecordName);
                    convertView.setTag(mHolder);
                } else {
                    mHolder = (ViewHolder) convertView.getTag();
                }
                RecordBean bean = mArrayList.get(position);

                // A null bean leaves the row's text as it was.
                if (bean != null) {
                    if (mode == 1) {
                        mHolder.txtName.setText(bean.CustomerName);
                    } else if (mode == 2) {
                        mHolder.txtName.setText(bean.ProjectName);
                    } else if (mode == 3) {
                        mHolder.txtName.setText(bean.ActivityTypeName);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.LOGI(getClass().getSimpleName(), "" + e);
                LogUtils.LOGD(getClass().getSimpleName(), "" + e);
            }
            return convertView;
        }
    }

    /**
     * Receives every API result; arg1 codes come in pairs per request, with a list code and a
     * no-result code: 1 and 2 projects, 3 and 4 customers, 5 and 6 activities, then 7 recorded and
     * 8 failed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Messages with any what other than 0 are ignored.
            if (msg.what == 0) {

                if (msg.arg1 == 1) {
                    mArrayList = (ArrayList<RecordBean>) msg.obj;

                    // An empty or null project list opens no dialog and shows no message.
                    if (mArrayList != null && mArrayList.size() > 0) {
                        dialogInformation("Select Project", mArrayList, 2);
                    }
                } else if (msg.arg1 == 2) {
                    Toast.makeText(mActivity, "No project found", Toast.LENGTH_SHORT).show();
                } else if (msg.arg1 == 3) {
                    // Stored in the field because the customer search filter reads arrayList on
                    // each keystroke.
                    arrayList = (ArrayList<RecordBean>) msg.obj;

                    if (arrayList.size() > 0 && arrayList != null) {
                        dialogCustomer(arrayList);
                    }
                } else if (msg.arg1 == 4) {
                    Toast.makeText(mActivity, "No customer found", Toast.LENGTH_SHORT).show();
                } else if (msg.arg1 == 5) {
                    mArrayList = (ArrayList<RecordBean>) msg.obj;
                    if (mArrayList != null && mArrayList.size() > 0) {
                        dialogInformation("Select Activity", mArrayList, 3);
                    }
                } else if (msg.arg1 == 6) {
                    Toast.makeText(mActivity, "No Activity found", Toast.LENGTH_SHORT).show();
                } else if (msg.arg1 == 7) {
                    // The form is not cleared after success, so the same picks stay in place.
                    UIUtils.showToast(mActivity, "Project Activity Recorded Successfully.", Toast.LENGTH_SHORT);
                } else if (msg.arg1 == 8) {
                    Toast.makeText(mActivity, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
