/*
 * Calls SoapUtil's service methods directly and checks their replies. Every request goes through
 * await, which funnels the three listener callbacks into one slot and idles until one of them
 * fills it, so a test gets back the SoapObject, the SoapFault or the status code. The timeout test
 * runs a request through the port of a local socket that never answers.
 */
package com.example.beijing.agent.api.soap;

import static com.example.beijing.agent.StandIn.profile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.beijing.agent.StandIn;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoapUtilTest {

    private static SoapUtil soap() {
        // Each use sets dotNet on the instance returned by getInstance before any request is made.
        SoapUtil soap = SoapUtil.getInstance(RuntimeEnvironment.getApplication());
        soap.setDotNet(true);
        return soap;
    }

    /** The reply to a request: the object of onSuccess, the fault, or the status code of any other failure. */
    private static Object await(Consumer<SoapListener> request) throws Exception {
        // A one-element array lets the anonymous listener hand its reply to the enclosing method.
        // If onSuccess or the fault callback passes null, the slot stays empty and the wait goes
        // on; the status-code callback always fills it, because the int is boxed.
        final Object[] reply = new Object[1];
        request.accept(new SoapListener() {
            @Override public void onSuccess(int statusCode, SoapObject object) { reply[0] = object; }
            @Override public void onFailure(int statusCode, SoapFault fault) { reply[0] = fault; }
            @Override public void onFailure(int statusCode, String content, Throwable error) { reply[0] = statusCode; }
        });
        StandIn.idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    private static SoapObject result(Consumer<SoapListener> request, String name) throws Exception {
        // Both casts assume success: a fault or a status code from await makes the outer cast
        // throw ClassCastException.
        return (SoapObject) ((SoapObject) await(request)).getProperty(name);
    }

    @Test
    public void searchGoodsGetsTheGood() throws Exception {
        SoapObject good = result(l -> soap().SearchGoods("2", l), "SearchGoodsResult");
        assertEquals("2", good.getProperty("id").toString());
        assertEquals("保湿面霜", good.getProperty("name").toString());
        assertEquals("12800", good.getProperty("price").toString());
    }

    @Test
    public void getOrderRecordsManagesListsTheDownlinesOrders() throws Exception {
        StandIn.register("蒋十三", StandIn.newPhone(), "", StandIn.ROOT_INVITE_CODE);
        String agent = profile("id");
        StandIn.register("沈十四", StandIn.newPhone(), "", profile("inviteCode"));
        String buyer = profile("id");
        // The buyer is authenticated through the admin path before ApplyBuyGoods, which must
        // answer success.
        new URL("http://203.0.113.10/admin/authenticate?id=" + buyer + "&result=done").openStream().close();
        assertEquals("success", ((SoapObject) await(l -> soap().ApplyBuyGoods(buyer, "3", "2", "沈十四", "13900000000", "北京", l)))
                .getProperty("ApplyBuyGoodsResult").toString());

        // The agent's list must hold exactly the one order its downline buyer applied for, with
        // quantity 2 and status apply.
        SoapObject orders = result(l -> soap().GetOrderRecordsManages(agent, l), "GetOrderRecordsManagesResult");
        assertEquals(1, orders.getPropertyCount());
        SoapObject order = (SoapObject) orders.getProperty(0);
        assertEquals("2", order.getProperty("goodsNum").toString());
        assertEquals("apply", order.getProperty("orderStatus").toString());
    }

    @Test
    public void setTimeoutLimitsTheWaitForAReply() throws Exception {
        // The socket on the loopback address accepts connections into its backlog of 10 but is
        // never read or written. A request therefore ends only through the 300 ms timeout, well
        // inside the 5000 ms bound checked below.
        try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            soap().setTimeout(300);
            long start = System.currentTimeMillis();
            assertEquals(SoapHttpStatus.RESPONSE_TIMEOUT_CODE, StandIn.through(String.valueOf(silent.getLocalPort()),
                    () -> await(l -> soap().SearchGoods("1", l))));
            assertTrue(System.currentTimeMillis() - start < 5000);
        } finally {
            // The timeout goes back to 10000 even when an assertion fails, so a failure here does
            // not leave the 300 ms limit in place.
            soap().setTimeout(10000);
        }
    }
}
