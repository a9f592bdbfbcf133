/*
 * Keeps one shared player per type in a static map and hands it to callers. Type 1 gets a player
 * with proximity enabled and type 2 one without. The context stored by setup or setContext is
 * passed to each new player, so it must be set before the first lookup. play resets a busy player
 * and installs the caller's listener, and the caller then calls play(url) on the returned player.
 */
package cn.weldetro.common.modules.audio;

import android.content.Context;

import cn.weldetro.common.modules.ContextModule;

import java.util.HashMap;
import java.util.Map;

/**
 * AudioPlayerManager
 * 功能描述：音频播放器管理类，针对具体场景进行播放器管理
 */
public class AudioPlayerManager extends ContextModule {

    private static Context context;//上下文

    public static Map<Integer, AudioPlayer> players = new HashMap<Integer, AudioPlayer>();

    private static AudioPlayerManager instance;

    private AudioPlayerManager() {
    }

    public static synchronized AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }

    public static void setContext(Context context) {
        AudioPlayerManager.context = context;
    }

    /**
     * 缓存播放器（每个播放类型对应同一实例）
     * 根据播放类型创建不同的播放器
     *
     * @param type 播放类型
     */
    private static synchronized AudioPlayer getOrCreatePlayer(int type) {
        switch (type) {
            case 1:
                if (!players.containsKey(type)) {
                    AudioPlayer mediaImp = new AudioPlayerImpl(context);
                    mediaImp.setProximityEnabled(true);
                    players.put(type, mediaImp);
                }
                break;
            case 2:
                if (!players.containsKey(type)) {
                    AudioPlayer mediaImp = new AudioPlayerImpl(context);
                    mediaImp.setProximityEnabled(false);
                    players.put(type, mediaImp);
                }
        }
        // For any type other than 1 or 2 nothing is created, so the result is whatever the map
        // already holds for it.
        return players.get(type);
    }

    public static synchronized AudioPlayer play(int type, PlayStateListener listener) {

        AudioPlayer mediaPlayer = getOrCreatePlayer(type);
        if (mediaPlayer.isPlaying()) {
            // Resetting first reports 0 to the old listener, and setListener then reports 0 to it
            // again before swapping in the new one.
            mediaPlayer.reset();
        }
        mediaPlayer.setListener(listener);
        return mediaPlayer;
    }

    /**
     * 获取具体的播放器类型
     * @param type 播放器类型
     */
    public static AudioPlayer getPlayer(int type) {
        return getOrCreatePlayer(type);
    }

    /**
     * 释放所有播放器资源
     */
    public static void releaseAll() {
        // Players are released but stay in the map; a later lookup returns the same instance,
        // whose reset builds a fresh MediaPlayer.
        for (Integer code : players.keySet()) {

            players.get(code).release();
        }
    }

    @Override
    public void release() {
        super.release();
        releaseAll();
    }

    @Override
    public void setup(Context context) {
        super.setup(context);
        setContext(context);
    }
}
