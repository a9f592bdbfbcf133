/*
 * Public-field record of one ad entry: id, title, image URL and target URL, all Strings.
 */
package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;

/**
 * 名称: 评价信用分广告实体
 */
public class EvaluateAdResponse extends BaseBean {
    public String id;
    public String title;
    public String imgurl;
    public String targeturl;
}
