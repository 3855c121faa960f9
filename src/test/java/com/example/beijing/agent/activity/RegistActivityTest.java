/*
 * Checks registration. A member registered with the root invite code gets level 2, no
 * authentication, commission 0.00 and a memberID starting with "BJ". After the success dialog is
 * confirmed, the real-name screen opens with its submit button shown. Reusing a phone must surface
 * the service's message, and a mismatched password confirmation and a faulting server must each
 * show their own dialog.
 */
package com.example.beijing.agent.activity;

import static com.example.beijing.agent.StandIn.awaitDialog;
import static com.example.beijing.agent.StandIn.confirm;
import static com.example.beijing.agent.StandIn.field;
import static com.example.beijing.agent.StandIn.profile;
import static com.example.beijing.agent.StandIn.soap;
import static com.example.beijing.agent.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    @Test
    public void registerWithInviteCodeLogsInAndOpensRealNameScreen() throws Exception {
        String phone = StandIn.newPhone();
        RegistActivity activity = StandIn.register("李四", phone, phone + "@example.com", StandIn.ROOT_INVITE_CODE);
        assertEquals("2", profile("theLevel"));
        assertEquals("none", profile("isAuthentication"));
        assertEquals("0.00", profile("commision"));
        assertTrue(profile("memberID").startsWith("BJ"));

        confirm(awaitDialog("注册成功！必须实名认证后才可购物哦！"));
        // The screen started after the confirmation must be the real-name screen. That screen is
        // then built from the same intent to check that its submit button is visible.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NameAuthenticationLoginActivity.class.getName(), next.getComponent().getClassName());
        Activity realName = Robolectric.buildActivity(NameAuthenticationLoginActivity.class, next).setup().get();
        assertTrue(realName.findViewById(R.id.authent_submit).isShown());
    }

    @Test
    public void usedPhoneNumberGetsTheServiceMessage() throws Exception {
        String phone = StandIn.newPhone();
        StandIn.register("王五", phone, "", "");
        // The second registration reuses the first one's phone, so the service's refusal text is
        // the dialog expected.
        StandIn.submitRegistration("赵六", phone, "", "");
        awaitDialog("该手机号已注册！");
    }

    @Test
    public void mismatchedConfirmationAndServiceFaultShowTheirErrors() throws Exception {
        String phone = StandIn.newPhone();
        RegistActivity activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(activity, R.id.regist_name, "孙七");
        type(activity, R.id.regist_password, "pw1");
        type(activity, R.id.regist_qrpassword, "pw2");
        type(activity, R.id.regist_phone, phone);
        activity.findViewById(R.id.regist_submit).performClick();
        awaitDialog("输入的两次密码不正确！");
        // The mismatched form must not have created an account: logging in with the first password
        // is answered with loginFalse.
        assertEquals("loginFalse", field(soap("Member", "LoginMember", "username", phone, "password", "pw1"), "remark"));

        // submitRegistration returns the screen, whose error_server string is the dialog text
        // expected while requests go through faultServer.
        StandIn.through(StandIn.faultServer(), () -> awaitDialog(StandIn.submitRegistration("孙七", phone, "", "").getString(R.string.error_server)));
    }
}
