/*
 * Forwards player state codes to a subclass, first copying each code into a PlaybackModel if one
 * was given.
 */
package cn.weldetro.common.modules.audio;

/**
 *
 * PlayStateNotifier.java
 * 功能描述：播放状态通知，同时更新关联播放模型的状态
 */
public abstract class PlayStateNotifier implements PlayStateListener {

    private PlaybackModel model;

    public PlayStateNotifier(PlaybackModel model) {
        setModel(model);
    }

    public void setModel(PlaybackModel model) {
        // A null model is ignored, keeping the previous one.
        if (model != null) {
            this.model = model;
        }
    }

    @Override
    public void onPlayStateChanged(int state) {
        if (model != null) {
            model.setState(state);
        }
        onStateChanged(state);
    }

    protected abstract void onStateChanged(int state);
}
