/*
 * Hosts tabs whose content is an android.app Fragment placed in one container, keeping the current
 * tab's fragment attached and the others detached. setup must run before tabs are added, because
 * tab content and fragment work use the stored context, manager and container id. While the view
 * is attached, each tab change builds one transaction in doTabChanged that detaches the previous
 * fragment and attaches, or first creates, the new one. onAttachedToWindow also rebinds tabs to
 * fragments the manager already holds under their tags. A click on a tab view goes first to the
 * TabClickListener, then to setCurrentTab.
 */
package cn.weldetro.courier.widget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabHost whose tabs are fragments (android.app) shown in one container: the fragment of the
 * current tab is attached, the others detached. A tap on a tab is also reported, with the tab's
 * fragment, before the tab changes, so that a tap on the tab already shown can be told apart.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    public interface TabClickListener {
        void onTabClick(int index, Fragment fragment);
    }

    /**
     * One record per tab. The tag links it to its fragment in the manager, and clss and args build
     * that fragment on first show; fragment stays null until then or until it is found by tag.
     */
    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    private final List<TabInfo> tabs = new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    /**
     * Outside listener, kept here because setup registers the host itself as TabHost's listener
     * and onTabChanged forwards each change.
     */
    private OnTabChangeListener onTabChangeListener;
    private TabClickListener tabClickListener;
    /**
     * Tab whose fragment is attached now; doTabChanged compares against it, so choosing the same
     * tab again makes no transaction.
     */
    private TabInfo lastTab;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; a tab change outside that span
     * makes no fragment transaction.
     */
    private boolean attached;

    public FragmentTabHost(Context context) {
        super(context, null);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        // Goes to the superclass directly, because the override below only stores the outside
        // listener.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        onTabChangeListener = l;
    }

    public void setOnTabClickListener(TabClickListener listener) {
        tabClickListener = listener;
        // Tabs added before the listener was set are rewired, so each of them reports to it.
        for (int i = 0; i < tabs.size(); i++) {
            listenToTab(i);
        }
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // TabHost needs content for each spec; an empty view of no minimum size is given because
        // the real content is the fragment in the container.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View v = new View(context);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        if (attached) {
            // A fragment left from a saved state is detached until its tab is shown.
            info.fragment = fragmentManager.findFragmentByTag(info.tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                fragmentManager.beginTransaction().detach(info.fragment).commit();
            }
        }
        tabs.add(info);
        addTab(tabSpec);
        // Runs after addTab(tabSpec), so the tab widget already holds the view at this index.
        listenToTab(tabs.size() - 1);
    }

    private void listenToTab(final int index) {
        View tabView = getTabWidget().getChildTabViewAt(index);
        // If the tab widget holds no view at this index, no click listener is set.
        if (tabView == null) {
            return;
        }
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabClickListener != null) {
                    // The listener runs before setCurrentTab, so the previous tab is still the
                    // current one and a tap on the tab already shown can be told apart. fragment
                    // is null for a tab never shown.
                    tabClickListener.onTabClick(index, tabs.get(index).fragment);
                }
                setCurrentTab(index);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String currentTag = getCurrentTabTag();
        FragmentTransaction ft = null;
        // Rebinds each tab to the fragment the manager holds under its tag. An attached one on the
        // current tab becomes lastTab, so doTabChanged leaves it in place; attached ones on other
        // tabs are detached in a shared transaction.
        for (TabInfo tab : tabs) {
            tab.fragment = fragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.fragment.isDetached()) {
                if (tab.tag.equals(currentTag)) {
                    lastTab = tab;
                } else {
                    ft = ft == null ? fragmentManager.beginTransaction() : ft;
                    ft.detach(tab.fragment);
                }
            }
        }
        attached = true;
        // Shows the current tab's fragment in the same transaction, creating it if none was found;
        // executePendingTransactions applies it at once instead of on a later pass of the main
        // thread.
        ft = doTabChanged(currentTag, ft);
        if (ft != null) {
            ft.commit();
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Before attachment only the listener is told; onAttachedToWindow shows the current tab
        // later.
        if (attached) {
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commit();
            }
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }

    private FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
        TabInfo newTab = null;
        for (TabInfo tab : tabs) {
            // The loop has no break, so if two tabs share a tag the last one wins.
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        // For an unknown tag or the tab already shown, the passed transaction, possibly null,
        // comes back unchanged.
        if (newTab == null || lastTab == newTab) {
            return ft;
        }
        ft = ft == null ? fragmentManager.beginTransaction() : ft;
        if (lastTab != null && lastTab.fragment != null) {
            ft.detach(lastTab.fragment);
        }
        if (newTab.fragment == null) {
            // On first show the fragment is built by class name with args and added to the
            // container under the tab's tag, the tag that addTab and onAttachedToWindow later look
            // up.
            newTab.fragment = Fragment.instantiate(context, newTab.clss.getName(), newTab.args);
            ft.add(containerId, newTab.fragment, newTab.tag);
        } else {
            ft.attach(newTab.fragment);
        }
        lastTab = newTab;
        return ft;
    }
}
