/*
 * Renders a chat-style list of message maps, picking one of two row layouts by comparing the
 * userId read from the nearbySetting store with each row's userId. Each row shows text, a picture
 * or an audio icon depending on which of replyAudio, replyPicture and replyContent are blank. A
 * picture opens in a dimmed dialog. Audio rows play through one shared MediaPlayer that is
 * prepared asynchronously and started in onPrepared, while the fields img and anim remember the
 * tapped icon so onCompletion can reset it. release frees the player.
 */
package com.syralio.ling.newmessage.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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

public class LawMessageDetailAdapter extends BaseAdapter implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	/**
	 * View type ids: TYPE_1 marks rows sent by the current user and TYPE_2 rows from the other
	 * side; both must stay between 0 and getViewTypeCount() minus one.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	/**
	 * Overwritten by every getItemViewType call, so it holds the type of the row computed last;
	 * onCompletion reads it to pick the resting audio icon.
	 */
	private int type = 1;
	private Tools tools;
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> list;
	private Context context;
	/**
	 * One player serves every row; each audio tap resets it and loads a new source, so only one
	 * clip plays at a time.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * The icon and animation of the audio row tapped last, kept so onCompletion can stop the
	 * animation and set its final frame.
	 */
	private ImageView img;
	private AnimationDrawable anim;

	/**
	 * Registers this adapter once for error, completion and prepared callbacks, before any source
	 * is set, so every later prepareAsync reports back here.
	 */
	public LawMessageDetailAdapter(Context context, List<Map<String, Object>> list) {
		tools = new Tools(context, "nearbySetting");
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setlist(List<Map<String, Object>> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getViewTypeCount() {
		// With two view types, ListView keeps separate recycle pools, so a recycled convertView
		// has the layout of the requested type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Each row map needs a userId value, as toString is called on it. With a stored userId of
		// 42, a row whose userId is 42 is TYPE_1 and one with 7 is TYPE_2.
		if (tools.getValue("userId").equals(list.get(position).get("userId").toString())) {
			type = TYPE_1;
			return TYPE_1;

		} else {
			type = TYPE_2;
			return TYPE_2;
		}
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
		// This local type shadows the field of the same name; the field was still updated by the
		// call.
		int type = getItemViewType(position);
		viewHolder_own holder_own = null;
		viewHolder_other holder_other = null;
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = layoutInflater.inflate(R.layout.list_law_message_own_model, null);
				holder_own = new viewHolder_own();
				holder_own.img_audio = (ImageView) convertView.findViewById(R.id.img_audio);
				holder_own.tx_message = (TextView) convertView.findViewById(R.id.tx_message);
				holder_own.img_message = (ImageView) convertView.findViewById(R.id.img_message);
				holder_own.tx_time = (TextView) convertView.findViewById(R.id.tx_time);
				holder_own.img_head = (ImageView) convertView.findViewById(R.id.img_head);
				holder_own.ll_own = (LinearLayout) convertView.findViewById(R.id.ll_own);
				holder_own.tx_nickname = (TextView) convertView.findViewById(R.id.tx_nickname);
				convertView.setTag(holder_own);
				break;
			case TYPE_2:
				convertView = layoutInflater.inflate(R.layout.list_law_message_the_other_side_model, null);
				holder_other = new viewHolder_other();
				holder_other.img_audio = (ImageView) convertView.findViewById(R.id.img_audio);
				holder_other.tx_message = (TextView) convertView.findViewById(R.id.tx_message);
				holder_other.img_message = (ImageView) convertView.findViewById(R.id.img_message);
				holder_other.tx_time = (TextView) convertView.findViewById(R.id.tx_time);
				holder_other.img_head = (ImageView) convertView.findViewById(R.id.img_head);
				holder_other.ll_other = (LinearLayout) convertView.findViewById(R.id.ll_other);
				holder_other.tx_nickname = (TextView) convertView.findViewById(R.id.tx_nickname);
				convertView.setTag(holder_other);
				break;
			}
		} else {
			// Reuses the holder stored by setTag; the cast matches because recycled views come
			// from the pool of the same type.
			switch (type) {
			case TYPE_1:
				holder_own = (viewHolder_own) convertView.getTag();
				break;
			case TYPE_2:
				holder_other = (viewHolder_other) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_1:
			PictureHelper.showPictureWithCustom(context, holder_own.img_head,
					list.get(position).get("userPicture").toString(), R.drawable.ic_head);
			// The time label is hidden when outOfTime is 0 or empty and shows sendTime otherwise;
			// for example, outOfTime 1 with sendTime 10:05 shows 10:05.
			if (list.get(position).get("outOfTime").toString() == null
					|| "0".equals(list.get(position).get("outOfTime").toString())
					|| "".equals(list.get(position).get("outOfTime").toString())) {
				holder_own.tx_time.setVisibility(View.GONE);
			} else {
				holder_own.tx_time.setVisibility(View.VISIBLE);
				holder_own.tx_time.setText(list.get(position).get("sendTime").toString());
			}
			// A nickname whose text is the word null is not written, leaving the label as it was.
			if (list.get(position).get("nickName").toString() != null
					&& !"null".equals(list.get(position).get("nickName").toString())) {
				holder_own.tx_nickname.setText(list.get(position).get("nickName").toString());
			}

			// Clears any click handler a recycled row kept from an earlier audio message, so
			// tapping a text or picture row does not replay old audio.
			holder_own.ll_own.setOnClickListener(null);
			// Chooses the content by which fields are blank after trim. No audio and no picture
			// shows replyContent as text, only a picture shows the image, and only audio shows the
			// play icon. Other mixes, such as picture plus text, change none of the three views.
			if (list.get(position).get("replyAudio").toString().trim().length() == 0
					&& list.get(position).get("replyPicture").toString().trim().length() == 0) {
				holder_own.tx_message.setVisibility(View.VISIBLE);
				holder_own.img_message.setVisibility(View.GONE);
				holder_own.img_audio.setVisibility(View.GONE);
				holder_own.tx_message.setText(list.get(position).get("replyContent").toString());
			} else if (list.get(position).get("replyAudio").toString().trim().length() == 0
					&& list.get(position).get("replyContent").toString().trim().length() == 0
					&& list.get(position).get("replyPicture").toString().trim().length() > 0) {
				holder_own.tx_message.setVisibility(View.GONE);
				holder_own.img_message.setVisibility(View.VISIBLE);
				holder_own.img_audio.setVisibility(View.GONE);
				PictureHelper.showPictureWithSquare(context, holder_own.img_message,
						list.get(position).get("replyPicture").toString());
				// A final copy is needed because the anonymous listener cannot capture holder_own,
				// which is assigned more than once.
				final viewHolder_own ownHolder = holder_own;
				holder_own.img_message.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showpopupwindow(position, ownHolder.img_message);
					}
				});
			} else if (list.get(position).get("replyAudio").toString().trim().length() > 0
					&& list.get(position).get("replyContent").toString().trim().length() == 0
					&& list.get(position).get("replyPicture").toString().trim().length() == 0) {

				holder_own.tx_message.setVisibility(View.GONE);
				holder_own.img_message.setVisibility(View.GONE);
				holder_own.img_audio.setVisibility(View.VISIBLE);
				final viewHolder_own ownHolder = holder_own;
				// The whole bubble, not just the icon, starts playback.
				holder_own.ll_own.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The drawable must be an animation list for the cast to succeed; the icon
						// and animation are saved in fields for onCompletion.
						ownHolder.img_audio.setImageResource(R.drawable.right_audio_animation);
						img = ownHolder.img_audio;
						anim = (AnimationDrawable) ownHolder.img_audio.getDrawable();
						anim.start();
						try {
							// reset returns the player to idle, which setDataSource needs even
							// while a clip is playing. prepareAsync loads without blocking the
							// main thread, and onPrepared starts playback.
							mediaPlayer.reset();
							mediaPlayer.setDataSource(list.get(position).get("replyAudio").toString());
							mediaPlayer.prepareAsync();
						} catch (IOException e) {
							Toast.makeText(context, "网络不给力，请稍候再试！", Toast.LENGTH_SHORT).show();
						}
					}
				});

			}
			break;
		case TYPE_2:
			// Same as the TYPE_1 branch, but with the left-side drawables and officeName as the
			// label.
			PictureHelper.showPictureWithCustom(context, holder_other.img_head,
					list.get(position).get("userPicture").toString(), R.drawable.ic_head);
			if (list.get(position).get("outOfTime").toString() == null
					|| "0".equals(list.get(position).get("outOfTime").toString())
					|| "".equals(list.get(position).get("outOfTime").toString())) {
				holder_other.tx_time.setVisibility(View.GONE);
			} else {
				holder_other.tx_time.setVisibility(View.VISIBLE);
				holder_other.tx_time.setText(list.get(position).get("sendTime").toString());
			}
			if (list.get(position).get("officeName").toString() != null
					&& !"null".equals(list.get(position).get("officeName").toString())) {
				holder_other.tx_nickname.setText(list.get(position).get("officeName").toString());
			}
			holder_other.ll_other.setOnClickListener(null);

			if (list.get(position).get("replyAudio").toString().trim().length() == 0
					&& list.get(position).get("replyPicture").toString().trim().length() == 0) {
				holder_other.tx_message.setVisibility(View.VISIBLE);
				holder_other.img_message.setVisibility(View.GONE);
				holder_other.img_audio.setVisibility(View.GONE);
				holder_other.tx_message.setText(list.get(position).get("replyContent").toString());
			} else if (list.get(position).get("replyAudio").toString().trim().length() == 0
					&& list.get(position).get("replyContent").toString().trim().length() == 0
					&& list.get(position).get("replyPicture").toString().trim().length() > 0) {
				holder_other.tx_message.setVisibility(View.GONE);
				holder_other.img_message.setVisibility(View.VISIBLE);
				holder_other.img_audio.setVisibility(View.GONE);
				PictureHelper.showPictureWithSquare(context, holder_other.img_message,
						list.get(position).get("replyPicture").toString());
				final viewHolder_other otherHolder = holder_other;
				holder_other.img_message.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showpopupwindow(position, otherHolder.img_message);
					}
				});
			} else if (list.get(position).get("replyAudio").toString().trim().length() > 0
					&& list.get(position).get("replyContent").toString().trim().length() == 0
					&& list.get(position).get("replyPicture").toString().trim().length() == 0) {

				holder_other.tx_message.setVisibility(View.GONE);
				holder_other.img_message.setVisibility(View.GONE);
				holder_other.img_audio.setVisibility(View.VISIBLE);
				final viewHolder_other otherHolder = holder_other;
				holder_other.ll_other.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						otherHolder.img_audio.setImageResource(R.drawable.audio_animation);
						img = otherHolder.img_audio;
						anim = (AnimationDrawable) otherHolder.img_audio.getDrawable();
						anim.start();
						try {
							mediaPlayer.reset();
							mediaPlayer.setDataSource(list.get(position).get("replyAudio").toString());
							mediaPlayer.prepareAsync();
						} catch (IOException e) {
							Toast.makeText(context, "网络不给力，请稍后再试！", Toast.LENGTH_SHORT).show();
						}
					}
				});

			}
			break;

		}
		return convertView;
	}

	/**
	 * Separate holder classes per layout; getView casts the tag according to the row's type.
	 */
	final static class viewHolder_own {
		private ImageView img_head;
		private ImageView img_message;
		private ImageView img_audio;
		private TextView tx_message;
		private TextView tx_time;
		private LinearLayout ll_own;
		private TextView tx_nickname;
	}

	final static class viewHolder_other {
		private ImageView img_head;
		private ImageView img_message;
		private ImageView img_audio;
		private TextView tx_message;
		private TextView tx_time;
		private LinearLayout ll_other;
		private TextView tx_nickname;
	}

	/**
	 * Frees the voice player, when the list gets a new adapter or its screen closes.
	 */
	public void release() {
		mediaPlayer.release();
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		// Called when prepareAsync finishes; playback begins only then.
		mediaPlayer.start();
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		// Resets the last tapped icon to a still frame chosen by the type field and stops its
		// animation; any exception is only logged.
		try {
			switch (type) {
			case TYPE_1:
				img.setImageResource(R.drawable.right_audio_3);
				break;
			case TYPE_2:
				img.setImageResource(R.drawable.audio_3);
				break;

			}
			anim.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		// Only an unknown error gets a toast. Returning false makes MediaPlayer call onCompletion
		// next, which resets the icon.
		if (arg1 == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			Toast.makeText(context, "未知错误", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/**
	 * Shows the row's replyPicture in a translucent full-window dialog; a tap on the picture or
	 * outside it dismisses it.
	 */
	private void showpopupwindow(final int position, View v) {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		ImageView mImageView = new ImageView(context);
		PictureHelper.showPictureWithSquare(context, mImageView, list.get(position).get("replyPicture").toString());
		mImageView.setPadding(20, 0, 20, 0);
		android.view.WindowManager.LayoutParams mBackgroud = dialog.getWindow().getAttributes();
		// With FLAG_DIM_BEHIND, dimAmount 0.5 darkens what is behind the dialog by half.
		mBackgroud.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(mBackgroud);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setContentView(mImageView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setWindowAnimations(R.style.image_PopupAnimation);
		dialog.show();
		mImageView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

}
