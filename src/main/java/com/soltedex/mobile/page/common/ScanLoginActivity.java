/*
 * Plain activity that only inflates the activity_scan_login layout and adds no behavior of its
 * own.
 */
package com.soltedex.mobile.page.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.soltedex.mobile.R;

public class ScanLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_login);
    }
}
