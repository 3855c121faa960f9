/*
 * Checks the manage tab of the main screen, which lists the members a logged-in member invited,
 * each as a group with a child row of details. manageTab logs a member in through the main screen
 * and switches to the tab. Before opening it, the tests build their invite trees with
 * StandIn.register. Besides the listing, the tests cover a member with no invitees, who gets a
 * message, and a faulty server, where the tab must still close its loading dialog.
 */
package com.example.beijing.agent.activity.Fragment;

import static com.example.beijing.agent.StandIn.profile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;
import com.example.beijing.agent.activity.MainActivity2;
import com.example.beijing.agent.activity.MainActivity2Test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManageFragmentTest {

    /** Logs the member in, opens the main screen and its manage tab. */
    private static MainActivity2 manageTab(String phone) throws Exception {
        // Members registered in these tests log in with "pw" followed by their phone. Executing
        // pending transactions attaches the tab's fragment before the wait for its load.
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class, StandIn.logIn(phone, "pw" + phone)).setup().get();
        StandIn.idleUntilLoaded();
        activity.findViewById(R.id.iv_menu_2).performClick();
        activity.getFragmentManager().executePendingTransactions();
        StandIn.idleUntilLoaded();
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsInvitedMembersWithLevelTimeAndDownlineCount() throws Exception {
        // The tree is the agent under the root, two members under the agent, and a third under the
        // first of those; profile("inviteCode") read right after a registration is used as the
        // code of the member just registered.
        String agent = StandIn.newPhone();
        StandIn.register("孙一", agent, "", StandIn.ROOT_INVITE_CODE);
        String agentCode = profile("inviteCode");
        StandIn.register("孙二", StandIn.newPhone(), "", agentCode);
        String code = profile("inviteCode");
        StandIn.register("孙三", StandIn.newPhone(), "", agentCode);
        StandIn.register("孙四", StandIn.newPhone(), "", code);

        ExpandableListView list = (ExpandableListView) manageTab(agent).findViewById(R.id.expandable_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Only direct invitees become groups, so the third-level member is not listed: two groups,
        // the first with one downline member and the second with none.
        assertEquals(2, adapter.getGroupCount());
        String[][] rows = {{"孙二", "3", "1"}, {"孙三", "3", "0"}};
        for (int i = 0; i < rows.length; i++) {
            // The views are built with no convert view, so they show the adapter's data whether or
            // not a group is expanded; each group's details are in its child 0.
            View group = adapter.getGroupView(i, false, null, list);
            View child = adapter.getChildView(i, 0, true, null, list);
            assertEquals(rows[i][0], text(group, R.id.textGroup));
            assertEquals(rows[i][1], text(group, R.id.Group_dengji));
            assertTrue(text(child, R.id.childs_registTime).matches("\\d{4}-\\d\\d-\\d\\d\\d\\d:\\d\\d:\\d\\d"));
            assertEquals(rows[i][2], text(child, R.id.childs_peopleNumb));
        }
    }

    @Test
    public void noInvitedMembersGetsTheMessage() throws Exception {
        String phone = StandIn.newPhone();
        // An empty invite code places this member under no one, and no one registers with this
        // member's code.
        StandIn.register("孙五", phone, "", "");
        manageTab(phone);
        StandIn.awaitDialog("还没有发展会员哦！");
    }

    @Test
    public void failedRequestClosesTheLoadingDialog() throws Exception {
        final MainActivity2 activity = MainActivity2Test.start(StandIn.ROOT_PHONE, StandIn.ROOT_PASSWORD);
        // Clicking the tab inside the faulty-server block makes its request fail; the block
        // completes only once loading has settled.
        StandIn.through(StandIn.faultServer(), () -> {
            activity.findViewById(R.id.iv_menu_2).performClick();
            activity.getFragmentManager().executePendingTransactions();
            StandIn.idleUntilLoaded();
            return null;
        });
    }
}
