/*
 * Holds one list of ImageExceptionItem entries in the field datas and nothing else, with plain get
 * and set access.
 */
package cn.weldetro.courier.model;

import java.io.Serializable;
import java.util.List;

public class ImageExceptionResponse implements Serializable {

	List<ImageExceptionItem> datas;

	public List<ImageExceptionItem> getDatas() {
		return datas;
	}

	public void setDatas(List<ImageExceptionItem> datas) {
		this.datas = datas;
	}
}
