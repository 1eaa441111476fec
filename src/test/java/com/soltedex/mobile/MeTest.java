/*
 * Tests the Me tab of MainActivity: the user card it fetches, the avatar click, the update check,
 * exiting, and an expired token. openMe builds a visible activity and selects the Me item; the
 * card is filled asynchronously, so the tests poll with waitFor until the user id text is set.
 * Steps that end by leaving for the login screen run inside expectExit, and assertLoginStarted is
 * then called. Each test sets its own login state before opening the screen.
 */
package com.soltedex.mobile;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltedex.mobile.page.setting.PersonalInfoActivity;
import com.soltedex.mobile.util.AppManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the Me tab; job 11: an expired token. */
public class MeTest extends AppTestCase {

    private MainActivity main;

    private void openMe() {
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.item_me).performClick();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int avatar() {
        // This is the resource id of the avatar drawable, compared with the gender mipmaps.
        return shadowOf(((ImageView) main.findViewById(R.id.iv_avatar)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cardLoadsAndAvatarOpensPersonalInfo() throws Exception {
        loginAs("t1001", "teach123");
        openMe();
        waitFor(() -> text(R.id.tv_user_id).length() > 0);
        // For t1001 the card shows the name, the phone in the bind field, a male avatar and
        // version "1.0.0", and the phone is also stored in AppManager.
        assertEquals("王老师", text(R.id.tv_user_id));
        assertEquals("13800138000", text(R.id.bind_state));
        assertEquals(R.mipmap.ic_male, avatar());
        assertEquals("1.0.0", text(R.id.tv_version));
        assertEquals("13800138000", AppManager.getBindPhone());

        main.findViewById(R.id.iv_avatar).performClick();
        assertEquals(PersonalInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardWithoutPhoneShowsBindPromptAndAvatarFetchesAgainWhileNoneIsStored() throws Exception {
        loginAs("t1003", "pass~word");
        openMe();
        waitFor(() -> text(R.id.tv_user_id).length() > 0);
        // t1003 has no phone, so the bind prompt is shown instead, with the female avatar.
        assertEquals("去绑定手机", text(R.id.bind_state));
        assertEquals(R.mipmap.ic_female, avatar());

        // Once the stored card is emptied, an avatar click must not open PersonalInfoActivity; it
        // fetches the card again until AppManager holds it.
        AppManager.setUserInfos("");
        main.findViewById(R.id.iv_avatar).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        waitFor(() -> AppManager.getUserInfos().length() > 0);
    }

    @Test
    public void updateSaysLatestAndExitAsksThenReturnsToLogin() throws Exception {
        loginAs("t1001", "teach123");
        openMe();
        main.findViewById(R.id.update).performClick();
        // The latest-version toast is only expected after the main looper has run one second
        // forward.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(main.getString(R.string.It_is_the_latest_version), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.exit).performClick();
        // Exit first asks in an AlertDialog; only its positive button leads on, and the two-second
        // idle lets delayed work run.
        final AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        expectExit(() -> {
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return null;
        });
        assertLoginStarted();
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateAndExitStillEndWhenTheScreenIsLeftWithinASecond() throws Exception {
        loginAs("t1001", "teach123");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = screen.get();
        main.findViewById(R.id.item_me).performClick();
        main.findViewById(R.id.update).performClick();
        main.findViewById(R.id.exit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Tasks due now are run without moving the clock, then the activity is destroyed before
        // the delayed work is due.
        ShadowLooper.idleMainLooper();
        screen.pause().stop().destroy();
        // Moving the clock after the destroy shows that the update toast and the return to login
        // still happen.
        expectExit(() -> {
            shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return null;
        });
        assertEquals(main.getString(R.string.It_is_the_latest_version), ShadowToast.getTextOfLatestToast());
        assertLoginStarted();
    }

    @Test
    public void expiredTokenReturnsToLogin() throws Exception {
        // Login state is written straight into AppManager with a token of "expired", so the card
        // request is refused.
        AppManager.setLoginAccount("t1001");
        AppManager.setUserType("1");
        AppManager.setToken("expired");
        expectExit(() -> {
            openMe();
            // The condition never holds, so this wait cannot end by the condition becoming true.
            waitFor(() -> false);
            return null;
        });
        assertLoginStarted();
        assertTrue(main.isFinishing());
    }
}
