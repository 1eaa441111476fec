package com.soltedex.mobile.constant;

/**
 * @description: App常量
 */

public class AppConstants {

    //定义返回键功能
    public static final int GO_BACK = 1100;
    // 返回主页
    public static final int GO_BACK_TO_HOME = 1101;
    // 重新登陆
    public static final int RELOGIN = 1102;
    // 选择文件
    public static final int SELECT_FILE = 1103;
    // 上传文件
    public static final int UPDATE_FILE = 1104;
    // 下载文件
    public static final int DOWNLOAD_FILE = 1105;
    // 打开浏览器
    public static final int OPEN_EXPLORER = 1106;

    // java代码中，提供给js的访问桥梁
    public static final String WEB_NATIVE_METHOD_NAME = "android";

    //文件Url
    public static final String FILE_URL = "file_url";
    //文件名
    public static final String FILE_NAME = "file_name";
}
