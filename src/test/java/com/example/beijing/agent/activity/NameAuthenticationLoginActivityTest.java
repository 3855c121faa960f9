/*
 * Drives the real-name screen reached after registration. A newly registered member takes a photo,
 * submits identity details and is sent on to the login screen. Logging in there with the phone and
 * "pw" plus the phone must leave the stored profile in the "apply" state with the submitted ID
 * number. The second test hands the screen and its image listener to the shared failure check in
 * NameAuthenticationActivityTest.
 */
package com.example.beijing.agent.activity;

import static com.example.beijing.agent.StandIn.awaitDialog;
import static com.example.beijing.agent.StandIn.confirm;
import static com.example.beijing.agent.StandIn.profile;
import static com.example.beijing.agent.StandIn.type;
import static org.junit.Assert.assertEquals;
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
public class NameAuthenticationLoginActivityTest {

    @Test
    public void newMemberAppliesWithPhotoAfterRegistration() throws Exception {
        String phone = StandIn.newPhone();
        RegistActivity regist = StandIn.register("李雷", phone, "", StandIn.ROOT_INVITE_CODE);
        confirm(awaitDialog("注册成功！必须实名认证后才可购物哦！"));
        // The intent that the registration screen started after its dialog was confirmed is used
        // to build the real-name screen, so that screen gets the same extras it would get in the
        // app.
        Intent next = shadowOf(regist).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(NameAuthenticationLoginActivity.class, next).setup().get();
        NameAuthenticationActivityTest.takePhoto(screen);
        NameAuthenticationActivityTest.submit(screen, "李雷", "110101199202021234", "北京市西城区", "北京市海淀区");
        confirm(awaitDialog("实名认证上传成功，等待确认！"));

        // A successful upload must lead to the login screen and to no other screen, which the
        // class-name check pins down before that screen is built from the same intent.
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        type(login, R.id.login_name, phone);
        type(login, R.id.login_password, "pw" + phone);
        login.findViewById(R.id.login_submit).performClick();
        // Login finishes asynchronously, so the test idles until the stored profile reports
        // "apply" instead of checking once; the ID number is read only after that.
        StandIn.idleUntil(() -> "apply".equals(profile("isAuthentication")));
        assertEquals("110101199202021234", profile("idNumber"));
    }

    @Test
    public void failedPhotoOrSubmissionIsReported() throws Exception {
        NameAuthenticationLoginActivity screen = Robolectric.buildActivity(NameAuthenticationLoginActivity.class).setup().get();
        NameAuthenticationActivityTest.failuresAreReported(screen, screen.imglistener);
    }
}
