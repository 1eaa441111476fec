/*
 * Tests for the JavaScript bridge that the home screen registers on its WebView. Before each test
 * a student logs in, the main screen is built and shown, and the bridge object is taken from the
 * WebView by its registered name. Tests call bridge methods directly and then run the main looper
 * so posted work completes. They cover history navigation, the prompt to log in again, picking a
 * picture behind permissions, and opening addresses outside the app.
 */
package com.soltedex.mobile;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.soltedex.mobile.constant.Api;
import com.soltedex.mobile.constant.AppConstants;
import com.soltedex.mobile.web.JavaScriptInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the page's bridge, window.android. */
public class BridgeTest extends AppTestCase {

    /**
     * Order matters here, because assertArrayEquals compares the requested permissions position by
     * position.
     */
    private static final String[] PERMS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private MainActivity main;
    private WebView webView;
    private JavaScriptInterface bridge;

    @Before
    public void openHome() throws Exception {
        loginAs("s2002", "stud456");
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        webView = main.findViewById(R.id.web_view);
        bridge = (JavaScriptInterface) shadowOf(webView).getJavascriptInterface(AppConstants.WEB_NATIVE_METHOD_NAME);
    }

    private void idle() throws Exception {
        // A condition that is already true makes waitFor idle the main looper once and then
        // return.
        waitFor(() -> true);
    }

    @Test
    public void goBackAndGoBackHomeMoveTheWebView() throws Exception {
        String home = webView.getUrl();
        assertTrue(home.startsWith(Api.HOST_WEB + "/index2.jsp"));
        // Fills the history with home, a.jsp and b.jsp, so one step back lands on a.jsp and going
        // home returns to the first entry.
        for (String page : new String[]{home, Api.HOST_WEB + "/a.jsp", Api.HOST_WEB + "/b.jsp"}) {
            shadowOf(webView).pushEntryToHistory(page);
        }
        bridge.goBack();
        idle();
        assertEquals(Api.HOST_WEB + "/a.jsp", webView.getUrl());
        bridge.goBackHome();
        idle();
        assertEquals(home, webView.getUrl());
    }

    @Test
    public void checkTokenAsksToLogInAgain() throws Exception {
        bridge.checkToken();
        idle();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog must reach System.exit, which expectExit stops, and the login
        // screen must be the next one started.
        expectExit(() -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            return null;
        });
        assertLoginStarted();
    }

    @Test
    public void selectFileAsksForPermissionsThenHandsThePickedPictureToThePage() throws Exception {
        // Without granted permissions the first call only requests them, and after they are
        // granted the second call opens the picker.
        bridge.selectfile();
        idle();
        assertArrayEquals(PERMS, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        bridge.selectfile();
        idle();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        File png = new File(main.getCacheDir(), "photo.png");
        // Exact bytes of a small file named photo.png, compared again after the round trip through
        // Base64.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        Files.write(png.toPath(), bytes);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
        String call = shadowOf(webView).getLastLoadedUrl();
        assertTrue(call, call.startsWith("JavaScript:androidDidSelectfile('photo','png','"));
        // The Base64 argument lies between the last ,' and the closing ') of the call, so
        // ...,'QUJD') gives QUJD; the MIME decoder also accepts line breaks inside it.
        String base64 = call.substring(call.lastIndexOf(",'") + 2, call.length() - 2);
        assertArrayEquals(bytes, java.util.Base64.getMimeDecoder().decode(base64));
    }

    @Test
    public void openOAFileAndOpenExplorerOpenTheAddressOutside() throws Exception {
        bridge.openOAFile("plan.doc", "http://127.0.0.1/files/plan.doc");
        idle();
        assertEquals("http://127.0.0.1/files/plan.doc", shadowOf(main).getNextStartedActivity().getDataString());
        bridge.openExplorer("http://127.0.0.1/news");
        idle();
        Intent explorer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, explorer.getAction());
        assertEquals("http://127.0.0.1/news", explorer.getDataString());
    }
}
