package cn.weldetro.courier.ui;

import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * The permission check dialog and its presenter: notification, location and network are checked
 * in turn; each check is keyed by a permission name.
 */
public interface PermissionCheckContract {

    interface PermissionCheckView {
        /** All three checks back to pending. */
        void resetStatus();

        void markChecking(String type);

        void markResult(String type, Boolean result);

        /** The permission requester, bound to the dialog's activity. */
        RxPermissions createWaitDialog();

        void showResult(Boolean notify, Boolean location, Boolean network);

        void closeDialog();
    }
}
