/*
 * Generic paged reply: page index, page count and a list of T, all public fields.
 */
package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;

import java.util.List;

public class SimpleListResponse<T> extends BaseBean {

    public int pageindex;
    public int pagecount;
    public List<T> data;
}
