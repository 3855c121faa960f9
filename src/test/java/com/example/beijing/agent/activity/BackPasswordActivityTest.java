/*
 * Tests the forgotten-password screen reached through the login screen's forget_pwd button;
 * resetPassword opens it and submits a mail address. For a registered address, the test reads the
 * new password from what the run prints to standard output and logs in with it. For an unknown
 * address it expects the service's message instead.
 */
package com.example.beijing.agent.activity;

import static com.example.beijing.agent.StandIn.awaitDialog;
import static com.example.beijing.agent.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;
import com.example.beijing.agent.StartApp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackPasswordActivityTest {

    /** Opens the screen from the login screen's button and sends mail. */
    private static Activity resetPassword(String mail) throws Exception {
        Activity login = StartApp.launch();
        login.findViewById(R.id.forget_pwd).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // The test checks that the button starts exactly this screen before building it from that
        // same intent.
        assertEquals(BackPasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(BackPasswordActivity.class, next).setup().get();
        type(activity, R.id.back_mail, mail);
        activity.findViewById(R.id.back_submit).performClick();
        return activity;
    }

    @Test
    public void knownMailGetsNewPasswordThatLogsIn() throws Exception {
        String phone = StandIn.newPhone();
        String mail = phone + "@example.com";
        StandIn.register("孙七", phone, mail, "");
        // the stand-in prints the new password in place of mailing it
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // Output is captured as UTF-8 and decoded with the same charset below, so the printed line
        // matches byte for byte.
        System.setOut(new PrintStream(console, true, "UTF-8"));
        try {
            resetPassword(mail);
            awaitDialog("新密码已发送到您的邮箱！");
        } finally {
            // Restoring System.out in finally keeps later output on the console even when the
            // dialog wait throws.
            System.setOut(out);
        }
        // Pattern.quote keeps the dots and @ of the address literal; group 1 is the password up to
        // the first whitespace.
        Matcher printed = Pattern.compile("new password for " + Pattern.quote(mail) + " is (\\S+)").matcher(console.toString("UTF-8"));
        assertTrue(printed.find());

        final Activity login = LoginActivityTest.login(phone, printed.group(1));
        // The login reply comes back asynchronously; peek waits for the started activity without
        // consuming it, so the intent is still there for the assert.
        StandIn.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity2.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownMailShowsTheServiceMessage() throws Exception {
        resetPassword("nobody@example.com");
        awaitDialog("该邮箱未注册！");
    }
}
