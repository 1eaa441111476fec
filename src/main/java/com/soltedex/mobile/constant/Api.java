/*
 * Builds the server endpoint URLs from one base realm, taken from the soltedex.realm system
 * property or a default. Each method appends its path to HOST, the REST prefix under that realm.
 * The property is read once, when the class initializes, so changing it later has no effect.
 */
package com.soltedex.mobile.constant;

/**
 * @description: Api访问类
 */

public class Api {
    // 领域，可用系统属性 soltedex.realm 指向别的服务器
    public static final String REALM = System.getProperty("soltedex.realm", "https://apps.school.example");
    // 服务器地址
    public static final String HOST = REALM + "/CaacAppServer/rest/oauth";
    // App网站主页
    public static final String HOST_WEB = REALM + "/SchoolApp";

    // 登陆
    public static String login() {
        return HOST.concat("/login2");
    }

    // 获取用户名片
    public static String vcard() {
        return HOST.concat("/im/vcard");
    }

    // 修改密码
    public static String modifyPassword() {
        return HOST.concat("/im/ldapPWD2");
    }

    // 绑定手机号
    public static String bindPhone() {
        return HOST.concat("/im/bindTelphone");
    }

    // 验证验证码
    public static String validateMsmcode() {
        return HOST.concat("/im/validateMsmcode");
    }
}
