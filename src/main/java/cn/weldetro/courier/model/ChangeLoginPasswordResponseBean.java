/*
 * BaseBean subtype that adds only a public token String, which stays null until assigned.
 */
package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;

public class ChangeLoginPasswordResponseBean extends BaseBean {

    public String token;

}
