/*
 * Shows a paged list of refund and after-sale records, fetched from the shop server with Volley,
 * and opens refund or order detail screens from it. onCreate reads the title and status filter
 * from the launching intent, then posts a list request for page 1. The response listener builds a
 * new adapter on the first page and appends rows to the same backing list on later pages. The
 * shared fields page, totalnum and isFirst hold the paging state: pull-down resets them, and
 * pull-up advances page while totalnum says more pages exist.
 */
package com.syralio.ling.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NetWorkUtils;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.housekeeeping.activity.view.UIUtils;
import com.syralio.ling.order.Vo.AfterSaleVo;
import com.syralio.ling.order.adapter.NewReturnDataDetailAdapter;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.AnalysisOrderUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.view.ScrollViewIncludeListView2;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class NewOrderServiceActivity extends VolleyBaseActivity
{


	private Tools tools;
	private PullToRefreshListView orderListView;
	private FrameLayout noData;
	private AfterSaleAdapter adapter;
	/**
	 * One-based page number sent with every request; pull-up increments it and every refresh
	 * resets it to 1.
	 */
	private int page = 1;
	/**
	 * Status filter sent to the server and passed to the parser; initView replaces the "all"
	 * default with the intent extra, and getStringExtra yields null when that extra is absent.
	 */
	private String order_status = "all";
    private ArrayList<AfterSaleVo> afterSaleData;
	/**
	 * Total page count taken from the response's "pageNum"; it stays at whatever it held before, 0
	 * after a reset, when that value cannot be parsed.
	 */
	private int totalnum = 0;
	/**
	 * True while the next response is a first page, so the listener rebuilds the adapter instead
	 * of appending to it.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_service);
		// The list must exist before any request, because later pages add to it and
		// getDataFromCache clears it.
		afterSaleData = new ArrayList<AfterSaleVo>();
		initView();
		// Runs after initView, so tools and order_status are set before getOrderListInfo reads
		// them.
		getData(order_status);

	}

    /**
     * Silently does nothing when offline, so no dialog or toast appears in that case.
     */
    private void getData(String orderStatus) {
        if (NetWorkUtils.isConnect(this)) {
            RequestServer(orderStatus);
        }
    }

    /**
     * 请求网络
     */
    private void RequestServer(String orderStatus) {
        // The progress dialog opened here is closed by dismissdialog in both the response listener
        // and the error listener.
        showprocessdialog(false);
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(UrlConstants.getShopServerUrl()).append(":")
                .append(UrlConstants.getShopServerPort())
                .append("/appInterface.php?m=order&s=order_return_search&version=3.0");
       // The POST body is the JSON object from getOrderListInfo, and the listeners run on Volley's
       // callback once the request finishes.
       JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                sBuffer.toString(), getOrderListInfo(orderStatus),
                responseOrderListener(), errorListener());
        executeRequest(request);
    }

    /**
     * 设置订单列表请求接口需要提交的参数
     */
    private JSONObject getOrderListInfo(String orderStatus) {
        // Request body: act=list, the stored registered mobile as user, the current page and the
        // status filter; a JSONException is only printed, leaving a partly filled body.
        JSONObjectUtil jsonobj = new JSONObjectUtil();
        try {
            jsonobj.put("act", "list");
            jsonobj.put("user", tools.getValue("registerMobile"));
            jsonobj.put("page", page);
            jsonobj.put("order_status", orderStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonobj;
    }

    private void initView()
    {
        String orderTitle = getIntent().getStringExtra("orderType");
        order_status = getIntent().getStringExtra("orderStatus");

        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
		HeaderBar headerBar = HeaderBar.createCommomBack(this, orderTitle,"",this);
		setActivityHeaderStyle(headerBar);
		orderListView = (PullToRefreshListView) findViewById(R.id.order_type_list);

		noData = (FrameLayout) findViewById(R.id.not_data);
		// The value store that getOrderListInfo and getDataFromCache read the registered mobile
		// from.
		tools = new Tools(getApplicationContext(), "nearbySetting");

	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Same reset as the pull-down handler, so the next response is treated as a first page and
	 * replaces the list.
	 */
	public void RefreshUI(){
		isFirst = true;
		page = 1;
		totalnum = 0;
		if(NetWorkUtils.isConnect(mContext)){
			getData(order_status);
		}else{
			Toast.makeText(this, "网络不给力，请稍后再试！",Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showErrortoast();
                dismissdialog();
                // Any network or parse failure swaps the list for the no-data view and ends the
                // pull animation.
                orderListView.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
                orderListView.onRefreshComplete();
			}
		};
	}

    /**
     * 处理订单列表接口返回结果
     */
    private Response.Listener<JSONObject> responseOrderListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonobject) {
                // 保存并显示订单列表数据
                System.out.println("-------退款/售后列表------" + jsonobject);
                try {
                    // 请求返回数据，解除转确认框
                    dismissdialog();
                    // The pull animation is ended before the result is checked, so it stops on
                    // failure responses as well.
                    orderListView.onRefreshComplete();
                    // Only a "result" of "0" is a success; any other value or a missing field
                    // shows the server's message and the no-data view.
                    if (jsonobject.has("result") && "0".equals(jsonobject.optString("result"))) {

                        // Both pull directions are enabled first, then narrowed to pull-down only
                        // when the last page has been reached.
                        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
                        if (isFirst) {
                            try {
                                totalnum = Integer.parseInt((jsonobject.get("pageNum").toString()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // For example, with pageNum 3 and page 1, load-more stays on; after
                            // two pull-ups page is 3, and 3 <= 3 turns it off.
                            if (totalnum <= page) {
                                orderListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH); // 没有更多页时关闭"加载更多"
                            }

                            // 初始化列表加载
                            initAdapter(jsonobject);
                            // Cleared only after initAdapter runs, so every later response until
                            // the next refresh is appended as an extra page.
                            isFirst = false;
                        } else {

                            try {
                                // 如果没数据了，显示"没有相关数据"
                                if (jsonobject.toString().length() == 0 || jsonobject.getJSONArray("list").length() == 0) {
                                    orderListView.setVisibility(View.GONE);
                                    noData.setVisibility(View.VISIBLE);
                                } else {

                                    try {
                                        totalnum = Integer.parseInt((jsonobject.get("pageNum").toString()));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (totalnum <= page) {
                                        orderListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH); // 没有更多页时关闭"加载更多"
                                    }

                                    noData.setVisibility(View.GONE);
                                    orderListView.setVisibility(View.VISIBLE);
                                    ArrayList<AfterSaleVo> afterSaleList = AnalysisOrderUtil.analysisAfterSale(
                                            jsonobject, order_status);
                                    // Appending here shows up in the list because the adapter
                                    // holds the same list object that initAdapter assigned to
                                    // afterSaleData.
                                    afterSaleData.addAll(afterSaleList);
                                    adapter.notifyDataSetChanged();
                                    orderListView.setOnRefreshListener(refreshListener);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        // Server-side failure: the message text comes from the response and the
                        // list is hidden.
                        ToastUtils.showToast(NewOrderServiceActivity.this, jsonobject.optString("message"));
                        orderListView.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Closes the dialog even if an unexpected exception stops the handler before
                    // its normal dismiss.
                    dismissdialog();
                }
            }

        };

    }

    /**
     * Two-way pull handler, attached whenever an adapter is set or a page is appended.
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Resetting these makes the reloaded first page replace the current rows through
            // initAdapter.
            isFirst = true;
            page = 1;
            totalnum = 0;
            if (NetWorkUtils.isConnect(mContext)) {
                getData(order_status);
            } else {
                // Offline pull-down must end the animation here, since no request is sent that
                // would end it.
                orderListView.onRefreshComplete();
                Toast.makeText(NewOrderServiceActivity.this, "网络不给力，请稍后再试！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // 加载更多，页数每次加1来请求接口
            if (totalnum > page && NetWorkUtils.isConnect(mContext)) {
                page++;
                // Calls RequestServer directly, because connectivity was already checked in the
                // condition above.
                RequestServer(order_status);
            } else {
                orderListView.onRefreshComplete();
            }
        }
    };

    /**
     * 初始化订单列表
     *
     * @param jsonobject
     */
    private void initAdapter(JSONObject jsonobject) {
        // 如果接口返回的总页数为0，不显示列表，显示"没有相关数据"
		if (jsonobject.has("pageNum") && "0".equals(jsonobject.optString("pageNum"))) {
			// A "pageNum" of "0" means no records, so the no-data view is shown; rows are still
			// parsed and bound below.
			GoneUI();
		} else {
			VisibleUI();
		}
        // Replaces the list with a new object and gives it to a new adapter, which drops any rows
        // from before a refresh.
        afterSaleData = AnalysisOrderUtil.analysisAfterSale(jsonobject,
                order_status);
        adapter = new AfterSaleAdapter(mContext, afterSaleData);
        orderListView.setAdapter(adapter);
        orderListView.setOnRefreshListener(refreshListener);
    }

    /**
     * 显示列表，隐藏"没有相关数据"
     */
    private void VisibleUI() {
        noData.setVisibility(View.GONE);
        orderListView.setVisibility(View.VISIBLE);
    }


    /**
     * 不显示列表，显示"没有相关数据"
     */
    private void GoneUI() {
        noData.setVisibility(View.VISIBLE);
        orderListView.setVisibility(View.GONE);
    }

	/**
	 * 从缓存数据中找出当前账户和当前订单类型的数据；如果找到，展示
	 */
	private void getDataFromCache() {
		// Cached rows are used only if the first cached record belongs to the registered mobile;
		// otherwise the screen is left as it is.
		String phoneNum = tools.getValue("registerMobile");
		FinalDb db = FinalDb.create(UIUtils.getContext());
		List<AfterSaleVo> cacheOrderModelList = db.findAll(AfterSaleVo.class);
		// 缓存数据不为空，则进行下一步
		if (cacheOrderModelList.size() > 0
				&& cacheOrderModelList.get(0).getUserPhone().equals(phoneNum)) {
			// Removing the list from itself empties it before it is refilled with cached rows
			// matching order_status.
			afterSaleData.removeAll(afterSaleData);
			// 找出当前账户和当前订单类型的数据，放到新集合中
			for (int i = 0; i < cacheOrderModelList.size(); i++) {
				// 如果找到
				if (cacheOrderModelList.get(i).getOrderStatus().equals(order_status)) {
					// 添加到数组中
					afterSaleData.add((cacheOrderModelList.get(i)));
				}
			}
			noData.setVisibility(View.GONE);
			orderListView.setVisibility(View.VISIBLE);
			adapter = new AfterSaleAdapter(mContext, afterSaleData);
			orderListView.setAdapter(adapter);
			orderListView.setOnRefreshListener(refreshListener);
		}
		// Ends the pull animation whether or not cached data was found.
		orderListView.onRefreshComplete();
	}


	/**
	 * Row view holder stored as the row's tag, so a recycled row can reuse its views without
	 * looking them up again.
	 */
	private final class ObjectClass
	{
		TextView shopNameTv, orderStatusTv;
		TextView orderDetaolTv,returnPriceTv;
		ScrollViewIncludeListView2 orderGoodLv;
		
		public ObjectClass(TextView shopNameTv,
				TextView orderStatusTv,
				TextView returnPriceTv,
				TextView orderDetaolTv,
				ScrollViewIncludeListView2 orderGoodLv)
		{
			this.shopNameTv = shopNameTv;
			this.orderStatusTv = orderStatusTv;
			this.orderGoodLv = orderGoodLv;
			this.orderDetaolTv = orderDetaolTv;
			this.returnPriceTv = returnPriceTv;
		}
	}

	/**
	 * Binds each record to a row with shop name, refund status, refund amount, a nested goods list
	 * and a detail link.
	 */
	private class AfterSaleAdapter extends BaseAdapter {
		private ArrayList<AfterSaleVo> afterSaleData;
		private LayoutInflater layoutInflater;

		public AfterSaleAdapter(Context mContext,
		                    ArrayList<AfterSaleVo> afterSaleData)
		{
			layoutInflater = LayoutInflater.from(mContext);
			this.afterSaleData = afterSaleData;
		}

		@Override
		public int getCount() {
			// A null list is treated as having no rows.
			return afterSaleData == null ? 0 : afterSaleData.size();
		}

		@Override
		public Object getItem(int position) {
			// The position stands in for the item; callers that need the record must read
			// afterSaleData.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * These view references are shared by all rows and reloaded on every getView call, so they
		 * only hold the row currently being bound.
		 */
		private TextView shopNameTv, orderStatusTv,returnPriceTv;
		private TextView orderDetaolTv;
		private ScrollViewIncludeListView2 orderGoodLv;

        private NewReturnDataDetailAdapter pdadapter;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// New rows inflate the layout and save their views in a holder; recycled rows read
			// their views from the tag.
			if (convertView == null)
			{
				convertView = layoutInflater.inflate(R.layout.order_service_item, null);
				shopNameTv = (TextView) convertView.findViewById(R.id.tv_order_shop);
				orderStatusTv = (TextView) convertView.findViewById(R.id.tv_order_type);
				returnPriceTv = (TextView) convertView.findViewById(R.id.tv_return_price);
				orderDetaolTv = (TextView) convertView.findViewById(R.id.tv_order_detail);
				orderGoodLv = (ScrollViewIncludeListView2) convertView.findViewById(R.id.order_good_list);
				convertView.setTag(new ObjectClass(shopNameTv, orderStatusTv,
                        returnPriceTv,
                        orderDetaolTv, orderGoodLv));
			} else {
                ObjectClass oc = (ObjectClass) convertView.getTag();
                shopNameTv = oc.shopNameTv;
				orderStatusTv = oc.orderStatusTv;
				orderGoodLv = oc.orderGoodLv;
                returnPriceTv = oc.returnPriceTv;
                orderDetaolTv = oc.orderDetaolTv;
            }

            // Empty values set an empty string, so a recycled row never keeps text from an earlier
            // record.
            if (!AbStrUtil.isEmpty(afterSaleData.get(position).getShopName())) {
                shopNameTv.setText(afterSaleData.get(position).getShopName());
            } else {
                shopNameTv.setText("");
            }

            if (!AbStrUtil.isEmpty(afterSaleData.get(position).getRefundStatusText())) {
				orderStatusTv.setText(afterSaleData.get(position).getRefundStatusText());
			} else {
				orderStatusTv.setText("");
			}

			if (!AbStrUtil.isEmpty(afterSaleData.get(position).getRefundPrice())) {
				// The label is drawn in dark grey and the amount in red, through Html markup.
				returnPriceTv.setText(Html.fromHtml("<font color=\"#333333\">退款金额：</font>" +"<font color=\"#FF0000\">"+afterSaleData.get(position).getRefundPrice()+"</font>"));
			} else {
				returnPriceTv.setText("");
			}

            // A new goods adapter is made on every bind, so the nested list always shows the
            // record at this position.
            pdadapter = new NewReturnDataDetailAdapter(afterSaleData.get(position), NewOrderServiceActivity.this.mContext);
            orderGoodLv.setAdapter(pdadapter);

            /**
             * 跳转到退款详情
             */
            orderGoodLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parentView, View itemView, int itemPosition,
										long itemId) {
					// Passes the order and refund ids, logistics price, picture and name to the
					// refund detail screen, with request code 1.
					Intent i = new Intent();
					i.setClass(NewOrderServiceActivity.this, NewRefundDetailActivity.class);
					i.putExtra("order_id",afterSaleData.get(position).getOrderId());
					i.putExtra("refund_id",afterSaleData.get(position).getRefundId());
					i.putExtra("logistics_price",afterSaleData.get(position).getLogisticsPrice());
					i.putExtra("refund_img",afterSaleData.get(position).getPic());
					i.putExtra("refund_info",afterSaleData.get(position).getName());
                    startActivityForResult(i, 1);
                }
            });

            orderDetaolTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the order detail for this record's order id with request code 1,
                    // started through mContext.
                    Intent i = new Intent();
                    i.putExtra("order_id", afterSaleData.get(position).getOrderId());
					i.setClass(mContext, NewOrderDetailActivity.class);
					mContext.startActivityForResult(i, 1);
                }
            });
			return convertView;
		}
	}
}
