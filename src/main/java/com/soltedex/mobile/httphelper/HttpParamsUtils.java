package com.soltedex.mobile.httphelper;

import android.text.TextUtils;

import com.soltedex.mobile.util.AppManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpParamsUtils {

    /**
     * A single shared map is returned to every caller, so entries persist from one call to the
     * next. ConcurrentHashMap allows puts from several threads.
     */
    private static final Map<String, String> extHeaderMaps = new ConcurrentHashMap<>();
    
    /**
     * Description:参数配置
     */
    public static Map<String,String> getExtHeaderMaps(){
        // Authorization is put only when a non-empty token is stored, and taken out when none is.
        if(!TextUtils.isEmpty(AppManager.getToken())){
            extHeaderMaps.put("Authorization",AppManager.getToken());
        }else{
            extHeaderMaps.remove("Authorization");
        }
        extHeaderMaps.put("Content-Type","application/json");
        return extHeaderMaps;
    }
    
}
