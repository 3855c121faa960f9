/*
 * Walks the safe-password screen through a new screen per attempt. A mismatched confirmation, a
 * wrong old password, two successful changes in a row and a server fault each yield their own
 * dialog.
 */
package com.example.beijing.agent.activity;

import static com.example.beijing.agent.StandIn.awaitDialog;
import static com.example.beijing.agent.StandIn.type;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafePasswordActivityTest {

    /**
     * Each call builds a fresh screen, so no typed text or state carries over from one attempt to
     * the next.
     */
    private static void change(String old, String fresh, String again) {
        SafePasswordActivity activity = Robolectric.buildActivity(SafePasswordActivity.class).setup().get();
        type(activity, R.id.safepwd_oldpassword, old);
        type(activity, R.id.safepwd_newpassword, fresh);
        type(activity, R.id.safepwd_passwordqued, again);
        activity.findViewById(R.id.safepwd_submit).performClick();
    }

    @Test
    public void changeNeedsTheOldSafePasswordAndAMatchingConfirmation() throws Exception {
        String phone = StandIn.newPhone();
        StandIn.register("郑九", phone, "", "");
        change("pw" + phone, "safe1", "safe2");
        awaitDialog("输入的两次密码不正确！");
        change("wrong", "safe1", "safe1");
        awaitDialog("原密码错误！");
        // The first successful change accepts "pw" plus the phone, the same value used as the
        // login password elsewhere, as the old password. The next change must then give safe1,
        // which shows the new value was stored.
        change("pw" + phone, "safe1", "safe1");
        awaitDialog("修改成功！");
        change("safe1", "safe2", "safe2");
        awaitDialog("修改成功！");

        // Even with a correct old password and a matching confirmation, a faulting server must
        // produce the server-error dialog.
        StandIn.through(StandIn.faultServer(), () -> {
            change("safe2", "safe3", "safe3");
            return awaitDialog("服务器出错");
        });
    }
}
