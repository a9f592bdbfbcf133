/*
 * Lazily created single instance that decides which popup dialog is shown over the current
 * activity. Each dialog has a priority number, where a smaller number wins; 10 means nothing is
 * showing. A new dialog replaces the current one only when its number is at or below the current
 * priority. An invitation that loses is remembered and shown after the next dismissal.
 */
package cn.weldetro.courier.session;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.NearOrderEntry;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.ui.dialog.FightDialog;
import cn.weldetro.courier.ui.webview.SpecialExpreserWebViewActivity;
import cn.weldetro.courier.util.DialogUtils;

public class DialogManager {
    private Dialog currentDialog;
    private static DialogManager instance;

    /**
     * 数字越大 优先级越小
     */
    private int priority = 10;
    /**
     * Set when the invitation was blocked by a higher-priority dialog; dismissDialog consumes it.
     */
    private boolean pendingInvitation;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * 展示派单界面 优先级1
     *
     * @param packsEntry
     */
    public void showFightDialogPriority1(NearOrderEntry packsEntry) {
        // Priority 1 is always at or below the current value, so this dialog always replaces the
        // current one. If no activity exists, the old dialog is still dismissed.
        if (!canShowAtLevel(1)) {
            Activity currentActivity = RrkdApplication.getInstance().getActivityStacker().getCurrentActivity();
            if (currentActivity != null) {
                priority = 1;
                FightDialog fightDialog = new FightDialog(currentActivity, packsEntry);
                fightDialog.setDialogType(2);
                fightDialog.show();
                currentDialog = fightDialog;
            }
        }
    }

    /**
     * 展示抢单dialog, 优先级3
     *
     * @param packsEntry
     */
    public void showFightDialogPriority3(NearOrderEntry packsEntry) {
        // Shown when the current priority is 3, 5 or 10; skipped while a priority-1 dialog is
        // showing.
        if (!canShowAtLevel(3)) {
            Activity currentActivity = RrkdApplication.getInstance().getActivityStacker().getCurrentActivity();
            if (currentActivity != null) {
                priority = 3;
                FightDialog fightDialog = new FightDialog(currentActivity, packsEntry);
                fightDialog.setDialogType(1);
                fightDialog.show();
                currentDialog = fightDialog;
            }
        }
    }

    /**
     * Resets the priority to "none" even if the dialog was already closed, then shows a deferred
     * invitation.
     */
    public void dismissDialog() {
        priority = 10;
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        } else {
            currentDialog = null;
        }

        if (pendingInvitation) {
            pendingInvitation = false;
            showInvitationDialog();
        }
    }

    /**
     * Returns false, after dismissing the current dialog, when level is at or ahead of the current
     * priority; true means a stronger dialog is showing. Callers show their dialog on false.
     */
    private boolean canShowAtLevel(int level) {
        if (level <= priority) {
            // The flag is cleared around the internal dismissDialog so the deferred invitation is
            // not shown just before the new dialog, then restored.
            boolean pending = pendingInvitation;
            pendingInvitation = false;
            dismissDialog();
            pendingInvitation = pending;
            return false;
        }
        return true;
    }

    /**
     * 显示特殊快递员邀请函
     */
    public void showInvitationDialog() {
        // true means a dialog with priority 1 or 3 is up, so the invitation waits.
        if (canShowAtLevel(5)) {
            pendingInvitation = true;
        } else {
            pendingInvitation = false;
            priority = 5;
            // Dismisses the invitation and opens the current user's preference URL in a web view;
            // exceptions there are only printed.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    Activity currentActivity = RrkdApplication.getInstance().getActivityStacker().getCurrentActivity();
                    if (currentActivity != null) {
                        try {
                            User currentUser = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
                            Intent intentPanelWebView = new Intent(currentActivity, SpecialExpreserWebViewActivity.class);
                            intentPanelWebView.putExtra("extral_title", R.string.title_special_expreser);
                            intentPanelWebView.putExtra("extral_web_url", currentUser.getPreferenceurl());
                            intentPanelWebView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            currentActivity.startActivity(intentPanelWebView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            };
            String content = RrkdApplication.getInstance().getResources().getString(R.string.preference_expreser_invitation);
            Activity currentActivity = RrkdApplication.getInstance().getActivityStacker().getCurrentActivity();
            if (currentActivity != null) {
                currentDialog = DialogUtils.createPreferenceDialog(currentActivity, R.string.view_detail, onClickListener, content);
            } else {
                currentDialog = DialogUtils.createPreferenceDialog(RrkdApplication.getInstance(), R.string.view_detail, onClickListener, content);
                // Without an activity the dialog uses the application context, so it is given a
                // system alert window type.
                currentDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }

            currentDialog.show();
        }
    }
}
