package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.HttpState;

/**
 * Unbind reply that adds deduct_money, kept as a string.
 */
public class UnbindResult extends HttpState {

    public String deduct_money;
}
