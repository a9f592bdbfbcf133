// Stand-in for the Baidu trace SDK's fence answer MonitoredStatusResponse (status and message).
package com.baidu.trace.api.fence;

import com.baidu.trace.model.BaseResponse;

public class MonitoredStatusResponse extends BaseResponse {
    public MonitoredStatusResponse(int status, String message) {
        super(status, message);
    }
}
