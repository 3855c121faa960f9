/*
 * Performs SOAP 1.1 calls over HttpURLConnection and hands the parsed result to a SoapListener on
 * the main thread. call invokes onStart on the calling thread, runs post on a new thread, then
 * posts one outcome followed by onFinish to the main-looper handler. post writes the envelope from
 * the SoapParams in iteration order, reads the whole reply and passes it to parse. parse finds
 * soap:Body and, through the recursive read, turns its first element into a SoapObject tree or a
 * SoapFault. mTimeout and mDotNet are plain fields that post reads on the worker thread.
 */
package com.example.beijing.agent.api.soap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;

/**
 * 类描述：SOAP 1.1 调用，后台线程发送，结果回到主线程
 */
public class SoapClient {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds, applied separately to the connect and read timeouts, so 10000 allows ten
     * seconds for each phase.
     */
    private int mTimeout = 10000;
    /**
     * When true, the method element declares a default xmlns; otherwise it is prefixed n0: and
     * binds that prefix.
     */
    private boolean mDotNet = false;

    public SoapClient(Context context) {
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public void setDotNet(boolean isDotNet) {
        mDotNet = isDotNet;
    }

    public void call(final String url, final String nameSpace, final String methodName,
                     final SoapParams params, final SoapListener listener) {
        // Runs synchronously before the worker thread starts, so a loading dialog shown here is up
        // before any result can be posted.
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable result;
                try {
                    final Object body = post(url, nameSpace, methodName, params);
                    result = new Runnable() {
                        @Override
                        public void run() {
                            if (body instanceof SoapFault) {
                                listener.onFailure(SoapHttpStatus.SERVER_FAILURE_CODE, (SoapFault) body);
                            } else {
                                listener.onSuccess(SoapHttpStatus.SUCCESS_CODE, (SoapObject) body);
                            }
                        }
                    };
                } catch (final SocketTimeoutException e) {
                    // Tells the two timeouts apart only by whether the exception message mentions
                    // "connect"; a null message counts as a response timeout.
                    result = failure(listener, e.getMessage() != null && e.getMessage().contains("connect")
                            ? SoapHttpStatus.CONNECT_TIMEOUT_CODE : SoapHttpStatus.RESPONSE_TIMEOUT_CODE, e);
                } catch (final IOException e) {
                    // IOException is caught after its subclass SocketTimeoutException, so this
                    // covers the remaining I/O errors. That includes the "HTTP code" error from
                    // post when no stream exists and the "no soap:Body" error from parse.
                    result = failure(listener, SoapHttpStatus.CONNECT_FAILURE_CODE, e);
                } catch (final Exception e) {
                    // Anything else, such as an XML parse error, is reported with the untreated
                    // code.
                    result = failure(listener, SoapHttpStatus.UNTREATED_CODE, e);
                }
                final Runnable report = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // onFinish sits in finally so it still runs when the listener's own
                            // callback throws.
                            report.run();
                        } finally {
                            listener.onFinish();
                        }
                    }
                });
            }
        }).start();
    }

    private Runnable failure(final SoapListener listener, final int code, final Throwable error) {
        return new Runnable() {
            @Override
            public void run() {
                listener.onFailure(code, error.toString(), error);
            }
        };
    }

    /**
     * 发送请求，返回Body的第一个元素（SoapObject）或SoapFault
     */
    private Object post(String url, String nameSpace, String methodName, SoapParams params) throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        // For methodName "Login" this gives <Login xmlns="ns"> in .NET mode and <n0:Login
        // xmlns:n0="ns"> otherwise; the closing tag reuses the same string.
        String method = mDotNet ? methodName : "n0:" + methodName;
        xml.append('<').append(method).append(mDotNet ? " xmlns=\"" : " xmlns:n0=\"").append(nameSpace).append("\">");
        for (Map.Entry<String, String> param : params.entrySet()) {
            xml.append('<').append(param.getKey()).append('>').append(escape(param.getValue()))
                    .append("</").append(param.getKey()).append('>');
        }
        xml.append("</").append(method).append("></soap:Body></soap:Envelope>");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(mTimeout);
            connection.setReadTimeout(mTimeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            // SOAPAction joins the namespace and method name with no separator, so "urn:a/" and
            // "Login" give "urn:a/Login".
            connection.setRequestProperty("SOAPAction", nameSpace + methodName);
            OutputStream out = connection.getOutputStream();
            out.write(xml.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // Replies with status 400 or above are read from the error stream, so a SOAP Fault
            // body sent with status 500 still reaches parse.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return parse(reply.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    private static String escape(String value) {
        // & is replaced first so the entities added for < and > are not escaped again; "a<b&c"
        // becomes "a&lt;b&amp;c", and null becomes an empty element.
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Object parse(String reply) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(reply));
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        // Skips every event up to the start tag named Body in the envelope namespace; reaching the
        // end of the document first fails the call.
        while (!(parser.next() == XmlPullParser.START_TAG && "Body".equals(parser.getName()) && ENV.equals(parser.getNamespace()))) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new IOException("no soap:Body");
            }
        }
        // Moves to the first child of Body, which is either the method response or soap:Fault.
        parser.nextTag();
        if ("Fault".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
            SoapObject fault = (SoapObject) read(parser);
            // A fault becomes a SoapFault built from the text of its faultcode and faultstring
            // children.
            return new SoapFault(String.valueOf(fault.getProperty("faultcode")), String.valueOf(fault.getProperty("faultstring")));
        }
        String name = parser.getName();
        Object body = read(parser);
        // A response that is plain text or nil is replaced by an empty SoapObject carrying the
        // element name, so the non-fault result is always a SoapObject.
        return body instanceof SoapObject ? body : new SoapObject(name);
    }

    /**
     * 读取当前元素：有子元素为SoapObject，有文本为SoapPrimitive，空元素为空的SoapObject（anyType{}），nil为null
     */
    private static Object read(XmlPullParser parser) throws Exception {
        // The nil attribute must be read now, while the parser is still on the start tag.
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
        // Depth 3 is the direct child of Body (Envelope 1, Body 2), so only the response element
        // keeps its name and nested objects are named anyType.
        SoapObject object = new SoapObject(parser.getDepth() == 3 ? parser.getName() : "anyType");
        StringBuilder text = new StringBuilder();
        // Consumes events until this element's end tag; each nested start tag recurses and returns
        // with the parser on that child's end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String child = parser.getName();
                object.addProperty(child, read(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        if (nil) {
            return null;
        }
        // An element with child elements stays a SoapObject and its text is ignored. Only a
        // childless element with text becomes a SoapPrimitive, and an element with neither stays
        // an empty SoapObject.
        if (object.getPropertyCount() == 0 && text.length() > 0) {
            return new SoapPrimitive(text.toString());
        }
        return object;
    }
}
