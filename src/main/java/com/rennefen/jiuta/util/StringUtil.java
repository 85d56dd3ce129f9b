/*
 * Validates phone numbers, passwords and e-mail addresses with regular expressions, returning
 * false for null.
 */
package com.rennefen.jiuta.util;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StringUtil {

    public static boolean isNotBlankAndEmpty(String str) {
        return str != null && str.trim().length() > 0;
    }

    public static boolean isMobilephone(String str) {
        // The number must be eleven digits: a 1, then 3 to 9, then nine more digits. A seven-digit
        // number fails, and so does an eleven-digit one starting with 2.
        return str != null && Pattern.matches("^1[3-9]\\d{9}$", str);
    }

    /** 最少6位，由数字和字母组成 */
    public static boolean isPassword(String str) {
        // The lookaheads demand at least one digit and one letter: abc123 passes, 123456 fails.
        return str != null && Pattern.matches("^(?=.*\\d)(?=.*[a-zA-Z])[0-9a-zA-Z]{6,}$", str);
    }

    public static boolean isEmail(String str) {
        return str != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
    }
}
