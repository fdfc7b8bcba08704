/*
 * Binds a list of chat message maps to two row layouts, one for messages with userType "0" and one
 * for all others, and plays voice messages through a single MediaPlayer it owns. getView reads
 * headPicPath, replyTime, replyType and replyContent from each map; replyType "0" shows text, "1"
 * loads an image that opens enlarged in a dialog, and "2" makes the bubble a tap target that
 * streams replyContent as audio. The player's callbacks start playback once preparation finishes
 * and reset the last tapped audio icon when it ends; release frees the player.
 */
package com.syralio.ling.online_customer_service.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syralio.ling.R;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.util.Tools;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ServiceMessageDetailAdapter extends BaseAdapter implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener{
	
	/**
	 * Row view types; ListView recycles rows per type, so each value must stay within 0 to
	 * getViewTypeCount() - 1.
	 */
	private final int TYPE_1 = 0;//自己发的
	private final int TYPE_2 = 1;//服务发的
	private Context context;
	private List<Map<String, Object>> list;
	private LayoutInflater layoutInflater;
	/**
	 * One player shared by every audio row, so a new tap resets it and replaces whatever was
	 * playing.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Icon and animation of the most recently tapped audio row, which onCompletion resets.
	 */
	private ImageView img;
	private AnimationDrawable anim;
	private Tools tools;
	
	public ServiceMessageDetailAdapter(Context context, List<Map<String, Object>> list) {
		tools = new Tools(context, "nearbySetting");
		layoutInflater = LayoutInflater.from(context);
		this.list=list;
		this.context = context;
		mediaPlayer=new MediaPlayer();
		// The adapter itself handles error, completion and prepared events for every clip.
		mediaPlayer.setOnErrorListener(ServiceMessageDetailAdapter.this);
		mediaPlayer.setOnCompletionListener(ServiceMessageDetailAdapter.this);
		mediaPlayer.setOnPreparedListener(ServiceMessageDetailAdapter.this);
	}

	/**
	 * Swaps the data only; the caller must still call notifyDataSetChanged for the list to redraw.
	 */
	public void setlist(List<Map<String, Object>> list) {
		this.list=list;
	}



	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return list!=null?list.size():0;
	}

	@Override
	public int getItemViewType(int position) {
		int p = 0;
		// userType "0" picks the own-message layout; any other value picks the other side's
		// layout.
		if(list.get(position).get("userType").toString().equals("0")){
			p = TYPE_1;
		}else{
			p = TYPE_2;
		}
		return p;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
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
		int type = getItemViewType(position);
		viewHolder_own holder_own = null;
		viewHolder_other holder_other = null;
		// A new row is inflated and its views cached in a holder stored as the row's tag; a
		// recycled row already carries the holder for its own type, because getItemViewType keeps
		// the two layouts apart.
		if(convertView==null){
			switch(type){
			case TYPE_1:
				convertView=layoutInflater.inflate(R.layout.list_law_message_own_model, null);
				holder_own= new viewHolder_own();
				holder_own.img_audio=(ImageView) convertView.findViewById(R.id.img_audio);
				holder_own.tx_message=(TextView) convertView.findViewById(R.id.tx_message);
				holder_own.img_message=(ImageView) convertView.findViewById(R.id.img_message);
				holder_own.tx_time=(TextView) convertView.findViewById(R.id.tx_time);
				holder_own.img_head=(ImageView) convertView.findViewById(R.id.img_head);
				holder_own.ll_own=(LinearLayout)convertView.findViewById(R.id.ll_own);
				// Keeps the bubble's original background in its tag, so a recycled row can undo
				// the audio background set below.
				holder_own.ll_own.setTag(holder_own.ll_own.getBackground());
				convertView.setTag(holder_own);
				break;
			case TYPE_2:
				convertView=layoutInflater.inflate(R.layout.list_law_message_the_other_side_model, null);
				holder_other= new viewHolder_other();
				holder_other.img_audio=(ImageView) convertView.findViewById(R.id.img_audio);
				holder_other.tx_message=(TextView) convertView.findViewById(R.id.tx_message);
				holder_other.img_message=(ImageView) convertView.findViewById(R.id.img_message);
				holder_other.tx_time=(TextView) convertView.findViewById(R.id.tx_time);
				holder_other.img_head=(ImageView) convertView.findViewById(R.id.img_head);
				holder_other.ll_other=(LinearLayout)convertView.findViewById(R.id.ll_other);
				holder_other.ll_other.setTag(holder_other.ll_other.getBackground());
				convertView.setTag(holder_other);
				break;
			default:
				break;
			}
			
		}else{
			switch (type) {
			case TYPE_1:
				holder_own = (viewHolder_own) convertView.getTag();
				break;
			case TYPE_2:
				holder_other = (viewHolder_other) convertView.getTag();
				break;
				
			default:
				break;
			}
			
		
		}
		switch (type) {
		case TYPE_1:
		PictureHelper.showPictureWithCustom(context, holder_own.img_head,
				list.get(position).get("headPicPath").toString(),
				R.drawable.ic_head);
		// The time shows only when the text is non-blank and not the word "null"; e.g. " " or
		// "null" hides the time view.
		if(list.get(position).get("replyTime").toString()!=null && !"null".equals(list.get(position).get("replyTime").toString()) && !"".equals(list.get(position).get("replyTime").toString()) && list.get(position).get("replyTime").toString().trim().length() != 0){
			holder_own.tx_time.setVisibility(View.VISIBLE);
			holder_own.tx_time.setText(list.get(position).get("replyTime").toString());
		}else{
			holder_own.tx_time.setVisibility(View.GONE);
		}
		// Restoring the background and dropping the old listener stop a recycled audio row from
		// keeping its look or its play action.
		holder_own.ll_own.setBackgroundDrawable((Drawable) holder_own.ll_own.getTag());
		holder_own.ll_own.setOnClickListener(null);
		holder_own.ll_own.setClickable(false);
		if("0".equals(list.get(position).get("replyType").toString())){
			holder_own.tx_message.setVisibility(View.VISIBLE);
			holder_own.img_message.setVisibility(View.GONE);
			holder_own.img_audio.setVisibility(View.GONE);
			holder_own.tx_message.setText(list.get(position).get("replyContent").toString());
		}else{
			if("1".equals(list.get(position).get("replyType").toString())){
				holder_own.tx_message.setVisibility(View.GONE);
				holder_own.img_message.setVisibility(View.VISIBLE);
				holder_own.img_audio.setVisibility(View.GONE);
				// For images, replyContent holds the picture path, which PictureHelper loads as a
				// square thumbnail.
				PictureHelper.showPictureWithSquare(context,holder_own.img_message,
						list.get(position).get("replyContent").toString());
				// A final copy lets the click listener reach this row's holder.
				final viewHolder_own viewHolder = holder_own;
				holder_own.img_message.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showpopupwindow(position,viewHolder.img_message);
					}
				});
				
			}else{
				if("2".equals(list.get(position).get("replyType").toString())){
					holder_own.ll_own.setBackgroundResource(R.drawable.audio_bg);
					holder_own.tx_message.setVisibility(View.GONE);
					holder_own.img_message.setVisibility(View.GONE);
					holder_own.img_audio.setVisibility(View.VISIBLE);
					final viewHolder_own viewHolder = holder_own;
					holder_own.ll_own.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							// Setting the animation drawable and then reading it back gives the
							// AnimationDrawable to start; img and anim are kept so onCompletion
							// can stop it.
							viewHolder.img_audio.setImageResource(R.drawable.audio_animation);
							img=viewHolder.img_audio;
							anim = (AnimationDrawable) viewHolder.img_audio.getDrawable();
							anim.start();
							try {
								// reset returns the shared player to idle, so it can take a new
								// source even while playing; prepareAsync then prepares in the
								// background and onPrepared starts playback.
								mediaPlayer.reset();
								mediaPlayer.setDataSource(list.get(position).get("replyContent").toString());
								mediaPlayer.prepareAsync();
							} catch (IOException e) {
								Toast.makeText(context, "网络不给力，请稍后再试！", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}
		break;
		// Same steps as the own-message branch, applied to the other side's holder and bubble.
		case TYPE_2:
			PictureHelper.showPictureWithCustom(context, holder_other.img_head,
					list.get(position).get("headPicPath").toString(),
					R.drawable.ic_head);
			if(list.get(position).get("replyTime").toString()!=null && !"null".equals(list.get(position).get("replyTime").toString()) && !"".equals(list.get(position).get("replyTime").toString()) && list.get(position).get("replyTime").toString().trim().length() != 0){
				holder_other.tx_time.setVisibility(View.VISIBLE);
				holder_other.tx_time.setText(list.get(position).get("replyTime").toString());
			}else{
				holder_other.tx_time.setVisibility(View.GONE);
			}
			holder_other.ll_other.setBackgroundDrawable((Drawable) holder_other.ll_other.getTag());
			holder_other.ll_other.setOnClickListener(null);
			holder_other.ll_other.setClickable(false);
			if("0".equals(list.get(position).get("replyType").toString())){
				holder_other.tx_message.setVisibility(View.VISIBLE);
				holder_other.img_message.setVisibility(View.GONE);
				holder_other.img_audio.setVisibility(View.GONE);
				holder_other.tx_message.setText(list.get(position).get("replyContent").toString());
			}else{
				if("1".equals(list.get(position).get("replyType").toString())){
					holder_other.tx_message.setVisibility(View.GONE);
					holder_other.img_message.setVisibility(View.VISIBLE);
					holder_other.img_audio.setVisibility(View.GONE);
					PictureHelper.showPictureWithSquare(context,holder_other.img_message,
							list.get(position).get("replyContent").toString());
					final viewHolder_other viewHolder = holder_other;
					holder_other.img_message.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showpopupwindow(position, viewHolder.img_message);
						}
					});
				}else{
					if("2".equals(list.get(position).get("replyType").toString())){
						holder_other.ll_other.setBackgroundResource(R.drawable.audio_bg);
						holder_other.tx_message.setVisibility(View.GONE);
						holder_other.img_message.setVisibility(View.GONE);
						holder_other.img_audio.setVisibility(View.VISIBLE);
						final viewHolder_other viewHolder = holder_other;
						holder_other.ll_other.setOnClickListener(new View.OnClickListener() {						
							@Override
							public void onClick(View v) {
								viewHolder.img_audio.setImageResource(R.drawable.audio_animation);
								img=viewHolder.img_audio;
								anim = (AnimationDrawable) viewHolder.img_audio.getDrawable();
								anim.start();
								try {
									mediaPlayer.reset();
									mediaPlayer.setDataSource(list.get(position).get("replyContent").toString());
									mediaPlayer.prepareAsync();
								} catch (IOException e) {
									Toast.makeText(context, "网络不给力，请稍后再试！", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			}
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Frees the voice player, when the list gets a new adapter or its screen closes.
	 */
	public void release() {
		// After release the shared player can't be reset or reused, so no audio tap should follow
		// this call.
		mediaPlayer.release();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Called once prepareAsync finishes; starts the clip loaded by the last tap.
		mediaPlayer.start();
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Puts the last tapped row's icon back to its still image and stops its animation; any
		// exception is only logged.
		try {
			img.setImageResource(R.drawable.audio_3);
			anim.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN. Returning false leaves the error unhandled, so the
		// player then calls onCompletion, which resets the icon.
		if(what == 1){
			Toast.makeText(context, "未知错误", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	// Shows the tapped image enlarged in a dimmed dialog; tapping it closes the dialog
	private void showpopupwindow(int position,View filed){  	
        // The translucent, titleless theme lets the image float over the dimmed screen.
        final Dialog dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
        ImageView imageView = new ImageView(context);
        // The enlarged image is loaded from the same replyContent path as the row's thumbnail.
        PictureHelper.showPictureWithSquare(context,imageView,
        		list.get(position).get("replyContent").toString());
        imageView.setPadding(20, 0, 20, 0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dims what is behind the dialog by half; FLAG_DIM_BEHIND is needed for dimAmount to take
        // effect.
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(imageView);
        // Touching outside also closes the dialog, as well as tapping the image.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.image_PopupAnimation);
        dialog.show();
        imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) 
		            dialog.dismiss();
			}
		});
	}
}
