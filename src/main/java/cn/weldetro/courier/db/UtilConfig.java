/*
 * Supplies the field-name marker and class list DbOpenHelper maps to tables.
 */
package cn.weldetro.courier.db;

public class UtilConfig {


	// 数据库字段名中包含的标记
	public static final String DB_TAG = "_d";

	/**
	 * 映射成表的对象
	 */
	public static final Class[] classes = new Class[] {

	};

}
