package com.example.beijing.agent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.example.beijing.agent.AppContext;
import com.example.beijing.agent.R;
import com.example.beijing.agent.StartApp;
import com.example.beijing.agent.utils.alert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherShowsLoginScreen() throws Exception {
        Activity activity = StartApp.launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
        assertTrue(activity instanceof LoginActivity);
        assertTrue(activity.findViewById(R.id.login_submit).isShown());
    }

    @Test
    public void emptyAccountShowsAccountEmpty() throws Exception {
        Activity activity = StartApp.launch();
        ((TextView) activity.findViewById(R.id.login_name)).setText("");
        ((TextView) activity.findViewById(R.id.login_password)).setText("secret");
        activity.findViewById(R.id.login_submit).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.account_empty), dialog.getContentText());
    }
}
