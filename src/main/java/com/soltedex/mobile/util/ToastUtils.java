/*
 * Shows a short toast through the application context, so no Activity is needed.
 */
package com.soltedex.mobile.util;

import android.widget.Toast;

import com.soltedex.mobile.MyApplication;

public class ToastUtils {

    public static void showToast(String message) {
        Toast.makeText(MyApplication.getContext(),message,Toast.LENGTH_SHORT).show();
    }
}
