/*
 * Tests the main screen and provides start, which other tests use to open it logged in. start
 * writes a remembered account where the main screen reads it, so the screen logs in by itself. It
 * then waits until the stored profile carries that phone and loading has finished. The tests check
 * the profile this login stores, that each bottom tab shows exactly one page, and that the side
 * menu opens and starts its three screens.
 */
package com.example.beijing.agent.activity;

import static com.example.beijing.agent.StandIn.profile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;
import com.example.beijing.agent.activity.Fragment.CartFragment;
import com.example.beijing.agent.activity.Fragment.HomeFragment;
import com.example.beijing.agent.activity.Fragment.ManageFragment;
import com.example.beijing.agent.activity.Fragment.UserFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    /** The main screen as the login screen leaves it: the remembered account in userInfo. */
    public static MainActivity2 start(String phone, String password) throws Exception {
        // commit writes synchronously, so the account is in place before the activity is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("rememberusername", phone).putString("rememberuserpassword", password).commit();
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The wait ends only when the profile holds this phone; a profile left by an earlier start
        // with another phone keeps it waiting.
        StandIn.idleUntil(() -> phone.equals(profile("phoneNumber")));
        StandIn.idleUntilLoaded();
        return activity;
    }

    @Test
    public void reloginWithRememberedAccountStoresProfile() throws Exception {
        start(StandIn.ROOT_PHONE, StandIn.ROOT_PASSWORD);
        assertEquals("1", profile("id"));
        // The balance is stored with two decimals, and the profile's password is blank.
        assertEquals("0.00", profile("balance"));
        assertEquals("", profile("password"));
        // a member without a nickname keeps the login screen's 未设置
        String phone = StandIn.newPhone();
        StandIn.register("无昵称", phone, "", "");
        // as the login screen leaves it; the main screen's own login stores the phone again
        RuntimeEnvironment.getApplication().getSharedPreferences("user_ID_Psw", Context.MODE_PRIVATE).edit()
                .putString("nickName", "未设置").putString("phoneNumber", "").commit();
        start(phone, "pw" + phone);
        assertEquals("未设置", profile("nickName"));
    }

    @Test
    public void fourTabsShowTheirPages() throws Exception {
        MainActivity2 activity = start(StandIn.ROOT_PHONE, StandIn.ROOT_PASSWORD);
        // The home tab comes last, so the loop also checks going back to the first page.
        int[] tabs = {R.id.iv_menu_2, R.id.iv_menu_3, R.id.iv_menu_4, R.id.iv_menu_0};
        Class<?>[] pages = {ManageFragment.class, CartFragment.class, UserFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            activity.getFragmentManager().executePendingTransactions();
            StandIn.idleUntilLoaded();
            List<Class<?>> shown = new ArrayList<>();
            // Only fragments whose view is actually shown are counted, so pages that are kept but
            // hidden are left out; each tab must leave just its own page visible.
            for (Fragment page : activity.getFragmentManager().getFragments()) {
                if (page.getView() != null && page.getView().isShown()) {
                    shown.add(page.getClass());
                }
            }
            assertEquals(Collections.singletonList(pages[i]), shown);
        }
    }

    @Test
    public void sideMenuOpensAndStartsItsScreens() throws Exception {
        MainActivity2 activity = start(StandIn.ROOT_PHONE, StandIn.ROOT_PASSWORD);
        ViewGroup dl = (ViewGroup) activity.findViewById(R.id.dl);
        // The menu's buttons are not shown until the top bar is clicked.
        assertFalse(activity.findViewById(R.id.btn_order).isShown());
        activity.findViewById(R.id.linear_above_toHome).performClick();
        assertTrue(activity.findViewById(R.id.btn_order).isShown());
        // Opening the menu shifts the layout's second child to the right.
        assertTrue(dl.getChildAt(1).getTranslationX() > 0);

        int[] buttons = {R.id.btn_order, R.id.btn_gift, R.id.btn_invitation};
        Class<?>[] screens = {OrderActivity.class, BuyRecordActivity.class, InviteFriendsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each round reads the
            // screen that its own button started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each screen is built from its intent, and once it has loaded its title bar must be
            // visible.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            StandIn.idleUntilLoaded();
            assertTrue(screen.findViewById(R.id.tv_top_title).isShown());
        }
    }
}
