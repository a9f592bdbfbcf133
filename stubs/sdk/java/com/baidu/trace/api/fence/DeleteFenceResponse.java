// Stand-in for the Baidu trace SDK's fence answer DeleteFenceResponse (status and message).
package com.baidu.trace.api.fence;

import com.baidu.trace.model.BaseResponse;

public class DeleteFenceResponse extends BaseResponse {
    public DeleteFenceResponse(int status, String message) {
        super(status, message);
    }
}
