/*
 * Drives the home tab of the main screen under Robolectric: the goods list with its banner header,
 * the banner's timed turn, pull-to-reload and opening a product. Both tests open the main screen
 * logged in as the root account through MainActivity2Test.start. pull feeds the list a raw touch
 * drag, so the refresh runs through the same path a finger would take. The second test first makes
 * a new fragment load with no server, then checks that a later pull still fills the list.
 */
package com.example.beijing.agent.activity.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.example.beijing.agent.R;
import com.example.beijing.agent.StandIn;
import com.example.beijing.agent.activity.BabyActivity;
import com.example.beijing.agent.activity.MainActivity2;
import com.example.beijing.agent.activity.MainActivity2Test;
import com.example.beijing.agent.view.abslidingplayview.AbSlidingPlayView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** Pulls the list down from its top and lets go. */
    private static void pull(ListView list) {
        // All events share one down time, and each later event's time is offset by its y, so moves
        // arrive 20 ms apart and the whole drag spans 420 ms.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // From y 40 to 400 in steps of 20 this sends 19 moves, a 380-pixel downward drag from the
        // touch-down at y 20.
        for (int y = 40; y <= 400; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 420, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void goodsShowBannerTurnsPullReloadsRowOpensProduct() throws Exception {
        MainActivity2 activity = MainActivity2Test.start(StandIn.ROOT_PHONE, StandIn.ROOT_PASSWORD);
        final ListView list = (ListView) activity.findViewById(R.id.mineList);
        // the banner header and the four goods of the series
        assertEquals(5, list.getCount());
        // Child 0 is the banner header, so child 1 is the first goods row.
        View row = list.getChildAt(1);
        assertEquals("焕颜精华液", ((TextView) row.findViewById(R.id.home_goods_name)).getText().toString());
        assertEquals("￥198.0", ((TextView) row.findViewById(R.id.home_goods_price)).getText().toString());
        final ImageView logo = (ImageView) row.findViewById(R.id.home_goods_logo);
        // The logo is set after the row is shown; a non-null drawable shows that the image request
        // completed.
        StandIn.idleUntil(() -> logo.getDrawable() != null);

        ViewAnimator banner = (ViewAnimator) ((AbSlidingPlayView) activity.findViewById(R.id.viewPager_menu)).getChildAt(0);
        assertEquals(0, banner.getDisplayedChild());
        // Advancing the main looper's clock by three seconds is enough for the banner to move from
        // its first page to its second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, banner.getDisplayedChild());

        // The goods adapter is wrapped in a HeaderViewListAdapter because of the banner header;
        // the reload is detected by the wrapped adapter being replaced, not by its contents.
        final ListAdapter before = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        pull(list);
        StandIn.idleUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != before);
        StandIn.idleUntilLoaded();
        assertNotSame(before, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
        assertEquals(5, list.getCount());

        // Position 2 counts the header, so this clicks the second goods row; the intent carries
        // that row's id, name and price as strings.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BabyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("goodid"));
        assertEquals("保湿面霜", next.getStringExtra("name"));
        assertEquals("12800", next.getStringExtra("price"));
    }

    @Test
    public void failedLoadClosesLoadingAndPullLoadsAgain() throws Exception {
        final MainActivity2 activity = MainActivity2Test.start(StandIn.ROOT_PHONE, StandIn.ROOT_PASSWORD);
        // The fragment is added inside the no-server block so its first load fails there; the
        // block returns only after loading has settled.
        final HomeFragment home = new HomeFragment();
        StandIn.through(StandIn.NO_SERVER, () -> {
            activity.getFragmentManager().beginTransaction().add(R.id.show_layout, home).commit();
            activity.getFragmentManager().executePendingTransactions();
            StandIn.idleUntilLoaded();
            return null;
        });
        final ListView list = (ListView) home.getView().findViewById(R.id.mineList);
        pull(list);
        // The wait ends once the pull's load has given the list an adapter.
        StandIn.idleUntil(() -> list.getAdapter() != null);
        StandIn.idleUntilLoaded();
        assertEquals(5, list.getCount());
    }
}
