/*
 * Tests the change-password screen, where change fills in the old, new and repeated passwords and
 * submits. A successful change leads to the login screen, after which the old password is refused
 * and the new one logs in. A mismatch, a wrong old password and a faulty server each produce their
 * own message.
 */
package com.example.beijing.agent.activity;

import static com.example.beijing.agent.StandIn.awaitDialog;
import static com.example.beijing.agent.StandIn.confirm;
import static com.example.beijing.agent.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    private static ChangePasswordActivity change(String old, String fresh, String again) {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(activity, R.id.changpwd_oldpassword, old);
        type(activity, R.id.changpwd_newpassword, fresh);
        type(activity, R.id.changpwd_passwordqued, again);
        activity.findViewById(R.id.changpwd_submit).performClick();
        return activity;
    }

    @Test
    public void newPasswordLogsIn() throws Exception {
        String phone = StandIn.newPhone();
        StandIn.register("冯十", phone, "", "");
        ChangePasswordActivity activity = change("pw" + phone, "new" + phone, "new" + phone);
        confirm(awaitDialog("修改成功，需要重新登陆！"));
        // Confirming the success dialog starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Activity login = LoginActivityTest.login(phone, "pw" + phone);
        awaitDialog(login.getString(R.string.error_login));
        Activity again = LoginActivityTest.login(phone, "new" + phone);
        // The login reply is asynchronous, so the test waits until an activity is started.
        StandIn.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity2.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOldPasswordAndMismatchGetTheirMessages() throws Exception {
        String phone = StandIn.newPhone();
        StandIn.register("陈十一", phone, "", "");
        // The old password is right here, so the message shows that the mismatch check alone
        // failed.
        change("pw" + phone, "a1", "a2");
        awaitDialog("输入的两次密码不正确！");
        // Both new fields match, so only the old-password check can fail.
        change("wrong", "a1", "a1");
        awaitDialog("原密码错误！");
        // The input is valid, so the request reaches the faulty server and the screen shows the
        // server-error text.
        StandIn.through(StandIn.faultServer(), () -> awaitDialog(change("pw" + phone, "a1", "a1").getString(R.string.error_server)));
    }
}
