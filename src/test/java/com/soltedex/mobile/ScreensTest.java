package com.soltedex.mobile;

import android.app.Activity;
import android.view.View;

import com.soltedex.mobile.page.common.ScanLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 10: Messages, Contacts and the scan-login screen open with their layouts. */
public class ScreensTest extends AppTestCase {

    private static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void messagesContactsAndScanLoginOpen() throws Exception {
        loginAs("t1001", "teach123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertFalse(shows(main, "暂无消息"));
        main.findViewById(R.id.item_conversation).performClick();
        assertTrue(shows(main, "暂无消息"));
        main.findViewById(R.id.item_contact).performClick();
        assertTrue(shows(main, "暂无联系人"));

        assertTrue(shows(Robolectric.buildActivity(ScanLoginActivity.class).setup().get(), "扫码登录"));
    }
}
