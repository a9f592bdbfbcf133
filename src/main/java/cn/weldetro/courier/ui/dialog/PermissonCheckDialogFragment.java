/*
 * Shows a non-cancelable dialog that runs a check through PermissionCheckPresenter and displays
 * progress and outcome for three items: notifications, location and network. The presenter is
 * created in onCreate and started from onCreateView, then reports back through the
 * PermissionCheckView methods. markChecking and markResult update one row's status label, and
 * showResult swaps the checking panel for the result panel. Callbacks post their UI work to the
 * main looper and are dropped once the fragment has no activity. From the result panel the user
 * can open settings or run the check again, and dismissal is reported to an optional
 * DismissListener.
 */
package cn.weldetro.courier.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.ui.PermissionCheckContract;
import cn.weldetro.courier.ui.PermissionCheckPresenter;
import cn.weldetro.courier.utils.GpsUtils;
import cn.weldetro.courier.utils.SettingsUtils;
import cn.weldetro.common.util.DisplayUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PermissonCheckDialogFragment extends com.trello.rxlifecycle2.components.support.RxDialogFragment
        implements PermissionCheckContract.PermissionCheckView {

    /**
     * Created in onCreate before super.onCreate, so it already exists when onCreateView starts a
     * check.
     */
    private PermissionCheckPresenter presenter;
    /**
     * Built in onCreateDialog and null before then. The status setters and showResult check it
     * before touching views.
     */
    private ViewHolder viewHolder;
    private Unbinder unbinder;
    private View dialogView;
    /**
     * Optional; onDismiss calls it after the dialog has been dismissed.
     */
    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public PermissonCheckDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty arguments bundle; no state is passed in.
     */
    public static PermissonCheckDialogFragment newInstance() {
        PermissonCheckDialogFragment fragment = new PermissonCheckDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Back presses and outside touches cannot dismiss the dialog. It closes only through
        // dismiss calls such as closeDialog.
        setCancelable(false);
        Window win = getDialog().getWindow();
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog window background.
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        // The width is fixed at 291 dp, converted to pixels by DisplayUtils.dpToPx, and the
        // dialog is centred. The height follows the content.
        params.width = DisplayUtils.dpToPx(getActivity(), 291.0F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The edited attributes take effect only once they are written back to the window.
        win.setAttributes(params);


    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before anything that starts a check, since onCreateView calls
        // presenter.startCheck.
        presenter = new PermissionCheckPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


        // Inflated without a parent; the AlertDialog becomes its host through setView.
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_permissoncheckdialog, null);
        // From this point on, the status setters have views to change.
        viewHolder = new ViewHolder(dialogView);
        builder.setView(dialogView);

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new check starts each time the fragment's view is created. The base onCreateView
        // returns null here, so the dialog shows the view given to the AlertDialog builder.
        presenter.startCheck();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Holds the dialog's views, which the generated ViewBinding class fills through
     * ButterKnife.bind. The fields are package-private so that class can assign them.
     */
    static class ViewHolder  {


        ViewHolder(View view) {
           ButterKnife.bind(this, view);
        }
        @BindView(R.id.progressBar)
        ProgressBar progressBar;
        @BindView(R.id.tv_checkstatunotify)
        TextView tvCheckstatunotify;
        @BindView(R.id.tv_checkstatulocation)
        TextView tvCheckstatulocation;
        @BindView(R.id.tv_checkstatunetwork)
        TextView tvCheckstatunetwork;
        @BindView(R.id.ll_checking)
        LinearLayout llChecking;
        @BindView(R.id.tv_notifystatus)
        TextView tvNotifystatus;
        @BindView(R.id.tv_locationstatus)
        TextView tvLocationstatus;
        @BindView(R.id.tv_networkstatus)
        TextView tvNetworkstatus;
        @BindView(R.id.tv_gosetting)
        TextView tvGosetting;
        @BindView(R.id.tv_refresh)
        TextView tvRefresh;
        @BindView(R.id.ll_checkresult)
        LinearLayout llCheckresult;
    }


    /**
     * Status codes shared by the three setters: 0 means pending (待检测) in color_999999, 1 checking
     * (检测中) in orange1, 2 normal (正常) in color_72B22C, and 3 abnormal (异常) in color_FB4141. Any
     * other value, or a call before onCreateDialog, leaves the label unchanged.
     */
    public void setNotifyStatus(int status) {
        if (viewHolder != null) {
            switch (status) {
                case 0:
                    viewHolder.tvCheckstatunotify.setTextColor(getResources().getColor(R.color.color_999999));
                    viewHolder.tvCheckstatunotify.setText("待检测");
                    break;
                case 1:
                    viewHolder.tvCheckstatunotify.setTextColor(getResources().getColor(R.color.orange1));
                    viewHolder.tvCheckstatunotify.setText("检测中");
                    break;
                case 2:
                    viewHolder.tvCheckstatunotify.setTextColor(getResources().getColor(R.color.color_72B22C));
                    viewHolder.tvCheckstatunotify.setText("正常");
                    break;
                case 3:
                    viewHolder.tvCheckstatunotify.setTextColor(getResources().getColor(R.color.color_FB4141));
                    viewHolder.tvCheckstatunotify.setText("异常");
                    break;
            }
        }
    }

    /**
     * Unlike the notify row, this row also toggles its selected state. Code 0 clears it and 1 sets
     * it, while 2 and 3 leave it as the last 0 or 1 set it, so after a check the label stays
     * selected until it is reset.
     */
    public void setLocationStatus(int status) {
        if (viewHolder != null) {
            switch (status) {
                case 0:
                    viewHolder.tvCheckstatulocation.setTextColor(getResources().getColor(R.color.color_999999));
                    viewHolder.tvCheckstatulocation.setSelected(false);
                    viewHolder.tvCheckstatulocation.setText("待检测");
                    break;
                case 1:
                    viewHolder.tvCheckstatulocation.setTextColor(getResources().getColor(R.color.orange1));
                    viewHolder.tvCheckstatulocation.setSelected(true);
                    viewHolder.tvCheckstatulocation.setText("检测中");
                    break;
                case 2:
                    viewHolder.tvCheckstatulocation.setTextColor(getResources().getColor(R.color.color_72B22C));
                    viewHolder.tvCheckstatulocation.setText("正常");
                    break;
                case 3:
                    viewHolder.tvCheckstatulocation.setTextColor(getResources().getColor(R.color.color_FB4141));
                    viewHolder.tvCheckstatulocation.setText("异常");
                    break;
            }
        }
    }

    /**
     * Uses the same codes and the same selected-state handling as setLocationStatus, applied to
     * the network label.
     */
    public void setNetworkStatus(int status) {
        if (viewHolder != null) {
            switch (status) {
                case 0:
                    viewHolder.tvCheckstatunetwork.setTextColor(getResources().getColor(R.color.color_999999));
                    viewHolder.tvCheckstatunetwork.setSelected(false);
                    viewHolder.tvCheckstatunetwork.setText("待检测");
                    break;
                case 1:
                    viewHolder.tvCheckstatunetwork.setSelected(true);
                    viewHolder.tvCheckstatunetwork.setTextColor(getResources().getColor(R.color.orange1));
                    viewHolder.tvCheckstatunetwork.setText("检测中");
                    break;
                case 2:
                    viewHolder.tvCheckstatunetwork.setTextColor(getResources().getColor(R.color.color_72B22C));
                    viewHolder.tvCheckstatunetwork.setText("正常");
                    break;
                case 3:
                    viewHolder.tvCheckstatunetwork.setTextColor(getResources().getColor(R.color.color_FB4141));
                    viewHolder.tvCheckstatunetwork.setText("异常");
                    break;
            }
        }
    }

    @Override
    public void resetStatus() {
        // Returns all three rows to code 0, pending. Nothing changes while the dialog view is not
        // yet bound.
        setNotifyStatus(0);
        setLocationStatus(0);
        setNetworkStatus(0);
    }

    @Override
    public void markChecking(final String type) {
        // A detached fragment has no activity and hence no looper to post to, so the update is
        // dropped.
        if (getActivity() != null) {
            // scheduleDirect posts the Runnable to the main looper. The label change therefore
            // runs on the UI thread whichever thread the presenter calls from, and it happens
            // after this method returns.
            AndroidSchedulers.from(getActivity().getMainLooper())
                    .scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            // The check type is a permission name: network state maps to the
                            // network row, fine location to the location row, and notification
                            // policy to the notify row. Any other string is ignored.
                            switch (type) {
                                case Manifest.permission.ACCESS_NETWORK_STATE:
                                    setNetworkStatus(1);
                                    break;
                                case Manifest.permission.ACCESS_FINE_LOCATION:
                                    setLocationStatus(1);
                                    break;
                                case Manifest.permission.ACCESS_NOTIFICATION_POLICY:
                                    setNotifyStatus(1);
                                    break;
                            }
                        }
                    });
        }

    }

    @Override
    public void markResult(final String type, final Boolean result) {
        if (getActivity() != null) {
            AndroidSchedulers.from(getActivity().getMainLooper())
                    .scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            switch (type) {
                                case Manifest.permission.ACCESS_NETWORK_STATE:
                                    // A true result marks the row 2 (normal); false marks it 3
                                    // (abnormal). For example, markResult(ACCESS_FINE_LOCATION,
                                    // false) turns the location label into 异常 in color_FB4141.
                                    if (result) {
                                        setNetworkStatus(2);
                                    } else {
                                        setNetworkStatus(3);
                                    }
                                    break;
                                case Manifest.permission.ACCESS_FINE_LOCATION:
                                    if (result) {
                                        setLocationStatus(2);
                                    } else {
                                        setLocationStatus(3);
                                    }
                                    break;
                                case Manifest.permission.ACCESS_NOTIFICATION_POLICY:
                                    if (result) {
                                        setNotifyStatus(2);
                                    } else {
                                        setNotifyStatus(3);
                                    }
                                    break;
                            }
                        }
                    });
        }
    }

    @Override
    public RxPermissions createWaitDialog() {
        Activity activity = getActivity();
        return new RxPermissions(activity);
    }

    @Override
    public void showResult(final Boolean notify, final Boolean location, final Boolean network) {
        if (getActivity() != null) {
            AndroidSchedulers.from(getActivity().getMainLooper())
                    .scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            if (viewHolder != null) {
                                // Shows the result panel and hides the checking panel; recheck
                                // reverses this.
                                viewHolder.llCheckresult.setVisibility(View.VISIBLE);
                                viewHolder.llChecking.setVisibility(View.GONE);
                                // Each flag hides its hint line when true, so only failed items
                                // show a hint. For example, notify true, location false and
                                // network true leave only tvLocationstatus visible.
                                viewHolder.tvNotifystatus.setVisibility(notify?View.GONE:View.VISIBLE);
                                viewHolder.tvLocationstatus.setVisibility(location?View.GONE:View.VISIBLE);
                                viewHolder.tvNetworkstatus.setVisibility(network?View.GONE:View.VISIBLE);

                                // Both listeners are set again on every showResult. Each
                                // assignment replaces the previous listener, so clicks do not
                                // stack.
                                viewHolder.tvGosetting.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //去设置
                                        if(!GpsUtils.isGpsEnabled(getActivity())){
                                            // While GPS is off, settings are not opened; the toast
                                            // asks the user to turn on the GPS switch and then
                                            // check again.
                                            Toasts.showShort(getActivity(),"请先打开gps开关,再重新检测");
                                            return;
                                        }
                                        try {
                                            // If opening the permission settings throws, the
                                            // general system settings are opened instead.
                                            SettingsUtils.openPermissionSettings(getActivity());
                                        } catch (Exception e) {
                                            SettingsUtils.openSystemSettings(getActivity());
                                        }
                                    }
                                });
                                // Refresh restarts the check in place without closing the dialog.
                                viewHolder.tvRefresh.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //刷新检测结果
                                        recheck();
                                    }
                                });


                            }
                        }
                    });
        }
    }

    public void recheck() {
        // Assumes onCreateDialog has run, because viewHolder is used without a null check. The
        // panel swap shows the progress view while the presenter runs again.
        viewHolder.llChecking.setVisibility(View.VISIBLE);
        viewHolder.llCheckresult.setVisibility(View.GONE);
        presenter.startCheck();
    }

    @Override
    public void closeDialog() {
        // Allowing state loss lets the dialog close even after the host has saved its state, where
        // a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is told only after the base class has handled the dismissal.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    /**
     * Callback that lets whoever shows the dialog learn that it has closed, however it was
     * dismissed.
     */
    public interface DismissListener {
        void onDismissed();
    }
}
