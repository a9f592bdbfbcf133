// Stand-in for the Baidu trace SDK's answer base: a status (0 = success) and a message.
package com.baidu.trace.model;

public class BaseResponse {
    private int status;
    private String message;

    public BaseResponse() {
    }

    public BaseResponse(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
