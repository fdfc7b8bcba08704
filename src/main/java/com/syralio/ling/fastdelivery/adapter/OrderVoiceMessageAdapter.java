/*
 * Lays out voice messages as cells with a play action and, in edit mode, adds a trailing add cell
 * until MAX_PIC_NUM entries exist. getView tags each cell's container with VOICE_PLAY or
 * VOICE_ADD, and stores the message object, or "" for the add cell, under R.id.voice_info. onClick
 * reads those tags and forwards to the IVoiceManager set on the adapter; with no manager set,
 * clicks do nothing. The manager gets the adapter itself, so it can reach the list through
 * getVoiceList.
 */
package com.syralio.ling.fastdelivery.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralio.ling.R;

import java.util.List;

public class OrderVoiceMessageAdapter extends BaseAdapter implements View.OnClickListener {

	public static final String VOICE_PLAY="voicePlay";
	//音频信息
	public static final int  VOICE_INFO=888888;

	public static  final String VOICE_ADD="add";
	public static String updatePath="";
	Context mContext;
	List<Object> voiceList;
	public boolean isEditable;
	public static final int MAX_PIC_NUM = 4;

	IVoiceManager voiceManager;
	public boolean isEditable(){return isEditable;}
	public void setEditable(boolean isEditable){this.isEditable=isEditable;}

	public List<Object> getVoiceList(){return voiceList;}
	public void setVoiceList(List<Object> voiceList){this.voiceList=voiceList;}

	public OrderVoiceMessageAdapter(Context  context,List<Object> voiceList,boolean isEditable){
		this.mContext = context;
		this.voiceList=voiceList;
		this.isEditable=isEditable;
	}

	public IVoiceManager getVoiceManager(){return voiceManager;}

	public void setVoiceManager(IVoiceManager voiceManager){this.voiceManager=voiceManager;}

	@Override
	public int getCount() {
		if(isEditable){
			// In edit mode, 2 messages give 3 cells, the last one being add; 4 messages give 4
			// cells with no add cell; a null list gives just the add cell.
			return voiceList==null?1:(voiceList.size()==MAX_PIC_NUM?voiceList.size():voiceList.size()+1);
		}else{
			return voiceList==null?0:(voiceList.size());
		}

	}

	@Override
	public Object getItem(int i) {
		if(voiceList.size()>i){
			return voiceList.get(i);
		}
		// The position past the last message is the add cell, which has no item, so "" is
		// returned.
		return "";
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A fresh row is inflated on every call and the passed view is ignored, so nothing from an
		// earlier position carries over.
		view=LayoutInflater.from(mContext).inflate(R.layout.item_voice_message,null);
		LinearLayout ll_voice=(LinearLayout)view.findViewById(R.id.ll_voice);
		ImageView  iv_voice=(ImageView)view.findViewById(R.id.iv_voice_icon);
		TextView tv_voice=(TextView)view.findViewById(R.id.tv_voice);

		// Any position at or beyond the list size is drawn as the add cell.
		if(voiceList!=null&&i<voiceList.size()){

			Object object=voiceList.get(i);
			ll_voice.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.audio_bg));
			iv_voice.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.paly_icon));
			tv_voice.setText("播放");
			tv_voice.setTextColor(mContext.getResources().getColor(R.color.white));


			ll_voice.setTag(VOICE_PLAY);
			// The keyed tag carries the message to onClick, separate from the plain tag that names
			// the action.
			ll_voice.setTag(R.id.voice_info,object);
		}else{
			ll_voice.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_count_bg));
			iv_voice.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.record_icon));
			tv_voice.setText("添加");

			tv_voice.setTextColor(mContext.getResources().getColor(R.color.font_dark_grey));

			ll_voice.setTag(VOICE_ADD);
			ll_voice.setTag(R.id.voice_info,"");
		}

		ll_voice.setOnClickListener(this);


		return view;
	}

	@Override
	public void onClick(View view) {


		// The plain tag chooses the action; the keyed tag is read only for play.
		if(view.getTag()!=null&&view.getTag().equals(VOICE_PLAY)){


			if(voiceManager!=null){
				voiceManager.playVoiceMsg(this,view.getTag(R.id.voice_info));
			}
		}
		else if(view.getTag()!=null&&view.getTag().equals(VOICE_ADD)){

			if(voiceManager!=null){

				voiceManager.addVoiceMsg(this);
			}
		}

	}



	/**
	 * Each callback gets this adapter as an argument, so one manager can serve several adapters.
	 */
	public interface IVoiceManager{
		public void playVoiceMsg(Adapter adapter,Object voiceMsg);
		public void addVoiceMsg(Adapter adapter);

	};


	class ViewHolder{
		ImageView iv_goods_picture;


	}
}
