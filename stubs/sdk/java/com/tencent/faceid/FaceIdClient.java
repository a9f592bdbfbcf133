// Stand-in for the Tencent face id client: there is no face id service behind it, so every check answers
// "not verified" (a nonzero code) unless the host has handed in the service's answer (hostResult);
// a missing video file is a ClientException.
package com.tencent.faceid;

import android.content.Context;

import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ServerException;
import com.tencent.faceid.model.VideoIdCardIdentityRequest;
import com.tencent.faceid.model.VideoIdCardIdentityResult;

import java.io.File;

public class FaceIdClient {
    private final Context context;
    private final String appId;

    /** The face id service's answer to the next checks, set by the host; null: not verified. */
    public static volatile VideoIdCardIdentityResult hostResult;

    public FaceIdClient(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public VideoIdCardIdentityResult videoIdCardIdentity(VideoIdCardIdentityRequest request) throws ClientException, ServerException {
        if (request.getVideoPath() == null || !new File(request.getVideoPath()).isFile()) {
            throw new ClientException("video file not found: " + request.getVideoPath());
        }
        VideoIdCardIdentityResult answer = hostResult;
        return answer != null ? answer : new VideoIdCardIdentityResult(-1, "face id service not available", -1, -1, 0f);
    }
}
