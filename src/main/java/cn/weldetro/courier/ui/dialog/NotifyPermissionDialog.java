/*
 * A permission notice dialog on the default theme whose title, content and close text views are
 * bound by ButterKnife; tapping close dismisses it.
 */
package cn.weldetro.courier.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weldetro.courier.R;

public class NotifyPermissionDialog extends Dialog {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_close)
    TextView tvClose;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notify_permission);
        // Binding must come after setContentView, since the views are looked up in the inflated
        // content.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tv_close)
    public void onViewClicked() {
        dismiss();
    }

    public NotifyPermissionDialog(Context context) {
        super(context);
    }
}
