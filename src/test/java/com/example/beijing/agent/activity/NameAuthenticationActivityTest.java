package com.example.beijing.agent.activity;

import static com.example.beijing.agent.StandIn.awaitDialog;
import static com.example.beijing.agent.StandIn.confirm;
import static com.example.beijing.agent.StandIn.profile;
import static com.example.beijing.agent.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;
import com.example.beijing.agent.utils.alert.SweetAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NameAuthenticationActivityTest {

    /** A JPEG photo of width x height at file. */
    static void writePhoto(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpeg", file);
    }

    /** Takes the ID photo: the camera (permissions granted) leaves its photo at the requested URI; waits for the upload. */
    static void takePhoto(Activity screen) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.authent_movie_imageBtn).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writePhoto(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 640, 480);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        confirm(awaitDialog("图片上传成功！"));
    }

    /** Fills in the form (name, ID number, ID address, address) and submits it. */
    static void submit(Activity screen, String... fields) {
        int[] ids = {R.id.authent_username, R.id.authent_number, R.id.authent_address, R.id.authent_txaddress};
        for (int i = 0; i < ids.length; i++) {
            type(screen, ids[i], fields[i]);
        }
        screen.findViewById(R.id.authent_submit).performClick();
    }

    @Test
    public void photoAndFormMakeTheApplication() throws Exception {
        String member = CashActivityTest.newMember(StandIn.ROOT_INVITE_CODE);
        MainActivity2Test.start(member, "pw" + member);
        NameAuthenticationActivity screen = Robolectric.buildActivity(NameAuthenticationActivity.class).setup().get();
        takePhoto(screen);
        submit(screen, "张三", "110101199001011234", "北京市东城区", "北京市朝阳区");
        SweetAlertDialog done = awaitDialog("实名认证上传成功，等待确认！");
        StandIn.idleUntil(() -> "apply".equals(profile("isAuthentication")));
        confirm(done);
        Intent next = shadowOf(screen).getNextStartedActivity();
        Activity info = Robolectric.buildActivity(AuthenticationInformationActivity.class, next).setup().get();
        assertEquals("实名认证已申请，请等待公司审核！", ((TextView) info.findViewById(R.id.authent_information_shenfenzheng)).getText().toString());
        assertEquals("未设置", ((TextView) info.findViewById(R.id.authent_information_nicheng)).getText().toString());
    }

    @Test
    public void eachEmptyFieldGetsItsMessageOnBothScreens() throws Exception {
        for (Class<? extends Activity> type : new Class[] {NameAuthenticationActivity.class, NameAuthenticationLoginActivity.class}) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            String[] filled = {"张三", "110101199001011234", "北京市东城区", "北京市朝阳区"};
            int[] messages = {R.string.auth_name_empty, R.string.auth_idnumber_empty, R.string.auth_idaddress_empty,
                    R.string.auth_address_empty, R.string.auth_imgStr_empty};
            for (int i = 0; i < messages.length; i++) {
                String[] fields = filled.clone();
                if (i < fields.length) {
                    fields[i] = "";
                }
                submit(screen, fields);
                awaitDialog(screen.getString(messages[i])).dismiss();
            }
        }
    }
}
