/*
 * Shows each invitation row as a contact label and a time. Rows whose "isCheck" is "0" get a
 * layout with a retry button, and all others get a plain layout. The label comes from matching the
 * row's digits-only "inviteMobile" against the contact list read once from ContactBean at
 * construction. Retry posts that number to the invite endpoint on a pool thread, and the handler
 * field shows the server's "message" as a toast on the thread that built the adapter. Callers swap
 * data with setlist and then call notifyDataSetChanged.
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
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MyInvitationMainAdapter extends BaseAdapter{

	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> list;
	private Context context;
	/**
	 * Fetched once in the constructor; when it is null, every label falls back to the bare number.
	 */
	private List<Map<String, Object>> list_contact;
	/**
	 * Only replaces the reference; the list on screen changes only after the caller notifies the
	 * adapter.
	 */
	public void setlist(List<Map<String, Object>> list){
		this.list = list;
	}
	public MyInvitationMainAdapter(Context context,List<Map<String,Object>> list){
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
		list_contact = ContactBean.getInstance().getList_contact();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		StringBuffer sb = new StringBuffer();
		// Keeps digits only, so "+86 138-0000" becomes "861380000". The same stripped number feeds
		// both the label lookup and the retry request.
		final String inviteMobile = getNumber(list.get(position).get("inviteMobile").toString());
		sb.append("通讯录：").append(getContactNameByAddr( inviteMobile ));
		if("0".equals( list.get(position).get("isCheck").toString() ) ){
			// A new row is inflated on every call and convertView is not reused. Both layouts must
			// contain tx_contact and tx_time.
			v = layoutInflater.inflate(R.layout.layout_my_invitatin_failure_item, null);
			((TextView)v.findViewById(R.id.tx_contact)).setText(sb.toString());
			((TextView)v.findViewById(R.id.tx_time)).setText(list.get(position).get("createTime").toString());
			((Button)v.findViewById(R.id.btn_retry)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tryadagin_invitation(inviteMobile);// 再次邀请的手机号
				}
			});
		}else{
			v = layoutInflater.inflate(R.layout.layout_my_invitation_success_item, null);
			((TextView)v.findViewById(R.id.tx_contact)).setText(sb.toString());
			((TextView)v.findViewById(R.id.tx_time)).setText(list.get(position).get("createTime").toString());
		}
		return v;
	}
	
	private void tryadagin_invitation(final String phonenum){
		// The HTTP call blocks, so it runs on a pool thread, and its result reaches the UI only
		// through handler.
		ThreadPoolUtil.getInstant().execute(new Runnable(){
				
			@Override
			public void run() {
				try {
					StringBuffer sb = new StringBuffer();
					sb.append(UrlConstants.getBcpServerUrl()).append(":").append(UrlConstants.getBcpServerPort()).append("/mobileInterface/user/invite/add");
					Tools t = new Tools(context, "nearbySetting");
					HttpPost request = new HttpPost(sb.toString());
					JSONObjectUtil json = new JSONObjectUtil();
					json.put("userId", String.valueOf(t.getValue("userId")));
					json.put("invitePhoneNumber", phonenum);
					request.setEntity(new StringEntity(json.toString()));
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(request);
					String responseResult =  EntityUtils.toString(response.getEntity());
					// An empty body sends no message, so the user sees no toast; exceptions are
					// only logged.
					if(responseResult.length()>0){
						Message msg = new Message();
						msg.what = 1;
						msg.obj = responseResult;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
    /**
     * Bound to the Looper of the thread that creates the adapter, so the toast runs there rather
     * than on the pool thread.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg)
        {
        	if(msg.what==1){
		        try {
					JSONObject json = new JSONObject(msg.obj.toString());
					Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        }
    };
	
	/**
	 * Keeps characters '0' through '9' (codes 48 to 57) and drops everything else; an empty input
	 * gives an empty string.
	 */
	private String getNumber(String str){
		StringBuffer sb = new StringBuffer();
		for(int i = 0;i<str.length();i++){
			if(str.charAt(i)>=48&&str.charAt(i)<=57){
				sb.append(str.charAt(i));
			}
		}
		return sb.toString();
	}
	
	private String getContactNameByAddr(String addr){
		String result = "";
		StringBuffer sb = new StringBuffer();
		if(list_contact!=null){
			for(int i = 0;i<list_contact.size();i++){
				// A match needs the stored "phonenum" to equal the trimmed digits exactly, so a
				// contact saved with spaces or dashes is not found.
				if(list_contact.get(i).get("phonenum").toString().equals(addr.trim())){
					// The builder is shared across matches, so a second matching contact appends
					// another name and number after the first pair.
					sb.append(list_contact.get(i).get("name").toString());
					// Name and number are separated by a full-width space.
					sb.append("　");
					sb.append(addr);
					result = sb.toString();
				}
			}
			// With no match, result stays empty and the label shows only the number.
			if("".equals(result)||result==null){
				result=addr;
			}
		}else{
			result = addr;
		}
		return result;
	}
}
