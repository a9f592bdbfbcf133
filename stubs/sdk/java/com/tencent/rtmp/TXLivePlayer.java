// Stand-in for the Tencent live/VOD player: decodes nothing; startPlay of a local file answers 0 and reports
// PLAY_EVT_PLAY_BEGIN and one PLAY_EVT_PLAY_PROGRESS at 0 s, a missing file answers -1.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LOCAL_VIDEO = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXLivePlayConfig config;
    private TXCloudVideoView playerView;
    private boolean hardwareDecode;
    private int renderRotation;
    private int renderMode;
    private boolean playing;
    private int position;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public boolean enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
        return true;
    }

    /**
     * Rotation, render mode, config and view are stored but change nothing here, since no picture
     * is drawn, whereas the real player applies them.
     */
    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public int startPlay(String url, int type) {
        if (url == null || (type == PLAY_TYPE_LOCAL_VIDEO && !new File(url).isFile())) return -1;
        playing = true;
        position = 0;
        handler.post(new Runnable() {
            public void run() {
                if (listener == null || !playing) return;
                listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
                Bundle progress = new Bundle();
                progress.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, position);
                progress.putInt(TXLiveConstants.EVT_PLAY_DURATION, 0);
                listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress);
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = true;
    }

    /**
     * Seeking only changes the position carried by a progress event still pending from startPlay;
     * no further event follows, unlike the real player.
     */
    public int seek(int seconds) {
        position = seconds;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }
}
