/*
 * Shows the customer list that ApiGetCustomers fetches once in onCreate, and filters it as the
 * user types. Three lists share the work: arrayList holds the full result delivered to handler,
 * arrayListSearch holds the prefix matches for the current query, and arrayListItem is the copy
 * the adapter displays. setAdaperToListview copies whichever list it is given into arrayListItem
 * and installs a new CustomerListAdapter. Both the first load and every keystroke go through that
 * method.
 */
package locationtracker.com.locationtracker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import locationtracker.com.locationtracker.R;
import locationtracker.com.locationtracker.api.ApiGetCustomers;
import locationtracker.com.locationtracker.bean.RecordBean;
import locationtracker.com.locationtracker.utils.LogUtils;
import locationtracker.com.locationtracker.utils.WebInterface;

public class CustometList extends BaseActivity {
    private ListView lvEmployee;
    private CustomerListAdapter mAdapter;
    /**
     * The backing list for every adapter this class creates. It is cleared and refilled in place
     * on each setAdaperToListview call and is never reassigned.
     */
    private ArrayList<RecordBean> arrayListItem = new ArrayList<>();
    private EditText etSearch;
    private ArrayList<RecordBean>arrayListSearch=null;
    /**
     * Starts as an empty list in onCreate. The handler then replaces it with the list from
     * msg.obj, and searches always filter this one.
     */
    private ArrayList<RecordBean>arrayList=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_list);
        mActivity=this;
        getActionBarToolbar();
        txtTitle.setText("Client List");
        arrayList=new ArrayList<>();
        arrayListSearch=new ArrayList<>();
        lvEmployee=(ListView)findViewById(R.id.lvEmployee);
        etSearch=(EditText)findViewById(R.id.etSearch);
        etSearch.setHint("Search Client");
        // When the device is offline nothing is fetched, and this class makes no later attempt.
        if(WebInterface.isOnline(mActivity))
        {
            new ApiGetCustomers(mActivity, handler, "").execute();
        }
        else
        {
            Toast.makeText(mActivity,"Please check internet connection",Toast.LENGTH_SHORT).show();
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchString=etSearch.getText().toString();
                int textLength=searchString.length();
                arrayListSearch.clear();
                if(arrayList!=null&&arrayList.size()>0) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        String title = arrayList.get(i).CustomerName;
                        // A case-insensitive prefix match on CustomerName. The query "ra" keeps
                        // "Ravi" and "RAJU" but not "Arun". A name shorter than the query is
                        // skipped before substring could throw. An empty query has length 0, so
                        // substring(0, 0) is "" and every customer matches, which brings back the
                        // full list when the box is cleared.
                        if (textLength <= title.length() && searchString.equalsIgnoreCase(title.substring(0, textLength)))
                            arrayListSearch.add(arrayList.get(i));
                    }
                    setAdaperToListview(arrayListSearch);
                }
                else {
                    // Before any data has arrived, or after an empty result, typing just installs
                    // an empty adapter.
                    arrayListSearch.clear(); setAdaperToListview(arrayList);}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    @Override
    protected int getSelfNavDrawerItem()
    {
        // Navigation drawer index of this screen
        return 4;
    }
    @Override
    public void onBackPressed() {
        createBackStack(new Intent(mActivity,HomeActivity.class));
    }
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // arg1 3 carries the customer list in msg.obj, and arg1 4 means none came back.
                // Other values are ignored.
                if (msg.arg1 == 3) {
                    // The unchecked cast replaces arrayList, so later searches filter this list.
                    // Only a non-empty list is put on screen; an empty one leaves the current
                    // adapter in place.
                    arrayList=(ArrayList<RecordBean>)msg.obj;
                    if(arrayList.size()>0&&arrayList!=null)
                    {
                        setAdaperToListview(arrayList);
                    }
                } else if (msg.arg1 == 4) {
                    Toast.makeText(CustometList.this,"No data available",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Holds one row's views and is stored in the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        TextView txtName,txtEmail,txtMobileNo,txtAddress;
    }

    /**
     * Clears arrayListItem first, so the argument must never be arrayListItem itself, or the copy
     * would come out empty.
     */
    private void setAdaperToListview(ArrayList<RecordBean> arrayList) {
        if(arrayListItem!=null)
            arrayListItem.clear();
        if(arrayList!=null&&arrayList.size()>0) {
            for (int i = 0; i < arrayList.size(); i++) {
                RecordBean bean = arrayList.get(i);
                arrayListItem.add(bean);
            }
        }

        mAdapter = new CustomerListAdapter(arrayListItem);
        lvEmployee.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    class CustomerListAdapter extends BaseAdapter {
        private ArrayList<RecordBean> mArrayList;


        public CustomerListAdapter(ArrayList<RecordBean> mArrayList) {
            this.mArrayList = mArrayList;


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
            // The position serves as the id, so the same customer gets a different id once
            // filtering shifts the rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try {
                // A row is inflated from customer_list_row only when ListView has no recycled view
                // to pass in.
                if (convertView == null) {
                    mHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.customer_list_row, null);

                    mHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                    mHolder.txtEmail = (TextView) convertView.findViewById(R.id.txtEmail);
                    mHolder.txtMobileNo = (TextView) convertView.findViewById(R.id.txtMobileNo);
                    mHolder.txtAddress=(TextView)convertView.findViewById(R.id.txtAddress);

                    convertView.setTag(mHolder);
                } else {
                    mHolder = (ViewHolder) convertView.getTag();
                }
                RecordBean bean = mArrayList.get(position);
                if (bean != null) {
                    mHolder.txtName.setText(bean.CustomerName);
                        // Visibility is set on every bind, so a recycled row never keeps an
                        // earlier customer's email when this customer has none.
                        if(bean.EmailAddress.length()>0) {
                            mHolder.txtEmail.setText(bean.EmailAddress);
                            mHolder.txtEmail.setVisibility(View.VISIBLE);
                        } else {
                            mHolder.txtEmail.setVisibility(View.GONE);
                        }
                    mHolder.txtMobileNo.setText(bean.MobileNumber);
                    // Address and area are joined as "Address,\nAreaName", for example "12 Main
                    // St,\nNorth".
                    mHolder.txtAddress.setText(bean.Address+","+ "\n"+bean.AreaName);
                }

            } catch (Exception e) {
                // A failure while binding is logged at two levels, and the row is returned as far
                // as it got, so one bad record does not stop the list.
                e.printStackTrace();
                LogUtils.LOGI(getClass().getSimpleName(), ""
                        + e);
                LogUtils.LOGD(getClass().getSimpleName(), ""
                        + e);
            }


            return convertView;
        }
    }
}
