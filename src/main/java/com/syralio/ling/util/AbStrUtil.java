/*
 * Checks strings against fixed regular expressions. Each pattern is compiled once and matched
 * against the whole string, and a null input always fails.
 */
package com.syralio.ling.util;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class AbStrUtil {

    /**
     * Eleven digits, starting with 1 and then a digit from 3 to 9; "12345678901" fails because its
     * second digit is 2.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");
    private static final Pattern LETTER = Pattern.compile("^[A-Za-z]+$");
    /** 汉字、字母、数字 */
    private static final Pattern NUMBER_LETTER = Pattern.compile("^[A-Za-z0-9\\u4e00-\\u9fa5]+$");

    /** null、空串或只有空白 */
    public static boolean isEmpty(String str) {
        // trim() drops leading and trailing characters up to the space character, so "  " counts
        // as empty.
        return str == null || str.trim().length() == 0;
    }

    /** 11 位手机号 */
    public static boolean isMobileNo(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    /** 只含数字 */
    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }

    /** 只含汉字、字母和数字（无表情与特殊字符） */
    public static boolean isNumberLetter(String str) {
        return str != null && NUMBER_LETTER.matcher(str).matches();
    }

    /**
     * 密码是否过于简单
     * @return true 表示全是数字或全是字母，不是字母加数字的组合
     */
    public static boolean isNumberLetterCombinations(String str) {
        // Both patterns need at least one character, so "" gives false; "123456" gives true, while
        // "abc123" and "abc!" give false.
        return str != null && (NUMBER.matcher(str).matches() || LETTER.matcher(str).matches());
    }
}
