package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;

/**
 * Reply saying whether a popup is needed, and the text to show.
 */
public class TurnToSendCheck extends BaseBean {
	public boolean needpopup;
	public String text;
}
