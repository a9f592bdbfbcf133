package cn.weldetro.courier.widget.voiceplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.common.modules.audio.AudioPlayer;
import cn.weldetro.common.modules.audio.AudioPlayerManager;
import cn.weldetro.common.modules.audio.PlayStateNotifier;
import cn.weldetro.common.modules.audio.PlaybackModel;

/**
 * The play button of a voice note: it shows the note's length (N''). A tap plays the note through
 * the shared voice player (another button that was playing stops), a second tap stops it. The
 * state is kept in the note's PlaybackModel, so a recycled row shows the state of its own note.
 */
public class PlayerButton extends TextView implements View.OnClickListener {

    /** The shared player for order voice notes (switches to the earpiece near the ear). */
    private static final int PLAYER_TYPE = 1;
    private PlaybackModel model;

    public PlayerButton(Context context) {
        this(context, null);
    }

    public PlayerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
    }

    public void setVoice(String url, int seconds) {
        PlaybackModel m = new PlaybackModel();
        m.setPath(url);
        m.setPlayTime(seconds);
        setPlayStateModle(m);
    }

    public void setVoice(String url, String seconds) {
        int time = 0;
        try {
            time = Integer.parseInt(seconds.trim());
        } catch (RuntimeException e) {
            // No length given: the note plays all the same.
        }
        setVoice(url, time);
    }

    public void setPlayStateModle(PlaybackModel model) {
        this.model = model;
        showState();
    }

    private void showState() {
        if (model == null) {
            return;
        }
        int state = model.getState();
        setText(state == 1 ? "加载中..." : state == 2 ? "播放中 " + model.getPlayTime() + "''" : model.getPlayTime() + "''");
        setSelected(state == 1 || state == 2);
    }

    @Override
    public void onClick(View v) {
        if (model == null) {
            return;
        }
        AudioPlayer player = AudioPlayerManager.getPlayer(PLAYER_TYPE);
        if ((model.getState() == 1 || model.getState() == 2) && player.isPlaying()) {
            player.stop();
            return;
        }
        final PlaybackModel playing = model;
        AudioPlayerManager.play(PLAYER_TYPE, new PlayStateNotifier(playing) {
            @Override
            protected void onStateChanged(int state) {
                if (model == playing) {
                    showState();
                }
            }
        }).play(playing.getPath());
    }
}
