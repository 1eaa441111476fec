/*
 * Exposes methods to JavaScript in a WebView and turns each call into a Message posted to the
 * Handler given at construction, with message.what set to an AppConstants code. The page never
 * acts on the UI itself. The handler's owner decides what each code does, on the handler's thread
 * rather than the JavaScript bridge thread.
 */
package com.soltedex.mobile.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.soltedex.mobile.constant.AppConstants;

public class JavaScriptInterface {

    private Handler handler;

    public JavaScriptInterface(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void goBack() {
        Message message = new Message();
        message.what = AppConstants.GO_BACK;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void goBackHome() {
        Message message = new Message();
        message.what = AppConstants.GO_BACK_TO_HOME;
        handler.sendMessage(message);

    }
    @JavascriptInterface
    public void checkToken() {
        Message message = new Message();
        message.what = AppConstants.RELOGIN;
        handler.sendMessage(message);

    }
    @JavascriptInterface
    public void selectfile() {
        Message message = new Message();
        message.what = AppConstants.SELECT_FILE;
        handler.sendMessage(message);

    }
    @JavascriptInterface
    public void openOAFile(String filename,String fileurl) {
        // File name and URL travel in the message's Bundle under FILE_NAME and FILE_URL, and
        // openExplorer reuses FILE_URL for its single URL.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.FILE_NAME,filename);
        bundle.putString(AppConstants.FILE_URL,fileurl);
        message.setData(bundle);
        message.what = AppConstants.DOWNLOAD_FILE;
        handler.sendMessage(message);

    }
    @JavascriptInterface
    public void openExplorer(String url) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.FILE_URL,url);
        message.setData(bundle);
        message.what = AppConstants.OPEN_EXPLORER;
        handler.sendMessage(message);

    }
}
