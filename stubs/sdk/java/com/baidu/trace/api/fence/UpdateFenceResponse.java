// Stand-in for the Baidu trace SDK's fence answer UpdateFenceResponse (status and message).
package com.baidu.trace.api.fence;

import com.baidu.trace.model.BaseResponse;

public class UpdateFenceResponse extends BaseResponse {
    public UpdateFenceResponse(int status, String message) {
        super(status, message);
    }
}
