/*
 * Extends a common fragment base with more init hooks, a request-error listener taken from the
 * host activity, and a loading dialog tied to the fragment's life. Once the base returns a view,
 * the subclass hooks run in a fixed order; loadData waits until the activity is created. Stopping
 * or destroying the view dismisses any showing dialog.
 */
package cn.weldetro.courier.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.courier.ui.dialog.LoadingDialog;

public abstract class BaseFragment extends cn.weldetro.common.ui.fragment.BaseFragment {

    protected OnRequestErrorListener errorListener;

    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The listener stays null when the host does not implement the interface, so users of it
        // must check for null.
        if (activity instanceof OnRequestErrorListener) {
            errorListener = (OnRequestErrorListener) activity;
        }
    }

    /**
     * Runs the hooks that subclasses write after the base has inflated the layout, bound its
     * views and run initViews; loadData waits for the host activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Without a view, none of the hooks run.
        if (view != null) {
            initView();
            initData();
            initListeners();
            initListener();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the data it loads can go into views that already exist.
        loadData();
    }

    /**
     * The base's own call to initViews reaches this empty version unless a subclass overrides it.
     */
    @Override
    protected void initViews() {}

    protected void initView() {}

    protected void initData() {}

    protected void initListeners() {}

    protected void initListener() {}

    protected void loadData() {}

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
        // Shows the dialog with an empty message.
        showLoadingWithMessage("");
    }

    public void showLoadingWithMessage(CharSequence msg) {
        showLoadingDialog(msg, true);
    }

    protected void showLoadingDialog(CharSequence message, boolean cancelable) {
        // Skips when there is no host activity or it is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // A new dialog is made only when none is showing, so repeat calls keep the first
            // dialog and its message.
            if (loadingDialog == null || !loadingDialog.isShowing()) {

                loadingDialog = LoadingDialog.create(getActivity(), message);
                loadingDialog.setCancelable(cancelable);
                loadingDialog.setCanceledOnTouchOutside(cancelable);
                loadingDialog.show();
            }
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            // The reference is cleared only when the dialog was showing; a hidden one stays
            // referenced until the next show replaces it.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

}
