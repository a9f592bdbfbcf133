package cn.weldetro.courier.ui.dialog.dialogfragment.checkprofile;

import java.util.List;

/**
 * The profile check dialog and its presenter: identity, emergency contact and transport are
 * checked, then the missing items are shown as tags.
 */
public interface CheckProfileContract {

    interface Callback {
        void updateIdStatus(ProfileCheckPresenter.CheckStatus status);

        void updateConnectStatus(ProfileCheckPresenter.CheckStatus status);

        void updateTransportStatus(ProfileCheckPresenter.CheckStatus status);

        /** Names of the items still to complete. */
        void setTags(List<String> tags);

        void showCheckFinished();
    }
}
