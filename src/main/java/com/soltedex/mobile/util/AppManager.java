package com.soltedex.mobile.util;

import com.soltedex.mobile.MyApplication;

public class AppManager {

    private AppManager() {
        throw new UnsupportedOperationException("can't instance…");
    }

    public static void setLoginAccount(String account) {
        set("loginAccount", account);
    }

    public static String getLoginAccount() {
        return (String) get("loginAccount", "");
    }

    public static void setUserType(String type) {
        set("user_type", type);
    }

    public static String getUserType() {
        return (String) get("user_type", "");
    }

    public static void setPassword(String password) {
        set("password", password);
    }

    public static String getPassword() {
        return (String) get("password", "");
    }

    public static void setUserInfos(String userInfos) {
        set("userInfo", userInfos);
    }

    public static String getUserInfos() {
        return (String) get("userInfo", "");
    }

    public static void setToken(String token) {
        set("token", token);
    }

    public static String getToken() {
        return (String) get("token", "");
    }

    public static void setBindPhone(String phone) {
        set("bind_phone", phone);
    }

    public static String getBindPhone() {
        return (String) get("bind_phone", "");
    }

    public static void setHasLogin(boolean hasLogin) {
        set("has_success_login", hasLogin);
    }

    public static boolean hasLogin() {
        return (boolean) get("has_success_login", false);
    }

    public static void setRememberPassword(boolean remember) {
        set("remember_password", remember);
    }

    public static boolean getRememberPassword() {
        return (boolean) get("remember_password", false);
    }


    public static void setUpdateVcard(boolean result) {
        set("need_reget_vcard", result);
    }

    public static boolean getUpdateVcard() {
        return (boolean) get("need_reget_vcard", false);
    }

    private static void set(String key, Object value) {
        SharedPreferencesUtils.getInstances(MyApplication.getContext())
                .put(key, value);
    }

    public static Object get(String key, Object object) {
        return SharedPreferencesUtils.getInstances(MyApplication.getContext())
                .getSharedPreference(key, object);
    }
}
