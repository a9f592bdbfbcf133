// Stand-in for the Tencent short-video SDK's edit constants: the result of generateVideo.
package com.tencent.ugc;

public class TXVideoEditConstants {
    public static final int VIDEO_COMPRESSED_360P = 0;
    public static final int VIDEO_COMPRESSED_480P = 1;

    public static class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }
}
