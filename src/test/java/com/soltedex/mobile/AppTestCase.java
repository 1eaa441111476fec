package com.soltedex.mobile;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.soltedex.mobile.page.common.LoginActivity;
import com.soltedex.mobile.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.concurrent.Callable;

import stubserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on a fresh app against the school server stand-in of stubs/, started once on a
 * free port unless -Dsoltedex.realm already points at one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void freshAppAgainstServer() throws Exception {
        if (System.getProperty("soltedex.realm") == null) {
            int port = new SchoolServer(Paths.get("stubs/server/users.txt")).start(0);
            System.setProperty("soltedex.realm", "http://127.0.0.1:" + port);
        }
        // The preferences singleton outlives the app of the previous test.
        Field instance = SharedPreferencesUtils.class.getDeclaredField("instances");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Logs in at the server through the login screen, which stores the login state. */
    protected static void loginAs(String uid, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(uid);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // The main screen it asks for is left to each test to build.
        shadowOf(login).getNextStartedActivity();
    }

    /** Runs the action, which must end in LoginUtils.reLogin's System.exit; the exit is stopped. */
    protected static void expectExit(Callable<?> action) throws Exception {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            action.call();
            fail("no exit");
        } catch (SecurityException exitStopped) {
            // reLogin got as far as System.exit
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /** The next screen started, as reLogin does, is the login screen. */
    protected static void assertLoginStarted() {
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
