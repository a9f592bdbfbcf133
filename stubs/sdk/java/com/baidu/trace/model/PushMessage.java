// Stand-in for the Baidu trace SDK's pushed message (fence alarms and the like).
package com.baidu.trace.model;

public class PushMessage {
    private final String message;

    public PushMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
