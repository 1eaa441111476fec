/*
 * Shows an account and password form, checks that both are filled, and sends them through
 * AppRequireService.onLogin tagged with REQUEST_LOGIN, with the reply going to the shared
 * callBack. On a successful reply the callback parses uid, access_token and user_type from the
 * JSON into AppManager, stores the typed password and the remember-password choice, then opens
 * MainActivity and finishes. doBusiness creates the progress dialog that onLogin and the callback
 * use, and refills the account, and the password when remembered, from earlier sessions. Each text
 * field shows its clear icon only while it holds text.
 */
package com.soltedex.mobile.page.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltedex.mobile.MainActivity;
import com.soltedex.mobile.R;
import com.soltedex.mobile.base.BaseActivity;
import com.soltedex.mobile.biz.AppRequireService;
import com.soltedex.mobile.constant.LoginVariable;
import com.soltedex.mobile.httphelper.CommonResultCallBack;
import com.soltedex.mobile.util.AppManager;
import com.soltedex.mobile.util.SharedPreferencesUtils;
import com.soltedex.mobile.util.TString;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Request code sent with the login call and checked in onResult, so a reply carrying any other
     * code is ignored.
     */
    private static final int REQUEST_LOGIN = 1;
    private EditText etAccount;
    private ImageView ivClearAccount;
    private EditText etPassword;
    private ImageView ivClearPassword;
    private CheckBox checkBox;
    /**
     * Mirrors the checkbox state and is read only when login succeeds, to choose what
     * AppManager.setRememberPassword stores.
     */
    private boolean rememberPwd = false;
    private ProgressDialog progressDialog;


    public int bindLayout() {
        return R.layout.activity_login;
    }

    public void initParms(Bundle parms) {
        setTransparent(true);
    }

    public void initView(final View view,Bundle savedInstanceState) {
      etAccount = $(R.id.et_account);
      etPassword = $(R.id.et_password);
        ivClearAccount = $(R.id.iv_clear_account);
        ivClearPassword = $(R.id.iv_clear_password);
        checkBox = $(R.id.cb_remember_pwd);
    }

    public void setListener() {
        // Clicks on both clear icons and the login button are handled by this activity and routed
        // in widgetClick by view id.
        $(R.id.iv_clear_account).setOnClickListener(this);
        $(R.id.iv_clear_password).setOnClickListener(this);
        $(R.id.btn_login).setOnClickListener(this);
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is hidden while the account field is empty and shown as soon as
                // it holds at least one character.
                if(TextUtils.isEmpty(s.toString())){
                    ivClearAccount.setVisibility(View.GONE);
                }else{
                    ivClearAccount.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s.toString())){
                    ivClearPassword.setVisibility(View.GONE);
                }else{
                    ivClearPassword.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard's done key on the password field hides the soft keyboard and then
                // submits, the same as tapping the login button. Returning true consumes the
                // action, and any other action keeps default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 隐藏键盘
                    InputMethodManager imm =(InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    onLogin();
                    return true;
                }
                return false;
            }
        });

        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rememberPwd = isChecked;
            }
        });
    }

    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_account:
                etAccount.setText("");
                // Focus goes back to the emptied field, and because it is now empty the text
                // watcher hides the clear icon.
                etAccount.setFocusable(true);
                etAccount.requestFocus();
                break;
            case R.id.iv_clear_password:
                etPassword.setText("");
                etPassword.setFocusable(true);
                etPassword.requestFocus();
                break;
            case R.id.btn_login:
                onLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 登录
     */
    private void onLogin() {
        hideSoftKeyboard();
        String account = etAccount.getText().toString();
        // Fields are checked in order, account then password, and the first empty one stops the
        // login with a toast and takes focus.
        if (TextUtils.isEmpty(account)) {
            showToast(getString(R.string.account));
            etAccount.requestFocus();
            return;
        }
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.password));
            etPassword.requestFocus();
            return;
        }
        // Reached only when both fields are non-empty. The dialog is made non-cancelable until
        // callBack dismisses it, and it relies on progressDialog having been created in
        // doBusiness.
        progressDialog.setMessage(getString(R.string.logining));
        progressDialog.setCancelable(false);
        progressDialog.show();
        AppRequireService.onLogin(this, REQUEST_LOGIN, account, password, callBack);

    }


    /**
     * Shared handler for the login request; every outcome dismisses the progress dialog first.
     */
    private CommonResultCallBack callBack = new CommonResultCallBack(this) {
        @Override
        public void onResult(String result, int requireCode) {
            resetDialog();
            if (REQUEST_LOGIN == requireCode) {
                // An empty result leaves the screen unchanged with no message. A non-empty one
                // must be a JSON object with uid, access_token and user_type entries, or getString
                // throws and the failure toast is shown instead of logging in.
                if (!TString.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        AppManager.setLoginAccount(jsonObject.getString("uid"));
                        AppManager.setToken(jsonObject.getString("access_token"));
                        AppManager.setUserType(jsonObject.getString("user_type"));
                        AppManager.setHasLogin(true);
                        // The password is read from the field when the reply arrives, not taken
                        // from the value sent with the request.
                        AppManager.setPassword(etPassword.getText().toString());
                        if (rememberPwd) {
                            AppManager.setRememberPassword(true);
                        }else{
                            AppManager.setRememberPassword(false);
                        }

                        // MainActivity is started before finish, so the login screen is removed
                        // once the main screen is opened.
                        startActivity(MainActivity.class);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(getString(R.string.require_failure));
                    }
                }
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

    private void resetDialog() {
       // The null check covers an activity destroyed before doBusiness created the dialog, and
       // only a showing dialog is dismissed.
       if(progressDialog != null && progressDialog.isShowing()) {
           progressDialog.dismiss();
       }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        resetDialog();
    }

    @Override
    public void doBusiness(Context mContext) {
        progressDialog = new ProgressDialog(mContext);
        // The account is prefilled only when the preferences store holds the LOGIN_ACCOUNT key and
        // AppManager returns a non-empty account. The cursor is placed at the end of the text and
        // the clear icon is shown.
        if (SharedPreferencesUtils.getInstances(mContext).contain(LoginVariable.LOGIN_ACCOUNT)) {
            String account = AppManager.getLoginAccount();
            if (!TextUtils.isEmpty(account)) {
                etAccount.setText(account);
                etAccount.setSelection(account.length());
                ivClearAccount.setVisibility(View.VISIBLE);
            }
        }
        // The password and the checkbox are restored only when remember-password was stored as
        // true. setChecked also fires the checkbox listener if it is attached, which sets
        // rememberPwd.
        if(AppManager.getRememberPassword()) {
            etPassword.setText(AppManager.getPassword());
            checkBox.setChecked(true);
        }

    }
}
