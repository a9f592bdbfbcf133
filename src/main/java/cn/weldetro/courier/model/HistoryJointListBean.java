/*
 * Plain public-field record: three Strings and two int scores defaulting to 0.
 */
package cn.weldetro.courier.model;

/**
 * 名称: 历史加盟任务列表Bean
 */
public class HistoryJointListBean {
    public String buy;
    public String receive;
    public String finishDate;
    public int integrityScore;
    public int normalScore;
}
