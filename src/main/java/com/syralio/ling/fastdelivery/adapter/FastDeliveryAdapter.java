/*
 * Renders a pull-to-refresh list of delivery products and lets the user change each product's
 * quantity in a local FinalDb cart table of GoodsCartVo rows. Each row shows its price, its
 * purchase limit and the quantity already in the cart, and its plus and minus buttons run
 * changeBuyCount, which clamps the count against stock and purchase limits and redraws the icons.
 * addOrderFastDelivery then writes or deletes the cart row, sums the totals into cache and
 * price_cache, and refreshes the settlement bar and badge. Products with several property entries
 * open a spec popup that initStandardPopWindow builds once and initStandardData fills per product,
 * and getCheckedStandard maps the checked labels to a "porperty" entry. standardArray,
 * setmealArray, buyCount, limit_num, alreadyBuyNum and productId are shared fields that each click
 * overwrites, so the click handlers set the arrays before calling changeBuyCount, and
 * changeBuyCount runs before the cart write that reads buyCount.
 */
package com.syralio.ling.fastdelivery.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.makeramen.RoundedImageView;
import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.base.VolleyBaseAdapter;
import com.syralio.ling.db.FinalDBHelper;
import com.syralio.ling.fastdelivery.activity.FastDeliveryConfirmOrderActivity;
import com.syralio.ling.fastdelivery.activity.FastDeliveryDetailActivity2;
import com.syralio.ling.fastdelivery.activity.FastDeliveryMainActivity2;
import com.syralio.ling.fastdelivery.activity.FastDeliverySearchActivity;
import com.syralio.ling.fastdelivery.fragment.FastDeliverySubtractDialogFragment;
import com.syralio.ling.fastdelivery.vo.GoodsCartVo;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.util.Utils;
import com.syralio.ling.volley.VolleyRequestManager;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The loading dialog, error toast and request execution used by the two confirm_order posts come
 * from VolleyBaseAdapter.
 */
public class FastDeliveryAdapter extends VolleyBaseAdapter {

	/**
	 * Request and response codes. In this adapter, FAST_DELIVERY_COLLECT is the request code for
	 * every activity it starts, and FAST_DELIVERY_ADD_ORDER and CONFIRM_ORDER select the branches
	 * of successResponseListener.
	 */
	public static final int FAST_DELIVERY_DETAIL_LOAD = 1000;

	public static final int FAST_DELIVERY_COLLECT = 1001;

	public static final int FAST_DELIVERY_ADD_ORDER = 1002;

	public static final int FAST_DELIVERY_BUY_NOW = 1003;

	public static final int SHOP_CART_SUM = 1004;

	public static final int CONFIRM_ORDER = 1005;

	/**
	 * Total quantity over all cart rows, shown as the count on the settlement button. It is
	 * recomputed from the database after every cart write, never adjusted one step at a time.
	 */
	private int cache = 0;

	/**
	 * Cart total price: the sum of unit price times nums, where the unit price is limit_price when
	 * limit_status is 1 and price otherwise. For example, rows (2 at price 3.5, status 0) and (1
	 * at limit_price 5, status 1) give cache 3 and price_cache 12.0, shown as 12.00.
	 */
	private float price_cache = 0;
	/**
	 * The "porperty" entries of the product last clicked. Click handlers set it to null for
	 * products without specs, and a length above 1 makes changeBuyCount work on the popup's
	 * controls instead of the row's.
	 */
	private JSONArray standardArray = new JSONArray();
	/**
	 * The "setmeal" groups of the product last clicked. Each entry's "meal" string is a
	 * comma-separated list of labels, and each entry becomes one radio group in the popup.
	 */
	private JSONArray setmealArray = new JSONArray();
	/**
	 * Overwritten by every row that getView binds and again by showStandardPopWindow. confirmOrder
	 * sends whatever value it holds at that moment.
	 */
	String productId; // 订单商品ID
	/**
	 * Set from the checked spec's stock by the radio listener and shown as the remaining stock.
	 * Until a spec is checked it keeps 10, or the value from the previous product.
	 */
	int maxStock = 10;// 最大库存，默认获取商品库存
	/**
	 * Popup controls, looked up once in initStandardPopWindow and shared by every product.
	 * changeBuyCount uses iv_count_add, iv_count_minus and et_count when the product has more than
	 * one property.
	 */
	Button btn_confirm;
	LinearLayout ll_standard_parent, ll_standard;
	LinearLayout ll_sun;
	TextView tv_standard_stock, tv_standard_price, tv_quota;
	EditText et_count;
	ImageView iv_count_minus, iv_count_add;
	/**
	 * Label last checked in each spec group, indexed by group order. Reallocated when a product has
	 * more setmeal groups than it holds, and used to preselect that label when the popup is opened
	 * again.
	 */
	String[] checkedText;
	/**
	 * Per-user purchase limit. changeBuyCount recomputes it from the product's limit_num and uses
	 * 0 when that field is empty, which turns the limit branches off.
	 */
	int limit_num;
	/**
	 * Created at most once and reused for every product. Only its content is rebuilt each time it
	 * opens.
	 */
	PopupWindow standardPopWindow;
	/**
	 * Takes the cart_sum of a successful FAST_DELIVERY_ADD_ORDER response. A non-numeric value
	 * leaves the previous count in place.
	 */
	int shopGoodsNum = 0;
	/**
	 * Quantity the user has already bought, taken from the product's buyNumber. It shrinks the
	 * allowance that the limit checks in changeBuyCount work with.
	 */
	int alreadyBuyNum = 0;
	int localShopCartCount = 0;
	/**
	 * Quantity accepted by the last changeBuyCount call. addOrderFastDelivery and confirmOrder
	 * read it, so stale values carry over if changeBuyCount was not run for the current product.
	 */
	int buyCount = 0;
	/**
	 * Reset to 1 whenever a spec radio is checked. It is the starting count used when
	 * initStandardData meets a product with no setmeal groups.
	 */
	int listBuyCount =0;

	/** 创建view的底层 */
	public Context context;
	/** 创建传输过来消息内容 */
	public List<Map<String, Object>> list;
	/** 创建一个布置器 */
	private LayoutInflater layoutInflater;

	/**
	 * Anchor view for showing the spec popup.
	 */
	private PullToRefreshListView pull_goods; // 列表
	/**
	 * Cart badge updated by refreshShopCartNumUI.
	 */
	private TextView tv_shop_cart_sum;
	/**
	 * Cart database handle from FinalDBHelper. getFinalDbInstance returns this same instance, so
	 * fd and getFinalDbInstance() always reach one database.
	 */
	private FinalDb fd;
	/**
	 * Cached cart rows. The code reloads the full table here, but the click handlers reassign it
	 * to per-product query results, so getLoaclGoodsCartVo searches whichever list was loaded
	 * last.
	 */
	private List<GoodsCartVo> goodsCartVo;

	private LinearLayout ll_settlement;

	private Button btn_settlement;

	private TextView tx_allprice;

	/**
	 * Product JSON objects at the same positions as list. The click handlers and changeBuyCount
	 * read stock, limits and properties from here by row position.
	 */
	private JSONArray goodsDetails;

	/**
	 * Needs ll_settlement to contain btn_settlement, tx_allprice and tx_price, and needs context
	 * to be an Activity, because initStandardPopWindow casts it. It sums the stored cart into the
	 * settlement bar before any row is shown.
	 */
	public FastDeliveryAdapter(Context context, List<Map<String, Object>> list, LinearLayout ll_settlement, TextView tv_shop_cart_sum,
			JSONArray goodsDetails, PullToRefreshListView pull_goods) {
		this.pull_goods = pull_goods;
		this.goodsDetails = goodsDetails;
		this.tv_shop_cart_sum = tv_shop_cart_sum;
		this.context = context;
		this.list = list;
		this.btn_settlement = (Button) ll_settlement.findViewById(R.id.btn_settlement);
		this.tx_allprice = (TextView) ll_settlement.findViewById(R.id.tx_allprice);
		this.ll_settlement = ll_settlement;
		this.layoutInflater = LayoutInflater.from(context);
		// Opens the cart database and loads every row so the settlement bar starts with the stored
		// totals.
		fd = FinalDBHelper.createFinalDb(context);
		goodsCartVo = fd.findAll(GoodsCartVo.class);
		cache = 0;
		price_cache = 0;

		goodsCartVo = fd.findAll(GoodsCartVo.class);
		// 查询数据库购物车有多少种商品
		if (goodsCartVo.size() > 0) {

			for (GoodsCartVo vo : goodsCartVo) {

				// limit_status and nums are parsed as integers and the prices as floats, so a row
				// with a null or non-numeric value throws here. setList and addOrderFastDelivery
				// parse rows the same way.
				if (1 == Integer.parseInt(vo.getLimit_status())) {
					cache += Integer.parseInt(vo.getNums());
					price_cache += Float.parseFloat(vo.getLimit_price()) * Integer.parseInt(vo.getNums());
				} else {
					cache += Integer.parseInt(vo.getNums());
					price_cache += Float.parseFloat(vo.getPrice()) * Integer.parseInt(vo.getNums());
				}
			}
		}
		// Both price views are hidden first and then shown again in each branch below, so they
		// always end up visible.
		tx_allprice.setVisibility(View.INVISIBLE);
		TextView tx_price = (TextView) ll_settlement.findViewById(R.id.tx_price);
		tx_price.setVisibility(View.INVISIBLE);
		// A positive quantity enables the blue settlement button, labelled with the count, whose
		// click posts the whole cart through request(). An empty cart shows 0.00 and makes the
		// gray button unclickable.
		if (cache > 0) {
			tx_allprice.setVisibility(View.VISIBLE);
			tx_price.setVisibility(View.VISIBLE);
			// 金额算术
			tx_allprice.setText("￥" + calculationPrice(price_cache));
			btn_settlement.setText("立即结算(" + cache + ")");
			btn_settlement.setBackgroundResource(R.drawable.btn_settlement_blue);
			btn_settlement.setClickable(true);
			btn_settlement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					request();
				}
			});
		} else {
			tx_allprice.setVisibility(View.VISIBLE);
			tx_price.setVisibility(View.VISIBLE);
			// 金额算术
			tx_allprice.setText("￥0.00");
			btn_settlement.setText("立即结算");
			btn_settlement.setBackgroundResource(R.drawable.btn_settlement_gray);
			btn_settlement.setClickable(false);
		}
		
		initStandardPopWindow();
	}

	// 更新数据库
	public void updateGoodsCartVo(GoodsCartVo goodsCartVo) {

		// Matches on both product id and spec id, so only the row for this spec changes. A null
		// setmeal is matched with is null.
		fd.update(goodsCartVo, "id = " + quoteSql(goodsCartVo.getId())
				+ (goodsCartVo.getSetmeal() == null ? " and setmeal is null" : " and setmeal=" + quoteSql(goodsCartVo.getSetmeal())));
	}

	// 保存数据库
	public void saveGoodsCartVo(JSONObject obj) {
		// Refreshes cart rows that already exist from a product JSON object and never inserts a
		// new one. With "porperty" entries, each entry's id is used as the spec id and its price
		// and stock are copied. Without them, the product-level price and stock are used.
		JSONArray array = obj.optJSONArray("porperty");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				// getLoaclGoodsCartVo returns a row with a null setmeal for any spec id, so such a
				// row is matched, and overwritten, once for each entry.
				GoodsCartVo loaclGoodsCartVo = getLoaclGoodsCartVo(obj.optString("id"), object.optString("id"));
				if (loaclGoodsCartVo != null) {
					loaclGoodsCartVo.setId(obj.optString("id"));
					loaclGoodsCartVo.setName(obj.optString("name"));
					loaclGoodsCartVo.setLimit_num(obj.optString("limit_num"));
					loaclGoodsCartVo.setLimit_status(obj.optString("limit_status"));
					loaclGoodsCartVo.setLimit_price(obj.optString("limit_price"));
					loaclGoodsCartVo.setBuyedNumCount(obj.optString("buyNumber"));
					loaclGoodsCartVo.setPic(obj.optString("pic"));
					loaclGoodsCartVo.setPrice(object.optString("price"));
					loaclGoodsCartVo.setStock(object.optString("stock"));
					updateGoodsCartVo(loaclGoodsCartVo);
				}
			}
		} else {
			// An empty spec id matches only rows whose setmeal is null or the empty string.
			GoodsCartVo loaclGoodsCartVo = getLoaclGoodsCartVo(obj.optString("id"), "");
			if (loaclGoodsCartVo != null) {
				loaclGoodsCartVo.setId(obj.optString("id"));
				loaclGoodsCartVo.setName(obj.optString("name"));
				loaclGoodsCartVo.setLimit_num(obj.optString("limit_num"));
				loaclGoodsCartVo.setLimit_status(obj.optString("limit_status"));
				loaclGoodsCartVo.setLimit_price(obj.optString("limit_price"));
				loaclGoodsCartVo.setBuyedNumCount(obj.optString("buyNumber"));
				loaclGoodsCartVo.setPic(obj.optString("pic"));
				loaclGoodsCartVo.setPrice(obj.optString("price"));
				loaclGoodsCartVo.setStock(obj.optString("stock"));
				updateGoodsCartVo(loaclGoodsCartVo);
			}
		}
	}
	
	// 查找本地数据库是否存在
	public GoodsCartVo getLoaclGoodsCartVo(String id, String specId) {
		// Searches the cached goodsCartVo list in memory, not the database. It returns the first
		// row with the same product id whose setmeal is null or equal to specId, and returns null
		// for a null or empty cache.
		if (goodsCartVo == null || goodsCartVo.size() == 0)
			return null;
		for (int i = 0; i < goodsCartVo.size(); i++) {
			GoodsCartVo vo = goodsCartVo.get(i);

			// 遍历数据，能找到就返回找到的数据，找不到就返回null
			if (vo != null && vo.getId() != null && vo.getId().equals(id)) {
				// A row without a spec matches any specId. For example, cached rows (id 7, setmeal
				// null) and (id 7, setmeal 3) both answer lookups for id 7, but the first one in
				// the list wins.
				if (vo.getSetmeal() == null) {
					return vo;
				} else if (vo.getSetmeal().equals(specId)) {
					return vo;
				}
			}
		}
		return null;
	}

	@Override
	public int getCount() {
		// Counts zero rows while no list has been given.
		return list == null ? 0 : list.size();
	}

	/**
	 * Replaces the rows and their product details, then recomputes the cart totals and the
	 * settlement bar the same way the constructor does. It does not ask the list to redraw its
	 * rows.
	 */
	public void setList(List<Map<String, Object>> list, JSONArray goodsDetails) {
		this.goodsDetails = goodsDetails;
		this.list = list;

		goodsCartVo = fd.findAll(GoodsCartVo.class);
		// 查询数据库购物车有多少种商品
		goodsCartVo = fd.findAll(GoodsCartVo.class);

		// The totals are zeroed before summing, because this can run many times on one adapter.
		cache = 0;
		price_cache = 0;

		if (goodsCartVo.size() > 0) {

			for (GoodsCartVo vo : goodsCartVo) {
				if (1 == Integer.parseInt(vo.getLimit_status())) {
					cache += Integer.parseInt(vo.getNums());
					price_cache += Float.parseFloat(vo.getLimit_price()) * Integer.parseInt(vo.getNums());

				} else {
					cache += Integer.parseInt(vo.getNums());
					price_cache += Float.parseFloat(vo.getPrice()) * Integer.parseInt(vo.getNums());
				}
			}
		}

		tx_allprice.setVisibility(View.INVISIBLE);
		TextView tx_price = (TextView) ll_settlement.findViewById(R.id.tx_price);
		tx_price.setVisibility(View.INVISIBLE);
		if (cache > 0) {
			tx_allprice.setVisibility(View.VISIBLE);
			tx_price.setVisibility(View.VISIBLE);
			// 金额算术
			tx_allprice.setText("￥" + calculationPrice(price_cache));
			btn_settlement.setText("立即结算(" + cache + ")");
			btn_settlement.setBackgroundResource(R.drawable.btn_settlement_blue);
			btn_settlement.setClickable(true);
			btn_settlement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					request();
				}
			});
		} else {
			tx_allprice.setVisibility(View.VISIBLE);
			tx_price.setVisibility(View.VISIBLE);
			btn_settlement.setBackgroundResource(R.drawable.btn_settlement_gray);
			btn_settlement.setClickable(false);
			tx_allprice.setText("￥0.00");
			btn_settlement.setText("立即结算");
		}

	}

	@Override
	public Object getItem(int position) {
		// position must be within list. Out-of-range values throw from List.get.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id, so ids change when the list is replaced.
		return position;
	}

	/**
	 * Binds one product row: badges, price labels, the cart quantity read from the database, the
	 * plus and minus icons, and the click handlers. Recycled views keep their old state, so every
	 * field that one branch changes is reset or set in the others.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ObjectClass user;
		// 判断是否首次运行，这样第二次不会运行这个if了，而是到else 执行下面的程序
		if (convertView == null) {
			// 加载列表项布局
			convertView = layoutInflater.inflate(R.layout.listmodel_fastdelivery, null);

			// The holder caches the child views and is stored as the view tag, so recycled rows
			// skip the findViewById lookups.
			user = new ObjectClass((TextView) convertView.findViewById(R.id.tx_goodname),
					(TextView) convertView.findViewById(R.id.tx_nowgoodprice),
					(RoundedImageView) convertView.findViewById(R.id.img_good),
					(RatingBar) convertView.findViewById(R.id.rating_serviceefficiency),
					(EditText) convertView.findViewById(R.id.et_goodnum),
					(ImageView) convertView.findViewById(R.id.btn_add),
					(ImageView) convertView.findViewById(R.id.btn_subtraction),
					(TextView) convertView.findViewById(R.id.tx_goodStock),
					(TextView) convertView.findViewById(R.id.tx_pricestatus),
					(TextView) convertView.findViewById(R.id.tx_goodprice),
					(TextView) convertView.findViewById(R.id.tx_status),
					(RelativeLayout) convertView.findViewById(R.id.rl_isnew),
					(LinearLayout) convertView.findViewById(R.id.ll_nowprice));

			// 将布局视图与底层代码的属性bean绑定
			convertView.setTag(user);
		} else {

			// 将Tag传递给bean，而不是再运行一遍bean那么“笨重”
			user = (ObjectClass) convertView.getTag();
		}

		// Each bound row overwrites the shared productId, which then holds the last row bound
		// until the popup sets it.
		productId = list.get(position).get("id").toString();

		// Resets the label color, because a recycled view may still carry the red limited-price
		// color.
		user.tx_pricestatus.setTextColor(context.getResources().getColor(R.color.color_e2e2e2));
		// 判断是否是新品
		if (list.get(position).containsKey("is_new") && "1".equals(list.get(position).get("is_new"))) {
			// The new-product badge is shown only when is_new is the string "1".
			user.rl_isnew.setVisibility(View.VISIBLE);
		} else {
			user.rl_isnew.setVisibility(View.GONE);
		}
		// 判断是够是限购商品
		if (list.get(position).containsKey("limit_status")
				&& !AbStrUtil.isEmpty(list.get(position).get("limit_status").toString())) {
			// The limit tag appears only when limit_status is "1" and limit_num is a positive
			// number. When limit_status is missing or empty, the tag keeps the visibility of the
			// recycled view.
			if ("1".equals(list.get(position).get("limit_status").toString())) {
				if (list.get(position).containsKey("limit_num")
						&& AbStrUtil.isNumber(list.get(position).get("limit_num").toString())
						&& Integer.parseInt(list.get(position).get("limit_num").toString()) > 0) {
					user.tx_status.setVisibility(View.VISIBLE);
				} else {
					user.tx_status.setVisibility(View.GONE);
				}
			} else {
				user.tx_status.setVisibility(View.GONE);
			}
		}

		// 获取已经存在过滤价格
		if (list.get(position).containsKey("limit_num") && !"".equals(list.get(position).get("limit_num").toString())
				&& list.get(position).get("limit_num").toString() != null) {
			// Parses limit_status as an integer here, so a non-numeric value throws. A limited
			// product with a positive limit_num shows its limit_price in red at 14sp. Otherwise
			// the normal price is shown in gray at 18sp.
			if (list.get(position).containsKey("limit_status")
					&& 1 == Integer.parseInt(list.get(position).get("limit_status").toString())
					&& Integer.parseInt(list.get(position).get("limit_num").toString()) > 0) {
				user.tx_pricestatus.setText("限购价:");
				user.tx_pricestatus.setTextColor(context.getResources().getColor(R.color.color_f78071));
				user.tx_nowgoodprice.setText("￥" + list.get(position).get("limit_price").toString());
				user.tx_nowgoodprice.setTextSize(14);
			} else {
				user.tx_pricestatus.setText("现价:");
				user.tx_pricestatus.setTextColor(context.getResources().getColor(R.color.color_888888));
				user.tx_nowgoodprice.setText("￥" + list.get(position).get("price").toString());
				user.tx_nowgoodprice.setTextSize(18);
			}
		} else {
			// Without limit_num, only the price text changes, and the label keeps the color set
			// above.
			user.tx_nowgoodprice.setText("￥" + list.get(position).get("price").toString());
		}

		// A market_price of 0, or no market_price at all, hides the struck-through block. A
		// positive value shows it with strike-through. A negative value leaves the recycled
		// visibility.
		if (list.get(position).containsKey("market_price")) {
			if (0 == Float.parseFloat(list.get(position).get("market_price").toString())) {

				user.ll_nowprice.setVisibility(View.INVISIBLE);
			} else if (0 < Float.parseFloat(list.get(position).get("market_price").toString())) {

				// 市场价格显示
				user.tx_goodprice.setText("￥" + list.get(position).get("market_price").toString());
				// 一条横线
				user.tx_goodprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

				// 抗锯齿（去掉线段的毛边）
				user.tx_goodprice.getPaint().setAntiAlias(true);
			}
		} else {
			user.ll_nowprice.setVisibility(View.INVISIBLE);
		}
		// 判断购物车是否存在此商品
		// 判断判断加减按钮的背景
		user.btn_subtraction.setImageResource(R.drawable.subtraction_gray);
		user.btn_add.setImageResource(R.drawable.plus_blue);
		user.et_goodnum.setText("0");

		// The displayed count is the sum of nums over every cart row with this product id, one row
		// per spec. For example, spec rows holding 2 and 3 show 5. The same query runs again for
		// each loop step.
		if (fd.findAllByWhere(GoodsCartVo.class, "id = " + quoteSql(list.get(position).get("id").toString())).size() > 0) {
			int num = 0;
			for (int i = 0; i < fd.findAllByWhere(GoodsCartVo.class, "id = " + quoteSql(list.get(position).get("id").toString()))
					.size(); i++) {
				num += Integer.parseInt(fd.findAllByWhere(GoodsCartVo.class, "id = " + quoteSql(list.get(position).get("id").toString()))
						.get(i).getNums());
			}
			user.et_goodnum.setText(String.valueOf(num));
		}
		// The count comes back from the text field, so minus turns blue only when some quantity is
		// in the cart.
		if (Integer.parseInt(user.et_goodnum.getText().toString()) > 0) {
			user.btn_subtraction.setImageResource(R.drawable.subtraction_blue);
		}
		// 有已购数量时，计入已购数量
		if (list.get(position).containsKey("buyedNumCount")) {
			// 判断商品是否做有限购用户（ 1：做限购，0：不做限购）
			if (list.get(position).containsKey("limit_status")
					&& 1 == Integer.parseInt(list.get(position).get("limit_status").toString())) {
				// For limited products the plus cap is limit_num when stock covers it and stock
				// otherwise, and already-bought units count against it. For example, limit 5,
				// stock 10, bought 2 and 3 in the cart gives 5, which is not below 5, so plus
				// turns gray.
				if (Integer.parseInt(list.get(position).get("stock").toString()) >= Integer.parseInt(list.get(position)
						.get("limit_num").toString())) {
					if ((Integer.parseInt(user.et_goodnum.getText().toString()) + Integer.parseInt(list.get(position).get("buyedNumCount")
							.toString())) < Integer.parseInt(list.get(position).get("limit_num").toString())) {
						user.btn_add.setImageResource(R.drawable.plus_blue);
					} else {
						user.btn_add.setImageResource(R.drawable.plus_gray);
					}
				} else if (Integer.parseInt(list.get(position).get("stock").toString()) < Integer.parseInt(list.get(position)
						.get("limit_num").toString())) {
					if ((Integer.parseInt(user.et_goodnum.getText().toString()) + Integer.parseInt(list.get(position).get("buyedNumCount")
							.toString())) < Integer.parseInt(list.get(position).get("stock").toString())) {
						user.btn_add.setImageResource(R.drawable.plus_blue);
					} else {
						user.btn_add.setImageResource(R.drawable.plus_gray);
					}
				}

			} else {

				if ((Integer.parseInt(user.et_goodnum.getText().toString()) + Integer.parseInt(list.get(position).get("buyedNumCount")
						.toString())) < Integer.parseInt(list.get(position).get("stock").toString())) {
					user.btn_add.setImageResource(R.drawable.plus_blue);
				} else {
					user.btn_add.setImageResource(R.drawable.plus_gray);
				}
			}
		} else {

			// Without an already-bought count, the same caps apply to the cart quantity alone. For
			// example, limit 4, stock 2 and 2 in the cart gives a gray plus, because the stock of
			// 2 is the smaller cap.
			if (list.get(position).containsKey("limit_status")
					&& 1 == Integer.parseInt(list.get(position).get("limit_status").toString())) {
				// 库存不少于限购数时按限购数判断，否则按库存判断
				if (Integer.parseInt(list.get(position).get("stock").toString()) >= Integer.parseInt(list.get(position).get("limit_num")
						.toString())) {
					if (Integer.parseInt(user.et_goodnum.getText().toString()) < Integer.parseInt(list.get(position).get("limit_num")
							.toString())) {
						user.btn_add.setImageResource(R.drawable.plus_blue);
					} else {
						user.btn_add.setImageResource(R.drawable.plus_gray);
					}
				} else if (Integer.parseInt(list.get(position).get("stock").toString()) < Integer.parseInt(list.get(position)
						.get("limit_num").toString())) {

					if (Integer.parseInt(user.et_goodnum.getText().toString()) < Integer.parseInt(list.get(position).get("stock")
							.toString())) {
						user.btn_add.setImageResource(R.drawable.plus_blue);
					} else {
						user.btn_add.setImageResource(R.drawable.plus_gray);
					}
				}

			} else {

				if (Integer.parseInt(user.et_goodnum.getText().toString()) < Integer.parseInt(list.get(position).get("stock").toString())) {
					user.btn_add.setImageResource(R.drawable.plus_blue);
				} else {
					user.btn_add.setImageResource(R.drawable.plus_gray);
				}
			}
		}

		// 加载图片
		PictureHelper.showPictureWithSquare(context, user.img_good, list.get(position).get("pic").toString());
		// 设置商品的标题名
		user.tx_goodname.setText(list.get(position).get("name").toString());
		// 设置商品的库存
		user.tx_goodStock.setText(list.get(position).get("stock").toString());
		// Final copy of the row's count field for the click handlers below.
		final EditText et_goodnum = user.et_goodnum;
		// 减少商品
		user.btn_subtraction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 数据库中有多种商品
				if (fd.findAllByWhere(GoodsCartVo.class, "id = " + quoteSql(list.get(position).get("id").toString())).size() > 1) {
					// A product with more than one cart row, one per spec, opens
					// FastDeliverySubtractDialogFragment with the product id instead of
					// decrementing here. context must be a FragmentActivity.
					FastDeliverySubtractDialogFragment dialog = new FastDeliverySubtractDialogFragment();
					FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					Bundle bundle = new Bundle();
					bundle.putString("id", list.get(position).get("id").toString());
					dialog.setArguments(bundle);
					dialog.show(fragmentTransaction, "fdsdf");

				} else {
					// 查询本地数据库
					// 数据库中只有一种商品
					if (fd.findAllByWhere(GoodsCartVo.class, "id = " + quoteSql(list.get(position).get("id").toString())).size() == 1) {
						// With exactly one cart row, nums is lowered by one. Nothing happens once
						// nums is 0.
						goodsCartVo = fd.findAllByWhere(GoodsCartVo.class, "id = " + quoteSql(list.get(position).get("id").toString()));
						if (Integer.parseInt(goodsCartVo.get(0).getNums()) > 0) {
							int newNums = Integer.parseInt(goodsCartVo.get(0).getNums()) - 1;
							// Clearing standardArray and the popup's groups makes
							// getCheckedStandard return null, so changeBuyCount uses this row's
							// buttons and the product stock. addOrderFastDelivery then stores
							// buyCount, or deletes the product's rows when it reaches 0.
							standardArray = null;
							ll_standard.removeAllViews();
							changeBuyCount(newNums, false, position, et_goodnum);
							addOrderFastDelivery(position, et_goodnum);
						}
					}
				}
			}
		});
		// 添加商品
		user.btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("---------"+position);
				// Loads this row's arrays from goodsDetails into the shared fields that
				// getCheckedStandard, changeBuyCount and addOrderFastDelivery read.
				standardArray = goodsDetails.optJSONObject(position).optJSONArray("porperty");
				setmealArray = goodsDetails.optJSONObject(position).optJSONArray("setmeal");
				// 判断是否做套餐或则商品属性
				if (setmealArray != null && setmealArray.length() > 0 && standardArray != null && standardArray.length() > 0) {
					// Several property entries need a spec choice, so the popup opens with 0 as
					// its confirm tag and the row position as the record index.
					if (standardArray.length() > 1) {
						showStandardPopWindow(pull_goods, 0,position,et_goodnum);
					} else {
						// With one property entry the first cart row's nums is raised by one, or
						// the count starts at 1, without opening the popup.
						String productId = goodsDetails.optJSONObject(position).optString("id");
						goodsCartVo = getFinalDbInstance().findAllByWhere(GoodsCartVo.class, "id = " + quoteSql(productId));
						int num = 1;
						if (goodsCartVo.size() > 0) {
							num = Integer.parseInt(goodsCartVo.get(0).getNums()) + 1;
						}
						changeBuyCount(num, false,position,et_goodnum);
						addOrderFastDelivery(position,et_goodnum);
					}
				} else {
					// 无规格商品，在购物车已有数量上加一
					goodsCartVo = fd.findAllByWhere(GoodsCartVo.class, "id = " + quoteSql(goodsDetails.optJSONObject(position).optString("id")));
					// A product without specs goes from its first cart row's nums plus one, or
					// from 1 when it is not in the cart yet.
					int num = 1;
					if (goodsCartVo.size() > 0) {
						num = Integer.parseInt(goodsCartVo.get(0).getNums()) + 1;
					}
					// Clearing the spec state here makes the next cart write store a row with no
					// setmeal.
					standardArray = null;
					ll_standard.removeAllViews();
					changeBuyCount(num, false,position,et_goodnum);
					addOrderFastDelivery(position,et_goodnum);
				}
			}
		});

		// Tapping the row opens the detail screen for this product id and expects a result under
		// FAST_DELIVERY_COLLECT.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, FastDeliveryDetailActivity2.class);
				intent.putExtra("productId", list.get(position).get("id").toString());
				((Activity) context).startActivityForResult(intent, FAST_DELIVERY_COLLECT);

			}
		});

		return convertView;
	}

	/**
	 * 联网请求数据
	 */
	public void request() {
		// Posts every cart row with a positive quantity to confirm_order on the shop prefix URL.
		// cancelAll with this adapter as the tag drops requests still queued under it before the
		// new one is sent.
		showprocessdialog(context);
		// 终止所有请求
		VolleyRequestManager.cancelAll(FastDeliveryAdapter.this);
		// 配货本地URL和参数
		StringBuffer goodPorstData = new StringBuffer();
		goodPorstData.append(UrlConstants.getShopPrefixAndPortUrl());
		goodPorstData.append("/appInterface.php?m=order&s=confirm_order&version=3.0");

		// 建立请求
		JsonObjectRequest goodPostRequest = new JsonObjectRequest(Method.POST, goodPorstData.toString(), getGoodsParams(),
				getGoodsListener(), new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						showErrortoast(context);
						dismissdialog();
					}
				});
		// The body comes from getGoodsParams, which returns null when building it throws. Success
		// goes to getGoodsListener, and an error shows a toast and closes the dialog.
		executeRequest(goodPostRequest);
	}

	public JSONObject getGoodsParams() {
		// The user and house number come from the "nearbySetting" Tools store under registerMobile
		// and newRoomCode.
		JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();

		try {
			Tools tools = new Tools(context, "nearbySetting");

			jsonObjectUtil.put("action", "show");
			jsonObjectUtil.put("user", tools.getValue("registerMobile"));
			jsonObjectUtil.put("from", "product");
			jsonObjectUtil.put("houseNo", tools.getValue("newRoomCode"));

			// 购物清单
			jsonObjectUtil.put("productid", "show");
			// The "productid" key written just above is replaced by this array when the array is
			// put, so only the array is sent.
			JSONArray bulldArray = new JSONArray();
			JSONObject product;

			goodsCartVo = fd.findAll(GoodsCartVo.class);
			if (goodsCartVo.size() > 0) {

				for (GoodsCartVo vo : goodsCartVo) {
					// Rows with 0 nums are left out, and a non-numeric nums throws, which returns
					// null from the catch below. Each item is {pid, num, spec_id}. For example, a
					// row with nums 2 and no setmeal gives spec_id "0".
					if (Integer.parseInt(vo.getNums()) > 0) {
						product = new JSONObject();
						product.put("pid", vo.getId());
						product.put("num", vo.getNums());
						// An empty or null setmeal is sent as spec_id "0", meaning no spec.
						if (AbStrUtil.isEmpty(vo.getSetmeal())) {
							product.put("spec_id", "0");
						} else {
							product.put("spec_id", vo.getSetmeal());
						}
						bulldArray.put(product);
					}
				}
			}
			jsonObjectUtil.put("productid", bulldArray);

			return jsonObjectUtil;

		} catch (Exception e) {
			e.printStackTrace();

		}
		// Reached only when building the body threw.
		return null;

	}

	/**
	 * 商店的查询的成功返回的监听器
	 * 
	 * @return
	 */
	private Response.Listener<JSONObject> getGoodsListener() {
		// Closes the dialog first, then acts on the response's result code.
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissdialog();
				try {
					// Result "0" opens the confirm-order screen with the raw response text and
					// from mode "product".
					if (response.has("result") && "0".equals(response.getString("result"))) {
						Intent intent = new Intent(context, FastDeliveryConfirmOrderActivity.class);
						intent.putExtra("fast_delivery_list", response.toString());
						intent.putExtra("fromMode", "product");
						((Activity) context).startActivityForResult(intent, FAST_DELIVERY_COLLECT);
					} else if ("2".equals(response.optString("result"))) {
						// Result "2" shows a dialog only when the host is
						// FastDeliverySearchActivity. On other screens nothing is shown. Any other
						// result shows the server message as a toast.
						if(!(context instanceof FastDeliveryMainActivity2) && context instanceof FastDeliverySearchActivity){
							((FastDeliverySearchActivity)context).showPropertyDialog("提示", response.getString("message"), false);
						}
					} else {
						Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
	}
	
	
	
	
	
	/***************************************商品规格，数量界面控件处理**********************************************************************************/
	/**
	 * <功能详细描述> 初始化商品规格界面数据
	 */
	
	private void initStandardPopWindow() {
		// Builds the popup at most once. Later calls return at once, and only initStandardData
		// refills its content per product.
		if (standardPopWindow != null) {
			return;
		}
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.select_specification, null);
		// Width comes from Session's stored screen width, and height fills the parent.
		standardPopWindow = new PopupWindow(view, Session.get(context).getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable is set and the popup is focusable and outside-touchable, which
		// lets taps outside it and the back key close it.
		standardPopWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
		standardPopWindow.setFocusable(true);
		standardPopWindow.setOutsideTouchable(true);
		View ll_spec_bg = view.findViewById(R.id.ll_spec_bg);
		// 背景半透明
		ll_spec_bg.getBackground().setAlpha(125);
		// The dimmed backdrop, at alpha 125 on Drawable's 0 to 255 scale, closes the popup when
		// tapped.
		ll_spec_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				standardPopWindow.dismiss();
			}
		});
		// These views are kept in fields because changeBuyCount, getCheckedStandard and
		// initStandardData all work on them later.
		ll_standard_parent = (LinearLayout) view.findViewById(R.id.ll_standard_parent);
		ll_standard = (LinearLayout) view.findViewById(R.id.ll_standard);
		tv_standard_stock = (TextView) view.findViewById(R.id.tv_standard_stock);
		tv_standard_price = (TextView) view.findViewById(R.id.tv_standard_price);
		ll_sun = (LinearLayout) view.findViewById(R.id.ll_sun);
		// 减
		iv_count_minus = (ImageView) view.findViewById(R.id.iv_count_minus);
		// 数量Edit
		et_count = (EditText) view.findViewById(R.id.et_count);
		iv_count_add = (ImageView) view.findViewById(R.id.iv_count_add);
		tv_quota = (TextView) view.findViewById(R.id.tv_quota);
		btn_confirm = (Button) view.findViewById(R.id.btn_confirm);

	}
	
	
	/**
	 * Rebuilds the popup's spec groups from setmealArray, one RadioGroup per entry with labels
	 * split on commas. Each group preselects its remembered label or its first label. Checking a
	 * radio resolves the spec and resets the quantity to 1.
	 */
	public void initStandardData(final int position, final EditText et_goodnum) {
		// 5dp converted to pixels, used as the side margin of every radio button.
		int margin_5dp = Utils.dip2px(context, 5);
		if (setmealArray != null && setmealArray.length() > 0) {
			// Reallocated when this product has more setmeal groups than the array holds.
			if (checkedText == null || checkedText.length < setmealArray.length()) {
				// Existing entries are kept when the array is big enough, so choices remembered
				// for an earlier product can preselect matching labels here.
				checkedText = new String[setmealArray.length()];
			}
			// Both the spec area and its group list are made visible again, because the branch for
			// products without setmeal groups hides them.
			ll_standard_parent.setVisibility(View.VISIBLE);
			ll_standard.setVisibility(View.VISIBLE);
			// Clears the previous product's groups, because getCheckedStandard reads every child
			// of ll_standard.
			ll_standard.removeAllViews();
			for (int i = 0; i < setmealArray.length(); i++) {
				JSONObject obj = setmealArray.optJSONObject(i);
				if (obj != null) {
					String strStandard = obj.optString("meal");
					if (!TextUtils.isEmpty(strStandard)) {
						// For example, "Red,Blue" becomes two radio buttons in this group.
						String[] split = strStandard.split(",");
						View standardView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_standard, null);
						TextView tv_standard_label = (TextView) standardView.findViewById(R.id.tv_standard_label);
						RadioGroup rg_standard = (RadioGroup) standardView.findViewById(R.id.rg_standard);
						// The tag holds the group's index in setmealArray.
						rg_standard.setTag(i);
						rg_standard.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								// The listener also fires for unchecking, so only the button that
								// is now checked goes on.
								RadioButton radioBtn = (RadioButton) group.findViewById(checkedId);
								if (radioBtn.isChecked()) {
									// 更新显示
									JSONObject standard = getCheckedStandard();
									// A resolved spec shows its stock and quota and resets the
									// quantity to 1 through changeBuyCount on the popup's count
									// field.
									if (standard != null) {
										try {
											// The spec's stock defaults to "0" when missing, and a
											// non-numeric value keeps the previous maxStock.
											maxStock = Integer.parseInt(standard.optString("stock", "0"));
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
										// Reads the limit switch from the product, not from the
										// spec.
										String limit_status = goodsDetails.optJSONObject(position).optString("limit_status");
										String goods_limit_num = standard.optString("limit_buy");
										String alreadyBuyStandard = standard.optString("buy_spec_nums");
										// limit_num and alreadyBuyNum come from the spec's
										// limit_buy and buy_spec_nums and set the quota label. The
										// changeBuyCount call just below recomputes both from
										// product-level fields before clamping.
										limit_num = AbStrUtil.isNumber(goods_limit_num) ? Integer.parseInt(goods_limit_num) : 0;
										alreadyBuyNum = AbStrUtil.isNumber(alreadyBuyStandard) ? Integer.parseInt(alreadyBuyStandard) : 0;
										// For example, limit_status "1" with limit_buy 3 shows a
										// quota of 3 pieces.
										if ("1".equals(limit_status) && limit_num > 0) {
											tv_quota.setVisibility(View.VISIBLE);
											tv_quota.setText("限购" + limit_num + "个");
										} else {
											tv_quota.setVisibility(View.GONE);
										}
										tv_standard_stock.setVisibility(View.VISIBLE);
										tv_standard_stock.setText(String.format("剩余库存:%s", maxStock));
										listBuyCount = 1;
										buyCount = 1;
										changeBuyCount(buyCount,true,position,et_count);
									} else if (standardArray == null || standardArray.length() == 0) {
										// When the product has no property entries there is no
										// spec to resolve, so the stock line is hidden and the
										// count still resets to 1.
										tv_standard_stock.setVisibility(View.GONE);
										listBuyCount = 1;
										buyCount = 1;
										changeBuyCount(buyCount,true,position,et_count);
									}
								}
							}
						});
						// 默认选中第一个或上次选中的规格
						RadioButton preBtn = null;
						// Picks the first label, unless a later label equals the remembered one.
						// For example, labels S,M,L with M remembered end on M, and with S
						// remembered they stay on S.
						for (int j = 0; j < split.length; j++) {
							// Ids 0 to n-1 repeat in every group. Lookups go through each group,
							// which finds its own child.
							RadioButton radioBtn = createStandardRadio(split[j], j, split[j]);
							rg_standard.addView(radioBtn);
							if (j == 0 || (checkedText[i] != null && checkedText[i].equals(split[j]))) {
								preBtn = radioBtn;
							}
						}
						// 点击减号
						iv_count_minus.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The minus, plus and confirm handlers are set again for each
								// group. They do not depend on the group, so the last assignment
								// is equivalent to the others.
								changeBuyCount(buyCount - 1, true,position,et_goodnum);
							}
						});
						// 点击加号
						iv_count_add.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Plus goes from the shared buyCount, and changeBuyCount clamps it
								// to stock and limits.
								changeBuyCount(buyCount + 1, true,position,et_goodnum);
							}
						});
						// 点击确定按钮
						btn_confirm.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Confirm writes buyCount for the checked spec into the cart, then
								// closes the popup.
								addOrderFastDelivery(position,et_goodnum);
								if (standardPopWindow != null) {
									standardPopWindow.dismiss();
								}
							}
						});
						// The group caption is the entry's field_name followed by a colon.
						tv_standard_label.setText(obj.optString("field_name") + ":");
						ll_standard.addView(standardView);
						// Checking after addView means the listener already finds this group among
						// ll_standard's children.
						if (preBtn != null) {
							preBtn.setChecked(true);
						}
						// Adding to a RadioGroup without layout params gives
						// RadioGroup.LayoutParams, so the cast holds for every radio added above.
						for (int j = 0; j < rg_standard.getChildCount(); j++) {
							View view = rg_standard.getChildAt(j);
							if (view != null && view instanceof RadioButton) {
								RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) view.getLayoutParams();
								layoutParams.leftMargin = margin_5dp;
								layoutParams.rightMargin = margin_5dp;
								view.setLayoutParams(layoutParams);
							}
						}
					}
				}
			}
		} else {
			// A product without setmeal groups skips the radios and clamps listBuyCount on the
			// row's controls.
			changeBuyCount(listBuyCount, false,position,et_goodnum);
			ll_standard_parent.setVisibility(View.GONE);
			ll_standard.setVisibility(View.GONE);
		}
	}

	/**
	 * <功能详细描述> 获取当前选中的规格
	 * 
	 * @return
	 */
	public JSONObject getCheckedStandard() {
		// Joins the checked label of each group, in child order and separated by commas, records
		// each label in checkedText, and returns the "porperty" entry whose setmeal equals the
		// joined string. For example, Red and L give "Red,L".
		String standardStr = "";
		// With no groups the joined string stays empty.
		for (int i = 0; i < ll_standard.getChildCount(); i++) {
			View rbgChild = ll_standard.getChildAt(i).findViewById(R.id.rg_standard);
			if (rbgChild == null || !(rbgChild instanceof RadioGroup)) {
				continue;
			}
			// A group with nothing checked makes the whole lookup return null, even when a single
			// property exists.
			RadioGroup radioGroup = (RadioGroup) ll_standard.getChildAt(i).findViewById(R.id.rg_standard);
			RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
			if (radioButton == null) {
				return null;
			} else {
				// Remembers the label so that initStandardData can preselect it when the popup
				// opens again.
				checkedText[i] = radioButton.getText().toString();
				if (i == 0) {
					standardStr = radioButton.getText().toString();
				} else {
					standardStr += "," + radioButton.getText().toString();
				}
			}
		}
		if (standardArray != null && standardArray.length() > 0) {
			// A single property entry is returned without comparing labels.
			if (standardArray.length() == 1) {
				return standardArray.optJSONObject(0);
			}
			// Needs an exact match, including order and spacing. For example, "Red, L" does not
			// match "Red,L".
			for (int i = 0; i < standardArray.length(); i++) {
				JSONObject standard = standardArray.optJSONObject(i);
				if (standardStr.equals(standard.optString("setmeal"))) {
					return standard;
				}
			}
		}
		// Also null when there are no property entries, which the click handlers use to mean no
		// spec.
		return null;
	}

	/**
	 * Formats to two decimals with the pattern "0.00". For example, 12.5 becomes "12.50" and 0
	 * becomes "0.00".
	 */
	public String calculationPrice(float former) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(former);
	}

	/**
	 * <功能详细描述> 转换购买数量
	 * 
	 * @param count
	 * @param isPopupWindow
	 * @return
	 */
	public boolean changeBuyCount(int count, boolean isPopupWindow, final int position, EditText et_goodnum) {

		// Clamps a requested count against stock and purchase limits and stores the result in
		// buyCount. It writes the count into the popup's field or the row's field, sets the plus
		// and minus icons, and updates the popup price. The first branch whose condition holds
		// decides the outcome.
		String limit_status = goodsDetails.optJSONObject(position).optString("limit_status");
		// The stock of the checked spec is used when one resolves, and the product stock
		// otherwise. A missing or non-numeric value throws here.
		JSONObject standard = getCheckedStandard();
		int stock;
		if (standard != null) {
			stock = Integer.parseInt(standard.optString("stock"));
			// This reset does not last, because alreadyBuyNum is reassigned from buyNumber just
			// below on every call.
			alreadyBuyNum = 0;
		} else {
			stock = Integer.parseInt(goodsDetails.optJSONObject(position).optString("stock"));
		}
		// An empty limit_num gives 0, which keeps every limit branch below from matching.
		if (AbStrUtil.isEmpty(goodsDetails.optJSONObject(position).optString("limit_num"))) {
			limit_num = 0;
		} else {
			limit_num = Integer.parseInt(goodsDetails.optJSONObject(position).optString("limit_num"));
			
		}
		// An empty buyNumber counts as nothing bought yet.
		if (AbStrUtil.isEmpty(goodsDetails.optJSONObject(position).optString("buyNumber"))) {
			alreadyBuyNum = 0;
		} else {
			alreadyBuyNum = Integer.parseInt(goodsDetails.optJSONObject(position).optString("buyNumber"));
		}
		ImageView btn_add;
		ImageView btn_subtraction;
		// Products with several properties work on the popup's buttons and refuse to go on until a
		// spec is checked. That returns false and leaves buyCount as it was.
		if (standardArray != null && standardArray.length() > 1) {
			btn_add = iv_count_add;
			btn_subtraction = iv_count_minus;
			if (standard == null) {
				ToastUtils.showToast(context, "请先选择规格");
				return false;
			} else {
				String max_stock = standard.optString("stock");
				if (AbStrUtil.isEmpty(max_stock) && AbStrUtil.isNumber(max_stock)) {
					stock =  Integer.parseInt(max_stock);
				}
			}
		} else {
			// Otherwise the row's buttons are found as siblings of the given count field.
			View parent = (View) et_goodnum.getParent();
			btn_add = (ImageView) parent.findViewById(R.id.btn_add);
			btn_subtraction = (ImageView) parent.findViewById(R.id.btn_subtraction);
		}
		// 数量输入框
		String countStr = et_goodnum.getText().toString();
		// The current texts are compared before each setText, so fields already showing the target
		// value are not rewritten.
		String countStandard = et_count != null ? et_count.getText().toString() : "0";
		// 减数量
		if (count <= 1 && isPopupWindow) {
			// A popup count at or below 1 is floored to 1. Plus turns gray when stock is 1, when
			// the limit is 1, when only one more unit is allowed, or when the limit is already
			// used up. Minus is always gray at 1.
			if (!"1".equals(countStandard)) {
				buyCount = 1;
				et_count.setText(String.valueOf(buyCount));
			}
			// 加号按钮是否可以点击
			if (stock == 1) {
				btn_add.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_gray));
			} else if ("1".equals(limit_status) && limit_num == 1) {
				btn_add.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_gray));
			} else if ("1".equals(limit_status) && limit_num - alreadyBuyNum == 1) {
				btn_add.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_gray));
			} else if ("1".equals(limit_status) && limit_num <= alreadyBuyNum && limit_num > 0) {
				btn_add.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_gray));
			} else {
				btn_add.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_blue));
			}
			// 减号按钮是否可以点击
			btn_subtraction.setImageDrawable(context.getResources().getDrawable(R.drawable.subtraction_gray));
			et_count.setSelection(et_count.getText().toString().length());
		} else if (count <= 0) {
			if (standardArray != null && standardArray.length() > 1 && isPopupWindow) {
				if (!"0".equals(countStandard)) {
					buyCount = 0;
					et_count.setText(String.valueOf(buyCount));
				}
			} else if (!"0".equals(countStr)) {
				buyCount = 0;
				et_goodnum.setText(String.valueOf(buyCount));
			}
			if (stock == 0) {
				btn_add.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_gray));
			} else {
				btn_add.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_blue));
			}
			// 减号按钮是否可以点击
			btn_subtraction.setImageDrawable(context.getResources().getDrawable(R.drawable.subtraction_gray));
			et_goodnum.setSelection(et_goodnum.getText().toString().length());
		} else if (count > stock) {
			// 库存不足
			ToastUtils.showToast(context, "库存不足");
			if (standardArray != null && standardArray.length() > 1) {
				buyCount = stock;
				et_count.setText(String.valueOf(stock));
			} else {
				buyCount = stock;
				et_goodnum.setText(String.valueOf(stock));
			}
			// 加号按钮是否可以点击
			btn_add.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_gray));
			et_goodnum.setSelection(et_goodnum.getText().toString().length());
		} else if ("1".equals(limit_status) && count >= limit_num - alreadyBuyNum && limit_num - alreadyBuyNum > 0 && limit_num > 0
				&& alreadyBuyNum > 0) {
			StringBuffer buffer = new StringBuffer();
			// Reaching the remaining allowance exactly is accepted quietly. Only going past it
			// shows the toast.
			if (count > limit_num - alreadyBuyNum) {
				buffer.append("此商品限购").append(limit_num).append("个,").append("你已购买").append(alreadyBuyNum).append("个,")
						.append("现只能购买").append(limit_num - alreadyBuyNum).append("个");
				ToastUtils.showToast(context, buffer.toString());
			}
			// The field is set only when its text differs from the requested count, and buyCount
			// is assigned only in that case.
			if (standardArray != null && standardArray.length() > 1) {
				if (!String.valueOf(count).equals(countStandard)) {
					buyCount = limit_num - alreadyBuyNum;
					et_count.setText(String.valueOf(buyCount));
				}
			} else {
				if (!String.valueOf(count).equals(countStr)) {
					buyCount = limit_num - alreadyBuyNum;
					et_goodnum.setText(String.valueOf(buyCount));
				}
			}
			et_goodnum.setSelection(et_goodnum.getText().toString().length());
			btn_subtraction.setImageDrawable(context.getResources().getDrawable(R.drawable.subtraction_blue));
			btn_add.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_gray));
		} else if ("1".equals(limit_status) && limit_num > 0 && limit_num <= alreadyBuyNum) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("此商品限购").append(limit_num);
			buffer.append("个,").append("您已购买数量已经超过限购数");
			ToastUtils.showToast(context, buffer.toString());
			if (standardArray != null && standardArray.length() > 1) {
				if (!"0".equals(countStandard)) {
					buyCount = 0;
					et_count.setText(String.valueOf(buyCount));
				}
			} else {
				if (!"0".equals(countStr)) {
					buyCount = 0;
					et_goodnum.setText(String.valueOf(buyCount));
				}
			}
			et_goodnum.setSelection(et_goodnum.getText().toString().length());
			btn_subtraction.setImageDrawable(context.getResources().getDrawable(R.drawable.subtraction_gray));
			btn_add.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_gray));
		} else if ("1".equals(limit_status) && count >= limit_num && limit_num > 0) {
			if (count > limit_num) {
				ToastUtils.showToast(context, "该商品每人限购" + limit_num + "个");
				if (standardArray != null && standardArray.length() > 1) {
					buyCount = limit_num;
					et_count.setText(String.valueOf(buyCount));
				} else {
					buyCount = limit_num;
					et_goodnum.setText(String.valueOf(buyCount));
				}
			}
			// A count equal to the limit is written only when the row's field shows something
			// else.
			if (count == limit_num && !String.valueOf(count).equals(et_goodnum.getText().toString())) {
				if (standardArray != null && standardArray.length() > 1) {
					buyCount = limit_num;
					et_count.setText(String.valueOf(buyCount));
				} else {
					buyCount = limit_num;
					et_goodnum.setText(String.valueOf(buyCount));
				}
			}
			et_goodnum.setSelection(et_goodnum.getText().toString().length());
			btn_subtraction.setImageDrawable(context.getResources().getDrawable(R.drawable.subtraction_blue));
			btn_add.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_gray));
		} else if (count <= stock) {
			// 减号按钮是否可以点击
			btn_subtraction.setImageDrawable(context.getResources().getDrawable(R.drawable.subtraction_blue));
			// 加号按钮是否可以点击
			if (count == stock) {
				btn_add.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_gray));
			} else {
				btn_add.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_blue));
			}
			if (standardArray != null && standardArray.length() > 1) {
				if (!countStr.equals(String.valueOf(count))) {
					buyCount = count;
					et_count.setText(String.valueOf(buyCount));
				} else {
					buyCount = count;
				}
			} else {
				if (!countStr.equals(String.valueOf(count))) {
					buyCount = count;
					et_goodnum.setText(String.valueOf(buyCount));
				} else {
					buyCount = count;
				}
			}
			et_goodnum.setSelection(et_goodnum.getText().toString().length());
		} else {
			// This fallback also resets the count to stock.
			if (count != stock) {
				if (standardArray != null && standardArray.length() > 1) {
					buyCount = stock;
					et_count.setText(String.valueOf(stock));
				} else {
					buyCount = stock;
					et_goodnum.setText(String.valueOf(stock));
				}
			}
			et_goodnum.setSelection(et_goodnum.getText().toString().length());
			ToastUtils.showToast(context, "库存不足");
			btn_subtraction.setImageDrawable(context.getResources().getDrawable(R.drawable.subtraction_blue));
			btn_add.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_gray));
		}
		// The popup price is limit_price for limited products, otherwise the checked spec's price,
		// otherwise the product price, times buyCount. For example, 4.5 times 3 shows 13.50.
		float showPrice = 0.0f;
		if ("1".equals(goodsDetails.optJSONObject(position).optString("limit_status"))) {
			showPrice = Float.parseFloat(goodsDetails.optJSONObject(position).optString("limit_price"));
		} else if (standard != null) {
			showPrice = Float.parseFloat(standard.optString("price"));
		} else {
			showPrice = Float.parseFloat(goodsDetails.optJSONObject(position).optString("price"));
		}
		tv_standard_price.setText("￥" + calculationPrice(showPrice * buyCount));
		// True whenever the count was processed, even when it was clamped.
		return true;

	}
	
	/**
	 * <功能详细描述> 显示商品规格
	 */
	public void showStandardPopWindow(View view, int position,int recordId, EditText et_goodnum) {
		// Fills the spec groups and counters before showing them. A second call while the popup is
		// open closes it instead.
		initStandardData(recordId, et_goodnum);
		// The product of the opened popup becomes the one that confirmOrder sends.
		productId = list.get(recordId).get("id").toString();
		if (!standardPopWindow.isShowing()) {
			standardPopWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		} else {
			standardPopWindow.dismiss();
		}
		// The confirm button's tag takes the first index argument, which is 0 from the row's plus
		// handler.
		btn_confirm.setTag(position);
	}

	public void addOrderFastDelivery(int position, EditText et_goodnum) {
		// Writes buyCount into the cart for the checked spec, or for the product itself. It
		// inserts, updates or deletes rows, then recomputes the totals, the badge and the
		// settlement bar.
		JSONObject standard = getCheckedStandard();
		// Only a product with more than one property and more than one setmeal group must have a
		// spec resolved before writing.
		if (standardArray != null && standardArray.length() > 1 && setmealArray != null && setmealArray.length() > 1 && standard == null) {
			ToastUtils.showToast(context, "请选择商品规格");
			return;
		}
		// Row count before the write. The update branches pass it to the badge first, and the
		// fresh count after the write replaces it.
		List<GoodsCartVo> list = getFinalDbInstance().findAll(GoodsCartVo.class);
		int totalnum = 0;
		if (list != null) {
			totalnum = list.size();
		}
		String productId = goodsDetails.optJSONObject(position).optString("id");
		// 查询此商品数量
		List<GoodsCartVo> allGoodsCartVo = getFinalDbInstance().findAllByWhere(GoodsCartVo.class, "id = " + quoteSql(productId));
		// Sums nums over this product's rows whose setmeal matches a property id. For example,
		// specs holding 1 and 2 give 3.
		int standardCount = 0;
		if (standardArray != null) {
			for (int i = 0; i < standardArray.length(); i++) {
				JSONObject object = standardArray.optJSONObject(i);
				for (int j = 0; j < allGoodsCartVo.size(); j++) {
					GoodsCartVo goodsCartVo = allGoodsCartVo.get(j);
					if (object.optString("id").equals(goodsCartVo.getSetmeal())) {
						try {
							// The entries are the JSONObjects held inside goodsDetails, so buyNum
							// is written into that data in place.
							object.put("buyNum", goodsCartVo.getNums());
							standardCount += Integer.parseInt(goodsCartVo.getNums());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		GoodsCartVo cartVo = null;
		// Without a spec, the product's first cart row is used. With a spec, the last row whose
		// setmeal equals the spec id is used, and null means none exists yet.
		if (standard == null && allGoodsCartVo != null && allGoodsCartVo.size() > 0) {
			cartVo = allGoodsCartVo.get(0);
		} else if (standard != null && allGoodsCartVo != null) {
			for (int i = 0; i < allGoodsCartVo.size(); i++) {
				GoodsCartVo vo = allGoodsCartVo.get(i);
				if (standard.optString("id").equals(vo.getSetmeal())) {
					cartVo = allGoodsCartVo.get(i);
				}
			}
		}
		// A positive count inserts or updates a row. A count of 0 or less deletes every cart row
		// with this product id, including those of other specs.
		if (buyCount > 0) {
			// No row exists yet, so a new one is saved. A spec row copies the spec's price, stock
			// and limits and stores the spec id as setmeal.
			if (cartVo == null) {
				GoodsCartVo goodsCartVo = new GoodsCartVo();
				if (standard != null) {
					goodsCartVo.setId(productId);
					goodsCartVo.setNums(String.valueOf(buyCount));
					goodsCartVo.setPic(goodsDetails.optJSONObject(position).optString("pic"));
					goodsCartVo.setPrice(standard.optString("price",  "0"));
					goodsCartVo.setStock(goodsDetails.optJSONObject(position).optString("stock"));
					goodsCartVo.setName(goodsDetails.optJSONObject(position).optString("name"));
					goodsCartVo.setLimit_num(goodsDetails.optJSONObject(position).optString("limit_num"));
					goodsCartVo.setLimit_status(goodsDetails.optJSONObject(position).optString("limit_status"));
					goodsCartVo.setLimit_price(goodsDetails.optJSONObject(position).optString("limit_price","0"));
					goodsCartVo.setBuyedNumCount(goodsDetails.optJSONObject(position).optString("buyNumber",  "0"));
					goodsCartVo.setSetmeal(standard.optString("id"));
					goodsCartVo.setSetmealName(standard.optString("setmeal"));
					goodsCartVo.setSpec_buyedNumCount("0");
					goodsCartVo.setSpec_limit_num(standard.optString("limit_buy"));
					goodsCartVo.setSpec_limit_price(standard.optString("price"));
					goodsCartVo.setSpec_limit_status(standard.optString("limit_status"));
					goodsCartVo.setSpecStock(standard.optString("stock"));
					goodsCartVo.setPic(goodsDetails.optJSONObject(position).optString("pic"));
					goodsCartVo.setNums(String.valueOf(buyCount));
					// Shows the product's total over all specs. For example, 3 in other specs plus
					// 2 new show 5.
					et_goodnum.setText(String.valueOf(standardCount + buyCount));
				} else {
					goodsCartVo.setId(productId);
					goodsCartVo.setNums(String.valueOf(buyCount));
					goodsCartVo.setPic(goodsDetails.optJSONObject(position).optString("pic"));
					goodsCartVo.setPrice(goodsDetails.optJSONObject(position).optString("price",  "0"));
					goodsCartVo.setLimit_num(goodsDetails.optJSONObject(position).optString("limit_num"));
					goodsCartVo.setStock(goodsDetails.optJSONObject(position).optString("stock"));
					goodsCartVo.setName(goodsDetails.optJSONObject(position).optString("name"));
					goodsCartVo.setLimit_num(goodsDetails.optJSONObject(position).optString("limit_num"));
					goodsCartVo.setLimit_status(goodsDetails.optJSONObject(position).optString("limit_status"));
					goodsCartVo.setLimit_price(goodsDetails.optJSONObject(position).optString("limit_price",  "0"));
					goodsCartVo.setBuyedNumCount(goodsDetails.optJSONObject(position).optString("buyNumber",  "0"));
					goodsCartVo.setPic(goodsDetails.optJSONObject(position).optString("pic"));
				}
				// The new row holds buyCount as its nums.
				getFinalDbInstance().save(goodsCartVo);
			} else {
				if (standard != null) {
					// With several properties, buyCount is added to the stored quantity.
					// Otherwise the stored quantity is replaced by buyCount.
					if (standardArray != null && standardArray.length() > 1) {
						// For example, 2 stored plus 3 chosen store 5. The follow-up
						// changeBuyCount then re-clamps buyCount and the icons against the
						// product's new spec total.
						cartVo.setNums(String.valueOf(Integer.parseInt(cartVo.getNums()) + buyCount));
						getFinalDbInstance().update(cartVo, "id = " + quoteSql(cartVo.getId()) + " and setmeal=" + quoteSql(standard.optString("id")));
						refreshShopCartNumUI(totalnum);
						changeBuyCount(standardCount + buyCount,true,position,et_goodnum);
					} else {
						// A single-property product stores buyCount in place of the old nums and
						// shows it on the row.
						cartVo.setNums(String.valueOf(buyCount));
						getFinalDbInstance().update(cartVo, "id = " + quoteSql(cartVo.getId()) + " and setmeal=" + quoteSql(standard.optString("id")));
						et_goodnum.setText(String.valueOf(buyCount));
						refreshShopCartNumUI(totalnum);
					}
				} else {
					// A row without a spec is matched by product id alone, so every row of this
					// product is set to buyCount.
					cartVo.setNums(String.valueOf(buyCount));
					getFinalDbInstance().update(cartVo, "id = " + quoteSql(cartVo.getId()));
					et_goodnum.setText(String.valueOf(buyCount));
					refreshShopCartNumUI(totalnum);
				}
			}
			// 查询购物车商品
			List<GoodsCartVo> goodsCartVos = getFinalDbInstance().findAll(GoodsCartVo.class);
			// The badge shows the number of cart rows, not the total quantity.
			if (goodsCartVos == null) {
				refreshShopCartNumUI(0);
			} else {
				refreshShopCartNumUI(goodsCartVos.size());
			}
			// 商品总数归零
			cache = 0;

			// 商品总价归零
			price_cache = 0;

			// The totals are rebuilt from all rows with the same limit-price rule as the
			// constructor.
			if (goodsCartVos.size() > 0) {

				for (GoodsCartVo vo : goodsCartVos) {

					if (1 == Integer.parseInt(vo.getLimit_status())) {
						cache += Integer.parseInt(vo.getNums());
						price_cache += Float.parseFloat(vo.getLimit_price()) * Integer.parseInt(vo.getNums());
					} else {
						cache += Integer.parseInt(vo.getNums());
						price_cache += Float.parseFloat(vo.getPrice()) * Integer.parseInt(vo.getNums());

					}
				}
			}
			// The settlement bar is redrawn the same way as in the constructor, with the click
			// that posts the cart.
			tx_allprice.setVisibility(View.INVISIBLE);
			TextView tx_price = (TextView) ll_settlement.findViewById(R.id.tx_price);
			tx_price.setVisibility(View.INVISIBLE);
			if (cache > 0) {

				tx_allprice.setVisibility(View.VISIBLE);
				tx_price.setVisibility(View.VISIBLE);
				// 金额算术
				tx_allprice.setText("￥" + calculationPrice(price_cache));
				btn_settlement.setText("立即结算(" + cache + ")");
				btn_settlement.setBackgroundResource(R.drawable.btn_settlement_blue);
				btn_settlement.setClickable(true);
				btn_settlement.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						request();
					}
				});
			} else {

				tx_allprice.setVisibility(View.VISIBLE);
				tx_price.setVisibility(View.VISIBLE);
				btn_settlement.setBackgroundResource(R.drawable.btn_settlement_gray);
				btn_settlement.setClickable(false);
				// 金额算术
				tx_allprice.setText("￥0.00");
				btn_settlement.setText("立即结算");
			}

		} else {

			// 从购物车删除此商品
			fd.deleteByWhere(GoodsCartVo.class, "id = " + quoteSql(productId));

			// 查询购物车商品
			List<GoodsCartVo> goodsCartVos = getFinalDbInstance().findAll(GoodsCartVo.class);
			// After the delete, the badge, totals and settlement bar are rebuilt from the
			// remaining rows.
			if (goodsCartVos == null) {
				refreshShopCartNumUI(0);
			} else {
				refreshShopCartNumUI(goodsCartVos.size());
			}
			// 商品总数归零
			cache = 0;

			// 商品总价归零
			price_cache = 0;

			if (goodsCartVos.size() > 0) {

				for (GoodsCartVo vo : goodsCartVos) {

					if (1 == Integer.parseInt(vo.getLimit_status())) {
						cache += Integer.parseInt(vo.getNums());
						price_cache += Float.parseFloat(vo.getLimit_price()) * Integer.parseInt(vo.getNums());
					} else {
						cache += Integer.parseInt(vo.getNums());
						price_cache += Float.parseFloat(vo.getPrice()) * Integer.parseInt(vo.getNums());

					}
				}
			}

			tx_allprice.setVisibility(View.INVISIBLE);
			TextView tx_price = (TextView) ll_settlement.findViewById(R.id.tx_price);
			tx_price.setVisibility(View.INVISIBLE);

			if (cache > 0) {
				tx_allprice.setVisibility(View.VISIBLE);
				tx_price.setVisibility(View.VISIBLE);
				// 金额算术
				tx_allprice.setText("￥" + calculationPrice(price_cache));
				btn_settlement.setText("立即结算(" + cache + ")");
				btn_settlement.setBackgroundResource(R.drawable.btn_settlement_blue);
				btn_settlement.setClickable(true);
				btn_settlement.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						request();
					}
				});
			} else {
				tx_allprice.setVisibility(View.VISIBLE);
				tx_price.setVisibility(View.VISIBLE);
				btn_settlement.setBackgroundResource(R.drawable.btn_settlement_gray);
				btn_settlement.setClickable(false);
				// 金额算术
				tx_allprice.setText("￥0.00");
				btn_settlement.setText("立即结算");
			}
		}
	}

	/**
	 * <功能详细描述> 立即购买
	 */
	public void buyNowFastDelivery() {
		// Starts a direct purchase of the popup's product, without writing to the cart.
		JSONObject standard = getCheckedStandard();
		// A resolved spec is required as soon as the product has any property and any setmeal
		// group, which is stricter than the cart path.
		if (standardArray != null && standardArray.length() > 0 && setmealArray != null && setmealArray.length() > 0 && standard == null) {
			ToastUtils.showToast(context, "请选择商品规格");
			return;
		}
		// A count of 0 or less stops here with a prompt.
		if (buyCount <= 0) {
			ToastUtils.showToast(context, "请输入购买数量");
			return;
		}
		// Passes the resolved spec, or null, so that confirmOrder can fill in the spec id.
		confirmOrder(standard);
	}
	
	/**
	 * 购买商品核对数据
	 */
	public void confirmOrder(JSONObject standard) {
		// Posts one item to confirm_order on the shop server URL, which is a different base than
		// the one request() uses, and adds smallUnitCode from the same settings store.
		showprocessdialog(context);
		StringBuffer cloudPorstData = new StringBuffer(UrlConstants.getShopServerUrl());
		cloudPorstData.append("/appInterface.php?m=order&s=confirm_order&version=3.0");
		String urlString = cloudPorstData.toString();
		Tools tools = new Tools(context, "nearbySetting");
		JSONObjectUtil params = new JSONObjectUtil();
		try {
			JSONArray cartArray = null;
			JSONObject cartObj = null;
			params.put("action", "show");
			params.put("user", tools.getValue("registerMobile"));
			params.put("from", "product");
			params.put("houseNo", tools.getValue("newRoomCode"));
			params.put("smallUnitCode", tools.getValue("smallCommunityCode"));
			cartArray = new JSONArray();
			cartObj = new JSONObject();
			// Sends one item: the product whose spec popup is open, with the current buyCount.
			cartObj.put("pid", productId);
			// The count is the current buyCount, so it reflects the last changeBuyCount call.
			cartObj.put("num", buyCount);
			// A missing spec is sent as spec_id "0", as in the cart post.
			if (standard != null) {
				cartObj.put("spec_id", standard.optString("id"));
			} else {
				cartObj.put("spec_id", "0");
			}
			cartArray.put(cartObj);
			params.put("productid", cartArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The URL and the full parameters are written to the debug log under the tag
		// "cloudVicinity".
		String str = "请求数据: " + "url:" + urlString + " param:" + params;
		Log.d("cloudVicinity", str);
		// Success goes to successResponseListener with CONFIRM_ORDER, and failures go to the base
		// class's errorListener.
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, urlString, params, successResponseListener(CONFIRM_ORDER, ""),
				errorListener());
		executeRequest(request);
	}

	/**
	 * 获取json信息结果 json信息展示解析后信息结果
	 */
	private Response.Listener<JSONObject> successResponseListener(final int requestCode, final String parme) {
		// Closes the dialog, then handles result "0" by request code. Any other result shows the
		// server message. Request codes without a case do nothing.
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissdialog();
				if ("0".equals(response.optString("result"))) {
					switch (requestCode) {
					case FAST_DELIVERY_ADD_ORDER:
						try {
							// A non-numeric cart_sum leaves the previous shopGoodsNum, which is
							// still shown.
							shopGoodsNum = Integer.parseInt(response.optString("cart_sum"));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						refreshShopCartNumUI(shopGoodsNum);
						ToastUtils.showToast(context, "放入购物车成功");
						break;
					// Opens the confirm-order screen with the response, the product id and the
					// stored userId.
					case CONFIRM_ORDER:
						// 确定购买，跳转到确定订单页面
						Intent intent = new Intent(context, FastDeliveryConfirmOrderActivity.class);
						Tools tools = new Tools(context, "nearbySetting");
						intent.putExtra("fast_delivery_list", response.toString());
						intent.putExtra("fromMode", "product");
						intent.putExtra("productId", productId);
						intent.putExtra("userId", tools.getValue("userId"));
						((Activity) context).startActivityForResult(intent, FAST_DELIVERY_COLLECT);
						break;
					default:
						break;
					}
				} else {
					ToastUtils.showToast(context, response.optString("message"));
				}
			}
		};
	}

	
	/**
	 * <功能详细描述> 创建RadioButton
	 * 
	 * @param str
	 * @param index
	 * @param tag
	 * @return
	 */
	public RadioButton createStandardRadio(String str, int index, Object tag) {
		// The radio_standard layout's root must be a RadioButton, because the inflated view is
		// cast to one directly.
		View convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.radio_standard, null);
		RadioButton textView = (RadioButton) convertView;
		// The id is the index in the group, which RadioGroup uses to track the checked button. The
		// tag holds the label.
		textView.setId(index);
		textView.setText(str);
		textView.setTag(tag);
		return textView;
	}
	
	/**
	 * 更新购物车角标
	 * 
	 * @param shopCartNum
	 */
	public void refreshShopCartNumUI(int shopCartNum) {
		// Counts of 0 or less hide the badge, and counts above 99 show "99+". For example, 120
		// shows 99+ and 7 shows 7.
		if (shopCartNum > 0) {
			tv_shop_cart_sum.setVisibility(View.VISIBLE);
			if (shopCartNum > 99) {
				tv_shop_cart_sum.setText("99+");
			} else if (shopCartNum <= 99) {
				tv_shop_cart_sum.setText(String.valueOf(shopCartNum));
			}
		} else {
			tv_shop_cart_sum.setVisibility(View.GONE);
		}

	}

	private static String quoteSql(String value) {
		// Wraps the value in single quotes and doubles any quote inside, so ids go into FinalDb
		// where clauses as literals. For example, ab'c becomes 'ab''c'. A null becomes the text
		// "null".
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	public FinalDb getFinalDbInstance() {
		// Opens CloudCity.db directly only when fd is null. The constructor assigns fd from
		// FinalDBHelper, so this normally returns that handle.
		if (fd == null) {
			fd = FinalDb.create(context, "CloudCity.db", true, 20, new FinalDb.DbUpdateListener() {
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

				}
			});
		}
		return fd;
	}

	/**
	 * Row holder kept as the tag of each recycled row view.
	 */
	private final class ObjectClass {
		// 列表元素的属性
		TextView tx_nowgoodprice, tx_goodname, tx_goodStock, tx_pricestatus, tx_goodprice, tx_status;
		RoundedImageView img_good;
		EditText et_goodnum;
		ImageView btn_add, btn_subtraction;
		RatingBar rating_serviceefficiency;
		RelativeLayout rl_isnew;
		LinearLayout ll_nowprice;

		/** 创建界面view中的参数item */
		public ObjectClass(TextView tx_goodname,
				TextView tx_nowgoodprice,
				RoundedImageView img_good,
				RatingBar rating_serviceefficiency, EditText et_goodnum, ImageView btn_add, ImageView btn_subtraction,
				TextView tx_goodStock, TextView tx_pricestatus, TextView tx_goodprice, TextView tx_status, RelativeLayout rl_isnew,
				LinearLayout ll_nowprice) {

			this.tx_nowgoodprice = tx_nowgoodprice;
			this.tx_goodname = tx_goodname;
			this.img_good = img_good;
			this.rating_serviceefficiency = rating_serviceefficiency;
			this.et_goodnum = et_goodnum;
			this.btn_add = btn_add;
			this.btn_subtraction = btn_subtraction;
			this.tx_goodStock = tx_goodStock;
			this.tx_pricestatus = tx_pricestatus;
			this.tx_goodprice = tx_goodprice;
			this.tx_status = tx_status;
			this.rl_isnew = rl_isnew;
			this.ll_nowprice = ll_nowprice;
		}

	}

}
