// Stand-in for the Baidu trace SDK's fence answer FenceListResponse (status and message).
package com.baidu.trace.api.fence;

import com.baidu.trace.model.BaseResponse;

public class FenceListResponse extends BaseResponse {
    public FenceListResponse(int status, String message) {
        super(status, message);
    }
}
