// Stand-in for the app's backend (ApiService), which is not reachable from here: a small HTTP server
// on 127.0.0.1 serving the endpoints the app calls, computing each answer from stubs/server/data.json
// and the request. SMS codes are made at random and written to the log, as a gateway would send them.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
    private static final String SEND_REGISTER = "2", SEND_CHANGE_PWD = "4", SEND_FORGET_PWD = "5";
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final PrintStream log;
    private final JsonObject data;
    private final long startMillis = System.currentTimeMillis();
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final Path fileDir;

    /** port 0 takes any free port. */
    public Backend(Path dataFile, PrintStream log, int port) throws IOException {
        this.log = log;
        this.fileDir = dataFile.resolveSibling("files");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // {server} in the data file stands for this server's address
        data = new JsonParser().parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)
                .replace("{server}", url())).getAsJsonObject();
        for (JsonElement headline : data.getAsJsonArray("headlines")) {
            JsonObject h = headline.getAsJsonObject();
            h.addProperty("showtime", (startMillis - h.remove("minutesAgo").getAsLong() * 60_000) / 1000);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** An answer in the app's envelope; code 0 is success. */
    private static final class Reply {
        final int code;
        final String msg;
        final Object data;

        Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    private static Reply ok(Object data) {
        return new Reply(0, "成功", data);
    }

    private static Reply refuse(String msg) {
        return new Reply(1, msg, null);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.startsWith("files/")) {
            String name = path.substring("files/".length());
            Path kept = fileDir.resolve(name).normalize();
            byte[] file = files.containsKey(name) ? files.get(name)
                    : kept.startsWith(fileDir) && Files.isRegularFile(kept) ? Files.readAllBytes(kept) : null;
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "image/jpeg");
            return;
        }
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        JsonObject user = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        Reply reply;
        synchronized (this) {
            reply = route(path, q, user, exchange, body);
        }
        if (reply == null) {
            send(exchange, 404, new byte[0], "text/plain");
        } else {
            send(exchange, 200, gson.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
        }
    }

    private Reply route(String path, Map<String, String> q, JsonObject user, HttpExchange exchange, byte[] body) {
        switch (path) {
            case "customeruser/v1/login":
                return login(q.get("accountName"), q.get("loginPass"));
            case "customeruser/v1/sendRegMessage":
                return sendRegisterCode(q.get("mobile"), q.get("sendType"));
            case "customeruser/v1/insertCustomerUser":
                return register(q);
            case "customeruser/v1/resetPass":
                return resetPass(q);
            case "newflash/v1/selectNewsByPage":
                return news(q);
            case "newflash/v1/selectNewestByCount":
                return newest(Long.parseLong(q.get("showtime")));
            case "coinmarketinfo/v1/coinMarketsInfo":
                return coins(q);
            case "coinbasicinfo/v1/coinBasicInfo":
                return coinDetails(q.get("id"));
            case "coinmarketinfo/v1/coinChart":
                return chart(q);
            case "investintroduction/v1/selectAllInvestIntroductionByisshowuseApp":
                return ok(shown(data.getAsJsonArray("investments")));
            case "customerguide/v1/selectAllInvestIntroductionByisshow":
                return ok(data.getAsJsonArray("guides"));
            case "systype/v1/selectAll":
                return ok(list(data.getAsJsonArray("types"), data.getAsJsonArray("types").size()));
            case "syscard/v1/selectCardsByType":
                return cards(Integer.parseInt(q.get("typeId")));
            default:
                break;
        }
        if (!path.startsWith("customeruser/") && !path.startsWith("coinmarketinfo/") && !path.startsWith("customercollection/")) {
            return null;
        }
        if (user == null) {
            return new Reply(401, "请先登录", null);
        }
        switch (path) {
            case "customeruser/v1/selectCustomerUser":
                return ok(profile(user));
            case "customeruser/v1/sendMessage":
                return sendCode(user.get("mobile").getAsString(), q.get("sendType"));
            case "customeruser/v1/updatePass":
                return changePwd(user, q);
            case "customeruser/uploadUserLogo":
                return upload(exchange, body);
            case "customeruser/v1/updateLogo":
                user.addProperty("logo", q.get("logo"));
                return ok(q.get("logo"));
            case "customeruser/v1/updateNockNameOrSignature":
                if (q.containsKey("nickName")) user.addProperty("nickname", q.get("nickName"));
                if (q.containsKey("signature")) user.addProperty("signature", q.get("signature"));
                return ok(null);
            case "coinmarketinfo/v1/coinMarketsInfoByUserId":
                return collectedCoins(user);
            case "customercollection/v1/updateCustomerCollectionByuserId":
                return toggleCollection(user, q.get("coinId"));
            case "customercollection/v1/selectCustomerCollectionByuserId":
                JsonObject collection = new JsonObject();
                collection.add("coinids", user.getAsJsonArray("collection"));
                return ok(collection);
            default:
                return null;
        }
    }

    private JsonObject findUser(String mobile) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private Reply login(String mobile, String password) {
        JsonObject user = findUser(mobile);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return refuse("账号或密码错误");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return ok(token);
    }

    private JsonObject profile(JsonObject user) {
        JsonObject p = new JsonObject();
        for (String key : new String[]{"mobile", "nickname", "signature", "logo"}) {
            p.add(key, user.get(key));
        }
        return p;
    }

    private Reply sendRegisterCode(String mobile, String sendType) {
        if (mobile == null || mobile.isEmpty()) {
            return refuse("请输入手机号");
        }
        if (SEND_REGISTER.equals(sendType) && findUser(mobile) != null) {
            return refuse("该手机号已注册");
        }
        if (SEND_FORGET_PWD.equals(sendType) && findUser(mobile) == null) {
            return refuse("该手机号未注册");
        }
        if (!SEND_REGISTER.equals(sendType) && !SEND_FORGET_PWD.equals(sendType)) {
            return refuse("验证码类型错误");
        }
        return sendCode(mobile, sendType);
    }

    private Reply sendCode(String mobile, String sendType) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile + "|" + sendType, code);
        log.println("SMS to " + mobile + " type " + sendType + ": code " + code);
        return ok(null);
    }

    /** A code is good once: it is used up whether or not the rest of the request passes. */
    private boolean useCode(String mobile, String sendType, String code) {
        String sent = smsCodes.remove(mobile + "|" + sendType);
        return sent != null && sent.equals(code);
    }

    private static Reply checkNewPassword(String pwd, String again) {
        if (pwd == null || !pwd.matches("[0-9A-Za-z]{6,18}")) {
            return refuse("密码必须是6-18位数字或字母");
        }
        return pwd.equals(again) ? null : refuse("两次密码不一致");
    }

    private Reply register(Map<String, String> q) {
        String mobile = q.get("mobile");
        if (!useCode(mobile, SEND_REGISTER, q.get("sendCode"))) {
            return refuse("验证码错误");
        }
        if (findUser(mobile) != null) {
            return refuse("该手机号已注册");
        }
        Reply bad = checkNewPassword(q.get("loginPass"), q.get("reloginPass"));
        if (bad != null) {
            return bad;
        }
        JsonObject user = new JsonObject();
        user.addProperty("mobile", mobile);
        user.addProperty("password", q.get("loginPass"));
        user.addProperty("nickname", "");
        user.addProperty("signature", "");
        user.addProperty("logo", "");
        user.add("collection", new JsonArray());
        data.getAsJsonArray("users").add(user);
        return ok(null);
    }

    private Reply resetPass(Map<String, String> q) {
        JsonObject user = findUser(q.get("mobile"));
        if (user == null || !useCode(q.get("mobile"), SEND_FORGET_PWD, q.get("sendCode"))) {
            return refuse("验证码错误");
        }
        Reply bad = checkNewPassword(q.get("newloginPass"), q.get("renewloginPass"));
        if (bad != null) {
            return bad;
        }
        user.addProperty("password", q.get("newloginPass"));
        return ok(null);
    }

    private Reply changePwd(JsonObject user, Map<String, String> q) {
        if (!useCode(user.get("mobile").getAsString(), SEND_CHANGE_PWD, q.get("sendCode"))) {
            return refuse("验证码错误");
        }
        if (!user.get("password").getAsString().equals(q.get("oldloginPass"))) {
            return refuse("原密码错误");
        }
        Reply bad = checkNewPassword(q.get("newloginPass"), q.get("renewloginPass"));
        if (bad != null) {
            return bad;
        }
        user.addProperty("password", q.get("newloginPass"));
        return ok(null);
    }

    private static boolean contains(JsonObject o, String key, String part) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().toLowerCase(Locale.ROOT).contains(part);
    }

    /** Newest first, filtered by content in title or text, one page. */
    private Reply news(Map<String, String> q) {
        String content = q.getOrDefault("content", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("headlines")) {
            JsonObject h = e.getAsJsonObject();
            if (content.isEmpty() || contains(h, "title", content) || contains(h, "content", content)) {
                matching.add(h);
            }
        }
        matching.sort(Comparator.comparingLong((JsonObject h) -> h.get("showtime").getAsLong()).reversed());
        int pageNum = Integer.parseInt(q.get("pageNum")), pageSize = Integer.parseInt(q.get("pageSize"));
        int from = Math.min(matching.size(), (pageNum - 1) * pageSize);
        return ok(list(matching.subList(from, Math.min(matching.size(), from + pageSize)), matching.size()));
    }

    private Reply newest(long showtime) {
        int count = 0;
        for (JsonElement e : data.getAsJsonArray("headlines")) {
            if (e.getAsJsonObject().get("showtime").getAsLong() > showtime) {
                count++;
            }
        }
        return ok(count);
    }

    private Object list(Object datas, int count) {
        Map<String, Object> page = new HashMap<>();
        page.put("count", count);
        page.put("datas", datas);
        return page;
    }

    private List<JsonObject> coinsByRank() {
        List<JsonObject> coins = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("coins")) {
            coins.add(e.getAsJsonObject());
        }
        coins.sort(Comparator.comparingInt(c -> c.get("rank").getAsInt()));
        return coins;
    }

    /** Ordered by rank, filtered by search, the window from..to taken inclusively. */
    private Reply coins(Map<String, String> q) {
        String search = q.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject c : coinsByRank()) {
            if (search.isEmpty() || contains(c, "enName", search) || contains(c, "cnName", search)) {
                matching.add(c);
            }
        }
        int from = Math.min(matching.size(), Integer.parseInt(q.get("from")));
        int to = Math.min(matching.size() - 1, Integer.parseInt(q.get("to")));
        return ok(list(from > to ? new ArrayList<>() : matching.subList(from, to + 1), matching.size()));
    }

    private JsonObject coin(String id) {
        for (JsonElement c : data.getAsJsonArray("coins")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private Reply coinDetails(String id) {
        JsonObject c = coin(id);
        return c == null ? refuse("币种不存在") : ok(c);
    }

    /** Points are kept as hours before the server started; the answer gives them in ms inside from..to. */
    private Reply chart(Map<String, String> q) {
        String from = q.getOrDefault("from", ""), to = q.getOrDefault("to", "");
        long lo = from.isEmpty() ? Long.MIN_VALUE : Long.parseLong(from);
        long hi = to.isEmpty() ? Long.MAX_VALUE : Long.parseLong(to);
        JsonArray points = new JsonArray();
        JsonArray kept = data.getAsJsonObject("charts").getAsJsonArray(q.get("coinId"));
        for (int i = kept == null ? 0 : kept.size() - 1; i >= 0; i--) {
            JsonArray p = kept.get(i).getAsJsonArray();
            long time = startMillis - p.get(0).getAsLong() * 3_600_000;
            if (time >= lo && time <= hi) {
                JsonArray point = new JsonArray();
                point.add(time);
                point.add(p.get(1));
                points.add(point);
            }
        }
        JsonObject chart = new JsonObject();
        chart.add("price_usd", points);
        return ok(chart);
    }

    private Reply collectedCoins(JsonObject user) {
        List<JsonObject> coins = new ArrayList<>();
        for (JsonObject c : coinsByRank()) {
            if (user.getAsJsonArray("collection").contains(gson.toJsonTree(c.get("id").getAsString()))) {
                coins.add(c);
            }
        }
        return ok(list(coins, coins.size()));
    }

    private Reply toggleCollection(JsonObject user, String coinId) {
        if (coin(coinId) == null) {
            return refuse("币种不存在");
        }
        JsonArray collection = user.getAsJsonArray("collection");
        JsonElement id = gson.toJsonTree(coinId);
        if (!collection.remove(id)) {
            collection.add(id);
        }
        return ok(null);
    }

    private JsonArray shown(JsonArray items) {
        JsonArray shown = new JsonArray();
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("isshow").getAsBoolean()) {
                shown.add(e);
            }
        }
        return shown;
    }

    private Reply cards(int typeId) {
        JsonArray cards = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("cards")) {
            if (e.getAsJsonObject().get("typeId").getAsInt() == typeId) {
                cards.add(e);
            }
        }
        return ok(cards);
    }

    /** Keeps the multipart part named "image" and answers with the address it is served at. */
    private Reply upload(HttpExchange exchange, byte[] body) {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return refuse("上传失败");
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(b + "boundary=".length());
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.substring(0, headerEnd).contains("name=\"image\"")) {
                String content = part.substring(headerEnd + 4, part.length() - 2);
                String name = UUID.randomUUID() + ".jpg";
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                return ok(url() + "files/" + name);
            }
        }
        return refuse("上传失败");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                q.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
