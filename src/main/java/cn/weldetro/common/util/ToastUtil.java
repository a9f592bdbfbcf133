package cn.weldetro.common.util;

/**
 * 提示: ToastUtils.show (a short toast) under the name that the evaluation screen uses.
 */
public class ToastUtil extends cn.weldetro.common.utils.ToastUtils {
}
