/*
 * Contract for a voice player that plays a url's audio, reports progress to a PlayStateListener,
 * and can be reset, stopped and released.
 */
package cn.weldetro.common.modules.audio;

/**
 * AudioPlayer
 * 功能描述：音频播放接口
 */
public interface AudioPlayer {


    void stop();

    // 设置播放状态监听器
    void setListener(PlayStateListener listener);

    void play(String url);

    // 设置是否启用距离传感器
    void setProximityEnabled(boolean isAttachedOnActivity);

    // 重置播放器
    void reset();

    // 释放播放器
    void release();

    // 是否正在播放
    boolean isPlaying();
}
