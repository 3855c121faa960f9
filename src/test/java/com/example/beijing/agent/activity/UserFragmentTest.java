/*
 * Tests the member's user tab in the main screen. A member whose downline has earned commission
 * sees its profile figures. Tapping the avatar first runs the runtime permission request and then
 * a gallery pick, served by Gallery, which hands back a photo written to the cache. The upload's
 * success dialog, the stored memberImg and the restarted main screen must all agree. Further tests
 * check that an unreadable pick or a faulting server still lets the tab finish loading, and that
 * the recharge notice and eight shortcuts open their screens.
 */
package com.example.beijing.agent.activity;

import static com.example.beijing.agent.StandIn.awaitDialog;
import static com.example.beijing.agent.StandIn.confirm;
import static com.example.beijing.agent.StandIn.profile;
import static com.example.beijing.agent.StandIn.soap;
import static com.example.beijing.agent.activity.CashActivityTest.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    /** The gallery's media store: every picture it lists is the file at PATH. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so that a test can set it before the provider is built. Every query returns it,
         * whatever the uri or selection.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor needs each row to be as wide as the projection, so this works only when
            // the caller asks for exactly one column, which receives path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as image/jpeg, whatever it names.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The main screen of the member, on its user tab once that tab's login has come back. */
    private static MainActivity2 userTab(String phone, String password) throws Exception {
        // The fourth menu button switches to the user tab. Pending fragment transactions are run
        // at once so the tab's views exist before the test waits for the tab's own login to come
        // back.
        MainActivity2 main = MainActivity2Test.start(phone, password);
        main.findViewById(R.id.iv_menu_4).performClick();
        main.getFragmentManager().executePendingTransactions();
        StandIn.idleUntilLoaded();
        return main;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProfileAndKeepsAvatarPickedFromGallery() throws Exception {
        String agent = CashActivityTest.newMember(StandIn.ROOT_INVITE_CODE);
        // After earnCommission the tab must show one downline member and a commission of 19.80.
        CashActivityTest.earnCommission(agent);
        // The nickname is changed on the service directly, so the tab can only show it by reading
        // it back through its own login.
        soap("Member", "EditMemberNickName", "name", "阿强", "id", member(agent, "id"));
        MainActivity2 main = userTab(agent, "pw" + agent);
        assertEquals(member(agent, "memberID"), text(main, R.id.uesr_fragment_id));
        assertEquals("阿强", text(main, R.id.uesr_fragment_name));
        assertEquals("2", text(main, R.id.uesr_fragment_dengji));
        assertEquals("1", text(main, R.id.uesr_fragment_peopelcount));
        assertEquals("0.00", text(main, R.id.user_fragment_kuokuan));
        assertEquals("19.80", text(main, R.id.user_commision));

        // No permission yet: the tab asks for it, the user grants it, then the gallery opens.
        main.findViewById(R.id.login_picture).performClick();
        // No permission has been granted yet, so the click starts the platform's permission
        // request. Its requested names are granted, and a result marking every one as granted is
        // delivered; only then does the tab start the pick intent.
        Intent request = shadowOf(main).getNextStartedActivity();
        String[] permissions = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        int[] granted = new int[permissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Gallery is registered under the media authority, so the MediaStore uri in the pick
        // result resolves through Gallery.query to this file. The id appended to the uri does not
        // matter because Gallery ignores the uri.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        NameAuthenticationActivityTest.writePhoto(picture, 300, 300);
        Gallery.path = picture.getPath();
        Robolectric.buildContentProvider(Gallery.class).create("media");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        // The stored profile and the service's member record must hold the same non-empty image.
        // The avatar view must still hold a bitmap that has not been recycled.
        confirm(awaitDialog("头像上传成功！"));
        String avatar = profile("memberImg");
        assertNotEquals("", avatar);
        assertEquals(avatar, member(agent, "memberImg"));
        assertFalse(((BitmapDrawable) ((ImageView) main.findViewById(R.id.login_picture)).getDrawable()).getBitmap().isRecycled());

        // The tab reopens the main screen, whose login keeps the uploaded avatar.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        // The tab finishes itself and starts a new main screen. Building that screen and letting
        // its login finish must keep the uploaded memberImg.
        assertTrue(main.isFinishing());
        Robolectric.buildActivity(MainActivity2.class, next).setup();
        StandIn.idleUntilLoaded();
        assertEquals(avatar, profile("memberImg"));
    }

    /** Taps the avatar (permissions granted), picks the gallery's picture. */
    private static void pickAvatar(MainActivity2 main) {
        // No permission exchange is handled here, so callers grant the permissions first and the
        // started activity taken is the pick intent.
        main.findViewById(R.id.login_picture).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
    }

    @Test
    public void avatarNotDecodedOrNotUploadedLeavesTheTabWorking() throws Exception {
        // The permissions are granted up front, so each tap on the avatar goes straight to the
        // gallery.
        final MainActivity2 main = userTab(StandIn.ROOT_PHONE, StandIn.ROOT_PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(Gallery.class).create("media");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        Gallery.path = picture.getPath();
        // a picked file that cannot be read is not sent
        picture.delete();
        // With invalid image data refused, the deleted file cannot decode into a bitmap, yet the
        // tab must still finish loading.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pickAvatar(main);
        StandIn.idleUntilLoaded();

        // This time the picture is readable, but the upload goes through faultServer. The
        // server-error string must appear in a dialog, and loading must end afterwards too.
        NameAuthenticationActivityTest.writePhoto(picture, 300, 300);
        StandIn.through(StandIn.faultServer(), () -> {
            pickAvatar(main);
            return awaitDialog(main.getString(R.string.error_server));
        });
        StandIn.idleUntilLoaded();
    }

    @Test
    public void rechargeShowsNoticeAndEightShortcutsOpenTheirScreens() throws Exception {
        MainActivity2 main = userTab(StandIn.ROOT_PHONE, StandIn.ROOT_PASSWORD);
        main.findViewById(R.id.chongzhi).performClick();
        // The recharge button shows only a notice, which is dismissed before the shortcuts are
        // tapped.
        awaitDialog(main.getString(R.string.chongzhitixing)).dismiss();

        // The two arrays are paired by index: the i-th shortcut must start the i-th screen. Each
        // started screen, once built and loaded, must show its title bar.
        int[] shortcuts = {R.id.tixian, R.id.tixianjilu, R.id.shenfenxinxi, R.id.zhanghaobangding,
                R.id.zhangdanmingxi, R.id.anquanmima, R.id.xiugaimima, R.id.yaoqinghaoyou};
        Class<?>[] screens = {CashActivity.class, CashRecordActivity.class, AuthenticationInformationActivity.class,
                AccountBindActivity.class, BillDetailsActivity.class, SafePasswordActivity.class,
                ChangePasswordActivity.class, InviteFriendsActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            main.findViewById(shortcuts[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            StandIn.idleUntilLoaded();
            assertTrue(screen.findViewById(R.id.tv_top_title).isShown());
        }
    }
}
