/*
 * Fragment that waits to build its content until it is first visible to the user, unless lazy
 * loading is turned off through its arguments. onCreateView returns an empty frame at once. The
 * real content is created in onCreateViewLazy, either right away or later from setUserVisibleHint,
 * and subclasses put their layout into the frame with setContentView. The resume, pause and
 * view-destroy hooks reach subclasses only once the content exists, and destroying the view resets
 * this state so the next view creation starts over.
 */
package com.soltedex.mobile.base.lazyfragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soltedex.mobile.R;
import com.soltedex.mobile.util.ToastUtils;

/**
 * @description: 懒加载 Fragment，开启懒加载时页面第一次对用户可见才创建内容
 */
public class LazyFragment extends Fragment {

    private static final String INTENT_BOOLEAN_LAZYLOAD = "intent_boolean_lazyLoad";

    private LayoutInflater inflater;
    private FrameLayout layout;
    private View contentView;
    private Bundle savedInstanceState;
    /**
     * True once onCreateViewLazy has run for the current view; it stops the content from being
     * built twice and gates the lifecycle hooks.
     */
    private boolean isInit = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.savedInstanceState = savedInstanceState;
        layout = new FrameLayout(inflater.getContext());
        // Lazy loading is on by default: with no arguments, or with arguments that lack the key,
        // it is true.
        boolean isLazyLoad = getArguments() == null || getArguments().getBoolean(INTENT_BOOLEAN_LAZYLOAD, true);
        if (!isLazyLoad || getUserVisibleHint()) {
            initLazy();
        }
        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before onCreateView finds layout still null and is skipped, because
        // onCreateView then checks the hint itself.
        if (isVisibleToUser && layout != null && !isInit) {
            initLazy();
        }
    }

    private void initLazy() {
        isInit = true;
        onCreateViewLazy(savedInstanceState);
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void onDestroyViewLazy() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit) {
            onResumeLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isInit) {
            onPauseLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isInit) {
            onDestroyViewLazy();
        }
        // Resetting the flag lets the content be built again the next time a view is created for
        // this fragment.
        isInit = false;
        layout = null;
        contentView = null;
    }

    public void setContentView(int layoutResID) {
        // Call this from onCreateViewLazy or later, since inflater and layout are set only once
        // onCreateView has run.
        contentView = inflater.inflate(layoutResID, layout, false);
        layout.addView(contentView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        // Searches only the view set by setContentView, and contentView is null before that call.
        return (T) contentView.findViewById(id);
    }

    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    public void startActivity(Class<?> clz) {
        startActivity(new Intent(getActivity(), clz));
    }

    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    /**
     * 网络是否可用，不可用且 showToast 为 true 时提示
     */
    public boolean netWorkCanDo(boolean showToast) {
        ConnectivityManager manager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected && showToast) {
            showToast(getString(R.string.network_is_not_available));
        }
        return connected;
    }
}
