package com.example.beijing.agent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.beijing.agent.activity.RegistActivity;
import com.example.beijing.agent.api.soap.SoapListener;
import com.example.beijing.agent.api.soap.SoapUtil;
import com.example.beijing.agent.utils.alert.SweetAlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.WebServiceStandIn;

/**
 * Test helpers around the web service stand-in (stubs/server), which Surefire starts once per JVM:
 * replies arrive on a background thread, so tests idle the main looper until they have come.
 */
public final class StandIn {

    /** The stand-in's seeded root member. */
    public static final String ROOT_PHONE = WebServiceStandIn.ROOT_PHONE;
    public static final String ROOT_PASSWORD = WebServiceStandIn.ROOT_PASSWORD;
    public static final String ROOT_INVITE_CODE = "A1001";

    /** A proxy port where nothing listens: every request fails as on a lost connection. */
    public static final String NO_SERVER = "1";

    private static HttpServer faultServer;

    /** The port of a server that answers every call with a SOAP fault, as the service does when it fails. */
    public static synchronized String faultServer() throws Exception {
        if (faultServer == null) {
            faultServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            faultServer.createContext("/", exchange -> {
                for (InputStream in = exchange.getRequestBody(); in.read() >= 0; ) {
                }
                byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>服务器出错</faultstring>"
                        + "</soap:Fault></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(500, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            });
            faultServer.start();
        }
        return String.valueOf(faultServer.getAddress().getPort());
    }

    /** Runs body with the app's requests sent to the proxy port given (NO_SERVER, faultServer()), then restores it. */
    public static <T> T through(String port, Callable<T> body) throws Exception {
        String old = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", port);
        try {
            return body.call();
        } finally {
            System.setProperty("http.proxyPort", old);
        }
    }

    /**
     * Makes the request (opening a screen, a click) where nothing answers, then where the service
     * faults: each failure must end the loading and show its message.
     */
    public static void failureMessages(Callable<?> request) throws Exception {
        String[][] cases = {{NO_SERVER, "网络连接失败"}, {faultServer(), "服务器出错"}};
        for (final String[] failure : cases) {
            through(failure[0], () -> {
                request.call();
                return awaitDialog(failure[1]);
            }).dismiss();
            idleUntilLoaded();
        }
    }

    private static final AtomicInteger COUNTER = new AtomicInteger((int) (System.nanoTime() % 1000000));

    /** A phone number no test has used yet in this JVM (the stand-in keeps its data). */
    public static String newPhone() {
        return String.format("139%08d", COUNTER.incrementAndGet());
    }

    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /** Idles until no loading dialog shows: every reply asked for so far has been handled. */
    public static void idleUntilLoaded() throws Exception {
        idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog instanceof SweetAlertDialog
                        && "Loading".equals(((SweetAlertDialog) dialog).getTitleText())) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The showing SweetAlertDialog whose text is content, once it is shown. */
    public static SweetAlertDialog awaitDialog(final String content) throws Exception {
        final SweetAlertDialog[] found = new SweetAlertDialog[1];
        idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof SweetAlertDialog && dialog.isShowing()
                        && content.equals(((SweetAlertDialog) dialog).getContentText())) {
                    found[0] = (SweetAlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Clicks the dialog's confirm button. */
    public static void confirm(SweetAlertDialog dialog) {
        button(dialog.getWindow().getDecorView()).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View button(View view) {
        if (view instanceof Button) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text of the TextView id shown in root (an activity's or a row's). */
    public static String text(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The stored profile (user_ID_Psw) value of key. */
    public static String profile(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_ID_Psw", Context.MODE_PRIVATE).getString(key, "");
    }

    /** Fills in the registration screen as a user would and submits it. */
    public static RegistActivity submitRegistration(String name, String phone, String mail, String inviteCode) {
        RegistActivity activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(activity, R.id.regist_name, name);
        type(activity, R.id.regist_password, "pw" + phone);
        type(activity, R.id.regist_qrpassword, "pw" + phone);
        type(activity, R.id.regist_phone, phone);
        type(activity, R.id.regisr_email, mail);
        type(activity, R.id.regisr_invite, inviteCode);
        activity.findViewById(R.id.regist_submit).performClick();
        return activity;
    }

    /** Registers a new member (password "pw" + phone) and waits until the automatic login stored its profile. */
    public static RegistActivity register(String name, final String phone, String mail, String inviteCode) throws Exception {
        RegistActivity activity = submitRegistration(name, phone, mail, inviteCode);
        idleUntil(() -> phone.equals(profile("phoneNumber")));
        return activity;
    }

    /** Logs in on the login screen as a user would; returns the intent of the screen that opens. */
    public static Intent logIn(String account, String password) throws Exception {
        final Activity login = StartApp.launch();
        type(login, R.id.login_name, account);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_submit).performClick();
        idleUntil(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        return Shadows.shadowOf(login).getNextStartedActivity();
    }

    /**
     * Calls a method of the stand-in directly, through the proxy: service "Member", "Goods" or
     * "Records", params as name, value pairs. Returns the reply's XML.
     */
    public static String soap(String service, String method, String... params) throws Exception {
        StringBuilder xml = new StringBuilder("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><")
                .append(method).append(" xmlns=\"http://tempuri.org/\">");
        for (int i = 0; i < params.length; i += 2) {
            xml.append('<').append(params[i]).append('>').append(params[i + 1]).append("</").append(params[i]).append('>');
        }
        xml.append("</").append(method).append("></soap:Body></soap:Envelope>");
        HttpURLConnection connection = (HttpURLConnection) new URL("http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/" + service + "Service.asmx").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.getOutputStream().write(xml.toString().getBytes(StandardCharsets.UTF_8));
        return read(connection);
    }

    /** A plain GET through the proxy (back office: "/admin/ship?record=3"); returns the reply's text. */
    public static String get(String path) throws Exception {
        return read((HttpURLConnection) new URL("http://203.0.113.10" + path).openConnection());
    }

    private static String read(HttpURLConnection connection) throws Exception {
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        return out.toString("UTF-8");
    }

    /** The text of the first element named name in a reply ("" when none). */
    public static String field(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    /** The text result of one call made through the app's SoapUtil, once its reply has come. */
    public static String soap(final String method, BiConsumer<SoapUtil, SoapListener> call) throws Exception {
        final String[] result = new String[1];
        call.accept(SoapUtil.getInstance(RuntimeEnvironment.getApplication()), new SoapListener() {
            @Override
            public void onSuccess(int statusCode, SoapObject object) {
                result[0] = object.getProperty(method + "Result").toString();
            }

            @Override
            public void onFailure(int statusCode, SoapFault fault) {
                result[0] = "fault";
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                result[0] = content;
            }
        });
        idleUntil(() -> result[0] != null);
        return result[0];
    }
}
