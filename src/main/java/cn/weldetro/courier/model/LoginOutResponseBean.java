/*
 * Adds no fields or methods of its own; it is BaseBean under a separate type name.
 */
package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;

public class LoginOutResponseBean extends BaseBean {


}
