/*
 * Runs the screen where a user applies for a refund on an order, either new or edited from an
 * earlier request. The user picks a goods status from a fixed two-item popup and a return reason
 * from a popup built from the reason map. They can also write instructions and attach pictures
 * through UploadPictureActivity. img_list is the shared state: the grid adapter draws from it, the
 * view/delete dialog and the grid clicks change it, and getOrderListInfo sends it as the "pic"
 * array. On submit the form becomes a JSON POST, and a "0" result sets result code 360 and closes
 * the screen.
 */
package com.syralio.ling.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.image.ShowNetWorkImageActivity;
import com.syralio.ling.order.Vo.OrderDetailVo;
import com.syralio.ling.order.Vo.RefundDetailVo;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.view.ButtonSingle;
import com.syralio.ling.view.ScrollViewIncludeListView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyRefundMoneyActivity extends VolleyBaseActivity implements
		View.OnClickListener {
	private RelativeLayout refundStatusRl;
	private TextView goodsStatusTv;
	private RelativeLayout returnStatusRl;
	private TextView returnReasonTv;
	private TextView submitBtn;
	private PopupWindow pop;
	private ScrollViewIncludeListView2 gv;
	private ImageView backImg;
	private EditText refundInstructionsEdit;
	private MyAdapter ImgAdapter;
	/**
	 * Grid position of the last tapped cell; the MyDialog buttons read it to know which picture to
	 * show or remove.
	 */
	private int index2 = 0;
	private List<String> img_list = new ArrayList<String>();
	/**
	 * Static, so one flag is shared by every instance of this activity. While true, tapping a
	 * picture removes it at once instead of opening the dialog, and getView shows the delete
	 * icons.
	 */
	private static boolean isShowImageDelete = false;
	/**
	 * Label for the dialog's first button, written by the MyDialog constructor and read in its
	 * onCreate.
	 */
	String str_chakan = "";
	String str_shanchu = "";
	String str_quxiao = "";
	private Dialog dialog;
	private RefundDetailVo refundDetailVo;
	private ArrayList<String> arr;
	private PopupWindow pop1;
	private Tools tools;
	private OrderDetailVo orderDetailVo;
	/**
	 * Reason key to display text. It fills the reason popup, and getOrderListInfo uses it in
	 * reverse to turn the chosen text back into a key.
	 */
	private Map<String, String> map;

	/**
	 * Three-button dialog that acts on the picture at index2. The grid click assigns it to the
	 * outer dialog field before showing it, so each dismiss() below closes this instance.
	 */
	public class MyDialog extends Dialog {

		TextView btn_show,  btn_delet, btn_cancle;

		public MyDialog(Context context, int theme, String str) {
			super(context, theme);
			str_chakan = str;

		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_sugesstion);

			btn_show = (TextView) findViewById(R.id.show);
			btn_show.setText(str_chakan);
			btn_show.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Passes every picture path plus the tapped one, so the viewer can open at
					// that picture and page through the rest.
					Intent intent = new Intent(ApplyRefundMoneyActivity.this,ShowNetWorkImageActivity.class);
					String[] urls = new String[img_list.size()];
					int size = img_list.size();
					for(int i = 0;i < size;i++){
						urls[i] = img_list.get(i);
					}
					intent.putExtra("urls", urls);
					intent.putExtra("nowImage", img_list.get(index2));
					dialog.dismiss();
					startActivity(intent);
				}
			});

			btn_delet = (TextView) findViewById(R.id.delet);
			btn_delet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removing a picture lowers the adapter count, so with fewer than three left
					// the add tile comes back after the refresh.
					img_list.remove(index2);
					ImgAdapter.notifyDataSetChanged();
					dialog.dismiss();
				}
			});
			btn_delet.setText(getResources().getString(R.string.delete));

			btn_cancle = (TextView) findViewById(R.id.cancle);
			btn_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_refund_money);
		initView();
	}

	/**
	 * Both extras may be present; map is taken from orderDetailVo first and then replaced by
	 * refundDetailVo's map, so the refund's reasons win.
	 */
	private void initView() {
		refundDetailVo = (RefundDetailVo) getIntent().getSerializableExtra(
				"refundDetailVo");
		orderDetailVo = (OrderDetailVo) getIntent().getSerializableExtra("orderDetailVo");
		if (orderDetailVo != null) {
			map = orderDetailVo.getReturnOrderResonlist();
		}
		if (refundDetailVo!=null) {
			map = refundDetailVo.getReturnOrderResonlist();
		}
		// Settings store later read for "registerMobile", which is sent as the "user" field.
		tools = new Tools(mContext.getApplicationContext(), "nearbySetting");
		backImg = (ImageView) findViewById(R.id.img_back);
		backImg.setOnClickListener(this);
		goodsStatusTv = (TextView) findViewById(R.id.tv_goods_status);
		returnReasonTv = (TextView) findViewById(R.id.tv_return_reason);
		refundInstructionsEdit = (EditText) findViewById(R.id.edt_refund_instructions);
		refundStatusRl = (RelativeLayout) findViewById(R.id.rl_refund_status);
		refundStatusRl.setOnClickListener(this);
		View view1 = LayoutInflater.from(this).inflate(
				R.layout.activity_single_line_listview, null);
		pop = new PopupWindow(view1, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, false);
		// Sets a background drawable together with outside-touchable and focusable, so the popup
		// closes on outside taps and on back.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.update();
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		ListView lv = (ListView) view1.findViewById(R.id.lv_show_return_status);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.tv_single_line);
		// Local list that hides the field arr. It holds the same two strings in the same order as
		// the adapter, so the clicked position arg2 picks the text shown.
		final ArrayList<String> arr = new ArrayList<String>();
		adapter.add(getResources().getString(R.string.goods_received));
		arr.add(getResources().getString(R.string.goods_received));
		adapter.add(getResources().getString(R.string.not_yet_received_the_goods));
		arr.add(getResources().getString(R.string.not_yet_received_the_goods));
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				goodsStatusTv.setText(arr.get(arg2).toString());
				pop.dismiss();
			}
		});

		// The second popup's list stays empty here and is filled by initArrayAdapter(view2), since
		// it depends on map.
		returnStatusRl = (RelativeLayout) findViewById(R.id.rl_return_status);
		returnStatusRl.setOnClickListener(this);
		View view2 = LayoutInflater.from(this).inflate(
				R.layout.activity_single_line_listview, null);
		pop1 = new PopupWindow(view2, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, false);
		pop1.setBackgroundDrawable(new BitmapDrawable());
		pop1.setOutsideTouchable(true);
		pop1.setFocusable(true);
		pop1.update();
		pop1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		gv = (ScrollViewIncludeListView2) findViewById(R.id.gv_img);
		ImgAdapter = new MyAdapter(this);
		gv.setAdapter(ImgAdapter);
		// Example with two pictures: count is 3, and tapping position 2 matches size < 3, position
		// <= 2 and position + 1 == count, so it opens the picker. Tapping 0 or 1 goes to the else
		// branch. With three pictures the first test fails, so every tap acts on a picture.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				index2 = position;
				int count = ImgAdapter.getCount();
				
				if ((img_list.size() < 3) && (position <= 2)
						&& ((position + 1) == count)) {
					tokephote();
					isShowImageDelete = false;
				} else {
					if (isShowImageDelete) {
						// In delete mode a tap removes that picture right away and leaves delete
						// mode.
						img_list.remove(position);
						isShowImageDelete = false;
					} else {
						dialog = new MyDialog(ApplyRefundMoneyActivity.this,
								R.style.SelectDialog,getResources().getString(R.string.view_big_img));
						dialog.show();
					}
				}
			}
		});
		submitBtn = (TextView) findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(this);
		initArrayAdapter(view2);
		showEditText();
	}

	/**
	 * The "change_request" flag defaults to true, so the form is prefilled whenever a
	 * refundDetailVo extra exists unless the caller passes false.
	 */
	private void showEditText() {
		if (getIntent().getBooleanExtra("change_request", true)) { 
			refundDetailVo = (RefundDetailVo) getIntent().getSerializableExtra(
					"refundDetailVo");
			if (refundDetailVo != null) {
				map = refundDetailVo.getReturnOrderResonlist();
				// Goods status "0" maps to not received, and any other value, null included, maps
				// to received.
				if ("0".equals(refundDetailVo.getGoodsStatus())) {
					goodsStatusTv.setText(getResources().getString(R.string.not_yet_received_the_goods));
				}else {
					goodsStatusTv.setText(getResources().getString(R.string.goods_received));
				}
				
				// The stored reason is a key. When map lacks it, the product-quality text is shown
				// as the fallback.
				if (map.containsKey(refundDetailVo.getReturnOrderReason())) {
					returnReasonTv.setText(map.get(refundDetailVo.getReturnOrderReason()));
				}else {
					returnReasonTv.setText(getResources().getString(R.string.product_quality_has_a_problem));
				}
				
				if (refundDetailVo != null) {
					refundInstructionsEdit.setText(refundDetailVo.getRefundReason().toString());
				}
				// Replaces the list object itself; the adapter reads the field each time, so the
				// refresh shows the refund's pictures.
				img_list = refundDetailVo.getRefundPic();
				ImgAdapter.notifyDataSetChanged();
			}	
		}
	}

	// 选择照片
	public void tokephote() {
		// Sends the current picture count under both "type" and "size". The chosen paths come back
		// in onActivityResult under REQUEST_ADD_PHOTO.
		Intent intent = new Intent(this, UploadPictureActivity.class);
		intent.putExtra("type", img_list.size());
		intent.putExtra("size", img_list.size()); // 当前已经上传的张数
		startActivityForResult(intent, REQUEST_ADD_PHOTO);
	}

	/**
	 * Fills the reason popup from map values in key-set order and keeps the field arr in that same
	 * order, so a clicked position maps back to its text. A null or empty map leaves the list with
	 * no adapter.
	 */
	private void initArrayAdapter(View view) {
		ListView lv = (ListView) view.findViewById(R.id.lv_show_return_status);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.tv_single_line);
		if (map!=null) {
			if (map.size()>0) {
				arr = new ArrayList<String>();
				Set<String> keys = map.keySet();
				if (keys!=null) {
					for(Object key:keys){
						Object value = map.get(key);
						adapter.add(value.toString());
						arr.add(value.toString());
					}
				}
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						returnReasonTv.setText(arr.get(arg2).toString());
						pop1.dismiss();
					}
				});
			}
		}
	}

	// 添加图片的请求码
	public static final int REQUEST_ADD_PHOTO = 1;

	/**
	 * Only REQUEST_ADD_PHOTO is handled. The returned "samllPath" list is appended to img_list
	 * with null entries skipped, and null data leaves the list unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_ADD_PHOTO:
			if (data != null) {
				Bundle bundle = data.getExtras();
				List<String> temp = (List<String>) bundle
						.getSerializable("samllPath");
				for (int i = 0; i < temp.size(); i++) {
					String item = temp.get(i);

					if (null != item) {
						img_list.add(item);
					}
				}

				ImgAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Flips the shared delete-mode flag and refreshes the grid so the delete icons appear or hide.
	 */
	public void setIsShowImageDelete(boolean isShowImageDelete) {
		ApplyRefundMoneyActivity.isShowImageDelete = isShowImageDelete;
		ImgAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.rl_refund_status:
			// Each row toggles its popup: a tap while it is showing closes it, and otherwise it
			// opens it under the row.
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				pop.showAsDropDown(v);
			}
			break;
		case R.id.rl_return_status:
			if (pop1.isShowing()) {
				pop1.dismiss();
			} else {
				pop1.showAsDropDown(v);
			}
			break;
		case R.id.btn_submit:

			// Ignores a second tap that comes too soon, so one submit sends one request.
			if(ButtonSingle.isFastDoubleClick()){
				return;
			}
			// The status and reason are checked by comparing the shown text with the prompt
			// strings. If a label still shows its prompt, a toast asks for a choice and nothing is
			// sent.
			if (getResources().getString(R.string.please_select_the_goods_status).equals(
					goodsStatusTv.getText())) {
				ToastUtils.showToast(mContext,
						getResources().getString(R.string.please_select_the_goods_status));
				return;
			}
			if (getResources().getString(R.string.please_select_a_refund).equals(
					returnReasonTv.getText().toString())) {
				ToastUtils.showToast(mContext,
						getResources().getString(R.string.please_select_a_refund));
				return;
			}
			RequestServer();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the address as server URL, ":", port and the apply path, then POSTs the body from
	 * getOrderListInfo.
	 */
	private void RequestServer() {
		StringBuffer hostUrl = new StringBuffer();
		hostUrl.append(UrlConstants.getShopServerUrl()).append(":")
				.append(UrlConstants.getShopServerPort())
				.append("/appInterface.php?m=order&s=all_apply&version=3.0");
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				hostUrl.toString(), getOrderListInfo(),
				responseOrderListener(), errorListener());
		executeRequest(request);
	}

	/**
	 * Turns the screen state into the request body. goods_status becomes "0" for not received, "1"
	 * for received, and null if the label matches neither.
	 */
	private JSONObject getOrderListInfo() {
		JSONObjectUtil json = new JSONObjectUtil();
		String goodsStatus = null;
		try {
			if (getResources().getString(R.string.not_yet_received_the_goods).equals(
					goodsStatusTv.getText().toString())) {
				goodsStatus = "0";
			} else if (getResources().getString(R.string.goods_received).equals(
					goodsStatusTv.getText().toString())) {
				goodsStatus = "1";
			}
			json.put("act", getIntent().getStringExtra("act"));
			json.put("user", tools.getValue("registerMobile"));
			// A refund_id from the intent is sent only when non-empty. In the refundDetailVo
			// branch below, the refund's own id replaces it, and that branch runs only when
			// orderDetailVo is null.
			if (!AbStrUtil.isEmpty(getIntent().getStringExtra("refund_id"))) {
				json.put("refund_id", getIntent().getStringExtra("refund_id"));
			}
			if (orderDetailVo != null) {
				json.put("order_id", orderDetailVo.getOrderId());
				json.put("seller_id", orderDetailVo.getSellerId());
			}else if (refundDetailVo != null) {
				json.put("order_id", refundDetailVo.getOrderId());
				json.put("seller_id", refundDetailVo.getSellerId());
				json.put("refund_id", refundDetailVo.getRefundId());
			}
			json.put("pro_id", getIntent().getStringExtra("pro_id"));
			json.put("apply_type", "1");
			JSONArray jsa = new JSONArray();
			if (img_list.size() >= 1) {
				for (int i = 0; i < img_list.size(); i++) {
					jsa.put(i, img_list.get(i));
				}
			}
			json.put("pic", jsa);
			json.put("refund_price",
					getIntent().getStringExtra("productTotalPrice"));
			// Reverse lookup of the shown reason text. If several keys share that text, the last
			// one in iteration order wins, and if none matches the field is left out.
			Set<String> keys = map.keySet();
			for(String key:keys){
				if (returnReasonTv.getText().toString().equals(map.get(key))) {
					json.put("return_order_reason", key);
				}
			}
			
			json.put("reason", refundInstructionsEdit.getText().toString());
			json.put("goods_status", goodsStatus);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected Response.ErrorListener errorListener() {
		// Network or server errors show the base class's error toast and dismiss its dialog.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				showErrortoast();
				dismissdialog();
			}
		};
	}

	private Response.Listener<JSONObject> responseOrderListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
				System.out.println("-------申请退货退款------" + arg0);
				// Only a result of "0" counts as success. Any other reply is just printed, and the
				// screen stays open for another try.
				if (arg0.has("result") && "0".equals(arg0.optString("result"))) {
					ToastUtils.showToast(ApplyRefundMoneyActivity.this,
							arg0.optString("message"));
					// Result code 360 tells the caller the request went through. Clearing the
					// submit listener blocks another send before finish takes effect.
					setResult(360);
					submitBtn.setOnClickListener(null);

					finish();
				}
			}
		};
	}

	/**
	 * Grid adapter over img_list. While there are fewer than three pictures it adds one cell at
	 * the end for the add tile; clicks are handled by position, so getItem and getItemId are not
	 * relied on.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			if (img_list.size() < 3) {
				return img_list.size() + 1;
			} else {
				return img_list.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated for every cell, so no state carries over from a recycled
			// cell.
			convertView = inflater.inflate(R.layout.item_imgview, null);
			ImageView img_addphoto = (ImageView) convertView
					.findViewById(R.id.img_pic);
			LinearLayout ll = (LinearLayout) convertView
					.findViewById(R.id.layout);
			LinearLayout ll_picparent = (LinearLayout) convertView
					.findViewById(R.id.ll_picparent);
			ImageView img_delete = (ImageView) convertView
					.findViewById(R.id.img_delete);
			// Positions below the list size show a picture and hide ll_picparent. The spare cell
			// past the pictures keeps its inflated layout as the add tile, and with an empty list
			// that tile is the only cell.
			if (img_list.size() >= 1) {
				String item = "";
				if (position <= (img_list.size() - 1)) {
					ll_picparent.setVisibility(View.GONE);
					img_addphoto.setVisibility(View.VISIBLE);
					item = img_list.get(position);
					PictureHelper.showPictureWithSquare(mContext, img_addphoto,
							item);
					img_delete
							.setVisibility(isShowImageDelete ? View.VISIBLE
									: View.GONE);
				} else if ((position == 3)) {
					ll.setVisibility(View.GONE);
				}
			}

			return convertView;
		}
	}
}
