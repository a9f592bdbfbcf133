/*
 * Serializable holder for one clip's path, play time and state; when paired with a
 * PlayStateNotifier the state takes the PlayStateListener codes.
 */
package cn.weldetro.common.modules.audio;

import java.io.Serializable;

public class PlaybackModel implements Serializable {
    protected int state;
    protected String path;
    protected int playTime;

    public int getState() {
        return state;
    }

    public void setState(int playState) {
        this.state = playState;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 获取播放时长
     */
    public int getPlayTime() {
        return playTime;
    }

    /**
     * 设置播放时长
     */
    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }
}
