/*
 * Plays alert sounds and a vibration for courier notifications. Each is gated by a cached user
 * setting and suppressed while the application reports a phone call. The constructor loads three
 * clips into one SoundPool. Every play method first stops the stream recorded in playingStreamId,
 * so a new alert cuts off the previous one. A clip whose load failed keeps id -1 and is skipped.
 */
package cn.weldetro.courier.session;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.ui.setting.SettingActivity;
import cn.weldetro.courier.util.CacheUtils;

public class AlertSoundPlayer {
    private Context context;
    private SoundPool soundPool;
    private SoundSlot notifySound;
    private SoundSlot orderSound;
    private SoundSlot dispatchSound;
    private int playingStreamId;
   
    public AlertSoundPlayer(Context context) {
        this.context = context;
        this.soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);
        notifySound = new SoundSlot();
        notifySound.setSoundId(loadSound(this.context, R.raw.alert_3deng_l));
        orderSound = new SoundSlot();
        orderSound.setSoundId(loadSound(this.context, R.raw.new_order_alert));
        dispatchSound = new SoundSlot();
        dispatchSound.setSoundId(loadSound(this.context, R.raw.dipatch_order));
    }
    
    /**
     * Returns the pool's id for the clip, or -1 when there is no pool or when loading throws.
     */
    private int loadSound(Context context, int resId){
        int soundId = -1;
        try{
            if(soundPool!=null){
                soundId = soundPool.load(context, resId, 1);
            }
        }catch(RuntimeException e){
            // 加载失败时保持 -1
        }
        return soundId;
    }
    
    /**
     * An unknown key yields false. Known keys default to true when nothing is cached for them.
     */
    private boolean isSettingEnabled(String key) {
        boolean isPlay = false;
        if ("isNotifySound".equalsIgnoreCase(key)) {
            isPlay = (Boolean) (CacheUtils.getCache(SettingActivity.SOUND_KEY, true));
        } else if ("isNotifyVibrate".equalsIgnoreCase(key)) {
            isPlay = (Boolean) (CacheUtils.getCache(SettingActivity.VIBRATE_KEY, true));
        } else if ("isNotifySpeech".equalsIgnoreCase(key)) {
            isPlay = (Boolean) (CacheUtils.getCache(SettingActivity.SPEECH_KEY, true));
        }
        return isPlay;
    }

    public void vibrate() {
        boolean isPlay = isSettingEnabled("isNotifyVibrate");
        boolean isbusy = RrkdApplication.getInstance().isInCall();
        if (!isbusy && isPlay) {
            Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
            // Off 10 ms, on 100 ms, off 20 ms, on 200 ms; repeat index -1 plays the pattern once.
            long[] pattern = {10,100,20,200};
            v.vibrate(pattern,-1);
        }
    }

    public void playNotifySound() {
        boolean isbusy = RrkdApplication.getInstance().isInCall();
        boolean isPlay = isSettingEnabled("isNotifySound");
        if(!isbusy && isPlay && notifySound!=null && notifySound.getSoundId()>=0){
            stopSound();
            // Loop count 1 plays the clip twice. play returns 0 on failure, and stopSound ignores
            // a stream id of 0.
            playingStreamId = soundPool.play(notifySound.getSoundId(), 1, 1, 1, 1, 1);
            Logger.debug("RrkdMediaPlay", "play:" + playingStreamId);
        }
    }

    public void playOrderSound() {
        boolean isbusy = RrkdApplication.getInstance().isInCall();
        // Needs both the sound and the speech settings. If either is off, a call is active or the
        // clip did not load, the else branch falls back to the notify sound, which re-checks the
        // call and the sound setting itself.
        boolean isPlay = isSettingEnabled("isNotifySound") && isSettingEnabled("isNotifySpeech");
        if(!isbusy && isPlay && orderSound!=null && orderSound.getSoundId()>=0){
            stopSound();
            // Loop count 2 plays the clip three times in all.
            playingStreamId = soundPool.play(orderSound.getSoundId(), 1, 1, 0, 2, 1);
            Logger.debug("RrkdMediaPlay", "play:" + playingStreamId);
        }else{
            playNotifySound();
        }
    }
    
    public void playDispatchSound() {
        boolean isbusy = RrkdApplication.getInstance().isInCall();
        boolean isPlay = isSettingEnabled("isNotifySound");
        // There is no fallback here: if this clip cannot play, nothing sounds.
        if(!isbusy && isPlay && dispatchSound!=null && dispatchSound.getSoundId()>=0){
            stopSound();
            playingStreamId = soundPool.play(dispatchSound.getSoundId(), 1, 1, 0, 2, 1);
            Logger.debug("RrkdMediaPlay", "play:" + playingStreamId);
        }
    }

    public void stopSound() {
        if (playingStreamId > 0 && soundPool!=null) {
            soundPool.stop(playingStreamId);
        }
    }
    
    /**
     * Stops only the current stream; the loaded clips stay in the pool.
     */
    public void clear() {
        stopSound();
    }

    /**
     * Holds one pool sound id, where -1 means not loaded.
     */
    public class SoundSlot{
        private int soundId = -1;
        private int pendingId = -1;
        public void setSoundId(int soundId){
            this.soundId = soundId;
        }
        public int getSoundId() {
            return soundId;
        }
    }
}
