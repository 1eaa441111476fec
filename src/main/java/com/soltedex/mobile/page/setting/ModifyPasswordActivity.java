/*
 * Lets the user change their password from three fields: old, new and confirm. Each field has a
 * clear icon that is visible only while the field has text. Submitting works from the button or
 * from the keyboard's done action on the confirm field. onSubmit validates the entries in a fixed
 * order, shows a non-cancelable progress dialog and sends the old and new password through
 * AppRequireService with REQUEST_MODIFY_PASSWORD. The shared callBack dismisses the dialog on
 * every outcome, and on a non-empty result it calls LoginUtils.reLogin. doBusiness creates the
 * dialog, so it must run before any submit.
 */
package com.soltedex.mobile.page.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltedex.mobile.R;
import com.soltedex.mobile.base.BaseActivity;
import com.soltedex.mobile.biz.AppRequireService;
import com.soltedex.mobile.httphelper.CommonResultCallBack;
import com.soltedex.mobile.util.LoginUtils;
import com.soltedex.mobile.util.TString;

import okhttp3.Call;

public class ModifyPasswordActivity extends BaseActivity {
    /**
     * Request code sent with the modify call and checked again in onResult, so only this request's
     * reply can trigger re-login.
     */
    private static final int REQUEST_MODIFY_PASSWORD = 1;
    private EditText etOldPwd, etNewPwd, etConPwd;
    private ImageView ivClearOldPwd, ivClearNewPwd, ivClearConPwd;
    /**
     * Created in doBusiness and shown while a submit is in flight; resetDialog dismisses it.
     */
    private ProgressDialog progressDialog;
    private Toolbar toolbar;

    @Override
    public int bindLayout() {
        return R.layout.activity_modify_password;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        initToolbar();

        etOldPwd = $(R.id.et_old_pwd);
        etNewPwd = $(R.id.et_new_pwd);
        etConPwd = $(R.id.et_con_pwd);
        ivClearOldPwd = $(R.id.iv_clear_old_pwd);
        ivClearNewPwd = $(R.id.iv_clear_new_pwd);
        ivClearConPwd = $(R.id.iv_clear_con_pwd);
    }

    private void initToolbar() {
        toolbar = $(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("修改密码");
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setListener() {
        $(R.id.iv_clear_old_pwd).setOnClickListener(this);
        $(R.id.iv_clear_new_pwd).setOnClickListener(this);
        $(R.id.iv_clear_con_pwd).setOnClickListener(this);
        $(R.id.btn_submit).setOnClickListener(this);
        // Each watcher ties one field to its clear icon: GONE while the text is empty, VISIBLE
        // otherwise. Clearing a field by its icon therefore also hides that icon.
        etOldPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(s.toString())) {
                    ivClearOldPwd.setVisibility(View.GONE);
                } else {
                    ivClearOldPwd.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(s.toString())) {
                    ivClearNewPwd.setVisibility(View.GONE);
                } else {
                    ivClearNewPwd.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etConPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(s.toString())) {
                    ivClearConPwd.setVisibility(View.GONE);
                } else {
                    ivClearConPwd.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Done on the confirm field hides the keyboard and submits. Returning true consumes that
        // action, while any other action returns false so default handling goes on.
        etConPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //hide keyboard
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    onSubmit();

                    return true;

                } else {
                    return false;
                }
            }
        });

    }

    /**
     * Checks run in this order: old empty, new empty, new equal to old, confirm empty, confirm
     * different from new. The first failure shows a toast, focuses that field and returns without
     * sending. Comparisons are exact with no trimming. For example, old "abc" and new "abc" stop
     * at the third check with focus on the new field, while new "abc " passes it.
     */
    private void onSubmit() {
        hideSoftKeyboard();

        String oldPwd = etOldPwd.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            showToast("请输入旧密码");
            etOldPwd.requestFocus();
            return;
        }

        String newPwd = etNewPwd.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            showToast("请输入新密码");
            etNewPwd.requestFocus();
            return;
        }
        if (newPwd.equals(oldPwd)) {
            showToast("新密码不能与就密码相同");
            etNewPwd.requestFocus();
            return;
        }

        String conPwd = etConPwd.getText().toString();
        if (TextUtils.isEmpty(conPwd)) {
            showToast("请输入确认密码");
            etConPwd.requestFocus();
            return;
        }
        if (!conPwd.equals(newPwd)) {
            showToast("确认密码与新密码不一致");
            etConPwd.requestFocus();
            return;
        }

        progressDialog.setMessage(getString(R.string.submitting));
        // Not cancelable, so the user cannot dismiss it before a callback arrives; only
        // resetDialog removes it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Only the old and new passwords are sent; the confirm entry is checked locally.
        AppRequireService.onModifyPassword(this, REQUEST_MODIFY_PASSWORD, oldPwd, newPwd, callBack);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_old_pwd:
                etOldPwd.setText("");
                etOldPwd.setFocusable(true);
                etOldPwd.requestFocus();
                break;
            case R.id.iv_clear_new_pwd:
                etNewPwd.setText("");
                etNewPwd.setFocusable(true);
                etNewPwd.requestFocus();
                break;
            case R.id.iv_clear_con_pwd:
                etConPwd.setText("");
                etConPwd.setFocusable(true);
                etConPwd.requestFocus();
                break;
            case R.id.btn_submit:
                onSubmit();
                break;
            default:
                break;
        }

    }

    @Override
    public void doBusiness(Context mContext) {
        progressDialog = new ProgressDialog(mContext);
    }

    /**
     * Built at field initialization and shared by every submit. Each branch calls resetDialog
     * first, so the progress dialog does not stay up after a reply, timeout or failure.
     */
    private CommonResultCallBack callBack = new CommonResultCallBack(ModifyPasswordActivity.this) {
        @Override
        public void onResult(String result, int requireCode) {
            resetDialog();
            // A non-empty result for this request counts as success and sends the user back
            // through login. An empty result only dismisses the dialog and shows nothing.
            if (REQUEST_MODIFY_PASSWORD == requireCode) {
                if (!TString.isEmpty(result)) {
                    showToast("修改成功!");
                    LoginUtils.reLogin(ModifyPasswordActivity.this);
                }
            }
        }


        @Override
        public void onConnectTimeOut(Call call, Exception e, int requireCode) {
            resetDialog();
            // The toast text is the exception's own message.
            showToast(e.getMessage());
        }

        @Override
        public void onFail(String reason, int requireCode) {
            resetDialog();
            showToast(reason);
        }
    };

    private void resetDialog() {
        // Guarded so that repeated calls, or a call when no dialog is showing, do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the activity's window, which
        // Android reports as a leaked window.
        resetDialog();
    }

}
