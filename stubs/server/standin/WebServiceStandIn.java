/*
 * STAND-IN: replaces the app's .NET web service (MemberService, GoodsService and RecordsService
 * .asmx) and its image host, which cannot be had here. One small program on the JDK's HTTP server,
 * data in memory and fresh at each start, answering the SOAP methods of the app's contract
 * (shared/soap-contract.md) on the loopback port of the proxy setting, requests in absolute form.
 * Back office (the company's side, not in the app), plain GET:
 *   /admin/authenticate?id=<id>&result=done|reject   decides a real-name application
 *   /admin/ship?record=<shoppingRecordID>            ships a confirmed order
 * Tests start it once per JVM through {@link Listener}; alone: java standin.WebServiceStandIn [port].
 */
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serves an in-memory imitation of the app's SOAP services on a loopback HttpServer, seeded by the
 * constructor with one root member and five goods and kept until the process ends. handle parses
 * each POST to an .asmx path, takes the first element of the SOAP Body as the method and its child
 * elements as parameters, and call dispatches them; element wraps the result as {method}Result,
 * while an unknown method gets a 500 Fault. Orders go apply, deal, send (only via GET
 * /admin/ship), success, and receipt credits the buyer's inviter with a tenth of the total. Other
 * GETs return uploaded bytes or generated images.
 */
public class WebServiceStandIn {

    /** The series the app's home page asks for. */
    static final String SERIES = "\u9ece\u9ece\u6781\u598d";
    /** The seeded root member: the company's own agent. */
    public static final String ROOT_PHONE = "13800000000";
    public static final String ROOT_PASSWORD = "123456";

    /** Starts the stand-in once per test JVM, on the port of the proxy setting. */
    public static class Listener extends RunListener {
        @Override
        public void testRunStarted(Description description) throws Exception {
            start(Integer.parseInt(System.getProperty("http.proxyPort")));
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    public static void start(int port) throws IOException {
        final WebServiceStandIn standIn = new WebServiceStandIn();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                standIn.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("web service stand-in on 127.0.0.1:" + port);
    }

    static class Member {
        int id, level, inviter;
        String memberID, name, mail, phoneNumber, password, safePassword, inviteCode, time, date;
        String idNumber = "", address = "", idAddress = "", idImgSrc = "", alipay = "", memberImg = "", nickName = "";
        String isAuthentication = "none";
        long balance, commision;
    }

    static class Good {
        int id;
        String name, series, standard;
        long price, originPrice;
    }

    static class Order {
        int id, buyer, good, num;
        String orderNumber, username, phoneNumber, userAddress, time, date, logisticNO = "";
        String status = "apply";
        long singlePrice, totalPrice, backCommision;
        boolean deletedByBuyer;
    }

    private final List<Member> members = new ArrayList<>();
    private final List<Good> goods = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Map<String, String>> cashRecords = new ArrayList<>();
    private final List<Map<String, String>> commisionRecords = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    WebServiceStandIn() {
        Member root = addMember("总代理", ROOT_PASSWORD, ROOT_PHONE, "agent@example.com", null);
        root.isAuthentication = "done";
        addGood("焕颜精华液", SERIES, "30ml", 19800, 25800);
        addGood("保湿面霜", SERIES, "50g", 12800, 16800);
        addGood("柔肤水", SERIES, "120ml", 8800, 9900);
        addGood("洁面乳", SERIES, "100g", 5800, 6800);
        addGood("防晒乳", "清爽防护", "60ml", 9800, 11800);
    }

    private Member addMember(String name, String password, String phone, String mail, Member inviter) {
        Member m = new Member();
        m.id = members.size() + 1;
        m.memberID = "BJ" + (10000 + m.id);
        m.inviteCode = "A" + (1000 + m.id);
        m.name = name;
        m.password = password;
        m.safePassword = password;
        m.phoneNumber = phone;
        m.mail = mail;
        m.inviter = inviter == null ? 0 : inviter.id;
        m.level = inviter == null ? 1 : inviter.level + 1;
        m.date = now("yyyy-MM-dd");
        m.time = now("HH:mm:ss");
        members.add(m);
        return m;
    }

    private void addGood(String name, String series, String standard, long price, long originPrice) {
        Good g = new Good();
        g.id = goods.size() + 1;
        g.name = name;
        g.series = series;
        g.standard = standard;
        g.price = price;
        g.originPrice = originPrice;
        goods.add(g);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && path.endsWith(".asmx")) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = null;
            for (Node n = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement().getFirstChild();
                 n != null; n = n.getNextSibling()) {
                if ("Body".equals(n.getLocalName())) {
                    body = firstElement(n);
                }
            }
            Map<String, String> params = new HashMap<>();
            for (Node n = body == null ? null : body.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    params.put(n.getLocalName(), n.getTextContent());
                }
            }
            String method = body == null ? "" : body.getLocalName();
            Object result = call(method, params);
            String xml = result == null
                    ? "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>unknown method " + escape(method)
                    + "</faultstring></soap:Fault>"
                    : "<" + method + "Response xmlns=\"http://tempuri.org/\">" + element(method + "Result", result)
                    + "</" + method + "Response>";
            send(exchange, result == null ? 500 : 200, "text/xml; charset=utf-8",
                    ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                            + "<soap:Body>" + xml + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/admin/")) {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(pair.substring(0, Math.max(eq, 0)), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            String answer = admin(path, query);
            send(exchange, answer.equals("ok") ? 200 : 400, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } else {
            byte[] image = image(path);
            if (image == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image);
            }
        }
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A string is a text element (empty: an empty element), a map a structure, a list a list of "item"s. */
    @SuppressWarnings("unchecked")
    private static String element(String name, Object value) {
        StringBuilder inner = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> field : ((Map<String, Object>) value).entrySet()) {
                inner.append(element(field.getKey(), field.getValue()));
            }
        } else if (value instanceof List) {
            for (Object item : (List<Object>) value) {
                inner.append(element("item", item));
            }
        } else {
            inner.append(escape(String.valueOf(value)));
        }
        return inner.length() == 0 ? "<" + name + "/>" : "<" + name + ">" + inner + "</" + name + ">";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static Map<String, Object> fields(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return map;
    }

    // ---------------------------------------------------------------- SOAP methods

    /** The result of a method: a String, a structure (Map) or a list; null for an unknown method. */
    private Object call(String method, Map<String, String> p) {
        switch (method) {
            case "AddMember": return addMember(p);
            case "LoginMember": return login(p.get("username"), p.get("password"));
            case "ResetPassword": return resetPassword(p.get("email"));
            case "MemberAuthentication": return authenticate(p);
            case "UploadImage": return upload("/images/idImg/", p.get("imgStr"), null);
            case "UploadMemberImage": return member(p.get("id")) == null ? "fail" : upload("/images/memberImg/", p.get("imgStr"), member(p.get("id")));
            case "SearchGoods": return searchGoods(p.get("goodID"));
            case "ListGoodsBySeriesName": return listGoods(p.get("seriesName"));
            case "MemberManage": return memberManage(member(p.get("id")));
            case "ApplyCash": return applyCash(member(p.get("id")), p.get("cashNumber"), p.get("safePassword"));
            case "GetCashRecords": return recordsOf(cashRecords, p.get("member_id"));
            case "ApplyBuyGoods": return applyBuy(p);
            case "GetBuyGoodsRecords": return buyRecords(member(p.get("memberID")));
            case "GetCommisionRecords": return recordsOf(commisionRecords, p.get("memberID"));
            case "GetOrderRecordsManages":
            case "ListOrderManage": return orderManage(member(p.get("id")));
            case "ReceiveGoods": return receiveGoods(member(p.get("memberID")), order(p.get("shoppingRecordID")));
            case "DealOrderManage": return changeOrder(order(p.get("recordID")), "deal", "apply");
            case "TurnDownOrderList": return changeOrder(order(p.get("recordID")), "turnDown", "apply", "deal");
            case "DeleteBuyGoodsRecords": return deleteBuyRecord(order(p.get("id")));
            case "AddAlipay": return addAlipay(member(p.get("id")), p.get("aliPay"), p.get("safePassword"));
            case "EditPassword": return editPassword(member(p.get("id")), p.get("password"), p.get("newPassword"), false);
            case "EditSafePassword": return editPassword(member(p.get("id")), p.get("safePassword"), p.get("newSafePassword"), true);
            case "EditMemberNickName": return editNickName(member(p.get("id")), p.get("name"));
            default: return null;
        }
    }

    private Member member(String id) {
        for (Member m : members) {
            if (String.valueOf(m.id).equals(id)) {
                return m;
            }
        }
        return null;
    }

    private Order order(String id) {
        for (Order o : orders) {
            if (String.valueOf(o.id).equals(id)) {
                return o;
            }
        }
        return null;
    }

    private Good good(String id) {
        for (Good g : goods) {
            if (String.valueOf(g.id).equals(id)) {
                return g;
            }
        }
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private String addMember(Map<String, String> p) {
        if (empty(p.get("name")) || empty(p.get("password")) || empty(p.get("phoneNumber"))) {
            return "姓名、密码和手机号不能为空！";
        }
        for (Member m : members) {
            if (m.phoneNumber.equals(p.get("phoneNumber"))) {
                return "该手机号已注册！";
            }
        }
        Member inviter = null;
        if (!empty(p.get("inviteCode"))) {
            for (Member m : members) {
                if (m.inviteCode.equals(p.get("inviteCode"))) {
                    inviter = m;
                }
            }
            if (inviter == null) {
                return "邀请码不存在！";
            }
        }
        addMember(p.get("name"), p.get("password"), p.get("phoneNumber"), p.get("mail") == null ? "" : p.get("mail"), inviter);
        return "success";
    }

    private List<Member> downline(Member m) {
        List<Member> list = new ArrayList<>();
        for (Member other : members) {
            if (other.inviter == m.id) {
                list.add(other);
            }
        }
        return list;
    }

    private String attachMember(Member m) {
        StringBuilder ids = new StringBuilder();
        for (Member d : downline(m)) {
            ids.append(ids.length() == 0 ? "" : ",").append(d.memberID);
        }
        return ids.toString();
    }

    private Map<String, Object> login(String username, String password) {
        for (Member m : members) {
            if ((m.phoneNumber.equals(username) || m.name.equals(username)) && m.password.equals(password)) {
                return fields("remark", "success", "id", m.id, "memberID", m.memberID, "name", m.name, "mail", m.mail,
                        "phoneNumber", m.phoneNumber, "password", m.password, "idNumber", m.idNumber,
                        "address", m.address, "idAddress", m.idAddress, "theLevel", m.level,
                        "attachMember", attachMember(m), "balance", m.balance, "commision", m.commision,
                        "inviteCode", m.inviteCode, "time", m.time, "alipay", m.alipay, "memberImg", m.memberImg,
                        "nickName", m.nickName, "isAuthentication", m.isAuthentication,
                        "attachNumber", downline(m).size());
            }
        }
        return fields("remark", "loginFalse", "id", "", "memberID", "", "name", "", "mail", "", "phoneNumber", "",
                "password", "", "idNumber", "", "address", "", "idAddress", "", "theLevel", "", "attachMember", "",
                "balance", 0, "commision", 0, "inviteCode", "", "time", "", "alipay", "", "memberImg", "",
                "nickName", "", "isAuthentication", "", "attachNumber", "");
    }

    private String resetPassword(String email) {
        for (Member m : members) {
            if (!empty(email) && m.mail.equalsIgnoreCase(email.trim())) {
                m.password = String.valueOf(100000 + random.nextInt(900000));
                System.out.println("ResetPassword: new password for " + m.mail + " is " + m.password);
                return "success";
            }
        }
        return "该邮箱未注册！";
    }

    private String authenticate(Map<String, String> p) {
        Member m = member(p.get("id"));
        if (m == null) {
            return "会员不存在！";
        }
        if (empty(p.get("name")) || empty(p.get("idNumber")) || empty(p.get("idAddress")) || empty(p.get("address"))) {
            return "实名认证信息不完整！";
        }
        m.name = p.get("name");
        m.idNumber = p.get("idNumber");
        m.idAddress = p.get("idAddress");
        m.address = p.get("address");
        m.idImgSrc = p.get("idImgSrc");
        m.isAuthentication = "apply";
        return "success";
    }

    private String upload(String folder, String base64, Member owner) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
        } catch (IllegalArgumentException e) {
            return "fail";
        }
        if (bytes.length == 0) {
            return "fail";
        }
        String name = now("yyyyMMddHHmmss") + "_" + (uploads.size() + 1) + ".jpg";
        uploads.put(folder + name, bytes);
        if (owner != null) {
            owner.memberImg = name;
        }
        return name;
    }

    private Map<String, Object> goodFields(Good g) {
        return fields("id", g.id, "name", g.name, "standard", g.standard, "price", g.price,
                "originPrice", g.originPrice, "imgSrc", "images/goods/" + g.id + ".jpg",
                "imgMiniSrc", "images/goods/" + g.id + "_mini.jpg", "time", "", "remark", "");
    }

    private Object searchGoods(String goodID) {
        Good g = good(goodID);
        return g == null ? "" : goodFields(g);
    }

    private List<Object> listGoods(String series) {
        List<Object> list = new ArrayList<>();
        for (Good g : goods) {
            if (g.series.equals(series)) {
                list.add(goodFields(g));
            }
        }
        return list;
    }

    private List<Object> memberManage(Member m) {
        List<Object> list = new ArrayList<>();
        for (Member d : m == null ? new ArrayList<Member>() : downline(m)) {
            list.add(fields("remark", "", "memberID", d.memberID, "name", d.name, "theLevel", d.level,
                    "attachMember", attachMember(d), "balance", d.balance, "commision", d.commision,
                    "time", d.time, "date", d.date));
        }
        if (list.isEmpty()) {
            list.add(fields("remark", "noAttachMember"));
        }
        return list;
    }

    private String applyCash(Member m, String cashNumber, String safePassword) {
        if (m == null || !m.safePassword.equals(safePassword)) {
            return "安全密码错误！";
        }
        double amount;
        try {
            amount = Double.parseDouble(cashNumber);
        } catch (RuntimeException e) {
            return "提现金额无效！";
        }
        long cents = Math.round(amount);
        if (cents <= 0) {
            return "提现金额必须大于0！";
        }
        if (cents > m.commision) {
            return "提现金额超过可提现佣金！";
        }
        m.commision -= cents;
        cashRecords.add(record(m, "cashRecordNO", "TX" + now("yyyyMMddHHmmss") + (cashRecords.size() + 1),
                "getCash", cents, "status", "apply", "commision", m.commision));
        return "success";
    }

    /** A record of a member's list: its owner's id under "memberID", then the given fields, date and time. */
    private static Map<String, String> record(Member owner, Object... pairs) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("memberID", String.valueOf(owner.id));
        for (Map.Entry<String, Object> field : fields(pairs).entrySet()) {
            record.put(field.getKey(), String.valueOf(field.getValue()));
        }
        record.put("time", now("HH:mm:ss"));
        record.put("date", now("yyyy-MM-dd"));
        return record;
    }

    private static List<Object> recordsOf(List<Map<String, String>> records, String memberId) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> record : records) {
            if (record.get("memberID").equals(memberId)) {
                list.add(record);
            }
        }
        return list;
    }

    private String applyBuy(Map<String, String> p) {
        Member m = member(p.get("memberID"));
        if (m == null || !"done".equals(m.isAuthentication)) {
            return "实名认证通过后才可购物！";
        }
        Good g = good(p.get("goodsID"));
        if (g == null) {
            return "商品不存在！";
        }
        int num;
        try {
            num = Integer.parseInt(p.get("goodsNum").trim());
        } catch (RuntimeException e) {
            num = 0;
        }
        if (num <= 0) {
            return "购买数量必须是正整数！";
        }
        Order o = new Order();
        o.id = orders.size() + 1;
        o.orderNumber = "DD" + now("yyyyMMdd") + (100000 + o.id);
        o.buyer = m.id;
        o.good = g.id;
        o.num = num;
        o.singlePrice = g.price;
        o.totalPrice = g.price * num;
        o.backCommision = m.inviter == 0 ? 0 : o.totalPrice / 10;
        o.username = p.get("username");
        o.phoneNumber = p.get("phoneNumber");
        o.userAddress = p.get("userAddress");
        o.date = now("yyyy-MM-dd");
        o.time = now("HH:mm:ss");
        orders.add(o);
        return "success";
    }

    private static String statusText(String status) {
        switch (status) {
            case "apply": return "申请购买";
            case "deal": return "已确认订单";
            case "send": return "公司已发货";
            case "success": return "已确认收货";
            default: return "已拒绝";
        }
    }

    private List<Object> buyRecords(Member m) {
        List<Object> list = new ArrayList<>();
        for (Order o : orders) {
            if (m != null && o.buyer == m.id && !o.deletedByBuyer) {
                list.add(fields("remark", "", "shoppingRecordID", o.id, "orderNumber", o.orderNumber,
                        "goodsName", good(String.valueOf(o.good)).name, "singlePrice", o.singlePrice, "goodsNum", o.num,
                        "totalPrice", o.totalPrice, "memberName", m.name, "backCommision", o.backCommision,
                        "time", o.time, "date", o.date, "logisticStatus", statusText(o.status),
                        "logisticNO", o.logisticNO, "username", o.username, "phoneNumber", o.phoneNumber,
                        "userAddress", o.userAddress));
            }
        }
        return list;
    }

    private List<Object> orderManage(Member m) {
        List<Object> list = new ArrayList<>();
        List<Member> downline = m == null ? new ArrayList<Member>() : downline(m);
        for (Order o : orders) {
            for (Member d : downline) {
                if (o.buyer == d.id) {
                    list.add(fields("remark", "", "shoppingRecordID", o.id, "orderNumber", o.orderNumber,
                            "date", o.date, "goodsName", good(String.valueOf(o.good)).name, "singlePrice", o.singlePrice,
                            "time", o.time, "goodsNum", o.num, "buyerName", o.username, "buyerAddress", o.userAddress,
                            "buyerPhoneNumber", o.phoneNumber, "orderStatus", o.status));
                }
            }
        }
        if (list.isEmpty()) {
            list.add(fields("remark", downline.isEmpty() ? "还未发展下级会员" : "下级会员尚无购买记录"));
        }
        return list;
    }

    private String changeOrder(Order o, String to, String... from) {
        for (String status : from) {
            if (o != null && o.status.equals(status)) {
                o.status = to;
                return "success";
            }
        }
        return o == null ? "订单不存在！" : "订单状态为" + statusText(o.status) + "，不能修改！";
    }

    private String receiveGoods(Member m, Order o) {
        if (o == null || m == null || o.buyer != m.id) {
            return "订单不存在！";
        }
        if (!o.status.equals("send")) {
            return "订单状态为" + statusText(o.status) + "，不能确认收货！";
        }
        o.status = "success";
        Member inviter = member(String.valueOf(m.inviter));
        if (inviter != null) {
            inviter.commision += o.backCommision;
            commisionRecords.add(record(inviter, "remark", "", "id", commisionRecords.size() + 1,
                    "shoppingRecordNO", o.orderNumber, "buyCommision", o.backCommision));
        }
        return "success";
    }

    private String deleteBuyRecord(Order o) {
        if (o == null || o.deletedByBuyer) {
            return "记录不存在！";
        }
        o.deletedByBuyer = true;
        return "success";
    }

    private String addAlipay(Member m, String aliPay, String safePassword) {
        if (m == null || !m.safePassword.equals(safePassword)) {
            return "安全密码错误！";
        }
        if (empty(aliPay)) {
            return "账号不能为空！";
        }
        m.alipay = aliPay.trim();
        return "success";
    }

    private String editPassword(Member m, String old, String value, boolean safe) {
        if (m == null || !(safe ? m.safePassword : m.password).equals(old)) {
            return "原密码错误！";
        }
        if (empty(value)) {
            return "新密码不能为空！";
        }
        if (safe) {
            m.safePassword = value;
        } else {
            m.password = value;
        }
        return "success";
    }

    private String editNickName(Member m, String nickName) {
        if (m == null) {
            return "会员不存在！";
        }
        if (empty(nickName)) {
            return "昵称不能为空！";
        }
        m.nickName = nickName;
        return "success";
    }

    // ---------------------------------------------------------------- back office and images

    private String admin(String path, Map<String, String> query) {
        if (path.equals("/admin/authenticate")) {
            Member m = member(query.get("id"));
            String result = query.get("result");
            if (m == null || !("done".equals(result) || "reject".equals(result))) {
                return "unknown member or result";
            }
            m.isAuthentication = result;
            return "ok";
        }
        if (path.equals("/admin/ship")) {
            Order o = order(query.get("record"));
            if (o == null || !o.status.equals("deal")) {
                return "only a confirmed order can be shipped";
            }
            o.status = "send";
            o.logisticNO = "SF" + (1000000000L + random.nextInt(900000000));
            return "ok";
        }
        return "unknown call";
    }

    private static final Color[] COLOURS = {
            new Color(0xE5, 0x39, 0x35), new Color(0x1E, 0x88, 0xE5), new Color(0x43, 0xA0, 0x47),
            new Color(0xFB, 0x8C, 0x00), new Color(0x8E, 0x24, 0xAA), new Color(0x00, 0x89, 0x7B)};

    private byte[] image(String path) throws Exception {
        if (uploads.containsKey(path)) {
            return uploads.get(path);
        }
        BufferedImage picture = null;
        if (path.startsWith("/images/qrcode/") && path.endsWith(".png")) {
            Member m = member(path.substring("/images/qrcode/".length(), path.length() - 4));
            if (m != null) {
                BitMatrix matrix = new QRCodeWriter().encode(m.inviteCode, BarcodeFormat.QR_CODE, 300, 300);
                picture = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < matrix.getWidth(); x++) {
                    for (int y = 0; y < matrix.getHeight(); y++) {
                        picture.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                    }
                }
            }
        } else if (path.equals("/img/AndriodImg/qian.jpg") || path.equals("/img/AndriodImg/jiaosu.jpg")) {
            picture = solid(path.contains("qian") ? COLOURS[4] : COLOURS[5], 480, 320);
        } else {
            for (Good g : goods) {
                if (path.equals("/images/goods/" + g.id + ".jpg") || path.equals("/images/goods/" + g.id + "_mini.jpg")) {
                    picture = solid(COLOURS[(g.id - 1) % COLOURS.length], 240, 240);
                }
            }
        }
        if (picture == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, path.endsWith(".png") ? "png" : "jpeg", out);
        return out.toByteArray();
    }

    private static BufferedImage solid(Color colour, int width, int height) {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = picture.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return picture;
    }
}
