/*
 * Base screen that runs a fixed setup sequence in onCreate and sends every click it receives to
 * widgetClick. Subclasses read intent extras, supply the layout, find views, attach listeners and
 * then start their work, in that order. The activity is also registered with the application
 * object on create and removed from it on destroy. Helpers cover typed view lookup, toasts, hiding
 * the keyboard, a transparent status bar and starting a screen by its class.
 */
package com.soltedex.mobile.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.soltedex.mobile.MyApplication;
import com.soltedex.mobile.util.ToastUtils;

/**
 * @description: 所有页面的基类，按固定顺序初始化页面，点击统一交给 widgetClick
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public abstract int bindLayout();

    public abstract void initParms(Bundle parms);

    public abstract void initView(View view, Bundle savedInstanceState);

    public abstract void setListener();

    public abstract void widgetClick(View v);

    public abstract void doBusiness(Context mContext);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstances().pushTask(this);
        // Extras are read before the layout is set, so initParms must not touch views, and it
        // receives null when the intent has no extras.
        initParms(getIntent().getExtras());
        setContentView(bindLayout());
        // The first child of the content frame is the root of the layout just inflated, and it is
        // handed to initView as its view.
        initView(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), savedInstanceState);
        setListener();
        doBusiness(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstances().removeTask(this);
    }

    @Override
    public void onClick(View v) {
        // Subclasses register this activity as the click listener, so their clicks arrive in
        // widgetClick.
        widgetClick(v);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int resId) {
        return (T) findViewById(resId);
    }

    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 沉浸式状态栏：内容延伸到透明的状态栏下
     */
    public void setTransparent(boolean transparent) {
        // Passing false does nothing at all, so it also leaves in place any flags set by an
        // earlier call.
        if (!transparent || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void startActivity(Class<?> clz) {
        startActivity(new Intent(this, clz));
    }
}
