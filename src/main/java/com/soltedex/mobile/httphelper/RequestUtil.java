/*
 * Builds one OkHttp request from a method name, a URL, string parameters, optional JSON or files,
 * and headers, then runs it asynchronously and hands the outcome to a CallBackUtil. Every
 * package-level constructor leads into the private one, and the file constructors then add parts
 * with addFile, which creates the multipart builder on first use. execute builds the request and
 * enqueues it on a client shared by all instances. It forwards network failures to onError and
 * responses to onSuccess, each tagged with the caller's requireCode.
 */
package com.soltedex.mobile.httphelper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 按请求方式、参数、文件和请求头组装一个 OkHttp 请求并异步执行
 */
class RequestUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * A single static client, shared by all requests, with connect, read and write timeouts of 15,
     * 30 and 30 seconds.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private final String methodType;
    private final String url;
    private final Map<String, String> paramsMap;
    private final String jsonStr;
    private final Map<String, String> headerMap;
    private final CallBackUtil callBack;
    /**
     * Stays null until a file is added, and buildBody relies on that to choose a multipart body,
     * so an empty file list or map yields a plain form body.
     */
    private MultipartBody.Builder multipart;

    RequestUtil(String methodType, String url, Map<String, String> paramsMap, Map<String, String> headerMap, CallBackUtil callBack) {
        this(methodType, url, paramsMap, null, headerMap, callBack);
    }

    RequestUtil(String methodType, String url, String jsonStr, Map<String, String> headerMap, CallBackUtil callBack) {
        this(methodType, url, null, jsonStr, headerMap, callBack);
    }

    RequestUtil(String methodType, String url, Map<String, String> paramsMap, File file, String fileKey, String fileType, Map<String, String> headerMap, CallBackUtil callBack) {
        this(methodType, url, paramsMap, null, headerMap, callBack);
        addFile(fileKey, file, fileType);
    }

    RequestUtil(String methodType, String url, Map<String, String> paramsMap, List<File> fileList, String fileKey, String fileType, Map<String, String> headerMap, CallBackUtil callBack) {
        this(methodType, url, paramsMap, null, headerMap, callBack);
        for (File file : fileList) {
            addFile(fileKey, file, fileType);
        }
    }

    RequestUtil(String methodType, String url, Map<String, String> paramsMap, Map<String, File> fileMap, String fileType, Map<String, String> headerMap, CallBackUtil callBack) {
        this(methodType, url, paramsMap, null, headerMap, callBack);
        for (Map.Entry<String, File> entry : fileMap.entrySet()) {
            addFile(entry.getKey(), entry.getValue(), fileType);
        }
    }

    private RequestUtil(String methodType, String url, Map<String, String> paramsMap, String jsonStr, Map<String, String> headerMap, CallBackUtil callBack) {
        this.methodType = methodType;
        this.url = url;
        this.paramsMap = paramsMap;
        this.jsonStr = jsonStr;
        this.headerMap = headerMap;
        this.callBack = callBack;
    }

    private void addFile(String key, File file, String fileType) {
        if (multipart == null) {
            multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        }
        // Each part takes the file's own name as its filename and the parsed fileType as its
        // content type.
        multipart.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse(fileType), file));
    }

    void execute(final int requireCode) {
        okHttpClient.newCall(buildRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(call, e, requireCode);
            }

            @Override
            public void onResponse(Call call, Response response) {
                callBack.onSuccess(call, response, requireCode);
            }
        });
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder();
        if (headerMap != null) {
            for (Map.Entry<String, String> header : headerMap.entrySet()) {
                // header() replaces any earlier value with the same name, so each map entry sets
                // one header.
                builder.header(header.getKey(), header.getValue());
            }
        }
        // GET sends its parameters in the query string and has no body, so any added files are not
        // sent; for example, params {a=1} append ?a=1 to the URL.
        if (OkHttpUtils.METHOD_GET.equals(methodType)) {
            // HttpUrl.get throws IllegalArgumentException when the URL is not a valid http or
            // https address.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (paramsMap != null) {
                for (Map.Entry<String, String> param : paramsMap.entrySet()) {
                    urlBuilder.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        return builder.url(url).method(methodType, buildBody()).build();
    }

    private RequestBody buildBody() {
        // The body is chosen in this order: multipart when files were added, then JSON when a JSON
        // string was given, and otherwise a form body, which is empty when there are no
        // parameters.
        if (multipart != null) {
            // Plain parameters become extra text parts next to the files.
            if (paramsMap != null) {
                for (Map.Entry<String, String> param : paramsMap.entrySet()) {
                    multipart.addFormDataPart(param.getKey(), param.getValue());
                }
            }
            return multipart.build();
        }
        if (jsonStr != null) {
            return RequestBody.create(JSON, jsonStr);
        }
        FormBody.Builder form = new FormBody.Builder();
        if (paramsMap != null) {
            for (Map.Entry<String, String> param : paramsMap.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
        }
        return form.build();
    }
}
