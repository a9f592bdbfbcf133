// Stand-in for the Baidu trace SDK's fence answer HistoryAlarmResponse (status and message).
package com.baidu.trace.api.fence;

import com.baidu.trace.model.BaseResponse;

public class HistoryAlarmResponse extends BaseResponse {
    public HistoryAlarmResponse(int status, String message) {
        super(status, message);
    }
}
