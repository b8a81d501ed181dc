/*
 * Lists co-workers that ApiGetEmployeeList fetches once in onCreate, and narrows them as the user
 * types. arrayList keeps the full result delivered to handler, arrayListSearch keeps the matches
 * for the current query, and arrayListItem is the copy that is shown. setAdaperToListview copies
 * the given list into arrayListItem and sets a new EmployeeAdapter on the first load and on every
 * keystroke. Each row shows name, phone, department and designation, status, and a photo decoded
 * from Base64.
 */
package locationtracker.com.locationtracker.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import locationtracker.com.locationtracker.R;
import locationtracker.com.locationtracker.api.ApiGetEmployeeList;
import locationtracker.com.locationtracker.bean.EmployeeBean;
import locationtracker.com.locationtracker.utils.LogUtils;
import locationtracker.com.locationtracker.utils.WebInterface;

public class EmployeeList extends BaseActivity {
    private ListView lvEmployee;
    private EmployeeAdapter mAdapter;
    /**
     * Shared by every EmployeeAdapter this class builds. It is cleared and refilled in place and
     * never reassigned.
     */
    private ArrayList<EmployeeBean> arrayListItem = new ArrayList<>();
    private EditText etSearch;
    private ArrayList<EmployeeBean>arrayListSearch=null;
    /**
     * An empty list until handler stores the server result. The search watcher always filters this
     * list.
     */
    private ArrayList<EmployeeBean>arrayList=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_list);
        getActionBarToolbar();
        txtTitle.setText("Co-Workers");
        mActivity=this;
        arrayList=new ArrayList<>();
        arrayListSearch=new ArrayList<>();
        lvEmployee=(ListView)findViewById(R.id.lvEmployee);
        etSearch=(EditText)findViewById(R.id.etSearch);
        etSearch.setHint("Search Co-Workers");
        // The request uses this activity as its context. When the device is offline nothing is
        // fetched, and no later retry happens here.
        if(WebInterface.isOnline(this))
        {
            new ApiGetEmployeeList(this,handler).execute();
        }
        else
        {
            Toast.makeText(this,"Please check internet connection",Toast.LENGTH_SHORT).show();
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchString=etSearch.getText().toString();
                int textLength=searchString.length();
                arrayListSearch.clear();
                if(arrayList!=null&&arrayList.size()>0) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        String title = arrayList.get(i).userName;
                        // A case-insensitive prefix match on userName. "jo" keeps "John" and
                        // "JOSE" but not "Bajo". Names shorter than the query are skipped before
                        // substring could throw. An empty query matches everyone, because
                        // substring(0, 0) is "", so clearing the box shows the full list again.
                        if (textLength <= title.length() && searchString.equalsIgnoreCase(title.substring(0, textLength)))
                            arrayListSearch.add(arrayList.get(i));
                    }
                    setAdaperToListview(arrayListSearch);
                }
                else {
                    // With no data loaded yet, this only sets an empty adapter.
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
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // arg1 1 carries the list in msg.obj, and arg1 2 means no employees came back. Any
                // other arg1, or any what other than 0, is ignored.
                if (msg.arg1 == 1) {
                    // Replaces arrayList with the server list that later searches filter. An empty
                    // list is stored but not shown, so the current adapter stays.
                    arrayList=(ArrayList<EmployeeBean>)msg.obj;
                    if(arrayList.size()>0&&arrayList!=null)
                    {
                        setAdaperToListview(arrayList);
                    }
                } else if (msg.arg1 == 2) {
                    Toast.makeText(EmployeeList.this,"No data available",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Caches one row's views in that row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView txtName,txtMobile,txtDesignation,txtStatus;
        ImageView imgUser;
    }

    /**
     * Must not be given arrayListItem itself: that list is cleared first, so the copy would come
     * out empty.
     */
    private void setAdaperToListview(ArrayList<EmployeeBean> arrayList) {
        if(arrayListItem!=null)
            arrayListItem.clear();
        if(arrayList!=null&&arrayList.size()>0) {
            for (int i = 0; i < arrayList.size(); i++) {
                EmployeeBean bean = arrayList.get(i);
                arrayListItem.add(bean);
            }
        }

        mAdapter = new EmployeeAdapter(arrayListItem);
        lvEmployee.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    class EmployeeAdapter extends BaseAdapter {
        private ArrayList<EmployeeBean> mArrayList;


        public EmployeeAdapter(ArrayList<EmployeeBean> mArrayList) {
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
            // The position is the id, so an employee's id changes when filtering shifts the rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try {
                // employee_list_row is inflated only when no recycled row is passed in.
                if (convertView == null) {
                    mHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.employee_list_row, null);

                    mHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                    mHolder.txtMobile = (TextView) convertView.findViewById(R.id.txtMobile);
                    mHolder.txtDesignation = (TextView) convertView.findViewById(R.id.txtDesignation);
                    mHolder.imgUser=(ImageView)convertView.findViewById(R.id.imgUser);
                    mHolder.txtStatus=(TextView)convertView.findViewById(R.id.txtStatus);

                    convertView.setTag(mHolder);
                } else {
                    mHolder = (ViewHolder) convertView.getTag();
                }
                EmployeeBean bean = mArrayList.get(position);
                if (bean != null) {
                    mHolder.txtName.setText(bean.userName);
                    mHolder.txtMobile.setText(bean.phoneNUmber);
                    // Shown as "department, designation", for example "Sales, Manager". The status
                    // line gets a "Status: " prefix.
                    mHolder.txtDesignation.setText(bean.department+", "+bean.designation);
                    mHolder.txtStatus.setText("Status: "+bean.CurrentStatus);
                    // Photo is Base64 with default flags, decoded on every bind. The placeholder
                    // is set first, so malformed Base64, which throws and is caught below, does not
                    // leave a recycled row with the previous employee's photo.
                    mHolder.imgUser.setImageResource(R.drawable.ic_demo_user);
                    byte[] decodedString=Base64.decode(bean.Photo, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    // decodeByteArray returns null for bytes that are not a readable image. In
                    // that case the row keeps the placeholder.
                    if(decodedByte!=null)
                    {
                    mHolder.imgUser.setImageBitmap(decodedByte);
                    }
                    else {
                        mHolder.imgUser.setImageResource(R.drawable.ic_demo_user);
                    }
                }

            } catch (Exception e) {
                // Binding errors, including bad Base64, are logged at two levels, and the row is
                // still returned.
                e.printStackTrace();
                LogUtils.LOGI(getClass().getSimpleName(), ""
                        + e);
                LogUtils.LOGD(getClass().getSimpleName(), ""
                        + e);
            }


            return convertView;
        }
    }
    @Override
    protected int getSelfNavDrawerItem()
    {
        // Navigation drawer index of this screen
        return 5;
    }
    @Override
    public void onBackPressed() {
        // Back skips the default handling and only passes createBackStack an intent for
        // HomeActivity.
        createBackStack(new Intent(mActivity,HomeActivity.class));
    }
}
