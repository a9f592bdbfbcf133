package cn.weldetro.courier.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.ui.more.FeedbackActivity;
import cn.weldetro.courier.ui.myprofile.MyRegionActivity;

/**
 * 页面跳转: customer service, feedback, home, region and web pages, opened through
 * ActivityNavigator where it has them.
 */
public class AgreementStore {

    /**
     * 客服咨询 (53KF web chat) for the courier's account and name, with the order number when
     * there is one. The mobile is not part of the chat address.
     */
    public static void openCustomerService(Context context, String num, String name, String orderNum, String mobile) {
        ActivityNavigator.openCustomerService(context, num, name, orderNum);
    }

    public static void openContactService(Context context, String num, String name, String orderNum, String mobile) {
        openCustomerService(context, num, name, orderNum, mobile);
    }

    public static void openFeedback(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }

    /**
     * 返回首页: MainActivity, with the screens above it closed.
     */
    public static void backToHome(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * 服务区域
     */
    public static void openRegionCheck(Activity activity) {
        activity.startActivity(new Intent(activity, MyRegionActivity.class));
    }

    public static void openUrl(Context context, String title, String url) {
        ActivityNavigator.startWebViewWithTitle(context, title, url);
    }
}
