/*
 * Adds two text fields, needInsurance and text, to whatever BaseBean carries; both stay null until
 * their setters run.
 */
package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;

public class InsuranceStatusResponse extends BaseBean {
	/**
	 * Held as a String rather than a boolean, so any check on it has to compare text.
	 */
	private String needInsurance;
	private String text;

	public String getNeedInsurance() {
		return needInsurance;
	}

	public void setNeedInsurance(String needInsurance) {
		this.needInsurance = needInsurance;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
