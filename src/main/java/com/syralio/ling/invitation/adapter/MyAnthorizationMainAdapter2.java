/*
 * Lists the authorizations a user has granted, one row per map, with a button to cancel each
 * grant. A row shows the room, the grantee as a contact name or a number, the creation time and
 * the grant type. getView resolves the room by roomCode from listroom, and the grantee name from
 * the contact list taken from ContactBean at construction. A cancel tap runs an HTTP POST on the
 * ThreadPoolUtil pool and hands the reply and id to the handler, which on result "0" removes the
 * matching row from list and redraws.
 */
package com.syralio.ling.invitation.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syralio.ling.R;
import com.syralio.ling.contact.bean.ContactBean;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.ThreadPoolUtil;
import com.syralio.ling.util.UrlConstants;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 
 * 功能：权限主面页适配器
 * 
 */
public class MyAnthorizationMainAdapter2 extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * One map per authorization, read through keys such as id, anthorizeNumber, roomCode,
	 * createTime and chekcType; setlist replaces it without redrawing.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Read once in the constructor; each map supplies "phonenum" and "name" for the grantee
	 * lookup.
	 */
	private List<Map<String, Object>> list_contact;
	private List<? extends Map<String, Object>> listroom;

	public MyAnthorizationMainAdapter2(Context context,
			List<Map<String, Object>> list,List<? extends Map<String, Object>> listroom) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.listroom = listroom;
		list_contact = ContactBean.getInstance().getList_contact();
	}
	public void setlist(List<Map<String, Object>> list_data){
		this.list = list_data;
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	
		// The grantee number is reduced to its digits before the contact lookup, so only digits
		// are compared.
		String number = getNumber(list.get(position).get("anthorizeNumber").toString());
		String phone = ""+getContactNameByAddr(number);
		View view = convertView;
		if (view == null) {
			view = layoutInflater.inflate(
					R.layout.layout_my_anthorization_success_item, null);
		}
				TextView tx_room_name = (TextView) view.findViewById(R.id.tx_room_name);
				/** 支持多个房间 */
				if (listroom.size()==1) {
					tx_room_name.setText(listroom.get(0).get("smallCommunityName") + ""
							+ listroom.get(0).get("roomName"));
				}
				if (listroom.size() > 1) {
					for (Map<String, Object> map : listroom) {
						if (list.get(position).get("roomCode").equals(map.get("roomCode"))) {
							tx_room_name.setText(map.get("smallCommunityName") + ""
									+ map.get("roomName"));
						}
					}
				}
				TextView tx_contact = (TextView) view.findViewById(R.id.tx_contact);
				tx_contact.setText(phone);
				TextView tx_time = (TextView) view.findViewById(R.id.tx_time);
				tx_time.setText(list.get(position).get("createTime").toString());
				TextView tv_class = (TextView) view.findViewById(R.id.tv_class);
				// Prefixing with "" turns a missing chekcType into "null", so only the value 2
				// gives the family label and everything else, missing values included, gets the
				// tenant label.
				tv_class.setText("2".equals(""+list.get(position).get("chekcType"))?"(家人)":"(租客)");
				Button btn_cancle_anthorization = (Button) view
						.findViewById(R.id.btn_cancle_anthorization);
				btn_cancle_anthorization.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancle_anthorization(list.get(position).get("id")
								.toString());
						// Records the last tapped position. The row removed when the cancel reply
						// arrives is found by its authorization id.
						pos = position;
					}
				});
		
		return view;
	}

	/** 取消授权 */
	private void cancle_anthorization(final String id) {
		// The request runs on the shared pool, not on the calling thread; the result reaches list
		// and the views only through handler.
		ThreadPoolUtil.getInstant().execute(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuffer sb = new StringBuffer();
					sb.append(UrlConstants.getBcpServerUrl()).append(":")
							.append(UrlConstants.getBcpServerPort()).append("/mobileInterface/user/authorize/delete");
					HttpPost request = new HttpPost(sb.toString());
					JSONObjectUtil param = new JSONObjectUtil();
					param.put("authorizeId", id);
					StringEntity requestEntity = new StringEntity(param.toString());
					request.setEntity(requestEntity);
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(request);
					String result = EntityUtils.toString(httpResponse
							.getEntity());
					// An empty body sends no message, so the row stays; any exception is only
					// logged.
					if (result.length() > 0) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						// The id travels with the message so the handler removes the row by id,
						// not by a position that may have shifted while the request ran.
						msg.getData().putString("id", id);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	private int pos = 0;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					// On result "0" the row with the cancelled id is removed from the list passed
					// in by the caller, and the list redraws.
					if (json.getString("result").equals("0")) {
						Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
						String id = msg.getData().getString("id");
						for (int i = 0; i < list.size(); i++) {
							if (id != null && id.equals("" + list.get(i).get("id"))) {
								list.remove(i);
								break;
							}
						}
						notifyDataSetChanged();
					} else {
						Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Returns the contact name, a full-width space and the number when a contact's phonenum
	 * matches, otherwise the number alone, also when there are no contacts; several matches are
	 * joined one after another.
	 */
	private String getContactNameByAddr(String phonenum) {
		
		StringBuffer address = new StringBuffer();
		if(list_contact!=null){
		for (int i = 0; i < list_contact.size(); i++) {
		if (list_contact.get(i).get("phonenum").toString().equals(phonenum.trim())) {
			 address.append(list_contact.get(i).get("name").toString()).append("　").append(phonenum);
		}
		}
		if("".equals(address.toString())||address.toString()==null){
			return phonenum;
		}
		return address.toString();
	}else{
		return phonenum;
	}  
}
	/**
	 * 返回电话号码
	 * @param phonenumber
	 * @return
	 */
	private String getNumber(String phonenumber){
		// Keeps only the characters 0 to 9, so "+86 138-0000-0000" becomes "8613800000000"; a
		// leading 86 is kept, so the contact's stored number must contain it too to match.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < phonenumber.length(); i++) {
			if (phonenumber.charAt(i)>='0'&&phonenumber.charAt(i)<='9') {
				sb.append(phonenumber.charAt(i));
			}
		}
		return sb.toString();
	}
}
