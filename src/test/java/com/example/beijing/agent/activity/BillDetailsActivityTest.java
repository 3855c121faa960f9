/*
 * Checks the commission bill screen in three cases. An agent whose invitee bought good 1 sees one
 * group with the commission in yuan. A failing request ends the loading with a message. A member
 * without commission sees a message.
 */
package com.example.beijing.agent.activity;

import static com.example.beijing.agent.StandIn.awaitDialog;
import static com.example.beijing.agent.activity.CashRecordActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillDetailsActivityTest {

    @Test
    public void commissionOfReceivedOrderAppearsInYuan() throws Exception {
        String agent = CashActivityTest.newMember(StandIn.ROOT_INVITE_CODE);
        CashActivityTest.earnCommission(agent);
        MainActivity2Test.start(agent, "pw" + agent);
        BillDetailsActivity bill = Robolectric.buildActivity(BillDetailsActivity.class).setup().get();
        StandIn.idleUntilLoaded();
        ExpandableListView list = (ExpandableListView) bill.findViewById(R.id.bill_expandable_list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // With at least one bill row, the empty-state view bill_cart stays hidden.
        assertFalse(bill.findViewById(R.id.bill_cart).isShown());
        // 10% of good 1's 198.00 is 19.80, shown with two decimals on both the group row and its
        // child.
        assertEquals("￥19.80", row(list, 0, -1, R.id.Group_dengji));
        assertEquals("￥19.80", row(list, 0, 0, R.id.bill_childs_money));
        assertTrue(row(list, 0, 0, R.id.bill_childs_id).startsWith("DD"));
    }

    @Test
    public void failedRequestEndsLoadingWithMessage() throws Exception {
        StandIn.failureMessages(() -> Robolectric.buildActivity(BillDetailsActivity.class).setup());
    }

    @Test
    public void noCommissionShowsMessage() throws Exception {
        String member = CashActivityTest.newMember(StandIn.ROOT_INVITE_CODE);
        MainActivity2Test.start(member, "pw" + member);
        Robolectric.buildActivity(BillDetailsActivity.class).setup();
        // A fresh member has earned nothing, so the screen answers with the no-commission dialog
        // instead of a list.
        awaitDialog("没有返佣哦！");
    }
}
