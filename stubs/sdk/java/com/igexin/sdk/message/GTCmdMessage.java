// Stand-in for the Getui push SDK's command result message (e.g. the answer to bindAlias).
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;
    private final String result;

    public GTCmdMessage(int action, String result) {
        this.action = action;
        this.result = result;
    }

    public int getAction() {
        return action;
    }

    public String getResult() {
        return result;
    }
}
