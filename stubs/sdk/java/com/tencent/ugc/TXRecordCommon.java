// Stand-in for the Tencent short-video SDK's record types: configs, result and listener.
package com.tencent.ugc;

import android.os.Bundle;

public class TXRecordCommon {
    public static final int EVT_ID_START_RECORD = 1;
    public static final int EVT_ID_PAUSE_RECORD = 2;

    /**
     * TXUGCRecord reads only maxDuration from these configs; quality, frame rate, bitrate and
     * camera side have no effect, unlike in the real SDK.
     */
    public static class TXUGCSimpleConfig {
        public int videoQuality = 1;
        public boolean isFront = true;
        public int minDuration = 5000;
        public int maxDuration = 60000;
    }

    public static class TXUGCCustomConfig {
        public int videoResolution = 1;
        public int videoFps = 20;
        public int videoBitrate = 1800;
        public int videoGop = 3;
        public boolean isFront = true;
        public int minDuration = 5000;
        public int maxDuration = 60000;
    }

    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }
}
