/*
 * Tests the withdrawal-record screen. A withdrawal applied at the service shows in yuan together
 * with the balance left. Records whose balance cannot be read are dropped, and failed or empty
 * loads end with a message. row renders a group or child row straight from the adapter, so tests
 * read text without expanding groups. reply builds a GetCashRecords SOAP reply that the test hands
 * directly to the screen's listener.
 */
package com.example.beijing.agent.activity;

import static com.example.beijing.agent.StandIn.awaitDialog;
import static com.example.beijing.agent.StandIn.field;
import static com.example.beijing.agent.StandIn.soap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CashRecordActivityTest {

    /** The text of view id in the list's row as the screen's adapter draws it (child -1: the group row). */
    static String row(ExpandableListView list, int group, int child, int id) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // No convertView is passed, so a fresh row is inflated each time; a group renders
        // collapsed, and a child renders as the last in its group.
        View row = child < 0 ? adapter.getGroupView(group, false, null, list) : adapter.getChildView(group, child, true, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void withdrawalsAppearInYuan() throws Exception {
        String agent = CashActivityTest.newMember(StandIn.ROOT_INVITE_CODE);
        CashActivityTest.earnCommission(agent);
        // Amounts at the service are in fen. cashNumber 1250.0 is 12.50 yuan, leaving 1980 − 1250
        // = 730 fen, shown as 7.30.
        assertEquals("success", field(soap("Records", "ApplyCash", "id", CashActivityTest.member(agent, "id"),
                "cashNumber", "1250.0", "safePassword", "pw" + agent), "ApplyCashResult"));
        MainActivity2Test.start(agent, "pw" + agent);
        CashRecordActivity records = Robolectric.buildActivity(CashRecordActivity.class).setup().get();
        StandIn.idleUntilLoaded();
        ExpandableListView list = (ExpandableListView) records.findViewById(R.id.cash_record_list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertFalse(records.findViewById(R.id.ll_cart).isShown());
        assertEquals("￥12.50", row(list, 0, -1, R.id.Group_dengji));
        assertEquals("12.50", row(list, 0, 0, R.id.cashre_childs_jine));
        assertEquals("7.30", row(list, 0, 0, R.id.cashre_childs_yue));
        // The record number on the group row is the same value as the child's ID field.
        assertEquals(row(list, 0, -1, R.id.textGroup), row(list, 0, 0, R.id.cashre_childs_id));
    }

    /** A GetCashRecords reply with one record per balance given (its commision, in fen). */
    private static SoapObject reply(String... balances) {
        SoapObject list = new SoapObject("GetCashRecordsResult");
        for (String balance : balances) {
            SoapObject record = new SoapObject("CashRecord");
            for (String name : new String[] {"cashRecordNO", "getCash", "date", "status", "commision", "time"}) {
                // Only commision varies between records; every other field is "100".
                record.addProperty(name, new SoapPrimitive(name.equals("commision") ? balance : "100"));
            }
            list.addProperty("CashRecord", record);
        }
        return new SoapObject("GetCashRecordsResponse").addProperty("GetCashRecordsResult", list);
    }

    @Test
    public void unreadableRecordsAreSkippedAndLoadingEnds() throws Exception {
        CashRecordActivity records = Robolectric.buildActivity(CashRecordActivity.class).setup().get();
        StandIn.idleUntilLoaded();
        // showLoading comes first, so the next idleUntilLoaded proves that a reply holding only an
        // unreadable record still closes the loading.
        records.showLoading();
        records.listener.onSuccess(200, reply("abc"));
        StandIn.idleUntilLoaded();
        // Of "abc" and "730" only the second parses, giving one group whose balance of 730 fen
        // shows as 7.30.
        records.listener.onSuccess(200, reply("abc", "730"));
        ExpandableListView list = (ExpandableListView) records.findViewById(R.id.cash_record_list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("7.30", row(list, 0, 0, R.id.cashre_childs_yue));
    }

    @Test
    public void failedRequestEndsLoadingWithMessage() throws Exception {
        StandIn.failureMessages(() -> Robolectric.buildActivity(CashRecordActivity.class).setup());
    }

    @Test
    public void noWithdrawalShowsMessage() throws Exception {
        String member = CashActivityTest.newMember(StandIn.ROOT_INVITE_CODE);
        MainActivity2Test.start(member, "pw" + member);
        Robolectric.buildActivity(CashRecordActivity.class).setup();
        awaitDialog("没有提现记录哦！");
    }
}
