/*
 * Covers the launcher and the login screen. One test checks the first activity, and another a
 * phone login that opens the main screen and stores the member's profile. Others check the
 * messages for a wrong password, no server and empty fields. login only fills in the two fields
 * and clicks submit, so callers wait for the outcome themselves, either a started activity or a
 * dialog. One test also captures standard output during a login to check that the password reaches
 * neither the log nor the stored profile.
 */
package com.example.beijing.agent.activity;

import static com.example.beijing.agent.StandIn.awaitDialog;
import static com.example.beijing.agent.StandIn.profile;
import static com.example.beijing.agent.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.example.beijing.agent.AppContext;
import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;
import com.example.beijing.agent.StartApp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Logs in on the launcher's screen; returns it. */
    static Activity login(String account, String password) throws Exception {
        // Each call launches a new login screen, so one test can log in more than once.
        Activity activity = StartApp.launch();
        type(activity, R.id.login_name, account);
        type(activity, R.id.login_password, password);
        activity.findViewById(R.id.login_submit).performClick();
        return activity;
    }

    @Test
    public void launcherShowsLoginScreen() throws Exception {
        Activity activity = StartApp.launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
        assertTrue(activity instanceof LoginActivity);
        assertTrue(activity.findViewById(R.id.login_submit).isShown());
    }

    @Test
    public void loginByPhoneOpensMainScreenAndStoresProfile() throws Exception {
        final Activity activity = login(StandIn.ROOT_PHONE, StandIn.ROOT_PASSWORD);
        // The login answers asynchronously, so the test idles until an activity has been started
        // before it reads that activity and the profile.
        StandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", profile("id"));
        assertEquals(StandIn.ROOT_INVITE_CODE, profile("inviteCode"));
        assertEquals("done", profile("isAuthentication"));
        assertEquals("未设置", profile("nickName"));
    }

    @Test
    public void loginStoresCommissionToTheCentAndKeepsThePasswordOutOfProfileAndLog() throws Exception {
        String agent = CashActivityTest.newMember("");
        CashActivityTest.earnCommission(agent, "33895");
        // Standard output is swapped for a buffer for the login only. It is restored in finally,
        // so a failing login does not leave later code writing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            final Activity activity = login(agent, "pw" + agent);
            StandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        } finally {
            System.setOut(out);
        }
        // The commission is stored with two decimal places.
        assertEquals("671121.00", profile("commision"));
        assertEquals("", profile("password"));
        assertFalse(log.toString().contains("pw" + agent));
    }

    @Test
    public void wrongPasswordShowsErrorLogin() throws Exception {
        Activity activity = login(StandIn.ROOT_PHONE, "wrong");
        awaitDialog(activity.getString(R.string.error_login));
        // A failed login stores no member id.
        assertEquals("", profile("id"));
    }

    @Test
    public void unreachableServiceShowsNoConnection() throws Exception {
        // The dialog is awaited inside the block, while the server is unreachable.
        StandIn.through(StandIn.NO_SERVER, () -> awaitDialog(login(StandIn.ROOT_PHONE, StandIn.ROOT_PASSWORD).getString(R.string.alarm_no_connection)));
    }

    @Test
    public void emptyFieldsShowTheirMessages() throws Exception {
        // An empty account is reported even when a password is typed; the second login runs on a
        // new screen.
        Activity activity = login("", "secret");
        awaitDialog(activity.getString(R.string.account_empty));
        activity = login(StandIn.ROOT_PHONE, "");
        awaitDialog(activity.getString(R.string.password_empty));
    }
}
