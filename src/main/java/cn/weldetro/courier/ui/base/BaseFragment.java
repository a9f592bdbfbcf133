package cn.weldetro.courier.ui.base;

import android.app.Activity;

import cn.weldetro.courier.ui.dialog.LoadingDialog;

/**
 * Fragment base with one loading dialog hosted by the activity and an optional request error
 * listener.
 */
public abstract class BaseFragment extends cn.weldetro.common.ui.fragment.BaseFragment {

    protected OnRequestErrorListener errorListener;

    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Set only when the host implements the interface; otherwise it stays null and users must
        // check it.
        if (activity instanceof OnRequestErrorListener) {
            errorListener = (OnRequestErrorListener) activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Dismissed on stop and when the view is destroyed, so the dialog never outlives the
        // fragment's view.
        dismissLoading();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        dismissLoading();
        super.onDestroyView();
    }

    public static interface OnRequestErrorListener {
        void onError(int statusCode, String description);
    }

    public void showLoading() {
        showLoadingWithMessage("");
    }

    public void showLoadingWithMessage(CharSequence msg) {
        showLoadingDialog(msg, true);
    }

    protected void showLoadingDialog(CharSequence message, boolean cancelable) {
        // No dialog is shown without an attached activity that is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Keeps a dialog that is already showing, along with its message.
            if (loadingDialog == null || !loadingDialog.isShowing()) {

                loadingDialog = LoadingDialog.create(getActivity(), message);
                loadingDialog.setCancelable(cancelable);
                loadingDialog.setCanceledOnTouchOutside(cancelable);
                loadingDialog.show();
            }
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

}
