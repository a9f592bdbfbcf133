/*
 * A dialog shown at the bottom of the screen that offers two ways to reach customer service about
 * one goods id. The constructor styles the window at full width with an animation and captures the
 * signed-in user's name and username with the goods id. It then inflates the contact layout and
 * wires its two entries. A tap on either entry performs its action and dismisses the dialog.
 */
package cn.weldetro.courier.ui.exceptionreport;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.util.AppUtils;
import cn.weldetro.courier.model.User;

/**
 * @Description 联系客服对话框
 */
public class ContactServiceDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for opening the online service page; the phone entry uses getContext instead.
     */
    private Context context;
    private TextView iphoneView;
    private TextView onlineView;

    private String userId;
    private String userName;
    private String goodId;

    public ContactServiceDialog(Context context, String goodid) {
        super(context, R.style.rrkddlg_custom);
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_selected_apply_time);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        this.setCanceledOnTouchOutside(true);// 点击Dialog以外的区域Dialog消失
        this.setCancelable(true);// 可以用“返回键”取消
        // User data is captured once here, so the dialog keeps the account values from the moment
        // it was built.
        loadUserInfo(goodid);
        initViews();
    }

    private void loadUserInfo(String goodid) {
        User mUser = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
        userName = mUser.getName();
        userId = mUser.getUsername();

        goodId = goodid;
    }

    private void initViews() {

        // Replaces the layout set in the constructor, and this is the layout whose views are
        // looked up below.
        setContentView(R.layout.dialog_contact_service);

        iphoneView = (TextView) findViewById(R.id.contact_service_iphone);
        onlineView = (TextView) findViewById(R.id.contact_service_online);
        iphoneView.setOnClickListener(this);
        onlineView.setOnClickListener(this);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_service_iphone:
                // Dials the fixed number through AppUtils.dialPhone and then closes the dialog.
                AppUtils.dialPhone(getContext(), "4000000000");
                dismiss();
                break;
            case R.id.contact_service_online:
                ActivityNavigator.openCustomerService(context, userId, userName, goodId);
                dismiss();
                break;
        }
    }
}
