/*
 * Checks the member information screen. It is opened after a login, once the stored profile holds
 * the expected real-name state, and its lines are compared with member() values and placeholder
 * texts. Saving a nickname through its edit dialog must change both the reopened screen and the
 * value member() reports. The second test moves one member through the real-name states, first by
 * a direct SOAP call and then by back-office GETs, and opens the screen again after each step.
 */
package com.example.beijing.agent.activity;

import static com.example.beijing.agent.StandIn.awaitDialog;
import static com.example.beijing.agent.StandIn.confirm;
import static com.example.beijing.agent.StandIn.profile;
import static com.example.beijing.agent.StandIn.soap;
import static com.example.beijing.agent.activity.CashActivityTest.member;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationInformationActivityTest {

    /** Logs in on the login screen and opens the identity screen once the profile says state. */
    private static Activity open(final String phone, final String state) throws Exception {
        LoginActivityTest.login(phone, "pw" + phone);
        // Idles until the login has stored this phone and the wanted state, so the screen is built
        // only after that profile write.
        StandIn.idleUntil(() -> phone.equals(profile("phoneNumber")) && state.equals(profile("isAuthentication")));
        return Robolectric.buildActivity(AuthenticationInformationActivity.class).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProfileAndSavesNewNickname() throws Exception {
        String phone = CashActivityTest.newMember(StandIn.ROOT_INVITE_CODE);
        Activity info = open(phone, "none");
        assertEquals(member(phone, "memberID"), text(info, R.id.authent_information_id));
        assertEquals("会员" + phone, text(info, R.id.authent_information_name));
        assertEquals("2", text(info, R.id.authent_information_dengji));
        // A fresh member has no nickname, bound account or real-name check, so these lines show
        // their placeholder texts.
        assertEquals("未设置", text(info, R.id.authent_information_nicheng));
        assertEquals("没有绑定账号", text(info, R.id.authent_information_zhanghao));
        assertEquals("还没有实名认证", text(info, R.id.authent_information_shenfenzheng));
        info.findViewById(R.id.authent_information_shenfenzheng).performClick();
        // Clicking the ID line only starts the name-authentication screen; the test checks the
        // intent without running that screen.
        assertEquals(NameAuthenticationActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        info.findViewById(R.id.authent_information_changename).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("小李");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        confirm(awaitDialog("修改成功"));
        // After saving, the screen starts a fresh copy of itself. Building the activity from that
        // intent checks that the new nickname is shown.
        Intent next = shadowOf(info).getNextStartedActivity();
        Activity again = Robolectric.buildActivity(AuthenticationInformationActivity.class, next).setup().get();
        assertEquals("小李", text(again, R.id.authent_information_nicheng));
        // Checks the saved nickname through member() as well as on the screen.
        assertEquals("小李", member(phone, "nickName"));
    }

    @Test
    public void realNameStateDecidesTheIdNumberLine() throws Exception {
        String phone = CashActivityTest.newMember(StandIn.ROOT_INVITE_CODE);
        String id = member(phone, "id");
        // Submits the real-name request directly through SOAP, so the member reaches the apply
        // state without using the name-authentication screen.
        soap("Member", "MemberAuthentication", "id", id, "name", "王芳", "idNumber", "110101198808081234",
                "idAddress", "北京市东城区", "address", "北京市朝阳区", "idImgSrc", "x.jpg");
        assertEquals("实名认证已申请，请等待公司审核！", text(open(phone, "apply"), R.id.authent_information_shenfenzheng));
        // The back-office GET changes the state. Each open() logs in again, so the new state is
        // fetched and waited for before the screen is built.
        StandIn.get("/admin/authenticate?id=" + id + "&result=reject");
        assertEquals("实名认证被拒绝！", text(open(phone, "reject"), R.id.authent_information_shenfenzheng));
        StandIn.get("/admin/authenticate?id=" + id + "&result=done");
        // Once the check is accepted, the line shows the submitted ID number instead of a status
        // message.
        assertEquals("110101198808081234", text(open(phone, "done"), R.id.authent_information_shenfenzheng));
    }
}
