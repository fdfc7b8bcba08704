/*
 * Shows each of the user's rooms and positive-charge cost items as a two-page, year-by-month
 * calendar where months can be chosen for prepayment, keeps a running total of the choice, and
 * submits the chosen months as an order. onCreate wires the confirm button and calls initdata,
 * whose response listener reads the current year and month, fills the parallel roomcodes,
 * singleprices, singletype and singlecostid arrays and calls initYear once per chargeable item to
 * append a row to ll_bill_parent. Month clicks in every row add to or subtract from the shared
 * totalprice and mostly reject a month that would leave a gap after the stored or already chosen
 * months. The confirm click walks the rows in the same order as the arrays, builds obj_translate
 * and hands it to conserveBilldata, whose listener opens BillConfirmPrestoreActivity on success.
 */
package com.syralio.ling.bill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.StatusBarutil;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.bill.adapter.GuidePageAdapter;
import com.syralio.ling.bill.adapter.YearGridViewAdapter;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* 预存物业费主页面
*/
public class BillPrestoreActivity extends VolleyBaseActivity{
	/**
	 * Shared by initYear to inflate both the item rows and their year pages.
	 */
	private LayoutInflater inflate;
	/**
	 * Made visible at the start of every load response, then hidden again, with tx_message shown,
	 * when the server returns an empty list or a failure that carries a message.
	 */
	private ScrollView scroll;// 当前页面
	/**
	 * Rewritten at the end of every month click from totalprice, or set to ￥0.00 while totalprice
	 * is still null.
	 */
	private TextView tx_allprice;// 选中的总费用
	/**
	 * Holds one inflated row per positive-charge item. initYear appends them in the same order the
	 * arrays below are filled, so child i lines up with array slot i, and the confirm click
	 * depends on that match.
	 */
	private LinearLayout ll_bill_parent;
	private Button btn_bill_confirm;
	/**
	 * Running sum over all rows: each check adds that row's monthly price and each uncheck
	 * subtracts it. It stays null until the first check, so every reader tests for null, and
	 * confirm goes ahead only when it is above zero.
	 */
	private BigDecimal totalprice;// 预存的费用
	/**
	 * Body of the order request, rebuilt on each confirm click just before conserveBilldata posts
	 * it.
	 */
	private JSONObjectUtil obj_translate;
	/**
	 * Two-decimal pattern used for the displayed amounts and for orderMoney; for example 361.5
	 * becomes "361.50".
	 */
	DecimalFormat myformat=new DecimalFormat("0.00"); 
	/**
	 * Both are set from the load response. mCurrentMonth is zero-based (the server month minus
	 * one) to match GridView positions, so a server month of 7 gives position 6.
	 */
	private int mCurrentYear=0,mCurrentMonth=0;
	/**
	 * Parallel arrays sized to the number of positive-charge items. Slot i holds the room code,
	 * the monthly price text, the cost name and the cost id for row i of ll_bill_parent.
	 */
	private String[] roomcodes;
	private String[] singleprices;
	private String[] singletype;
	private String[] singlecostid;
	/**
	 * Number of year pages per row. The click logic also expects pages 0 and 1 (one branch reads
	 * page 1 directly), and arr has two rows to match.
	 */
	private static int VIEWPAGER_COUNT = 2;
	/**
	 * Page each pager opens on. It also shifts the year labels, since page i shows mCurrentYear -
	 * showPageNum + i.
	 */
	public static int showPageNum;// 默认显示的page下标
	/**防止重复操作用的时间戳**/
    private long firstMillis = 0L;
    /**
     * Threshold in milliseconds, compared in onCreate against SystemClock.uptimeMillis() minus
     * firstMillis.
     */
    private long timeLong = 600L;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views looked up below come from this layout, so it must be set before any
		// findViewById call.
		setContentView(R.layout.activity_bill_prestore);
		//状态栏黑色字体处理
		StatusBarutil.StatusBarLightMode(this, StatusBarutil.StatusBarLightMode(this));
		//头部设置返回
		HeaderBar.createCommomBack(this, "预存物业费", getString(R.string.back), this);
		// Kept as a field because initYear inflates its rows and pages asynchronously, long after
		// onCreate returns.
		inflate = LayoutInflater.from(this);
		scroll = (ScrollView) findViewById(R.id.scroll);
		ll_bill_parent = (LinearLayout) findViewById(R.id.ll_bill_parent);
		tx_allprice = (TextView) findViewById(R.id.tx_allprice);
		// The button wiring and the first load happen only when more than timeLong milliseconds of
		// uptime lie past firstMillis; otherwise the screen stays unloaded.
		if (SystemClock.uptimeMillis() - firstMillis > timeLong) {
			btn_bill_confirm = (Button) findViewById(R.id.btn_bill_confirm);
			// 确认交费
			btn_bill_confirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Nothing is sent when no month is chosen or when unchecking has brought the
					// total back to zero.
					if(totalprice!=null&&totalprice.doubleValue()>0){
						try {
							// A fresh body is built on each click, so a repeated confirm does not
							// carry rooms over from an earlier attempt.
							obj_translate = new JSONObjectUtil();
							Tools mTools = new Tools(mContext, "nearbySetting");
							// Reads userId from the same "nearbySetting" store that
							// getPrestoreParams uses, but here the value is put as returned,
							// without String.valueOf.
							obj_translate.put("userId", mTools.getValue("userId"));
							// orderMoney comes from the running total, while each room's money
							// below is recomputed from its checked boxes.
							obj_translate.put("orderMoney", twoDecimalPlaces(totalprice.doubleValue()));
							/**
							 * 封装具体预存房间数据
							 */
							JSONArray storedrooms = new JSONArray();
							// Walks the rows in ll_bill_parent order and uses index i into the
							// parallel arrays, so the rows and arrays must come from the same
							// load.
							for (int i = 0; i < ll_bill_parent.getChildCount(); i++) {
								View childview=ll_bill_parent.getChildAt(i);
								// The pager's children are the inflated year pages, and the child
								// index k is used below as the year offset.
								ViewPager bill_month_pager = (ViewPager) childview.findViewById(R.id.bill_month_pager);// 获取第几个房间布局
								JSONObject storedroom=new JSONObject();
								// roomCode is set on every room object, but a room is added to the
								// list only if it has at least one checked month.
								storedroom.put("roomCode",roomcodes[i]);
								JSONArray costItemList=new JSONArray();
								// Sum of this row's checked months. It stays null when none are
								// checked, and the row is then skipped below before costprice is
								// read.
								BigDecimal costprice = null;
								/**
								 * 保存房间中每年选中的月份相关数据
								 */
								JSONArray yestrood=new JSONArray();
								// Each page becomes one year object. Its year is stamped only when
								// one of its months is checked.
								for (int k = 0; k < bill_month_pager.getChildCount(); k++) {
									GridView gridview = (GridView) bill_month_pager.getChildAt(k).findViewById(R.id.gridview);
									/**
									 * 封装一年的数据
									 */
									JSONObject yestroon = new JSONObject();
									// Grid child j is month j+1. Each checked month adds the row
									// price once and appends a two-digit month string; for example
									// j=2 gives "03" and j=10 gives "11".
									for (int j = 0; j < gridview.getChildCount(); j++) {
										CheckBox checkBox = (CheckBox) gridview.getChildAt(j).findViewById(R.id.month);
										JSONArray monthlist;
										// monthList is read back from yestroon so that months
										// found in earlier cells of the same year collect in one
										// array rather than being replaced.
										if(yestroon.isNull("monthList")){
											monthlist = new JSONArray();
										}else{
											monthlist=yestroon.optJSONArray("monthList");
										}
										if(checkBox.isChecked()){
											// The year is written as mCurrentYear + k, using the
											// page's child index.
											yestroon.put("year", String.valueOf(mCurrentYear+k));
											// The first checked month starts costprice from the
											// price text, and later ones add to it, so each month
											// costs exactly the row's monthly price.
											if(costprice==null){
												costprice=new BigDecimal(singleprices[i]);
											}else{
												costprice=costprice.add(new BigDecimal(singleprices[i]));
											}
											if(j+1<10){
												monthlist.put("0"+String.valueOf(j+1));
											}else{
												monthlist.put(String.valueOf(j+1));
											}
											
										}
										// An empty list is never stored, so a year object stays
										// empty until some month in it is checked.
										if(monthlist.length()>0){
											yestroon.put("monthList", monthlist);
										}
									}
									// A year with no checked month leaves yestroon empty and is
									// dropped from yearList.
									if(yestroon.length()>0){
										yestrood.put(yestroon);
									}
								}
								/**
								 * 判断是否有选中月份，有则封装该房间的费用项
								 */
								if(yestrood.length()>0){
									// Each included room carries a single cost item. Example:
									// price "120.50" with three months checked gives costprice
									// 361.50, sent as "361.5" because it passes through
									// floatValue.
									JSONObject costItem = new JSONObject();
									costItem.put("costItemId", singlecostid[i]);
									costItem.put("costName", singletype[i]);
									costItem.put("itemMoney", String.valueOf(costprice.floatValue())); 
									// monthMoney is the unformatted price text exactly as the load
									// response gave it.
									costItem.put("monthMoney", singleprices[i]); 
									costItem.put("yearList", yestrood);
									costItemList.put(costItem);
									storedroom.put("costItemList", costItemList);
									// The room total equals itemMoney, since each room has only
									// this one cost item.
									storedroom.put("storedRoomMoney", String.valueOf(costprice.floatValue()));
									storedrooms.put(storedroom);
								}
							}
							// Rooms without checked months were skipped, so this list holds only
							// rooms with at least one chosen month.
							obj_translate.put("storedRoomList", storedrooms);
							// Reached only if every step above succeeded; any exception is printed
							// and the click ends without a request.
							conserveBilldata();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
			});
			/**
			 * 请求接口加载数据
			 */
			initdata();
		}
	}
	/**
	 * 请求物业费数据
	 */
	private void initdata() {
		// The response listener dismisses this dialog; how errorListener treats it is defined in
		// the base class.
		showprocessdialog();//显示加载框
		StringBuffer sb = new StringBuffer();
		// The endpoint URL is the property URL prefix from UrlConstants followed by the cost-info
		// path.
		sb.append(UrlConstants.getPropertyPrefixAndPortUrl());
		sb.append("/psms/phone/costInfo/getPropertyCostStoredInfoList");
		sb.toString();
		// A Volley POST whose body is the userId object. Its success listener builds all the
		// calendar rows.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, sb.toString(), getPrestoreParams(), prestoreResponseListener(), errorListener());
		executeRequest(request);
	}
	/**
	 * 拼装查询物业费数据请求参数
	 * 
	 * @return 请求参数，出错时为null
	 */
	private JSONObject getPrestoreParams() {
		JSONObjectUtil object = new JSONObjectUtil();
		Tools mTools = new Tools(mContext, "nearbySetting");
		try {
			// String.valueOf makes userId a string in the body, whatever type Tools returns.
			object.put("userId", String.valueOf(mTools.getValue("userId")));
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the request is built with a null body.
			return null;
		}
	}
	/**
	 * 获取数据集
	 * 
	 * @return
	 */
	private Response.Listener<JSONObject> prestoreResponseListener() {

		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				try {
					// Logs the raw response to standard output.
					System.out.println(arg0.toString());
					// The list is shown and the empty message hidden before the result is checked.
					// A failure without a message therefore leaves an empty, visible list.
					scroll.setVisibility(View.VISIBLE);
					TextView tx_message=(TextView) findViewById(R.id.tx_message);
					tx_message.setVisibility(View.GONE);
					// The dialog is dismissed before parsing, so a parse exception below still
					// closes it.
					dismissdialog();//关闭加载框
					// Success is result "0". A success without data changes nothing beyond the
					// visibility set above.
					if (arg0.has("result") && "0".equals(arg0.getString("result"))) {
						if (arg0.has("data")) {
							// 有效数据数组
							JSONArray m_storedInfoList = arg0.getJSONObject("data")
									.getJSONArray("storedInfoList");
							//当前年
							mCurrentYear=Integer.parseInt(arg0.getJSONObject("data").getString("currentYear"));
							//当前月
							mCurrentMonth=Integer.parseInt(arg0.getJSONObject("data").getString("currentMonth"))-1;
							// Two passes run over the same list: the first counts items whose
							// chargeItem is above zero to size the arrays, and the second fills
							// them and builds rows. Both passes use the same test, so the indices
							// match.
							if(m_storedInfoList.length()>0){
								// Counts the items with a positive chargeItem.
								int ount=0;
								//循环计算有效数据总数
								for (int i = 0; i < m_storedInfoList.length(); i++) {
									JSONArray itemlist = m_storedInfoList.getJSONObject(i).getJSONArray("itemList");
									for (int j = 0; j < itemlist.length(); j++) {
										/**
										 * 判断缴费金额大于0显示,可以进行缴费
										 */
										if (0 < Double.valueOf(new BigDecimal(itemlist.getJSONObject(j).get("chargeItem")
												.toString()).doubleValue())) {
											// Example: one room with items charging "80" and "0"
											// and another charging "50" gives ount 2, and the
											// zero-charge item gets no slot and no row.
											ount++;
										}
									}
								}
								// Each load replaces the arrays, sized exactly to ount.
								roomcodes=new String[ount];
								singleprices=new String[ount];
								singletype=new String[ount];
								singlecostid=new String[ount];
								// Next free slot. It advances only for positive-charge items, in
								// the same order initYear appends rows.
								int index=0;
								for (int i = 0; i < m_storedInfoList.length(); i++) {
									JSONArray itemlist = m_storedInfoList.getJSONObject(i).getJSONArray("itemList");
									//循环初始化数据
									for (int j = 0; j < itemlist.length(); j++) {
										// arr[k][m-1] = m marks month m as already stored on year
										// page k, and zero means free. Example: payMonthlist
										// [{month:[1,2,3]}] gives arr[0] = {1,2,3,0,...} and
										// leaves arr[1] all zero.
										int arr[][] = new int[2][12];
										for (int k = 0; k < 2; k++) {
											for (int j2 = 0; j2 < 12; j2++) {
												arr[k][j2] = 0;
											}
										}
										//根据年判断月
										JSONArray itemmonthlist = itemlist.getJSONObject(j).getJSONArray("payMonthlist");
										// Entry k of payMonthlist maps to page k. A third entry,
										// or a month outside 1 to 12, throws an index exception
										// that the outer catch absorbs, and the remaining rows are
										// then not built.
										for (int k = 0; k < itemmonthlist.length(); k++) {
											//根据月份
											JSONArray month=itemmonthlist.getJSONObject(k).getJSONArray("month");
											for (int j2 = 0; j2 < month.length(); j2++) {
												// The month value is stored at its own zero-based
												// position, so the click listener can read both
												// "stored or not" and the month number from one
												// cell.
												arr[k][month.getInt(j2) - 1] = month.getInt(j2);
											}
										}
										/**
										 * 判断缴费金额大于0显示,可以进行缴费
										 */
										if (0 < Double.valueOf(new BigDecimal(itemlist.getJSONObject(j).get("chargeItem")
												.toString()).doubleValue())) {
											// Fills slot index for this item. chargeItem is the
											// monthly price that is added per checked month.
											roomcodes[index]=m_storedInfoList.getJSONObject(i).getString("roomCode");
											singleprices[index]=itemlist.getJSONObject(j).get("chargeItem").toString();
											singletype[index]=itemlist.getJSONObject(j).get("costItemName").toString();
											singlecostid[index]=itemlist.getJSONObject(j).get("costItemId").toString();
											// The row title joins samllCommunityName and roomName.
											// initYear appends the row at child position index of
											// ll_bill_parent.
											initYear(m_storedInfoList.getJSONObject(i).getString("samllCommunityName")+m_storedInfoList.getJSONObject(i).getString("roomName"),itemlist.getJSONObject(j).get("chargeItem").toString(), arr);							
											index++;
										}
									}
								}
							}else{
								// Empty list: hide the calendars and show tx_message.
								scroll.setVisibility(View.GONE);
								tx_message.setVisibility(View.VISIBLE);
							}
						}
						
					} else {//失败
						// A failure with no message skips this block, and the list stays visible.
						if (arg0.has("message")) {
							ToastUtils.showToast(mContext, arg0.getString("message"));
							scroll.setVisibility(View.GONE);
							tx_message.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					// Any JSON or number-format error ends the handling here, after the dialog has
					// already closed.
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * Builds one item row: a title with the monthly price, a two-page ViewPager of month grids and
	 * one dot per page, and then appends it to ll_bill_parent. price is the amount added or
	 * subtracted per month click, and arr supplies the stored months to every click. arr, price
	 * and the other locals used in the listeners must stay effectively final.
	 */
	private void initYear(String id,String price,int arr[][]) {
		// Inflated without a parent. It is attached only at the end, after its pager and dots are
		// set up.
		View view = inflate.inflate(R.layout.layout_bill_prestore_item, null);
		/**
		 * 显示小圆点集合布局
		 */
		ViewGroup dotContainer = (ViewGroup) view.findViewById(R.id.ll_parent);
		//房间地址
		TextView tx_roomadd=(TextView) view.findViewById(R.id.tx_permonth_room);
		// The title shows the formatted monthly price, for example "80" as ￥80.00. A non-numeric
		// price throws here, and the load listener catches it.
		tx_roomadd.setText(id+"　　(每月费用:￥"+twoDecimalPlaces(price)+")");
		// Final so the click and page listeners can read its current item at event time.
		final ViewPager bill_month_pager = (ViewPager) view.findViewById(R.id.bill_month_pager);

		// Filled during this loop but read by the click listeners only when a click happens. By
		// then both pages exist, so a page-0 listener can reach page 1.
		ArrayList<View> viewPagerList = new ArrayList<View>();
		for (int i = 0; i < VIEWPAGER_COUNT; i++) {
			View viewPagerItem = inflate.inflate(R.layout.calendar, null);
			final TextView tv_year = (TextView) viewPagerItem.findViewById(R.id.year);
			final GridView gridview = (GridView) viewPagerItem.findViewById(R.id.gridview);
			viewPagerList.add(viewPagerItem);
			// Page i shows year mCurrentYear - showPageNum + i. With showPageNum 0 and current
			// year Y, the pages show Y and Y+1.
			tv_year.setText(""+(mCurrentYear-showPageNum+i));
			// The adapter receives the current year, the page year, the zero-based current month,
			// the stored-month table and the page index.
			final YearGridViewAdapter myadapter = new YearGridViewAdapter(this, mCurrentYear,mCurrentYear-showPageNum+i,mCurrentMonth, arr, i);
			// Captures the page index for the listener, since the loop variable i is not
			// effectively final.
			final int pos = i;
			/**
			 * 初始化小圆点数组
			 */
			final ImageView[] dots = new ImageView[VIEWPAGER_COUNT];
			gridview.setAdapter(myadapter);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> argO, final View arg1, final int arg2, long arg3) {
					//GridView开始月 
					int start=0;
					// start becomes the month number of the first stored month on this page, or 0
					// if there is none.
					for (int i = 0; i < 12; i++) {
						if(arr[pos][i]>0){
							start=arr[pos][i];
							break;
						}
					}
					//GridView结束月 
					int end=0;
					// Scans back from December. end keeps the value minus one, i.e. the grid
					// position of the last stored month. For arr[pos] = {1,2,3,0,...}, start is 1
					// and end is 2.
					for (int i = 11; i >=0; i--) {
						if(arr[pos][i]>0){
							end=arr[pos][i]-1;
							break;
						}
					}
					
					/**
					 * 第一页结束月小于当前月份时，以当前月份为结束月
					 */
					if(pos==0&&end<mCurrentMonth){
						// On the first page end is never before the current month's position. With
						// the current position 6 and months stored through March (end 2), end
						// becomes 6 and the first position that can be chosen is 7.
						end=mCurrentMonth;
					}
					
					// checkBox is the clicked month. The branches below treat a shown
					// frame_bill_yu on a cell as an already stored month.
					CheckBox checkBox = (CheckBox) arg1.findViewById(R.id.month);
					FrameLayout frame_bill_yu=(FrameLayout) arg1.findViewById(R.id.frame_bill_yu);
					/**
					 * 当第一页GridView显示
					 */
					if(bill_month_pager.getCurrentItem()==0){
						/**
						 * 当第一页GridView结束月不为0
						 */
						if(end>0){
							/**
							 * 当点击第一页结束月后一月，若选中就取消选中，若没选中就选中
							 */
							if(arg2==end+1){
								// end+1 is the first month that can be chosen on page 0, so it
								// toggles without needing a checked neighbour.
								if (checkBox.isChecked()) {
									checkBox.setChecked(false);
									/**
									 * 总费用相减
									 */
									if(totalprice!=null){
										totalprice=totalprice.subtract(new BigDecimal(price));
									}
									/**
									 * 将当前页该月之后及后续页面的month全部设置为未选中
									 */
									for (int k = bill_month_pager.getCurrentItem(); k < viewPagerList.size(); k++) {
										// Unchecking cascades: every checked box from the clicked
										// position onward on this page, and every checked box on
										// later pages, is cleared and its price subtracted, so
										// months after the cleared one are dropped too. The
										// clicked box is already unchecked, so the loop starting
										// at arg2 does not subtract it twice.
										GridView gridC = (GridView) viewPagerList.get(k).findViewById(R.id.gridview);
										if(k==bill_month_pager.getCurrentItem()){
											for (int i = arg2; i < gridC.getChildCount(); i++) {
												CheckBox checkBox2 = (CheckBox) gridC.getChildAt(i).findViewById(R.id.month);
												if (checkBox2.isChecked()) {
													checkBox2.setChecked(false);
													/**
													 * 总费用相减
													 */
													if(totalprice!=null){
														totalprice=totalprice.subtract(new BigDecimal(price));
													}
												}
											}
										}else{
											// Later pages are cleared from January onward.
											for (int i = 0; i < gridC.getChildCount(); i++) {
												CheckBox checkBox2 = (CheckBox) gridC.getChildAt(i).findViewById(R.id.month);
												if (checkBox2.isChecked()) {
													checkBox2.setChecked(false);
													/**
													 * 总费用相减
													 */
													if(totalprice!=null){
														totalprice=totalprice.subtract(new BigDecimal(price));
													}
												}
											}
										}
									}
								} else {
									// Checking adds one monthly price. totalprice is created from
									// price on the first check anywhere on the screen.
									checkBox.setChecked(true);
									/**
									 * 总费用相加
									 */
									if(totalprice==null){
										totalprice=new BigDecimal(price);
									}else{
										totalprice=totalprice.add(new BigDecimal(price));
									}
								}
							/**
							 * 当点击第一页结束月后一月之后的月份
							 */	
							}else if(arg2>end+1){
								// Past the first choosable month, a month can change only when the
								// month before it on page 0 is checked, which keeps the run
								// consecutive.
								GridView gridB = (GridView) viewPagerList.get(0).findViewById(R.id.gridview);
								/**
								 * 当点击月份的前一月已选中，若选中就取消选中，若没选中就选中
								 */
								if(((CheckBox)gridB.getChildAt(arg2-1).findViewById(R.id.month)).isChecked()){
									if (checkBox.isChecked()) {
										// Clearing a month in the middle of a run also clears
										// everything after it, through the cascade below.
										checkBox.setChecked(false);
										/**
										 * 总费用相减
										 */
										if(totalprice!=null){
											totalprice=totalprice.subtract(new BigDecimal(price));
										}
										for (int k = bill_month_pager.getCurrentItem(); k < viewPagerList.size(); k++) {
											GridView gridC = (GridView) viewPagerList.get(k).findViewById(R.id.gridview);
											if(k==bill_month_pager.getCurrentItem()){
												for (int i = arg2; i < gridC.getChildCount(); i++) {
													CheckBox checkBox2 = (CheckBox) gridC.getChildAt(i).findViewById(R.id.month);
													if (checkBox2.isChecked()) {
														checkBox2.setChecked(false);
														/**
														 * 总费用相减
														 */
														if(totalprice!=null){
															totalprice=totalprice.subtract(new BigDecimal(price));
														}
													}
												}
											}else{
												for (int i = 0; i < gridC.getChildCount(); i++) {
													CheckBox checkBox2 = (CheckBox) gridC.getChildAt(i).findViewById(R.id.month);
													if (checkBox2.isChecked()) {
														checkBox2.setChecked(false);
														/**
														 * 总费用相减
														 */
														if(totalprice!=null){
															totalprice=totalprice.subtract(new BigDecimal(price));
														}
													}
												}
											}
										}
									} else {
										checkBox.setChecked(true);
										/**
										 * 总费用相加
										 */
										if(totalprice==null){
											totalprice=new BigDecimal(price);
										}else{
											totalprice=totalprice.add(new BigDecimal(price));
										}
									}
								}else{
									// Otherwise the str_property_bill_stride_across_month warning
									// is shown and nothing changes.
									ToastUtils.showToast(mContext, getString(R.string.str_property_bill_stride_across_month));
								}
							/**
							 * 当点击第一页结束月及其之前月已经显示已预存,弹出已预存
							 */	
							}else{
								//已预存显示
								if(frame_bill_yu.isShown()){
									// Positions up to end land here. Only a cell with a shown
									// frame_bill_yu gets the toast; other past months do nothing.
									Toast.makeText(BillPrestoreActivity.this, "已预存", Toast.LENGTH_SHORT).show();
								}
							}
							
						/**
						 * 当第一页GridView结束月为0
						 */
						}else{
							
							/**
							 * 当点击当前月后一月，若选中就取消选中，若没选中就选中
							 */
							if (arg2 == mCurrentMonth+1) {
								// end is still 0 here only when mCurrentMonth is 0 and no month
								// after January is stored, so the first month that can be chosen
								// is position mCurrentMonth+1, i.e. 1.
								if (checkBox.isChecked()) {
									checkBox.setChecked(false);
									/**
									 * 总费用相减
									 */
									if(totalprice!=null){
										totalprice=totalprice.subtract(new BigDecimal(price));
									}
									// Same cascade as above: this page from the clicked position
									// onward, then all later pages in full.
									for (int k = bill_month_pager.getCurrentItem(); k < viewPagerList.size(); k++) {
										GridView gridC = (GridView) viewPagerList.get(k).findViewById(R.id.gridview);
										if(k==bill_month_pager.getCurrentItem()){
											for (int i = arg2; i < gridC.getChildCount(); i++) {
												CheckBox checkBox2 = (CheckBox) gridC.getChildAt(i).findViewById(R.id.month);
												if (checkBox2.isChecked()) {
													checkBox2.setChecked(false);
													/**
													 * 总费用相减
													 */
													if(totalprice!=null){
														totalprice=totalprice.subtract(new BigDecimal(price));
													}
												}
											}
										}else{
											for (int i = 0; i < gridC.getChildCount(); i++) {
												CheckBox checkBox2 = (CheckBox) gridC.getChildAt(i).findViewById(R.id.month);
												if (checkBox2.isChecked()) {
													checkBox2.setChecked(false);
													/**
													 * 总费用相减
													 */
													if(totalprice!=null){
														totalprice=totalprice.subtract(new BigDecimal(price));
													}
												}
											}
										}
									}
								} else {
									// The first choosable month may start a run without a checked
									// neighbour.
									checkBox.setChecked(true);
									/**
									 * 总费用相加
									 */
									if(totalprice==null){
										totalprice=new BigDecimal(price);
									}else{
										totalprice=totalprice.add(new BigDecimal(price));
									}
								}
							/**
							 * 当点击之后的月份
							 */	
							}else if(arg2>mCurrentMonth+1){
								// Later months again need the month before them on page 0 to be
								// checked.
								GridView gridB = (GridView) viewPagerList.get(0).findViewById(R.id.gridview);
								/**
								 * 当点击月份的前一月已选中，若选中就取消选中，若没选中就选中
								 */
								if(((CheckBox)gridB.getChildAt(arg2-1).findViewById(R.id.month)).isChecked()){
									// Toggling is allowed only while the left neighbour stays
									// checked; otherwise the warning below appears.
									if (checkBox.isChecked()) {
										checkBox.setChecked(false);
										/**
										 * 总费用相减
										 */
										if(totalprice!=null){
											totalprice=totalprice.subtract(new BigDecimal(price));
										}
										for (int k = bill_month_pager.getCurrentItem(); k < viewPagerList.size(); k++) {
											GridView gridC = (GridView) viewPagerList.get(k).findViewById(R.id.gridview);
											if(k==bill_month_pager.getCurrentItem()){
												for (int i = arg2; i < gridC.getChildCount(); i++) {
													CheckBox checkBox2 = (CheckBox) gridC.getChildAt(i).findViewById(R.id.month);
													if (checkBox2.isChecked()) {
														checkBox2.setChecked(false);
														/**
														 * 总费用相减
														 */
														if(totalprice!=null){
															totalprice=totalprice.subtract(new BigDecimal(price));
														}
													}
												}
											}else{
												for (int i = 0; i < gridC.getChildCount(); i++) {
													CheckBox checkBox2 = (CheckBox) gridC.getChildAt(i).findViewById(R.id.month);
													if (checkBox2.isChecked()) {
														checkBox2.setChecked(false);
														/**
														 * 总费用相减
														 */
														if(totalprice!=null){
															totalprice=totalprice.subtract(new BigDecimal(price));
														}
													}
												}
											}
										}
									} else {
										checkBox.setChecked(true);
										/**
										 * 总费用相加
										 */
										if(totalprice==null){
											totalprice=new BigDecimal(price);
										}else{
											totalprice=totalprice.add(new BigDecimal(price));
										}
									}
								}else{
									ToastUtils.showToast(mContext, getString(R.string.str_property_bill_stride_across_month));
								}
							}
							
						}
						
					/**
					 * 当点击不为第一页GridView显示(即第二页)
					 */
					}else if(bill_month_pager.getCurrentItem()==0&&arg2>end||bill_month_pager.getCurrentItem()>0){
						// Reached when the pager shows a later page. A month whose frame_bill_yu
						// is shown only gets the already-stored toast.
						if(!frame_bill_yu.isShown()){
							/**
							 * 当前页有前一页
							 */
							if(pos>0){
								// On page pos, the previous page's December (its last grid child)
								// is treated as the month before January, so continuity is checked
								// across the page boundary.
								GridView gridC = (GridView) viewPagerList.get(pos-1).findViewById(R.id.gridview);
								View nextlastitem = gridC.getChildAt(gridC.getChildCount() - 1);
								// Tells whether the previous page's December is a stored month.
								FrameLayout frame_nextbill_yu=(FrameLayout) nextlastitem.findViewById(R.id.frame_bill_yu);
								//统计前一页选中月数
								int numsnext=0;
								// numsnext counts the checked months on the previous page.
								for (int i = 0; i < gridC.getChildCount(); i++) {
									
									CheckBox checkBox2 = (CheckBox) gridC.getChildAt(i).findViewById(R.id.month);
									if (checkBox2.isChecked()) {
										numsnext++;
									}
								}
								//前一页有选
								if(numsnext>0){
									/**
									 * 前一页最后一月已选中
									 */
									if(CheckBox.class.cast(nextlastitem.findViewById(R.id.month)).isChecked()){
										// With the previous December checked, the run may continue
										// into this page. A checked month is cleared with the
										// cascade; an unchecked one is checked if it is January or
										// if its left neighbour on this page is checked.
										if (checkBox.isChecked()) {
											checkBox.setChecked(false);
											/**
											 * 总费用相减
											 */
											if(totalprice!=null){
												totalprice=totalprice.subtract(new BigDecimal(price));
											}
											// The cascade starts at the pager's current item and
											// clears the rest of this page from the clicked month
											// onward.
											for (int k = bill_month_pager.getCurrentItem(); k < viewPagerList.size(); k++) {
												GridView gridE = (GridView) viewPagerList.get(k).findViewById(R.id.gridview);
												if(k==bill_month_pager.getCurrentItem()){
													for (int i = arg2; i < gridE.getChildCount(); i++) {
														CheckBox checkBox2 = (CheckBox) gridE.getChildAt(i).findViewById(R.id.month);
														if (checkBox2.isChecked()) {
															checkBox2.setChecked(false);
															/**
															 * 总费用相减
															 */
															if(totalprice!=null){
																totalprice=totalprice.subtract(new BigDecimal(price));
															}
														}
													}
												}else{
													for (int i = 0; i < gridE.getChildCount(); i++) {
														CheckBox checkBox2 = (CheckBox) gridE.getChildAt(i).findViewById(R.id.month);
														if (checkBox2.isChecked()) {
															checkBox2.setChecked(false);
															/**
															 * 总费用相减
															 */
															if(totalprice!=null){
																totalprice=totalprice.subtract(new BigDecimal(price));
															}
														}
													}
												}
											}
										} else {
											GridView gridD = (GridView) viewPagerList.get(pos).findViewById(R.id.gridview);
											// The clicked box is unchecked here, and January
											// follows the checked December directly.
											if(arg2==0){
												/**
												 * 当前月选中时取消选中将后面所有选中月都取消选中
												 */
												if (checkBox.isChecked()) { 
													checkBox.setChecked(false);
													/**
													 * 总费用相减
													 */
													if(totalprice!=null){
														totalprice=totalprice.subtract(new BigDecimal(price));
													}
													for (int k = bill_month_pager.getCurrentItem(); k < viewPagerList.size(); k++) {
														GridView gridE = (GridView) viewPagerList.get(k).findViewById(R.id.gridview);
														if(k==bill_month_pager.getCurrentItem()){
															for (int i = arg2; i < gridE.getChildCount(); i++) {
																CheckBox checkBox2 = (CheckBox) gridE.getChildAt(i).findViewById(R.id.month);
																if (checkBox2.isChecked()) {
																	checkBox2.setChecked(false);
																	/**
																	 * 总费用相减
																	 */
																	if(totalprice!=null){
																		totalprice=totalprice.subtract(new BigDecimal(price));
																	}
																}
															}
														}else{
															for (int i = 0; i < gridE.getChildCount(); i++) {
																CheckBox checkBox2 = (CheckBox) gridE.getChildAt(i).findViewById(R.id.month);
																if (checkBox2.isChecked()) {
																	checkBox2.setChecked(false);
																	/**
																	 * 总费用相减
																	 */
																	if(totalprice!=null){
																		totalprice=totalprice.subtract(new BigDecimal(price));
																	}
																}
															}
														}
													}
												/**
												 * 当前月未选中
												 */
												} else {
													// January is checked and its price added.
													checkBox.setChecked(true);
													/**
													 * 总费用相加
													 */
													if(totalprice==null){
														totalprice=new BigDecimal(price);
													}else{
														totalprice=totalprice.add(new BigDecimal(price));
													}
												}
											/**
											 * 当前不为第一个位置时判断上一月是否选中
											 */
											}else if(((CheckBox)gridD.getChildAt(arg2-1).findViewById(R.id.month)).isChecked()){
												if (checkBox.isChecked()) {
													/**
													 * 当前月选中时取消选中将后面所有选中月都取消选中
													 */
													checkBox.setChecked(false);
													/**
													 * 总费用相减
													 */
													if(totalprice!=null){
														totalprice=totalprice.subtract(new BigDecimal(price));
													}
													for (int k = bill_month_pager.getCurrentItem(); k < viewPagerList.size(); k++) {
														GridView gridE = (GridView) viewPagerList.get(k).findViewById(R.id.gridview);
														if(k==bill_month_pager.getCurrentItem()){
															for (int i = arg2; i < gridE.getChildCount(); i++) {
																CheckBox checkBox2 = (CheckBox) gridE.getChildAt(i).findViewById(R.id.month);
																if (checkBox2.isChecked()) {
																	checkBox2.setChecked(false);
																	/**
																	 * 总费用相减
																	 */
																	if(totalprice!=null){
																		totalprice=totalprice.subtract(new BigDecimal(price));
																	}
																}
															}
														}else{
															for (int i = 0; i < gridE.getChildCount(); i++) {
																CheckBox checkBox2 = (CheckBox) gridE.getChildAt(i).findViewById(R.id.month);
																if (checkBox2.isChecked()) {
																	checkBox2.setChecked(false);
																	/**
																	 * 总费用相减
																	 */
																	if(totalprice!=null){
																		totalprice=totalprice.subtract(new BigDecimal(price));
																	}
																}
															}
														}
													}
												/**
												 * 当前月未选中
												 */
												} else {
													// The left neighbour on this page is checked, so
													// this month extends the run.
													checkBox.setChecked(true);
													/**
													 * 总费用相加
													 */
													if(totalprice==null){
														totalprice=new BigDecimal(price);
													}else{
														totalprice=totalprice.add(new BigDecimal(price));
													}
												}
											}else if (checkBox.isChecked()) {
												/**
												 * 当前月选中时取消选中将后面所有选中月都取消选中
												 */
												checkBox.setChecked(false);
												/**
												 * 总费用相减
												 */
												if(totalprice!=null){
													totalprice=totalprice.subtract(new BigDecimal(price));
												}
												for (int k = bill_month_pager.getCurrentItem(); k < viewPagerList.size(); k++) {
													GridView gridE = (GridView) viewPagerList.get(k).findViewById(R.id.gridview);
													if(k==bill_month_pager.getCurrentItem()){
														for (int i = arg2; i < gridE.getChildCount(); i++) {
															CheckBox checkBox2 = (CheckBox) gridE.getChildAt(i).findViewById(R.id.month);
															if (checkBox2.isChecked()) {
																checkBox2.setChecked(false);
																/**
																 * 总费用相减
																 */
																if(totalprice!=null){
																	totalprice=totalprice.subtract(new BigDecimal(price));
																}
															}
														}
													}else{
														for (int i = 0; i < gridE.getChildCount(); i++) {
															CheckBox checkBox2 = (CheckBox) gridE.getChildAt(i).findViewById(R.id.month);
															if (checkBox2.isChecked()) {
																checkBox2.setChecked(false);
																/**
																 * 总费用相减
																 */
																if(totalprice!=null){
																	totalprice=totalprice.subtract(new BigDecimal(price));
																}
															}
														}
													}
												}
											}else{
												// An unchecked month whose left neighbour is also
												// unchecked would leave a gap, so only the warning
												// is shown.
												ToastUtils.showToast(mContext, getString(R.string.str_property_bill_stride_across_month));
											}
										}
									/**
									 * 前一页最后一月显示已预存
									 */	
									}else if(frame_nextbill_yu.isShown()){
										// When the previous page's December is stored, the clicked
										// month toggles directly, with the usual cascade when it
										// is unchecked.
										if (checkBox.isChecked()) {
											checkBox.setChecked(false);
											/**
											 * 总费用相减
											 */
											if(totalprice!=null){
												totalprice=totalprice.subtract(new BigDecimal(price));
											}
											for (int k = bill_month_pager.getCurrentItem(); k < viewPagerList.size(); k++) {
												GridView gridE = (GridView) viewPagerList.get(k).findViewById(R.id.gridview);
												if(k==bill_month_pager.getCurrentItem()){
													for (int i = arg2; i < gridE.getChildCount(); i++) {
														CheckBox checkBox2 = (CheckBox) gridE.getChildAt(i).findViewById(R.id.month);
														if (checkBox2.isChecked()) {
															checkBox2.setChecked(false);
															/**
															 * 总费用相减
															 */
															if(totalprice!=null){
																totalprice=totalprice.subtract(new BigDecimal(price));
															}
														}
													}
												}else{
													for (int i = 0; i < gridE.getChildCount(); i++) {
														CheckBox checkBox2 = (CheckBox) gridE.getChildAt(i).findViewById(R.id.month);
														if (checkBox2.isChecked()) {
															checkBox2.setChecked(false);
															/**
															 * 总费用相减
															 */
															if(totalprice!=null){
																totalprice=totalprice.subtract(new BigDecimal(price));
															}
														}
													}
												}
											}
										} else {
											// Checking here adds one monthly price, just as on
											// page 0.
											checkBox.setChecked(true);
											/**
											 * 总费用相加
											 */
											if(totalprice==null){
												totalprice=new BigDecimal(price);
											}else{
												totalprice=totalprice.add(new BigDecimal(price));
											}
										}
									}else{
										// The previous page has checked months but its December is
										// neither checked nor stored, so this page cannot continue
										// the run.
										ToastUtils.showToast(mContext, getString(R.string.str_property_bill_stride_across_month));
									}
								
								/**
								 * 前一页没有选中月份
								 */
								}else{
									GridView gridB = (GridView) viewPagerList.get(pos-1).findViewById(R.id.gridview);
									int nums=0;
									for (int i = 0; i < gridB.getChildCount(); i++) {
										
										CheckBox checkBox2 = (CheckBox) gridB.getChildAt(i).findViewById(R.id.month);
										if (checkBox2.isChecked()) {
											nums++;
										}
									}
									//前一页有选
									if(nums>0){
										/**
										 * 上一月已选中时选中该月
										 */
										if(((CheckBox)gridB.getChildAt(arg2-1).findViewById(R.id.month)).isChecked()){
											checkBox.setChecked(true);
											/**
											 * 总费用相加
											 */
											if(totalprice==null){
												totalprice=new BigDecimal(price);
											}else{
												totalprice=totalprice.add(new BigDecimal(price));
											}
										}else{
											if (checkBox.isChecked()) {
												checkBox.setChecked(false);
												/**
												 * 总费用相减
												 */
												if(totalprice!=null){
													totalprice=totalprice.subtract(new BigDecimal(price));
												}
												for (int k = bill_month_pager.getCurrentItem(); k < viewPagerList.size(); k++) {
													GridView gridF = (GridView) viewPagerList.get(k).findViewById(R.id.gridview);
													if(k==bill_month_pager.getCurrentItem()){
														for (int i = arg2; i < gridF.getChildCount(); i++) {
															CheckBox checkBox2 = (CheckBox) gridF.getChildAt(i).findViewById(R.id.month);
															if (checkBox2.isChecked()) {
																checkBox2.setChecked(false);
																/**
																 * 总费用相减
																 */
																if(totalprice!=null){
																	totalprice=totalprice.subtract(new BigDecimal(price));
																}
															}
														}
													}else{
														for (int i = 0; i < gridF.getChildCount(); i++) {
															CheckBox checkBox2 = (CheckBox) gridF.getChildAt(i).findViewById(R.id.month);
															if (checkBox2.isChecked()) {
																checkBox2.setChecked(false);
																/**
																 * 总费用相减
																 */
																if(totalprice!=null){
																	totalprice=totalprice.subtract(new BigDecimal(price));
																}
															}
														}
													}
												}
											}else{
												ToastUtils.showToast(mContext, getString(R.string.str_property_bill_stride_across_month));
											}
										}
									//自身是否有选
									}else if(checkBox.isChecked()){
										/**
										 * 取消选中该月并将后面所有选中月都取消选中
										 */
										checkBox.setChecked(false);
										/**
										 * 总费用相减
										 */
										if(totalprice!=null){
											totalprice=totalprice.subtract(new BigDecimal(price));
										}
										// With nothing checked on the previous page, unchecking a
										// month here clears it and every later checked month.
										for (int k = bill_month_pager.getCurrentItem(); k < viewPagerList.size(); k++) {
											GridView gridF = (GridView) viewPagerList.get(k).findViewById(R.id.gridview);
											if(k==bill_month_pager.getCurrentItem()){
												for (int i = arg2; i < gridF.getChildCount(); i++) {
													CheckBox checkBox2 = (CheckBox) gridF.getChildAt(i).findViewById(R.id.month);
													if (checkBox2.isChecked()) {
														checkBox2.setChecked(false);
														/**
														 * 总费用相减
														 */
														if(totalprice!=null){
															totalprice=totalprice.subtract(new BigDecimal(price));
														}
													}
												}
											}else{
												for (int i = 0; i < gridF.getChildCount(); i++) {
													CheckBox checkBox2 = (CheckBox) gridF.getChildAt(i).findViewById(R.id.month);
													if (checkBox2.isChecked()) {
														checkBox2.setChecked(false);
														/**
														 * 总费用相减
														 */
														if(totalprice!=null){
															totalprice=totalprice.subtract(new BigDecimal(price));
														}
													}
												}
											}
										}
									//不是第一个位置
									}else if(arg2>0){
										// Page 1's grid is read directly. A stored left neighbour
										// lets an unchecked month start a new run.
										GridView gridD = (GridView) viewPagerList.get(1).findViewById(R.id.gridview);
										/**
										 * 上一月显示已预存
										 */
										if(((FrameLayout)gridD.getChildAt(arg2-1).findViewById(R.id.frame_bill_yu)).isShown()){
											if (checkBox.isChecked()) {
												/**
												 * 当前月选中时取消选中将后面所有选中月都取消选中
												 */
												checkBox.setChecked(false);
												/**
												 * 总费用相减
												 */
												if(totalprice!=null){
													totalprice=totalprice.subtract(new BigDecimal(price));
												}
												for (int k = bill_month_pager.getCurrentItem(); k < viewPagerList.size(); k++) {
													GridView gridF = (GridView) viewPagerList.get(k).findViewById(R.id.gridview);
													if(k==bill_month_pager.getCurrentItem()){
														for (int i = arg2; i < gridF.getChildCount(); i++) {
															CheckBox checkBox2 = (CheckBox) gridF.getChildAt(i).findViewById(R.id.month);
															if (checkBox2.isChecked()) {
																checkBox2.setChecked(false);
																/**
																 * 总费用相减
																 */
																if(totalprice!=null){
																	totalprice=totalprice.subtract(new BigDecimal(price));
																}
															}
														}
													}else{
														for (int i = 0; i < gridF.getChildCount(); i++) {
															CheckBox checkBox2 = (CheckBox) gridF.getChildAt(i).findViewById(R.id.month);
															if (checkBox2.isChecked()) {
																checkBox2.setChecked(false);
																/**
																 * 总费用相减
																 */
																if(totalprice!=null){
																	totalprice=totalprice.subtract(new BigDecimal(price));
																}
															}
														}
													}
												}
											/**
											 * 当前月未选中
											 */
											} else {
												// The month directly after a stored month is checked
												// and its price added.
												checkBox.setChecked(true);
												/**
												 * 总费用相加
												 */
												if(totalprice==null){
													totalprice=new BigDecimal(price);
												}else{
													totalprice=totalprice.add(new BigDecimal(price));
												}
											}
										}else{
											// Otherwise the month is checked only if its left
											// neighbour on this page is checked.
											GridView gridF = (GridView) viewPagerList.get(pos).findViewById(R.id.gridview);
											/**
											 * 本页上一月已选中时选中该月
											 */
											if(((CheckBox)gridF.getChildAt(arg2-1).findViewById(R.id.month)).isChecked()){
												checkBox.setChecked(true);
												/**
												 * 总费用相加
												 */
												if(totalprice==null){
													totalprice=new BigDecimal(price);
												}else{
													totalprice=totalprice.add(new BigDecimal(price));
												}
											}else{
												// The clicked box is unchecked on this path, so a
												// month without a checked neighbour ends in the
												// warning below.
												if (checkBox.isChecked()) {
													/**
													 * 当前月选中时取消选中将后面所有选中月都取消选中
													 */
													checkBox.setChecked(false);
													/**
													 * 总费用相减
													 */
													if(totalprice!=null){
														totalprice=totalprice.subtract(new BigDecimal(price));
													}
													for (int k = bill_month_pager.getCurrentItem(); k < viewPagerList.size(); k++) {
														GridView gridH = (GridView) viewPagerList.get(k).findViewById(R.id.gridview);
														if(k==bill_month_pager.getCurrentItem()){
															for (int i = arg2; i < gridH.getChildCount(); i++) {
																CheckBox checkBox2 = (CheckBox) gridH.getChildAt(i).findViewById(R.id.month);
																if (checkBox2.isChecked()) {
																	checkBox2.setChecked(false);
																	/**
																	 * 总费用相减
																	 */
																	if(totalprice!=null){
																		totalprice=totalprice.subtract(new BigDecimal(price));
																	}
																}
															}
														}else{
															for (int i = 0; i < gridH.getChildCount(); i++) {
																CheckBox checkBox2 = (CheckBox) gridH.getChildAt(i).findViewById(R.id.month);
																if (checkBox2.isChecked()) {
																	checkBox2.setChecked(false);
																	/**
																	 * 总费用相减
																	 */
																	if(totalprice!=null){
																		totalprice=totalprice.subtract(new BigDecimal(price));
																	}
																}
															}
														}
													}
												}else{
													ToastUtils.showToast(mContext, getString(R.string.str_property_bill_stride_across_month));
												}
											}
										}
										
									/**
									 * 点击第一个位置
									 */
									}else{
										// January with nothing checked on the previous page. It
										// can start a run only when the previous page's December
										// is stored (frame_nextbill_yu); otherwise the warning is
										// shown.
										GridView gridD = (GridView) viewPagerList.get(pos-1).findViewById(R.id.gridview);
										int numsprev=0;
										for (int i = 0; i < gridD.getChildCount(); i++) {
											
											CheckBox checkBox2 = (CheckBox) gridD.getChildAt(i).findViewById(R.id.month);
											if (checkBox2.isChecked()) {
												numsprev++;
											}
										}
										//前一页有选
										if(numsprev>0){
											GridView gridG = (GridView) viewPagerList.get(pos-1).findViewById(R.id.gridview);
											// The previous page's last cell, i.e. its December.
											View nextlastitem1=gridG.getChildAt(gridG.getChildCount()-1);
											//前一页最后一月选中
											if(CheckBox.class.cast(nextlastitem1.findViewById(R.id.month)).isChecked()){
												if (checkBox.isChecked()) {
													/**
													 * 当前月选中时取消选中将后面所有选中月都取消选中
													 */
													checkBox.setChecked(false);
													/**
													 * 总费用相减
													 */
													if(totalprice!=null){
														totalprice=totalprice.subtract(new BigDecimal(price));
													}
													for (int k = bill_month_pager.getCurrentItem(); k < viewPagerList.size(); k++) {
														GridView gridH = (GridView) viewPagerList.get(k).findViewById(R.id.gridview);
														if(k==bill_month_pager.getCurrentItem()){
															for (int i = arg2; i < gridH.getChildCount(); i++) {
																CheckBox checkBox2 = (CheckBox) gridH.getChildAt(i).findViewById(R.id.month);
																if (checkBox2.isChecked()) {
																	checkBox2.setChecked(false);
																	/**
																	 * 总费用相减
																	 */
																	if(totalprice!=null){
																		totalprice=totalprice.subtract(new BigDecimal(price));
																	}
																}
															}
														}else{
															for (int i = 0; i < gridH.getChildCount(); i++) {
																CheckBox checkBox2 = (CheckBox) gridH.getChildAt(i).findViewById(R.id.month);
																if (checkBox2.isChecked()) {
																	checkBox2.setChecked(false);
																	/**
																	 * 总费用相减
																	 */
																	if(totalprice!=null){
																		totalprice=totalprice.subtract(new BigDecimal(price));
																	}
																}
															}
														}
													}
												/**
												 * 当前月未选中
												 */
												} else {
													checkBox.setChecked(true);
													/**
													 * 总费用相加
													 */
													if(totalprice==null){
														totalprice=new BigDecimal(price);
													}else{
														totalprice=totalprice.add(new BigDecimal(price));
													}
												}
											}else{
												ToastUtils.showToast(mContext, getString(R.string.str_property_bill_stride_across_month));
											}
												
										//前一页最后一月显示已预存
										}else if(frame_nextbill_yu.isShown()){
											// A stored December lets January toggle freely, with
											// the cascade when it is unchecked.
											if(checkBox.isChecked()){
												checkBox.setChecked(false);
												/**
												 * 总费用相减
												 */
												if(totalprice!=null){
													totalprice=totalprice.subtract(new BigDecimal(price));
												}
												for (int k = bill_month_pager.getCurrentItem(); k < viewPagerList.size(); k++) {
													GridView gridH = (GridView) viewPagerList.get(k).findViewById(R.id.gridview);
													if(k==bill_month_pager.getCurrentItem()){
														for (int i = arg2; i < gridH.getChildCount(); i++) {
															CheckBox checkBox2 = (CheckBox) gridH.getChildAt(i).findViewById(R.id.month);
															if (checkBox2.isChecked()) {
																checkBox2.setChecked(false);
																/**
																 * 总费用相减
																 */
																if(totalprice!=null){
																	totalprice=totalprice.subtract(new BigDecimal(price));
																}
															}
														}
													}else{
														for (int i = 0; i < gridH.getChildCount(); i++) {
															CheckBox checkBox2 = (CheckBox) gridH.getChildAt(i).findViewById(R.id.month);
															if (checkBox2.isChecked()) {
																checkBox2.setChecked(false);
																/**
																 * 总费用相减
																 */
																if(totalprice!=null){
																	totalprice=totalprice.subtract(new BigDecimal(price));
																}
															}
														}
													}
												}
											}else{
												checkBox.setChecked(true);
												/**
												 * 总费用相加
												 */
												if(totalprice==null){
													totalprice=new BigDecimal(price);
												}else{
													totalprice=totalprice.add(new BigDecimal(price));
												}
											}
											
										}else{
											// January cannot follow a December that is neither
											// checked nor stored.
											ToastUtils.showToast(mContext, getString(R.string.str_property_bill_stride_across_month));
										}
									}
								}
							/**
							 * 当前页为第一页
							 */
							}else{
								// pos is 0 while the pager shows a later page. Only if this page
								// already has a checked month does a month toggle, and then only
								// when it is January or follows a checked month on this page.
								GridView gridC = (GridView) viewPagerList.get(pos).findViewById(R.id.gridview);
								int nums=0;
								for (int i = 0; i < gridC.getChildCount(); i++) {
									
									CheckBox checkBox2 = (CheckBox) gridC.getChildAt(i).findViewById(R.id.month);
									if (checkBox2.isChecked()) {
										nums++;
									}
								}
								//本页有选
								if(nums>0){
									// January has no left neighbour on this page, so it toggles
									// directly.
									if(arg2==0){
										if (checkBox.isChecked()) {
											checkBox.setChecked(false);
											/**
											 * 总费用相减
											 */
											if(totalprice!=null){
												totalprice=totalprice.subtract(new BigDecimal(price));
											}
											for (int k = bill_month_pager.getCurrentItem(); k < viewPagerList.size(); k++) {
												GridView gridE = (GridView) viewPagerList.get(k).findViewById(R.id.gridview);
												if(k==bill_month_pager.getCurrentItem()){
													for (int i = arg2; i < gridE.getChildCount(); i++) {
														CheckBox checkBox2 = (CheckBox) gridE.getChildAt(i).findViewById(R.id.month);
														if (checkBox2.isChecked()) {
															checkBox2.setChecked(false);
															/**
															 * 总费用相减
															 */
															if(totalprice!=null){
																totalprice=totalprice.subtract(new BigDecimal(price));
															}
														}
													}
												}else{
													for (int i = 0; i < gridE.getChildCount(); i++) {
														CheckBox checkBox2 = (CheckBox) gridE.getChildAt(i).findViewById(R.id.month);
														if (checkBox2.isChecked()) {
															checkBox2.setChecked(false);
															/**
															 * 总费用相减
															 */
															if(totalprice!=null){
																totalprice=totalprice.subtract(new BigDecimal(price));
															}
														}
													}
												}
											}
										} else {
											checkBox.setChecked(true);
											/**
											 * 总费用相加
											 */
											if(totalprice==null){
												totalprice=new BigDecimal(price);
											}else{
												totalprice=totalprice.add(new BigDecimal(price));
											}
										}
									/**
									 * 上一月已选中时，若选中就取消选中，若没选中就选中
									 */
									}else if(((CheckBox)gridC.getChildAt(arg2-1).findViewById(R.id.month)).isChecked()){
										// Toggling is allowed while the left neighbour on this
										// page is checked.
										if (checkBox.isChecked()) {
											checkBox.setChecked(false);
											/**
											 * 总费用相减
											 */
											if(totalprice!=null){
												totalprice=totalprice.subtract(new BigDecimal(price));
											}
											for (int k = bill_month_pager.getCurrentItem(); k < viewPagerList.size(); k++) {
												GridView gridE = (GridView) viewPagerList.get(k).findViewById(R.id.gridview);
												if(k==bill_month_pager.getCurrentItem()){
													for (int i = arg2; i < gridE.getChildCount(); i++) {
														CheckBox checkBox2 = (CheckBox) gridE.getChildAt(i).findViewById(R.id.month);
														if (checkBox2.isChecked()) {
															checkBox2.setChecked(false);
															/**
															 * 总费用相减
															 */
															if(totalprice!=null){
																totalprice=totalprice.subtract(new BigDecimal(price));
															}
														}
													}
												}else{
													for (int i = 0; i < gridE.getChildCount(); i++) {
														CheckBox checkBox2 = (CheckBox) gridE.getChildAt(i).findViewById(R.id.month);
														if (checkBox2.isChecked()) {
															checkBox2.setChecked(false);
															/**
															 * 总费用相减
															 */
															if(totalprice!=null){
																totalprice=totalprice.subtract(new BigDecimal(price));
															}
														}
													}
												}
											}
										} else {
											checkBox.setChecked(true);
											/**
											 * 总费用相加
											 */
											if(totalprice==null){
												totalprice=new BigDecimal(price);
											}else{
												totalprice=totalprice.add(new BigDecimal(price));
											}
										}
									}else{
										ToastUtils.showToast(mContext, getString(R.string.str_property_bill_stride_across_month));
									}
								}else{
									// A page without any checked month gets the warning on every
									// click here.
									ToastUtils.showToast(mContext, getString(R.string.str_property_bill_stride_across_month));
								}
							}
							
						}else{
							// Stored months on later pages only get the already-stored toast.
							ToastUtils.showToast(mContext, getString(R.string.str_property_bill_already_store));
						}
					/**
					 * 已预存弹出
					 */
					}else if(arg2>=start-1&&arg2<end){
						// start-1 is the position of the first stored month, so this range covers
						// stored positions before end.
						ToastUtils.showToast(mContext, getString(R.string.str_property_bill_already_store));
					}
					// The label is refreshed after every click, whichever branch ran; for example
					// a totalprice of 241 shows ￥241.00.
					if(totalprice!=null){
						tx_allprice.setText("￥"+twoDecimalPlaces(totalprice.doubleValue()));
					}else{
						tx_allprice.setText("￥0.00");
					}
				}
			});
			// 循环创建底部圆点
			ImageView iv = new ImageView(mContext);
			// Dot size and margins are in pixels.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(7, 10, 7, 10);
			iv.setLayoutParams(lp);
			iv.setPadding(5, 5, 5, 5);
			// The first page's dot starts focused.
			if (pos == 0) {
				iv.setBackgroundResource(R.drawable.banner_focus);
			} else {
				iv.setBackgroundResource(R.drawable.banner_normal);
			}
			dots[pos] = iv;
			// Dots are added in page order, so dot i in dotContainer matches page i.
			dotContainer.addView(dots[pos]);
		}

		// GuidePageAdapter receives the inflated pages, and the pager then opens on showPageNum.
		bill_month_pager.setAdapter(new GuidePageAdapter(viewPagerList));
		bill_month_pager.setCurrentItem(showPageNum);// 跳转选中下标元素
		bill_month_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 设置底部小点选中状态
				for (int i = 0; i < dotContainer.getChildCount(); i++) {
					// Sets every dot to focused, then resets all but the pager's current item,
					// leaving exactly one focused dot.
					dotContainer.getChildAt(i).setBackgroundResource(R.drawable.banner_focus);
					if (bill_month_pager.getCurrentItem() != i) {
						dotContainer.getChildAt(i).setBackgroundResource(R.drawable.banner_normal);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Appending here keeps ll_bill_parent's child order equal to the order of the array slots.
		ll_bill_parent.addView(view);
	}
	/**
	 * Formats with the "0.00" pattern; for example 80 gives "80.00".
	 */
	private String twoDecimalPlaces(double arg0) {
		return myformat.format(arg0);
	}
	private String twoDecimalPlaces(String arg0) {
		// Parses with Double.valueOf first, so a non-numeric string throws NumberFormatException
		// to the caller.
		double pz=Double.valueOf(arg0);
		return myformat.format(pz);
	}
	/**
	 * 预存物业费付款
	 */
	private void conserveBilldata() {
		showprocessdialog();//显示加载框
		StringBuffer sb = new StringBuffer();
		sb.append(UrlConstants.getPropertyPrefixAndPortUrl());
		// The order endpoint under the same property URL prefix used by initdata.
		sb.append("/psms/phone/costInfo/savePropertyCostStoredOrder");
		sb.toString();
		// Posts obj_translate exactly as the confirm click left it. This listener closes the
		// dialog on a response.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, sb.toString(), obj_translate, conserveBillResponseListener(), errorListener());
		executeRequest(request);
	}
	/**
	 * 处理预存订单提交结果
	 * 
	 * @return
	 */
	private Response.Listener<JSONObject> conserveBillResponseListener() {

		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				try {
					dismissdialog();//关闭加载框
					// On success the whole response goes to BillConfirmPrestoreActivity as the
					// "json" extra, and this screen finishes, so Back does not return to the
					// calendar.
					if (arg0.has("result") && "0".equals(arg0.getString("result"))) {
						Intent intent=new Intent(BillPrestoreActivity.this, BillConfirmPrestoreActivity.class);
						intent.putExtra("json", arg0.toString());
						startActivity(intent);
						finish();
					} else {
						// A failure without a message makes getString throw; the catch below
						// prints it and no toast appears.
						ToastUtils.showToast(mContext, arg0.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}
}
