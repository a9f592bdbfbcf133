/*
 * Pages through the courier's integrity-score history from the sincerity endpoint and parses the
 * reply into a SincerityAccountHistoryBean.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.SincerityAccountHistoryBean;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.util.JsonUtils;

/**
 * 配送员诚信度列表
 */

public class SincerityListRequest extends BaseRequest {

    public SincerityListRequest(int p, int pageSize) {
        setPageParams(p, pageSize);
    }

    /**
     * Writes the page index, page size and reqName as strings; for example (3, 20) sends "3" and
     * "20". Calling it again writes the same keys with new values, so one request object can move
     * to another page.
     */
    public void setPageParams(int p, int pageSize) {
        params.put("pageindex", "" + p);
        params.put("pagesize", "" + pageSize);
        params.put("reqName", "userSincerityList");
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_SINCERITY;
    }

    @Override
    public SincerityAccountHistoryBean parseResponse(String data) {
        SincerityAccountHistoryBean bean = JsonUtils.parseObject(data, SincerityAccountHistoryBean.class);
        return bean;
    }

}
