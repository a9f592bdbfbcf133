/*
 * Base fragment that inflates the layout named by getLayoutId, binds ButterKnife views to it, and
 * then calls initViews. It logs each lifecycle callback and tracks a coarse state. It reports page
 * start and end to MobclickAgent under the class's simple name. It cancels the HttpClient requests
 * tied to this fragment in both onStop and onDestroyView.
 */
package cn.weldetro.common.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import cn.weldetro.common.modules.http.HttpClient;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.util.Toasts;

import com.umeng.analytics.MobclickAgent;

/**
 * 基础的Fragment,所有的Fragment需要继承该Fragment
 * 以及 onCreate onResume onPause onDestroy onStop 生命周期的处理
 */
public abstract class BaseFragment extends Fragment {
    protected final String tag = this.getClass().getSimpleName();
    /**
     * Only CREATE, RESUME and PAUSE are assigned here, and this class never reads the value.
     */
    private FragmentState state = FragmentState.NONE;
    /**
     * Set only when a layout is inflated; otherwise it stays null.
     */
    private View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.verbose(tag, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.verbose(tag, "onCreate");
        state = FragmentState.CREATE;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.verbose(tag, "onCreateView");

        int layoutId = getLayoutId();
        // A layout id of 0 or less skips inflation, binding and initViews, leaves rootView null
        // and returns whatever super gives.
        if (layoutId > 0) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(layoutId, container, false);
            // Binding runs before initViews, so the bound fields are ready when initViews runs.
            ButterKnife.bind(this, rootView);
            initViews();//init view
            return rootView;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    /**
     * 根据Id找到控件
     *
     * @param id
     * @return
     */
    protected View findView(int id) {
        // Returns null before onCreateView or when no layout was inflated.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.verbose(tag, "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.verbose(tag, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.verbose(tag, "onResume");
        state = FragmentState.RESUME;
        // The simple class name is the page name, so two instances of the same fragment class
        // report under one page name.
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.verbose(tag, "onPause");
        state = FragmentState.PAUSE;
        MobclickAgent.onPageEnd(tag);
    }

    @Override
    public void onStop() {
        // Cancellation runs before super.onStop, and again in onDestroyView.
        HttpClient.getInstance().cancel(this);//取消当前所有http请求
        super.onStop();
        Logger.verbose(tag, "onStop");
    }

    @Override
    public void onDestroyView() {
        HttpClient.getInstance().cancel(this);//取消当前所有http请求
        super.onDestroyView();
        Logger.verbose(tag, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.verbose(tag, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.verbose(tag, "onDetach");
    }
    protected void showToast(String msg){
        // getActivity is null once the fragment is detached, so no toast is shown then.
        if(!TextUtils.isEmpty(msg) && getActivity()!=null && !getActivity().isFinishing()){
            Toasts.showLong(getActivity(),msg);
        }
    }

    /**
     * 获取页面的布局文件R.layout资源
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 初始化Views
     */
    protected abstract void initViews();


}
