/*
 * Query result for one item, adding public barcode, address and site fields to HttpState.
 */
package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.HttpState;

public class QueryBag extends HttpState{
    public String goodsid;
    public String barCode;
    public String addressDetail;
    public String siteCode;
    public String siteName;

}
