/*
 * Binds a list of chat messages, each a map keyed by strings, to list rows, picking one of two
 * layouts by whether the message's sendUserId equals the stored userId. Each row shows a head
 * picture, an optional send time and, by messageType, text ("0"), an image ("1") that opens large
 * in a dialog when tapped, or a voice clip ("2") that plays when its bubble is tapped. All rows
 * share one MediaPlayer: a tap resets it, sets the clip's content URL and prepares it
 * asynchronously, onPrepared starts playback, and onCompletion stops the animation on the last
 * tapped row.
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

public class ServiceMessageDetailAdapter extends BaseAdapter implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private List<Map<String, Object>> list;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Returned by getItemViewType; the values must stay 0 and 1 because the adapter reports two
     * view types, and view types must fall in the range 0 to getViewTypeCount() - 1.
     */
    private final int TYPE_1 = 0; //自己发送的消息
    private final int TYPE_2 = 1; //别人的消息
    /**
     * Animation and image of the most recently tapped voice row, set in the click handlers and
     * read in onCompletion, so only one row's animation is tracked at a time.
     */
    private AnimationDrawable anim;
    private ImageView img;
    /**
     * Shared by every voice row; the constructor registers this adapter for its error, completion
     * and prepared callbacks.
     */
    private MediaPlayer mediaPlayer;
    private Tools tools;

    public ServiceMessageDetailAdapter(Context context, List<Map<String, Object>> list) {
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
     * Swaps the backing list only; the caller must still call notifyDataSetChanged for the list
     * view to redraw.
     */
    public void setlist(List<Map<String, Object>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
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
    public int getItemViewType(int position) {
        // Compares as strings, so a sendUserId stored as the number 42 matches a stored userId of
        // "42"; a message without a sendUserId entry makes toString throw.
        if (tools.getValue("userId").equals(list.get(position).get("sendUserId").toString())) {
            return TYPE_1;
        } else {
            return TYPE_2;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, own and other, so the list view hands back a recycled view only to a row of
        // the same type.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Service_viewHolder_other viewHolder_other = null;
        Service_viewHolder_own viewHolder_own = null;
        // Inflated without a parent; the holder is kept in the view's tag so later binds of a
        // recycled view skip the findViewById lookups.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    convertView = layoutInflater.inflate(R.layout.list_law_message_own_model, null);
                    viewHolder_own = new Service_viewHolder_own();
                    viewHolder_own.img_audio = (ImageView) convertView.findViewById(R.id.img_audio);
                    viewHolder_own.tx_message = (TextView) convertView.findViewById(R.id.tx_message);
                    viewHolder_own.img_message = (ImageView) convertView.findViewById(R.id.img_message);
                    viewHolder_own.tx_time = (TextView) convertView.findViewById(R.id.tx_time);
                    viewHolder_own.img_head = (ImageView) convertView.findViewById(R.id.img_head);
                    viewHolder_own.ll_own = (LinearLayout) convertView.findViewById(R.id.ll_own);
                    convertView.setTag(viewHolder_own);
                    break;
                case TYPE_2:
                    convertView = layoutInflater.inflate(R.layout.list_law_message_the_other_side_model, null);
                    viewHolder_other = new Service_viewHolder_other();
                    viewHolder_other.img_audio = (ImageView) convertView.findViewById(R.id.img_audio);
                    viewHolder_other.tx_message = (TextView) convertView.findViewById(R.id.tx_message);
                    viewHolder_other.img_message = (ImageView) convertView.findViewById(R.id.img_message);
                    viewHolder_other.tx_time = (TextView) convertView.findViewById(R.id.tx_time);
                    viewHolder_other.img_head = (ImageView) convertView.findViewById(R.id.img_head);
                    viewHolder_other.ll_other = (LinearLayout) convertView.findViewById(R.id.ll_other);
                    convertView.setTag(viewHolder_other);
                    break;
            }
        } else {
            // The list view only passes back a view built for the same type, so the tag holds the
            // matching holder class.
            switch (type) {
                case TYPE_1:
                    viewHolder_own = (Service_viewHolder_own) convertView.getTag();
                    break;
                case TYPE_2:
                    viewHolder_other = (Service_viewHolder_other) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case TYPE_1:
                PictureHelper.showPictureWithCustom(context,viewHolder_own.img_head,list.get(position).get("headPicPath").toString(),R.drawable.ic_head);
                // The time is hidden when sendTime is the text "null", empty or only whitespace,
                // so " " trims to length 0 and hides it; a message without a sendTime entry throws
                // in toString before any check.
                if (list.get(position).get("sendTime").toString()==null||"null".equals(list.get(position).get("sendTime").toString())||""
                        .equals(list.get(position).get("sendTime").toString())||list.get(position).get("sendTime").toString().trim().length()==0){
                    viewHolder_own.tx_time.setVisibility(View.GONE);

                }else{
                    viewHolder_own.tx_time.setVisibility(View.VISIBLE);
                    viewHolder_own.tx_time.setText(list.get(position).get("sendTime").toString());
                }
                // Background, click listener and clickability are reset on every bind because a
                // recycled view may still carry the audio background and play handler of an
                // earlier voice row.
                viewHolder_own.ll_own.setBackgroundResource(R.color.chat_own);
                viewHolder_own.ll_own.setOnClickListener(null);
                viewHolder_own.ll_own.setClickable(false);
                // Any other messageType leaves the three content views visible or hidden as the
                // recycled view had them.
                if ("0".equals(list.get(position).get("messageType").toString())) {
                    viewHolder_own.tx_message.setVisibility(View.VISIBLE);
                    viewHolder_own.img_message.setVisibility(View.GONE);
                    viewHolder_own.img_audio.setVisibility(View.GONE);
                    viewHolder_own.tx_message.setText(list.get(position).get("content").toString());
                } else if ("1".equals(list.get(position).get("messageType").toString())) {
                    viewHolder_own.tx_message.setVisibility(View.GONE);
                    viewHolder_own.img_message.setVisibility(View.VISIBLE);
                    viewHolder_own.img_audio.setVisibility(View.GONE);

                    //显示图片
                    PictureHelper.showPictureWithSquare(context,viewHolder_own.img_message, list.get(position).get
                            ("content").toString());
                    // Copied into a final local so the anonymous listener can capture it.
                    final Service_viewHolder_own finalViewHolder_own1 = viewHolder_own;
                    viewHolder_own.img_message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showpopupwindow(position, finalViewHolder_own1.img_message);
                        }
                    });

                } else if ("2".equals(list.get(position).get("messageType").toString())) {
                    // Overrides the chat_own background set above for voice messages only.
                    viewHolder_own.ll_own.setBackgroundResource(R.drawable.audio_bg);
                    viewHolder_own.tx_message.setVisibility(View.GONE);
                    viewHolder_own.img_message.setVisibility(View.GONE);
                    viewHolder_own.img_audio.setVisibility(View.VISIBLE);
                    final Service_viewHolder_own finalViewHolder_own = viewHolder_own;
                    viewHolder_own.ll_own.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Setting audio_animation replaces the static image; the cast relies
                            // on that resource yielding an AnimationDrawable from getDrawable.
                            finalViewHolder_own.img_audio.setImageResource(R.drawable.audio_animation);
                            img = finalViewHolder_own.img_audio;
                            anim = (AnimationDrawable) finalViewHolder_own.img_audio.getDrawable();
                            anim.start();
                            try {
                                // reset returns the shared player to idle so a new source can be
                                // set even while another clip is playing or has ended;
                                // prepareAsync returns at once and playback begins in onPrepared.
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(list.get(position).get("content").toString());
                                mediaPlayer.prepareAsync();
                            } catch (IOException ex) {
                                Toast.makeText(context, "网络不给力，请稍后再试！", Toast.LENGTH_SHORT).show();
                            }


                        }
                    });
                }


                break;

            case TYPE_2:
                // Mirrors the own branch with the other layout and a white bubble background.
                PictureHelper.showPictureWithCustom(context,viewHolder_other.img_head,list.get(position).get("headPicPath").toString(),R.drawable.ic_head);
                if (list.get(position).get("sendTime").toString()==null||"null".equals(list.get(position).get("sendTime").toString())||""
                        .equals(list.get(position).get("sendTime").toString())||list.get(position).get("sendTime").toString().trim().length()==0){
                    viewHolder_other.tx_time.setVisibility(View.GONE);

                }else{
                    viewHolder_other.tx_time.setVisibility(View.VISIBLE);
                    viewHolder_other.tx_time.setText(list.get(position).get("sendTime").toString());
                }
                // Reset here for the same reason as in the own branch: a recycled row may keep a
                // voice row's background and handler.
                viewHolder_other.ll_other.setBackgroundResource(R.color.white);
                viewHolder_other.ll_other.setOnClickListener(null);
                viewHolder_other.ll_other.setClickable(false);
                if ("0".equals(list.get(position).get("messageType").toString())) {
                    viewHolder_other.tx_message.setVisibility(View.VISIBLE);
                    viewHolder_other.img_message.setVisibility(View.GONE);
                    viewHolder_other.img_audio.setVisibility(View.GONE);
                    viewHolder_other.tx_message.setText(list.get(position).get("content").toString());
                } else if ("1".equals(list.get(position).get("messageType").toString())) {
                    viewHolder_other.tx_message.setVisibility(View.GONE);
                    viewHolder_other.img_message.setVisibility(View.VISIBLE);
                    viewHolder_other.img_audio.setVisibility(View.GONE);
                    PictureHelper.showPictureWithSquare(context,viewHolder_other.img_message, list.get(position).get
                            ("content").toString());
                    final Service_viewHolder_other finalViewHolder_other1 = viewHolder_other;
                    viewHolder_other.img_message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showpopupwindow(position, finalViewHolder_other1.img_message);
                        }
                    });

                } else if ("2".equals(list.get(position).get("messageType").toString())) {

                    // Overrides the white background set above for voice messages only.
                    viewHolder_other.ll_other.setBackgroundResource(R.drawable.audio_bg);
                    viewHolder_other.tx_message.setVisibility(View.GONE);
                    viewHolder_other.img_message.setVisibility(View.GONE);
                    viewHolder_other.img_audio.setVisibility(View.VISIBLE);
                    final Service_viewHolder_other finalViewHolder_other = viewHolder_other;
                    viewHolder_other.ll_other.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finalViewHolder_other.img_audio.setImageResource(R.drawable.audio_animation);
                            // Overwrites the shared img and anim, so onCompletion acts on
                            // whichever voice row was tapped last.
                            img = finalViewHolder_other.img_audio;
                            anim = (AnimationDrawable) finalViewHolder_other.img_audio.getDrawable();
                            anim.start();
                            try {
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(list.get(position).get("content").toString());
                                mediaPlayer.prepareAsync();
                            } catch (IOException ex) {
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
     * Frees the voice player, when the list gets a new adapter or its screen closes.
     */
    public void release() {
        mediaPlayer.release();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Runs once prepareAsync finishes and starts the clip set by the latest tap.
        mediaPlayer.start();

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        try {
            // Swaps the animation back to the static audio_3 image and stops it on the last tapped
            // row; the catch keeps any exception here from leaving the callback.
            img.setImageResource(R.drawable.audio_3);
            anim.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Only MEDIA_ERROR_UNKNOWN shows a message; other error codes pass silently.
        if (i == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            Toast.makeText(context, "未知错误", Toast.LENGTH_SHORT).show();

        }
        // Returning false makes MediaPlayer call onCompletion next, which stops the tapped row's
        // animation.
        return false;
    }

    private void showpopupwindow(final int position, View view) {
        // Opens a translucent, title-less dialog that loads the same content URL as the tapped
        // thumbnail.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        ImageView    view1= new ImageView(context);
        PictureHelper.showPictureWithSquare(context,view1,list.get(position).get("content").toString());
        // Padding is in pixels: 20 on the left and right, none on top or bottom.
        view1.setPadding(20, 0, 20, 0);
        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        // With FLAG_DIM_BEHIND added below, dimAmount 0.5 darkens the screen behind the dialog by
        // half.
        lay.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lay);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(view1);
        // The dialog closes on a touch outside it or, through the listener below, on a tap on the
        // image itself.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.image_PopupAnimation);
        dialog.show();
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isShowing keeps a second tap from dismissing a dialog that is already gone.
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

}
