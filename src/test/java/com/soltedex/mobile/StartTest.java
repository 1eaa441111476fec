package com.soltedex.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.soltedex.mobile.page.common.LoginActivity;
import com.soltedex.mobile.util.AppManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1: the launcher opens the login screen with the saved account and password. */
public class StartTest extends AppTestCase {

    private Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherFillsInSavedAccountAndRememberedPassword() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        AppManager.setLoginAccount("t1001");
        AppManager.setPassword("teach123");
        AppManager.setRememberPassword(true);

        Activity login = launch();

        assertEquals("t1001", ((EditText) login.findViewById(R.id.et_account)).getText().toString());
        assertEquals("teach123", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.cb_remember_pwd)).isChecked());
    }

    @Test
    public void passwordStaysEmptyWhenNotRemembered() {
        AppManager.setLoginAccount("t1001");
        AppManager.setPassword("teach123");
        AppManager.setRememberPassword(false);

        Activity login = launch();

        assertEquals("t1001", ((EditText) login.findViewById(R.id.et_account)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        assertFalse(((CheckBox) login.findViewById(R.id.cb_remember_pwd)).isChecked());
    }
}
