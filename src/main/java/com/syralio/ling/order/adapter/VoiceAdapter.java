/*
 * Shows one row per audio URL held in a JSONArray, each with a play/stop image and a seek bar.
 * Tapping play loads the row's URL into that row's MediaPlayer and prepares it asynchronously.
 * onPrepared then starts playback and a Timer that posts to a main-thread Handler every 10 ms, so
 * the seek bar follows the playback position. Stopping by a tap or by reaching the end cancels the
 * timer, resets the player, zeroes the bar and restores the play icon.
 */
package com.syralio.ling.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syralio.ling.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class VoiceAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater inflater;
    private JSONArray radioList;
    private Handler deleteRadioHandler;
    /**
     * Per-row state attached as the view tag, so that when a row is recycled its timer can be
     * cancelled and its player released.
     */
    class Holder{
        Timer mTimer;
        MediaPlayer player;
        TimerTask mTimerTask;
        TextView showTimeTv;
    }
    
    public VoiceAdapter(Context context,JSONArray radioList,Handler deleteRadioHandler){
        this.mContext = context;
        this.radioList = radioList;
        this.deleteRadioHandler = deleteRadioHandler;
        this.inflater = LayoutInflater.from(context);
    }
    public JSONArray getRadioIdList() {
        return radioList;
    }
    public void setRadioList(JSONArray radioList) {
        this.radioList = radioList;
    }
    
    @Override
    public int getCount() {
        if(radioList == null){
            return 0;
        }else{        
            return radioList.length();
        }
    }
    
    @Override
    public Object getItem(int position) {
        // getView reads URLs from radioList by position directly, not through getItem; this method
        // returns null and getItemId returns 0.
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, together with its own MediaPlayer, Handler and
        // Timer. No playback state is shared between rows; the player of a recycled row is freed.
        if (convertView != null && convertView.getTag() instanceof Holder) {
            Holder old = (Holder) convertView.getTag();
            // mTimer is set when a row is created, so a recycled holder always has a timer to
            // cancel; release frees the old row's player before a new one is made.
            old.mTimer.cancel();
            old.player.release();
        }
        convertView = inflater.inflate(R.layout.item_property_radioview, null);
        final ImageView imgPlay = (ImageView) convertView.findViewById(R.id.play_voice_img);
        
        final SeekBar seekbar = (SeekBar) convertView.findViewById(R.id.seekbar);
        
        final MediaPlayer mediaPlayer = new MediaPlayer();
        final Holder holder = new Holder();
        holder.player = mediaPlayer;
        convertView.setTag(holder);
        // Created on the main thread, so progress updates posted from the Timer thread run where
        // the SeekBar may be touched; message what 1 carries the seek bar as obj.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        SeekBar tempSeekBar = (SeekBar) msg.obj;
                        // Progress and max are both in milliseconds, from getCurrentPosition and
                        // getDuration, so 30000 ms into a 60000 ms clip puts the bar halfway.
                        tempSeekBar
                                .setProgress(mediaPlayer.getCurrentPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        
        holder.mTimer = new Timer();
        
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                imgPlay.setImageResource(R.drawable.play_ico);
                switch (what) {
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    Log.i("NetworkAudioPlayerDialog",mContext.getResources().getString(R.string.unknower_error));
                    break;
                default:
                    break;
                }
                // Returning false makes MediaPlayer call the completion listener next, which stops
                // the timer and resets the row.
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // A cancelled Timer cannot be scheduled again, which is why onPrepared creates a
                // new one on every start.
                holder.mTimer.cancel();
                player.stop();
                player.reset();
                seekbar.setProgress(0);
                imgPlay.setImageResource(R.drawable.play_ico);
            }
        });
        
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // prepareAsync returns before the source is ready, so playback starts here rather
                // than in the click handler.
                mp.start();
                
                seekbar.setMax(mp.getDuration());
                holder.mTimer = new Timer();
                holder.mTimerTask = new TimerTask() {
                    
                    @Override
                    public void run() {
                        // 发消息给主线程
                        Message msg = handler.obtainMessage(1, seekbar);
                        handler.sendMessage(msg);
                    }
                };
                
                // Runs at once and then every 10 ms until the timer is cancelled.
                holder.mTimer.schedule(holder.mTimerTask, 0, 10);
                
            }
        });
        
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during playback stops it; otherwise, including while preparation is still
                // running, the row's URL is loaded and prepared.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    holder.mTimer.cancel();
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    seekbar.setProgress(0);
                    imgPlay.setImageResource(R.drawable.play_ico);
                } else {
                    
                    String radioUrl = null;
                    try {
                        radioUrl = (String) radioList.get(position);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        // reset returns the player to its idle state, where setDataSource is
                        // allowed after a previous playback or error.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(radioUrl);
                        mediaPlayer.prepareAsync();
                        // The stop icon is shown as soon as preparation begins, before any audio
                        // plays.
                        imgPlay.setImageResource(R.drawable.stop_ico);
                    } catch (IOException e) {
                        Log.i("NetworkAudioPlayerDialog",
                        		mContext.getResources().getString(R.string.radio_url_error));
                    }
                }
            }
        });
        return convertView;
    }
    
    /**
     * Converts the duration to whole seconds, keeps seconds mod 60 in minute padded to two digits
     * and seconds divided by 60 in hour; 125000 ms gives 125, then "05" and 2, so "2:05".
     */
    private String getMusicTime(MediaPlayer player) {
        int musictime = player.getDuration();
        musictime /= 1000;
        int minute = musictime % 60;
        String minutestr = "";
        if (minute < 10) {
            minutestr += 0;
            minutestr += minute;
        } else {
            minutestr = String.valueOf(minute);
        }
        int hour = musictime / 60;
        String time = String.valueOf(hour) + ":" + minutestr;
        return time;
    }

}
