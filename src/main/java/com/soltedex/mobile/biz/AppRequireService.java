/*
 * Static entry points that build request URLs for login, vcard lookup, password change, phone
 * binding and code validation, then hand them to OkHttpUtils with a request code and a result
 * callback. Apart from login, each URL ends with the AppManager token as a query parameter, and
 * the other values go into the path. The requireCode is passed through unchanged to OkHttpUtils
 * along with the callback.
 */
package com.soltedex.mobile.biz;

import android.content.Context;
import android.net.Uri;

import com.soltedex.mobile.constant.Api;
import com.soltedex.mobile.httphelper.CommonResultCallBack;
import com.soltedex.mobile.httphelper.OkHttpUtils;
import com.soltedex.mobile.util.AppManager;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;

public class AppRequireService {

    private static void doGet(Context context, String url, int requireCode, CommonResultCallBack commonResultCallBack) {
        OkHttpUtils.onGet(url, requireCode, commonResultCallBack);
    }

    private static void doPost(Context context, String url, int requireCode, JSONObject param, CommonResultCallBack commonResultCallBack) {
        // Serializes param with JSONObject.toString and posts it as a JSON body, so param must be
        // non-null.
        OkHttpUtils.onPostJson(context, url, requireCode, param.toString(), commonResultCallBack);
    }

    private static void doPostNotParmas(Context context, String url, int requireCode, CommonResultCallBack commonResultCallBack) {
        // Posts with no body parameters, so all data must already be in the URL.
        OkHttpUtils.onPost(url, requireCode, commonResultCallBack);
    }

    /**
     * 对查询参数进行 URL 编码
     */
    private static String encodeQueryParam(String value) {
        // A null value is returned as null without encoding.
        if (value == null) {
            return null;
        }
        try {
            // Form-encodes the value, e.g. "a b&c" becomes "a+b%26c", so reserved characters
            // cannot start a new query parameter.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback to the raw value is not
            // expected to run.
            return value;
        }
    }

    public static void onLogin(Context context, int requireCode, String userid, String password, CommonResultCallBack commonResultCallBack) {
        // Only userid goes in the query string; "?" is appended directly, so Api.login() must
        // return a URL without its own query.
        String url = Api.login() + "?"+"userid="+encodeQueryParam(userid);
        // 密码放在请求体中，不进 URL
        OkHttpUtils.onPost(url, requireCode, Collections.singletonMap("password", password), commonResultCallBack);
    }

    /**获取vcard信息
     * @param context
     * @param requireCode
     * @param commonResultCallBack
     */
    public static void onGetVcard(Context context, int requireCode, CommonResultCallBack commonResultCallBack) {
        // The login account becomes a path segment and the token a query parameter, both inserted
        // without encoding.
        String url = Api.vcard() + "/"+ AppManager.getLoginAccount() + "?token=" + AppManager.getToken();
        doGet(context, url, requireCode, commonResultCallBack);
    }

    /**修改密码
     * @param context
     * @param requireCode
     * @param oldPassword
     * @param newPassword
     * @param commonResultCallBack
     */
    public static void onModifyPassword(Context context, int requireCode, String oldPassword, String newPassword, CommonResultCallBack commonResultCallBack) {
        // Uri.encode escapes each password as a path segment, including "/", so "a/b" becomes
        // "a%2Fb" and cannot split the path; the token is appended unencoded.
        String url = Api.modifyPassword() + "/"+Uri.encode(oldPassword)+"/" + Uri.encode(newPassword) + "?token=" + AppManager.getToken();
        doPostNotParmas(context, url, requireCode, commonResultCallBack);
    }

    public static void onBindPhone(Context context, int requireCode, String telephone, CommonResultCallBack commonResultCallBack) {
        // The telephone is inserted into the path as given.
        String url = Api.bindPhone() + "/"+telephone + "?token=" + AppManager.getToken();
        doPostNotParmas(context, url, requireCode, commonResultCallBack);
    }

    /**
     * @param context
     * @param requireCode
     * @param msmcode
     * @param commonResultCallBack
     */
    public static void onValidateMsmcode(Context context, int requireCode, String msmcode, CommonResultCallBack commonResultCallBack) {
        // The code is appended as a path segment without encoding, followed by the token query.
        String url = Api.validateMsmcode() + "/"+msmcode+"?token=" + AppManager.getToken();
        doPostNotParmas(context, url, requireCode, commonResultCallBack);
    }
}
