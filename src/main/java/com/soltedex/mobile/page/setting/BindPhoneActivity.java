/*
 * Binds a mobile number in two steps. getVerificationCode checks the number and requests a code
 * with REQUEST_GET_CODE, then onSubmit sends the typed code with REQUEST_SUBMIT_CODE. Both replies
 * go to the shared callBack, which starts a five-minute countdown after the first and, after the
 * second, sets AppManager's update flag and closes the screen. While the countdown runs the
 * get-code link is disabled and shows the seconds left, and leaving asks for confirmation.
 * doBusiness creates the progress dialog and the timer, and prefills a number that is already
 * bound.
 */
package com.soltedex.mobile.page.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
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
import com.soltedex.mobile.util.AppManager;
import com.soltedex.mobile.util.MyCountDownTimer;
import com.soltedex.mobile.util.TString;

import okhttp3.Call;

public class BindPhoneActivity extends BaseActivity {

    /**
     * The number last taken from the field for a code request, kept so the success toast can name
     * it.
     */
    private String mobile = "";
    private TextView tvGetCode;
    private EditText etMobile;
    private EditText etCode;
    private ImageView ivClearCode;
    private Toolbar toolbar;
    private MyCountDownTimer mCountDownTimer;
    /**
     * Length and tick interval passed to MyCountDownTimer. 300000 ms is five minutes, and since
     * the label shows millisUntilFinished/1000, its count starts near 300 and drops by one each
     * 1000 ms tick.
     */
    private  final int COUNT_DOWN_MILLIS = 300000; // 5分钟
    private  final int TICK_MILLIS = 1000; // 1秒
    private static final int REQUEST_GET_CODE = 1;
    private static final int REQUEST_SUBMIT_CODE = 2;
    private ProgressDialog progressDialog;
    /**
     * True from the first tick until onFinish, and decides whether leaving the screen asks for
     * confirmation.
     */
    private boolean counting = false;


    @Override
    public int bindLayout() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        initToolbar();
        etMobile = $(R.id.et_phone);
        etCode = $(R.id.et_code);
        ivClearCode = $(R.id.iv_clear_code);
        tvGetCode = $(R.id.tv_get_code);
    }

    private void initToolbar() {
        toolbar = $(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("绑定手机");
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        // The toolbar's up arrow goes through the same exit check as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is intercepted and consumed; other keys and the key-up keep
        // default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showTipDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showTipDialog() {
        // A confirmation dialog is shown only while the countdown runs. Confirm finishes the
        // activity and cancel only closes the dialog; with no countdown the screen closes at once.
        if(counting) {
            AlertDialog adialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.kindly_reminder))
                    .setMessage("您确定要退出绑定手机操作吗?")
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            adialog.show();
        }else{
            finish();
        }
    }

    @Override
    public void setListener() {
        $(R.id.iv_clear_code).setOnClickListener(this);
        $(R.id.btn_submit).setOnClickListener(this);
        $(R.id.tv_get_code).setOnClickListener(this);
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is hidden while the code field is empty and shown once it holds
                // text.
                if(TextUtils.isEmpty(s.toString())){
                    ivClearCode.setVisibility(View.GONE);
                }else{
                    ivClearCode.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        etCode.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The done key on the code field hides the keyboard and submits, the same as the
                // submit button, and consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 隐藏键盘
                    InputMethodManager imm =(InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    onSubmit();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void widgetClick(View v) {

        // There is no default branch, so clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.iv_clear_code:
                etCode.setText("");
                etCode.setFocusable(true);
                etCode.requestFocus();
                break;
            case R.id.btn_submit:
                onSubmit();
                break;
            case R.id.tv_get_code:
               getVerificationCode();
                break;
        }
    }

    private void getVerificationCode() {
        hideSoftKeyboard();
        mobile = etMobile.getText().toString();
        // mobile is assigned before validation, so it holds the last typed value even when that
        // value is rejected. An empty number, or one that TString.isPhone rejects, stops the
        // request with a toast and focus on the field.
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号码");
            etMobile.requestFocus();
            return;
        }else if(!TString.isPhone(mobile)) {
            showToast("输入的手机号码可能有误");
            etMobile.requestFocus();
            return;
        }
       // Relies on doBusiness having created the dialog, which stays non-cancelable until callBack
       // dismisses it.
       progressDialog.setMessage(getString(R.string.submitting));
       progressDialog.setCancelable(false);
       progressDialog.show();
       AppRequireService.onBindPhone(this, REQUEST_GET_CODE, mobile,callBack);
    }

    private void onSubmit() {
        hideSoftKeyboard();
        String code = etCode.getText().toString();
        // Only emptiness is checked here; the code is sent on its own, without the number.
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            etCode.requestFocus();
            return;
        }
        progressDialog.setMessage(getString(R.string.submitting));
        progressDialog.setCancelable(false);
        progressDialog.show();
        AppRequireService.onValidateMsmcode(this, REQUEST_SUBMIT_CODE,code,callBack);
    }

    @Override
    public void doBusiness(Context mContext) {
        // A number already bound is prefilled with the cursor at its end, and only when AppManager
        // returns a non-empty value.
        if(!TString.isEmpty(AppManager.getBindPhone())) {
            etMobile.setText(AppManager.getBindPhone());
            etMobile.setSelection(AppManager.getBindPhone().length());
        }
        progressDialog = new ProgressDialog(mContext);
        // The timer is only created here. It is started in onResult after a successful code
        // request.
        mCountDownTimer =  new MyCountDownTimer(COUNT_DOWN_MILLIS,TICK_MILLIS,new MyCountDownTimer.OnCallBack() {
            @Override
            public void onTicking(long millisUntilFinished) {
                // Each tick keeps the link disabled and grey. For example, 125000 ms left shows
                // 125s followed by the re-request text.
                counting = true;
                tvGetCode.setEnabled(false);
                tvGetCode.setTextColor(getResources().getColor(R.color.col_999));
                tvGetCode.setText(millisUntilFinished/1000+"s 重新获取");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the link gets its normal colour, label and clickability
                // back, and leaving no longer asks for confirmation.
                counting = false;
                tvGetCode.setTextColor(getResources().getColor(R.color.app_title_bar));
                tvGetCode.setText("获取验证码");
                tvGetCode.setEnabled(true);
            }
        });
    }

    /**
     * Any reply dismisses the dialog first, and the request code then picks the branch. A code
     * reply starts the countdown and toasts the number, and a submit reply sets the update flag,
     * toasts and closes the screen.
     */
    private CommonResultCallBack callBack = new CommonResultCallBack(this) {
        @Override
        public void onResult(String result, int requireCode) {
            resetDialog();
            if(REQUEST_GET_CODE == requireCode) {
                mCountDownTimer.start();
                showToast("已发送验证码到手机:"+mobile+",请注意查收!");
            }else if(REQUEST_SUBMIT_CODE == requireCode) {
                AppManager.setUpdateVcard(true);
                showToast("绑定成功!");
                finish();
            }

        }

        @Override
        public void onConnectTimeOut(Call call, Exception e, int requireCode) {
            resetDialog();
            // Timeouts and failures only show the message and leave the timer alone, so after a
            // failed code request the link stays clickable.
            showToast(e.getMessage());
        }

        @Override
        public void onFail(String msg, int requireCode) {
            resetDialog();
            showToast(msg);
        }
    };

    private void resetDialog() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog and cancelling the timer stops both from acting on a destroyed
        // activity. cancelTimer checks for null in case doBusiness never created the timer.
        resetDialog();
        cancelTimer();
    }

    private void cancelTimer() {
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }
}
