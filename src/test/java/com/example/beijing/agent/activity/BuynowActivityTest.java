/*
 * Tests the buy-now order screen's real-name gate and a completed purchase. The order intent comes
 * from good 1's product screen, and clickBuy builds the order screen from it and presses buy. Each
 * real-name state is set at the service: none, pending, rejected, done. After each change the
 * member logs in again with MainActivity2Test.start before the next click. A purchase made in the
 * done state shows up on the purchase-record screen.
 */
package com.example.beijing.agent.activity;

import static com.example.beijing.agent.StandIn.awaitDialog;
import static com.example.beijing.agent.StandIn.text;
import static com.example.beijing.agent.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuynowActivityTest {

    private static BuynowActivity clickBuy(Intent order) {
        BuynowActivity buy = Robolectric.buildActivity(BuynowActivity.class, order).setup().get();
        buy.findViewById(R.id.tv_buy_ok).performClick();
        return buy;
    }

    @Test
    public void realNameGateThenDoneBuysIntoPurchaseRecords() throws Exception {
        final String phone = StandIn.newPhone();
        StandIn.register("买家", phone, "", "");
        final String id = StandIn.profile("id");
        BabyActivity baby = BabyActivityTest.openGood(MainActivity2Test.start(phone, "pw" + phone), 1);
        baby.findViewById(R.id.baby_buy_now).performClick();
        Intent order = shadowOf(baby).getNextStartedActivity();

        BuynowActivity buy = clickBuy(order);
        StandIn.confirm(awaitDialog("您还没有进行实名认证！"));
        // Confirming the gate's dialog opens the real-name form and finishes the order screen.
        assertEquals(AuthenticationInformationActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(buy.isFinishing());

        // Submitting real-name details puts the member in the pending state tested next.
        StandIn.soap("MemberAuthentication", (s, l) -> s.MemberAuthentication(id, "买家", "110101199001011234", "北京", "北京", "a.jpg", l));
        MainActivity2Test.start(phone, "pw" + phone);
        clickBuy(order);
        awaitDialog("您已进行实名认证，正在处理，请等待！");

        StandIn.get("/admin/authenticate?id=" + id + "&result=reject");
        MainActivity2Test.start(phone, "pw" + phone);
        clickBuy(order);
        awaitDialog("实名认证被拒绝，不可购物！");

        StandIn.get("/admin/authenticate?id=" + id + "&result=done");
        MainActivity2Test.start(phone, "pw" + phone);
        // This time the screen is built without clickBuy, because the consignee fields must be
        // filled in before buy is pressed.
        buy = Robolectric.buildActivity(BuynowActivity.class, order).setup().get();
        type(buy, R.id.delivery_good_people, "张三");
        type(buy, R.id.delivery_good_phone, "13911112222");
        type(buy, R.id.delivery_good_address, "北京市海淀区");
        buy.findViewById(R.id.tv_buy_ok).performClick();
        StandIn.confirm(awaitDialog("购买成功！"));
        assertEquals(MainActivity2.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());

        BuyRecordActivity records = Robolectric.buildActivity(BuyRecordActivity.class).setup().get();
        StandIn.idleUntilLoaded();
        assertEquals(1, ((ViewGroup) records.findViewById(R.id.record_allorder)).getChildCount());
        assertEquals("焕颜精华液", text(records, R.id.buyrecord_goodname));
        // A new purchase starts in the application status, with the consignee typed above.
        assertEquals("申请购买", text(records, R.id.buyrecord_wuliu));
        assertEquals("张三", text(records, R.id.buyrecord_username));
    }

    @Test
    public void failedPurchaseGetsMessage() throws Exception {
        // The saved real-name flag is set to done without any login, so the click passes the gate
        // and reaches the purchase request; commit writes it before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_ID_Psw", Context.MODE_PRIVATE).edit()
                .putString("isAuthentication", "done").commit();
        // Price, quantity and good ID travel as string extras, as the product screen's intent
        // carries them.
        Intent order = new Intent().putExtra("buyprice", "198").putExtra("buynum", "1").putExtra("goodId", "1");
        StandIn.failureMessages(() -> clickBuy(order));
    }
}
