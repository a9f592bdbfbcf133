/*
 * String key/value container, built empty or copied from a map, that getParams turns into a list
 * of Param pairs.
 */
package cn.weldetro.common.modules.http;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestParams{

	protected final ConcurrentHashMap<String, String> params;

	public RequestParams(Map<String, String> source) {
		params = new ConcurrentHashMap<String, String>();

		if (source != null) {
			for (Map.Entry<String, String> entry : source.entrySet()) {
				put(entry.getKey(),entry.getValue());
			}
		}
	}

	public RequestParams() {
		this((Map<String, String>) null);
	}

	/**
	 * 添加参数
	 * @param key
	 * @param body
	 */
	public void put(String key, String body) {
		// Null keys or values are dropped without notice; ConcurrentHashMap would reject them with
		// an exception.
		if (key != null && body != null) {
			params.put(key, body);
		}
	}

	public List<Param> getParams() {
		// A new list on each call; its order follows the map's iteration, not the order of
		// insertion.
		List<Param> lparams = new LinkedList<Param>();
		for (ConcurrentHashMap.Entry<String, String> entry : params.entrySet()) {
			lparams.add(new Param(entry.getKey(), entry.getValue()));
		}
		return lparams;
	}

	/**
	 * Lightweight data structure, which holds key/value pair.
	 */
	public static class Param implements Serializable {

		public final String key;
		public final String value;

		public Param(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
}
