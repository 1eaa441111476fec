/*
 * Keeps the login session in a key-value store reached through SharedPreferencesUtils with the
 * application context: account, user type, password, user info, token, bound phone, and three
 * flags. Every public setter and getter is a one-line wrapper over the private set and the public
 * get, keyed by a LoginVariable constant. Values therefore persist between calls rather than
 * living in fields.
 */
package com.soltedex.mobile.util;

import com.soltedex.mobile.MyApplication;
import com.soltedex.mobile.constant.LoginVariable;

public class AppManager {

    private AppManager() {
        // Throwing here stops instances even when the private constructor is reached by
        // reflection, so the class is used only through its static methods.
        throw new UnsupportedOperationException("can't instance…");
    }

    public static void setLoginAccount(String account) {
        set(LoginVariable.LOGIN_ACCOUNT, account);
    }

    public static String getLoginAccount() {
        // String getters pass an empty string as the default and boolean getters pass false, so
        // the fallback handed to the store already has the type the cast expects.
        return (String) get(LoginVariable.LOGIN_ACCOUNT, "");
    }

    public static void setUserType(String type) {
        set(LoginVariable.USER_TYPE, type);
    }

    public static String getUserType() {
        return (String) get(LoginVariable.USER_TYPE, "");
    }

    public static void setPassword(String password) {
        set(LoginVariable.PASSWORD, password);
    }

    public static String getPassword() {
        return (String) get(LoginVariable.PASSWORD, "");
    }

    public static void setUserInfos(String userInfos) {
        set(LoginVariable.USER_INFO, userInfos);
    }

    public static String getUserInfos() {
        return (String) get(LoginVariable.USER_INFO, "");
    }

    public static void setToken(String token) {
        set(LoginVariable.TOKEN, token);
    }

    public static String getToken() {
        return (String) get(LoginVariable.TOKEN, "");
    }

    public static void setBindPhone(String phone) {
        set(LoginVariable.BIND_PHONE, phone);
    }

    public static String getBindPhone() {
        return (String) get(LoginVariable.BIND_PHONE, "");
    }

    public static void setHasLogin(boolean hasLogin) {
        set(LoginVariable.HAS_SUCCESS_LOGIN, hasLogin);
    }

    public static boolean hasLogin() {
        return (boolean) get(LoginVariable.HAS_SUCCESS_LOGIN, false);
    }

    public static void setRememberPassword(boolean remember) {
        set(LoginVariable.REMEMBER_PASSWORD, remember);
    }

    public static boolean getRememberPassword() {
        return (boolean) get(LoginVariable.REMEMBER_PASSWORD, false);
    }


    public static void setUpdateVcard(boolean result) {
        set(LoginVariable.NEED_REGET_VCARD, result);
    }

    public static boolean getUpdateVcard() {
        return (boolean) get(LoginVariable.NEED_REGET_VCARD, false);
    }

    /**
     * Fetches the SharedPreferencesUtils instance on every write, and takes the value as Object so
     * one method serves both strings and booleans.
     */
    private static void set(String key, Object value) {
        SharedPreferencesUtils.getInstances(MyApplication.getContext())
                .put(key, value);
    }

    public static Object get(String key, Object object) {
        return SharedPreferencesUtils.getInstances(MyApplication.getContext())
                .getSharedPreference(key, object);
    }
}
