/*
 * Tests ModifyPasswordActivity: local checks on its three fields, and a change sent to the server.
 * The screen is built in @Before, before any login in the test body. submit fills all three fields
 * and taps the button; assertRefused checks the latest toast and which field has focus.
 */
package com.soltedex.mobile;

import android.widget.EditText;

import com.soltedex.mobile.page.setting.ModifyPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 7: changing the password. */
public class ModifyPasswordTest extends AppTestCase {

    private ModifyPasswordActivity screen;

    @Before
    public void open() {
        screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
    }

    /**
     * Every call overwrites all three fields, so no value from an earlier call is carried over.
     */
    private void submit(String oldPwd, String newPwd, String conPwd) {
        ((EditText) screen.findViewById(R.id.et_old_pwd)).setText(oldPwd);
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText(newPwd);
        ((EditText) screen.findViewById(R.id.et_con_pwd)).setText(conPwd);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    private void assertRefused(String toast, int focused) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(focused).hasFocus());
    }

    @Test
    public void localChecksRunInOrder() {
        // The order checked is: old empty, new empty, new equal to old, confirm empty, confirm
        // different; each refusal shows its toast and focuses its field.
        submit("", "", "");
        assertRefused("请输入旧密码", R.id.et_old_pwd);
        submit("a", "", "");
        assertRefused("请输入新密码", R.id.et_new_pwd);
        submit("a", "a", "");
        assertRefused("新密码不能与就密码相同", R.id.et_new_pwd);
        submit("a", "b", "");
        assertRefused("请输入确认密码", R.id.et_con_pwd);
        submit("a", "b", "c");
        assertRefused("确认密码与新密码不一致", R.id.et_con_pwd);
    }

    @Test
    public void changeSucceedsAndReturnsToLoginOrShowsTheRefusal() throws Exception {
        // The login happens after the screen was built in @Before.
        loginAs("t1002", "teach456");
        // A wrong old password has to be refused by the server, which shows up as a toast.
        submit("wrong", "teach789", "teach789");
        waitFor(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));

        expectExit(() -> {
            // This new password contains "/", "?", "#", "%" and a space, which must survive the
            // request unchanged.
            submit("teach456", "a/b?c#d% e", "a/b?c#d% e");
            waitFor(() -> false);
            return null;
        });
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        assertLoginStarted();
        // Logging in again with the new password shows that the server stored it.
        loginAs("t1002", "a/b?c#d% e");
    }
}
