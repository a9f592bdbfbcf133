/*
 * Abstract list-screen base that takes adapter item clicks and keeps a page counter, a layout type
 * and a pull-refresh flag.
 */
package cn.weldetro.courier.ui.base;

import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;

/**
 * 简单的列表界面
 */
public abstract class SimpleListActivity extends SimpleActivity
        implements BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Paging counts from 1.
     */
    private int currentPage = 1;
    private LayoutType layoutType = LayoutType.CENTER_IN_PARENT;
    private boolean pullRefreshEnabled = true;

    public enum LayoutType {
        CENTER_IN_PARENT,
        FULL_SCREEN,
        NULL
    }

}
