// Stand-in for the Tencent face id SDK's answer: code, live and compare status (0 = passed) and similarity (0-100).
package com.tencent.faceid.model;

public class VideoIdCardIdentityResult {
    private final int code;
    private final String message;
    private final int liveStatus;
    private final int compareStatus;
    private final float similarity;

    public VideoIdCardIdentityResult(int code, String message, int liveStatus, int compareStatus, float similarity) {
        this.code = code;
        this.message = message;
        this.liveStatus = liveStatus;
        this.compareStatus = compareStatus;
        this.similarity = similarity;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public int getLiveStatus() { return liveStatus; }
    public int getCompareStatus() { return compareStatus; }
    public float getSimilarity() { return similarity; }

    @Override
    public String toString() {
        return "code=" + code + ", message=" + message + ", liveStatus=" + liveStatus + ", compareStatus=" + compareStatus
                + ", similarity=" + similarity;
    }
}
