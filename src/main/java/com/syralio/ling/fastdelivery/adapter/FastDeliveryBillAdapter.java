/*
 * Shows the shopping-cart rows stored in a local FinalDb table as a list where the user can tick
 * rows, change quantities and delete rows, and keeps a settlement bar in step with the ticked
 * rows. The handlers share `list` (reloaded from the database by `fd.findAll` in most actions),
 * `list_checked` (one flag per row, matched by position), and the running totals `cache` and
 * `price_cache`. After each tick, quantity change or deletion, the same loop re-sums the ticked
 * rows and rewires the settlement button. A non-zero count makes the button call `request()`,
 * which posts the ticked rows to the confirm-order endpoint and opens the confirm-order screen on
 * success. Because flags are matched to rows by index, the row order returned by `findAll` must
 * stay the same between reloads.
 */
package com.syralio.ling.fastdelivery.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.base.VolleyBaseAdapter;
import com.syralio.ling.fastdelivery.activity.FastDeliveryBillActivity;
import com.syralio.ling.fastdelivery.activity.FastDeliveryConfirmOrderActivity;
import com.syralio.ling.fastdelivery.activity.FastDeliveryDetailActivity2;
import com.syralio.ling.fastdelivery.activity.FastDeliveryMainActivity2;
import com.syralio.ling.fastdelivery.vo.GoodsCartVo;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.volley.VolleyRequestManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List adapter over persisted `GoodsCartVo` rows. It also drives views it does not own: the
 * settlement bar, the header checkbox and the empty-cart layouts are all passed in through the
 * constructor.
 */
public class FastDeliveryBillAdapter extends VolleyBaseAdapter {
	/**
	 * Rows currently shown. Most handlers replace it with a fresh database read, so it mirrors the
	 * FinalDb table rather than the list the caller passed in.
	 */
	public List<GoodsCartVo> list;
	public Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Total quantity of ticked rows, shown in the settlement button label. Each recount resets it
	 * to 0 first.
	 */
	private int cache=0;
	/**
	 * Float sum of unit price times quantity over ticked rows. `CalculationPrice` formats it to
	 * two decimals for display.
	 */
	private float price_cache=0;
	private TextView tx_allprice;
	private Button btn_settlement;
	private CheckBox cb_shopcart;
	/**
	 * Tick flag per row, indexed by list position. It is sized from the constructor list and is
	 * rebuilt only on dialog deletion, through `remainingChecked`.
	 */
	private Boolean[] list_checked;
	AlertDialog deleteDialog;
	private LinearLayout ll_hasgood,ll_donthasgood;
	private Button btn_gotodeliverylist;
	private ListView pulltorefresh_fastdeliverybill;
	/**
	 * Cart database handle. Every read, update and delete of cart rows in this adapter goes
	 * through it.
	 */
	private FinalDb fd;
	private LinearLayout ll_settlement;

	public FastDeliveryBillAdapter(Context paramContext, List<GoodsCartVo> paramList,
								   LinearLayout ll_settlement, LinearLayout ll_hasgood, LinearLayout ll_donthasgood,Button btn_gotodeliverylist,ListView pulltorefresh_fastdeliverybill, CheckBox checkBox) {
		super();
		cb_shopcart = checkBox;
		// Every row starts unticked. So the constructor's recount below always yields 0, and the
		// settlement bar opens in its gray, inactive state.
		list_checked = new Boolean[paramList.size()];
		for(int i=0;i<paramList.size();i++){
			list_checked[i] = false;
		}
		this.context = paramContext;
		this.list = paramList;
		this.ll_hasgood=ll_hasgood;
		this.ll_donthasgood=ll_donthasgood;
		this.btn_gotodeliverylist=btn_gotodeliverylist;
		this.pulltorefresh_fastdeliverybill=pulltorefresh_fastdeliverybill;
		btn_settlement = (Button) ll_settlement.findViewById(R.id.btn_settlement);
		tx_allprice = (TextView) ll_settlement.findViewById(R.id.tx_allprice);
		layoutInflater = LayoutInflater.from(paramContext);
		// Opens "CloudCity.db" at version 20. The upgrade callback has an empty body, so nothing
		// runs here when the version changes.
		this.fd = FinalDb.create(paramContext, "CloudCity.db", true, 20, new FinalDb.DbUpdateListener(){
			//版本有更新时，候调用该方法
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				
			}
		});
		this.ll_settlement=ll_settlement;
		cache = 0;
		price_cache = 0;
		
		// Recount rule shared by every handler: rows with `limit_status` 1 use the limit price,
		// other rows use the normal price. Example: nums "2" at limit price "9.9" adds 2 to
		// `cache` and 19.8 to `price_cache`. `limit_status`, `nums` and the price must parse as
		// numbers, or `parseInt`/`parseFloat` throws.
		if(paramList.size()>0){
			for(int i=0;i<paramList.size();i++){
				GoodsCartVo scart = paramList.get(i);
				if(list_checked[i]){
					if(1==Integer.parseInt(scart.getLimit_status())){
						cache+=Integer.parseInt(scart.getNums());
						price_cache+=Float.parseFloat(scart.getLimit_price())*Integer.parseInt(scart.getNums());
					}else{
						cache+=Integer.parseInt(scart.getNums());
						price_cache+=Float.parseFloat(scart.getPrice())*Integer.parseInt(scart.getNums());
					}
				}
				
			}
		}

		TextView tvPrice = (TextView) ll_settlement.findViewById(R.id.tx_price);

		//判断购物车中商品数量，控制结算按钮背景颜色
		if(cache>0){

			tx_allprice.setVisibility(View.VISIBLE);
			tvPrice.setVisibility(View.VISIBLE);
			// Example: a `price_cache` of 19.8 is shown as "￥19.80".
			tx_allprice.setText("￥"+CalculationPrice(price_cache));

			btn_settlement.setBackgroundResource(R.drawable.btn_settlement_blue);
			btn_settlement.setText("立即结算("+cache+")");
			btn_settlement.setClickable(true);

			btn_settlement.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					request();
				}
			});
		}else{

			tx_allprice.setVisibility(View.VISIBLE);
			tvPrice.setVisibility(View.VISIBLE);
			tx_allprice.setText("￥0.00");

			btn_settlement.setBackgroundResource(R.drawable.btn_settlement_gray);
			btn_settlement.setText("立即结算");
			btn_settlement.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

	}

	public int getCount() {
		if (list == null)
			return 0;
		return list.size();
	}
	public Object getItem(int paramInt) {
		return list.get(paramInt);
	}

	public long getItemId(int paramInt) {
		// The row position itself serves as the item id.
		return paramInt;
	}

	/**
	 * Sets every row's tick flag to `isChecked` after reloading rows from the database, then
	 * recounts and rebinds the settlement bar. The loop expects the reloaded list to be no longer
	 * than `list_checked`.
	 */
	public void setAllCheck(boolean isChecked){
		list = fd.findAll(GoodsCartVo.class);
		for(int i=0;i<list.size();i++){
			list_checked[i] = isChecked;
		}
		cache = 0;
		price_cache = 0;

		if(list.size()>0){
			for(int i=0;i<list.size();i++){
				GoodsCartVo scart = list.get(i);
				if(list_checked[i]){
					if(1==Integer.parseInt(scart.getLimit_status())){
						cache+=Integer.parseInt(scart.getNums());
						price_cache+=Float.parseFloat(scart.getLimit_price())*Integer.parseInt(scart.getNums());
					}else{
						cache+=Integer.parseInt(scart.getNums());
						price_cache+=Float.parseFloat(scart.getPrice())*Integer.parseInt(scart.getNums());
					}
				}

			}
		}

		TextView tvPrice = (TextView) ll_settlement.findViewById(R.id.tx_price);

		//判断购物车中商品数量，控制结算按钮背景颜色
		if(cache>0){

			tx_allprice.setVisibility(View.VISIBLE);
			tvPrice.setVisibility(View.VISIBLE);
			tx_allprice.setText("￥"+CalculationPrice(price_cache));

			btn_settlement.setBackgroundResource(R.drawable.btn_settlement_blue);
			btn_settlement.setText("立即结算("+cache+")");
			btn_settlement.setClickable(true);

			btn_settlement.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					request();
				}
			});
		}else{

			tx_allprice.setVisibility(View.VISIBLE);
			tvPrice.setVisibility(View.VISIBLE);
			tx_allprice.setText("￥0.00");

			btn_settlement.setBackgroundResource(R.drawable.btn_settlement_gray);
			btn_settlement.setText("立即结算");
			btn_settlement.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		// Rebinding every row makes each row checkbox pick up its new flag.
		notifyDataSetChanged();
	}

	/**
	 * Converts sp to pixels with the display's `scaledDensity`, rounding by adding 0.5 before
	 * truncating. Example: 15 sp at a `scaledDensity` of 1.5 gives 22.5 + 0.5 = 23.
	 */
	public static int sp2px( Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}



	/**
	 * Binds one cart row through a cached holder. It wires tick, minus, plus, delete and row-click
	 * handlers that capture `position`, so each handler acts on whichever row currently sits at
	 * that index in `list`.
	 */
	public View getView(final int position, View paramView, final ViewGroup paramViewGroup) {
		TextView tx_goodname,tx_goodprice;
		ImageView img_good;
		EditText et_goodnum;
		ImageView btn_add,btn_subtraction;
		ImageView img_delete;
		TextView tx_goodinvalid;
		CheckBox check_shopcart;
		TextView tx_setmeal;

		// A fresh row caches its child views in an `ObjectClass` stored as the view tag. Recycled
		// rows then skip the `findViewById` lookups.
		if (paramView == null) {
			paramView = layoutInflater.inflate(R.layout.listmodel_fastdeliverybill, null);
			tx_goodname = (TextView) paramView.findViewById(R.id.tx_goodname);
			tx_goodprice = (TextView) paramView.findViewById(R.id.tx_goodprice);
			img_good = (ImageView) paramView.findViewById(R.id.img_good);
			et_goodnum = (EditText) paramView.findViewById(R.id.et_goodnum);
			btn_add = (ImageView) paramView.findViewById(R.id.btn_add);
			btn_subtraction = (ImageView) paramView.findViewById(R.id.btn_subtraction);
			img_delete = (ImageView) paramView.findViewById(R.id.img_delete);
			tx_goodinvalid = (TextView)paramView.findViewById(R.id.tx_goodinvalid);
			tx_setmeal = (TextView) paramView.findViewById(R.id.tx_setmeal);
			check_shopcart = (CheckBox) paramView.findViewById(R.id.check_shopcart);
			ObjectClass holder =new ObjectClass(tx_goodname,
					tx_goodprice,img_good,et_goodnum,btn_add,btn_subtraction,img_delete,
					tx_goodinvalid,tx_setmeal, check_shopcart);
			paramView.setTag(holder);
		} else{
			ObjectClass holder = (ObjectClass) paramView.getTag();
			tx_goodname = holder.tx_goodname;
			tx_goodprice = holder.tx_goodprice;
			img_good = holder.img_good;
			et_goodnum = holder.et_goodnum;
			btn_add = holder.btn_add;
			btn_subtraction = holder.btn_subtraction;
			img_delete = holder.img_delete;
			tx_goodinvalid = holder.tx_goodinvalid;
			tx_setmeal = holder.tx_setmeal;
			check_shopcart = holder.check_shopcart;
		}

		//勾选商品并重新计算合计
		check_shopcart.setChecked(list_checked[position]);
		final CheckBox check_shopcart2 = check_shopcart;
		check_shopcart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// By the time `onClick` runs, the box has already toggled. Its new state is stored
				// as this row's flag before the totals are rebuilt from a fresh database read.
				if(check_shopcart2.isChecked()){
					check_shopcart2.setChecked(true);
					list_checked[position] = true;
				}else{
					check_shopcart2.setChecked(false);
					list_checked[position] = false;
				}
				list = fd.findAll(GoodsCartVo.class);
				cache = 0;
				price_cache = 0;

				if(list.size()>0){
					for(int i=0;i<list.size();i++){
						GoodsCartVo scart = list.get(i);
						if(list_checked[i]){
							if(1==Integer.parseInt(scart.getLimit_status())){
								cache+=Integer.parseInt(scart.getNums());
								price_cache+=Float.parseFloat(scart.getLimit_price())*Integer.parseInt(scart.getNums());
							}else{
								cache+=Integer.parseInt(scart.getNums());
								price_cache+=Float.parseFloat(scart.getPrice())*Integer.parseInt(scart.getNums());
							}
						}

					}
				}

				TextView tvPrice = (TextView) ll_settlement.findViewById(R.id.tx_price);

				//判断购物车中商品数量，控制结算按钮背景颜色
				if(cache>0){

					tx_allprice.setVisibility(View.VISIBLE);
					tvPrice.setVisibility(View.VISIBLE);
					tx_allprice.setText("￥"+CalculationPrice(price_cache));

					btn_settlement.setBackgroundResource(R.drawable.btn_settlement_blue);
					btn_settlement.setText("立即结算("+cache+")");
					btn_settlement.setClickable(true);

					btn_settlement.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							request();
						}
					});
				}else{

					tx_allprice.setVisibility(View.VISIBLE);
					tvPrice.setVisibility(View.VISIBLE);
					tx_allprice.setText("￥0.00");

					btn_settlement.setBackgroundResource(R.drawable.btn_settlement_gray);
					btn_settlement.setText("立即结算");
					btn_settlement.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}
				// Syncs the header checkbox. It is ticked only when every flag is set. Example: 3
				// rows with 2 ticked unticks it.
				int check_num = 0;
				for(int i=0;i<list_checked.length;i++){
					if(list_checked[i]){
						check_num+=1;
					}
				}
				if(check_num==list_checked.length){
					cb_shopcart.setChecked(true);
				}else if(check_num<list_checked.length){
					cb_shopcart.setChecked(false);
				}
				notifyDataSetChanged();
			}
		});
		// The set-meal name comes from `list` as it stood before the reload on the next line.
		tx_setmeal.setText(list.get(position).getSetmealName());

		// Reloading on every bind lets price and quantity show the latest persisted values.
		// `position` then indexes the reloaded list.
		list = fd.findAll(GoodsCartVo.class);
		// With a null `limit_status`, the plain price is shown and the text size is left as the
		// recycled view had it.
		if(list.get(position).getLimit_status()!=null){
			if(1!=Integer.parseInt(list.get(position).getLimit_status())){
				tx_goodprice.setText("￥"+list.get(position).getPrice());
				tx_goodprice.setTextSize(18f);
			}else{
				tx_goodprice.setText("限购价:￥"+list.get(position).getLimit_price());
				tx_goodprice.setTextSize(14f);
			}
		}else{
			tx_goodprice.setText("￥"+list.get(position).getPrice());
		}
		tx_goodname.setText(list.get(position).getName());

		// Default icons, adjusted below. The minus icon turns blue whenever the quantity is above
		// 0.
		btn_subtraction.setImageResource(R.drawable.subtraction_gray);
		btn_add.setImageResource(R.drawable.plus_blue);
		et_goodnum.setText(list.get(position).getNums());

		PictureHelper.showPictureWithSquare(context, img_good, list.get(position).getPic());

		if(Integer.parseInt(list.get(position).getNums())>0)//数量大于0时  显示-号
		{
			btn_subtraction.setImageResource(R.drawable.subtraction_blue);
		}
		// Plus icon state. For an unlimited item it is blue while quantity is below stock. For a
		// limited item the ceiling is the smaller of `limit_num` and stock; example: limit 5,
		// stock 3, quantity 3 shows gray. When `limit_num` is 0 or less, neither inner branch runs
		// and the blue default stays.
		if(!"1".equals(list.get(position).getLimit_status())){
			if(Integer.parseInt(list.get(position).getNums())<Integer.parseInt(list.get(position).getStock()))//数量小于库存时，显示+号
			{
				btn_add.setImageResource(R.drawable.plus_blue);
			}else{
				btn_add.setImageResource(R.drawable.plus_gray);
			}
		}else {
			if (Integer.parseInt(list.get(position).getLimit_num()) > 0 && Integer.parseInt(list.get(position).getStock()) >= Integer.parseInt(list.get(position).getLimit_num())) {//库存不小于限购
				if (Integer.parseInt(list.get(position).getNums()) < Integer.parseInt(list.get(position).getLimit_num())) {
					btn_add.setImageResource(R.drawable.plus_blue);
				} else {
					btn_add.setImageResource(R.drawable.plus_gray);
				}
			} else if (Integer.parseInt(list.get(position).getLimit_num()) > 0 && Integer.parseInt(list.get(position).getStock()) < Integer.parseInt(list.get(position).getLimit_num())) {
				if (Integer.parseInt(list.get(position).getNums()) < Integer.parseInt(list.get(position).getStock())) {
					btn_add.setImageResource(R.drawable.plus_blue);
				} else {
					btn_add.setImageResource(R.drawable.plus_gray);
				}
			}
		}

		tx_goodinvalid.setVisibility(View.GONE);
		final ImageView btn_add2 = btn_add;
		final EditText et_goodnum2 = et_goodnum;
		final ImageView btn_subtraction2 = btn_subtraction;

		// This button only calls `changeBuyCount` when the quantity is above 1. So from here the
		// quantity never reaches 0; removing a row is done through the delete icon.
		btn_subtraction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				if (Integer.parseInt(list.get(position).getNums())>1){
					changeBuyCount(Integer.parseInt(list.get(position).getNums())-1
							, false, position, list.get(position),et_goodnum2,btn_subtraction2,btn_add2);
				}
			}
		});


		// The ceiling is `specStock` when it is non-empty and numeric, otherwise `stock`. Example:
		// quantity 4 with `specStock` "5" requests 5; at quantity 5 the click does nothing.
		btn_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				if(!AbStrUtil.isEmpty(list.get(position).getSpecStock())
                         && AbStrUtil.isNumber(list.get(position).getSpecStock())){
					if ((Integer.parseInt(list.get(position).getNums()) + 1) <= Integer.parseInt(list.get(position).getSpecStock())){
						changeBuyCount(Integer.parseInt(list.get(position).getNums())+1
								, false, position, list.get(position),et_goodnum2,btn_subtraction2,btn_add2);
					}
				}else {
					if ((Integer.parseInt(list.get(position).getNums()) + 1) <= Integer.parseInt(list.get(position).getStock())){
						changeBuyCount(Integer.parseInt(list.get(position).getNums())+1
								, false, position, list.get(position),et_goodnum2,btn_subtraction2,btn_add2);
					}
				}

			}
		});

		img_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				showDeleteDialog(position);
			}
		});

		// A row tap opens the product detail with request code 1001, so the result returns to the
		// hosting activity.
		paramView.setOnClickListener(new OnClickListener() {//点击列表查看商品详情

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,FastDeliveryDetailActivity2.class);
				intent.putExtra("productId",list.get(position).getId());
				((Activity) context).startActivityForResult(intent, 1001);
			}
		});

		return paramView;
	}


	/**
	 * Asks for confirmation, then deletes the row at `positon` from the database. It drops the
	 * matching tick flags, recounts the remaining ticked rows, and switches to the empty-cart
	 * layout when no rows are left.
	 */
	private void showDeleteDialog(final int positon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("是否删除该商品？")
				.setCancelable(false)
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// When the row has a set meal, only that id plus set-meal pair is
								// deleted and other specs of the same product stay. Without one,
								// every row with that id is deleted.
								if(!AbStrUtil.isEmpty(list.get(positon).getSetmeal())){
									fd.deleteByWhere(GoodsCartVo.class, "id = '" + list.get(positon).getId() +"' and setmeal='"+ list.get(positon).getSetmeal()+ "'");
								}else {
									fd.deleteByWhere(GoodsCartVo.class, "id = '" + list.get(positon).getId() + "'");
								}
								// This must run before `list` is reloaded, because
								// `remainingChecked` walks the old list to find which flags belong
								// to deleted rows.
								list_checked = remainingChecked(list, list.get(positon));
								list = fd.findAll(GoodsCartVo.class);
								Toast.makeText(context, "删除商品成功", Toast.LENGTH_SHORT).show();
								cache = 0;
								price_cache = 0;
								// Like the totals elsewhere, this sum counts only checked rows.
								if(list.size()>0){
									for(int i=0;i<list.size();i++){
										GoodsCartVo scart = list.get(i);
										if(!list_checked[i]){
											continue;
										}
										if(1==Integer.parseInt(scart.getLimit_status())){
											cache+=Integer.parseInt(scart.getNums());
											price_cache+=Float.parseFloat(scart.getLimit_price())*Integer.parseInt(scart.getNums());
										}else{
											cache+=Integer.parseInt(scart.getNums());
											price_cache+=Float.parseFloat(scart.getPrice())*Integer.parseInt(scart.getNums());
										}
									}
								}

								TextView tvPrice = (TextView) ll_settlement.findViewById(R.id.tx_price);

								//判断购物车中商品数量，控制结算按钮背景颜色
								if(cache>0){

									tx_allprice.setVisibility(View.VISIBLE);
									tvPrice.setVisibility(View.VISIBLE);
									tx_allprice.setText("￥"+CalculationPrice(price_cache));

									btn_settlement.setBackgroundResource(R.drawable.btn_settlement_blue);
									btn_settlement.setText("立即结算("+cache+")");
									btn_settlement.setClickable(true);

									btn_settlement.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											request();
										}
									});
								}else{

									tx_allprice.setVisibility(View.VISIBLE);
									tvPrice.setVisibility(View.VISIBLE);
									tx_allprice.setText("￥0.00");

									// Only a fully empty cart switches to the empty layout. A cart
									// whose remaining rows are all unticked keeps showing the list
									// with a gray button.
									if(list.size()==0){
									//没有商品时，跳转到商品列表页
									pulltorefresh_fastdeliverybill.setVisibility(View.GONE);
									ll_hasgood.setVisibility(View.GONE);
									ll_donthasgood.setVisibility(View.VISIBLE);
									btn_gotodeliverylist.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(context,FastDeliveryMainActivity2.class);
											context.startActivity(intent);
											((FastDeliveryBillActivity)context).finish();
										}
									});
									}

									btn_settlement.setBackgroundResource(R.drawable.btn_settlement_gray);
									btn_settlement.setText("立即结算");
									btn_settlement.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									});
								}

								notifyDataSetChanged();
							}
						})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		deleteDialog = builder.create();

		deleteDialog.setCanceledOnTouchOutside(true);

		deleteDialog.show();
	}

	/**
	 * View holder that caches one row's child views; it is kept as the row view's tag.
	 */
	private final class ObjectClass {
		TextView tx_goodname,tx_goodprice;
		ImageView img_good;
		EditText et_goodnum;
		ImageView btn_add,btn_subtraction;
		ImageView img_delete;
		TextView tx_setmeal;
		TextView tx_goodinvalid;
		CheckBox check_shopcart;
		public ObjectClass(TextView tx_goodname,
						   TextView tx_goodprice, ImageView img_good, EditText et_goodnum,
						   ImageView btn_add, ImageView btn_subtraction,
						   ImageView img_delete, TextView tx_goodinvalid, TextView tx_setmeal, CheckBox check_shopcart) {
			this.tx_goodname=tx_goodname;
			this.tx_goodprice=tx_goodprice;
			this.img_good=img_good;
			this.et_goodnum=et_goodnum;
			this.btn_add=btn_add;
			this.btn_subtraction=btn_subtraction;
			this.img_delete=img_delete;
			this.tx_setmeal=tx_setmeal;
			this.tx_goodinvalid=tx_goodinvalid;
			this.check_shopcart=check_shopcart;

		}

	}

	/**
	 * `DecimalFormat` "0.00" always prints two decimals and at least one integer digit, using the
	 * default locale's symbols. Example: 0.5 gives "0.50", and a float sum such as 0.3000000119
	 * gives "0.30".
	 */
	private String CalculationPrice(float price) {
		DecimalFormat fnum = new DecimalFormat("0.00");
		String result = fnum.format(price);
		return result;
	}

	/**
	 * Rebuilds the tick flags without the rows the delete removed, keeping the order of the
	 * survivors. It uses the same match as the delete: equal id, and either the removed row has no
	 * set meal or the set meals are equal. Example: rows [A, B/s1, B/s2] with flags [t, f, t],
	 * removing B/s1, gives [t, t]. Ids are compared as text through `String.valueOf`.
	 */
	private Boolean[] remainingChecked(List<GoodsCartVo> oldList, GoodsCartVo removed) {
		List<Boolean> kept = new ArrayList<Boolean>();
		for (int i = 0; i < oldList.size() && i < list_checked.length; i++) {
			GoodsCartVo item = oldList.get(i);
			boolean gone = String.valueOf(item.getId()).equals(String.valueOf(removed.getId()))
					&& (AbStrUtil.isEmpty(removed.getSetmeal()) || removed.getSetmeal().equals(item.getSetmeal()));
			if (!gone) {
				kept.add(list_checked[i]);
			}
		}
		return kept.toArray(new Boolean[kept.size()]);
	}

	/**
	 * 计算并设置Buy Count
	 *
	 * @param buyCount 改变后的值
	 * @param isForce 为true时不回写输入框
	 */
	public void changeBuyCount(int buyCount,boolean isForce,
							   int position, GoodsCartVo vo,TextView et_goodnum,
							   ImageView btn_subtraction, ImageView btn_add){
		//记录传入的数量，用于判断是否删除
		final int originalBuyCount = buyCount;
		// Clamps the requested count against stock (`specStock` when numeric, else `stock`) and,
		// for limited items, against the per-user limit minus what was already bought. Along the
		// way it shows toasts, updates the quantity field and the icons, persists the result, and
		// then recounts totals.
		String goodsLimitStatus = vo.getLimit_status();
		//商品限购数量
		int goodsLimitNum = AbStrUtil.isEmpty(vo.getLimit_num())?0:Integer.parseInt(vo.getLimit_num());
		//用户已购数量
		int buyedNum = AbStrUtil.isEmpty(vo.getBuyedNumCount())?0:Integer.parseInt(vo.getBuyedNumCount());
		//商品库存数量
		int stockNum = 0;
		String specStock = vo.getSpecStock();
		if(!AbStrUtil.isEmpty(specStock) && AbStrUtil.isNumber(specStock)){
			stockNum = Integer.parseInt(specStock);
		}else if(!AbStrUtil.isEmpty(vo.getStock()) && AbStrUtil.isNumber(vo.getStock())){
			stockNum = Integer.parseInt(vo.getStock());
		}
		String goodsNums = vo.getNums();
		String currentNums = et_goodnum != null ?
				et_goodnum.getText().toString() : "0";
		if(buyCount >0){
			if(buyCount > stockNum){//用户添加的数量>库存
				//提示库存不足
				ToastUtils.showToast(context, "库存不足");
				et_goodnum.setText(String.valueOf(stockNum));
				Drawable dwAdd = context.getResources().getDrawable(R.drawable.plus_gray);
				btn_add.setImageDrawable(dwAdd);
				buyCount = stockNum;
			}else if("1".equals(goodsLimitStatus)){//该商品限购
				// Remaining allowance is the limit minus the amount already bought. Example: limit
				// 5, bought 2 gives 3. A request of 4 with a stored quantity of "3" and enough
				// stock shows the toast, writes "3" to the field and saves 3.
				int haveBuyCount = goodsLimitNum - buyedNum;    //可再次买的数量
				if(buyCount >= haveBuyCount && haveBuyCount > 0
						&& goodsLimitNum > 0 && buyedNum > 0){

					StringBuffer sbBuffer = new StringBuffer();
					if(buyCount > haveBuyCount){
						sbBuffer.append("此商品限购").append(goodsLimitNum);
						sbBuffer.append("个,");
						sbBuffer.append("你已购买").append(buyedNum).append("个,");
						sbBuffer.append("现只能购买").append(haveBuyCount).append("个");
						ToastUtils.showToast(context,sbBuffer.toString());

					}
					if(!String.valueOf(buyCount).equals(goodsNums)){
						et_goodnum.setText(String.valueOf(haveBuyCount));
					}else{
						haveBuyCount = 0;
					}
					Drawable dwSubtraction = context.getResources()
							.getDrawable(R.drawable.subtraction_blue);
					btn_subtraction.setImageDrawable(dwSubtraction);
					Drawable dwAdd = context.getResources().getDrawable(R.drawable.plus_gray);
					btn_add.setImageDrawable(dwAdd);
					buyCount = haveBuyCount;
				}else if("1".equals(goodsLimitStatus) && goodsLimitNum > 0
						&& goodsLimitNum <= buyedNum){//判断已购数量是否达到限购数量
					StringBuffer sbBuffer = new StringBuffer();
					sbBuffer.append("此商品限购").append(goodsLimitNum);
					sbBuffer.append("个,您已购买数量已经超过限购数");
					ToastUtils.showToast(context, sbBuffer.toString());
					if(!"0".equals(goodsNums)){
						et_goodnum.setText(String.valueOf(0));
					}
					Drawable dwSubtraction = context.getResources()
							.getDrawable(R.drawable.subtraction_gray);
					btn_subtraction.setImageDrawable(dwSubtraction);
					Drawable dwAdd = context.getResources()
							.getDrawable(R.drawable.plus_gray);
					btn_add.setImageDrawable(dwAdd);
					buyCount = 0;
				}else if("1".equals(goodsLimitStatus)
						&& buyCount >= goodsLimitNum
						&& goodsLimitNum > 0){//判断输入的buy count是否超过限购数量
					int buyCountTemp = 0;
					if(buyCount > goodsLimitNum){
						ToastUtils.showToast(context, "该商品每人限购" + goodsLimitNum + "个");
						et_goodnum.setText(String.valueOf(goodsLimitNum));
						buyCountTemp = goodsLimitNum;
					}
					if(buyCount == goodsLimitNum &&
							!String.valueOf(buyCount).equals(et_goodnum.getText().toString())){
						et_goodnum.setText(String.valueOf(goodsLimitNum));
						buyCountTemp = goodsLimitNum;
					}
					Drawable dwSubtraction = context.getResources()
							.getDrawable(R.drawable.subtraction_blue);
					btn_subtraction.setImageDrawable(dwSubtraction);
					Drawable dwAdd = context.getResources()
							.getDrawable(R.drawable.plus_gray);
					btn_add.setImageDrawable(dwAdd);
					buyCount = buyCountTemp;
				}else if(buyCount <= stockNum){
					Drawable dwSubtraction = context.getResources()
							.getDrawable(R.drawable.subtraction_blue);
					btn_subtraction.setImageDrawable(dwSubtraction);
					if(buyCount == stockNum){
						Drawable dwAdd = context.getResources()
								.getDrawable(R.drawable.plus_gray);
						btn_add.setImageDrawable(dwAdd);

					}else{
						Drawable dwAdd = context.getResources()
								.getDrawable(R.drawable.plus_blue);
						btn_add.setImageDrawable(dwAdd);
					}
					if(!goodsNums.equals(String.valueOf(buyCount))
							&& !isForce){
						et_goodnum.setText(String.valueOf(buyCount));
					}
				}else{
					//提示库存不足
					et_goodnum.setText(String.valueOf(stockNum));
					ToastUtils.showToast(context, "库存不足");
					Drawable dwSubtraction = context.getResources()
							.getDrawable(R.drawable.subtraction_blue);
					btn_subtraction.setImageDrawable(dwSubtraction);
					Drawable dwAdd = context.getResources().getDrawable(R.drawable.plus_gray);
					btn_add.setImageDrawable(dwAdd);
					buyCount = stockNum;
				}
			}else if(buyCount <= stockNum){
				Drawable dwSubtraction = context.getResources()
						.getDrawable(R.drawable.subtraction_blue);
				btn_subtraction.setImageDrawable(dwSubtraction);
				if(buyCount == stockNum){
					Drawable dwAdd = context.getResources().getDrawable(R.drawable.plus_gray);
					btn_add.setImageDrawable(dwAdd);

				}else{
					Drawable dwAdd = context.getResources().getDrawable(R.drawable.plus_blue);
					btn_add.setImageDrawable(dwAdd);
				}
				if(!goodsNums.equals(String.valueOf(buyCount))
						&& !isForce){
					et_goodnum.setText(String.valueOf(buyCount));
				}
			}else{
				et_goodnum.setText(String.valueOf(stockNum));
				//提示库存不足
				ToastUtils.showToast(context, "库存不足");
				Drawable dwSubtraction = context.getResources()
						.getDrawable(R.drawable.subtraction_blue);
				btn_subtraction.setImageDrawable(dwSubtraction);
				Drawable dwAdd = context.getResources()
						.getDrawable(R.drawable.plus_gray);
				btn_add.setImageDrawable(dwAdd);
				buyCount = stockNum;
			}
		}else{
			if(!"0".equals(goodsNums)){
				et_goodnum.setText(String.valueOf(0));
			}
			if(!"0".equals(currentNums)){
				et_goodnum.setText(String.valueOf(0));
			}
			if(stockNum == 0){
				Drawable dwAdd = context.getResources().getDrawable(R.drawable.plus_gray);
				btn_add.setImageDrawable(dwAdd);

			}
			Drawable dwSubtraction = context.getResources()
					.getDrawable(R.drawable.subtraction_gray);
			btn_subtraction.setImageDrawable(dwSubtraction);
			buyCount = 0;
		}

		// The new quantity is written back into `vo`. The update's where clause uses the same
		// id/set-meal rule as deletion, so only the matching spec row changes.
		if(buyCount >= 0){
			vo.setNums(String.valueOf(buyCount));
			//数据库中修改商品数量
			if(AbStrUtil.isEmpty(list.get(position).getSetmeal())) {
				fd.update(vo, "id = '" + list.get(position).getId() + "'");
			}else{
				fd.update(vo, "id = '" + list.get(position).getId() + "' and setmeal='" +list.get(position).getSetmeal()+"'");
			}
		}

		// A request of exactly 0 removes the row. The list is reloaded and rebound, and an empty
		// cart switches to the empty layout.
		if(originalBuyCount == 0) {
			if(AbStrUtil.isEmpty(list.get(position).getSetmeal())) {
				fd.deleteByWhere(GoodsCartVo.class, "id = '" + list.get(position).getId() + "'");
			}else {
				fd.deleteByWhere(GoodsCartVo.class, "id = '" + list.get(position).getId() +"' and setmeal='"+ list.get(position).getSetmeal()+"'");
			}
			list = fd.findAll(GoodsCartVo.class);
			notifyDataSetChanged();
			if(list.size()==0){
				//没有商品时，跳转到商品列表页
				pulltorefresh_fastdeliverybill.setVisibility(View.GONE);
				ll_hasgood.setVisibility(View.GONE);
				ll_donthasgood.setVisibility(View.VISIBLE);
				btn_gotodeliverylist.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,FastDeliveryMainActivity2.class);
						context.startActivity(intent);
						((FastDeliveryBillActivity)context).finish();
					}
				});
			}
		}
		// Recount from the freshly saved rows so the settlement bar reflects the new quantity.
		list = fd.findAll(GoodsCartVo.class);
		cache=0;
		price_cache=0;
		if(list.size()>0){
			for(int i=0;i<list.size();i++){
				GoodsCartVo scart = list.get(i);
				if(list_checked[i]){
					if(1==Integer.parseInt(scart.getLimit_status())){
						cache+=Integer.parseInt(scart.getNums());
						price_cache+=Float.parseFloat(scart.getLimit_price())*Integer.parseInt(scart.getNums());
					}else{
						cache+=Integer.parseInt(scart.getNums());
						price_cache+=Float.parseFloat(scart.getPrice())*Integer.parseInt(scart.getNums());
					}
				}

			}
		}
		TextView tvPrice = (TextView) ll_settlement.findViewById(R.id.tx_price);

		//判断购物车中商品数量，控制结算按钮背景颜色
		if(cache>0){

			tx_allprice.setVisibility(View.VISIBLE);
			tvPrice.setVisibility(View.VISIBLE);
			tx_allprice.setText("￥"+CalculationPrice(price_cache));

			btn_settlement.setBackgroundResource(R.drawable.btn_settlement_blue);
			btn_settlement.setText("立即结算("+cache+")");
			btn_settlement.setClickable(true);

			btn_settlement.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					request();
				}
			});
		}else{

			tx_allprice.setVisibility(View.VISIBLE);
			tvPrice.setVisibility(View.VISIBLE);
			tx_allprice.setText("￥0.00");
			if(list_checked[position]){
				//当前商品已勾选且合计为0时，显示空购物车
				pulltorefresh_fastdeliverybill.setVisibility(View.GONE);
				ll_hasgood.setVisibility(View.GONE);
				ll_donthasgood.setVisibility(View.VISIBLE);
				btn_gotodeliverylist.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,FastDeliveryMainActivity2.class);
						context.startActivity(intent);
						((FastDeliveryBillActivity)context).finish();
					}
				});
			}

			btn_settlement.setBackgroundResource(R.drawable.btn_settlement_gray);
			btn_settlement.setText("立即结算");
			btn_settlement.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

	}

	//去结算页面
	public void request(){
		// Shows a progress dialog and passes this adapter to `VolleyRequestManager.cancelAll`
		// before building the confirm-order POST. The request uses the shop base URL, order
		// module, `confirm_order` step and version 3.0. On a network error the error toast is
		// shown and the dialog is dismissed.
		showprocessdialog(context);
		VolleyRequestManager.cancelAll(this);
		StringBuffer buffer = new StringBuffer();
		buffer.append(UrlConstants.getShopPrefixAndPortUrl());
		buffer.append("/appInterface.php?m=order&s=confirm_order");
		buffer.append("&version=3.0");
		executeRequest(new JsonObjectRequest(Request.Method.POST, buffer.toString(), getGoodsParams(), getGoodsListener(), new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				showErrortoast(context);
				dismissdialog();
			}
		}));
	}

	/**
	 * Builds the confirm-order body. User and house number come from the "nearbySetting" store,
	 * and `productid` holds one `{pid, num, spec_id}` entry per ticked row with a quantity above
	 * 0; `spec_id` is "0` when the row has no set meal. Any exception is printed and null is
	 * returned, and that null is then passed as the request body.
	 */
	public JSONObject getGoodsParams() {
		JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
		Tools tools = null;
		try {
			tools = new Tools(context, "nearbySetting");
			jsonObjectUtil.put("action", "show");
			jsonObjectUtil.put("user", tools.getValue("registerMobile"));
			jsonObjectUtil.put("from", "product");
			jsonObjectUtil.put("houseNo", tools.getValue("newRoomCode"));
			//先占位，后面替换为选中的商品列表
			jsonObjectUtil.put("productid", "show");
			//购物车信息
			JSONArray orderListJSONArray = new JSONArray();
			list = fd.findAll(GoodsCartVo.class);
			for(int i=0;i<list.size();i++){
				if(list_checked[i]){
					GoodsCartVo item = list.get(i);
					if(Integer.parseInt(item.getNums())>0){
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("pid", item.getId());
						jsonObject.put("num", item.getNums());
						if(AbStrUtil.isEmpty(item.getSetmeal())){
							jsonObject.put("spec_id", "0");
						}else {
							jsonObject.put("spec_id",item.getSetmeal());
						}
						orderListJSONArray.put(jsonObject);
					}
				}
			}
			// Putting the same key again replaces the placeholder string with the array.
			jsonObjectUtil.put("productid", orderListJSONArray);
			return jsonObjectUtil;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * Dismisses the dialog first, then branches on `result`. "0" opens the confirm-order screen,
	 * passing the whole response text as "fast_delivery_list" and "cart" as the source mode. "2"
	 * shows the server message in the host's property dialog, but only when the host is the bill
	 * activity. Any other value is toasted. JSON errors, such as a missing "message", are only
	 * printed.
	 */
	private Listener<JSONObject> getGoodsListener() {
		return new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissdialog();
				try {
					//根据返回结果判断是否进入确认订单页或弹框
					if(response.has("result") && "0".equals(response.getString("result"))){
						//进入确认订单页面
						Intent intent = new Intent(context,FastDeliveryConfirmOrderActivity.class);
						JSONArray jsonArray = new JSONArray();
						list = fd.findAll(GoodsCartVo.class);
						for(GoodsCartVo item:list){
							if(Integer.parseInt(item.getNums())>0)
								jsonArray.put(item.getId());
						}

						intent.putExtra("fast_delivery_list", response.toString());
						intent.putExtra("fromMode","cart");
						context.startActivity(intent);
					}else if("2".equals(response.optString("result"))){
						if(context instanceof FastDeliveryBillActivity){
							((FastDeliveryBillActivity)context).showPropertyDialog("提示", response.getString("message"), false);
						}
					}else{
						Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

}
