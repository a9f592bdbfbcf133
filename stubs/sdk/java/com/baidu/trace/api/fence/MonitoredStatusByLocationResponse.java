// Stand-in for the Baidu trace SDK's fence answer MonitoredStatusByLocationResponse (status and message).
package com.baidu.trace.api.fence;

import com.baidu.trace.model.BaseResponse;

public class MonitoredStatusByLocationResponse extends BaseResponse {
    public MonitoredStatusByLocationResponse(int status, String message) {
        super(status, message);
    }
}
