// Stand-in for the Baidu trace SDK's client: the app only declares a field of this type and never builds one.
package com.baidu.trace;

import android.content.Context;

public class LBSTraceClient {
    private final Context context;

    public LBSTraceClient(Context context) {
        this.context = context;
    }
}
