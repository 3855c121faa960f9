/*
 * Exercises the agent's order screen against the service. An agent with no downline purchases sees
 * the no-records dialog. A member who registered with the agent's invite code is authenticated and
 * applies for two purchases, and the screen must then list two orders that the agent can confirm
 * or reject. Each confirm or reject starts a fresh order screen, so the test reopens it from the
 * started intent to read the new state. The second test checks that a failed request, and a reply
 * whose order carries only an empty remark, both still end loading.
 */
package com.example.beijing.agent.activity;

import static com.example.beijing.agent.StandIn.awaitDialog;
import static com.example.beijing.agent.StandIn.confirm;
import static com.example.beijing.agent.StandIn.profile;
import static com.example.beijing.agent.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    private static OrderActivity open(Intent intent) throws Exception {
        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // Orders arrive asynchronously after setup, so every caller gets a screen whose loading
        // has already finished.
        StandIn.idleUntilLoaded();
        return screen;
    }

    /** The row of the order-th order shown. */
    private static View row(OrderActivity screen, int order) {
        View orderView = ((ViewGroup) screen.findViewById(R.id.order_allorder)).getChildAt(order);
        // Each order view holds its own list, and only that list's first row is read by the tests.
        return ((ListView) orderView.findViewById(R.id.order_list)).getChildAt(0);
    }

    @Test
    public void agentConfirmsAndRejectsOrdersOfItsDownline() throws Exception {
        String agent = StandIn.newPhone();
        StandIn.register("代理", agent, "", "");
        String inviteCode = profile("inviteCode");
        // A fresh agent has no downline yet, so the screen shows the no-purchase-records dialog.
        open(null);
        confirm(awaitDialog("下级会员尚无购买记录哦！"));

        String member = StandIn.newPhone();
        StandIn.register("会员", member, "", inviteCode);
        final String memberId = profile("id");
        // Registering the member switched the stored profile to that member, which is why memberId
        // is read right after and why the agent logs in again before reopening. The member has
        // bought nothing yet, so the same dialog appears.
        MainActivity2Test.start(agent, "pw" + agent);
        open(null);
        confirm(awaitDialog("下级会员尚无购买记录哦！"));

        // The member is authenticated through the admin path before applying. The two
        // ApplyBuyGoods calls, with quantities 1 and 2, produce exactly the two orders counted
        // below.
        StandIn.get("/admin/authenticate?id=" + memberId + "&result=done");
        StandIn.soap("ApplyBuyGoods", (s, l) -> s.ApplyBuyGoods(memberId, "1", "1", "王五", "13933334444", "天津市", l));
        StandIn.soap("ApplyBuyGoods", (s, l) -> s.ApplyBuyGoods(memberId, "3", "2", "王五", "13933334444", "天津市", l));
        OrderActivity screen = open(null);
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.order_allorder)).getChildCount());
        assertEquals("焕颜精华液", text(row(screen, 0), R.id.order_detail_name));
        assertEquals("申请购买", text(row(screen, 0), R.id.order_type_write));
        assertEquals("王五", text(row(screen, 1), R.id.order_detail_address_name));

        row(screen, 0).findViewById(R.id.order_ok).performClick();
        confirm(awaitDialog("确认成功！"));
        // Confirming restarts the screen. The rebuilt screen must show the first order as
        // confirmed, with its confirm button hidden.
        screen = open(shadowOf(screen).getNextStartedActivity());
        assertEquals("已确认订单", text(row(screen, 0), R.id.order_type_write));
        assertEquals(View.INVISIBLE, row(screen, 0).findViewById(R.id.order_ok).getVisibility());

        row(screen, 1).findViewById(R.id.order_deal).performClick();
        final OrderActivity rejecting = screen;
        // Rejecting starts the next screen only after the service replies, so the test idles until
        // an activity has been started rather than reading the intent at once.
        StandIn.idleUntil(() -> shadowOf(rejecting).peekNextStartedActivity() != null);
        screen = open(shadowOf(rejecting).getNextStartedActivity());
        assertEquals("已拒绝", text(row(screen, 1), R.id.order_type_write));
        assertEquals(View.INVISIBLE, row(screen, 1).findViewById(R.id.order_deal).getVisibility());
    }

    @Test
    public void failedRequestOrUnreadableOrdersEndLoading() throws Exception {
        // A screen's setup is run inside failureMessages to cover a failed request. The open that
        // follows must still reach the loaded state.
        StandIn.failureMessages(() -> Robolectric.buildActivity(OrderActivity.class).setup());
        OrderActivity screen = open(null);
        // Loading is shown again and a hand-built reply is fed straight to the listener. Its
        // single order has only an empty remark, and idleUntilLoaded then requires loading to end
        // despite the missing fields.
        screen.showLoading();
        screen.listener.onSuccess(200, new SoapObject("ListOrderManageResponse").addProperty("ListOrderManageResult",
                new SoapObject("list").addProperty("order", new SoapObject("order").addProperty("remark", new SoapPrimitive("")))));
        StandIn.idleUntilLoaded();
    }
}
