package com.soltedex.mobile.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

public class JavaScriptInterface {

    private Handler handler;

    public JavaScriptInterface(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void goBack() {
        Message message = new Message();
        message.what = 1100;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void goBackHome() {
        Message message = new Message();
        message.what = 1101;
        handler.sendMessage(message);

    }
    @JavascriptInterface
    public void checkToken() {
        Message message = new Message();
        message.what = 1102;
        handler.sendMessage(message);

    }
    @JavascriptInterface
    public void selectfile() {
        Message message = new Message();
        message.what = 1103;
        handler.sendMessage(message);

    }
    @JavascriptInterface
    public void openOAFile(String filename,String fileurl) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("file_name",filename);
        bundle.putString("file_url",fileurl);
        message.setData(bundle);
        message.what = 1105;
        handler.sendMessage(message);

    }
    @JavascriptInterface
    public void openExplorer(String url) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("file_url",url);
        message.setData(bundle);
        message.what = 1106;
        handler.sendMessage(message);

    }
}
