/*
 * Shows a centered dialog 311dp wide that cannot be cancelled and that runs a profile check
 * through ProfileCheckPresenter, showing how the check is going. onCreate creates the presenter
 * with this fragment as its callback, onCreateView starts the check, and onCreateDialog inflates
 * the layout and binds the ViewHolder that every callback reads. Row updates and the finished
 * state are posted to a Handler made when the fragment is constructed, and any callback that
 * arrives while holder is null is dropped. When the check finishes, the progress rows give way to
 * the result layout, whose close icon dismisses the dialog and whose confirm button also opens
 * PersonalCenterActivity.
 */
package cn.weldetro.courier.ui.dialog.dialogfragment.checkprofile;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.weldetro.courier.R;
import cn.weldetro.courier.ui.user.PersonalCenterActivity;
import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.widget.TagView;

import java.util.List;

/**
 * 资料检查对话框
 */

public class CheckProfileDialogFragment extends com.trello.rxlifecycle2.components.RxDialogFragment
        implements CheckProfileContract.Callback {
    /**
     * Null until onCreateDialog binds it; each presenter callback checks it first.
     */
    private ViewHolder holder;
    private View contentView;

    /**
     * Created in onCreate with this fragment as its CheckProfileContract.Callback.
     */
    private ProfileCheckPresenter presenter;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The content view goes on the AlertDialog itself, so the dialog draws the layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogfragment_checkprofile,null);
        holder = new ViewHolder(contentView);
        builder.setView(contentView);
        return builder.create();
    }

    @Override
    public void  onStart() {
        super.onStart();

        // Back and touches outside the dialog do not dismiss it; within this class only the close
        // icon and confirm button, both wired in showCheckFinished, call dismiss.
        setCancelable(false);
        Window win = getDialog().getWindow();
        // A transparent window background means only the inflated layout is drawn, with no default
        // dialog panel behind it.
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The width is fixed at 311dp converted by DisplayUtils.dpToPx, and the height wraps the
        // content; the attributes are set again on every onStart.
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = DisplayUtils.dpToPx(getActivity(),311);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
    }
    /**
     * Arguments are an empty Bundle; the fragment reads nothing from them.
     */
    public static CheckProfileDialogFragment newInstance() {
        CheckProfileDialogFragment fragment = new CheckProfileDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter must exist before onCreateView runs, because onCreateView calls startCheck
        // on it.
        presenter = new ProfileCheckPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The check starts each time the fragment's view is created.
        presenter.startCheck();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Constructed with the fragment, so it posts to the looper of the thread that built the
     * fragment.
     */
    Handler handler = new Handler();
    @Override
    public void updateIdStatus(final ProfileCheckPresenter.CheckStatus status) {
        // The status is captured as a final value and applied later, when the posted Runnable
        // runs, not during this call.
        if (holder != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateCheckItem(holder.tvIdCheckstatus, holder.pbIdChecking, status);
                }
            });
        }
    }

    @Override
    public void updateConnectStatus(final ProfileCheckPresenter.CheckStatus status) {
        // Same pattern as updateIdStatus, for the connect row's text and spinner.
        if (holder != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateCheckItem(holder.tvConnectCheckstatus, holder.pbConnectChecking, status);
                }
            });
        }
    }

    @Override
    public void updateTransportStatus(final ProfileCheckPresenter.CheckStatus status) {
        // Same pattern as updateIdStatus, for the transport row's text and spinner.
        if (holder != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateCheckItem(holder.tvTransportCheckstatus, holder.pbTransportChecking, status);
                }
            });
        }
    }
    /**
     * Shared by all three rows. Every call first asks the presenter to stop checking, for any
     * status. checking shows the spinner only; checked shows "已认证" with the selected state;
     * uncheck shows "待检测" unselected.
     */
    void updateCheckItem(TextView statusText, ProgressBar progressBar, ProfileCheckPresenter.CheckStatus status){
        presenter.stopCheck();
        // A status not matched by one of the three cases leaves both views as they were, apart
        // from the stopCheck call above.
        switch (status){
            case checking:
                statusText.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case checked:
                statusText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                statusText.setText("已认证");
                statusText.setSelected(true);
                break;
            case uncheck:
                statusText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                statusText.setText("待检测");
                statusText.setSelected(false);
                break;
        }
    }
    @Override
    public void showCheckFinished() {
        // Only the layout swap is posted; the two click listeners below are set at once on the
        // calling thread.
        if (holder != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Hides the progress rows, shows the result layout, changes the title to
                    // "资料检查完成" and shows the close icon.
                    holder.llCheckstatu1.setVisibility(View.GONE);
                    holder.llCheckstatu2.setVisibility(View.VISIBLE);
                    holder.tvtitle.setText("资料检查完成");
                    holder.ivclose.setVisibility(View.VISIBLE);
                }
            });
            holder.ivclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckProfileDialogFragment.this.dismiss();
                }
            });
            holder.tvConfim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed first, then the activity that hosts the fragment
                    // starts PersonalCenterActivity.
                    CheckProfileDialogFragment.this.dismiss();
                    Intent intent=new Intent(getActivity(),PersonalCenterActivity.class);
                    getActivity().startActivity(intent);
                }
            });
        }

    }

    @Override
    public void setTags(List<String> tags) {
        if (holder != null){
            // The style is set before the list, and unlike the status callbacks this runs on the
            // calling thread, not through the Handler.
            holder.tagView.setTagStyle(R.color.common_theme, R.drawable.bg_orange_border_corner24);
            holder.tagView.setTagList(tags);
        }

    }


    /**
     * Fields are filled by ButterKnife.bind in the constructor and cleared by the matching
     * ViewBinding's unbind; each id must be in dialogfragment_checkprofile.
     */
    static class ViewHolder {
        @BindView(R.id.tag_view)
        TagView tagView;
        @BindView(R.id.tv_confim)
        TextView tvConfim;
        @BindView(R.id.ll_checkstatu2)
        LinearLayout llCheckstatu2;
        @BindView(R.id.pb_id_checking)
        ProgressBar pbIdChecking;
        @BindView(R.id.tv_id_checkstatus)
        TextView tvIdCheckstatus;
        @BindView(R.id.pb_connect_checking)
        ProgressBar pbConnectChecking;
        @BindView(R.id.tv_connect_checkstatus)
        TextView tvConnectCheckstatus;
        @BindView(R.id.pb_transport_checking)
        ProgressBar pbTransportChecking;
        @BindView(R.id.tv_transport_checkstatus)
        TextView tvTransportCheckstatus;
        @BindView(R.id.ll_checkstatu1)
        LinearLayout llCheckstatu1;
        @BindView(R.id.iv_close)
        ImageView ivclose;
        @BindView(R.id.tv_title)
        TextView tvtitle;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
