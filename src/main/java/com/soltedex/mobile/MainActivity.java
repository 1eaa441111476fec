/*
 * Hosts the main screen: a four-page ViewPager (home, conversation, contact, me) kept in step with
 * a bottom navigation bar and a toolbar. Every page switch goes through setViewPagerAtPosition,
 * reached from both a tab tap and a swipe, which records curIndex, sets the title and checked tab,
 * and shows or hides option-menu items. The home fragment reports its title and whether it can go
 * back through getTitleAndCanGoBack. That state drives the toolbar's up arrow, the toolbar
 * navigation click and the Back key. When home cannot go back, and on every other page, Back must
 * be pressed twice within 2.5 seconds to finish the activity.
 */
package com.soltedex.mobile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.soltedex.mobile.adapter.ViewPagerAdapter;
import com.soltedex.mobile.base.BaseActivity;
import com.soltedex.mobile.fragment.ContactFragment;
import com.soltedex.mobile.fragment.ConversationFragment;
import com.soltedex.mobile.fragment.HomeFragment;
import com.soltedex.mobile.fragment.MeFragment;
import com.soltedex.mobile.util.TString;

/**
 * @des 底部导航栏
 */
public class MainActivity extends BaseActivity implements HomeFragment.HomeFragmentCallBack {

    /**
     * The four page fragments are created in setupViewPager only if still null; homeFragment also
     * receives the refresh and go-back calls.
     */
    private HomeFragment homeFragment;
    private ConversationFragment messageFragment;
    private ContactFragment contactFragment;
    private MeFragment meFragment;
    private ViewPager viewPager;
    private BottomNavigationView bottomNavigationView;
    private Toolbar toolbar;
    /**
     * Bottom-nav item last checked by setBottonMenu, kept so it can be unchecked on the next
     * switch; null until the first switch.
     */
    private MenuItem menuItem;
    /**
     * Index of the visible page, 0 to 3, in the order fragments are added to the adapter and
     * matching the nav item switch; 0 is the home page.
     */
    private int curIndex = 0;
    private boolean optionMenuOn = false;
    private ActionBar actionBar = null;
    /**
     * Title last reported by the home fragment; an empty value makes setTitle fall back to the
     * home string.
     */
    private String curTitle = "";
    /**
     * 首页是否能返回
     */
    private boolean homeCanGoBack = false;

    /**
     * Menu cached from onPrepareOptionsMenu so page switches can change item visibility in place;
     * while it is still null, checkOptionMenu does nothing.
     */
    private Menu aMenu;

    @Override
    public int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bar_right, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        aMenu = menu;
        checkOptionMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Item 1 is always hidden and disabled; item 0 is shown and enabled only while page 0 is
     * current. These are positions in the inflated menu, so reordering the menu resource changes
     * which items they refer to.
     */
    private void checkOptionMenu() {
        if (null != aMenu) {
            aMenu.getItem(1).setVisible(false);
            aMenu.getItem(1).setEnabled(false);
            if (curIndex == 0) {
                aMenu.getItem(0).setVisible(true);
                aMenu.getItem(0).setEnabled(true);
            } else {
                aMenu.getItem(0).setVisible(false);
                aMenu.getItem(0).setEnabled(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Refresh reloads the home fragment's data; the event is still passed to super
            // afterwards.
            case R.id.action_refresh:
                onRefresh();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onRefresh() {
        // Does nothing before setupViewPager has created the home fragment.
        if (null != homeFragment) {
            homeFragment.loadData();
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        initToolbar();
        // setListener and setupViewPager both use the viewPager found here, so this must run
        // before them.
        viewPager = $(R.id.viewpager);
        bottomNavigationView = $(R.id.bottom_navigation);
        initBottonNav();
    }

    private void initToolbar() {
        curTitle = getString(R.string.home);
        toolbar = $(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        setTitle();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(true);
            setTitle();
        }

        // The up arrow acts only on page 0 while the home fragment reports it can go back; in
        // every other case the click is ignored.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (curIndex == 0 && null != homeFragment && homeCanGoBack) {
                    // 首页返回按钮
                    homeFragment.goBack();
                }
            }
        });
    }

    private void initBottonNav() {
        bottomNavigationView
                .setOnNavigationItemSelectedListener(new BottomNavigationView
                        .OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.item_contact:
                                setViewPagerAtPosition(2);
                                break;
                            case R.id.item_conversation:
                                setViewPagerAtPosition(1);
                                break;
                            case R.id.item_home:
                                setViewPagerAtPosition(0);
                                break;
                            case R.id.item_me:
                                setViewPagerAtPosition(3);
                                break;
                            default:
                                break;
                        }
                        // Returning false stops the view from marking the tapped item selected on
                        // its own; setBottonMenu checks the item itself, so the checked state has
                        // a single owner.
                        return false;
                    }
                });
        // Reselecting the current tab does nothing.
        bottomNavigationView
                .setOnNavigationItemReselectedListener(new BottomNavigationView
                        .OnNavigationItemReselectedListener() {
                    @Override
                    public void onNavigationItemReselected(@NonNull MenuItem item) {

                    }
                });


    }

    /**
     * Shared by tab taps and swipes. After a tap, setCurrentItem changes the page and
     * onPageSelected calls this again with the same position; that page is then already current,
     * so no further page callback follows.
     */
    private void setViewPagerAtPosition(int postion) {
        curIndex = postion;
        viewPager.setCurrentItem(postion, true);
        setBottonMenu(postion);
        checkOptionMenu();
    }

    private void setBottonMenu(int position) {
        // Page 0 restores the home fragment's reported title and up-arrow state; the other pages
        // get a fixed title with the up arrow hidden.
        if (position == 0) {
            setTitle();
        } else if (1 == position) {
            setTitleAndHideBackButton(getString(R.string.conversation));
        } else if (2 == position) {
            setTitleAndHideBackButton(getString(R.string.contact));
        } else if (3 == position) {
            setTitleAndHideBackButton(getString(R.string.me));
        }
        // Before the first switch menuItem is null, so the initially checked first item is
        // unchecked instead.
        if (menuItem != null) {
            menuItem.setChecked(false);
        } else {
            bottomNavigationView.getMenu().getItem(0).setChecked(false);
        }
        menuItem = bottomNavigationView.getMenu().getItem(position);
        menuItem.setChecked(true);
    }

    /**
     * 设置标题并隐藏返回按钮
     *
     * @param title
     */
    private void setTitleAndHideBackButton(String title) {
        getSupportActionBar().setTitle(title);
        if (null != actionBar) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void setListener() {
        // Swipes take the same path as tab taps, keeping curIndex, title, checked tab and menu in
        // step.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                setViewPagerAtPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {


            }
        });

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        setupViewPager();
    }

    private void setupViewPager() {
        // The first newInstance argument equals each fragment's adapter position, 0 to 3.
        if (null == homeFragment) {
            homeFragment = HomeFragment.newInstance(0, true);
        }
        if (null == messageFragment) {
            messageFragment = ConversationFragment.newInstance(1, true);
        }
        if (null == contactFragment) {
            contactFragment = ContactFragment.newInstance(2, true);
        }
        if (null == meFragment) {
            meFragment = MeFragment.newInstance(3, true);
        }
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(homeFragment);
        viewPagerAdapter.addFragment(messageFragment);
        viewPagerAdapter.addFragment(contactFragment);
        viewPagerAdapter.addFragment(meFragment);
        viewPager.setAdapter(viewPagerAdapter);
        // With four fragments the limit is 3, so every page stays alive off screen and keeps its
        // state across tab switches.
        viewPager.setOffscreenPageLimit(viewPagerAdapter.getCount() - 1);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On page 0 with homeCanGoBack, Back first steps back inside the home fragment; otherwise
        // it falls through to the double-press exit in handleKeyEvent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 首页能返回时先在首页内返回，否则按两次退出
            if (curIndex == 0) {
                if (null != homeFragment && homeCanGoBack) {
                    homeFragment.goBack();
                    return true;
                } else {
                    return handleKeyEvent();
                }
            } else {
                return handleKeyEvent();
            }
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            // 按下 Home 键 后退到后台
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last Back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long lastDownTime = 0;

    /**
     * Two presses within 2500 ms finish the activity. Example: a press at t=10000 with last 0
     * differs by 10000, so it stores 10000, shows the toast and consumes the key; a press at 11200
     * differs by 1200, so finish() runs and false is returned; a press at 13000 instead would
     * differ by 3000 and restart the window.
     */
    private boolean handleKeyEvent() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastDownTime > 2500) {
            lastDownTime = currentTime;
            showToast(getString(R.string.Press_again_to_exit_the_app));
            return true;
        } else {
            finish();
        }
        return false;
    }

    @Override
    public void getTitleAndCanGoBack(String title, boolean canGoBack) {
        this.curTitle = title;
        this.homeCanGoBack = canGoBack;
        if (curIndex == 0) {
            setTitle();
        }
    }

    /**
     * Also runs from initToolbar before any title is reported, when curTitle is the home string
     * and homeCanGoBack is false. The home button and up arrow are shown only while homeCanGoBack
     * is true.
     */
    private void setTitle() {
        if (TString.isEmpty(curTitle)) {
            getSupportActionBar().setTitle(getString(R.string.home));
        } else {
            getSupportActionBar().setTitle(curTitle);
        }
        if (homeCanGoBack) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

}
