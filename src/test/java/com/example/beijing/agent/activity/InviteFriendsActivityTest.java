/*
 * Checks the invite screen for a newly registered member: it shows the member's stored invite
 * code, and its button opens ShowBigPictrueActivity. The picture screen is built from the started
 * intent, and the test waits until its image view holds a bitmap 300 pixels wide.
 */
package com.example.beijing.agent.activity;

import static com.example.beijing.agent.StandIn.profile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {

    @Test
    public void showsInviteCodeAndOpensTheMembersQrPicture() throws Exception {
        String phone = StandIn.newPhone();
        StandIn.register("褚十二", phone, "", StandIn.ROOT_INVITE_CODE);
        StandIn.logIn(phone, "pw" + phone);
        InviteFriendsActivity activity = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        assertEquals(profile("inviteCode"), ((TextView) activity.findViewById(R.id.invite_yaoqingma)).getText().toString());
        // The non-empty check keeps the match above from passing on two empty strings.
        assertFalse(profile("inviteCode").isEmpty());

        activity.findViewById(R.id.invite_gettwober).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowBigPictrueActivity.class.getName(), next.getComponent().getClassName());
        ShowBigPictrueActivity picture = Robolectric.buildActivity(ShowBigPictrueActivity.class, next).setup().get();
        final ImageView view = (ImageView) picture.findViewById(R.id.big_picture);
        // The picture is set after setup, so the test idles until a bitmap drawable appears.
        StandIn.idleUntil(() -> view.getDrawable() instanceof BitmapDrawable);
        assertEquals(300, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
