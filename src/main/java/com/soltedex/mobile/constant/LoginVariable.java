package com.soltedex.mobile.constant;

/**
 * @description: App登陆所需变量
 */

public class LoginVariable {
    /**
     * 登录账号
     */
    public static final String LOGIN_ACCOUNT = "loginAccount";
    /**
     * 登录密码
     */
    public static final String PASSWORD = "password";
    /**
     * 是否绑定手机号
     */
    public static final String BIND_PHONE = "bind_phone";
    /**
     * 是否点击记住密码
     */
    public static final String REMEMBER_PASSWORD = "remember_password";
    /**
     * 用户类型
     */
    public static final String USER_TYPE = "user_type";
    /**
     * 登陆标志位
     */
    public static final String HAS_SUCCESS_LOGIN = "has_success_login";
    /**
     * token
     */
    public static final String TOKEN = "token";
    /**
     * 用户信息
     */
    public static final String USER_INFO = "userInfo";
    /**
     * 需要重新获取名片
     */
    public static final String NEED_REGET_VCARD = "need_reget_vcard";
}
