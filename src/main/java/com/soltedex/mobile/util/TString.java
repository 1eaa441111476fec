/*
 * String helpers that treat null and zero-length strings alike as empty.
 */
package com.soltedex.mobile.util;

import java.util.regex.Pattern;

public class TString {

    // 大陆手机号：1 开头，第二位 3-9，共 11 位
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isPhone(String mobile) {
        // matches() needs the whole string to fit, so any extra character fails.
        return !isEmpty(mobile) && PHONE.matcher(mobile).matches();
    }
}
