/*
 * Shows the shopping cart stored locally as GoodsCartVo rows and brings those rows in line with
 * the shop server. onResume resets the settlement bar and draws the stored rows through
 * refreshAllUI. Then loadGoodsCartList snapshots the rows into goodsCartList and posts their
 * product and set-meal ids to the cart_list endpoint. The response handler saveGoodsCartVo walks
 * that same snapshot, asks getNewworkGoodsCartVo for each row's server data, updates rows that are
 * still valid, deletes the rest and redraws from the database. The confirm button of the message
 * dialog reruns the same load without the stale-item toast.
 */
package com.syralio.ling.fastdelivery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.db.FinalDBHelper;
import com.syralio.ling.fastdelivery.adapter.FastDeliveryBillAdapter;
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
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的购物车列表
 */
public class FastDeliveryBillActivity extends VolleyBaseActivity
{

    /**
     * Rebuilt by every refreshAllUI call that finds rows, so it always wraps the most recently
     * read list.
     */
    private FastDeliveryBillAdapter myadapter;
    private ListView pulltorefresh_fastdeliverybill;

    /**
     * Snapshot taken when a request is sent; the response handler checks this same snapshot, so
     * rows stored after the request are not checked in that pass.
     */
    private List<GoodsCartVo> goodsCartList;

    private FinalDb fd;
    /**
     * Rows currently handed to the adapter, reread from the database by each refreshAllUI call.
     */
    private List<GoodsCartVo> list;
    
    
    /**
     * Built lazily by the first showPropertyDialog call and reused afterwards.
     */
    Dialog propertyDialog;
	public int page = 1;
	public int totalpage = 0;
	public boolean isFirst = true;
    
    Tools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fastdeliverybill);

        HeaderBar.createCommomBack(this, "我的购物车", getString(R.string.back), this);

        pulltorefresh_fastdeliverybill = (ListView) findViewById(R.id.pulltorefresh_fastdeliverybill);
        ll_settlement = (LinearLayout) findViewById(R.id.ll_settlement);
        check_shopcart = (CheckBox) findViewById(R.id.check_shopcart);

        // Opens CloudCity.db at the helper's default version.
        fd = FinalDBHelper.createFinalDb(mContext);
        
        tools = new Tools(mContext, "nearbySetting");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        PictureHelper.clearMemoryCache();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Settlement controls are reset to the unselected state before the rows are redrawn;
        // refreshAllUI checks the select-all box again when any row exists.
        final Button btn_settlement = (Button) findViewById(R.id.btn_settlement);
        final TextView tx_allprice = (TextView) findViewById(R.id.tx_allprice);
        check_shopcart.setChecked(false);
        btn_settlement.setClickable(false);
        btn_settlement.setText("结算");
        tx_allprice.setText("￥0.00");
        refreshAllUI();

        // Passing true lets the server check show a toast when some cart items have become
        // invalid.
        loadGoodsCartList(true);
    }
    
    @SuppressWarnings("unchecked")
	public void refreshAllUI()
    {
    	list = fd.findAll(GoodsCartVo.class);
    	
    	final LinearLayout ll_hasgood = (LinearLayout) findViewById(R.id.ll_hasgood);
        final LinearLayout ll_donthasgood = (LinearLayout) findViewById(R.id.ll_donthasgood);
        final Button btn_gotodeliverylist = (Button) findViewById(R.id.btn_gotodeliverylist);

        // With no stored rows, the list and the settlement area are hidden and the empty-state
        // button is wired to the browsing screen.
        if (list.size() == 0) // 购物车无数据
        {
            pulltorefresh_fastdeliverybill.setVisibility(View.GONE);
            ll_hasgood.setVisibility(View.GONE);
            ll_donthasgood.setVisibility(View.VISIBLE);

            btn_gotodeliverylist.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
			        // A fastDeliveryType of "1" opens the splash screen; any other value, null
			        // included, opens the second main screen, and both paths finish this activity.
			        String fastDeliveryType = tools.getValue("fastDeliveryType");
			        if ("1".equals(fastDeliveryType))
			        {
			        	Intent intent = new Intent(mContext, FastDeliverySplashActivity.class);
			    		startActivity(intent);
			    		finish();
			        }
			        else
			        {
			    		Intent intent = new Intent(mContext, FastDeliveryMainActivity2.class);
			    		startActivity(intent);
			    		finish();
			        }
                }
            });
        }
        else
        {
        	
            // With rows present, a fresh adapter is built over them, every row is selected, and
            // the select-all box is checked to match before the adapter is attached.
            myadapter = new FastDeliveryBillAdapter(mContext, (List) list, ll_settlement, ll_hasgood, ll_donthasgood,
                    btn_gotodeliverylist, pulltorefresh_fastdeliverybill, check_shopcart);
            myadapter.setAllCheck(true);
            check_shopcart.setChecked(true);
            pulltorefresh_fastdeliverybill.setAdapter(myadapter);
            check_shopcart.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    // The box has already toggled when the click arrives, so its new state is
                    // pushed to every row.
                    myadapter.setAllCheck((check_shopcart.isChecked()));
                }
            });
        }
    }
    
    /**
	 * 显示信息Dialog
	 * 
	 * @param title
	 * @param content
	 * @param isPopup
	 *            保存在确认按钮的tag中
	 */
	public void showPropertyDialog(String title, String content, boolean isPopup)
	{
		// The dialog view and its sizing are set up once; later calls only replace the texts and
		// the confirm tag.
		if (propertyDialog == null)
		{
			// Dialog width is the screen width minus 80dp in pixels; if dip2px gives 240 for 80dp,
			// a 1080-pixel screen yields 840.
			int dialogWidth = (mSession.getWidth() - Utils.dip2px(this, 80));
			View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_meg_confirm, null);

			propertyDialog = new Dialog(this, R.style.loading_dialog);
			propertyDialog.setCancelable(true);
			propertyDialog.setCanceledOnTouchOutside(false);

			// The view was inflated without a parent, which leaves its layout params null, so the
			// branches below build params for the root's layout type with that width and full
			// height.
			ViewGroup.LayoutParams paramss = dialogView.getLayoutParams();
			if (paramss != null)
			{
				paramss.width = dialogWidth;
			}

			// 新建图层 LayoutParams
			if (dialogView instanceof LinearLayout)
			{
				paramss = new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			}
			else if (dialogView instanceof RelativeLayout)
			{
				paramss = new RelativeLayout.LayoutParams(dialogWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
			}
			else if (dialogView instanceof TableLayout)
			{
				paramss = new TableLayout.LayoutParams(dialogWidth, TableLayout.LayoutParams.MATCH_PARENT);
			}
			else if (dialogView instanceof ViewGroup)
			{
				paramss = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			propertyDialog.setContentView(dialogView, paramss);
		}

		TextView tv_msg_title = (TextView) propertyDialog.findViewById(R.id.tv_msg_title);
		TextView tv_msg_content = (TextView) propertyDialog.findViewById(R.id.tv_msg_content);
		Button btn_msg_cancel = (Button) propertyDialog.findViewById(R.id.btn_msg_cancel);

		tv_msg_title.setText(title);
		tv_msg_content.setText(content);

		Button btn_msg_confirm = (Button) propertyDialog.findViewById(R.id.btn_msg_confirm);

		tv_msg_title.setText(title);
		tv_msg_content.setText(content);

		btn_msg_cancel.setOnClickListener(clickListener);// 取消
		btn_msg_confirm.setOnClickListener(clickListener);// 确认

		btn_msg_confirm.setTag(isPopup);

		// Showing only when hidden lets a repeated call refresh the texts of a dialog that is
		// already open.
		if (!propertyDialog.isShowing())
		{
			propertyDialog.show();
		}

	}

	/**
	 * 显示信息Dialog点击事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_msg_cancel:
				{
					closePropertyDialog();
				}
				break;
				// Confirm closes the dialog and reloads the cart with false, so invalid items are
				// removed without the toast.
				case R.id.btn_msg_confirm:
					closePropertyDialog();
					loadGoodsCartList(false);
					break;
			}
		}
	};

	/** 隐藏消息弹出框 **/
	public void closePropertyDialog()
	{
		// Does nothing if the dialog was never built or is already hidden.
		if ((propertyDialog != null) && (propertyDialog.isShowing()))
		{
			propertyDialog.dismiss();
		}
	}

    /******************************************* 从网络获取最新的数据 START ***********************************************************************/

	//界面正常显示的元素
    private LinearLayout ll_settlement;
    private CheckBox check_shopcart;

    public void loadGoodsCartList(boolean isShowMeg)
    {
    	// The rows read here are both the source of the request body and the list the response is
    	// later checked against.
    	goodsCartList = fd.findAll(GoodsCartVo.class);
    	
        // 先取消之前的请求
        VolleyRequestManager.cancelAll(this);
        StringBuffer loganBuffer = new StringBuffer(UrlConstants.getShopPrefixAndPortUrl()).append("/appInterface.php");
        loganBuffer.append("?m=product&s=cart_list&version=3.0");

        // An empty cart sends no request, so nothing is updated or deleted and the empty state
        // drawn in onResume stays.
        if (goodsCartList != null&&goodsCartList.size()>0)
        {
        	JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, loganBuffer.toString(),
                    getGoodsCartListData(), getGoodsCartListListener(isShowMeg), errorListener());
        	executeRequest(getRequest);
        }
    }

    /**
     * Builds a body such as
     * {"action":"cartlist","phone":…,"proList":[{"pid":"12","setmeal":["a","b"]},{"pid":"15"}]}
     * from the snapshot, with one entry per distinct product id.
     */
    public JSONObject getGoodsCartListData()
    {
        JSONObjectUtil json = new JSONObjectUtil();
        try
        {
        	Tools tools = new Tools(mContext, "nearbySetting");
        	json.put("action", "cartlist");
        	json.put("phone", tools.getValue("registerMobile"));		//登录手机号
        	
        	// Groups set-meal ids by product id. The first row of a product adds its set-meal only
        	// when it is non-empty, and later rows add theirs as is. For example, rows (12,"a"),
        	// (12,"b") and (15,"") give 12→["a","b"] and 15→[].
        	Map map = new HashMap();
        	JSONArray jsonArray = new JSONArray();
        	for(int i =0; i < goodsCartList.size();i++)
        	{
        		GoodsCartVo goodsCartVo = goodsCartList.get(i);
        		//已存在的商品
        		if(map.containsKey(goodsCartVo.getId()))
        		{
        			JSONArray array = (JSONArray)map.get(goodsCartVo.getId());
        			array.put(goodsCartVo.getSetmeal());
        			map.put(goodsCartVo.getId(), array);
        		}
        		//未存在的商品
        		else
        		{
        			JSONArray array = new JSONArray();
        			if(!AbStrUtil.isEmpty(goodsCartVo.getSetmeal())) array.put(goodsCartVo.getSetmeal());
        			map.put(goodsCartVo.getId(), array);
        		}
        	}
        	
        	// HashMap key order is unspecified, so the order of proList need not follow the
        	// database order.
        	Object[] arr = map.keySet().toArray();
        	for(int i=0;i<arr.length;i++)
        	{
        		JSONObject obj = new JSONObject();
        		String proId = (String) arr[i];
        		
            	obj.put("pid", proId);
            	// The setmeal key is left out for products whose array is empty.
            	if(map.get(proId) != null&&((JSONArray)map.get(proId)).length()>0)
            	{
            		obj.put("setmeal", map.get(proId));
            	}
	        	jsonArray.put(obj);
        	}
        	
        	json.put("proList", jsonArray);

        	return json;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Any failure while building yields null, which is passed on as the request body.
        return null;

    }

    private Response.Listener<JSONObject> getGoodsCartListListener(final boolean isShowMeg)
    {
        return new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject jsonObject)
            {
                // A result of "0" means success; any other value shows the server message and
                // leaves the stored cart as it is.
                if ("0".equals(jsonObject.optString("result")))
                {
                	saveGoodsCartVo(jsonObject, isShowMeg);
                }
                else
                {
                    ToastUtils.showToast(mContext, jsonObject.optString("message"));
                }
            }
        };
    }
    
    //转义where条件中的单引号
    private static String escapeSql(String value)
    {
    	// Doubles each single quote so the value stays inside the quoted SQL literal; for example,
    	// a'b becomes a''b.
    	return value == null ? null : value.replace("'", "''");
    }
    
    //更新最新的商品信息
    public void updateGoodsCartVo(GoodsCartVo vo)
    {
    	// A row with a set-meal is matched on both id and set-meal, so sibling set-meals of the
    	// same product are left alone; without one, the where clause matches every row with that
    	// id.
    	if(!AbStrUtil.isEmpty(vo.getSetmeal()))
    	{
			fd.update(vo, "id = '" + escapeSql(vo.getId()) +"'" +" and setmeal='" + escapeSql(vo.getSetmeal()) + "'");
    	}
    	else
		{
    		fd.update(vo, "id = '" + escapeSql(vo.getId()) +"'");
		}
    }
    

    //删除无效的商品信息
    public void deleteGoodsCartVo(GoodsCartVo vo)
    {
    	// Uses the same matching as updateGoodsCartVo, so when a set-meal is set, only the row for
    	// that set-meal is removed.
    	if(!AbStrUtil.isEmpty(vo.getSetmeal()))
    	{
    		fd.deleteByWhere(GoodsCartVo.class, "id = '" + escapeSql(vo.getId()) +"'" +" and setmeal='" + escapeSql(vo.getSetmeal()) + "'");
    	}
    	else
		{
    		fd.deleteByWhere(GoodsCartVo.class, "id = '" + escapeSql(vo.getId()) +"'");
		}
    }

    //更新最新的商品信息
    public void saveGoodsCartVo(JSONObject jsonObject, boolean isShowMeg)
    {
        try
        {
            List goodsCartVoList = new ArrayList();
            // Server data keyed by product id; if it is missing or empty, getNewworkGoodsCartVo
            // returns null for every row and the whole snapshot is deleted.
            JSONObject newObj = jsonObject.optJSONObject("list");
            
            //处理存在以前存在的数据中的商品
            if(goodsCartList != null&&goodsCartList.size()>0)
        	{
	            for (int i = 0; i < goodsCartList.size(); i++)
	            {
	            	GoodsCartVo newGoodsCartVo = goodsCartList.get(i);
	            	
	                String lastUpdateTime = newGoodsCartVo.getUpdateTime();// 获取本地存储的最后更新时间
	                boolean isUpdate = true;
	                // A non-null result means getNewworkGoodsCartVo has already written the server
	                // values into this same object, which the update then stores.
	                if(getNewworkGoodsCartVo(newObj, newGoodsCartVo) == null)
	                {
	                	isUpdate = false;
	                }
	                
	                if (isUpdate)
	                {
	                	updateGoodsCartVo(newGoodsCartVo);
	                }
	                else
	                {
	                	// When messages are enabled, the toast is raised once for each invalid
	                	// row.
	                	if(isShowMeg) ToastUtils.showToast(mContext, "您加入购物车的商品有部分已失效！");
	                	deleteGoodsCartVo(newGoodsCartVo);
	                }
	            }
        	}
        }
        catch (Exception e)
        {
            // An exception, such as a non-numeric quantity or stock, ends the loop early; rows
            // already handled keep their changes.
            e.printStackTrace();
        }
        // Runs in every case, so the screen reflects whatever is now in the database.
        refreshAllUI();
    }

    //从网络中取出对应的GoodsCartVo
    public GoodsCartVo getNewworkGoodsCartVo(JSONObject sourceObj, GoodsCartVo vo)
    {
    	if(sourceObj == null||sourceObj.length() ==0) return null;
    	JSONObject proObj = sourceObj.optJSONObject(vo.getId());
    	if (proObj == null||proObj.optString("id")==null || !proObj.optString("id").equals(vo.getId())) // 商品不存在
        {
    		return null;
        }
    	
    	JSONObject newCombo = new JSONObject();
        // Without single_stock, newCombo stays an empty object and objList becomes null; a
        // non-object value makes optJSONObject return null, with the same result.
        if (!proObj.isNull("single_stock"))
        {
            newCombo = proObj.optJSONObject("single_stock");
        }
        JSONObject objList = newCombo == null ? null : newCombo.optJSONObject("list");
        
        if(objList != null&&objList.length()>0)
        {
        	// The row's set-meal id selects the entry, and the entry's own id must repeat that id.
        	JSONObject setmealObj = objList.optJSONObject(vo.getSetmeal());
        	if (setmealObj != null && setmealObj.optString("id").equals(vo.getSetmeal())) // 套餐ID一致
	        {
	        	// 套餐失效
        		if(!"1".equals(setmealObj.optString("status")))
	        	{
	        		return null;
	        	}
        		
        		vo.setId(proObj.optString("id"));
	        	vo.setName(proObj.optString("name"));
				vo.setLimit_num(proObj.optString("limit_num"));
				vo.setLimit_status(proObj.optString("limit_status"));
				vo.setLimit_price(proObj.optString("limit_price"));
	        	
	        	// The set-meal id is written back unchanged, so the later update still matches the
	        	// stored row by id and set-meal.
	        	vo.setSetmeal(setmealObj.optString("id"));
	        	vo.setSetmealName(setmealObj.optString("setmeal"));
	        	
	        	vo.setPrice(setmealObj.optString("price"));
	        	vo.setStock(setmealObj.optString("stock"));
	        	vo.setUpdateTime(proObj.optString("uptime"));
	        	
	        	//修正购买的数量对应的库存
	        	if(Integer.parseInt(vo.getNums())>Integer.parseInt(setmealObj.optString("stock")))
	        	{
	        		vo.setNums(setmealObj.optString("stock"));
	        	}
	        }
        	else
	        {
        		return null;
	        }
        }
        else
        {
        	vo.setId(proObj.optString("id"));
        	vo.setName(proObj.optString("name"));
			vo.setLimit_num(proObj.optString("limit_num"));

			vo.setLimit_status(proObj.optString("limit_status"));
			vo.setLimit_price(proObj.optString("limit_price"));
	        
	        // Set-meal fields are cleared here, so the following update matches by id alone.
	        vo.setSetmeal("");
	        vo.setSetmealName("");
	        
	        vo.setUpdateTime(proObj.optString("uptime"));
	        vo.setPrice(proObj.optString("price"));
	        vo.setStock(proObj.optString("stock"));
	        
	        //修正购买的数量对应的库存
        	if(Integer.parseInt(vo.getNums())>Integer.parseInt(proObj.optString("stock")))
        	{
        		vo.setNums(proObj.optString("stock"));
        	}
        }
        
        return 	vo;
    }

    /******************************************* 从网络获取最新的数据 END ***********************************************************************/
}
