/*
 * Drives the product screen from the home list of a logged-in main screen. openGood clicks a
 * home-list row and builds the activity that click starts. openCart switches the main screen to
 * its cart tab. Other tests reuse both helpers. The test raises a good's quantity to 2, adds it to
 * the cart and checks the cart row, then buys the same good now and checks the order screen's
 * figures.
 */
package com.example.beijing.agent.activity;

import static com.example.beijing.agent.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;
import com.example.beijing.agent.utils.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BabyActivityTest {

    /** Clicks the home list's row at position (1 = first good) and opens the product screen it starts. */
    public static BabyActivity openGood(MainActivity2 main, int position) {
        ListView list = (ListView) main.findViewById(R.id.mineList);
        // getChildAt takes an index among the laid-out children, which equals the list position
        // only while the home list is scrolled to its top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        return Robolectric.buildActivity(BabyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Clicks the cart tab; returns the cart's list once it is shown. */
    public static ListView openCart(MainActivity2 main) {
        main.findViewById(R.id.iv_menu_3).performClick();
        // Idling the main looper runs the work posted by the tab click, so the cart's list exists
        // before it is looked up.
        ShadowLooper.idleMainLooper();
        return (ListView) main.findViewById(R.id.listView_cart);
    }

    @Test
    public void showsGoodAddsToCartAndBuysNow() throws Exception {
        // The cart is the static Data.arrayList_cart, which outlives a single test, so it is
        // emptied first for the count of 1 below to hold.
        Data.arrayList_cart.clear();
        MainActivity2 main = MainActivity2Test.start(StandIn.ROOT_PHONE, StandIn.ROOT_PASSWORD);
        BabyActivity baby = openGood(main, 2);
        assertEquals("保湿面霜", text(baby, R.id.baby_name));
        assertEquals("￥128.0", text(baby, R.id.baby_price));
        assertEquals("原价：￥168.0", text(baby, R.id.baby_oldprice));
        assertEquals("50g", text(baby, R.id.baby_standard));
        // One click on baby_add raises the quantity to 2, which the cart row's adapter_num and the
        // order's x2 show below.
        baby.findViewById(R.id.baby_add).performClick();
        baby.findViewById(R.id.baby_add_cart).performClick();
        StandIn.awaitDialog("已加入购物车！");
        ListView cart = openCart(main);
        assertEquals(1, cart.getCount());
        assertEquals("保湿面霜", text(cart.getChildAt(0), R.id.tv_name));
        assertEquals("2", text(cart.getChildAt(0), R.id.adapter_num));

        baby.findViewById(R.id.baby_buy_now).performClick();
        BuynowActivity buy = Robolectric.buildActivity(BuynowActivity.class, shadowOf(baby).getNextStartedActivity()).setup().get();
        assertEquals("保湿面霜", text(buy, R.id.delivery_good_describe));
        assertEquals("50g", text(buy, R.id.delivery_good_standard));
        assertEquals("￥128.0", text(buy, R.id.delivery_good_price));
        assertEquals("x2", text(buy, R.id.delivery_good_num));
        // The order total is price times quantity: 128.0 × 2 = 256.0.
        assertEquals("256.0", text(buy, R.id.delivery_good_heji));
    }
}
