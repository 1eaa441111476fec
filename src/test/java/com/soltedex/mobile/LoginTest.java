/*
 * Drives LoginActivity under Robolectric by typing into its fields and clicking the login button,
 * then checks toasts, focus, the next activity and what AppManager stores. Each test builds its
 * own activity, because there is no @Before. The login reply comes back asynchronously, so the
 * tests poll with waitFor before asserting on its results.
 */
package com.soltedex.mobile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.soltedex.mobile.page.common.LoginActivity;
import com.soltedex.mobile.util.AppManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: logging in against the server stand-in. */
public class LoginTest extends AppTestCase {

    private LoginActivity login;

    /**
     * Uses setText, which notifies the field's text watchers; the clear-icon test depends on that.
     */
    private void type(int field, String text) {
        ((EditText) login.findViewById(field)).setText(text);
    }

    private void pressLogin() {
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginStoresStateAndOpensMainScreen() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(R.id.et_account, "t1001");
        type(R.id.et_password, "teach123");
        ((CheckBox) login.findViewById(R.id.cb_remember_pwd)).setChecked(true);
        pressLogin();

        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("t1001", AppManager.getLoginAccount());
        assertEquals("1", AppManager.getUserType());
        assertEquals("teach123", AppManager.getPassword());
        assertTrue(AppManager.getToken().length() > 0);
        assertTrue(AppManager.hasLogin());
        assertTrue(AppManager.getRememberPassword());
    }

    @Test
    public void emptyFieldsAreCheckedInOrderAndRefusalIsShown() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, the account is checked first: its toast is the R.string.account
        // text and focus moves to that field.
        pressLogin();
        assertEquals(login.getString(R.string.account), ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.et_account).hasFocus());

        type(R.id.et_account, "t1001");
        pressLogin();
        assertEquals(login.getString(R.string.password), ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.et_password).hasFocus());

        // A non-empty but wrong password passes the local checks, so the refusal has to come back
        // from the server as a toast.
        type(R.id.et_password, "wrong");
        pressLogin();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal no activity may have been started.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void clearIconsShowWithTextAndEmptyTheField() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The icon is hidden while the field is empty, shows once text is typed, and hides again
        // after its click empties the field.
        View clear = login.findViewById(R.id.iv_clear_password);
        assertEquals(View.GONE, clear.getVisibility());
        type(R.id.et_password, "abc");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }
}
