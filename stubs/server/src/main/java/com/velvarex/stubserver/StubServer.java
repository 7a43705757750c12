// Stand-in of the app's backend for tests and runs (not the real server): a small working
// replacement on JDK com.sun.net.httpserver, bound to 127.0.0.1. Tests start it in-process and
// point the app at getBaseUrl() with HttpRequestBase.reInitUrl; main() runs it by hand.
package com.velvarex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Wire format: every call is a POST to base + path; the parameters
 * come in the query string (CRM calls) or as a k=v&k=v body (wallet calls, version check), both
 * read here. The session is the "key" parameter (the agent's appkey). Every reply is a JSON object
 * with "result" (0 = ok) and "message" (shown by the app as a toast unless empty or "暂无数据").
 */
public class StubServer {

    /** Calls that work without a session, and never answer -2. */
    private static final List<String> OPEN_PATHS = Arrays.asList("login.action", "register.action",
            "sendRegisterSms.action", "send400Sms.action", "sendSms.action", "rPassword.action",
            "hotCitys.action", "getCityName.action", "api/versioninfo");

    /** Calls that need a live session. */
    private static final List<String> LOGIN_PATHS = Arrays.asList("userDetail.action", "updatePassword.action");

    private final HttpServer mServer;
    private final StubState mState;
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    /** Files kept by path: uploaded images ("upload/<n>/<name>") and the published package ("apk/..."). */
    private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
    /** The newest package the platform offers (publishApp); 0 = none, so no update. */
    private int mNewestVersion;
    private String mNewestContent = "";
    private boolean mNewestForced;
    /** The areas' endpoints, asked in turn for a path this class does not serve. */
    private final List<AreaApi> mApis;
    /** Poster red packets paid, as "jid poster-address". */
    private final Set<String> mPosterPackets = new HashSet<String>();
    private final Random mRandom = new Random();

    /** Binds 127.0.0.1:port (0 = any free port) and loads stubs/server/data. */
    public StubServer(int port) throws IOException {
        this(port, new File("stubs/server/data"));
    }

    public StubServer(int port, File dataDir) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mState = new StubState(dataDir, getBaseUrl());
        ForumApi forum = new ForumApi(mState);
        MineApi mine = new MineApi(mState, forum);
        mApis = Arrays.asList(new ProjectApi(mState), new CustomerApi(mState), forum,
                mine, new PointsApi(mState, mine), new MemberApi(mState), new WalletApi(mState),
                new ShopApi(mState), new HouseApi(mState), new ExchangeApi(mState), new Wallet2Api(mState),
                new PushApi(mState));
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public void start() {
        mServer.start();
        System.out.println("[stub-server] listening on " + getBaseUrl());
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The one base URL the app's three hosts are set to, e.g. http://127.0.0.1:34567/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The last SMS (or voice) code "sent" to mobile, or null. */
    public String lastSmsCode(String mobile) {
        return mState.lastSmsCode(mobile);
    }

    public StubState getState() {
        return mState;
    }

    private void serve(HttpExchange exchange) throws IOException {
        // Wallet URLs are built as base + "/" + "x_post"; the app's HttpClient folds the double
        // slash, and runs of slashes count as one here too.
        String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/").substring(1);
        if (path.startsWith("img/")) {
            send(exchange, 200, "image/png", placeholderPng(path));
            return;
        }
        if (path.startsWith("upload/") || path.startsWith("apk/")) {
            byte[] file = file(path);
            send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        readParams(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] filePart = null;
        if (contentType == null || !contentType.startsWith("multipart/")) {
            readParams(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
        } else {
            filePart = firstPart(readAll(exchange.getRequestBody()), contentType);
        }
        Map<String, Object> reply = "upload.action".equals(path) ? upload(params, filePart) : route(path, params);
        System.out.println("[stub-server] " + exchange.getRequestMethod() + " /" + path + " " + params + " -> "
                + (reply == null ? "404" : "result " + reply.get("result")));
        if (reply == null) {
            send(exchange, 404, "text/plain; charset=UTF-8", ("no such call: " + path).getBytes("UTF-8"));
        } else {
            send(exchange, 200, "application/json; charset=UTF-8", mGson.toJson(reply).getBytes("UTF-8"));
        }
    }

    private Map<String, Object> route(String path, Map<String, String> p) {
        StubState.Account session = mState.findSession(p.get("key"));
        if (!OPEN_PATHS.contains(path) && session == null
                && (!isVoid(p.get("key")) || LOGIN_PATHS.contains(path))) {
            return fail(-2, "登录已失效，请重新登录");
        }
        switch (path) {
        case "login.action":
            return login(p);
        case "userDetail.action":
            return agentReply(session);
        case "sendRegisterSms.action":
        case "send400Sms.action":
            return sendRegisterSms(p, path.startsWith("send400"));
        case "sendSms.action":
            return sendResetSms(p);
        case "register.action":
            return register(p);
        case "rPassword.action":
            return resetPassword(p);
        case "updatePassword.action":
            return updatePassword(session, p);
        case "hotCitys.action":
            return reply("Districttable", mState.mCities);
        case "getCityName.action":
            return p.containsKey("cityName") ? searchCities(p.get("cityName")) : districts(getInt(p, "dtid", 0));
        case "getCompany.action":
            return companies(p);
        case "homeList.action":
            return homeList(p);
        case "appPoster.action":
            return reply("Poster", forCity(mState.mPosters, getInt(p, "cityId", 0)));
        case "imageConfig.action":
            return reply("Banner", forCity(mState.mAds, getInt(p, "cityId", 0)));
        case "api/versioninfo":
            return versionInfo(p);
        case "shareRed.action":
            // type 3 = a poster's page; the other types are the areas' shares
            if (getInt(p, "type", 0) == 3) {
                return posterShareRed(session, p.get("shareUrl"));
            }
        default:
            for (AreaApi api : mApis) {
                Map<String, Object> reply = api.route(path, p, session);
                if (reply != null) {
                    return reply;
                }
            }
            return null;
        }
    }

    // ---- account ----

    private Map<String, Object> login(Map<String, String> p) {
        StubState.Account account = mState.findAccount(p.get("userName"));
        if (account == null) {
            return fail(1, "该账号未注册");
        }
        if (!account.mPassword.equals(p.get("password"))) {
            return fail(1, "密码错误");
        }
        mState.login(account);
        return agentReply(account);
    }

    private Map<String, Object> agentReply(StubState.Account account) {
        Map<String, Object> reply = ok();
        reply.put("agent", account.mAgent);
        return reply;
    }

    private Map<String, Object> sendRegisterSms(Map<String, String> p, boolean voice) {
        String mobile = p.get("userName");
        if (mobile == null || !mobile.matches("^1\\d{10}$")) {
            return fail(1, "手机号格式不正确");
        }
        if (mState.findAccount(mobile) != null) {
            return fail(1, "该手机号已注册");
        }
        mState.sendSmsCode(mobile, voice);
        return ok();
    }

    private Map<String, Object> sendResetSms(Map<String, String> p) {
        String mobile = p.get("userName");
        if (mState.findAccount(mobile) == null) {
            return fail(1, "该手机号未注册");
        }
        mState.sendSmsCode(mobile, false);
        return ok();
    }

    private Map<String, Object> register(Map<String, String> p) {
        String mobile = p.get("userName");
        if (mState.findAccount(mobile) != null) {
            return fail(1, "该手机号已注册");
        }
        if (isVoid(mState.cityName(getInt(p, "cityId", 0)))) {
            return fail(1, "请选择城市");
        }
        if (isVoid(p.get("password"))) {
            return fail(1, "请输入密码");
        }
        if (!mState.useSmsCode(mobile, p.get("code"))) {
            return fail(1, "验证码错误");
        }
        StubState.Account account = mState.register(mobile, p.get("password"), p.get("trueName"),
                getInt(p, "cityId", 0), p.get("refmobile"));
        mState.login(account);
        return agentReply(account);
    }

    private Map<String, Object> resetPassword(Map<String, String> p) {
        String mobile = p.get("userName");
        StubState.Account account = mState.findAccount(mobile);
        if (account == null) {
            return fail(1, "该手机号未注册");
        }
        if (isVoid(p.get("newpassword")) || !p.get("newpassword").equals(p.get("conpassword"))) {
            return fail(1, "两次输入的密码不一致");
        }
        if (!mState.useSmsCode(mobile, p.get("code"))) {
            return fail(1, "验证码错误");
        }
        mState.setPassword(account, p.get("newpassword"));
        return agentReply(account);
    }

    private Map<String, Object> updatePassword(StubState.Account account, Map<String, String> p) {
        if (!account.mPassword.equals(p.get("oldpassword"))) {
            return fail(1, "原密码错误");
        }
        if (isVoid(p.get("newpassword")) || !p.get("newpassword").equals(p.get("conpassword"))) {
            return fail(1, "两次输入的密码不一致");
        }
        mState.setPassword(account, p.get("newpassword"));
        return ok();
    }

    // ---- places and companies ----

    /** Cities whose name holds the key or whose pinyin starts with it. */
    private Map<String, Object> searchCities(String key) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        String lower = key.toLowerCase();
        for (Map<String, Object> city : mState.mCities) {
            if (((String) city.get("name")).contains(key) || ((String) city.get("pinyin")).startsWith(lower)) {
                found.add(city);
            }
        }
        return reply("Districttable", found);
    }

    /** The districts of a city, each with its streets in "code". */
    private Map<String, Object> districts(int cityId) {
        List<Map<String, Object>> districts = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> area : childAreas(cityId)) {
            Map<String, Object> district = new LinkedHashMap<String, Object>(area);
            district.put("code", childAreas(StubState.getInt(area, "dtid")));
            districts.add(district);
        }
        return reply("Districttable", districts);
    }

    private List<Map<String, Object>> childAreas(int parent) {
        List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> area : mState.mAreas) {
            if (StubState.getInt(area, "parent") == parent) {
                Map<String, Object> child = new LinkedHashMap<String, Object>();
                child.put("dtid", area.get("dtid"));
                child.put("name", area.get("name"));
                children.add(child);
            }
        }
        return children;
    }

    /**
     * Companies, or with "gid" the outlets of that company; by name and city (cityId <= 0: any).
     * The name is trimmed: the company picker opens with a one-space name to list them all.
     */
    private Map<String, Object> companies(Map<String, String> p) {
        int parent = getInt(p, "gid", 0);
        int cityId = getInt(p, "cityId", 0);
        String name = p.get("name") == null ? "" : p.get("name").trim();
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        // A company added by hand (gid 0) has no outlets here.
        if (p.containsKey("gid") && parent <= 0) {
            return reply("Agentcompany", found);
        }
        for (Map<String, Object> row : mState.mCompanies) {
            int rowCity = StubState.getInt(row, "cityId");
            if (StubState.getInt(row, "parent") == parent && ((String) row.get("companyName")).contains(name)
                    && (cityId <= 0 || rowCity == 0 || rowCity == cityId)) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("gid", row.get("gid"));
                item.put("companyName", row.get("companyName"));
                found.add(item);
            }
        }
        return reply("Agentcompany", found);
    }

    // ---- projects ----

    /**
     * BUILDING_LIST (with "page") and CRM_HOME (without). cityId 0 = nationwide; a city without
     * projects of its own answers -4 (the app then asks again for cityId 0). isSide 1 lists the
     * projects shown around the city ("周边"), areaId > 0 one district, bname a name search,
     * seeclient > 0 that visibility only. sortWay 1 = hot first, then new, then newest; otherwise
     * newest first.
     */
    private Map<String, Object> homeList(Map<String, String> p) {
        int cityId = getInt(p, "cityId", 0);
        int areaId = getInt(p, "areaId", 0);
        int seeclient = getInt(p, "seeclient", 0);
        boolean side = getInt(p, "isSide", 0) == 1;
        String bname = p.get("bname");
        List<Map<String, Object>> own = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> around = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> project : mState.mProjects) {
            if (cityId == 0 || StubState.getInt(project, "cityId") == cityId) {
                own.add(project);
            }
            if (cityId > 0 && StubState.getInt(project, "sideCityId") == cityId) {
                around.add(project);
            }
        }
        if (cityId > 0 && own.isEmpty()) {
            Map<String, Object> reply = fail(-4, "暂无数据");
            reply.put("Homes", new ArrayList<Object>());
            return reply;
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> project : side ? around : own) {
            if ((areaId > 0 && StubState.getInt(project, "districtId") != areaId)
                    || (!isVoid(bname) && !((String) project.get("bname")).contains(bname))
                    || (seeclient > 0 && StubState.getInt(project, "seeclient") != seeclient)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<String, Object>(project);
            item.put("cityName", mState.cityName(StubState.getInt(project, "cityId")));
            item.put("districtName", mState.areaName(StubState.getInt(project, "districtId")));
            // the project's page that agents share (sent in chat as a project message)
            item.put("fxUrl", "http://m.example/build/" + project.get("fid"));
            list.add(item);
        }
        final boolean byHot = getInt(p, "sortWay", 0) == 1;
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                if (byHot) {
                    int diff = StubState.getInt(rhs, "isHot") - StubState.getInt(lhs, "isHot");
                    if (diff == 0) {
                        diff = StubState.getInt(rhs, "isNew") - StubState.getInt(lhs, "isNew");
                    }
                    if (diff != 0) {
                        return diff;
                    }
                }
                return StubState.getInt(rhs, "fid") - StubState.getInt(lhs, "fid");
            }
        });
        Map<String, Object> reply = ok();
        reply.put("isSideCity", around.isEmpty() ? 0 : 1);
        List<Map<String, Object>> areaArray = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> district : childAreas(cityId)) {
            Map<String, Object> area = new LinkedHashMap<String, Object>();
            area.put("areaId", district.get("dtid"));
            area.put("areaName", district.get("name"));
            areaArray.add(area);
        }
        reply.put("areaArray", areaArray);
        reply.put("Homes", p.containsKey("page") ? page(list, p) : list);
        return reply;
    }

    /**
     * SHARED_RED type 3: sharing the page of a poster that gives red packets (isshareRed 1; the
     * app sends the page's full address, matched by its path) gives a random packet of 0.50 to
     * 5.00 yuan, once per poster and agent.
     */
    private synchronized Map<String, Object> posterShareRed(StubState.Account session, String shareUrl) {
        if (session == null) {
            return fail(1, "请先登录");
        }
        Map<String, Object> poster = null;
        for (Map<String, Object> row : mState.mPosters) {
            if (shareUrl != null && pathOf(shareUrl).equals(pathOf((String) row.get("bannerUrl")))) {
                poster = row;
            }
        }
        if (poster == null || !"1".equals(poster.get("isshareRed"))) {
            return fail(1, "该活动暂无分享红包");
        }
        String key = session.mAgent.get("jid") + " " + poster.get("bannerUrl");
        if (!mPosterPackets.add(key)) {
            return fail(1, "您已领取过该活动的分享红包");
        }
        BigDecimal money = BigDecimal.valueOf(50 + mRandom.nextInt(451), 2);
        Wallet.of(session).shareRed(money, (String) poster.get("shareTitle"));
        Map<String, Object> reply = ok();
        reply.put("randomMoney", money);
        return reply;
    }

    private static String pathOf(String url) {
        try {
            return String.valueOf(new URI(url.trim()).getPath());
        } catch (URISyntaxException e) {
            return "";
        }
    }

    // ---- misc ----

    /** The published package when it is newer than the one asking; else the asking one (no update). */
    private synchronized Map<String, Object> versionInfo(Map<String, String> p) {
        int asking = getInt(p, "versionCode", 0);
        boolean newer = mNewestVersion > asking;
        Map<String, Object> reply = ok();
        reply.put("curVersion", newer ? mNewestVersion : asking);
        reply.put("content", newer ? mNewestContent : "");
        reply.put("isupdate", newer && mNewestForced ? 1 : 0);
        reply.put("url", newer ? getBaseUrl() + "apk/robclient.apk" : "");
        return reply;
    }

    /**
     * The platform publishes a new package of the app (versionCode, what is new, whether the
     * update is forced, the file); the version check offers it to older installs.
     */
    public synchronized void publishApp(int versionCode, String content, boolean forced, byte[] apk) {
        mNewestVersion = versionCode;
        mNewestContent = content;
        mNewestForced = forced;
        mFiles.put("apk/robclient.apk", apk);
    }

    private synchronized byte[] file(String path) {
        return mFiles.get(path);
    }

    /** An image upload (multipart part "file"; fileFileName in the query): kept and served back at "path". */
    private synchronized Map<String, Object> upload(Map<String, String> p, byte[] file) {
        if (mState.findSession(p.get("key")) == null) {
            return fail(-2, "登录已失效，请重新登录");
        }
        if (file == null || file.length == 0) {
            return fail(1, "上传失败");
        }
        String name = isVoid(p.get("fileFileName")) ? "image.jpg" : p.get("fileFileName").replaceAll("[^\\w.-]", "_");
        String path = "upload/" + (mFiles.size() + 1) + "/" + name;
        mFiles.put(path, file);
        Map<String, Object> reply = ok();
        reply.put("path", getBaseUrl() + path);
        return reply;
    }

    /** The content of the first part of a multipart body; null when there is none. */
    private static byte[] firstPart(byte[] body, String contentType) throws IOException {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] end = ("\r\n--" + boundary).getBytes("ISO-8859-1");
        int from = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), 0);
        int to = from < 0 ? -1 : indexOf(body, end, from + 4);
        return to < 0 ? null : Arrays.copyOfRange(body, from + 4, to);
    }

    private static int indexOf(byte[] data, byte[] sought, int from) {
        for (int i = from; i <= data.length - sought.length; i++) {
            int j = 0;
            while (j < sought.length && data[i + j] == sought[j]) {
                j++;
            }
            if (j == sought.length) {
                return i;
            }
        }
        return -1;
    }

    /** Rows for one city plus the rows for every city (cityId 0). */
    private List<Map<String, Object>> forCity(List<Map<String, Object>> rows, int cityId) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            int rowCity = StubState.getInt(row, "cityId");
            if (rowCity == 0 || rowCity == cityId) {
                found.add(row);
            }
        }
        return found;
    }

    /** Page "page" (from 1) of "pageSize" (default 10) rows. */
    static <T> List<T> page(List<T> list, Map<String, String> p) {
        long size = Math.max(1, getInt(p, "pageSize", 10));
        long from = (Math.max(1, getInt(p, "page", 1)) - 1) * size;
        if (from >= list.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(list.subList((int) from, (int) Math.min(list.size(), from + size)));
    }

    static Map<String, Object> ok() {
        return fail(0, "");
    }

    static Map<String, Object> fail(int result, String message) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("result", result);
        reply.put("message", message);
        return reply;
    }

    static Map<String, Object> reply(String listKey, Object list) {
        Map<String, Object> reply = ok();
        reply.put(listKey, list);
        return reply;
    }

    static int getInt(Map<String, String> p, String key, int defValue) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    static boolean isVoid(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static void readParams(String encoded, Map<String, String> into) throws IOException {
        if (isVoid(encoded)) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Images named in the data are drawn here: one plain colour per name. */
    private static byte[] placeholderPng(String path) throws IOException {
        BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(path.hashCode() & 0xFFFFFF).brighter().getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Runs the stand-in by hand: java ... StubServer [port] [data dir] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        new StubServer(port, dataDir).start();
    }
}
