/*
 * Checks MainActivity's bottom navigation, ViewPager, toolbar title, options menu items, refresh
 * and back key after logging in as t1001. The navigation items and pager pages must stay in step:
 * home is page 0, conversation 1, contact 2 and me 3. A tab change is checked in both directions,
 * from a navigation click and from a pager move. The menu is read through the activity's shadow,
 * which holds the menu as last built.
 */
package com.soltedex.mobile;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: tabs, toolbar title, refresh item and back on the main screen. */
public class MainScreenTest extends AppTestCase {

    private MainActivity main;

    @Before
    public void openMainScreen() throws Exception {
        loginAs("t1001", "teach123");
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    private CharSequence title() {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getTitle();
    }

    private Menu optionsMenu() {
        // Robolectric keeps the menu the activity last built, so a visibility change only shows up
        // after the menu is rebuilt.
        return shadowOf(main).getOptionsMenu();
    }

    @Test
    public void navigationAndSwipingMoveBetweenTabs() {
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertTrue(optionsMenu().findItem(R.id.action_refresh).isVisible());

        nav.findViewById(R.id.item_me).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(main.getString(R.string.me), title());
        // Without this rebuild the menu would still reflect the home tab and refresh would read as
        // visible.
        main.invalidateOptionsMenu();
        assertFalse(optionsMenu().findItem(R.id.action_refresh).isVisible());

        // setCurrentItem stands for a swipe; the title and the checked navigation item must follow
        // the pager.
        pager.setCurrentItem(1);
        assertEquals(main.getString(R.string.conversation), title());
        assertTrue(nav.getMenu().findItem(R.id.item_conversation).isChecked());

        nav.findViewById(R.id.item_contact).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(main.getString(R.string.contact), title());

        nav.findViewById(R.id.item_home).performClick();
        assertEquals(0, pager.getCurrentItem());
        // The scan item is expected to be hidden on the home tab.
        assertFalse(optionsMenu().findItem(R.id.action_scan).isVisible());
    }

    @Test
    public void refreshReloadsHome() {
        WebView webView = main.findViewById(R.id.web_view);
        // Loading about:blank first means the later check can only pass if refresh loaded the home
        // page again.
        webView.loadUrl("about:blank");
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("/SchoolApp/index1.jsp"));
    }

    @Test
    public void backGoesBackInThePageElseNeedsTwoPresses() {
        WebView webView = main.findViewById(R.id.web_view);
        ShadowWebView web = shadowOf(webView);
        // After each change to setCanGoBack, the test reports a finished page before pressing
        // back.
        web.setCanGoBack(true);
        web.getWebViewClient().onPageFinished(webView, "");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // When the page can go back, the back key must call goBack exactly once.
        assertEquals(1, web.getGoBackInvocations());

        web.setCanGoBack(false);
        web.getWebViewClient().onPageFinished(webView, "");
        // Without page history, the first back press only shows a toast; the clock is not moved,
        // so the second press follows at once and finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.Press_again_to_exit_the_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
