/*
 * Reply carrying a message list. Each entry's expand value is set from MessageUtils.buildExpand
 * only when process is called; a null or empty list is left alone.
 */
package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;
import cn.weldetro.courier.utils.MessageUtils;

import java.util.List;

public class PushListResp extends BaseBean {
	
	public List<MessageEntry> message;
	
	public void process() {
		doProcess();
	}
	
	private void doProcess() {
		int size = message == null ? 0 : message.size();
		if (size > 0) {
			for (MessageEntry entry : message) {
				entry.setExpand(MessageUtils.buildExpand(entry));
			}
		}
	}
	
}
