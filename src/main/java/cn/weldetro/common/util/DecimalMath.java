/*
 * Adds or multiplies numbers given as decimal strings using BigDecimal, then returns the result as
 * a Double.
 */
package cn.weldetro.common.util;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 金额等数字计算util.
 *
 */
public class DecimalMath {

	public static Double add(String value1, String value2) {
		Double result = null;
		// A null or empty string counts as zero. Both empty gives 0.0, and one empty returns the
		// other parsed as is.
		if(TextUtils.isEmpty(value1) && TextUtils.isEmpty(value2)) {
			result = new Double("0");
		} else if (TextUtils.isEmpty(value1)) {
			result = Double.parseDouble(value2);
		} else if (TextUtils.isEmpty(value2)) {
			result = Double.parseDouble(value1);
		} else {
			// Exact decimal addition: "0.1" and "0.2" give 0.3, whereas plain double addition
			// gives 0.30000000000000004.
			BigDecimal bigDecimal1 = new BigDecimal(value1);
			BigDecimal bigDecimal2 = new BigDecimal(value2);
			result = new Double(bigDecimal1.add(bigDecimal2).doubleValue());
		}
		return result;
	}

	public static Double multiply(String value1, String value2) {
		// No empty check here; null input throws NullPointerException and an empty string throws
		// NumberFormatException.
		BigDecimal bigDecimal1 = new BigDecimal(value1.toString());
		BigDecimal bigDecimal2 = new BigDecimal(value2.toString());
		return new Double(bigDecimal1.multiply(bigDecimal2).doubleValue());
	}

}
