package cn.weldetro.common.util;

/**
 * 登录密码编码 (login, register, reset): the MD5 hex digest of the password.
 */
public class PasswordEncoder {

    public static String encode(String password) {
        return HashUtils.hash(password);
    }
}
