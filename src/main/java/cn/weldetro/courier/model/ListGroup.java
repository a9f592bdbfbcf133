package cn.weldetro.courier.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a server list: the items plus the paging fields (pageindex, pagecount), the reply's
 * msg and the total order count.
 */
public class ListGroup<T> {
    private List<T> list = new ArrayList<T>();
    private int pageIndex;
    private int pageTotal;
    private String message;
    private int ordercount;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getOrdercount() {
        return ordercount;
    }

    public void setOrdercount(int ordercount) {
        this.ordercount = ordercount;
    }
}
