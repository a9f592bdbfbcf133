// Stand-in for the Tencent face id SDK's video-to-id-card request.
package com.tencent.faceid.model;

import java.util.UUID;

public class VideoIdCardIdentityRequest {
    /**
     * The sign and the id card fields are kept but never sent; FaceIdClient reads only the video
     * path.
     */
    private final String bucket;
    private final String validateData;
    private final String videoPath;
    private final String idCardNumber;
    private final String idCardName;
    private final String seq;
    private final String requestId = UUID.randomUUID().toString();
    private String sign;

    public VideoIdCardIdentityRequest(String bucket, String validateData, String videoPath, String idCardNumber,
                                      String idCardName, String seq) {
        this.bucket = bucket;
        this.validateData = validateData;
        this.videoPath = videoPath;
        this.idCardNumber = idCardNumber;
        this.idCardName = idCardName;
        this.seq = seq;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
