/*
 * Renders two custom views off-screen. RecordListview is filled from an anonymous RecordItemBean,
 * and its record fields and two Goods rows must appear in the header texts and in the rows its
 * list adapter builds. DashedLineView is drawn twice on one canvas to check that each draw
 * produces the same line.
 */
package com.example.beijing.agent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.entity.Goods;
import com.example.beijing.agent.entity.RecordItemBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordListviewTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRecordAndItsGoodsRows() {
        final ArrayList<Goods> goodslist = new ArrayList<>();
        // Each array holds a title, a price and a count. Both goods share one receiver name and
        // address.
        for (String[] row : new String[][] {{"焕颜精华液", "198.0", "2"}, {"保湿面霜", "128.0", "1"}}) {
            Goods goods = new Goods();
            goods.setProductTitle(row[0]);
            goods.setProductPrice(row[1]);
            goods.setProductCount(row[2]);
            goods.setAddressname("褚十二");
            goods.setAddress("北京市朝阳区");
            goodslist.add(goods);
        }
        RecordListview view = new RecordListview(RuntimeEnvironment.getApplication());
        // The anonymous bean overrides four getters with fixed values, and the view must show
        // three of them verbatim.
        view.setData(new RecordItemBean() {
            @Override public String getTime() { return "2026-08-0112:00:00"; }
            @Override public String getOrderid() { return "DD20260801100001"; }
            @Override public String getDelivery_id() { return "SF1000000001"; }
            @Override public ArrayList<Goods> getGoodslist() { return goodslist; }
        });
        assertEquals("2026-08-0112:00:00", text(view, R.id.record_time_date));
        assertEquals("DD20260801100001", text(view, R.id.record_id_write));
        assertEquals("SF1000000001", text(view, R.id.delivery_id_write));

        ListView list = (ListView) view.findViewById(R.id.record_list);
        assertEquals(2, list.getAdapter().getCount());
        // The second row is built straight from the adapter with no view to reuse. Its price and
        // count must carry the ¥ and × prefixes added to the raw 128.0 and 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("保湿面霜", text(row, R.id.order_detail_name));
        assertEquals("¥128.0", text(row, R.id.order_detail_price));
        assertEquals("×1", text(row, R.id.order_detail_shuliang));
        assertEquals("褚十二", text(row, R.id.order_detail_address_name));
        assertEquals("北京市朝阳区", text(row, R.id.order_detail_address));
        // inside a scroll view the list is given the height of all its rows
        assertTrue(list.getLayoutParams().height > 0);
    }

    @Test
    public void dashedLineDrawsTheSameLineEachTime() {
        DashedLineView line = new DashedLineView(RuntimeEnvironment.getApplication());
        // The view is laid out at 100 by 2 to match the bitmap behind the canvas.
        line.layout(0, 0, 100, 2);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 2, Bitmap.Config.ARGB_8888));
        line.draw(canvas);
        line.draw(canvas);
        // getDrawnPath(1) is the path recorded by the second draw. It must still hold just two
        // points, so drawing again must not add to what the first draw built.
        assertEquals(2, shadowOf(shadowOf(canvas).getDrawnPath(1)).getPoints().size());
    }
}
