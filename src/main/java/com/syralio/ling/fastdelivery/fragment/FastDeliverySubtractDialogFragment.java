/*
 * Shows a dialog for changing the counts of the cart rows that share one id, and saves the edits
 * on confirm. onCreateView loads the matching GoodsCartVo rows from the local FinalDb store,
 * copies them into cache_goodsCartVo and builds one item view per row with minus and plus buttons.
 * Each button click passes a target count to changeBuyCount. That method clamps the count against
 * stock and purchase limits, updates the count text and button icons, and writes the clamped count
 * back into the row object. The confirm button then deletes rows whose count is 0, updates the
 * others, notifies the host activity and dismisses the dialog.
 */
package com.syralio.ling.fastdelivery.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.fastdelivery.activity.FastDeliveryMainActivity2;
import com.syralio.ling.fastdelivery.activity.FastDeliverySearchActivity;
import com.syralio.ling.fastdelivery.vo.GoodsCartVo;
import com.syralio.ling.util.AbStrUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class FastDeliverySubtractDialogFragment extends DialogFragment {
	/**
	 * Local store handle, created in onCreateView and used again by the confirm handler to save
	 * the edited rows.
	 */
	private FinalDb fd;
	private View view;
	/**
	 * Holds the same row objects as goodsCartVo, indexed by their position in the list; the button
	 * handlers replace slots with what changeBuyCount returns, and the confirm handler saves from
	 * here.
	 */
	private GoodsCartVo [] cache_goodsCartVo;
	/**
	 * Cart id taken from the "id" argument; every row loaded and edited here shares it.
	 */
	private String id;
	private Button btn_confirm;
	private LinearLayout ll_goods_parent;
	/**
	 * Rows loaded for id; each item view keeps a reference to its own element as vo.
	 */
	private List<GoodsCartVo> goodsCartVo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 
		//设置背景透明的关键代码..... 
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// The inflated view is kept in a field, so a later onCreateView reuses it instead of
		// inflating again.
		if(view==null){
			view = inflater.inflate(R.layout.dialogfragment_fastdelivery_subtract, null);
		}
		
        // With no arguments set, getArguments() returns null and this call throws, so the dialog
        // must be created with an "id" entry.
        id = getArguments().getString("id");
        // Opens the CloudCity.db store at version 20; the upgrade callback is empty, so a version
        // change runs no migration code here.
        fd = FinalDb.create(getActivity(),"CloudCity.db",true, 20,
				new FinalDb.DbUpdateListener() {
					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					}
				});
		// Several rows may share this id, told apart by setmeal, which the confirm handler also
		// matches in its where clause.
		goodsCartVo = fd.findAllByWhere(GoodsCartVo.class, "id = '" + id + "'");
		
		// The array holds the same object references as the list, so a count changed through vo is
		// also seen in the cached slot.
		cache_goodsCartVo = new GoodsCartVo[goodsCartVo.size()];
		for (int i = 0; i < goodsCartVo.size(); i++) {
			cache_goodsCartVo[i] = goodsCartVo.get(i);
		}
		
        btn_confirm=(Button) view.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each nums must parse as an integer; otherwise Integer.parseInt throws, rows
				// before the failing one are already saved and the rest are not.
				if(cache_goodsCartVo.length>0){
					for (int i = 0; i < cache_goodsCartVo.length; i++) {
						// A count of 0 removes the row, and when setmeal is set the delete also
						// matches it, so other set meals under the same id stay. A negative count
						// matches neither branch and is not saved.
						if(Integer.parseInt(cache_goodsCartVo[i].getNums())==0){
							if(AbStrUtil.isEmpty(cache_goodsCartVo[i].getSetmeal())){
								fd.deleteByWhere(GoodsCartVo.class, "id = '"+cache_goodsCartVo[i].getId()+"'");
							}else{
								fd.deleteByWhere(GoodsCartVo.class, "id = '"+cache_goodsCartVo[i].getId()+"' and setmeal='"+cache_goodsCartVo[i].getSetmeal()+"'");	
							}
						}else if(Integer.parseInt(cache_goodsCartVo[i].getNums())>0){
							if(AbStrUtil.isEmpty(cache_goodsCartVo[i].getSetmeal())){
								// The update writes the object's current fields, including the
								// nums that changeBuyCount set.
								fd.update(cache_goodsCartVo[i],"id = '"+cache_goodsCartVo[i].getId()+"'");
							}else{
								fd.update(cache_goodsCartVo[i],"id = '"+cache_goodsCartVo[i].getId()+"' and setmeal='"+cache_goodsCartVo[i].getSetmeal()+"'");
							}
						}
					}
				}
				
				// Under any host other than FastDeliverySearchActivity the cast throws; the
				// exception is caught and logged, and the dialog is still dismissed below.
				try {
					 ((FastDeliverySearchActivity)getActivity()).onFinishEditDialog();
				} catch (Exception e) {
					e.printStackTrace();
					FastDeliveryMainActivity2 activity = (FastDeliveryMainActivity2) getActivity();
				}
				FastDeliverySubtractDialogFragment.this.dismiss();
			}
		});
		ll_goods_parent=(LinearLayout) view.findViewById(R.id.ll_goods_parent);
		
		// One item view per loaded row, added in list order, so item i pairs with
		// cache_goodsCartVo[i].
		for (int i = 0; i < goodsCartVo.size(); i++) {
			 View layout_item_rootview=inflater.inflate(R.layout.layout_subtract_dialog_ietm, null);
		     final GoodsCartVo vo = goodsCartVo.get(i);
		     TextView tx_good=(TextView) layout_item_rootview.findViewById(R.id.tx_good);
		     final ImageView btn_subtraction=(ImageView) layout_item_rootview.findViewById(R.id.btn_subtraction);
		     final ImageView btn_add=(ImageView) layout_item_rootview.findViewById(R.id.btn_add);
		     final TextView et_goodnum=(TextView) layout_item_rootview.findViewById(R.id.et_goodnum);
		     // A set meal row is labelled by its set meal name, any other row by the goods name.
		     if(AbStrUtil.isEmpty(vo.getSetmealName())){
		    	 tx_good.setText(vo.getName());	 
		     }else{
		    	 tx_good.setText(vo.getSetmealName());
		     }
		     et_goodnum.setText(vo.getNums());
		     // This initial stock uses only spec stock and defaults to 0 when it is empty or not
		     // numeric; the click handlers and changeBuyCount fall back to the goods stock
		     // instead.
		     int stock=0;
			String temp_spec_stock = vo.getSpecStock();
			if (!AbStrUtil.isEmpty(temp_spec_stock)&&AbStrUtil.isNumber(temp_spec_stock)) {
				stock = Integer.parseInt(temp_spec_stock);
			}
			
			final int pos = i;
			// Every non-negative count stops at one of the first two tests, so the stock and limit
			// branches below run only when nums parses negative; for counts of 0 and up the plus
			// icon is not set here.
			if (Integer.parseInt(vo.getNums()) > 0) {
				btn_subtraction.setImageResource(R.drawable.subtraction_blue);
			} else if (Integer.parseInt(vo.getNums()) == 0) {
				btn_subtraction.setImageResource(R.drawable.subtraction_gray);
			} else if (Integer.parseInt(vo.getNums()) == stock) {
				btn_add.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plus_gray));
			} else if ("1".equals(vo.getSpec_limit_status()) && Integer.parseInt(vo.getNums()) >= Integer.parseInt(vo.getSpec_limit_num()) && Integer.parseInt(vo.getLimit_num()) > 0) {
				// 已达到规格限购数量时，不能再点击加号
				btn_subtraction.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.subtraction_blue));
				btn_add.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plus_gray));
			} else if ("1".equals(vo.getSpec_limit_status()) && Integer.parseInt(vo.getNums()) >= Integer.parseInt(vo.getSpec_limit_num()) - Integer.parseInt(vo.getSpec_buyedNumCount())
					&& Integer.parseInt(vo.getSpec_limit_num()) - Integer.parseInt(vo.getSpec_buyedNumCount()) > 0 && Integer.parseInt(vo.getSpec_limit_num()) > 0
					&& Integer.parseInt(vo.getSpec_buyedNumCount()) > 0) {
				// 购买数量已达到剩余可购数量（限购数减已购数）时
				btn_subtraction.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.subtraction_blue));
				btn_add.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plus_gray));
			} else if ("1".equals(vo.getSpec_limit_status()) && Integer.parseInt(vo.getSpec_limit_num()) > 0 && Integer.parseInt(vo.getSpec_limit_num()) <= Integer.parseInt(vo.getSpec_buyedNumCount())) {
				// 已购数量不小于限购数量时
				btn_subtraction.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.subtraction_gray));
				btn_add.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plus_gray));
			} else if (Integer.parseInt(vo.getNums()) <= stock) {
				// 商品购买数量不大于库存数量时
				btn_subtraction.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.subtraction_blue));
				if (Integer.parseInt(vo.getNums()) == stock) {
					btn_add.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plus_gray));
				} else {
					btn_add.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plus_blue));
				}
			}else{
				btn_subtraction.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.subtraction_blue));
				btn_add.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plus_gray));
			}

			btn_subtraction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The slot starts as vo itself and changeBuyCount returns the object it is
					// given, so the stored result keeps the slot on the row that confirm later
					// saves. Minus does nothing at 0, so the count never drops below 0 from here.
					if (cache_goodsCartVo[pos].equals(vo)) {
						// 减少商品购买数量
						if (Integer.parseInt(vo.getNums()) > 0) {
							cache_goodsCartVo[pos] = changeBuyCount(Integer.parseInt(vo.getNums()) - 1, false, pos,vo, et_goodnum, btn_subtraction,btn_add);

						}
					} else if (Integer.parseInt(cache_goodsCartVo[pos].getNums()) > 0) {
						// 减少商品购买数量
						cache_goodsCartVo[pos]= changeBuyCount(Integer.parseInt(vo.getNums()) - 1, false, pos,cache_goodsCartVo[pos], et_goodnum, btn_subtraction,btn_add);
					}
				}
			});
			btn_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 增加商品购买数量
					if (cache_goodsCartVo[pos].equals(vo)) {
						// Spec stock is used when valid, otherwise goods stock, as in
						// changeBuyCount.
						if (Integer.parseInt(vo.getNums()) < stockOf(vo)) {
							// Plus fires only below stockOf, so the request is at most the stock;
							// changeBuyCount may still lower it to a purchase limit.
							cache_goodsCartVo[pos] = changeBuyCount(Integer.parseInt(vo.getNums()) + 1, false, pos, vo, et_goodnum, btn_subtraction, btn_add);
						}
					} else if (Integer.parseInt(cache_goodsCartVo[pos].getNums()) < stockOf(cache_goodsCartVo[pos])) {
						cache_goodsCartVo[pos] = changeBuyCount(Integer.parseInt(vo.getNums()) + 1, false, pos, cache_goodsCartVo[pos], et_goodnum, btn_subtraction, btn_add);
						}	
					}
			});
			
			ll_goods_parent.addView(layout_item_rootview);
		}
		return view;
	}
	
	/**
	 * Clamps the requested count setBuyCount for goodsVo, shows the outcome in buyCount and the
	 * sub and add icons, and returns goodsVo with nums set to the clamped count. The checks run in
	 * order: zero or less, above stock, per-person limit, remaining allowance after earlier
	 * purchases, allowance used up, then within stock. The shown callers always pass false for
	 * isChangeFromEditText.
	 */
	public GoodsCartVo changeBuyCount(int setBuyCount, boolean isChangeFromEditText,int pos, GoodsCartVo goodsVo, TextView buyCount, ImageView sub, ImageView add) {
		String temp_status = goodsVo.getLimit_status();
		int limitCount = 0;// 限购数量
		int temp_GoodsStock = 0; // 库存数量
		int buyedCount = 0;// 已经购买数量
		int result = 0;// 调整后的可购数量
		String rawBuycount;// 界面上显示的购买数量
		String temp_buyCount;
		// 从取出来的数据里重新把相应的数据转成int
		if (!AbStrUtil.isEmpty(goodsVo.getLimit_num())) {
			limitCount = Integer.parseInt(goodsVo.getLimit_num());
		}
		if (!AbStrUtil.isEmpty(goodsVo.getSpec_buyedNumCount())) {
			buyedCount = Integer.parseInt(goodsVo.getSpec_buyedNumCount());
		}
		String temp_spec_stock = goodsVo.getSpecStock();
		// 优先取规格库存，其次取商品库存，都无效时默认为0
		if (!AbStrUtil.isEmpty(temp_spec_stock) && AbStrUtil.isNumber(temp_spec_stock)) {
			temp_GoodsStock = Integer.parseInt(temp_spec_stock);
		} else if (!AbStrUtil.isEmpty(goodsVo.getStock()) && AbStrUtil.isNumber(goodsVo.getStock())) {
			temp_GoodsStock = Integer.parseInt(goodsVo.getStock());
		} else {
			temp_GoodsStock = 0;
		}
		// 商品购买数量
		temp_buyCount = goodsVo.getNums();
		// The shown text can differ from nums, so both are checked below and the display is reset
		// to 0 when either one is nonzero.
		rawBuycount = buyCount != null ? buyCount.getText().toString() : "0";
		// A request of 0 or less leaves result at 0, so nums becomes "0": minus from 1 requests 0,
		// the text shows 0 and the minus icon turns gray.
		if (setBuyCount <= 0) {
			if (!"0".equals(temp_buyCount)) {
				// 商品当前购买数量不为零时，其值重置为零
				buyCount.setText(String.valueOf(0));
			}

			if (!"0".equals(rawBuycount)) {
				// 商品当前购买数量不为零时，其值重置为零
				buyCount.setText(String.valueOf(0));
			}

			if (temp_GoodsStock == 0) {
				add.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plus_gray)); 
			}
			sub.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.subtraction_gray));
		} else if (setBuyCount > temp_GoodsStock) {
			// Stock is checked before any limit: with stock 5, a request of 7 shows the shortage
			// toast, sets the text to 5 and stores 5.
			ToastUtils.showToast(getActivity(), "库存不足");
			buyCount.setText(String.valueOf(temp_GoodsStock));
		
			add.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plus_gray));
			result = temp_GoodsStock;
		} else if ("1".equals(temp_status) && setBuyCount >= limitCount && limitCount > 0) {
			// 达到每人限购数量
			result = limitCount;
			// With limit_status "1", a limit of 2 and a stock of 10, a request of 3 shows the
			// per-person toast and stores 2. A request of exactly 2 stores 2 with no toast and
			// fixes the text only if it differs.
			if (setBuyCount > limitCount) {
				ToastUtils.showToast(getActivity(), "该商品每人限购" + limitCount + "个");
				buyCount.setText(String.valueOf(limitCount));
				result = limitCount;
			}

			if (setBuyCount == limitCount && !String.valueOf(setBuyCount).equals(buyCount.getText().toString())) {
				buyCount.setText(String.valueOf(limitCount));
				result = limitCount;
			}
			sub.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.subtraction_blue));
			add.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plus_gray));
		} else if ("1".equals(temp_status) && setBuyCount >= limitCount - buyedCount && (limitCount - buyedCount) > 0 && limitCount > 0 && buyedCount > 0) {
			// 购买数量达到剩余可购数量（限购数减已购数）
			StringBuffer str = new StringBuffer();
			// Limit minus earlier purchases is the remaining allowance: a limit of 5 with 2 bought
			// leaves 3. A request of 4 shows the toast, and because 4 differs from nums, the text
			// and result become 3. A request equal to nums keeps the request as the result.
			if (setBuyCount > limitCount - buyedCount) {
				str.append("此商品限购").append(limitCount).append("个,")
						.append("你已购买").append(buyedCount).append("个,")
						.append("现只能购买").append((limitCount - buyedCount))
						.append("个");
				ToastUtils.showToast(getActivity(), str.toString());
			}
			result = setBuyCount;
			if (!String.valueOf(setBuyCount).equals(temp_buyCount)) {
				buyCount.setText(String.valueOf((limitCount - buyedCount)));
				result = (limitCount - buyedCount);
			}
			sub.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.subtraction_blue));
			add.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plus_gray));
		} else if (("1".equals(temp_status)) && limitCount > 0 && limitCount <= buyedCount) {
			// A request below the limit while earlier purchases already reach it stores 0, because
			// result is not set in this branch: a limit of 3 with 3 bought and a request of 2
			// gives 0.
			StringBuffer str = new StringBuffer();
			str.append("此商品限购").append(limitCount).append("个,")
					.append("您已购买数量已经超过限购数");
			ToastUtils.showToast(getActivity(), str.toString());
			if (!"0".equals(temp_buyCount)) {
				// 商品当前购买数量不为零时，其值重置为零
				buyCount.setText(String.valueOf(0));
			}
			sub.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.subtraction_gray));
			add.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plus_gray));
		} else if (setBuyCount <= temp_GoodsStock) {
			// With no limit reached, the request is stored as given; plus turns gray exactly at
			// stock, as with a stock of 4 and a request of 4.
			sub.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.subtraction_blue));
			if (setBuyCount == temp_GoodsStock) {
				add.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plus_gray));
			} else {
				add.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plus_blue));
			}
			
			String setString = String.valueOf(setBuyCount);
			// The text is rewritten only when the request differs from nums and the change did not
			// come from the edit text.
			if (!(temp_buyCount.equals(setString)) && !isChangeFromEditText) {
				// 购买数量有变化时更新显示
					buyCount.setText(String.valueOf(setBuyCount));
			}
			result = setBuyCount;
		} else {
			buyCount.setText(String.valueOf(temp_GoodsStock));
			ToastUtils.showToast(getActivity(), "库存不足");
			sub.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.subtraction_blue));
			add.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plus_gray));
			result = temp_GoodsStock;
		}
		
		// The stored count is the clamped result, so after a clamp to 3 from a request of 4 both
		// the text and nums hold 3. result is at least 0 on every
		// shown path unless a parsed stock is negative.
		if(result >= 0) {
			goodsVo.setNums(String.valueOf(result));
		}
		
		return goodsVo;
	}

	/**
	 * Uses the same stock order as changeBuyCount: spec stock when it is non-empty and numeric,
	 * then goods stock, else 0, so the plus guard and the clamp share one bound.
	 */
	private int stockOf(GoodsCartVo goodsVo) {
		String temp_spec_stock = goodsVo.getSpecStock();
		if (!AbStrUtil.isEmpty(temp_spec_stock) && AbStrUtil.isNumber(temp_spec_stock)) {
			return Integer.parseInt(temp_spec_stock);
		}
		if (!AbStrUtil.isEmpty(goodsVo.getStock()) && AbStrUtil.isNumber(goodsVo.getStock())) {
			return Integer.parseInt(goodsVo.getStock());
		}
		return 0;
	}
}
