/*
 * Adds file fields to the form parameters. HttpServiceImpl sends these as a multipart body: the
 * plain parameters first, then the files in the order they were put.
 */
package cn.weldetro.common.modules.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单参数（multipart/form-data），可包含文件
 */
public class MultipartParams extends FormParams {

	protected final Map<String, FileParam> files = new LinkedHashMap<String, FileParam>();

	/**
	 * 添加文件参数
	 * @param key 字段名
	 * @param file 文件
	 * @param mimeType 文件类型
	 */
	public void put(String key, File file, String mimeType) throws FileNotFoundException {
		// The file is checked when it is added, so a missing file fails here rather than when the
		// request is sent. A repeated key replaces the earlier file.
		if (file == null || !file.exists()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		files.put(key, new FileParam(file, mimeType));
	}

	public Map<String, FileParam> getFiles() {
		return files;
	}

	public static class FileParam {
		public final File file;
		public final String mimeType;

		public FileParam(File file, String mimeType) {
			this.file = file;
			this.mimeType = mimeType;
		}
	}
}
