/*
 * Ends the session: clears the login flag and bound phone, calls removeAll on the application,
 * starts LoginActivity in a new task, then terminates the process with System.exit.
 */
package com.soltedex.mobile.util;

import android.content.Context;
import android.content.Intent;

import com.soltedex.mobile.MyApplication;
import com.soltedex.mobile.page.common.LoginActivity;

public class LoginUtils {

    public static void reLogin(Context context) {
        AppManager.setHasLogin(false);
        AppManager.setBindPhone("");
        MyApplication.getInstances().removeAll();
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        System.exit(0);
    }
}
