package cn.weldetro.courier.ui;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import cn.weldetro.common.util.NetworkUtils;
import cn.weldetro.courier.RrkdApplication;

import io.reactivex.functions.Consumer;

/**
 * Checks, in turn, that notifications are enabled, the network is connected and the location
 * permission is granted (requested if not), and reports each to the view. When all three pass,
 * the dialog closes; otherwise the result panel stays up.
 */
public class PermissionCheckPresenter {

    private final PermissionCheckContract.PermissionCheckView view;

    public PermissionCheckPresenter(PermissionCheckContract.PermissionCheckView view) {
        this.view = view;
    }

    public void startCheck() {
        Context context = RrkdApplication.getInstance().getApplicationContext();
        view.resetStatus();

        view.markChecking(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        final boolean notify = NotificationManagerCompat.from(context).areNotificationsEnabled();
        view.markResult(Manifest.permission.ACCESS_NOTIFICATION_POLICY, notify);

        view.markChecking(Manifest.permission.ACCESS_NETWORK_STATE);
        final boolean network = NetworkUtils.isNetworkConnected(context);
        view.markResult(Manifest.permission.ACCESS_NETWORK_STATE, network);

        view.markChecking(Manifest.permission.ACCESS_FINE_LOCATION);
        view.createWaitDialog().request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean location) {
                        view.markResult(Manifest.permission.ACCESS_FINE_LOCATION, location);
                        view.showResult(notify, location, network);
                        if (notify && location && network) {
                            view.closeDialog();
                        }
                    }
                });
    }
}
