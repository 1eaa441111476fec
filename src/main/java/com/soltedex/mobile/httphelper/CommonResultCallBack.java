/*
 * Turns each raw string response into one of three hooks a subclass implements: onResult, onFail
 * or onConnectTimeOut. Each hook receives the caller's request code. A reply needs a "success"
 * key: true passes the "obj" value on as text, while false passes on "msg". A message of "401"
 * instead triggers re-login through the stored context. Transport failures are forwarded to
 * onConnectTimeOut unchanged.
 */
package com.soltedex.mobile.httphelper;

import android.content.Context;

import com.soltedex.mobile.util.LoginUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommonResultCallBack extends CallBackUtil.CallBackString {

    private Context context;
    
    public abstract void onResult(String result,int requireCode);
    
    public abstract void onConnectTimeOut(Call call, Exception e,int requireCode);
    
    public abstract void onFail(String msg,int requireCode);
    
    /**
     * The context is used only for LoginUtils.reLogin when the server answers with message "401".
     */
    public CommonResultCallBack(Context mcontext){
        this.context=mcontext;
    }

    @Override
    public void onFailure(Call call, Exception e,int requireCode) {
        onConnectTimeOut(call,e,requireCode);
    }

    @Override
    public void onResponse(String response,int requireCode) {
        JSONObject responses;
        try {
            responses = new JSONObject(response);
            // A body that is valid JSON but lacks "success" is reported through onFail with the
            // fixed message below.
            if (responses.has("success")) {
                if (responses.getBoolean("success")) {
                    // getString throws when "obj" is missing, and the catch below then turns that
                    // into onFail.
                    String result=responses.getString("obj");
                    onResult(result,requireCode);
                } else {
                    String msg = responses.getString("msg");
                    // For "401", no subclass hook is called; re-login runs in their place.
                    if (msg.equals("401")) {
                        LoginUtils.reLogin(context);
                    } else {
                        onFail(msg,requireCode);
                    }
                }
            }else {
                onFail("请求异常",requireCode);
            }
        } catch (JSONException e) {
            // Unparseable JSON and missing keys reach onFail with the same fixed message as a
            // reply without "success".
            e.printStackTrace();
            onFail("请求异常",requireCode);
        }
    }
}
