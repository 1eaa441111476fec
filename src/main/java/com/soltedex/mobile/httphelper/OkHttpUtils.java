/*
 * Static entry points that send HTTP requests. Each overload chain fills the missing arguments
 * with null and ends in one RequestUtil constructor followed by execute(requireCode). The request
 * code is passed on to the callback, so a single callback can tell its requests apart. GET, POST
 * and JSON POST always take their headers from HttpParamsUtils.getExtHeaderMaps(). PUT, DELETE and
 * the upload methods pass the headerMap argument as given, which is null when a shorter overload
 * was used.
 */
package com.soltedex.mobile.httphelper;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.Map;

public class OkHttpUtils {
    /**
     * HTTP method names passed to RequestUtil.
     */
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_DELETE = "DELETE";

    /**
     * Content types for the fileType argument of the upload methods.
     */
    public static final String FILE_TYPE_IMAGE = "image/*";
    public static final String FILE_TYPE_FILE = "file/*";
    public static final String FILE_TYPE_VIDEO = "video/*";
    public static final String FILE_TYPE_AUDIO = "audio/*";

    public static void onGet(String url,int requireCode, CallBackUtil callBack) {
        onGet(url,requireCode, null, null, callBack);
    }
    /**
     * The context argument is not used; the call goes to the same path as the overload without it.
     */
    public static void onGet(final Context context,String url,int requireCode, CallBackUtil callBack) {
        onGet(url,requireCode, null, null, callBack);
    }

    public static void onGet(String url,int requireCode, Map<String, String> paramsMap, CallBackUtil callBack) {
        onGet(url,requireCode, paramsMap, null, callBack);
    }

    /**
     * The headerMap argument is not used here: the headers are always those from
     * HttpParamsUtils.getExtHeaderMaps(), which adds Authorization only when a token is stored.
     */
    public static void onGet(String url,int requireCode, Map<String, String> paramsMap, Map<String, String> headerMap, CallBackUtil callBack) {
        new RequestUtil(METHOD_GET, url, paramsMap, HttpParamsUtils.getExtHeaderMaps(),callBack).execute(requireCode);
    }

    public static void onPost(String url,int requireCode, CallBackUtil callBack) {
        onPost(url,requireCode, null, callBack);
    }

    public static void onPost(String url,int requireCode, Map<String, String> paramsMap, CallBackUtil callBack) {
        onPost(url,requireCode, paramsMap, null, callBack);
    }

    /**
     * Like onGet, this ignores headerMap and uses the shared header map from HttpParamsUtils.
     */
    public static void onPost(String url,int requireCode, Map<String, String> paramsMap, Map<String, String> headerMap, CallBackUtil callBack) {
        new RequestUtil(METHOD_POST, url, paramsMap, HttpParamsUtils.getExtHeaderMaps(),callBack).execute(requireCode);
    }

    public static void onPut(String url,int requireCode, CallBackUtil callBack) {
        onPut(url,requireCode, null, callBack);
    }

    public static void onPut(String url,int requireCode, Map<String, String> paramsMap, CallBackUtil callBack) {
        onPut(url,requireCode, paramsMap, null, callBack);
    }

    /**
     * Unlike GET and POST, the caller's headerMap goes straight to RequestUtil, so a call through
     * the shorter overloads sends null and no shared Authorization header is added here.
     */
    public static void onPut(String url,int requireCode, Map<String, String> paramsMap, Map<String, String> headerMap, CallBackUtil callBack) {
        new RequestUtil(METHOD_PUT, url, paramsMap, headerMap, callBack).execute(requireCode);
    }

    public static void onDelete(String url,int requireCode, CallBackUtil callBack) {
        onDelete(url,requireCode, null, callBack);
    }

    public static void onDelete(String url,int requireCode, Map<String, String> paramsMap, CallBackUtil callBack) {
        onDelete(url,requireCode, paramsMap, null, callBack);
    }

    /**
     * Passes headerMap through in the same way as onPut.
     */
    public static void onDelete(String url,int requireCode, Map<String, String> paramsMap, Map<String, String> headerMap, CallBackUtil callBack) {
        new RequestUtil(METHOD_DELETE, url, paramsMap, headerMap, callBack).execute(requireCode);
    }

    /**
     * The context argument is not used; the call goes to the overload below with a null headerMap.
     */
    public static void onPostJson(final Context context,String url,int requireCode, String jsonStr, CallBackUtil callBack) {
        onPostJson(url,requireCode, jsonStr, null, callBack);
    }

    /**
     * Sends jsonStr through the String-body RequestUtil constructor. As with onPost, headerMap is
     * ignored in favour of the shared headers.
     */
    public static void onPostJson(String url,int requireCode, String jsonStr, Map<String, String> headerMap, CallBackUtil callBack) {
        new RequestUtil(METHOD_POST, url, jsonStr, HttpParamsUtils.getExtHeaderMaps(),callBack).execute(requireCode);
    }

    public static void onUploadFile(String url,int requireCode, File file, String fileKey, String fileType, CallBackUtil callBack) {
        onUploadFile(url,requireCode, file, fileKey, fileType, null, callBack);
    }

    public static void onUploadFile(String url,int requireCode, File file, String fileKey, String fileType, Map<String, String> paramsMap, CallBackUtil callBack) {
        onUploadFile(url,requireCode, file, fileKey, fileType, paramsMap, null, callBack);
    }

    /**
     * Single-file upload: the file is paired with fileKey and fileType, and headerMap is passed
     * through as given.
     */
    public static void onUploadFile(String url,int requireCode, File file, String fileKey, String fileType, Map<String, String> paramsMap, Map<String, String> headerMap, CallBackUtil callBack) {
        new RequestUtil(METHOD_POST, url, paramsMap, file, fileKey, fileType, headerMap, callBack).execute(requireCode);
    }

    public static void onUploadListFile(String url,int requireCode, List<File> fileList, String fileKey, String fileType, CallBackUtil callBack) {
        onUploadListFile(url,requireCode, null, fileList, fileKey, fileType, callBack);
    }

    public static void onUploadListFile(String url,int requireCode, Map<String, String> paramsMap, List<File> fileList, String fileKey, String fileType, CallBackUtil callBack) {
        onUploadListFile(url,requireCode, paramsMap, fileList, fileKey, fileType, null, callBack);
    }

    /**
     * Uploads several files under the same fileKey and fileType.
     */
    public static void onUploadListFile(String url,int requireCode, Map<String, String> paramsMap, List<File> fileList, String fileKey, String fileType, Map<String, String> headerMap, CallBackUtil callBack) {
        new RequestUtil(METHOD_POST, url, paramsMap, fileList, fileKey, fileType, headerMap, callBack).execute(requireCode);
    }

    public static void onUploadMapFile(String url,int requireCode, Map<String, File> fileMap, String fileType, CallBackUtil callBack) {
        onUploadMapFile(url,requireCode, fileMap, fileType, null, callBack);
    }

    public static void onUploadMapFile(String url,int requireCode, Map<String, File> fileMap, String fileType, Map<String, String> paramsMap, CallBackUtil callBack) {
        onUploadMapFile(url,requireCode, fileMap, fileType, paramsMap, null, callBack);
    }

    /**
     * Each map entry pairs its own key with a file, and all files share one fileType.
     */
    public static void onUploadMapFile(String url,int requireCode, Map<String, File> fileMap, String fileType, Map<String, String> paramsMap, Map<String, String> headerMap, CallBackUtil callBack) {
        new RequestUtil(METHOD_POST, url, paramsMap, fileMap, fileType, headerMap, callBack).execute(requireCode);
    }

    public static void onDownloadFile(String url,int requireCode, CallBackUtil.CallBackFile callBack) {
        onDownloadFile(url,requireCode, null, callBack);
    }

    /**
     * A download is an ordinary GET through onGet; only the file callback type differs, so it gets
     * the same shared headers.
     */
    public static void onDownloadFile(String url,int requireCode, Map<String, String> paramsMap, CallBackUtil.CallBackFile callBack) {
        onGet(url,requireCode, paramsMap, null, callBack);
    }

    public static void onGetBitmap(String url,int requireCode, CallBackUtil.CallBackBitmap callBack) {
        onGetBitmap(url,requireCode, null, callBack);
    }

    /**
     * Also an ordinary GET, with a bitmap callback.
     */
    public static void onGetBitmap(String url,int requireCode, Map<String, String> paramsMap, CallBackUtil.CallBackBitmap callBack) {
        onGet(url,requireCode, paramsMap, null, callBack);
    }
}
