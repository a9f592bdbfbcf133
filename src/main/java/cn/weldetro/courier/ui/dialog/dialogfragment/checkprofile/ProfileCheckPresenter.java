/*
 * Runs three profile checks in turn on the calling thread against the current user, sending each
 * item's status to the Callback and collecting the names of failed items. A null user fails all
 * three. The running flag lets stopCheck end the run before the next item, and before setTags and
 * showCheckFinished; as the whole run happens inside one startCheck call, only a stopCheck made
 * from one of the callbacks can take effect.
 */
package cn.weldetro.courier.ui.dialog.dialogfragment.checkprofile;

import android.text.TextUtils;

import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the signed-in courier's cached profile: identity authenticated ("1"), emergency contact
 * and phone filled in, transport chosen. Each item goes checking, then checked or uncheck; the
 * names of the unchecked items become the tags.
 */
public class ProfileCheckPresenter {

    public enum CheckStatus {
        checking, checked, uncheck
    }

    private final CheckProfileContract.Callback callback;
    private boolean running;

    public ProfileCheckPresenter(CheckProfileContract.Callback callback) {
        this.callback = callback;
    }

    public void startCheck() {
        // Set before the first callback so a stop made during it is seen.
        running = true;
        User user = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
        List<String> tags = new ArrayList<String>();

        callback.updateIdStatus(CheckStatus.checking);
        // Authentication must equal the string "1"; the literal on the left keeps a null value
        // from throwing.
        boolean id = user != null && "1".equals(user.getAuthentication());
        callback.updateIdStatus(id ? CheckStatus.checked : CheckStatus.uncheck);
        if (!id) {
            tags.add("实名认证");
        }
        if (!running) {
            return;
        }

        callback.updateConnectStatus(CheckStatus.checking);
        // Both the contact's name and phone are needed.
        boolean connect = user != null && !TextUtils.isEmpty(user.getEmergency_contact())
                && !TextUtils.isEmpty(user.getEmergency_phone());
        callback.updateConnectStatus(connect ? CheckStatus.checked : CheckStatus.uncheck);
        if (!connect) {
            tags.add("紧急联系人");
        }
        if (!running) {
            return;
        }

        callback.updateTransportStatus(CheckStatus.checking);
        boolean transport = user != null && !TextUtils.isEmpty(user.getTravelmode());
        callback.updateTransportStatus(transport ? CheckStatus.checked : CheckStatus.uncheck);
        if (!transport) {
            tags.add("交通工具");
        }
        if (!running) {
            return;
        }

        // Tags keep the order identity, contact, transport, e.g. only transport missing gives
        // ["交通工具"]; the list is empty when all pass.
        callback.setTags(tags);
        callback.showCheckFinished();
        // Cleared so a later stopCheck changes nothing.
        running = false;
    }

    /** Stops a running check before its next item. */
    public void stopCheck() {
        running = false;
    }
}
