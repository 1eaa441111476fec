/*
 * Shows the signed-in user's profile screen: name, bound phone, a role-based avatar and the app
 * version, with actions for changing the password, binding a phone, checking for updates and
 * signing out. When the lazy view is created, it inflates the layout, binds views and click
 * handlers, then shows a loading dialog and asks AppRequireService for the user card. The shared
 * callBack dismisses that dialog and, for REQUEST_VCARD, fills the views and caches the raw JSON
 * in AppManager. On resume the card is fetched again whenever AppManager's update flag is set.
 */
package com.soltedex.mobile.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltedex.mobile.MyApplication;
import com.soltedex.mobile.R;
import com.soltedex.mobile.base.lazyfragment.LazyFragment;
import com.soltedex.mobile.biz.AppRequireService;
import com.soltedex.mobile.httphelper.CommonResultCallBack;
import com.soltedex.mobile.page.setting.BindPhoneActivity;
import com.soltedex.mobile.page.setting.ModifyPasswordActivity;
import com.soltedex.mobile.page.setting.PersonalInfoActivity;
import com.soltedex.mobile.util.AppManager;
import com.soltedex.mobile.util.LoginUtils;
import com.soltedex.mobile.util.TString;
import com.soltedex.mobile.util.VersionManager;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:我的
 */
public class MeFragment extends LazyFragment implements View.OnClickListener{

    /**
     * Passed as the request code for the card fetch. The callback only applies a result that comes
     * back with this code.
     */
    private static final int REQUEST_VCARD = 1;

    /**
     * Filled in by setValue from the card JSON: name, phone or bind prompt, and the avatar chosen
     * by user type and gender.
     */
    private ImageView ivAvatar;
    private TextView tvUserId,tvBindPhoneState,tvVersion;
    
    /**
     * Created in initView and reused by every initValue call, so initValue must not run before
     * initView.
     */
    private ProgressDialog progressDialog;
    
    /**
     * Stores the tab index and lazy-load flag in the fragment arguments under these exact keys, so
     * code reading them back must use the same strings.
     */
    public static MeFragment newInstance(int tabIndex, boolean isLazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putInt("tab_index", tabIndex);
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);

        MeFragment fragment = new MeFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Built with the application context, which CommonResultCallBack keeps for re-login on an
     * expired session. Every outcome first dismisses the loading dialog.
     */
    private CommonResultCallBack callBack = new CommonResultCallBack(MyApplication.getContext()) {
        @Override
        public void onResult(String result, int requireCode) {
            resetDialog();
            // Results for other request codes, or an empty body, are ignored apart from closing
            // the dialog. The raw JSON is cached after the views are filled; the avatar click
            // later checks that cache.
            if(REQUEST_VCARD == requireCode && !TString.isEmpty(result)){
                setValue(result);
                AppManager.setUserInfos(result);
            }
        }

        @Override
        public void onConnectTimeOut(Call call, Exception e, int requireCode) {
            resetDialog();
            showToast(e.getMessage());
        }

        @Override
        public void onFail(String msg, int requireCode) {
            resetDialog();
            showToast(msg);
        }
    };

    /**
     * The order matters: the layout must be set before the view lookups, and initView creates the
     * dialog that initValue shows. Any exception along the way is only printed, so a failure can
     * leave the screen partly set up.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        try {
            setContentView(R.layout.fragment_me);
            initView();
            initListener();
            initValue();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView() {
        // Clears the refresh flag, because this first load already fetches a fresh card.
        // onResumeLazy fetches again only after something else sets the flag to true.
        AppManager.setUpdateVcard(false);
        ivAvatar = $(R.id.iv_avatar);
        tvUserId = $(R.id.tv_user_id);
        tvBindPhoneState = $(R.id.bind_state);
        tvVersion = $(R.id.tv_version);
        // The version label is filled locally once and never comes from the card request.
        tvVersion.setText(VersionManager.getVersionName(getActivity().getBaseContext()));
        progressDialog = new ProgressDialog(getActivity());
    }

    private void initListener() {
        $(R.id.modify_password).setOnClickListener(this);
        $(R.id.update).setOnClickListener(this);
        $(R.id.bind_state).setOnClickListener(this);
        $(R.id.exit).setOnClickListener(this);
        $(R.id.iv_avatar).setOnClickListener(this);
    }

    /**
     * The dialog can be cancelled, but no cancel handling is registered, so cancelling only hides
     * it and the callback still runs when the reply arrives.
     */
    private void initValue() {
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.show();
        AppRequireService.onGetVcard(getActivity(),REQUEST_VCARD,callBack);
    }

    /**
     * The null and isShowing guards let this run more than once, for example from the callback and
     * again from onDestroyViewLazy, without dismissing a dialog that is not shown.
     */
    private void resetDialog(){
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        if(AppManager.getUpdateVcard()){
            initValue();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        // Dismisses a still-showing loading dialog once the view is gone, so it is not left
        // attached to the activity.
        super.onDestroyViewLazy();
        resetDialog();
    }

    /**
     * Handles type "1" through the "teacher" object and type "2" through the "student" object; any
     * other type leaves the views unchanged. getString throws when a key is missing, and the catch
     * then stops updating, so fields set before the missing key keep their new values.
     */
    private void setValue(String userInfo){
        if(!TString.isEmpty(userInfo)){
            try{
                JSONObject jsonObject = new JSONObject(userInfo);
                if(jsonObject.getString("type").equals("1")){
                    JSONObject teObj = jsonObject.getJSONObject("teacher");
                    tvUserId.setText(teObj.getString("firstname"));

                    String mobile = teObj.getString("mobile");
                    // With an empty mobile the label becomes a prompt to bind a phone and nothing
                    // is stored in AppManager; with a number, the label shows it and AppManager
                    // keeps it as the bound phone.
                    if (TString.isEmpty(mobile)){
                        tvBindPhoneState.setText("去绑定手机");
                    }else {
                        tvBindPhoneState.setText(mobile);
                        AppManager.setBindPhone(mobile);
                    }

                    // Only an exact match with the literal shown gives the male icon; any other
                    // gender value, including an empty one, gives the female icon.
                    if (teObj.getString("gender").equals("男")){
                        ivAvatar.setImageResource(R.mipmap.ic_male);
                    }else {
                        ivAvatar.setImageResource(R.mipmap.ic_female);
                    }
                }else if(jsonObject.getString("type").equals("2")){
                    JSONObject stObj = jsonObject.getJSONObject("student");
                    tvUserId.setText(stObj.getString("firstname"));

                    String mobile = stObj.getString("mobile");
                    if (TString.isEmpty(mobile)){
                        tvBindPhoneState.setText("去绑定手机");
                    }else {
                        tvBindPhoneState.setText(mobile);
                        AppManager.setBindPhone(mobile);
                    }

                    // Students always get the same icon, whatever their gender.
                    ivAvatar.setImageResource(R.mipmap.ic_student);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.modify_password:
                startActivity(ModifyPasswordActivity.class);
                break;
            case R.id.update:
                onUpdate();
                break;
            case R.id.bind_state:
                startActivity(BindPhoneActivity.class);
                break;
            case R.id.exit:
                onExit();
                break;
            // Opens the personal info page only when a card is already cached; otherwise the click
            // starts a new card fetch, so the next tap can open the page.
            case R.id.iv_avatar:
                String userInfo = AppManager.getUserInfos();
                if (!TString.isEmpty(userInfo)) {
                    startActivity(PersonalInfoActivity.class);
                }else {
                    initValue();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Makes no network request: a local, non-cancellable dialog (separate from the field of the
     * same name) is shown for 1000 ms, then a fixed "latest version" toast appears. The Handler
     * posts to the looper of the calling thread.
     */
    private void onUpdate() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("正在获取最新版本...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                showToast(MyApplication.getContext().getString(R.string.It_is_the_latest_version));
            }
        }, 1000);
    }

    /**
     * Sign-out needs confirmation: the positive button closes the dialog and calls exitTing, and
     * the negative button only closes it.
     */
    private void onExit() {
        AlertDialog adialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.kindly_reminder))
                .setMessage(getString(R.string.Are_you_sure_you_want_to_quit))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitTing();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        adialog.show();
    }

    /**
     * Shows a short exiting dialog, then after 1000 ms hands over to LoginUtils.reLogin with the
     * application context.
     */
    private void exitTing() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.exitting));
        progressDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                LoginUtils.reLogin(MyApplication.getContext());
            }
        }, 1000);
    }
}
