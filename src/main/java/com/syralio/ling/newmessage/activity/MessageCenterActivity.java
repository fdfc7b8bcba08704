package com.syralio.ling.newmessage.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.aballmessage.ApplyAuthorizationActivity;
import com.syralio.ling.aballmessage.HasTitleWebViewActivity;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NetWorkUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.bill.activity.BillMainActivity;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.common.adapter.CommonPopListAdapter;
import com.syralio.ling.common.response.bean.InfoResponseStateBean;
import com.syralio.ling.common.response.bean.InfoResposeBean;
import com.syralio.ling.db.FinalDBHelper;
import com.syralio.ling.entity.InfoBean;
import com.syralio.ling.entity.MessageCenterBean;
import com.syralio.ling.law.activity.LawAdviceActivity;
import com.syralio.ling.newmessage.adapter.MessageListAdapter;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Utils;
import com.syralio.ling.view.ListViewPopupWindow;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

public class MessageCenterActivity extends VolleyBaseActivity {
	private TextView tx_allmessage,tx_messagestate;
	private RelativeLayout re_allmessage,re_messagestate;

    private LayoutInflater inflate;//加载流布局
	private FinalDb fd;
    private PullToRefreshListView pull_message;
    private TextView tx_notreadnums_allmessage;//总消息

    private String isRead = "",serviceCode = "";
	private int totalnum = 0,page = 1;
	private boolean isFirst = true;
    private String cache_message;
    private String cache_state;
    private int pos_first=0,pos_secound=0;//点击的布局所在位置

	private List<MessageCenterBean> cache_data;

	private MessageListAdapter myadapter ;
	private List<InfoBean> info_list = new ArrayList<>();//已加载的全部消息

	private long firstMillis = 0;
	private long timeLong = 600;

	TextView tx_message;

	List<String> info_type_menu = new ArrayList<>();//消息类型的弹出内容
	List<String> info_state_menu = new ArrayList<>();//消息状态的弹出内容
	List<String> notread_firstlevel = new ArrayList<>();//未读消息的一级标题item_dis_num（总消息、公告推送、物业消息、法律咨询、订单消息）


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_messagecenter);
        HeaderBar.createCommomBack(this, getString(R.string.my_info), getString(R.string.back), this);

        fd = FinalDBHelper.createFinalDb(this);
        inflate = LayoutInflater.from(mContext);

        tx_allmessage = (TextView) findViewById(R.id.tx_allmessage);
        tx_messagestate = (TextView) findViewById(R.id.tx_messagestate);
        re_allmessage = (RelativeLayout) findViewById(R.id.re_allmessage);
        re_messagestate = (RelativeLayout) findViewById(R.id.re_messagestate);
        re_allmessage.setOnClickListener(this);
        re_messagestate.setOnClickListener(this);
        tx_notreadnums_allmessage = (TextView) findViewById(R.id.tx_notreadnums_allmessage);
        cache_message = getString(R.string.all_info);
        cache_state = getString(R.string.info_state);

        tx_message =  (TextView) findViewById(R.id.tx_message);
        info_type_menu.clear();//初始化
        info_type_menu.add(getString(R.string.all_info));
        info_type_menu.add(getString(R.string.official_push));
        info_type_menu.add(getString(R.string.property_news));
        info_type_menu.add(getString(R.string.legal_news));
        info_type_menu.add(getString(R.string.orders_news));
        info_state_menu.clear();
        info_state_menu.add(getString(R.string.all));
        info_state_menu.add(getString(R.string.no_read));
        info_state_menu.add(getString(R.string.have_read));
        notread_firstlevel.clear();

        long elapsedRealtime = SystemClock.uptimeMillis();
        if (elapsedRealtime - firstMillis > timeLong) {
            firstMillis = elapsedRealtime;
            tx_allmessage.setText(getInvertedTriangleMessage(cache_message));
            tx_messagestate.setText(getInvertedTriangleMessage(cache_state));
            tx_allmessage.setGravity(Gravity.CENTER);
            tx_messagestate.setGravity(Gravity.CENTER);

            pull_message = (PullToRefreshListView) findViewById(R.id.pull_message);
            initCacheData();
        }
    }

    private void initCacheData() {
        cache_data = fd.findAll(MessageCenterBean.class);
        if (cache_data !=null&&cache_data.size()>0) {
            try {
                JSONObject data = new JSONObject(cache_data.get(0).getData());
                refreshUI(data);
            } catch (Exception e) {
                e.printStackTrace();
                showErrortoast();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        totalnum = 0;
        page = 1;
        isFirst = true;
        if (NetWorkUtils.isConnect(mContext)) {
            initdata();
            initNotReaddata();
        }
    }

    private void initdata() {
        //获取消息
        WizardAPI.getPersonInfo(this, mSession.getUserId(), isRead,
                serviceCode, page + "", this);
    }

    private void refreshUI(JSONObject data) {
        dismissdialog();
        pull_message.onRefreshComplete();
        pull_message.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pull_message.setVisibility(View.VISIBLE);
        tx_message.setVisibility(View.GONE);
        final InfoResposeBean infoResponse = GsonUtil.getBean(data.toString(), InfoResposeBean.class);

        if (infoResponse != null && infoResponse.getList() != null) {
            totalnum = Integer.parseInt(infoResponse.getTotalNumber());
            if (totalnum <= page * 10) {
                pull_message.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        } else {
            pull_message.setVisibility(View.GONE);
            tx_message.setVisibility(View.VISIBLE);

            if (infoResponse != null) {
                ToastUtils.showToast(mContext,infoResponse.getMessage());
            }
        }

        pull_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    InfoBean bean = info_list.get(position - 1);
                    String servicesSubtype = bean.getSubServiceType();
                    String servicesType = bean.getServiceType();
                    String link = bean.getLink();
                    String serviceIdFk = bean.getServiceIdFk();

                    if ("5".equals(servicesSubtype)) {
                        Intent intent = new Intent(
                                MessageCenterActivity.this,
                                ApplyAuthorizationActivity.class);
                        intent.putExtra("url", link);
                        startActivity(intent);

                    } else if ("6".equals(servicesType)) {
                        Intent intent = new Intent(mContext,
                                ServiceMessageDetailActivity.class);
                        if ("11".equals(servicesSubtype)) {
                            intent.putExtra("consultingType", "1");
                        } else {
                            intent.putExtra("consultingType", "0");
                        }
                        intent.putExtra("customerId", serviceIdFk);
                        startActivity(intent);
                    } else if ("2".equals(servicesType)) {
                        if ("16".equals(servicesSubtype)) {
                            checkAccountBalance(link, "2", "16");
                        } else {
                            checkAccountBalance(link, "2", "0");
                        }
                    } else {
                        checkAccountBalance(link, "0", "0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrortoast();
                }
            }
        });
        // 刷新的事件监听,分页处理
        pull_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (totalnum > page * 10) {
                    page++;
                    initdata();
                }
            }
        });

        List<InfoBean> infolist = infoResponse != null ? infoResponse.getList() : null;

        if (isFirst) {
            isFirst = false;
            info_list.clear();
            if (infolist != null) {
                info_list.addAll(infolist);
            }
            myadapter = new MessageListAdapter(mContext, infolist);
            pull_message.setAdapter(myadapter);
            if (infolist != null && infolist.size() > 0) {
                // 离线缓存处理
                fd.deleteAll(MessageCenterBean.class);
                List<MessageCenterBean> tempbean = fd
                        .findAll(MessageCenterBean.class);
                if (tempbean == null || tempbean.size() == 0) {// 缓存只有一条当前数据
                    MessageCenterBean bean = new MessageCenterBean();
                    bean.setData(data.toString());
                    fd.save(bean);
                }
            }
        } else {
            if (infolist != null) {
                info_list.addAll(infolist);
                myadapter.addList(infolist);
            }
            myadapter.notifyDataSetChanged();
        }
    }

    /**
     * 查询余额
     */
    public void checkAccountBalance(String api, String level, String subLevel) {
        executeRequest(new JsonObjectRequest(Request.Method.POST, api,
                postcheckAccountBalance(), checkAccountBalanceListener(
                level, subLevel), errorListener()));
    }

    public JSONObject postcheckAccountBalance() {
        JSONObjectUtil jsonRequest = new JSONObjectUtil();
        return jsonRequest;
    }

    private Response.Listener<JSONObject> checkAccountBalanceListener(
            final String level, final String sublevel) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("result")
                            && "0".equals(response.getString("result"))) {
                        if ("2".equals(level) && "16".equals(sublevel)) {
                            Intent intent = new Intent(mContext,
                                    BillMainActivity.class);
                            startActivity(intent);
                        } else {

                            if (response.has("link")) {
                                String api = response.getString("link");
                                Intent intent = new Intent(mContext,
                                        HasTitleWebViewActivity.class);
                                intent.putExtra("url", api);
                                intent.putExtra("type", "消息详情");
                                enterAtivityNotFinish(intent);
                            } else {
                                Toast.makeText(mContext,
                                        response.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {
                        if (response.has("message")) {
                            Toast.makeText(mContext,
                                    response.getString("message"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrortoast();
                }
            }
        };
    }

    private String getInvertedTriangleMessage(String message) {
        StringBuffer sb = new StringBuffer();
        String back_message = sb.append(message).append("▼").toString();
        return back_message;
    }

    private String getTriangleMessage(String message) {
        StringBuffer sb = new StringBuffer();
        String back_message = sb.append(message).append("▲").toString();
        return back_message;
    }


    private void initNotReaddata() {
        //获取前侧未读消息
        WizardAPI.getNoReadInfo(this, mSession.getUserId(), mSession.getSmallCommunityCode(),
                this);
    }

    private void getNotRead(JSONObject data) {
        try {
            dismissdialog();
            InfoResponseStateBean noreadbean = GsonUtil.getBean(data.toString(), InfoResponseStateBean.class);
            if ("0".equals(noreadbean.getResult())) {
                notread_firstlevel.clear();
                int all = 0;//总的消息数量（不含系统消息）
                //系统消息
                String systems = "";
                if (noreadbean.getSystem() != null && !noreadbean.getSystem().equals("0")) {
                    int system = Integer.parseInt(noreadbean.getSystem());
                    systems = system > 99 ? "99" : noreadbean.getSystem();
                } else {
                    systems = "";
                }
                notread_firstlevel.add(systems);
                //公告消息
                String propertyNotices = "";
                if (noreadbean.getPropertyNotice() != null && !noreadbean.getPropertyNotice().equals("0")) {
                    int propertyNotice = Integer.parseInt(noreadbean.getPropertyNotice());
                    propertyNotices = propertyNotice > 99 ? "99" : noreadbean.getPropertyNotice();
                    all = all + propertyNotice;
                } else {
                    propertyNotices = "";
                }
                notread_firstlevel.add(propertyNotices);
                //法律消息
                String legals = "";
                if (noreadbean.getLegal() != null && !noreadbean.getLegal().equals("0")) {
                    int legal = Integer.parseInt(noreadbean.getLegal());
                    legals = legal > 99 ? "99" : noreadbean.getLegal();
                    all = all + legal;
                } else {
                    legals = "";
                }
                notread_firstlevel.add(legals);
                //订单消息
                String orderNotices = "";
                if (noreadbean.getOrderNotice() != null && !noreadbean.getOrderNotice().equals("0")) {
                    int orderNotice = Integer.parseInt(noreadbean.getOrderNotice());
                    orderNotices = orderNotice > 99 ? "99" : noreadbean.getOrderNotice();
                    all = all + orderNotice;
                } else {
                    orderNotices = "";
                }
                notread_firstlevel.add(orderNotices);
                notread_firstlevel.add(0, String.valueOf(all));
                tx_notreadnums_allmessage.setVisibility(View.VISIBLE);
                if (all == 0) {
                    tx_notreadnums_allmessage.setVisibility(View.GONE);
                } else if (all > 0 && all <= 99) {
                    tx_notreadnums_allmessage.setText(String
                            .valueOf(all));
                } else if (all > 99) {
                    tx_notreadnums_allmessage.setText("99");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Point outSize = Utils.getScreenSize(MessageCenterActivity.this);
        switch (v.getId()) {
            case R.id.re_allmessage:
                tx_allmessage.setText(getTriangleMessage(cache_message));
                tx_messagestate.setText(getInvertedTriangleMessage(cache_state));
                showPopWindow(outSize.x/2, ViewGroup.LayoutParams.WRAP_CONTENT, info_type_menu, notread_firstlevel, re_allmessage, new MessageTypeItemClick());
                break;
            case R.id.re_messagestate:
                tx_messagestate.setText(getTriangleMessage(cache_state));
                tx_allmessage.setText(getInvertedTriangleMessage(cache_message));
                showPopWindow(outSize.x/2, ViewGroup.LayoutParams.WRAP_CONTENT, info_state_menu, null, re_messagestate, new MessageStateItemClick());
                break;
        }
    }
    ListViewPopupWindow pop;
    public void showPopWindow(int width, int height,List<String> menu,List<String> category_count, View view, AdapterView.OnItemClickListener listener){

        pop = new ListViewPopupWindow(this
				, new CommonPopListAdapter(this
                ,menu, category_count), width , height );
		pop.setListViewBackground(R.color.gray);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				tx_allmessage.setText(getInvertedTriangleMessage(cache_message));
				tx_messagestate.setText(getInvertedTriangleMessage(cache_state));
			}
		});
        pop.setOnItemClickListener(listener);
		pop.show(view,0,5);
    }


    class MessageTypeItemClick implements  AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            cache_message = info_type_menu.get(position);
            switch (position) {
                case 0:
                case 1:
                case 2:
                    serviceCode = position == 0 ? "" : position+"";
                    pos_first=position;
                    break;
                case 3:
                    if (!TextUtils.isEmpty(mSession.getRoomCode())) {
                        WizardAPI.gethasLawAdvice(MessageCenterActivity.this,
                                mSession.getSmallCommunityCode(), MessageCenterActivity.this);
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.string_falv),
                                Toast.LENGTH_SHORT).show();
                    }
                    pos_first=3;
                    break;
                case 4:
                    serviceCode = "7";
                    pos_first=5;
                    break;
            }
            reLoadData();
        }
    }

    class MessageStateItemClick implements  AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            cache_state = info_state_menu.get(position);
            pos_secound=position;
            switch (position) {
                case 0:
                    isRead = "";
                    break;
                case 1:
                    isRead = "1";
                    break;
                case 2:
                    isRead = "0";
                    break;
            }
            reLoadData();
        }
    }

    public void reLoadData(){
        totalnum = 0;
        page = 1;
        isFirst = true;
        initdata();
        if (pop!=null){
            pop.dismiss();
        }
    }



	@Override
	public void requestSuccess(JSONObject response, int requestCode) {
		switch (requestCode) {
		case 28://获取消息列表
			refreshUI(response);
			break;
		case 29:
			getNotRead(response);
			break;
		case 30:
			if (response.length() > 0) {
				try {
					if(response.getString("result").equals("0")) {
                        Intent intent = new Intent(mContext, LawAdviceActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
				} catch (Exception e) {
					e.printStackTrace();
					showErrortoast();
				}

			}
			break;
		default:
			break;
		}
	}

}
