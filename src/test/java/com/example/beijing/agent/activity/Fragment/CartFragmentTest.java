/*
 * Tests the main screen's cart tab, whose rows live in the static Data.arrayList_cart and are
 * restored after a restart. Goods are added from product screens opened with openGood, and the
 * cart is reached with openCart. click presses a button and runs posted work, buyChecked buys the
 * checked rows, and records counts the member's purchases at the service. The tests cover
 * quantities and totals, buying and deleting, reused row views, a late-arriving picture and the
 * restored cart. Home positions 1 to 4 cost 198, 128, 88 and 58.
 */
package com.example.beijing.agent.activity.Fragment;

import static com.example.beijing.agent.StandIn.text;
import static com.example.beijing.agent.StandIn.type;
import static com.example.beijing.agent.activity.BabyActivityTest.openCart;
import static com.example.beijing.agent.activity.BabyActivityTest.openGood;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;
import com.example.beijing.agent.activity.BabyActivity;
import com.example.beijing.agent.activity.MainActivity2;
import com.example.beijing.agent.activity.MainActivity2Test;
import com.example.beijing.agent.utils.Data;
import com.example.beijing.agent.utils.alert.SweetAlertDialog;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** On a phone's screen, where a cart of eight rows is longer than the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CartFragmentTest {

    @Before
    public void emptyCart() {
        // Data is static, so without this reset the cart and its total from an earlier test would
        // carry over.
        Data.arrayList_cart.clear();
        Data.Allprice_cart = 0;
    }

    /** A new member whose real name the company has accepted, logged in on the main screen; returns its phone. */
    private static String buyer() throws Exception {
        String phone = StandIn.newPhone();
        StandIn.register("购物者", phone, "", "");
        // The cart's purchases need real-name approval, which is granted directly at the back
        // office.
        StandIn.get("/admin/authenticate?id=" + StandIn.profile("id") + "&result=done");
        return phone;
    }

    private static void click(MainActivity2 main, ListView cart, int row, int id) {
        (row < 0 ? main.findViewById(id) : cart.getChildAt(row).findViewById(id)).performClick();
        // Running the posted work lets the click's UI updates land before the asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Fills in the consignee, buys the checked rows and waits for one success per row. */
    private static void buyChecked(MainActivity2 main, final int rows) throws Exception {
        type(main, R.id.car_good_people, "李四");
        type(main, R.id.car_good_phone, "13922223333");
        type(main, R.id.car_good_address, "上海市");
        main.findViewById(R.id.tv_cart_buy_or_del).performClick();
        // Each row is bought with its own request and answered with its own success dialog, so the
        // wait counts the success dialogs still showing until it reaches rows.
        StandIn.idleUntil(() -> {
            int done = 0;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                done += dialog.isShowing() && "购买成功哦！".equals(((SweetAlertDialog) dialog).getContentText()) ? 1 : 0;
            }
            return done == rows;
        });
        // Every shown dialog is dismissed, so none is counted again by the next buyChecked.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    private static int records() throws Exception {
        // The count is the number of "item=" occurrences in the reply's text, one per record.
        return StandIn.soap("GetBuyGoodsRecords", (s, l) -> s.GetBuyGoodsRecords(StandIn.profile("id"), l)).split("item=").length - 1;
    }

    @Test
    public void quantitiesTotalsBuyingDeletingAndGoShopping() throws Exception {
        String phone = buyer();
        MainActivity2 main = MainActivity2Test.start(phone, "pw" + phone);
        ListView cart = openCart(main);
        assertTrue(main.findViewById(R.id.ll_cart).isShown());
        // deleting in an empty cart leaves it empty
        click(main, cart, -1, R.id.tv_top_edit);
        click(main, cart, -1, R.id.tv_cart_buy_or_del);
        assertTrue(main.findViewById(R.id.ll_cart).isShown());
        click(main, cart, -1, R.id.tv_top_edit);
        // tv_goShop sends the user back to the home list.
        click(main, cart, -1, R.id.tv_goShop);
        assertTrue(main.findViewById(R.id.mineList).isShown());
        assertFalse(main.findViewById(R.id.ll_cart).isShown());

        openGood(main, 1).findViewById(R.id.baby_add_cart).performClick();
        openGood(main, 3).findViewById(R.id.baby_add_cart).performClick();
        cart = openCart(main);
        assertEquals(2, cart.getCount());
        // With two rows in the cart, the empty-state view ll_cart is hidden.
        assertFalse(main.findViewById(R.id.ll_cart).isShown());
        click(main, cart, 0, R.id.adapter_add);
        assertEquals("2", text(cart.getChildAt(0), R.id.adapter_num));
        click(main, cart, 0, R.id.adapter_reduce);
        click(main, cart, 0, R.id.adapter_reduce);
        assertEquals("1", text(cart.getChildAt(0), R.id.adapter_num));
        // Reducing below 1 keeps the quantity at 1 and shows a toast.
        assertEquals("购买数量不能低于1件", ShadowToast.getTextOfLatestToast());
        click(main, cart, 0, R.id.adapter_add);

        click(main, cart, 0, R.id.cb_choice);
        // Checking row 0 with quantity 2 of good 1 gives 2 × 198.0 = 396.0.
        assertEquals("合计：￥396.0", text(main, R.id.tv_cart_Allprice));
        // the number of a checked row moves the total with it
        click(main, cart, 0, R.id.adapter_add);
        assertEquals("合计：￥594.0", text(main, R.id.tv_cart_Allprice));
        click(main, cart, 0, R.id.adapter_reduce);
        click(main, cart, -1, R.id.cb_cart_all);
        // Checking all adds row 1's good 3: 396 + 88 = 484.
        assertEquals("合计：￥484.0", text(main, R.id.tv_cart_Allprice));
        click(main, cart, 0, R.id.cb_choice);
        assertEquals("合计：￥88.0", text(main, R.id.tv_cart_Allprice));
        // Only row 1 is checked, so one record is made; the bought rows stay in the cart, and
        // checking all then buys two more, for 3.
        buyChecked(main, 1);
        assertEquals(1, records());
        click(main, cart, -1, R.id.cb_cart_all);
        assertEquals("合计：￥484.0", text(main, R.id.tv_cart_Allprice));
        buyChecked(main, 2);
        assertEquals(3, records());

        click(main, cart, -1, R.id.tv_top_edit);
        assertEquals("完成", text(main, R.id.tv_top_edit));
        assertEquals("删除", text(main, R.id.tv_cart_buy_or_del));
        // The edit toggle rebuilds the page, so the list is fetched again.
        cart = (ListView) main.findViewById(R.id.listView_cart);
        click(main, cart, 0, R.id.cb_choice);
        click(main, cart, -1, R.id.tv_cart_buy_or_del);
        // Deleting the checked row 0 leaves good 3 alone.
        assertEquals(1, cart.getCount());
        assertEquals("柔肤水", text(cart.getChildAt(0), R.id.tv_name));
        click(main, cart, 0, R.id.cb_choice);
        click(main, cart, -1, R.id.tv_cart_buy_or_del);
        assertEquals(0, Data.arrayList_cart.size());
        assertTrue(main.findViewById(R.id.ll_cart).isShown());
        // Deletions are saved too: a fresh login finds an empty cart.
        main = MainActivity2Test.start(phone, "pw" + phone);
        assertEquals(0, openCart(main).getCount());
    }

    /** Scrolls as a finger does to the last row: rows leaving the top give their views to rows coming in. */
    private static void toEnd(ListView cart) {
        // The loop runs until the last position is visible; each 40-pixel step lays the list out
        // again.
        while (cart.getLastVisiblePosition() < cart.getCount() - 1) {
            cart.scrollListBy(40);
        }
    }

    private static boolean checked(ListView cart, int position) {
        // getChildAt indexes visible children only, so the list position is shifted by the first
        // visible position.
        return ((CheckBox) cart.getChildAt(position - cart.getFirstVisiblePosition()).findViewById(R.id.cb_choice)).isChecked();
    }

    @Test
    public void cartLongerThanTheScreenSelectsBuysAndDeletesByPosition() throws Exception {
        String phone = buyer();
        final MainActivity2 main = MainActivity2Test.start(phone, "pw" + phone);
        for (int i = 0; i < 8; i++) {
            // i % 4 cycles through goods 1 to 4 twice, so rows 0 to 7 hold goods 1, 2, 3, 4, 1, 2,
            // 3, 4.
            openGood(main, 1 + i % 4).findViewById(R.id.baby_add_cart).performClick();
        }
        ListView cart = openCart(main);
        // On this screen size fewer than 8 rows are laid out, so scrolling must reuse views.
        assertTrue(cart.getChildCount() < 8);
        click(main, cart, 0, R.id.cb_choice);
        // scrolled to the end, the rows whose views are reused show their own state
        toEnd(cart);
        for (int i = cart.getFirstVisiblePosition(); i <= 7; i++) {
            // Only row 0 was checked, so every row now on screen must show unchecked even when its
            // view came from row 0.
            assertFalse(checked(cart, i));
        }
        click(main, cart, -1, R.id.cb_cart_all);
        // All 8 rows with quantity 1 each: 2 × (198 + 128 + 88 + 58) = 944.
        assertEquals("合计：￥944.0", text(main, R.id.tv_cart_Allprice));
        toEnd(cart);
        assertTrue(checked(cart, 7));
        click(main, cart, 7 - cart.getFirstVisiblePosition(), R.id.cb_choice);
        // Row 7 is good 4, so unchecking it leaves 944 − 58 = 886.
        assertEquals("合计：￥886.0", text(main, R.id.tv_cart_Allprice));

        // a purchase the service fails is reported, and nothing is bought
        StandIn.through(StandIn.faultServer(), () -> {
            main.findViewById(R.id.tv_cart_buy_or_del).performClick();
            return StandIn.awaitDialog(main.getString(R.string.error_server));
        });
        assertEquals(0, records());
        toEnd(cart);
        // After the failed purchase row 6 shows unchecked, so all rows are checked again and row 7
        // is unchecked before buying seven.
        assertFalse(checked(cart, 6));
        click(main, cart, -1, R.id.cb_cart_all);
        toEnd(cart);
        click(main, cart, 7 - cart.getFirstVisiblePosition(), R.id.cb_choice);
        buyChecked(main, 7);
        assertEquals(7, records());

        click(main, cart, -1, R.id.tv_top_edit);
        cart = (ListView) main.findViewById(R.id.listView_cart);
        toEnd(cart);
        click(main, cart, 7 - cart.getFirstVisiblePosition(), R.id.cb_choice);
        click(main, cart, -1, R.id.tv_cart_buy_or_del);
        // Deleting row 7 leaves seven rows, and row 6 is good 3 (1 + 6 % 4).
        assertEquals(7, Data.arrayList_cart.size());
        assertEquals("柔肤水", Data.arrayList_cart.get(6).get("goods_name"));
        // added again on a row's product screen, then back: the new row gets its own flag
        cart.performItemClick(null, 0, 0);
        Robolectric.buildActivity(BabyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get()
                .findViewById(R.id.baby_add_cart).performClick();
        ReflectionHelpers.callInstanceMethod(main, "performPause");
        // Activity's performPause and performResume are called through reflection so the main
        // screen resumes as on returning, which picks up the newly added row.
        ReflectionHelpers.callInstanceMethod(main, "performResume", ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        toEnd(cart);
        assertEquals(8, cart.getCount());
        click(main, cart, 7 - cart.getFirstVisiblePosition(), R.id.cb_choice);
        toEnd(cart);
        // Only the new row 7 was clicked; after scrolling, its view still shows it checked.
        assertTrue(checked(cart, 7));
        click(main, cart, -1, R.id.cb_cart_all);
        click(main, cart, -1, R.id.tv_cart_buy_or_del);
        // Checking all and deleting empties the cart.
        assertEquals(0, Data.arrayList_cart.size());
    }

    @Test
    public void lateImageDoesNotPaintTheRowItsViewNowShows() throws Exception {
        final MainActivity2 main = MainActivity2Test.start(StandIn.ROOT_PHONE, StandIn.ROOT_PASSWORD);
        openGood(main, 1).findViewById(R.id.baby_add_cart).performClick();
        openGood(main, 2).findViewById(R.id.baby_add_cart).performClick();
        // This server sends the pictures, the first good's only after its row's view is reused.
        final String first = URI.create(Data.arrayList_cart.get(0).get("goods_logouri").toString()).getPath();
        // asked opens once the held request arrives; answer releases that request's reply.
        final CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
        // Port 0 picks a free port; the cached pool keeps the held request from blocking the other
        // pictures.
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.setExecutor(Executors.newCachedThreadPool());
        pictures.createContext("/", exchange -> {
            boolean late = exchange.getRequestURI().getPath().equals(first);
            if (late) {
                asked.countDown();
                try {
                    answer.await();
                } catch (InterruptedException e) {
                }
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // The held picture is 40 pixels wide and the rest are 20, so the two bitmaps differ.
            ImageIO.write(new BufferedImage(late ? 40 : 20, 20, BufferedImage.TYPE_INT_RGB), "jpeg", jpeg);
            exchange.sendResponseHeaders(200, jpeg.size());
            jpeg.writeTo(exchange.getResponseBody());
            exchange.close();
        });
        pictures.start();
        final ListView cart = openCart(main);
        // the list's own pictures have come from the service
        StandIn.idleUntil(() -> ((ImageView) cart.getChildAt(0).findViewById(R.id.iv_adapter_list_pic)).getDrawable() != null
                && ((ImageView) cart.getChildAt(1).findViewById(R.id.iv_adapter_list_pic)).getDrawable() != null);
        StandIn.through("" + pictures.getAddress().getPort(), () -> {
            // Rendering row 0 with no convertView starts its picture request, and the test waits
            // until the server is holding it.
            View row = cart.getAdapter().getView(0, null, cart);
            assertTrue(asked.await(15, TimeUnit.SECONDS));
            // The same view is then rebound to row 1, whose picture arrives first.
            cart.getAdapter().getView(1, row, cart);
            final ImageView pic = (ImageView) row.findViewById(R.id.iv_adapter_list_pic);
            StandIn.idleUntil(() -> pic.getDrawable() != null);
            Bitmap second = ((BitmapDrawable) pic.getDrawable()).getBitmap();
            answer.countDown();
            // After the held picture is released, the main looper is idled for one second, so a
            // late callback would have run.
            for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                ShadowLooper.idleMainLooper();
            }
            // Finding the same bitmap shows the late picture did not overwrite row 1's.
            assertSame(second, ((BitmapDrawable) pic.getDrawable()).getBitmap());
            return null;
        });
        pictures.stop(0);
    }

    @Test
    public void savedCartComesBackAfterRestart() throws Exception {
        String phone = buyer();
        MainActivity2 main = MainActivity2Test.start(phone, "pw" + phone);
        openGood(main, 1).findViewById(R.id.baby_add_cart).performClick();
        openGood(main, 4).findViewById(R.id.baby_add_cart).performClick();
        openCart(main);
        // the app is closed: the cart in memory goes with its process
        Data.arrayList_cart.clear();

        // A fresh start restores both rows from the saved cart.
        main = MainActivity2Test.start(phone, "pw" + phone);
        assertEquals(2, openCart(main).getCount());
        // opened again in the same run, as after a purchase: the cart in memory is kept, not doubled
        main = MainActivity2Test.start(phone, "pw" + phone);
        ListView cart = openCart(main);
        assertEquals(2, cart.getCount());
        // Row 1 is good 4, at 58.0.
        assertEquals("洁面乳", text(cart.getChildAt(1), R.id.tv_name));
        assertEquals("￥58.0", text(cart.getChildAt(1), R.id.tv_price));
        cart.performItemClick(cart.getChildAt(1), 1, cart.getItemIdAtPosition(1));
        BabyActivity baby = Robolectric.buildActivity(BabyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("洁面乳", text(baby, R.id.baby_name));
        assertEquals("100g", text(baby, R.id.baby_standard));
        baby.findViewById(R.id.baby_buy_now).performClick();
        Intent order = shadowOf(baby).getNextStartedActivity();
        // The buy-now intent carries good 4's ID as a string.
        assertEquals("4", order.getStringExtra("goodId"));

        // The page is built anew on leaving the tab and on 编辑/完成: every row starts unchecked, the total at 0.
        click(main, cart, 1, R.id.cb_choice);
        // iv_menu_0 leaves the cart tab.
        main.findViewById(R.id.iv_menu_0).performClick();
        cart = openCart(main);
        click(main, cart, 1, R.id.cb_choice);
        // Clicking row 1 again gives 58.0, not 0, so its earlier check did not survive the
        // rebuild.
        assertEquals("合计：￥58.0", text(main, R.id.tv_cart_Allprice));
        click(main, cart, -1, R.id.tv_top_edit);
        click(main, cart, -1, R.id.tv_top_edit);
        cart = (ListView) main.findViewById(R.id.listView_cart);
        click(main, cart, 1, R.id.cb_choice);
        // The same holds after editing is toggled on and off.
        assertEquals("合计：￥58.0", text(main, R.id.tv_cart_Allprice));
        buyChecked(main, 1);
    }
}
