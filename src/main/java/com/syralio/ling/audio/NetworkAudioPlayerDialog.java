/*
 * Plays the audio at url inside a dialog. onCreate builds a MediaPlayer, prepares it
 * asynchronously and starts it once it is ready, while the listeners update the status text.
 * onStop releases the player.
 */
package com.syralio.ling.audio;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syralio.ling.R;

/**
 * 播放一段语音（网络地址或本地文件），显示播放状态，点"关闭"停止并关闭
 */
public class NetworkAudioPlayerDialog extends Dialog {

    private final String url;
    private MediaPlayer player;
    private TextView state;

    public NetworkAudioPlayerDialog(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("语音播放");
        setContentView(R.layout.dialog_network_audio_player);
        state = (TextView) findViewById(R.id.tv_audio_state);
        findViewById(R.id.btn_audio_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state.setText("正在播放…");
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state.setText("播放完毕");
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state.setText("无法播放该语音");
                // Returning true marks the error as handled, so the completion listener does not
                // go on to show "播放完毕".
                return true;
            }
        });
        try {
            state.setText("正在加载…");
            player.setDataSource(url);
            // prepareAsync keeps loading off the UI thread; playback starts in onPrepared.
            player.prepareAsync();
        } catch (Exception e) {
            // A source that setDataSource rejects ends here, with the same text as a playback
            // error.
            state.setText("无法播放该语音");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // dismiss leads here, so closing the dialog stops and frees the player. The null check
        // makes a repeated stop harmless.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
