/*
 * Binds a list of audio paths to rows that each own a MediaPlayer, a Timer and a SeekBar. Pressing
 * play sets the row's path as data source and prepares it asynchronously; once prepared, playback
 * starts and a timer posts to a handler every 10 ms so the seek bar follows the current position.
 * Stopping, completion and errors return the player to a state where play can be pressed again,
 * and delete hands the row position to the caller's handler. Players of recycled rows are released
 * and removed from playList.
 */
package com.syralio.ling.propertyservices.adapter;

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

import com.syralio.ling.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceAdapterAdapter extends BaseAdapter{
    
    /**
     * The list the caller passed in; getRadioIdList returns it and setRadioList replaces it
     * without calling notifyDataSetChanged.
     */
    private List<String> radioList;
    
    private LayoutInflater inflater;
    
    private Context mContext;
    
    /**
     * Holds each player created by getView until its row is recycled and the player released.
     */
    private List<MediaPlayer> playList; 
    
    private Handler deleteRadioHandler;
    
    /**
     * Starts true, so delete icons show until setDelete(false); the value is read when each row is
     * built.
     */
    private boolean isDelete=true;

    public VoiceAdapterAdapter(Context context,List<String> radioList,Handler deleteRadioHandler) {
        this.mContext=context;
        this.radioList=radioList;
        this.deleteRadioHandler=deleteRadioHandler;
        this.playList =new ArrayList<MediaPlayer>();
        this.inflater=LayoutInflater.from(context);
       
    }
    
    

    public List<String> getRadioIdList() {
        return radioList;
    }
    
    

    public void setRadioList(List<String> radioList) {
        this.radioList = radioList;
    }



    @Override
    public int getCount() {
        if(radioList==null){
            return 0;
        }
        return radioList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row still owns the previous row's timer and player; cancelling and releasing
        // them here ends the old playback and its seek-bar updates before the view is replaced.
        if(convertView!=null && convertView.getTag() instanceof Holder){
            Holder old=(Holder) convertView.getTag();
            old.mTimer.cancel();
            if(old.player!=null){
                playList.remove(old.player);
                old.player.release();
            }
        }
        // A fresh row is inflated even when convertView was supplied, so the holder and listeners
        // below always belong to this position.
        convertView=inflater.inflate(R.layout.item_property_radioview, null);
        final ImageView imgPlay=(ImageView) convertView.findViewById(R.id.play_voice_img);
        ImageView imgDelete=(ImageView) convertView.findViewById(R.id.img_delete);
        if(isDelete){
            imgDelete.setVisibility(View.VISIBLE);
        }else{
            imgDelete.setVisibility(View.GONE);
        }
        final SeekBar seekbar=(SeekBar) convertView.findViewById(R.id.seekbar);
        
        // Every getView call makes a new player and keeps it in playList. The player of a recycled
        // row is released and removed from playList above.
        final MediaPlayer mediaPlayer =new MediaPlayer();
        playList.add(mediaPlayer);

        final Holder holder=new Holder();
        holder.player=mediaPlayer;
        convertView.setTag(holder);
        // Created on the thread running getView, so handleMessage runs there and may touch the
        // SeekBar; messages with what 1 carry the seek bar to set to the player's current
        // position.
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler(){

            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if(msg.what==1){
                    try {
                        SeekBar seekBar=(SeekBar) msg.obj;
                        int Position=mediaPlayer.getCurrentPosition();
                        System.out.println(seekBar.getMax()+"==="+Position);
                        seekBar.setProgress(Position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };

        };
        // Gives the holder a timer from the start, so cancelling it while recycling works even if
        // this row never played.
        holder.mTimer = new Timer();

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                imgPlay.setImageResource(R.drawable.play_ico);
                if(what==1){
                    Log.i("NetworkAudioPlayerDialog",mContext.getResources().getString(R.string.unknower_error));
                }
                // Returning false makes MediaPlayer call the completion listener, which cancels
                // the timer and resets the player.
                return false;
            }

        });
        /** 音频播放完成监听器 */
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

            @Override
            public void onCompletion(MediaPlayer mp) {
                System.out.println("========播放完成=====");
                holder.mTimer.cancel();
                mp.stop();
                // reset returns the player to the idle state, so the next play click can call
                // setDataSource again.
                mp.reset();
                seekbar.setProgress(0);
                imgPlay.setImageResource(R.drawable.play_ico);
            }

        });
        /** 音频文件加载完成监听器 */
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // The seek bar range is the clip duration in milliseconds, matching
                // getCurrentPosition in the handler.
                seekbar.setMax(mp.getDuration());
                System.out.println(seekbar+"-----"+mp.getDuration());
                // A cancelled Timer cannot schedule new tasks, so each prepare gets a new one; the
                // task fires every 10 ms, e.g. a 30 s clip yields about 3000 progress updates.
                holder.mTimer = new Timer();
                holder.mTimerTask=new TimerTask() {
                    @Override
                    public void run() {
                        Message message=handler.obtainMessage(1, seekbar);
                        handler.sendMessage(message);
                    }
                };
                holder.mTimer.schedule(holder.mTimerTask, 0, 10);
            }

        });
        imgPlay.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(mediaPlayer!=null && mediaPlayer.isPlaying()){
                    holder.mTimer.cancel();
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    seekbar.setProgress(0);
                    imgPlay.setImageResource(R.drawable.play_ico);
                }else{
                    String path=radioList.get(position);
                    try {
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.prepareAsync();
                        // The icon switches to stop before preparation finishes; onPrepared starts
                        // playback later.
                        imgPlay.setImageResource(R.drawable.stop_ico);
                    } catch (IOException e) {
                        Log.i("NetworkAudioPlayerDialog",mContext.getResources().getString(R.string.radio_url_error));                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                }
            }



        });
        
        imgDelete.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	if(mediaPlayer!=null&&mediaPlayer.isPlaying()) {
            		holder.mTimer.cancel();
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    seekbar.setProgress(0);
                    imgPlay.setImageResource(R.drawable.play_ico);
            	}
        		Message msg=deleteRadioHandler.obtainMessage();
        		msg.what=position;
        		// handleMessage is called directly rather than sending the message, so the
        		// caller's delete code runs inside this click; what holds the row position, not a
        		// message code.
        		deleteRadioHandler.handleMessage(msg);
            }

		});  
        
        return convertView;
    }
    
    class Holder{
        Timer mTimer ;
        MediaPlayer player;
        TimerTask mTimerTask;
    }


	public boolean isDelete() {
		return isDelete;
	}



	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

}
