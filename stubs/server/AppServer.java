package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stands in for the app maker's server, which can't be had here: the app's api/... endpoints
 * (form field code = the common parameters as JSON, Base64-encoded as crypto.CryptoUtil does),
 * the customer-service token host (under xv/) and the OSS upload host (PUT /bucket/object).
 * Every answer is computed from the request and from what earlier requests left here; config,
 * goods, coupons, help, comments and scan paths come from server-data.json beside this file.
 * Sign-in makes a user from what the request carries; orders stay unpaid and users have no VIP.
 * Config values are the data file's (a plain comment_config, no praise prompt) and empty
 * otherwise, unless a test sets them with {@link #setConfig}.
 * Start: {@link #startLocal()} (also sets the system property server.url the app reads), or
 * main([port]).
 */
public class AppServer implements HttpHandler {
    public static AppServer local;

    public final HttpServer http;
    public final JsonObject data;
    public final File uploadDir;
    public final Map<String, String> config = new LinkedHashMap<>();
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new LinkedHashMap<>();
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    public final List<String> praised = new ArrayList<>();
    /** The accounts signed in from each device (equipment_id), and the bind keys handed out with
     * the accounts each may bind a mobile number to. */
    public final Map<String, List<String>> deviceUsers = new LinkedHashMap<>();
    public final Map<String, List<String>> bindKeys = new LinkedHashMap<>();
    /** What a test publishes with its own calls; none by default: coupon popups, ad slot switches
     * (ad_item_id, show "on"/"off"), the forever-VIP offer's shows per day, the newest release. */
    public final JsonArray popups = new JsonArray();
    public final JsonArray adSlots = new JsonArray();
    public int offerShowsPerDay;
    public JsonObject release;
    public final List<JsonObject> activations = new ArrayList<>();
    /** The api endpoints asked, in order. */
    public final List<String> requests = new ArrayList<>();
    public final AtomicInteger serial = new AtomicInteger();
    /** The mobile numbers the code request, the login and the binding take: 11 digits starting with 1. */
    static final String MOBILE = "1\\d{10}";

    public AppServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile().toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("config").entrySet()) {
            config.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        uploadDir = Files.createTempDirectory("oss-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.start();
    }

    /**
     * The stand-in for this JVM, on the port of the server.url setting when the build set it (so
     * that what the app read at its start already points here), else on a free port; server.url
     * then points the app at it.
     */
    public static synchronized AppServer startLocal() throws IOException {
        if (local == null) {
            String url = System.getProperty("server.url");
            try {
                local = new AppServer(url == null ? 0 : URI.create(url).getPort());
            } catch (BindException e) {
                local = new AppServer(0);
            }
            System.setProperty("server.url", local.url());
        }
        return local;
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.url());
    }

    static File dataFile() {
        File f = new File(System.getProperty("server.data", "stubs/server/server-data.json"));
        return f.exists() ? f : new File(System.getProperty("user.dir"), "stubs/server/server-data.json");
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** A test's own call: the value commonList (and the config demand list) answer for key. */
    public synchronized void setConfig(String key, String value) {
        config.put(key, value);
    }

    public File uploaded(String bucket, String objectKey) {
        return new File(new File(uploadDir, bucket), objectKey);
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath().substring(1);
            String method = ex.getRequestMethod();
            // Every PUT is written without checking its Authorization header, whereas OSS rejects
            // a request whose signature does not match.
            if (method.equals("PUT")) {
                store(path, body);
                // OSS gives this MD5 in upper-case hex; this stub gives lower-case.
                ex.getResponseHeaders().add("ETag", "\"" + hex(md5(body)) + "\"");
                ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
                send(ex, 200, "application/xml", new byte[0]);
            } else if (method.equals("GET") && path.startsWith("oss/")) {
                File f = new File(uploadDir, path.substring(4));
                send(ex, f.isFile() ? 200 : 404, "application/octet-stream",
                        f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
            } else if (path.startsWith("pay/")) {
                JsonObject order = orders.get(path.substring(4));
                String page = "<html><body>" + (order == null ? "订单不存在" : "订单 " + str(order, "order_sn") + " 未支付")
                        + "</body></html>";
                send(ex, order == null ? 404 : 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("xv/")) {
                sendJson(ex, tencent(path.substring(3), ex.getRequestURI().getRawQuery(), body));
            } else if (path.startsWith("api/")) {
                JsonObject params = params(new String(body, StandardCharsets.UTF_8));
                JsonObject reply;
                synchronized (this) {
                    reply = api(path.substring(4), params);
                }
                if (reply == null) {
                    send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                } else {
                    sendJson(ex, reply);
                }
            } else {
                send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The form fields, with code decoded (Base64 of the JSON) into its fields. */
    static JsonObject params(String form) throws Exception {
        JsonObject p = new JsonObject();
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) {
                continue;
            }
            String k = URLDecoder.decode(pair.substring(0, i), "UTF-8");
            String v = URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            if (k.equals("code")) {
                String json = new String(Base64.getDecoder().decode(v), StandardCharsets.UTF_8);
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                    p.add(e.getKey(), e.getValue());
                }
            } else {
                p.addProperty(k, v);
            }
        }
        return p;
    }

    JsonObject api(String endpoint, JsonObject p) throws Exception {
        requests.add(endpoint);
        JsonObject user = tokens.containsKey(str(p, "token")) ? users.get(tokens.get(str(p, "token"))) : null;
        String owner = user != null ? str(user, "user_id") : str(p, "equipment_id");
        switch (endpoint) {
            // sign-in
            case "login/getVerifyCode":
                return str(p, "mobile").matches(MOBILE) ? ok("验证码已发送", new JsonObject()) : fail(0, "手机号格式错误");
            case "login/doVerifyCode":
                return str(p, "verify_code").isEmpty() ? fail(0, "验证码错误") : ok(new JsonObject());
            case "sh.user/login": {
                if (str(p, "user_name").isEmpty() || str(p, "password").isEmpty()) {
                    return fail(0, "账号或密码不能为空");
                }
                JsonObject audit = new JsonObject();
                audit.addProperty("openid", "acct_" + hex(sha1(str(p, "user_name"))).substring(0, 16));
                return ok(audit);
            }
            case "login/login":
                return login(p);
            case "login/logout":
                tokens.remove(str(p, "token"));
                return ok(new JsonObject());
            case "user/userDel":
                if (user == null) {
                    return expired();
                }
                users.remove(owner);
                tokens.values().removeIf(owner::equals);
                return ok("账号已注销", new JsonObject());
            case "user/userDetail":
                return user == null ? expired() : ok(user);
            case "user/appInitLogged":
            case "user/bindRegistrationID":
            case "user/reportUserBehaviorTrace":
            case "common/firstActivationAttribution":
                activations.add(p);
                return ok(new JsonObject());
            case "common/importSourceLog":
            case "common/ping":
                return ok(new JsonObject());
            case "user/accountBindRelation": {
                JsonArray list = new JsonArray();
                if (user != null) {
                    JsonObject relation = new JsonObject();
                    relation.add("type", user.get("login_type"));
                    list.add(relation);
                }
                return ok(list);
            }
            case "user/bindMobile": {
                JsonObject bound = users.get(str(p, "bind_user_id"));
                if (bound == null || !str(bound, "mobile").isEmpty()
                        || !bindKeys.getOrDefault(str(p, "bind_key"), new ArrayList<>()).contains(str(p, "bind_user_id"))) {
                    return fail(0, "该账号不可绑定");
                }
                if (!str(p, "mobile").matches(MOBILE)) {
                    return fail(0, "手机号格式错误");
                }
                if (str(p, "verify_code").isEmpty()) {
                    return fail(0, "验证码错误");
                }
                bound.addProperty("mobile", str(p, "mobile"));
                return ok("绑定成功", new JsonObject());
            }
            case "user/accountBind":
            case "user/accountChangeBind":
            case "user/accountUnbind":
                return user == null ? expired() : ok(new JsonObject());
            case "user/getCanBindMobileUserList": {
                // The asked accounts (old_user_ids, comma-separated), or with none asked the ones
                // signed in from this device, that this server knows and that have no mobile yet.
                List<String> asked = str(p, "old_user_ids").isEmpty()
                        ? deviceUsers.getOrDefault(str(p, "equipment_id"), new ArrayList<>())
                        : Arrays.asList(str(p, "old_user_ids").split(","));
                JsonArray list = new JsonArray();
                List<String> ids = new ArrayList<>();
                for (String id : asked) {
                    JsonObject known = users.get(id.trim());
                    if (known != null && str(known, "mobile").isEmpty()) {
                        list.add(known);
                        ids.add(id.trim());
                    }
                }
                String bindKey = hex(sha1(owner + str(p, "old_user_ids") + serial.incrementAndGet()));
                bindKeys.put(bindKey, ids);
                JsonObject result = new JsonObject();
                result.addProperty("bind_key", bindKey);
                result.add("users", list);
                return ok(result);
            }
            // rating reward and praise state: no VIP is given
            case "user/addUserAppNum": {
                if (user == null) {
                    return expired();
                }
                String key = owner + ":" + str(p, "type");
                if (praised.contains(key)) {
                    return fail(-3, "已领取过");
                }
                praised.add(key);
                JsonObject result = new JsonObject();
                result.add("vip_end_time", user.get("vip_end_time"));
                return ok(result);
            }
            case "user/getMarketingResult": {
                JsonObject result = new JsonObject();
                result.addProperty("is_praise", praised.contains(owner + ":2") ? 2 : 1);
                return ok(result);
            }
            // config, ads, update check, scan paths, help
            case "common/commonList": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String> e : config.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("config_key", e.getKey());
                    item.addProperty("config_value", e.getValue());
                    list.add(item);
                }
                return ok(list);
            }
            case "config/getConfigDemandList": {
                JsonObject result = new JsonObject();
                for (String key : str(p, "config_key").split(",")) {
                    if (config.containsKey(key)) {
                        result.addProperty(key, config.get(key));
                    }
                }
                return ok(result);
            }
            case "ad/getAdBusinessRule":
                return ok(adSlots);
            case "coupon/getPopupList":
                return ok(popups);
            case "ad/getAd":
            case "marketing/getPurchaser":
            case "Account/getUserAccountNumList":
                return ok(new JsonArray());
            case "ad/getAdTypeRate":
            case "Common/getAccount":
            case "common/getCertificateInfo":
            case "message/getMessageInfo":
                return ok(new JsonObject());
            case "message/getMessageListPage": {
                JsonObject result = new JsonObject();
                result.add("data_list", new JsonArray());
                return ok(result);
            }
            case "common/softUpdate": {
                if (release != null && !str(release, "version").equals(str(p, "version"))) {
                    return ok(release);
                }
                JsonObject result = new JsonObject();
                result.addProperty("id", 0);
                result.addProperty("status", 1);
                result.addProperty("remark", "已是最新版本 " + str(p, "version"));
                result.addProperty("package_name", str(p, "package_name"));
                result.addProperty("platform", str(p, "platform"));
                result.addProperty("download_url", "");
                return ok(result);
            }
            case "common/getScanOrClearFilePath":
                return ok(data.get("scan_paths"));
            case "common/getHelpListPage":
                return ok(page(data.getAsJsonArray("help"), p));
            case "common/getCommentRandom": {
                JsonArray comments = data.getAsJsonArray("comments");
                JsonObject result = new JsonObject();
                result.add("content", comments.get(serial.getAndIncrement() % comments.size()));
                return ok(result);
            }
            // feedback
            case "common/feedBackAdd": {
                if (str(p, "content").trim().isEmpty()) {
                    return fail(0, "请输入反馈内容");
                }
                JsonObject item = new JsonObject();
                item.addProperty("owner", owner);
                item.addProperty("content", str(p, "content"));
                item.addProperty("contact", str(p, "contact"));
                item.addProperty("reply", "");
                item.addProperty("status", 1);
                item.addProperty("create_time", System.currentTimeMillis() / 1000);
                item.addProperty("update_time", System.currentTimeMillis() / 1000);
                feedback.add(item);
                return ok("反馈成功", new JsonObject());
            }
            case "user/userFeedbackList": {
                JsonArray mine = new JsonArray();
                for (JsonObject item : feedback) {
                    if (str(item, "owner").equals(owner)) {
                        mine.add(item);
                    }
                }
                return ok(page(mine, p));
            }
            case "user/userUnreadFeedbackCount": {
                JsonObject result = new JsonObject();
                result.addProperty("count", 0);
                return ok(result);
            }
            case "user/editUserAllUnreadFeedback":
                return ok(new JsonObject());
            // goods, coupons, orders: nothing is ever paid
            case "goods/goodsList":
                return ok(goods(p));
            case "goods/goodsDetailForever":
            case "goods/goodsDetailMarketing": {
                JsonArray list = goods(p).getAsJsonArray("goods_price_array");
                if (list.size() == 0) {
                    return fail(0, "商品不存在");
                }
                JsonObject g = list.get(0).getAsJsonObject();
                JsonObject result = new JsonObject();
                result.add("id", g.get("goods_id"));
                result.add("marketing_text", g.get("goods_name"));
                result.addProperty("marketing_img_url", "");
                result.addProperty("day_coupon_eject_num", offerShowsPerDay);
                result.addProperty("day_coupon_eject_time", 0);
                result.addProperty("coupon_expire_time", 0);
                return ok(result);
            }
            case "coupon/couponList": {
                List<String> types = Arrays.asList(str(p, "type").split(","));
                JsonArray list = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("coupons")) {
                    if (str(p, "type").isEmpty() || types.contains(str(c.getAsJsonObject(), "type"))) {
                        list.add(c);
                    }
                }
                return ok(list);
            }
            case "pay.vip.pay/makeOrder":
                return user == null ? expired() : makeOrder(p, owner);
            case "pay.vip.callback/getOrderDetail": {
                JsonObject order = orders.get(str(p, "order_sn"));
                return order == null ? fail(0, "订单不存在") : ok(order);
            }
            case "pay.vip.callback/getBankSignDetail": {
                JsonObject result = new JsonObject();
                result.addProperty("sign_sn", str(p, "sign_sn"));
                result.addProperty("sign_status", 1);
                return ok(result);
            }
            case "pay.vip.pay/getBankSubscribeList":
            case "pay.vip.pay/getSubscribeList": {
                JsonObject result = new JsonObject();
                result.add("rows", subscriptions(owner));
                return ok(result);
            }
            case "pay.vip.pay/cancelBankSubscribe": {
                for (JsonElement row : subscriptions(owner)) {
                    if (str(row.getAsJsonObject(), "sign_sn").equals(str(p, "sign_sn"))) {
                        orders.get(str(row.getAsJsonObject(), "order_sn")).addProperty("subscription_cancelled", true);
                        return ok("取消订阅成功", new JsonObject());
                    }
                }
                return fail(0, "订阅不存在");
            }
            // uploads: STS credentials point at this server; photo compression is done here
            case "commonnotlogin/getStsAccount": {
                JsonObject sts = new JsonObject();
                sts.addProperty("endpoint", url().substring(0, url().length() - 1));
                sts.addProperty("accesskey", "stand-in");
                sts.addProperty("accesskeysecret", "stand-in");
                sts.addProperty("securitytoken", hex(sha1(owner + serial.incrementAndGet())));
                sts.addProperty("bucketname", "uploads");
                sts.addProperty("file_dir", str(p, "fn_type") + "/" + owner + "/");
                sts.addProperty("res_base_url", url() + "oss/uploads/");
                return ok(sts);
            }
            case "handleimg/inchPhotoProcessAttr":
                return compressPhoto(p);
            default:
                return null;
        }
    }

    /** A user made from what the request carries: third-party openid, phone or one-click token. */
    JsonObject login(JsonObject p) throws Exception {
        String type = str(p, "type");
        String key = !str(p, "openid").isEmpty() ? str(p, "openid")
                : !str(p, "mobile").isEmpty() ? str(p, "mobile") : str(p, "verify_code");
        if (key.isEmpty()) {
            return fail(0, "登录信息不完整");
        }
        if (!str(p, "mobile").isEmpty() && str(p, "verify_code").isEmpty()) {
            return fail(0, "请输入验证码");
        }
        if (!str(p, "mobile").isEmpty() && !str(p, "mobile").matches(MOBILE)) {
            return fail(0, "手机号格式错误");
        }
        String userId = String.valueOf(Long.parseLong(hex(sha1(type + ":" + key)).substring(0, 8), 16));
        JsonObject user = users.get(userId);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("user_id", userId);
            user.addProperty("user_id_authcode", "U" + userId);
            String mobile = str(p, "mobile");
            String nickname = !str(p, "nickname").isEmpty() ? str(p, "nickname")
                    : mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : "用户" + userId;
            user.addProperty("nickname", nickname);
            user.addProperty("avator", str(p, "avator_url"));
            user.addProperty("login_type", type.isEmpty() ? 0 : Integer.parseInt(type));
            user.addProperty("vip_end_time", 0);
            user.addProperty("is_vip", 0);
            user.addProperty("is_close_ad", 0);
            users.put(userId, user);
        }
        List<String> onDevice = deviceUsers.computeIfAbsent(str(p, "equipment_id"), k -> new ArrayList<>());
        if (!onDevice.contains(userId)) {
            onDevice.add(userId);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.addProperty("user_id", userId);
        result.addProperty("user_id_authcode", str(user, "user_id_authcode"));
        return ok(result);
    }

    /** The goods of the asked goods_type(s) (and price_type when given) from the data file. */
    JsonObject goods(JsonObject p) {
        List<String> types = Arrays.asList(str(p, "goods_type").split(","));
        List<String> priceTypes = Arrays.asList(str(p, "price_type").split(","));
        JsonObject result = data.getAsJsonObject("goods_page").deepCopy();
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if ((str(p, "goods_type").isEmpty() || types.contains(str(g, "goods_type")))
                    && (str(p, "price_type").isEmpty() || priceTypes.contains(str(g, "price_type")))) {
                list.add(g);
            }
        }
        result.add("goods_price_array", list);
        return result;
    }

    JsonObject makeOrder(JsonObject p, String owner) throws Exception {
        JsonObject goods = null;
        for (JsonElement e : data.getAsJsonArray("goods")) {
            if (str(e.getAsJsonObject(), "goods_id").equals(str(p, "goods_id"))) {
                goods = e.getAsJsonObject();
            }
        }
        if (goods == null) {
            return fail(0, "商品不存在");
        }
        String orderSn = "SN" + System.currentTimeMillis() + serial.incrementAndGet();
        String channel = str(p, "pay_channel");
        String nonce = hex(sha1(orderSn)).substring(0, 16);
        String payString;
        if (channel.equals("1")) {
            payString = "appid=wxstandin&partnerid=standin&prepayid=" + orderSn + "&package=Sign=WXPay&noncestr="
                    + nonce + "&timestamp=" + System.currentTimeMillis() / 1000 + "&sign=" + hex(sha1(orderSn + nonce));
        } else if (channel.equals("2")) {
            payString = "out_trade_no=" + orderSn + "&total_amount=" + str(goods, "goods_true_price")
                    + "&subject=" + str(goods, "goods_name") + "&sign=" + hex(sha1(orderSn));
        } else if (channel.equals("9")) {
            payString = "pages/pay/index?order_sn=" + orderSn;
        } else {
            payString = url() + "pay/" + orderSn;
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_sn", orderSn);
        order.addProperty("owner", owner);
        order.add("goods_id", goods.get("goods_id"));
        order.addProperty("pay_channel", channel);
        order.addProperty("coupon_id", str(p, "coupon_id"));
        order.addProperty("pay_status", 1);
        order.addProperty("is_cancel_subscription", 0);
        orders.put(orderSn, order);
        JsonObject result = new JsonObject();
        result.addProperty("order_sn", orderSn);
        result.addProperty("sign_sn", "SG" + orderSn.substring(2));
        result.addProperty("url", payString);
        result.addProperty("appid", channel.equals("9") ? "gh_standin" : "wxstandin");
        result.addProperty("referer", url());
        // Alipay H5 (channel 7): a form that posts the order to this server's pay page.
        result.addProperty("form", !channel.equals("7") ? "" : "<form name=\"punchout_form\" method=\"post\" action=\""
                + payString + "\"><input type=\"hidden\" name=\"order_sn\" value=\"" + orderSn
                + "\"/><input type=\"hidden\" name=\"total_amount\" value=\"" + str(goods, "goods_true_price")
                + "\"/></form><script>document.forms[0].submit();</script>");
        return ok(result);
    }

    /** Re-encodes an uploaded picture as JPEG, lowering the quality until it fits file_size_max KB. */
    JsonObject compressPhoto(JsonObject p) throws Exception {
        String remote = str(p, "remote_image_url");
        String prefix = url() + "oss/";
        File source = remote.startsWith(prefix) ? new File(uploadDir, remote.substring(prefix.length())) : null;
        BufferedImage image = source != null && source.isFile() ? ImageIO.read(source) : null;
        if (image == null) {
            return fail(0, "图片不存在");
        }
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(image, 0, 0, null);
        long max = p.get("file_size_max").getAsLong() * 1024;
        byte[] out = null;
        for (float quality = 0.9f; quality > 0.04f && (out == null || out.length > max); quality -= 0.1f) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality);
            try (ImageOutputStream ios = ImageIO.createImageOutputStream(bytes)) {
                writer.setOutput(ios);
                writer.write(null, new IIOImage(rgb, null, null), param);
            }
            writer.dispose();
            out = bytes.toByteArray();
        }
        String key = "uploads/compressed/" + hex(md5(out)) + ".jpg";
        store(key, out);
        JsonObject result = new JsonObject();
        result.addProperty("url", prefix + key);
        return ok(result);
    }

    /** Customer-service host: the channel token and the (empty) message history. */
    JsonObject tencent(String path, String query, byte[] body) throws Exception {
        JsonObject result = new JsonObject();
        JsonObject inner = new JsonObject();
        if (path.equals("web/user_manage/h5_channel/get_h5_channel_info_by_appid")) {
            JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            inner.addProperty("token", hex(sha1(str(req, "sign") + ":" + str(req, "userid"))));
        } else if (path.equals("anneim/logic/getH5UserHistoryMsg")) {
            inner.add("msgs", new JsonArray());
            inner.addProperty("query", query == null ? "" : URLDecoder.decode(query, "UTF-8"));
        } else {
            result.addProperty("code", 404);
            return result;
        }
        result.addProperty("code", 0);
        result.add("data", inner);
        return result;
    }

    /** The owner's subscriptions: their paid orders not cancelled (none while orders stay unpaid). */
    JsonArray subscriptions(String owner) {
        JsonArray rows = new JsonArray();
        for (JsonObject order : orders.values()) {
            if (str(order, "owner").equals(owner) && str(order, "pay_status").equals("2")
                    && !str(order, "subscription_cancelled").equals("true")) {
                JsonObject row = new JsonObject();
                row.add("order_sn", order.get("order_sn"));
                row.addProperty("sign_sn", "SG" + str(order, "order_sn").substring(2));
                row.add("pay_channel", order.get("pay_channel"));
                rows.add(row);
            }
        }
        return rows;
    }

    static JsonArray page(JsonArray all, JsonObject p) {
        int page = str(p, "page").isEmpty() ? 1 : Integer.parseInt(str(p, "page"));
        int size = str(p, "page_size").isEmpty() ? 20 : Integer.parseInt(str(p, "page_size"));
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < all.size() && i < page * size; i++) {
            list.add(all.get(i));
        }
        return list;
    }

    void store(String path, byte[] body) throws IOException {
        File f = new File(uploadDir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body);
    }

    static JsonObject ok(JsonElement data) {
        return ok("ok", data);
    }

    static JsonObject ok(String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply;
    }

    static JsonObject fail(int status, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        return reply;
    }

    static JsonObject expired() {
        return fail(-10022, "登录失效，请重新登录");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static byte[] sha1(String s) throws Exception {
        return MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] md5(byte[] b) throws Exception {
        return MessageDigest.getInstance("MD5").digest(b);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void sendJson(HttpExchange ex, JsonObject reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
