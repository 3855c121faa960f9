/*
 * Tests the purchase-record screen's confirm-receipt and delete buttons. open builds the screen
 * from an intent and waits until loading ends, and confirmReceipt does that and presses confirm on
 * the first record. The first test walks one order from application through order confirmation and
 * shipping to receipt, checking each refusal message. It then deletes the order and checks that
 * the inviting agent got a bill entry. The second test reroutes each request to an unreachable or
 * faulty server through failsWith.
 */
package com.example.beijing.agent.activity;

import static com.example.beijing.agent.StandIn.awaitDialog;
import static com.example.beijing.agent.StandIn.confirm;
import static com.example.beijing.agent.StandIn.field;
import static com.example.beijing.agent.StandIn.profile;
import static com.example.beijing.agent.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyRecordActivityTest {

    private static BuyRecordActivity open(Intent intent) throws Exception {
        BuyRecordActivity screen = Robolectric.buildActivity(BuyRecordActivity.class, intent).setup().get();
        StandIn.idleUntilLoaded();
        return screen;
    }

    /** Opens the records and clicks confirm receipt on the first one. */
    private static BuyRecordActivity confirmReceipt() throws Exception {
        BuyRecordActivity screen = open(null);
        screen.findViewById(R.id.buyrecord_ok).performClick();
        return screen;
    }

    @Test
    public void receiptRefusedUntilShippedThenCommissionAndDelete() throws Exception {
        String agent = StandIn.newPhone();
        StandIn.register("上级", agent, "", "");
        String buyer = StandIn.newPhone();
        // The buyer registers with the invite code profile reads right after the agent's
        // registration, which ties the commission checked at the end to that agent.
        StandIn.register("买家", buyer, "", profile("inviteCode"));
        final String buyerId = profile("id");
        // Purchases need real-name approval, so it is granted directly at the back office.
        StandIn.get("/admin/authenticate?id=" + buyerId + "&result=done");
        // Good 2, quantity 2.
        StandIn.soap("ApplyBuyGoods", (s, l) -> s.ApplyBuyGoods(buyerId, "2", "2", "赵六", "13944445555", "广州市", l));

        BuyRecordActivity screen = confirmReceipt();
        assertEquals("保湿面霜", text(screen, R.id.buyrecord_goodname));
        assertEquals("256.0", text(screen, R.id.buyrecord_jine));
        // The amount is 128.0 × 2 = 256.0, and the commission of 25.6 is 10% of it.
        assertEquals("25.6", text(screen, R.id.buyrecord_fanyong));
        // While the record is still an application, receipt is refused.
        confirm(awaitDialog("购买申请中,不能确定收货！"));
        final String record = profile("shoppingRecordID");
        StandIn.soap("DealOrderManage", (s, l) -> s.DealOrderManage(record, l));
        confirmReceipt();
        // After DealOrderManage the order is being confirmed, and receipt is still refused; only
        // the shipping step below lets it through.
        confirm(awaitDialog("订单确认中,不能确定收货！"));

        StandIn.get("/admin/ship?record=" + record);
        screen = confirmReceipt();
        confirm(awaitDialog("确认成功！"));
        // On success the screen starts a fresh copy of itself, and that copy is opened to read the
        // new status.
        screen = open(shadowOf(screen).getNextStartedActivity());
        assertEquals("已确认收货", text(screen, R.id.buyrecord_wuliu));
        screen.findViewById(R.id.buyrecord_ok).performClick();
        confirm(awaitDialog("货物确认收货了，不可重复确认！"));

        screen.findViewById(R.id.buyrecord_decli).performClick();
        final BuyRecordActivity deleting = screen;
        // Delete replies asynchronously and then restarts the screen; peek waits without consuming
        // the intent used on the next line.
        StandIn.idleUntil(() -> shadowOf(deleting).peekNextStartedActivity() != null);
        screen = open(shadowOf(deleting).getNextStartedActivity());
        awaitDialog("没有购物哦！");
        // With no records left, the record container has no child rows.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.record_allorder)).getChildCount());

        MainActivity2Test.start(agent, "pw" + agent);
        BillDetailsActivity bills = Robolectric.buildActivity(BillDetailsActivity.class).setup().get();
        StandIn.idleUntilLoaded();
        // Receipt credited the agent, so its bill screen has one group.
        assertEquals(1, ((ExpandableListView) bills.findViewById(R.id.bill_expandable_list)).getExpandableListAdapter().getGroupCount());
    }

    /** Clicks button with requests sent to port: message shows, loading closes. */
    private static void failsWith(final BuyRecordActivity screen, String port, final int button, final String message) throws Exception {
        StandIn.through(port, () -> {
            screen.findViewById(button).performClick();
            confirm(awaitDialog(message));
            // Waiting for loading to end after the message shows that the failure also closed the
            // loading indicator.
            StandIn.idleUntilLoaded();
            return null;
        });
    }

    @Test
    public void failedConfirmAndDeleteSayWhyAndCloseLoading() throws Exception {
        String buyer = StandIn.newPhone();
        StandIn.register("买家", buyer, "", "");
        final String buyerId = profile("id");
        StandIn.get("/admin/authenticate?id=" + buyerId + "&result=done");
        StandIn.soap("ApplyBuyGoods", (s, l) -> s.ApplyBuyGoods(buyerId, "3", "1", "钱七", "13966667777", "深圳市", l));
        // The record ID is read from GetBuyGoodsRecords, and the order is confirmed and shipped,
        // so that confirm-receipt actually reaches the service.
        final String record = field(StandIn.soap("Records", "GetBuyGoodsRecords", "memberID", buyerId), "shoppingRecordID");
        StandIn.soap("DealOrderManage", (s, l) -> s.DealOrderManage(record, l));
        StandIn.get("/admin/ship?record=" + record);

        BuyRecordActivity screen = open(null);
        // The same screen serves all three calls, so each failure must leave it usable: no server
        // gives the no-connection text, a faulty server the server-error text, and a failed delete
        // its own text.
        failsWith(screen, StandIn.NO_SERVER, R.id.buyrecord_ok, screen.getString(R.string.alarm_no_connection));
        failsWith(screen, StandIn.faultServer(), R.id.buyrecord_ok, screen.getString(R.string.error_server));
        failsWith(screen, StandIn.NO_SERVER, R.id.buyrecord_decli, "数据获取错误");
    }
}
