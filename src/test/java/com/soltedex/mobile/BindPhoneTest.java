/*
 * Tests for binding a phone number with a code sent by SMS. The first test logs in as a student
 * and checks that the main screen's Me tab shows the unbound state. On the bind screen it then
 * requests a code, reads it from printed output, sees a wrong code rejected and the real one
 * accepted, and finally sees the tab show the number once the main screen resumes. The second test
 * checks number validation, and checks that back asks for confirmation only while the code
 * countdown runs.
 */
package com.soltedex.mobile;

import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.soltedex.mobile.page.setting.BindPhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: binding a phone with a code sent by SMS. */
public class BindPhoneTest extends AppTestCase {

    /**
     * The screen under test, which each test sets before the helpers use it.
     */
    private BindPhoneActivity screen;

    private void type(int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private TextView getCode() {
        return screen.findViewById(R.id.tv_get_code);
    }

    /** Asks for a code; the server stand-in prints the SMS it would send. */
    private String requestCode(String phone) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is captured so the SMS text the server prints can be read, and it is
        // restored in finally even if the wait times out.
        System.setOut(new PrintStream(printed, true));
        try {
            type(R.id.et_phone, phone);
            getCode().performClick();
            // The button turning disabled is taken as the sign that the request has been answered
            // and the countdown has begun.
            waitFor(() -> !getCode().isEnabled());
        } finally {
            System.setOut(out);
        }
        Matcher sms = Pattern.compile("SMS to " + phone + ": (\\d{6})").matcher(printed.toString());
        assertTrue(printed.toString(), sms.find());
        return sms.group(1);
    }

    @Test
    public void codeBindsThePhoneAndTheMeTabLoadsTheCardAgain() throws Exception {
        loginAs("s2001", "stud123");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main.get().findViewById(R.id.item_me).performClick();
        final TextView bindState = main.get().findViewById(R.id.bind_state);
        waitFor(() -> "去绑定手机".equals(bindState.getText().toString()));
        // Pausing and stopping the main screen lets the later start and resume reload the Me tab.
        main.pause().stop();

        screen = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        String code = requestCode("13712345678");
        assertEquals("已发送验证码到手机:13712345678,请注意查收!", ShadowToast.getTextOfLatestToast());
        assertTrue(getCode().getText().toString().endsWith("s 重新获取"));

        // Picks a code that is sure to differ from the real one: 111111 if the real code is
        // 000000, and 000000 otherwise.
        type(R.id.et_code, code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(R.id.et_code, code);
        screen.findViewById(R.id.btn_submit).performClick();
        waitFor(screen::isFinishing);
        assertEquals("绑定成功!", ShadowToast.getTextOfLatestToast());

        main.start().resume();
        waitFor(() -> "13712345678".equals(bindState.getText().toString()));
    }

    @Test
    public void numberIsCheckedAndBackAsksDuringTheCountDown() throws Exception {
        loginAs("t1001", "teach123");
        screen = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        getCode().performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // The number has eleven digits, but its second digit is 2, so it is rejected as possibly
        // wrong.
        type(R.id.et_phone, "12345678901");
        getCode().performClick();
        assertEquals("输入的手机号码可能有误", ShadowToast.getTextOfLatestToast());

        requestCode("13800138000");
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertFalse(screen.isFinishing());

        // Advancing the main looper by 301 seconds lets the countdown run out, which enables the
        // button again and restores its label.
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertEquals("获取验证码", getCode().getText().toString());
        assertTrue(getCode().isEnabled());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}
