/*
 * Tests the real-name authentication screens: taking the ID photo, uploading it, submitting the
 * form, and the messages for each failure or empty field. shoot plays the camera's part, leaving a
 * photo or an empty file at the URI the screen asked for and returning the result. takePhoto and
 * submit build on shoot to make a full application. failuresAreReported runs one screen through a
 * fixed series of failures in order, since some steps change the file system or image decoding for
 * the steps after them. The empty-field checks run on both authentication screens.
 */
package com.example.beijing.agent.activity;

import static com.example.beijing.agent.StandIn.awaitDialog;
import static com.example.beijing.agent.StandIn.confirm;
import static com.example.beijing.agent.StandIn.profile;
import static com.example.beijing.agent.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;
import com.example.beijing.agent.api.soap.SoapListener;
import com.example.beijing.agent.utils.alert.SweetAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class NameAuthenticationActivityTest {

    /** A JPEG photo of width x height at file. */
    static void writePhoto(File file, int width, int height) throws Exception {
        // The folder may not exist yet; the blank JPEG is written with desktop ImageIO, not with
        // the Android bitmap classes.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpeg", file);
    }

    /** The camera (permissions granted) returns data, having left at the requested URI, if any, a photo or else an empty file. */
    static Intent shoot(Activity screen, boolean photo, Intent data) throws Exception {
        // Camera, location and storage permissions are granted first, so the click goes straight
        // to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.authent_movie_imageBtn).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A null output means the screen asked for no file, so nothing is written and the result's
        // data must carry the picture.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null && photo) {
            writePhoto(new File(output.getPath()), 640, 480);
        } else if (output != null) {
            Files.write(Paths.get(output.getPath()), new byte[0]);
        }
        // The camera intent is returned so callers can check whether an output URI was requested.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, data);
        return camera;
    }

    /** Takes the ID photo: the camera leaves its photo at the requested URI; waits for the upload. */
    static void takePhoto(Activity screen) throws Exception {
        shoot(screen, true, null);
        confirm(awaitDialog("图片上传成功！"));
    }

    /** Fills in the form (name, ID number, ID address, address) and submits it. */
    static boolean submit(Activity screen, String... fields) {
        // The fields are typed in this order, so fields needs at least four entries; the result of
        // performClick is returned.
        int[] ids = {R.id.authent_username, R.id.authent_number, R.id.authent_address, R.id.authent_txaddress};
        for (int i = 0; i < ids.length; i++) {
            type(screen, ids[i], fields[i]);
        }
        return screen.findViewById(R.id.authent_submit).performClick();
    }

    /**
     * When the picture folder cannot be made the camera's thumbnail is uploaded. A photo that fails to upload,
     * cannot be read or is refused by the service leaves nothing to send and says so; one taken
     * while the camera also returns an intent, before the view is laid out, is uploaded; a failed
     * submission gets its message.
     */
    static void failuresAreReported(Activity screen, SoapListener upload) throws Exception {
        String noImage = screen.getString(R.string.auth_imgStr_empty);
        String[] form = {"张三", "110101199001011234", "北京市东城区", "北京市朝阳区"};
        Path folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp").toPath();
        // A symbolic link to a missing target takes the folder's path, so the folder can be
        // neither used nor created. The camera then gets no output URI, and the 64 by 48 thumbnail
        // in the data extra is uploaded.
        Files.createSymbolicLink(folder, Paths.get("nowhere"));
        Intent thumbnail = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        assertNull(shoot(screen, false, thumbnail).getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        confirm(awaitDialog("图片上传成功！"));
        // Removing the link lets the next shots create the folder and write their photos there.
        Files.delete(folder);
        StandIn.failureMessages(() -> shoot(screen, true, null));
        // From here on an empty file cannot be decoded, so the shot with no photo leaves no image
        // and gets the no-image message; real JPEGs still decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        shoot(screen, false, null);
        awaitDialog(noImage).dismiss();
        // Calling the upload listener directly with a "fail" result takes the path where the
        // service refuses the image.
        upload.onSuccess(200, new SoapObject("UploadImageResponse").addProperty("UploadImageResult", new SoapPrimitive("fail")));
        awaitDialog(noImage).dismiss();
        // Submitting the filled form with no accepted image reports the missing image.
        submit(screen, form);
        awaitDialog(noImage).dismiss();
        // Laying the image view out at zero size reproduces a view not yet laid out; with an empty
        // intent also returned, the photo at the URI is still uploaded.
        screen.findViewById(R.id.authent_imageview).layout(0, 0, 0, 0);
        shoot(screen, true, new Intent());
        confirm(awaitDialog("图片上传成功！"));
        // With an image accepted, the remaining failures come from the submission itself.
        StandIn.failureMessages(() -> submit(screen, form));
    }

    @Test
    public void failedPhotoOrSubmissionIsReported() throws Exception {
        NameAuthenticationActivity screen = Robolectric.buildActivity(NameAuthenticationActivity.class).setup().get();
        // The screen's upload listener is passed in so failuresAreReported can feed it a refused
        // response.
        failuresAreReported(screen, screen.imglistener);
    }

    @Test
    public void photoAndFormMakeTheApplication() throws Exception {
        // A fresh member under the root account logs in through the main screen, so the
        // application is made for that member.
        String member = CashActivityTest.newMember(StandIn.ROOT_INVITE_CODE);
        MainActivity2Test.start(member, "pw" + member);
        NameAuthenticationActivity screen = Robolectric.buildActivity(NameAuthenticationActivity.class).setup().get();
        takePhoto(screen);
        submit(screen, "张三", "110101199001011234", "北京市东城区", "北京市朝阳区");
        SweetAlertDialog done = awaitDialog("实名认证上传成功，等待确认！");
        // After the success dialog the stored authentication state becomes "apply"; confirming the
        // dialog then starts the information screen.
        StandIn.idleUntil(() -> "apply".equals(profile("isAuthentication")));
        confirm(done);
        Intent next = shadowOf(screen).getNextStartedActivity();
        Activity info = Robolectric.buildActivity(AuthenticationInformationActivity.class, next).setup().get();
        assertEquals("实名认证已申请，请等待公司审核！", ((TextView) info.findViewById(R.id.authent_information_shenfenzheng)).getText().toString());
        // The nickname shown is the default for a member who has set none.
        assertEquals("未设置", ((TextView) info.findViewById(R.id.authent_information_nicheng)).getText().toString());
    }

    @Test
    public void eachEmptyFieldGetsItsMessageOnBothScreens() throws Exception {
        // The same checks run on both screens, and submit assumes the two screens share the form's
        // field ids.
        for (Class<? extends Activity> type : new Class[] {NameAuthenticationActivity.class, NameAuthenticationLoginActivity.class}) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            String[] filled = {"张三", "110101199001011234", "北京市东城区", "北京市朝阳区"};
            int[] messages = {R.string.auth_name_empty, R.string.auth_idnumber_empty, R.string.auth_idaddress_empty,
                    R.string.auth_address_empty, R.string.auth_imgStr_empty};
            for (int i = 0; i < messages.length; i++) {
                String[] fields = filled.clone();
                // Rounds 0 to 3 blank one field each. Round 4 fills them all and, with no photo
                // taken, expects the missing-image message, so each field is checked before the
                // image.
                if (i < fields.length) {
                    fields[i] = "";
                }
                submit(screen, fields);
                awaitDialog(screen.getString(messages[i])).dismiss();
            }
        }
    }
}
