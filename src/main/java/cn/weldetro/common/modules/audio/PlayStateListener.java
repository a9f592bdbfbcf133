package cn.weldetro.common.modules.audio;

/**
 * PlayStateListener
 * 功能描述：播放状态监听接口
 */
public interface PlayStateListener {

    /**
     * 播放状态
     * <li>0 重置、释放</li>
     * <li>1 开始下载</li>
     * <li>2 开始播放</li>
     * <li>4 停止</li>
     * <li>5 播放结束或下载失败</li>
     */
    void onPlayStateChanged(int state);
}
