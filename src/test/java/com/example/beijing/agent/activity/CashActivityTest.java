/*
 * Tests the withdrawal screen and provides helpers other tests use. newMember registers a member
 * directly at the service, and member reads a field from the service's login reply. earnCommission
 * drives an invitee's purchase through approval, order confirmation, shipping and receipt, which
 * credits the inviting agent. The tests then withdraw part of that commission, check each refusal
 * message, and check a failing request.
 */
package com.example.beijing.agent.activity;

import static com.example.beijing.agent.StandIn.awaitDialog;
import static com.example.beijing.agent.StandIn.confirm;
import static com.example.beijing.agent.StandIn.field;
import static com.example.beijing.agent.StandIn.profile;
import static com.example.beijing.agent.StandIn.soap;
import static com.example.beijing.agent.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CashActivityTest {

    /** A new member invited with inviteCode, registered at the service; returns its phone (password "pw" + phone). */
    static String newMember(String inviteCode) throws Exception {
        String phone = StandIn.newPhone();
        // AddMember must reply success; otherwise the helper fails here, before the phone is used
        // anywhere.
        assertEquals("success", field(soap("Member", "AddMember", "name", "会员" + phone, "password", "pw" + phone,
                "phoneNumber", phone, "mail", "", "inviteCode", inviteCode), "AddMemberResult"));
        return phone;
    }

    /** The member's field as the service's login gives it. */
    static String member(String phone, String name) throws Exception {
        // This only works for members whose password is "pw" + phone, as newMember and the tests'
        // registrations set it.
        return field(soap("Member", "LoginMember", "username", phone, "password", "pw" + phone), name);
    }

    /**
     * The agent earns 19.80: a member it invites is approved by the back office, buys good 1
     * (198.00), the agent confirms the order, the back office ships it and the buyer receives it.
     */
    static void earnCommission(String agentPhone) throws Exception {
        earnCommission(agentPhone, "1");
    }

    /** As earnCommission(agentPhone), with goodsNum of good 1 bought: the agent earns 19.80 each. */
    static void earnCommission(String agentPhone, String goodsNum) throws Exception {
        // The buyer is invited with the agent's own invite code, which is what routes the
        // commission to the agent.
        String buyer = newMember(member(agentPhone, "inviteCode"));
        String id = member(buyer, "id");
        StandIn.get("/admin/authenticate?id=" + id + "&result=done");
        // The steps must run in this order: a record ID exists only after ApplyBuyGoods, and
        // ReceiveGoods succeeds only after DealOrderManage and shipping.
        soap("Records", "ApplyBuyGoods", "memberID", id, "goodsID", "1", "goodsNum", goodsNum, "username", "买家",
                "phoneNumber", buyer, "userAddress", "北京");
        // The new buyer has exactly this one record, so field can take its shoppingRecordID.
        String record = field(soap("Records", "GetBuyGoodsRecords", "memberID", id), "shoppingRecordID");
        soap("Records", "DealOrderManage", "recordID", record);
        StandIn.get("/admin/ship?record=" + record);
        assertEquals("success", field(soap("Records", "ReceiveGoods", "memberID", id, "shoppingRecordID", record), "ReceiveGoodsResult"));
    }

    private static CashActivity submit(CashActivity cash, String amount, String safePassword) {
        type(cash, R.id.cash_tixian, amount);
        type(cash, R.id.cash_anquanmima, safePassword);
        cash.findViewById(R.id.cash_submit).performClick();
        return cash;
    }

    @Test
    public void withdrawalWithSafePasswordLowersCommission() throws Exception {
        String agent = newMember(StandIn.ROOT_INVITE_CODE);
        earnCommission(agent);
        MainActivity2Test.start(agent, "pw" + agent);
        CashActivity cash = Robolectric.buildActivity(CashActivity.class).setup().get();
        assertEquals("19.80", ((TextView) cash.findViewById(R.id.cash_yongjin)).getText().toString());

        // The safe password accepted here is the login password, "pw" + agent.
        submit(cash, "12.5", "pw" + agent);
        confirm(awaitDialog("成功"));
        Intent next = shadowOf(cash).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity2.class, next).setup();
        // Withdrawing 12.5 leaves 19.80 − 12.50 = 7.30. The restarted main screen refreshes the
        // profile asynchronously, so the test waits for the new value.
        StandIn.idleUntil(() -> "7.30".equals(profile("commision")));
    }

    @Test
    public void wrongSafePasswordExcessAndNonNumericAmountGetTheirMessages() throws Exception {
        String member = newMember(StandIn.ROOT_INVITE_CODE);
        MainActivity2Test.start(member, "pw" + member);
        CashActivity cash = Robolectric.buildActivity(CashActivity.class).setup().get();
        submit(cash, "1", "wrong");
        // Each dialog is dismissed before the next submit so awaitDialog finds the new one. The
        // cases run in order: wrong safe password, then an amount of 1 against zero commission,
        // then a non-numeric amount.
        awaitDialog("安全密码错误！").dismiss();
        submit(cash, "1", "pw" + member);
        awaitDialog("提现金额超过可提现佣金！").dismiss();
        submit(cash, "abc", "pw" + member);
        awaitDialog("请输入正确的提现金额！");
    }

    @Test
    public void failedWithdrawalGetsMessage() throws Exception {
        // No member is logged in; only an amount is typed before the failing submit.
        CashActivity cash = Robolectric.buildActivity(CashActivity.class).setup().get();
        type(cash, R.id.cash_tixian, "1");
        StandIn.failureMessages(() -> cash.findViewById(R.id.cash_submit).performClick());
    }
}
