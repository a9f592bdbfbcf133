/*
 * Supplies ViewPager pages as framework fragments and batches every add, attach and detach of one
 * pager update into a single FragmentTransaction that finishUpdate commits. instantiateItem and
 * destroyItem share that transaction, opening it lazily, so nothing reaches the FragmentManager
 * until finishUpdate runs. setPrimaryItem keeps menu and user-visible hints on for one fragment at
 * a time.
 */
package cn.weldetro.courier.ui.adapter.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter over framework fragments: each page is built once by createFragment and kept in
 * the FragmentManager (tagged by pager id and position); pages leaving the window are detached,
 * not destroyed.
 */
public abstract class BaseFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Open transaction shared by instantiateItem and destroyItem; null between pager updates.
     */
    private FragmentTransaction transaction;
    /**
     * Fragment whose menu and user-visible hint are on, compared by identity.
     */
    private Fragment primaryItem;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment createFragment(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Tag from container id and position, e.g. id 5 and position 2 give "pager:5:2", so a page
        // detached earlier is found again.
        String tag = "pager:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A detached fragment is reattached rather than rebuilt, so createFragment runs once per
        // tag while the manager keeps it.
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = createFragment(position);
            transaction.add(container.getId(), fragment, tag);
        }
        // New or reattached pages start hidden from menu and user hint; setPrimaryItem turns them
        // on for the current page only.
        if (fragment != primaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detach keeps the fragment in the manager under its tag, so instantiateItem can reattach
        // it.
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // The old primary is switched off before the new one is switched on.
        if (fragment != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setMenuVisibility(false);
                primaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // commitAllowingStateLoss does not throw after state is saved;
            // executePendingTransactions then runs it at once so fragment views exist for
            // isViewFromObject, and the null lets the next update open a new transaction.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
