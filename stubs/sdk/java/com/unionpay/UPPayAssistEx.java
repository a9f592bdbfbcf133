// Stand-in for the UnionPay payment plug-in's entry: starts the pay screen for a result; the stand-in pay screen answers unpaid (cancel).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    /** The request code with which the pay screen is started; its answer comes to onActivityResult. */
    public static final int REQUEST_CODE = 10;
    public static final String EXTRA_ORDER_INFO = "paydata";
    public static final String EXTRA_MODE = "mode";

    public static int startPayByJAR(Activity activity, Class<? extends Activity> payActivity, String spId,
                                    String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra(EXTRA_ORDER_INFO, orderInfo);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
