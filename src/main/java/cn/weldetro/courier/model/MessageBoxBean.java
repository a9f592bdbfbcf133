/*
 * Three public string fields read and written directly, with no accessors or checks.
 */
package cn.weldetro.courier.model;

public class MessageBoxBean {
	
	public String detail;
	public String content;
	public String date;
}
