/*
 * Checks the account-binding screen against the web service. A logged-in member who binds an
 * account with the right safe password sees the success dialog, is sent to MainActivity2, and gets
 * the account and zero amounts written to the stored profile. A wrong safe password shows the
 * failure dialog instead. bind() fills both fields and clicks submit without waiting, and
 * awaitDialog then idles until the reply has been handled.
 */
package com.example.beijing.agent.activity;

import static com.example.beijing.agent.StandIn.awaitDialog;
import static com.example.beijing.agent.StandIn.confirm;
import static com.example.beijing.agent.StandIn.profile;
import static com.example.beijing.agent.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountBindActivityTest {

    private static AccountBindActivity bind(String account, String safePassword) {
        AccountBindActivity activity = Robolectric.buildActivity(AccountBindActivity.class).setup().get();
        type(activity, R.id.account_bind_zhanghao, account);
        type(activity, R.id.account_bind_anquanmima, safePassword);
        activity.findViewById(R.id.account_bind_submit).performClick();
        return activity;
    }

    @Test
    public void bindRefreshesTheProfileWithAmountsInYuan() throws Exception {
        String phone = StandIn.newPhone();
        StandIn.register("周七", phone, "", StandIn.ROOT_INVITE_CODE);
        StandIn.logIn(phone, "pw" + phone);
        // The safe password passed here is "pw" plus the phone, the same password register gave
        // the member, and the success case relies on that.
        AccountBindActivity activity = bind("zhou7@alipay.com", "pw" + phone);
        confirm(awaitDialog("绑定账号成功！"));
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The profile is written after the success dialog, so the test idles until the bound
        // account appears before it reads the amounts.
        StandIn.idleUntil(() -> "zhou7@alipay.com".equals(profile("alipay")));
        // A new member's zero amounts are stored with two decimals, as 0.00.
        assertEquals("0.00", profile("balance"));
        assertEquals("0.00", profile("commision"));
    }

    @Test
    public void wrongSafePasswordFailsTheBind() throws Exception {
        String phone = StandIn.newPhone();
        // Registers with an empty invite code and never logs in; only the failure dialog is
        // checked.
        StandIn.register("吴八", phone, "", "");
        bind("wu8@alipay.com", "wrong");
        awaitDialog("绑定账号失败！");
    }
}
