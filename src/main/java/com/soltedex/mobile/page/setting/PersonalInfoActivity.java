/*
 * Shows the signed-in user's profile from the JSON string that AppManager.getUserInfos returns. It
 * branches on the "type" field to fill the views from a "teacher" or a "student" object. A
 * WaveView animation callback keeps the user id label positioned above the wave. Tapping the
 * mobile row opens BindPhoneActivity and closes this screen. initView must look up the views
 * before setListener and doBusiness use them.
 */
package com.soltedex.mobile.page.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltedex.mobile.R;
import com.soltedex.mobile.base.BaseActivity;
import com.soltedex.mobile.util.AppManager;
import com.soltedex.mobile.util.TString;
import com.soltedex.mobile.widget.WaveView;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity {
    private Toolbar toolbar;
    private WaveView waveView;
    private ImageView ivAvatar;
    private TextView tvUserId, tvName, tvMobile, tvEmail, tvDepValue, tvDepLabel, tvGender;

    @Override
    public int bindLayout() {
        return R.layout.activity_personal_info;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        initToolbar();
        ivAvatar = $(R.id.iv_avatar);
        waveView = $(R.id.wave_view);

        tvName = $(R.id.tv_name);
        tvUserId = $(R.id.tv_userid);
        tvGender = $(R.id.tv_gender);
        tvMobile = $(R.id.tv_mobile);
        tvEmail = $(R.id.tv_email);
        tvDepLabel = $(R.id.tv_dep_name);
        tvDepValue = $(R.id.tv_depment);


    }

    private void initToolbar() {
        toolbar = $(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("个人信息");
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

        // One params instance is created here and changed on every animation frame instead of
        // being reallocated. As FrameLayout params, they pin tvUserId bottom-center only when its
        // parent is a FrameLayout.
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        waveView.setOnWaveAnimationListener(new WaveView.OnWaveAnimationListener() {
            @Override
            public void OnWaveAnimation(float y) {
                // The bottom margin follows the wave height plus a fixed 40 pixels, so y = 60
                // gives 100. The float is truncated, so y = 60.9 also gives 100.
                lp.setMargins(0, 0, 0, (int) y + 40);
                tvUserId.setLayoutParams(lp);
            }
        });

        $(R.id.tv_mobile).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mobile:
                // Finishing right after the launch leaves this screen off the back stack when
                // BindPhoneActivity ends.
                startActivity(BindPhoneActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        // An empty stored string shows nothing, and a type other than "1" or "2" leaves every view
        // untouched.
        String userInfo = AppManager.getUserInfos();

        if (!TString.isEmpty(userInfo)) {
            // getString and getJSONObject throw JSONException on a missing key, and one catch
            // covers the whole block. A missing field stops filling at that point: views set
            // before it keep their new values and later ones keep their layout defaults.
            try {
                JSONObject jsonObject = new JSONObject(userInfo);

                if (jsonObject.getString("type").equals("1")) {
                    JSONObject teObj = jsonObject.getJSONObject("teacher");
                    tvUserId.setText(teObj.getString("tid"));
                    tvName.setText(teObj.getString("firstname"));
                    String email = teObj.getString("email");
                    // Email is written only when non-empty, so an empty value leaves the layout's
                    // default text.
                    if (!TString.isEmpty(email)) {
                        tvEmail.setText(email);
                    }
                    tvDepLabel.setText("所在部门:");
                    tvDepValue.setText(teObj.getString("departmentnumber"));


                    String mobile = teObj.getString("mobile");
                    // An empty mobile shows a bind prompt instead of a number, on the same view
                    // that opens BindPhoneActivity when tapped.
                    if (TString.isEmpty(mobile)) {
                        tvMobile.setText("去绑定手机");
                    } else {
                        tvMobile.setText(mobile);
                    }

                    // Gender counts as male for "男" or "1". Any other value, including an empty
                    // string, shows female and the female avatar.
                    if (teObj.getString("gender").equals("男") || teObj.getString("gender").equals("1")) {
                        tvGender.setText("男");

                    } else {
                        tvGender.setText("女");
                    }

                    if (teObj.getString("gender").equals("男") || teObj.getString("gender").equals("1")) {
                        ivAvatar.setImageResource(R.mipmap.ic_male);
                    } else {
                        ivAvatar.setImageResource(R.mipmap.ic_female);
                    }
                } else if (jsonObject.getString("type").equals("2")) {
                    JSONObject stObj = jsonObject.getJSONObject("student");
                    tvUserId.setText(stObj.getString("sid"));
                    tvName.setText(stObj.getString("firstname"));
                    String email = stObj.getString("email");
                    if (!TString.isEmpty(email)) {
                        tvEmail.setText(email);
                    }

                    tvDepLabel.setText("所在班级:");
                    // Class name is written only when non-empty, whereas the teacher branch always
                    // writes the department number.
                    if (!TString.isEmpty(stObj.getString("classname"))) {
                        tvDepValue.setText(stObj.getString("classname"));
                    }

                    String mobile = stObj.getString("mobile");
                    if (TString.isEmpty(mobile)) {
                        tvMobile.setText("去绑定手机");
                    } else {
                        tvMobile.setText(mobile);
                    }

                    // Students always get the same avatar; only the gender text depends on the
                    // gender field.
                    ivAvatar.setImageResource(R.mipmap.ic_student);
                    if (stObj.getString("gender").equals("男") || stObj.getString("gender").equals("1")) {
                        tvGender.setText("男");
                    } else {
                        tvGender.setText("女");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
