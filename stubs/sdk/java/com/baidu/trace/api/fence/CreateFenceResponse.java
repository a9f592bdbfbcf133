// Stand-in for the Baidu trace SDK's fence answer CreateFenceResponse (status and message).
package com.baidu.trace.api.fence;

import com.baidu.trace.model.BaseResponse;

public class CreateFenceResponse extends BaseResponse {
    public CreateFenceResponse(int status, String message) {
        super(status, message);
    }
}
