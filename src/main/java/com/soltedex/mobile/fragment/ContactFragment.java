/*
 * Tab fragment created through newInstance. Once LazyFragment calls onCreateViewLazy, it inflates
 * fragment_contact and then runs its view, listener and value setup in that order.
 */
package com.soltedex.mobile.fragment;

import android.os.Bundle;

import com.soltedex.mobile.R;
import com.soltedex.mobile.base.lazyfragment.LazyFragment;

/**
 * @description:  通讯录
 */


public class ContactFragment extends LazyFragment {

    /**
     * The tab index and lazy-load flag are stored as arguments, which the system keeps when it
     * re-creates the fragment.
     */
    public static ContactFragment newInstance(int tabIndex, boolean isLazyLoad) {
        Bundle args = new Bundle();
        args.putInt("tab_index", tabIndex);
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        ContactFragment fragment = new ContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Any exception from inflation or setup is printed and swallowed, so the tab stays up
        // instead of crashing.
        try {
            setContentView(R.layout.fragment_contact);
            initView();
            initListener();
            initValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {

    }

    private void initListener() {

    }

    private void initValue() {

    }
}
