/*
 * Lists the user's addresses for the current community, with pull-to-refresh paging and a local
 * FinalDb cache. Each onResume shows the cached rows when they belong to the current user and
 * community, then requests the current page through WizardAPI.getAllAddress. requestSuccess
 * receives list responses as type 48, which go to upDataListView, and delete results as type 49. A
 * first load replaces the list and rewrites the cache, and later pages append to it. Tapping a row
 * returns it to the caller in changeAddress mode or opens EditAddressActivity; the header add
 * button opens AddAddressActicity, and in changeAddress mode the saved address comes back through
 * request code 9999 and is passed straight on to this screen's caller.
 */
package com.syralio.ling.address.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.address.bean.AddressBean;
import com.syralio.ling.address.bean.AddressDetail;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.db.FinalDBHelper;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.volley.VolleyErrorHelper;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址管理主界面
 */
public class AddressManagerActivity extends VolleyBaseActivity {
    private List<AddressDetail> addressList;
    private String userPhone;
    private PullToRefreshListView myListView;
    protected MyListViewAdapter listViewAdapter;
    private String smallComCode;
    /**
     * page is the 1-based page last requested; totalpage is the server's pageNum from the latest
     * response and decides when pull-up stops.
     */
    private int totalpage, page;
    private FinalDb finalDb;
    /**
     * isFirst sends the next list response through the first-load branch, which replaces the list
     * and rewrites the cache.
     */
    private boolean isFirst;
    private String changeAddressFlag;
    /**
     * Index of the row whose delete icon was tapped, kept because the delete response handler
     * removes the row by this index.
     */
    private int deletePosition;
    /**
     * Set only for pull-up loads so requestError can undo the page increment; a list response
     * clears it.
     */
    private boolean isPullUpToRefresh = false;//上拉加载成功失败的判断

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        userPhone = mSession.getRegisterMobile();
        smallComCode = mSession.getSmallCommunityCode();
        finalDb = FinalDBHelper.createFinalDb(this);
        changeAddressFlag = getIntent().getStringExtra("changeAddress");
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // page and isFirst are not reset here, so a resume after the first load requests the
        // current page and handles it through the non-first branch.
        getDataFromDbAndNet();
    }

    private void getDataFromDbAndNet() {
        //先读数据库
        getDataFromDb();
        //后请求网络
        getDataFromNet();
    }

    /**
     * 读取数据库的数据
     * 同一个用户下的同一个小区的地址数据才从数据库中读取添加到list
     */
    private void getDataFromDb() {
        // addressList takes every cached row even when they belong to another user or community;
        // in that case only the adapter is skipped. Checking the first row alone is enough because
        // upDataListView stamps every saved row with the same user and community.
        addressList = finalDb.findAll(AddressDetail.class);
        if (addressList.size() > 0) {
            String userP = addressList.get(0).getUserPhone();
            String smallCode = addressList.get(0).getSmallComCode();
            if (userP.equals(userPhone) && smallCode.equals(smallComCode)) {
                listViewAdapter = new MyListViewAdapter();
                myListView.setAdapter(listViewAdapter);
            }
        }
    }

    private void initView() {
        //头部文件
        HeaderBar.createCommomBack(this,
                getString(R.string.address_manager),
                getString(R.string.back), R.drawable.img_add_address, this);

        myListView = (PullToRefreshListView) this.findViewById(R.id.lV_address);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if ("changeAddress".equals(changeAddressFlag)) {
                    Intent intent = new Intent();
                    // The list reports positions one higher than the address index, so position -
                    // 1 picks the tapped address; in changeAddress mode it goes straight back to
                    // the caller.
                    intent.putExtra("data", (Serializable) addressList.get(position - 1));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Rows flagged "N" only show a toast saying this is a property address
                    // (duration 0 is Toast.LENGTH_SHORT) and cannot be edited.
                    if ("N".equals(addressList.get(position - 1).flag)) {
                        Toast.makeText(mContext,"此地址是物业地址",0).show();
                        return;
                    }
                    //点击条目，去编辑
                    Intent intent = new Intent(AddressManagerActivity.this, EditAddressActivity.class);
                    intent.putExtra("data", (Serializable) addressList.get(position - 1));
                    startActivity(intent);
                }
            }
        });
        myListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down restarts at page 1 with isFirst set, so the response replaces both the
                // list and the cache.
                page = 1;
                totalpage = 0;
                isFirst = true;
                getDataFromNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The flag lets requestError undo page++ if this load fails, e.g. page 2 becomes 3
                // and drops back to 2, so the next pull-up asks for page 3 again.
                isPullUpToRefresh = true;
                page++;
                getDataFromNet();
            }
        });

    }

    private void initData() {
        page = 1;
        totalpage = 0;
        isFirst = true;
    }

    private void getDataFromNet() {
        WizardAPI.getAllAddress(mContext, smallComCode, userPhone, page + "", this);
    }

    protected void upDataListView(JSONObject respose) {
        try {
            myListView.onRefreshComplete();
            // 重新设置模式默认的都可以
            myListView.setMode(Mode.BOTH);
            if (respose.length() > 0) {
                String status = respose.getString("result");
                if ("0".equals(status)) {
                    myListView.setVisibility(View.VISIBLE);
                    if (isFirst) {
                        //数据长度为0
                        if (respose.getJSONArray("list").length() == 0) {
                            // An empty first page only shows a toast: the cache and the current
                            // list stay as they are, and isFirst is still cleared below.
                            showEmptytoast();
                        }else{
                            // pageNum is read as text and parsed; a non-numeric value throws, and
                            // the broad catch leaves the list as it was.
                            totalpage = Integer.parseInt(respose.get("pageNum").toString());
                            if (totalpage <= page) {
                                myListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                            }
                            AddressBean mAddressBean = new Gson().fromJson(respose.toString(), AddressBean.class);
                            addressList = mAddressBean.list;
                            //需要清空一下数据库数据
                            finalDb.deleteAll(AddressDetail.class);
                            //设置完成之后需要及时保存到数据库中，下次读取的时候就可以展示
                            for (int i = 0; i < addressList.size(); i++) {
                                AddressDetail add = addressList.get(i);
                                add.setUserPhone(userPhone);
                                add.setSmallComCode(smallComCode);
                                finalDb.save(addressList.get(i));
                            }
                            listViewAdapter = new MyListViewAdapter();
                            myListView.setAdapter(listViewAdapter);
                        }
                        isFirst = false;
                    } else {
                        totalpage = Integer.parseInt(respose.get("pageNum")
                                .toString());
                        if (totalpage <= page) {
                            myListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                        }
                        AddressBean morePayBean = new Gson().fromJson(respose.toString(), AddressBean.class);
                        // Later pages are appended to the existing list; a page-1 response on this
                        // path, for example after onResume, replaces the list and adapter without
                        // touching the cache.
                        if (page > 1) {
                            //上拉的时候需要加载更多数据
                            addressList.addAll(morePayBean.list);
                            listViewAdapter.notifyDataSetChanged();
                        } else {
                            addressList = morePayBean.list;
                            listViewAdapter = new MyListViewAdapter();
                            myListView.setAdapter(listViewAdapter);
                        }
                    }
                } else if ("1".equals(status)) {
                    // Status "1" hides the list and disables pull-up; any status other than "0" or
                    // "1" is ignored.
                    myListView.setVisibility(View.GONE);
                    myListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                    showEmptytoast();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEmptytoast() {
        ToastUtils.showToast(mContext, "目前没有地址，请添加");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_right:
                if ("changeAddress".equals(changeAddressFlag)) {
                    Intent intent = new Intent(AddressManagerActivity.this, AddAddressActicity.class);
                    intent.putExtra("useAddress", "useAddress");
                    startActivityForResult(intent, 9999);
                } else {
                    startActivity(new Intent(AddressManagerActivity.this, AddAddressActicity.class));
                }
                break;
        }
    }

    @Override
    public void requestSuccess(JSONObject result, int type) {
        LogUtils.d("requestSuccess result is " + result);
        switch (type) {
            case 49:
                try {
                    String status = result.getString("result");
                    if ("0".equals(status)) {
                        // For type 49, a "0" result removes the row at deletePosition from the
                        // in-memory list only; the cached table keeps it until the next first-page
                        // load rewrites it. A JSON error is ignored.
                        addressList.remove(deletePosition);
                        listViewAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                }
                break;
            case 48:
                // Type 48 carries the list response; clearing the flag first means a later error
                // will not roll back this page.
                isPullUpToRefresh = false;
                upDataListView(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestError(VolleyError error, int type) {
        LogUtils.d("requestError result is " + error.getMessage());
        // Only a failed pull-up decrements page; every failure ends the refresh animation and
        // shows the message.
        if(isPullUpToRefresh){
            page--;
            isPullUpToRefresh = false;
        }
        myListView.onRefreshComplete();
        String errMsg = VolleyErrorHelper.getMessage(error, mContext);
        showErrortoast(errMsg);
    }

    private class MyListViewAdapter extends BaseAdapter {

        public int getCount() {
            // Counts zero while addressList is still null, before either the cache or the network
            // has filled it.
            return addressList == null ? 0 : addressList.size();
        }


        public Object getItem(int position) {
            return addressList.get(position);
        }


        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(AddressManagerActivity.this, R.layout.item_address_detail, null);
                holder.imgDelete = (ImageView) convertView
                        .findViewById(R.id.img_delete_address);
                holder.name = (TextView) convertView.findViewById(R.id.tx_name);
                holder.phone = (TextView) convertView
                        .findViewById(R.id.tx_telephone);
                holder.address = (TextView) convertView.findViewById(R.id.tx_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(addressList.get(position).name);
            holder.phone.setText(addressList.get(position).mobile);
            // Area and address are joined with no separator between them.
            holder.address.setText(addressList.get(position).area + addressList.get(position).address);
            // Only "Y" rows get a visible delete icon; other rows use INVISIBLE, so the row layout
            // keeps its space. The listener is set again on each bind because a recycled view
            // still carries the listener of its previous row.
            if("Y".equals(addressList.get(position).flag)){
                holder.imgDelete.setVisibility(View.VISIBLE);
                holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deletePosition = position;
                        WizardAPI.removeAddress(mContext,addressList.get(position).id , AddressManagerActivity.this);
                    }
                });
            }else {
                holder.imgDelete.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * ViewHolder类
     */
    private class ViewHolder {
        TextView name;
        TextView address;
        TextView phone;
        ImageView imgDelete;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 9999 with non-null data is forwarded; AddAddressActicity sets a result with
        // data only after a successful save, so backing out of it returns nothing here.
        if (requestCode == 9999 && data != null) {
            Intent intent = new Intent();
            intent.putExtra("data", data.getSerializableExtra("data"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
