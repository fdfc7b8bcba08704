/*
 * Shows the user's refund and after-sale orders in a pull-to-refresh list, first from locally
 * stored AfterSaleVo records and then from a paged POST to the shop server. getData fills the list
 * from the cache and then, if the network is up, calls RequestServer, whose listener either
 * replaces the list (first page) or appends to it (later pages). The shared fields isFirst, page
 * and totalnum drive this: every fresh load resets them to true, 1 and 0, so the next response
 * rebuilds the adapter and reads the page count again. Pull-down reloads page one, and pull-up
 * asks for the next page only while pages remain. Each row shows the shop, refund status and
 * amounts, plus a nested product list whose taps open the refund detail screen.
 */
package com.syralio.ling.order.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.abutil.NetWorkUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.housekeeeping.activity.view.UIUtils;
import com.syralio.ling.order.RefundDetailActivity;
import com.syralio.ling.order.Vo.AfterSaleVo;
import com.syralio.ling.order.adapter.RefundProductDetailAdapter;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.AnalysisOrderUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.view.ScrollViewIncludeListView2;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 订单--优盟--售后
 * 导航栏的 退款/售后
 */
public class AfterSaleFragment extends VolleyBaseFragment {

	/**
	 * Lazily creates one shared instance on the first call and returns that same object on every
	 * later call.
	 */
	public static AfterSaleFragment getInstant(){
		if(instance==null){
			instance=new AfterSaleFragment();
		}
		return instance;
	}

	private static AfterSaleFragment instance;
	/** 是否是首次加载该fragment */
	private boolean isFirst = true;
	/**
	 * 订单列表
	 */
	private PullToRefreshListView orderListView;
	private AfterSaleAdapter adapter;
	/**
	 * 无数据提示
	 */
	private TextView noDataTv;
	/**
	 * Status filter, sent to the server as order_status and matched against cached records;
	 * initView sets it to "all".
	 */
	private String orderStatus;
	private ArrayList<AfterSaleVo> afterSaleData;
	private View view;
	private LayoutInflater inflater;
	private Tools tools;

	/**
	 * Page count taken from the response's pageNum; it stays 0 until a first-page response is
	 * parsed, so pull-up cannot load more before then.
	 */
	private int totalnum = 0;//显示总页数
	private int page = 1;//页码

	/**
	 * Logs the analytics event each time the view is created, including when the cached view is
	 * reused.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("== 联系物业", " 友盟统计售后");
		MobclickAgent.onEvent(getActivity(), "refundCustomerService");
		this.inflater = inflater;
		// The inflated view is kept in a field and reused; a reused view is detached from its old
		// parent first, because a view cannot be added to a second parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_collect_commodity, null);
		}
		// 获得RootView并将它从父元素中删除
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		// A fresh list is made on every creation, so rows from an earlier display are not kept.
		afterSaleData=new ArrayList<AfterSaleVo>();

		// initView must run before getData, because the cache load uses tools, noDataTv and
		// orderListView, which initView assigns.
		initView();
		initPageData();
		getData();

		return view;
	}

	private void initPageData() {
		isFirst = true;
		page = 1;
		totalnum  = 0;
	}

	/*
	 * 初始化控件
	 */
	private void initView() {
		orderStatus="all";//设为全部
		orderListView = (PullToRefreshListView) view.findViewById(R.id.ll_order_list);
		// Preferences named "nearbySetting"; the registered mobile number read from them
		// identifies the user in the cache check and in the request body.
		tools = new Tools(getActivity().getApplicationContext(), "nearbySetting");
		noDataTv=(TextView) view.findViewById(R.id.tv_no_data);
	}


	/**
	 * 接收订单状态，然后重新获取订单数据。
	 */
	public void receiveOrderCatAndStatus(String orderStatus) {
		// Resets paging so that the response to this request replaces the list instead of being
		// appended.
		this.orderStatus=orderStatus;
		isFirst = true;
		page = 1;
		totalnum = 0;
		getData();//先从缓存获取订单列表，然后刷新网络数据
	}

	/**
	 * The cache fills the list at once; the network response that follows replaces it because
	 * isFirst is true.
	 */
	private void getData() {
		// 先缓存中获取订单数据
		getDataFromCache();
		//再请求服务器获取数据
		if (NetWorkUtils.isConnect(getActivity())) {
			RequestServer();
		}
	}
	/*
	 * 先从本地获取缓存数据
	 */
	private void getDataFromCache() {
		String phone=tools.getValue("registerMobile");
		List<AfterSaleVo> afterSales=FinalDb.create(UIUtils.getContext()).findAll(AfterSaleVo.class);
		// Cached records are used only when at least one exists and the first record's phone
		// matches the registered number; only that first record's phone is compared, and the rest
		// are then filtered by orderStatus alone.
		if(afterSales.size()>0&&afterSales.get(0).getUserPhone().equals(phone)){
			// Removing the list's own elements from itself empties it before the matching records
			// are added.
			afterSaleData.removeAll(afterSaleData);
			for(int i=0;i<afterSales.size();i++){
				if(afterSales.get(i).getOrderStatus().equals(orderStatus)){
					afterSaleData.add(afterSales.get(i));
				}
			}
			//有数据
			noDataTv.setVisibility(View.GONE);
			orderListView.setVisibility(View.VISIBLE);
			adapter = new AfterSaleAdapter(getActivity(),afterSaleData);
			orderListView.setAdapter(adapter);
			orderListView.setOnRefreshListener(refreshListener2);
		}
		// Stops any running refresh indicator, whether or not cached rows were shown.
		orderListView.onRefreshComplete();
	}

	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		// 下拉刷新
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			initData();
		}

		// 上拉加载
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 判断是否超出总页数
			if (totalnum > page && NetWorkUtils.isConnect(getActivity())) {
				page++;
				RequestServer();
			} else {
				orderListView.onRefreshComplete();
			}
		}
	};

	/**
	 * 重新加载第一页数据
	 */
	private void initData() {
		isFirst = true;
		page = 1;
		totalnum = 0;
		// Without a connection the pull-down only stops the indicator, and the list keeps its
		// current rows.
		if(NetWorkUtils.isConnect(getActivity())) {
			RequestServer();
		} else {
			orderListView.onRefreshComplete();
		}
	}
	/**
	 * Redraws the rows; the adapter must already exist, which happens only after a cache hit or a
	 * first-page response.
	 */
	public void showOrDismissCheckBox() {
		adapter.notifyDataSetChanged();

	}
	//请求服务端数据
	public void RequestServer() {

		// The address is the shop server URL, a colon, the port, then the fixed interface path
		// with its query parameters.
		StringBuffer sbYsbUrl= new StringBuffer();
		sbYsbUrl.append(UrlConstants.getShopServerUrl()).append(":").append(UrlConstants.getShopServerPort())
				.append("/appInterface.php?m=order&s=order_return_search&version=3.0");

		// The body is built at call time, so it carries the current page and orderStatus.
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST,sbYsbUrl.toString(),getOrderListInfo(),
				responseOrderListener(), errorListener());
		executeRequest(request);
	}
	/**
	 * If a put throws, the exception is only printed and the partly filled object is still sent.
	 */
	public JSONObject getOrderListInfo() {
		JSONObjectUtil json=new JSONObjectUtil();
		try {
			json.put("act", "list");
			json.put("user", tools.getValue("registerMobile"));
			json.put("page", page);
			json.put("order_status", orderStatus);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	@Override
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showErrortoast();
				dismissdialog();
				orderListView.onRefreshComplete();
			}
		};
	}
	private Response.Listener<JSONObject> responseOrderListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println("-------退款/售后列表------"+ response);
				try{
					orderListView.onRefreshComplete();

					// Success requires a "result" field whose string value is exactly "0"; any
					// other response shows its message and the empty-state text.
					if (response.has("result") && "0".equals(response.optString("result"))) {

						// Pull-up is enabled first and then turned off when no page remains.
						// Example: pageNum "1" with page 1 gives 1 <= 1, so only pull-down stays.
						orderListView.setMode(PullToRefreshBase.Mode.BOTH);


						if (isFirst) {
							try {
								// If pageNum is missing or not an integer, the error is printed
								// and totalnum keeps its previous value, 0 after a reset, which
								// turns pull-up off.
								totalnum = Integer.parseInt(response.get("pageNum").toString());
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (totalnum <= page) {
								orderListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
							}
							initAdapter(response);
							isFirst = false;
						}
						else {
							// 加载更多
							try {//对已经请求到了数据做处理
								// 存储请求得到的所有数据，如果没有则跳出提示（判断是否还有更多的数据）
								if (response.toString().length() == 0
										|| response.getJSONArray("list").length() == 0) {
									// 没有数据，显示提示

									orderListView.setVisibility(View.GONE);
									noDataTv.setVisibility(View.VISIBLE);
								} else {
									// 数据可以加载
									try {
										totalnum = Integer.parseInt(response.get("pageNum")
												.toString());
									} catch (NumberFormatException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if (totalnum <= page) {
										orderListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
									}

									noDataTv.setVisibility(View.GONE);
									orderListView.setVisibility(View.VISIBLE);

									// The new rows go into the same list object the adapter holds,
									// so notifyDataSetChanged is enough to show them.
									ArrayList<AfterSaleVo> list=AnalysisOrderUtil.analysisAfterSale(response, orderStatus);
									afterSaleData.addAll(list);
									adapter.notifyDataSetChanged();
									orderListView.setOnRefreshListener(refreshListener2);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					else {
						ToastUtils.showToast(getActivity(),response.optString("message"));

						//没有数据，提示
						orderListView.setVisibility(View.GONE);
						noDataTv.setVisibility(View.VISIBLE);

					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
	}
	/**
	 * A pageNum of "0" switches to the no-data text; in every case the list field and adapter are
	 * replaced, dropping the cached or earlier rows.
	 */
	private void initAdapter(JSONObject result) {
		// 初始化布局
		if (result.has("pageNum")&& "0".equals(result.optString("pageNum"))) {
			GoneUI();
		} else {
			VisibleUI();
		}

		afterSaleData=AnalysisOrderUtil.analysisAfterSale(result,orderStatus);
		adapter = new AfterSaleAdapter(getActivity(),afterSaleData);

		orderListView.setAdapter(adapter);
		orderListView.setOnRefreshListener(refreshListener2);
	}
	private void VisibleUI(){
		noDataTv.setVisibility(View.GONE);
		orderListView.setVisibility(View.VISIBLE);
	}
	private void GoneUI(){
		orderListView.setVisibility(View.GONE);
		noDataTv.setVisibility(View.VISIBLE);
		noDataTv.setText(getResources().getString(R.string.no_data_for_sale));
	}
	/**
	 * Binds AfterSaleVo records to row views; it keeps its own reference to the list it was given,
	 * so appends to that same list show up after notifyDataSetChanged.
	 */
	private class AfterSaleAdapter extends BaseAdapter{
		/**
		 * These view fields are only scratch slots refilled in each getView call; the per-row
		 * views live in the ObjectClass tag.
		 */
		private ScrollViewIncludeListView2 orderGoodLv;//填充订单商品信息
		private TextView shopNameTv;//店铺名称
		private TextView orderStatusTv;//订单状态
		private TextView goodsNumTv;//交易金额
		private TextView refundNameTv;//合计名称
		private TextView actualPayTv;//退款金额
		private LayoutInflater layoutInflater;
		private RefundProductDetailAdapter rpdadapter;
		private ArrayList<AfterSaleVo> afterSaleData;
		private ImageView callImg;

		public AfterSaleAdapter(Context context, ArrayList<AfterSaleVo> afterSaleData) {
			this.layoutInflater = LayoutInflater.from(context);
			this.afterSaleData=afterSaleData;
		}

		@Override
		public int getCount() {

			// A null list is treated as empty.
			return afterSaleData == null ? 0 : afterSaleData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the record.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// New rows are inflated and their views stored in the tag; recycled rows take their
			// views back from that tag instead of calling findViewById again.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.aftersaledata, null);

				orderGoodLv=(ScrollViewIncludeListView2) convertView.findViewById(R.id.lv_order_good);
				callImg=(ImageView )convertView.findViewById(R.id.iv_call);
				shopNameTv=(TextView) convertView.findViewById(R.id.tv_shop_name);
				orderStatusTv=(TextView) convertView.findViewById(R.id.order_status);
				goodsNumTv=(TextView) convertView.findViewById(R.id.tv_goods_num);
				refundNameTv=(TextView) convertView.findViewById(R.id.tv_refund_name);
				actualPayTv=(TextView) convertView.findViewById(R.id.tv_actual_pay);

				convertView.setTag(new ObjectClass(orderGoodLv, shopNameTv,
						orderStatusTv, goodsNumTv, refundNameTv, actualPayTv,callImg));

			} else {
				ObjectClass obj = (ObjectClass) convertView.getTag();
				orderGoodLv=obj.orderGoodLv;
				shopNameTv=obj.shopNameTv;
				orderStatusTv=obj.orderStatusTv;
				goodsNumTv=obj.goodsNumTv;
				refundNameTv=obj.refundNameTv;
				actualPayTv=obj.actualPayTv;
				callImg=obj.callImg;
			}

			/*******************以下拼接数据**********************/
			callImg.setVisibility(View.GONE);
			if(!AbStrUtil.isEmpty(afterSaleData.get(position).getShopName())){
				shopNameTv.setText(afterSaleData.get(position).getShopName());
			}

			if(!AbStrUtil.isEmpty(afterSaleData.get(position).getRefundStatusText())){
				orderStatusTv.setText(afterSaleData.get(position).getRefundStatusText());
			}

			//交易金额
			if(!AbStrUtil.isEmpty(afterSaleData.get(position).getActualPay())){
				// Shows the transaction_amount label followed by the record's actual payment.
				goodsNumTv.setText(getResources().getString(R.string.transaction_amount)+afterSaleData.get(position).getActualPay());
			}

			// The refund amount label is set on every row, whatever the record holds.
			refundNameTv.setText(getResources().getString(R.string.refund_amount));

			if(!AbStrUtil.isEmpty(afterSaleData.get(position).getRefundPrice())){
				// The refund price is shown after a yuan sign.
				actualPayTv.setText("￥"+afterSaleData.get(position).getRefundPrice());
			}

			// A new product adapter is built for the record each time the row is bound.
			rpdadapter=new RefundProductDetailAdapter(getActivity(),afterSaleData.get(position));
			orderGoodLv.setAdapter(rpdadapter);
			// A tap on any product opens the refund detail screen with the outer row's order id,
			// refund id and logistics price, found through the captured position, with request
			// code 1.
			orderGoodLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int positiom, long id) {

					Intent intent = new Intent();
					intent.setClass(getActivity(), RefundDetailActivity.class);
					intent.putExtra("order_id", afterSaleData.get(position).getOrderId());
					intent.putExtra("refund_id", afterSaleData.get(position).getRefundId());
					intent.putExtra("logistics_price", afterSaleData.get(position).getLogisticsPrice());
					startActivityForResult(intent, 1);
				}
			});

			if(!"".equals(afterSaleData.get(position).getRefundStatus())){
				"".equals(afterSaleData.get(position).getRefundStatus());
			}
			return convertView;
		}

	}
	/**
	 * View holder stored as a row's tag, so a recycled row gives back its views without new
	 * lookups.
	 */
	private final class ObjectClass {
		private ScrollViewIncludeListView2 orderGoodLv;
		private TextView shopNameTv;
		private TextView orderStatusTv;
		private TextView goodsNumTv;
		private TextView refundNameTv;
		private TextView actualPayTv;
		private ImageView callImg;

		public ObjectClass(ScrollViewIncludeListView2 orderGoodLv,
						   TextView shopNameTv, TextView orderStatusTv,
						   TextView goodsNumTv, TextView refundNameTv,
						   TextView actualPayTv,ImageView callImg) {
			super();
			this.orderGoodLv = orderGoodLv;
			this.shopNameTv = shopNameTv;
			this.orderStatusTv = orderStatusTv;
			this.goodsNumTv = goodsNumTv;
			this.refundNameTv = refundNameTv;
			this.actualPayTv = actualPayTv;
			this.callImg = callImg;
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only passes the result to the superclass; a return from the detail screen does not
		// reload the list here.
		super.onActivityResult(requestCode, resultCode, data);

	}
}
