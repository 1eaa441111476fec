/*
 * Runs the home tab of MainActivity under Robolectric and checks the web page it loads, its
 * loading indicator, its failure states and where outside links go. The @Before method logs in as
 * t1003, builds a visible MainActivity, and keeps its WebView and the WebViewClient attached to
 * it. The tests call that client's callbacks themselves, because Robolectric's WebView records
 * loadUrl calls but does not fetch or render pages. assertState then checks the failure panel: the
 * tip layout is shown, the WebView is hidden, and both the state text and the state picture match.
 */
package com.soltedex.mobile;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltedex.mobile.constant.Api;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the home tab's web page, its loading indicator and its states. */
public class HomeTest extends AppTestCase {

    private MainActivity main;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void openHome() throws Exception {
        // This password contains "~", which is what the Base64 check in the first test depends on.
        loginAs("t1003", "pass~word");
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        webView = main.findViewById(R.id.web_view);
        // The client is read after setup so that it is the one the activity installed; every test
        // drives this same instance.
        client = shadowOf(webView).getWebViewClient();
    }

    /**
     * Takes string and mipmap resource ids; getCreatedFromResId can only match because the image
     * was set from a resource, not from a decoded bitmap.
     */
    private void assertState(int text, int picture) {
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_loading_faild_tip).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(main.getString(text), ((TextView) main.findViewById(R.id.tv_state)).getText().toString());
        ImageView state = main.findViewById(R.id.iv_state);
        assertEquals(picture, shadowOf(state.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loadsTheUsersHomePageWithItsParameters() {
        // The last loaded URL here is the one the activity loaded during setup, before any test
        // step.
        Uri page = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertTrue(page.toString().startsWith(Api.HOST_WEB + "/index1.jsp?"));
        assertEquals("t1003", page.getQueryParameter("uid"));
        // The expected token is whatever AppManager holds after login, so the test never fixes its
        // value.
        assertEquals(com.soltedex.mobile.util.AppManager.getToken(), page.getQueryParameter("token"));
        assertEquals("1", page.getQueryParameter("type"));
        assertEquals("1.0.0", page.getQueryParameter("version"));
        // "pass~word" after four digits always encodes with a "+", which must reach the page as such.
        String password = new String(Base64.decode(page.getQueryParameter("password"), Base64.NO_WRAP));
        // The decoded value must be four digits followed by the password, for example
        // "1234pass~word".
        assertTrue(password, password.matches("\\d{4}pass~word"));
    }

    @Test
    public void indicatorRunsWhileThePageLoads() {
        View indicator = main.findViewById(R.id.progressBar);
        // The favicon argument is null; while the page loads, the indicator is shown and the
        // action bar title reads the loading string.
        client.onPageStarted(webView, Api.HOST_WEB, null);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(main.getString(R.string.loading), main.getSupportActionBar().getTitle());

        webView.loadUrl("http://127.0.0.1/welcome");
        client.onPageFinished(webView, "http://127.0.0.1/welcome");
        assertEquals(View.GONE, indicator.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_loading_faild_tip).getVisibility());
    }

    @Test
    public void errorTimeoutAndNoNetworkShowTheirStatesAndATapRetries() {
        // Reporting that the current URL has finished, with no successful load before it, is
        // expected to produce the http_error state, not the web view.
        client.onPageFinished(webView, webView.getUrl());
        assertState(R.string.http_error, R.mipmap.ic_http_error);

        // -8 is WebViewClient.ERROR_TIMEOUT; besides the timeout state, the same text must also
        // appear as a toast.
        client.onReceivedError(webView, -8, "timeout", webView.getUrl());
        assertState(R.string.connect_timeout, R.mipmap.ic_http_fail);
        assertEquals(main.getString(R.string.connect_timeout), ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network, a tap on the tip must show the no-network state rather than
        // reload.
        main.findViewById(R.id.ll_loading_faild_tip).performClick();
        assertState(R.string.network_is_not_available, R.mipmap.ic_net_broken);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        webView.loadUrl("about:blank");
        main.findViewById(R.id.ll_loading_faild_tip).performClick();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(Api.HOST_WEB + "/index1.jsp"));
    }

    @Test
    public void oaLinksAndDownloadsOpenOutsideTheApp() {
        // The OA link must be taken over (true) and sent to the application as an ACTION_VIEW
        // intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://oa.school.example/doc/1"));
        Intent oa = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, oa.getAction());
        assertEquals("https://oa.school.example/doc/1", oa.getDataString());
        // A page on the app's own web host returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, Api.HOST_WEB + "/news.jsp"));

        // The download listener is called directly; its intent is started from the activity, so it
        // is read from the activity's shadow.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://127.0.0.1/a.pdf", "", "", "application/pdf", 10);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/a.pdf", download.getDataString());
    }
}
