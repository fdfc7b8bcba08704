/*
 * Shows a searchable, sortable, paged list of fast-delivery goods fetched by POST from the shop
 * server, and keeps a local cart table in FinalDb in step with the server. getGoods builds its
 * request body from the page, sort and keywords fields. getGoodsListener either rebuilds the list
 * and adapter, when isFirst is true, or appends the next page to the existing adapter. Shortly
 * after creation, loadGoodsCartList sends the cart's product and set-meal ids to the server, and
 * saveGoodsCartVo uses getNewworkGoodsCartVo to rewrite or delete each local row and then reloads
 * the first page. onResume and onFinishEditDialog recompute the badge, total price and checkout
 * button from the stored cart rows.
 */
package com.syralio.ling.fastdelivery.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NetWorkUtils;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.vo.UidBean;
import com.syralio.ling.db.FinalDBHelper;
import com.syralio.ling.fastdelivery.adapter.FastDeliveryAdapter;
import com.syralio.ling.fastdelivery.vo.GoodsCartVo;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.util.Utils;
import com.syralio.ling.volley.VolleyRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the cart frame, the four sort radio buttons and the header's
 * right-hand text all route their clicks to the single onClick switch below.
 */
public class FastDeliverySearchActivity extends VolleyBaseActivity implements OnClickListener {
	HeaderBar mHeaderBar;
	private PullToRefreshListView pull_goods;
	private FrameLayout frame_shopcart;
	private LinearLayout ll_settlement;// 合计信息
	private Button btn_settlement;
	private TextView tx_allprice;// 合计钱数
    private TextView tx_shopcart; // 商品数量
	private RadioButton radio_salesvolume; // 销量
	private RadioButton radio_popularity; // 人气
	private RadioButton radio_new;// 新品
	private RadioButton radio_price;// 价格
	/**
	 * Sort code sent as the "sort" parameter; onClick sets "1" to "4" for sales volume,
	 * popularity, new items and price, and "1" is the starting order.
	 */
	private String sort = "1";
	/**
	 * Empty means getGoodsParams leaves out the keywords field; a search replaces it, and sorting
	 * keeps it, so a sort applies to the current search.
	 */
	private String keywords = "";// 关键字
	/**
	 * page, totalpage and isFirst are always reset together before a reload from the first page;
	 * isFirst picks the rebuild path over the append path in the response listener.
	 */
	private int page = 1;
	private int totalpage = 0;
	private boolean isFirst = true;
	/**
	 * One map per loaded product holding its JSON fields as strings; it runs parallel to
	 * arr_cache, which holds the same products as raw JSON.
	 */
	private List<Map<String, Object>> list;
	MyBroadcastReciver myBroadcastReciver;
	private FinalDb fd;
	private JSONArray arr_cache;
	/**
	 * Snapshot of the cart rows taken in loadGoodsCartList; getGoodsCartListData and
	 * saveGoodsCartVo both walk this same snapshot, so it must be read before the request body is
	 * built.
	 */
	private List<GoodsCartVo> goodsCartList; // 购物车数据
	Dialog propertyDialog;
	private EditText et_search;
	/**
	 * Lets onCreate run the first cart sync 600 ms after the first goods request instead of at
	 * once; the toast about expired items is turned off for this sync.
	 */
	Handler handler_loadgoodcart = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadGoodsCartList(false);
		}
	};
	/**
	 * Posted by the payment broadcast receiver: it resets paging and reloads page 1, but only when
	 * NetWorkUtils reports a connection; with no connection nothing changes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			page = 1;
			totalpage = 0;
			isFirst = true;
			if (NetWorkUtils.isConnect(mContext)) {
				list = new ArrayList<Map<String, Object>>();
				getGoods();
			}
		}
	};
	private FastDeliveryAdapter myadapter;
	
	/**
	 * Click handler for the two buttons of the property dialog: both close it, and confirm also
	 * re-syncs the cart with the server without showing the expired-items toast.
	 */
	OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_msg_cancel:
				closePropertyDialog();
				break;
			case R.id.btn_msg_confirm:
				closePropertyDialog();
				loadGoodsCartList(false);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fastdeliverysearch);
		mHeaderBar = new HeaderBar(this);
		mHeaderBar.setSearchEditView(true, null);
		// The right-hand text is given this activity as click listener, so its click lands in
		// onClick.
		mHeaderBar.setRightText(true, "取消", this);
		
		// fd is the local store of GoodsCartVo rows that every cart read, update and delete in
		// this class goes through.
		fd = FinalDBHelper.createFinalDb(mContext);
		pull_goods = (PullToRefreshListView) findViewById(R.id.pull_goods);
		ll_settlement = (LinearLayout) findViewById(R.id.ll_settlement);
		btn_settlement = (Button) ll_settlement.findViewById(R.id.btn_settlement);
		// The checkout button starts grey with a zero total until onResume or onFinishEditDialog
		// works out the real cart values.
		btn_settlement.setBackgroundResource(R.drawable.btn_settlement_gray);
		tx_allprice = (TextView) ll_settlement.findViewById(R.id.tx_allprice);
		tx_allprice.setText("￥0.00");
		radio_salesvolume = (RadioButton) findViewById(R.id.radio_salesvolume);
		radio_popularity = (RadioButton) findViewById(R.id.radio_popularity);
		radio_new = (RadioButton) findViewById(R.id.radio_new);
		radio_price = (RadioButton) findViewById(R.id.radio_price);
		frame_shopcart = (FrameLayout) findViewById(R.id.frame_shopcart);
		tx_shopcart = (TextView) findViewById(R.id.tx_shopcart);
		frame_shopcart.setOnClickListener(this);
		radio_salesvolume.setOnClickListener(this);
		radio_popularity.setOnClickListener(this);
		radio_new.setOnClickListener(this);
		radio_price.setOnClickListener(this);
		
		et_search = mHeaderBar.getEditSearch();
		// Runs a search when the keyboard's search action fires, resetting paging so the results
		// are rebuilt from page 1.
		et_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden before the input is checked, so it also closes on an
					// empty search.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// Whitespace-only input shows a toast and sends nothing; otherwise the
					// untrimmed text is stored, e.g. "  tea " passes the check and is sent as "
					// tea ".
					if(et_search.getText().toString().trim().length() > 0){
						keywords = et_search.getText().toString();
						page = 1;
						totalpage = 0;
						isFirst = true;
						getGoods();
					}else{
						ToastUtils.showToast(mContext, "搜索内容不能为空");
					}
					// Returning true consumes the search action; any other editor action returns
					// false and is left to default handling.
					return true;
				}
				return false;
			}
		});
		
		// First load uses sort "1" and no keywords.
		page = 1;
		totalpage = 0;
		isFirst = true;
		getGoods();
		handler_loadgoodcart.sendEmptyMessageDelayed(0, 600);
		registerBroadcast();

	}

	// 注册广播
	public void registerBroadcast() {
		// The receiver listens only for the "pay_success_action" broadcast; onDestroy unregisters
		// it.
		myBroadcastReciver = new MyBroadcastReciver();
		IntentFilter filter = new IntentFilter("pay_success_action");
		registerReceiver(myBroadcastReciver, filter);
	}

	/**
	 * 广播
	 * 
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 支付成功后，刷新当前页数据
			if (action.equals("pay_success_action")) {
				Message msg = new Message();
				// Passing the work through the handler runs the reload on the thread the
				// activity's handler was built on, not inside onReceive itself.
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the image memory cache, then unregisters the receiver only if registerBroadcast
		// created it.
		PictureHelper.clearMemoryCache();
		if (myBroadcastReciver != null) {
			unregisterReceiver(myBroadcastReciver);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
        // Nothing is recalculated until myadapter exists, that is until a first page with at least
        // one product has arrived.
        if (myadapter != null) {
            myadapter.notifyDataSetChanged();
            // The badge counts cart rows, not item quantities: 3 rows show "3", and 120 rows show
            // "99+".
            List<GoodsCartVo> list = fd.findAll(GoodsCartVo.class);
            int size = 0;
            if (list == null) {
                size = 0;
            } else {
                size = list.size();
            }
            if (size > 0) {
                tx_shopcart.setVisibility(View.VISIBLE);
                if (size > 99) {
                    tx_shopcart.setText("99+");
                } else if (size <= 99) {
                    tx_shopcart.setText(String.valueOf(size));
                }
            } else {
                tx_shopcart.setVisibility(View.GONE);
            }
            List<GoodsCartVo> tempCarList = fd.findAll(GoodsCartVo.class);
            int cartNum = 0;
            if (tempCarList == null) {
                cartNum = 0;
            } else {
                cartNum = tempCarList.size();
            }
            // #WARNING 修改购物车数量显示
             myadapter.refreshShopCartNumUI(cartNum);

            // Each row adds its quantity to allNum and quantity times unit price to allPrice,
            // using limit_price when limit_status is 1; e.g. rows (2, limited, 3.5) and (1, not
            // limited, 10) give allNum 3 and allPrice 17.0.
            int allNum = 0;
            float allPrice = 0;
            if (tempCarList.size() > 0) {
                for (GoodsCartVo vo : tempCarList) {
                    if (1 == Integer.parseInt(vo.getLimit_status())) {
                        allNum += Integer.parseInt(vo.getNums());
                        allPrice += Float.parseFloat(vo.getLimit_price()) * Integer.parseInt(vo.getNums());
                    } else {
                        allNum += Integer.parseInt(vo.getNums());
                        allPrice += Float.parseFloat(vo.getPrice()) * Integer.parseInt(vo.getNums());
                    }
                }
            }
            tx_allprice.setVisibility(View.INVISIBLE);
            TextView tx_price = (TextView) ll_settlement.findViewById(R.id.tx_price);
            tx_price.setVisibility(View.INVISIBLE);
            // With items in the cart the button turns blue, shows the count as in "(3)", and
            // starts the adapter's checkout request; with none it turns grey with a zero total.
            if (allNum > 0) {
                tx_allprice.setVisibility(View.VISIBLE);
                tx_price.setVisibility(View.VISIBLE);
                // The float total is formatted for display by the adapter's calculationPrice.
                tx_allprice.setText("￥" + myadapter.calculationPrice(allPrice));
                btn_settlement.setBackgroundResource(R.drawable.btn_settlement_blue);
                btn_settlement.setText("立即结算(" + String.valueOf(allNum) + ")");
                btn_settlement.setClickable(true);
                btn_settlement.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // #WARNING 结算
                        myadapter.request();
                    }
                });
            } else {
                tx_allprice.setVisibility(View.VISIBLE);
                tx_price.setVisibility(View.VISIBLE);
                tx_allprice.setText("￥0.00");
                btn_settlement.setBackgroundResource(R.drawable.btn_settlement_gray);
                btn_settlement.setText("立即结算");
            }

        }
	}

	/**
	 * 加载商家商品数据
	 */
	public void getGoods() {
		// 连接接口获取数据
		StringBuffer buffer = new StringBuffer();
		// Endpoint is the shop prefix from UrlConstants plus a fixed fast_product path, shared by
		// first-page loads, searches, sorts and later pages.
		buffer.append(UrlConstants.getShopPrefixAndPortUrl()).append("/appInterface.php?m=product&s=fast_product&version=3.0");
		// On a network or server error the empty-message text is shown and the settlement bar is
		// hidden; the list view itself is left as it is.
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, buffer.toString(), getGoodsParams(),
				getGoodsListener(), new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						((TextView) findViewById(R.id.tx_message)).setVisibility(View.VISIBLE);
						ll_settlement.setVisibility(View.GONE);
					}
				});
		executeRequest(request);
	}

	/**
	 * Builds the body from the "nearbySetting" preferences and the paging fields; the community
	 * code gets an "F" prefix, so "123" is sent as "F123". Any exception makes it return null.
	 */
	public JSONObject getGoodsParams() {
		JSONObjectUtil js = new JSONObjectUtil();
		try {
			Tools mTools = new Tools(mContext, "nearbySetting");
			js.put("loginuser", mTools.getValue("registerMobile"));
			js.put("user", "F" + mTools.getValue("smallCommunityCode"));
			js.put("page", page);
			js.put("sort", sort);
			// type is fixed at "2" for every goods request from this screen.
			js.put("type", "2");
			if (keywords.length() > 0) {
				js.put("keywords", keywords);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return js;
	}

	/**
	 * Handles a goods page: a first page rebuilds the data and adapter, any other page is
	 * appended; every failure shows the empty-message text.
	 */
	private Listener<JSONObject> getGoodsListener() {
		return new Listener<JSONObject>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(JSONObject response) {
				try {
					 // Success needs result "0" and a "list" key; any other reply goes to the
					 // message branch at the end.
					 if (response.has("result") && "0".equals(response.getString("result")) && response.has("list")) {
						// Stops the refresh spinner and allows both pull directions; the code
						// below narrows this to pull-down only once the last page is reached.
						pull_goods.onRefreshComplete();
						pull_goods.setMode(Mode.BOTH);
						if (response.length() > 0 && "0".equals(response.getString("result"))) {
							if (isFirst) {
								// An empty first page hides the list and settlement bar and shows
								// the empty-message text; no adapter is built in that case.
								if (response.toString().length() == 0 || response.getJSONArray("list").length() == 0) {
									pull_goods.setVisibility(View.GONE);
									((TextView) findViewById(R.id.tx_message)).setVisibility(View.VISIBLE);
									ll_settlement.setVisibility(View.GONE);
								} else {
									list = new ArrayList<Map<String, Object>>();
									// pageNums is read through toString, so both a JSON number and
									// a numeric string parse.
									totalpage = Integer.parseInt(response.get("pageNums").toString());
									// A non-null userid is stored both in preferences as
									// shopUserId and in the UidBean singleton.
									if (!response.isNull("userid")) {
										Tools tool = new Tools(mContext, "nearbySetting");
										tool.putValue("shopUserId", response.getString("userid"));
										UidBean.getInstant().setUid(response.getString("userid"));
									}
									// When the server reports no more pages than the current one,
									// e.g. totalpage 1 with page 1, pull-up is turned off so no
									// further page is requested.
									if (totalpage <= page) {
										// 全部加载完成
										pull_goods.setMode(Mode.PULL_DOWN_TO_REFRESH);
									}
									JSONObject json;
									// arr_cache is replaced by this page's array; later pages are
									// appended to it so it stays parallel to list.
									arr_cache = response.optJSONArray("list");
									for (int i = 0; i < arr_cache.length(); i++) {
										Map<String, Object> map = new HashMap<String, Object>();
										json = arr_cache.getJSONObject(i);
										// Every key is copied as a string and JSON nulls become
										// "", so {"id":5,"pic":null} becomes id "5" and pic "".
										for (Iterator iterator = json.keys(); iterator.hasNext();) {
											String itemString = (String) iterator.next();
											map.put(itemString, arr_cache.getJSONObject(i).isNull(itemString) ? "" : (Object)json.getString(itemString));
										}
										list.add(map);
									}
									// A new adapter is built on each rebuild and given the
									// settlement bar, the badge, the raw cache and the list view
									// along with the maps.
									myadapter = new FastDeliveryAdapter(mContext, list, ll_settlement, tx_shopcart,arr_cache, pull_goods);
									pull_goods.setAdapter(myadapter);
									pull_goods.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
										}
									});
									// Pull-down reloads page 1 through the rebuild path; pull-up
									// asks for the next page only while totalpage is above page,
									// e.g. totalpage 3 and page 2 requests page 3.
									pull_goods.setOnRefreshListener(new OnRefreshListener2<ListView>() {
										@Override
										public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
											page = 1;
											totalpage = 0;
											isFirst = true;
											getGoods();
										}

										@Override
										public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
											if (totalpage > page) {
												page = page + 1;
												getGoods();
											}
										}
									});

								}
								// Cleared after any first-page reply, empty or not, so the next
								// successful reply takes the append path.
								isFirst = false;
							} else {
								totalpage = Integer.parseInt(response.get("pageNums").toString());
								// Same last-page check as on the first page, using the pageNums
								// from this reply.
								if (totalpage <= page) {
									// 全部加载完成
									pull_goods.setMode(Mode.PULL_DOWN_TO_REFRESH);
								}
								JSONArray nextlist = response.getJSONArray("list");
								JSONObject json;
								// The next page is converted the same way as a first page and
								// appended to the existing maps.
								for (int i = 0; i < nextlist.length(); i++) {
									Map<String, Object> map = new HashMap<String, Object>();
									json = nextlist.getJSONObject(i);
									for (Iterator iterator = json.keys(); iterator.hasNext();) {
										String itemString = (String) iterator.next();
										map.put(itemString, nextlist.getJSONObject(i).isNull(itemString) ? "" : (Object)json.getString(itemString));
									}
									list.add(map);
								}
								// The raw objects are appended too, keeping arr_cache in the same
								// order as list.
								for (int i = 0; i < response.optJSONArray("list").length(); i++) {
									arr_cache.put(response.optJSONArray("list").optJSONObject(i));
								}
								// The adapter keeps its instance and receives the grown list and
								// cache, then redraws.
								myadapter.setList(list, arr_cache);
								myadapter.notifyDataSetChanged();
								pull_goods.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
									}
								});
								// The refresh listeners are set again with the same pull-down and
								// pull-up behaviour as on the first page.
								pull_goods.setOnRefreshListener(new OnRefreshListener2<ListView>() {
									@Override
									public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
										page = 1;
										totalpage = 0;
										isFirst = true;
										getGoods();
									}

									@Override
									public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
										if (totalpage > page) {
											page = page + 1;
											getGoods();
										}
									}
								});
							}
						} else {
							// A reply with a "list" key but a result other than "0" on this inner
							// check hides the list and shows an error toast.
							pull_goods.setVisibility(View.GONE);
							((TextView) findViewById(R.id.tx_message)).setVisibility(View.VISIBLE);
							showErrortoast();
						}
					} else {
						// The "暂无数据" message only shows the empty text and hides the settlement
						// bar; any other message is toasted and the list is hidden.
						if("暂无数据".equals(response.optString("message"))){
							((TextView) findViewById(R.id.tx_message)).setVisibility(View.VISIBLE);
							ll_settlement.setVisibility(View.GONE);
						}else{
							Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
							pull_goods.setVisibility(View.GONE);
							((TextView) findViewById(R.id.tx_message)).setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					// Any parsing failure in the reply ends in the same error toast.
					e.printStackTrace();
					showErrortoast();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.exitActivity();
			break;
		case R.id.frame_shopcart:
			startActivity(new Intent(mContext, FastDeliveryBillActivity.class));
			break;
		// Each sort button sets its code and resets paging, so the list is rebuilt from page 1
		// under the current keywords.
		case R.id.radio_salesvolume:
			sort = "1";
			page = 1;
			totalpage = 0;
			isFirst = true;
			getGoods();
			break;
		case R.id.radio_popularity:
			sort = "2";
			page = 1;
			totalpage = 0;
			isFirst = true;
			getGoods();
			break;
		case R.id.radio_new:
			sort = "3";
			page = 1;
			totalpage = 0;
			isFirst = true;
			getGoods();
			break;
		case R.id.radio_price:
			sort = "4";
			page = 1;
			totalpage = 0;
			isFirst = true;
			getGoods();
			break;
		// The header's cancel text closes the screen with finish, while iv_back goes through
		// exitActivity.
		case R.id.tv_right:
			finish();
			break;
		}
	}

	/**
	 * Does the same badge, total and checkout-button update as onResume, for callers outside the
	 * activity lifecycle.
	 */
	public void onFinishEditDialog() {
        if (myadapter != null) {
            myadapter.notifyDataSetChanged();
            List<GoodsCartVo> list = fd.findAll(GoodsCartVo.class);
            int size = 0;
            if (list == null) {
                size = 0;
            } else {
                size = list.size();
            }
            if (size > 0) {
                tx_shopcart.setVisibility(View.VISIBLE);
                if (size > 99) {
                    tx_shopcart.setText("99+");
                } else if (size <= 99) {
                    tx_shopcart.setText(String.valueOf(size));
                }
            } else {
                tx_shopcart.setVisibility(View.GONE);
            }
            List<GoodsCartVo> tempCarList = fd.findAll(GoodsCartVo.class);
            int cartNum = 0;
            if (tempCarList == null) {
                cartNum = 0;
            } else {
                cartNum = tempCarList.size();
            }
            // #WARNING 修改购物车数量显示
             myadapter.refreshShopCartNumUI(cartNum);

            int allNum = 0;
            float allPrice = 0;
            if (tempCarList.size() > 0) {
                for (GoodsCartVo vo : tempCarList) {
                    if (1 == Integer.parseInt(vo.getLimit_status())) {
                        allNum += Integer.parseInt(vo.getNums());
                        allPrice += Float.parseFloat(vo.getLimit_price()) * Integer.parseInt(vo.getNums());
                    } else {
                        allNum += Integer.parseInt(vo.getNums());
                        allPrice += Float.parseFloat(vo.getPrice()) * Integer.parseInt(vo.getNums());
                    }
                }
            }
            tx_allprice.setVisibility(View.INVISIBLE);
            TextView tx_price = (TextView) ll_settlement.findViewById(R.id.tx_price);
            tx_price.setVisibility(View.INVISIBLE);
            if (allNum > 0) {
                tx_allprice.setVisibility(View.VISIBLE);
                tx_price.setVisibility(View.VISIBLE);
                tx_allprice.setText("￥" + myadapter.calculationPrice(allPrice));
                btn_settlement.setBackgroundResource(R.drawable.btn_settlement_blue);
                btn_settlement.setText("立即结算(" + String.valueOf(allNum) + ")");
                btn_settlement.setClickable(true);
                btn_settlement.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // #WARNING 结算
                        myadapter.request();
                    }
                });
            } else {
                tx_allprice.setVisibility(View.VISIBLE);
                tx_price.setVisibility(View.VISIBLE);
                tx_allprice.setText("￥0.00");
                btn_settlement.setBackgroundResource(R.drawable.btn_settlement_gray);
                btn_settlement.setText("立即结算");
            }

        }
	}

	/**
	 * Builds the dialog once and reuses it: later calls only reset the title, message and button
	 * listeners, and keep is_direct_open_shop as the confirm button's tag.
	 */
	public void showPropertyDialog(String title, String msg, boolean is_direct_open_shop) {
		if (propertyDialog == null) {
			// Dialog width is the screen width minus 80 dp, applied to the root view through its
			// layout params.
			int contentWidth = mSession.getWidth() - Utils.dip2px(this, 80);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_meg_confirm, null);

			propertyDialog = new Dialog(this, R.style.loading_dialog);
			propertyDialog.setCancelable(true);
			// The back key can cancel the dialog, but a touch outside it does not.
			propertyDialog.setCanceledOnTouchOutside(false);
			LayoutParams lp = view.getLayoutParams();
			if (lp != null) {
				lp.width = contentWidth;
			}
   			// The params class is chosen to match the root view's type, with the computed width
   			// and full height; a root that is not a ViewGroup keeps its own params.
   			if (view instanceof LinearLayout) {
				lp = new LinearLayout.LayoutParams(contentWidth, LayoutParams.MATCH_PARENT);
			} else if (view instanceof RelativeLayout) {
				lp = new RelativeLayout.LayoutParams(contentWidth, LayoutParams.MATCH_PARENT);
			} else if (view instanceof TableLayout) {
				lp = new TableLayout.LayoutParams(contentWidth, LayoutParams.MATCH_PARENT);
			} else if (view instanceof ViewGroup) {
				lp = new ViewGroup.LayoutParams(contentWidth, LayoutParams.MATCH_PARENT);
			}
			propertyDialog.setContentView(view, lp);
		}

		TextView tx_title = (TextView) propertyDialog.findViewById(R.id.tv_msg_title);
		TextView tx_content = (TextView) propertyDialog.findViewById(R.id.tv_msg_content);
		Button deleteButton = (Button) propertyDialog.findViewById(R.id.btn_msg_cancel);
		tx_title.setText(title);
		tx_content.setText(msg);
		Button confirmButton = (Button) propertyDialog.findViewById(R.id.btn_msg_confirm);
		tx_title.setText(title);
		tx_content.setText(msg);
		deleteButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		confirmButton.setTag(is_direct_open_shop);
		// Showing only when hidden lets repeated calls update the text of an open dialog without
		// showing it twice.
		if(!propertyDialog.isShowing()) {
			propertyDialog.show();
		}
	}

	/**
	 * No-op when the dialog was never built or is already closed.
	 */
	public void closePropertyDialog() {
		if (propertyDialog != null && propertyDialog.isShowing()) {
			propertyDialog.dismiss();
		}
	}
    /**
     * Same reset and reload as the payment handler: page 1 is requested only when NetWorkUtils
     * reports a connection.
     */
    public void refreshuFirstPage()
    {

        page = 1;
        totalpage = 0;
        isFirst = true;
        if (NetWorkUtils.isConnect(mContext)) {
            list = new ArrayList<Map<String, Object>>();
            getGoods();
        }
    }
    /**
     * Reads every cart row into goodsCartList and sends a sync only when there is at least one;
     * isShowMsg decides whether saveGoodsCartVo toasts about expired items.
     */
    public void loadGoodsCartList(boolean isShowMsg) {

        goodsCartList = fd.findAll(GoodsCartVo.class);
        StringBuffer buffer = new StringBuffer();
        buffer.append(UrlConstants.getShopPrefixAndPortUrl()).append("/appInterface.php?m=product&s=cart_list&version=3.0");
        JsonObjectRequest request = null;
        if (goodsCartList != null && goodsCartList.size() > 0) {
            // Pending requests are cancelled through VolleyRequestManager with this activity
            // before the cart request is sent.
            VolleyRequestManager.cancelAll(this);
            request = new JsonObjectRequest(Method.POST, buffer.toString(), getGoodsCartListData(), getGoodsCartListListener(isShowMsg), errorListener());
            executeRequest(request);
        }
    }


    /**
     * Groups cart rows by product id into proList entries with a pid and, when any were gathered,
     * a setmeal array; rows (A,s1), (A,s2) and (B, none) give pid A with ["s1","s2"] and pid B
     * alone.
     */
    public JSONObject getGoodsCartListData() {
        JSONObjectUtil js = new JSONObjectUtil();
        try {
            Tools mTools = new Tools(mContext, "nearbySetting");
            js.put("action", "cartlist");
            js.put("phone", mTools.getValue("registerMobile"));
            Map<String, JSONArray> hashMap = new HashMap<String, JSONArray>();
            JSONArray setmeal = null;
            for (int i = 0; i < goodsCartList.size(); i++) {
                GoodsCartVo vo = goodsCartList.get(i);
                // Only the first row of a product skips an empty set meal; later rows for the same
                // id append theirs without that check.
                if (hashMap.containsKey(vo.getId())) {
                    setmeal = hashMap.get(vo.getId());
                    setmeal.put(vo.getSetmeal());
                    hashMap.put(vo.getId(), setmeal);
                } else {
                    JSONArray arr = new JSONArray();
						if (!AbStrUtil.isEmpty(vo.getSetmeal())) {
							arr.put(vo.getSetmeal());
						}
                    hashMap.put(vo.getId(), arr);
                }
            }
            JSONArray proList = new JSONArray();
            // proList follows HashMap key order, not the order of rows in the cart.
            for (Object goodId : hashMap.keySet()) {
                JSONObject obj = new JSONObject();
                obj.put("pid", goodId);
                if (hashMap.get(goodId) != null && hashMap.get(goodId).length() > 0)
                    obj.put("setmeal", hashMap.get(goodId));
                proList.put(obj);
            }
            js.put("proList", proList);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception makes the body null, matching getGoodsParams.
            return null;
        }
        return js;
    }

    /**
     * A result of "0" updates the local cart, anything else toasts the server message; either way
     * page 1 of the goods is reloaded afterwards.
     */
    private Listener<JSONObject> getGoodsCartListListener(final boolean isShowMsg) {
        return new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // 连接接口返回数据报文处理
                if ("0".equals(response.optString("result"))) {
                    saveGoodsCartVo(response, isShowMsg);
                } else {
                    ToastUtils.showToast(mContext, response.optString("message"));
                }
                refreshuFirstPage();
            }
        };
    }
    /**
     * 修改数据库
     */
    public void updateGoodsCartVo(GoodsCartVo goodsVo) {
        if (!AbStrUtil.isEmpty(goodsVo.getSetmeal())) {
            fd.update((Object) goodsVo, "id = " + DatabaseUtils.sqlEscapeString(goodsVo.getId()) + " and setmeal=" + DatabaseUtils.sqlEscapeString(goodsVo.getSetmeal()));
        } else {
            fd.update((Object) goodsVo, "id = " + DatabaseUtils.sqlEscapeString(goodsVo.getId()));
        }

    }

    /**
     * 删除数据库
     */
    public void deleteGoodsCartVo(GoodsCartVo goodsVo) {
        if (!AbStrUtil.isEmpty(goodsVo.getSetmeal())) {
            fd.deleteByWhere(GoodsCartVo.class, "id = " + DatabaseUtils.sqlEscapeString(goodsVo.getId()) + " and setmeal=" + DatabaseUtils.sqlEscapeString(goodsVo.getSetmeal()));
        } else {
            fd.deleteByWhere(GoodsCartVo.class, "id = " + DatabaseUtils.sqlEscapeString(goodsVo.getId()));
        }

    }

    /**
     * 修改本地存储的数据库
     *
     * @param response
     */
    public void saveGoodsCartVo(JSONObject response, boolean isShowMsg) {
        try {
            GoodsCartVo goodsVo2 = null;
            JSONObject goodsVo = response.optJSONObject("list");
            if (goodsCartList != null && goodsCartList.size() > 0) {
                for (int i = 0; i < goodsCartList.size(); i++) {
                    GoodsCartVo goodsVo1Temp = goodsCartList.get(i);

                    goodsVo2 = getNewworkGoodsCartVo(goodsVo, goodsVo1Temp);
                    if (goodsVo2 != null)
                        updateGoodsCartVo(goodsVo2);
                    else {
                        if (isShowMsg) {
                            ToastUtils.showToast(mContext, "您加入购物车的商品有部分已失效！");

                        }
                        page = 1;
                        totalpage = 0;
                        isFirst = true;
                        if (NetWorkUtils.isConnect(mContext)) {
                            list = new ArrayList<Map<String, Object>>();
                            getGoods();
                        }
                        deleteGoodsCartVo(goodsVo1Temp);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Re-reads the table after the updates and deletes and passes the row count to the
        // adapter's badge.
        if (myadapter != null) {
            myadapter.notifyDataSetChanged();
            goodsCartList = fd.findAll(GoodsCartVo.class);
            int size = 0;
            if (goodsCartList == null) {
                size = 0;
            } else {
                size = goodsCartList.size();
            }
            myadapter.refreshShopCartNumUI(size);
        }
    }

    /**
     * 比较goodItem 和 vo
     */
    public GoodsCartVo getNewworkGoodsCartVo(JSONObject newNetworkGoodsCartVo, GoodsCartVo localGoodsCartVo) {
        // A missing or empty "list" object marks every local row as expired.
        if (newNetworkGoodsCartVo == null || newNetworkGoodsCartVo.length() == 0)
        // 说明都失效了
        {
            return null;
        }
        // The server list is keyed by product id, and the item's own id must equal the local id
        // too.
        JSONObject goodItem2 = newNetworkGoodsCartVo.optJSONObject(localGoodsCartVo.getId());
        if (goodItem2 == null || goodItem2.optString("id") == null || !goodItem2.optString("id").equals(localGoodsCartVo.getId())) {
            // 该商品失效
            return null;
        }
        JSONObject goodSetmeal2 = null;
        // A null single_stock becomes an empty object, which has no "list" and so takes the
        // no-set-meal branch.
        JSONObject temp2 = goodItem2.isNull("single_stock") ? new JSONObject() : goodItem2.optJSONObject("single_stock");
        goodSetmeal2 = temp2 == null ? null : temp2.optJSONObject("list");
        // When the product has set meals, the local set-meal id must be a key of
        // single_stock.list, its own id must match, and its status must be "1".
        if (goodSetmeal2 != null && goodSetmeal2.length() > 0)
        // 有套餐
        {
            JSONObject setMealVo = goodSetmeal2.optJSONObject(localGoodsCartVo.getSetmeal());
            if (setMealVo == null || !setMealVo.optString("id").equals(localGoodsCartVo.getSetmeal())) {
                // 套餐都没找到失效
                return null;
            } else {
                if (!"1".equals(setMealVo.optString("status"))) {
                    // 套餐是失效的
                    return null;
                }

                // Name, limit fields, buy count, picture and update time come from the product,
                // while set-meal name, price and stock come from the set meal.
                localGoodsCartVo.setId(goodItem2.optString("id"));
                localGoodsCartVo.setName(goodItem2.optString("name"));
                localGoodsCartVo.setLimit_num(goodItem2.optString("limit_num"));
                localGoodsCartVo.setLimit_status(goodItem2.optString("limit_status"));
                localGoodsCartVo.setLimit_price(goodItem2.optString("limit_price"));
                localGoodsCartVo.setBuyedNumCount(goodItem2.optString("buyNumber"));
                localGoodsCartVo.setPic( goodItem2.optString("pic"));
                localGoodsCartVo.setSetmeal(setMealVo.optString("id"));
                localGoodsCartVo.setSetmealName(setMealVo.optString("setmeal"));
                localGoodsCartVo.setPrice(setMealVo.optString("price"));
                localGoodsCartVo.setStock(setMealVo.optString("stock"));
                localGoodsCartVo.setUpdateTime(goodItem2.optString("uptime"));
                // The quantity is capped at the set meal's stock, e.g. nums 5 with stock 3 becomes
                // "3".
                if (Integer.parseInt(localGoodsCartVo.getNums()) > Integer.parseInt(setMealVo.optString("stock"))) {
                    localGoodsCartVo.setNums(setMealVo.optString("stock"));
                }
                return localGoodsCartVo;
            }
        } else {
            // With no set meals the row's setmeal is cleared to "", so the later update matches on
            // id alone, and price and stock come from the product.
            localGoodsCartVo.setId(goodItem2.optString("id"));
            localGoodsCartVo.setName(goodItem2.optString("name"));
            localGoodsCartVo.setLimit_num(goodItem2.optString("limit_num"));
            localGoodsCartVo.setLimit_status(goodItem2.optString("limit_status"));
            localGoodsCartVo.setLimit_price(goodItem2.optString("limit_price"));
            localGoodsCartVo.setBuyedNumCount(goodItem2.optString("buyNumber"));
            localGoodsCartVo.setPic( goodItem2.optString("pic"));
            localGoodsCartVo.setSetmeal("");
            localGoodsCartVo.setSetmealName("");
            localGoodsCartVo.setUpdateTime(goodItem2.optString("uptime"));
            localGoodsCartVo.setPrice(goodItem2.optString("price"));
            localGoodsCartVo.setStock(goodItem2.optString("stock"));
            // The quantity is capped at the product's stock in the same way as for a set meal.
            if (Integer.parseInt(localGoodsCartVo.getNums()) > Integer.parseInt(goodItem2.optString("stock"))) {
                localGoodsCartVo.setNums(goodItem2.optString("stock"));
            }
            return localGoodsCartVo;
        }
    }

}
