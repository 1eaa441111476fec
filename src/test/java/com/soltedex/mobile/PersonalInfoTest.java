/*
 * Tests PersonalInfoActivity against a user card written into AppManager as JSON before the screen
 * is built. The card's type decides whether the teacher or the student object is read, and with it
 * the department or class label and the avatar. The teacher test also pauses frames and moves the
 * clock in steps to check that the id text moves, then checks that tapping the phone opens phone
 * binding.
 */
package com.soltedex.mobile;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltedex.mobile.page.setting.BindPhoneActivity;
import com.soltedex.mobile.page.setting.PersonalInfoActivity;
import com.soltedex.mobile.util.AppManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: personal info from the stored card. */
public class PersonalInfoTest extends AppTestCase {

    private PersonalInfoActivity screen;

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int avatar() {
        return shadowOf(((ImageView) screen.findViewById(R.id.iv_avatar)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void teacherDetailsWaveMovesTheIdAndPhoneOpensBinding() {
        // With type "1" the fields are read from the "teacher" object, including the department.
        AppManager.setUserInfos("{\"type\":\"1\",\"teacher\":{\"tid\":\"t1001\",\"firstname\":\"王老师\",\"gender\":\"男\","
                + "\"mobile\":\"13800138000\",\"email\":\"wang@school.example\",\"departmentnumber\":\"教务处\"}}");
        // Frames come as the test moves the clock, not all at once.
        ShadowChoreographer.setPaused(true);
        screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("t1001", text(R.id.tv_userid));
        assertEquals("王老师", text(R.id.tv_name));
        assertEquals("男", text(R.id.tv_gender));
        assertEquals("13800138000", text(R.id.tv_mobile));
        assertEquals("wang@school.example", text(R.id.tv_email));
        assertEquals("所在部门:", text(R.id.tv_dep_name));
        assertEquals("教务处", text(R.id.tv_depment));
        // The avatar here follows the gender, male for "男".
        assertEquals(R.mipmap.ic_male, avatar());

        Set<Integer> margins = new HashSet<>();
        // Ten 100 ms steps sample one second; more than three different bottom margins show the id
        // moving over several frames rather than jumping once.
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(100));
            margins.add(((FrameLayout.LayoutParams) screen.findViewById(R.id.tv_userid).getLayoutParams()).bottomMargin);
        }
        assertTrue(margins.toString(), margins.size() > 3);

        // Tapping the phone opens BindPhoneActivity and finishes this screen.
        screen.findViewById(R.id.tv_mobile).performClick();
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void studentDetailsShowTheClassAndBindPrompt() {
        // With type "2" the "student" object is read; the gender code "0" must show as "女", and
        // the empty mobile as the bind prompt.
        AppManager.setUserInfos("{\"type\":\"2\",\"student\":{\"sid\":\"s2001\",\"firstname\":\"张同学\",\"gender\":\"0\","
                + "\"mobile\":\"\",\"email\":\"\",\"classname\":\"计算机1班\"}}");
        screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("s2001", text(R.id.tv_userid));
        assertEquals("女", text(R.id.tv_gender));
        assertEquals("去绑定手机", text(R.id.tv_mobile));
        assertEquals("所在班级:", text(R.id.tv_dep_name));
        assertEquals("计算机1班", text(R.id.tv_depment));
        // A student gets the student avatar whatever the gender.
        assertEquals(R.mipmap.ic_student, avatar());
    }
}
