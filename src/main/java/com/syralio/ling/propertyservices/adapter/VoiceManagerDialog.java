/*
 * Shows a dialog that lists voice messages and lets the user play them, delete them or record a
 * new one. Every row plays through one shared MediaPlayer. createItemVoice builds each row, tags
 * it with its list index and re-registers the shared player's listeners, so completion and
 * progress updates find the active row through curPlayerIndex. Playback runs from a tap to
 * loadMediaplayerData, then an async prepare, then onPrepared, which starts the clip and a timer
 * that posts seek bar updates to the row's handler. Deletions and finished recordings go to the
 * caller's Handler, and onStop releases the player while onStart replaces it and rebuilds the
 * rows.
 */
package com.syralio.ling.propertyservices.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.audio.AudioRecorder2Mp3Util;
import com.syralio.ling.audio.MediaRecorderUtil;
import com.syralio.ling.util.Utils;
import com.syralio.ling.view.NumberProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnClickListener only for the record button; the row images use their own anonymous
 * listeners.
 */
public class VoiceManagerDialog extends Dialog implements
        View.OnClickListener {
    private MediaRecorderUtil recorderUtil;
    /**
     * Message code sent to the caller's handler after a row is deleted; recordings instead use the
     * type passed to stopRadio.
     */
    public static final int WHAT_VOICE = 8008;
    LinearLayout voiceLayout;
    Button radioBtn;
    NumberProgressBar radioProgressBar;
    private boolean isDelete = true;
    private String NewAudioName = "";
    private Context mContext;
    /**
     * Drives the once-per-second recording progress; startRadio creates it and stopRadio cancels
     * it.
     */
    private Timer timer;
    /**
     * Seconds recorded so far; the value 60 ends the recording.
     */
    private int counter = 0;
    private String s = "";
    private boolean canClean = false;
    private AudioRecorder2Mp3Util util = null;
    /**
     * Receives deletion notices and recording results; the constructor substitutes a plain Handler
     * when none is given, so sends never hit a null reference.
     */
    private Handler voiceManagerHandler;
    private List<String> audioList;
    private List<String> audioIdList;
    private MediaPlayer mediaPlayer;
    private LayoutInflater inflater;
    /**
     * Index of the row whose clip was last loaded; starts at 0, is set by loadMediaplayerData and
     * shifted down when an earlier row is deleted.
     */
    private int curPlayerIndex;
    private boolean playerReleased = false;

    public VoiceManagerDialog(Context context) {
        super(context);
    }

    /**
     * The player is created here, before onCreate builds rows, because createItemVoice registers
     * listeners on it. Both lists are held by reference and shrunk in place on delete, so the
     * caller's lists change too.
     */
    public VoiceManagerDialog(Context context, List<String> audioList, List<String> audioIdList, Handler memo, boolean isDelete) {
        super(context);
        mediaPlayer = new MediaPlayer();
        this.setTitle("语音留言");
        this.mContext = context;
        this.audioList = audioList;
        this.audioIdList = audioIdList;
        this.voiceManagerHandler = memo;
        if (voiceManagerHandler == null) {
            voiceManagerHandler = new Handler();
        }
        this.isDelete = isDelete;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Rebuilds every row so tags match indices again and the shared player's listeners are
     * re-registered; the argument only bounds the loop, while the items are read from the
     * audioList field.
     */
    public void refreshVoiceUI(List<String> audioList) {
        voiceLayout.removeAllViews();
        if (audioList != null) {
            for (int i = 0; i < audioList.size(); i++) {
                voiceLayout.addView(createItemVoice(this.audioList.get(i), i));
            }

        }
    }


    public List<String> getAudioList() {
        return audioList;
    }

    public void setAudioList(List<String> audioList) {
        this.audioList = audioList;
        if (audioList == null) {

            return;
        }

    }

    public List<String> getAudioIdList() {
        return audioIdList;
    }

    public void setAudioIdList(List<String> audioIdList) {
        this.audioIdList = audioIdList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout_voice);
        voiceLayout = (LinearLayout) this.findViewById(R.id.ll_voice_list);
        radioBtn = (Button) findViewById(R.id.radio_btn);
        radioBtn.setOnClickListener(this);
        radioProgressBar = (NumberProgressBar) findViewById(R.id.numberbar_record);
        WindowManager.LayoutParams lParams = getWindow().getAttributes();
        lParams.width = Session.get(mContext).getWidth() - Utils.dip2px(mContext, 48);
        getWindow().setAttributes(lParams);

        findViewById(R.id.radio_btn).setOnClickListener(this);
        if (audioList != null) {
            for (int i = 0; i < audioList.size(); i++) {
                voiceLayout.addView(createItemVoice(this.audioList.get(i), i));
            }

        }
        // Every click handler asks this recorder whether recording is in progress.
        recorderUtil = new MediaRecorderUtil();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A player released in onStop is replaced, and the rows are rebuilt so its listeners are set.
        if (mediaPlayer == null && playerReleased) {
            mediaPlayer = new MediaPlayer();
            playerReleased = false;
            refreshVoiceUI(audioList);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            playerReleased = true;
        }
    }


    /**
     * Builds one row and tags its root with index i, which the click handlers read back. Each call
     * replaces the shared player's error, completion and prepared listeners, so the set from the
     * last row built is the one in effect.
     */
    public View createItemVoice(String string, int i) {
        View v = inflater.inflate(R.layout.item_property_radioview, null);
        v.setTag(i);
        ImageView img_play = (ImageView) v.findViewById(R.id.play_voice_img);
        ImageView img_delete = (ImageView) v.findViewById(R.id.img_delete);
        final SeekBar seekbar = (SeekBar) v.findViewById(R.id.seekbar);
        // Each row gets its own timer holder; the click handlers cancel the timer in their own
        // row's holder.
        final Holder holder = new Holder();
        final ImageView imgPlay = img_play;
        final String audioUrl = string;
        final ImageView delete = img_delete;

        // Created on the thread that builds the row, so updates the timer thread sends run there;
        // the seek bar in the message is ignored and the row is looked up by curPlayerIndex
        // instead.
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // Catches the case where the row was removed or the player released between a
                    // timer tick and this update.
                    try {
                        View childView = voiceLayout.getChildAt(curPlayerIndex);
                        SeekBar seekbar1 = (SeekBar) childView.findViewById(R.id.seekbar);
                        int current = mediaPlayer.getCurrentPosition();
                        seekbar1.setProgress(current);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        // Gives the click and completion paths a timer to cancel before any clip has been
        // prepared.
        holder.mTimer = new Timer();
        // Returning false lets MediaPlayer go on to call the completion listener, which resets the
        // active row; here only the icon captured from this row is restored.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                imgPlay.setImageResource(R.drawable.play_ico);
                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        Log.i("NetworkAudioPlayerDialog", mContext.getResources().getString(R.string.unknower_error));
                        break;
                }
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                System.out.println("========播放完成=====");
                //播放完成关闭定时器
                holder.mTimer.cancel();
                View childView = voiceLayout.getChildAt(curPlayerIndex);
                ImageView imgPlay1 = (ImageView) childView.findViewById(R.id.play_voice_img);
                SeekBar seekbar1 = (SeekBar) childView.findViewById(R.id.seekbar);
                // The max is set to the duration just before stopMediaplayer resets progress to 0
                // and restores the play icon.
                seekbar1.setMax(mediaPlayer.getDuration());

                imgPlay1.setImageResource(R.drawable.play_ico);
                stopMediaplayer(mediaPlayer, seekbar1, imgPlay1);
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mediaPlayer) {
                // Playback starts as soon as the async prepare finishes; the row check below skips
                // progress tracking if that row no longer exists.
                mediaPlayer.start();
                if(curPlayerIndex < voiceLayout.getChildCount()) {
                    View childView = voiceLayout.getChildAt(curPlayerIndex);
                    final SeekBar seekbar = (SeekBar) childView.findViewById(R.id.seekbar);
                    // Seek bar units are milliseconds, matching getCurrentPosition, so in a 5000
                    // ms clip position 2500 puts the bar halfway.
                    seekbar.setMax(mediaPlayer.getDuration());
                    // A fresh Timer is needed because a cancelled Timer cannot schedule tasks
                    // again.
                    holder.mTimer = new Timer();
                    // 定时器任务
                    holder.mTimerTask = new TimerTask() {

                        @Override
                        public void run() {
                            try {
                                // Once playback stops or completes, the task cancels its own timer
                                // so it stops waking every tick.
                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    Message msg = mHandler.obtainMessage(1, seekbar);
                                    mHandler.sendMessage(msg);
                                } else {
                                    holder.mTimer.cancel();
                                }
                            } catch (IllegalStateException e) {
                                // The player was released while this task was scheduled.
                                holder.mTimer.cancel();
                            }
                        }
                    };
                    // Ticks start at once and repeat every 10 ms, about 100 seek bar updates per
                    // second.
                    holder.mTimer.schedule(holder.mTimerTask, 0, 10);
                }
                System.out.println("index:" + curPlayerIndex);
            }

        });

        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback is blocked while recording so the two never overlap.
                if (recorderUtil.isRecorder()) {
                    return;
                }
                // The row root sits two levels above the image; its tag is the row's current
                // index, which is refreshed after deletions.
                View v = (View) imgPlay.getParent().getParent();
                // curPlayerIndex starts at 0, so a first tap on row 0 takes the same-row branch,
                // which still loads and plays the clip.
                final int vTag = Integer.parseInt(v.getTag().toString());
                //点击播放的是同一个项则关闭
                if (vTag == curPlayerIndex) {
                    View childView = voiceLayout.getChildAt(curPlayerIndex);
                    ImageView imgPlay1 = (ImageView) childView.findViewById(R.id.play_voice_img);
                    SeekBar seekbar1 = (SeekBar) childView.findViewById(R.id.seekbar);
                    //如果正在播放,则停止
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        holder.mTimer.cancel();
                        stopMediaplayer(mediaPlayer, seekbar1, imgPlay1);
                    } else {
                        stopMediaplayer(mediaPlayer, seekbar1, imgPlay1);
                        //停止后需要重新获取播放数据
                        loadMediaplayerData(mediaPlayer, audioUrl, imgPlay1, vTag);
                    }
                } else {
                    //如果是正播放的项需要需要先暂停
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        holder.mTimer.cancel();
                        View childView = voiceLayout.getChildAt(curPlayerIndex);
                        ImageView imgPlay1 = (ImageView) childView.findViewById(R.id.play_voice_img);
                        SeekBar seekbar1 = (SeekBar) voiceLayout.getChildAt(curPlayerIndex).findViewById(R.id.seekbar);
                        stopMediaplayer(mediaPlayer, seekbar1, imgPlay1);
                    }
                    // The tapped row's own icon is passed so it switches to the stop icon while
                    // the clip loads.
                    loadMediaplayerData(mediaPlayer, audioUrl, imgPlay, vTag);
                }
            }
        });

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recorderUtil.isRecorder()) {
                    return;
                }
                View v = (View) delete.getParent().getParent();
                int vTag = Integer.parseInt(v.getTag().toString());
                //如果删除的是正在播放的则停止
                if (vTag == curPlayerIndex) {
                    // Only a playing clip needs stopping; the view of the deleted row is removed
                    // below either way.
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            holder.mTimer.cancel();
                            stopMediaplayer(mediaPlayer, seekbar, imgPlay);
                            seekbar.setProgress(0);
                            imgPlay.setImageResource(R.drawable.play_ico);
                        }
                    }
                }
                Message msg = voiceManagerHandler.obtainMessage();

                // Keeps the index on the same row after removal: playing row 2 and deleting row 0
                // leaves it at 1. Deleting the playing row itself leaves the index unchanged, so
                // it then names the row that moved into that place.
                if (vTag < curPlayerIndex) {
                    curPlayerIndex--;
                }
                // The list entry and the view are removed at the same index, which keeps rows and
                // audioList aligned; audioIdList is trimmed only if it has an entry at that index.
                audioList.remove(vTag);
                voiceLayout.removeViewAt(vTag);
                if (audioIdList != null && audioIdList.size() > vTag)
                    audioIdList.remove(vTag);

                // Retagging is needed because taps derive their index from tags; without it later
                // taps would address the wrong entry.
                for (int i = 0; i < voiceLayout.getChildCount(); i++) {
                    voiceLayout.getChildAt(i).setTag(i);
                }
                msg.what = WHAT_VOICE;
                // handleMessage is called directly, so the caller's handler runs at once on this
                // thread instead of through the message queue.
                voiceManagerHandler.handleMessage(msg);
            }
        });

        return v;
    }


    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.radio_btn:
                // The same button toggles: while recording, a tap stops it and reports with type
                // 1.
                if (recorderUtil.isRecorder()) {
                    stopRadio(1);
                } else {
                    // A recording starts only when the player is idle and fewer than four messages
                    // exist; with four, a toast refuses it, and a tap while a clip plays does
                    // nothing.
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        if (audioList != null && audioList.size() >= 4) {
                            String text = mContext.getResources().getString(R.string.the_max_radio);
                            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                        } else {
                            startRadio();
                        }
                    }
                }
                break;
        }
    }

    //停止录音
    public void stopRadio(int type) {
        // The guard makes a second call do nothing, such as a tap arriving after the 60-second
        // automatic stop. The caller's handler receives what = type and the recorder's output path
        // through its normal queue.
        if (recorderUtil.isRecorder()) {
            recorderUtil.stopRecorder();
            String text = mContext.getResources().getString(R.string.radio);
            Message msg = new Message();
            msg.what = type;
            msg.obj = recorderUtil.getAppRecoderPath();
            voiceManagerHandler.sendMessage(msg);
            // Stops further ticks before the button label and progress bar are reset.
            timer.cancel();
            radioBtn.setText(text);
            radioProgressBar.setProgress(0);
        }
    }

    //录音
    private void startRadio() {
        // A progress max of 60 with one tick per second caps a recording at 60 seconds.
        recorderUtil.initRecorder();
        String text = mContext.getResources().getString(R.string.stop);
        radioBtn.setText(text);
        radioProgressBar.setMax(60);
        counter = 0;
        timer = new Timer();
        // The first tick comes after one second and then every second, so counter reaches 60 after
        // about 60 s and calls stopRadio(1).
        timer.schedule(new TimerTask() {
            public void run() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Timer threads cannot touch views, so each tick runs on the UI thread;
                        // this needs mContext to be an Activity, or the cast above fails.
                        radioProgressBar.incrementProgressBy(1);
                        counter++;
                        if (counter == 60) {
                            stopRadio(1);
                        }
                    }
                });

            }
        }, 1000, 1000);
    }

    /**
     * Returns the cache folder under external storage only when storage is mounted, otherwise
     * null; the folder is not created here.
     */
    protected File getSDPath() {
        File sdDir = null;
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = new File(Environment.getExternalStorageDirectory() + "/vicityCache/");

        }

        return sdDir;
    }

    /**
     * 加载播放器数据
     */
    private void loadMediaplayerData(MediaPlayer mediaPlayer, String url, ImageView imageView, int index) {
        // The index is set before preparing so the prepared and completion listeners act on this
        // row; it stays set even if setDataSource fails.
        this.curPlayerIndex = index;
        try {
            // reset returns the player to the idle state, the only state that accepts a new data
            // source, whatever state the previous clip left it in.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            // Prepares without blocking; playback begins in the onPrepared listener registered by
            // createItemVoice.
            mediaPlayer.prepareAsync();
            imageView.setImageResource(R.drawable.stop_ico);
        } catch (IOException e) {
            Log.i("NetworkAudioPlayerDialog", mContext.getResources().getString(R.string.radio_url_error));
        }
    }

    /**
     * Stops and resets the player, then returns the given row to position 0 with the play icon;
     * with a null player the row is left unchanged.
     */
    private void stopMediaplayer(MediaPlayer mediaPlayer, SeekBar seekBar, ImageView imageView) {
        if (mediaPlayer == null) {
            return;
        } else {
            mediaPlayer.stop();
            mediaPlayer.reset();
            seekBar.setProgress(0);
            imageView.setImageResource(R.drawable.play_ico);
        }
    }

    /**
     * Per-row pair of the progress timer and its task; onPrepared replaces both for each new clip.
     */
    class Holder {
        Timer mTimer;
        TimerTask mTimerTask;
    }

}
