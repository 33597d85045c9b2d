/*
 * Stand-in for the NorraRix app's backend, which can't be had here. It serves only the endpoints
 * the app calls (ApiService, UpdateApi, the upload endpoint and the files it stores), from its own
 * state: the accounts, groups and latest version in seed.json, and the sessions, plans, uploads,
 * web logins and update reports that requests create. Replies use the app's BaseResponse shape
 * {"code","msg","data"}; code 0 is success and code 2 asks the app to log in again.
 *
 * Start:  java -cp <gson jar> stubs/backend/com/norrarix/backend/BackendServer.java <port> [seed.json] [latest version code]
 * Tests start it in-process with BackendServer.start(0, seed).
 */
package com.norrarix.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every request goes through handle: a path queued by failNext gets HTTP 500 once and leaves the
 * queue, GET requests go to handleGet, v1/upload needs a norraRixToken that maps to an account and
 * is parsed as multipart, and any other body is read as a JSON object (empty gives {}) and routed
 * by post. post serves the sign-in paths without a session and answers every other path with code
 * 2 unless the token header maps to an account in tokens. The handlers share in-memory state,
 * which reset restores to the seed: the seed copy, the sessions, the plans, the stored files and
 * the upload and login logs. A RuntimeException while handling is answered as code 1 with its
 * message.
 */
public class BackendServer {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final JsonObject original;
    private JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();       // token -> account
    private final Map<String, String> verifyCodes = new ConcurrentHashMap<>();  // phone -> code
    private final List<JsonObject> plans = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();        // name -> bytes
    private final List<String[]> uploads = Collections.synchronizedList(new ArrayList<>()); // account, day, kind, name
    private final List<String[]> logins = Collections.synchronizedList(new ArrayList<>());  // account, day
    private final Map<String, String> webSessions = new ConcurrentHashMap<>();  // QR id -> account
    private final List<Map<String, String>> updateReports = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> failNext = Collections.synchronizedSet(new LinkedHashSet<>());
    private JsonObject latestVersion;
    private int nextPlanId = 1;

    private BackendServer(int port, JsonObject seed) throws IOException {
        this.original = seed;
        this.seed = seed.deepCopy();
        this.latestVersion = seed.getAsJsonObject("latestVersion").deepCopy();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port, Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        return new BackendServer(port, seed);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seedFile = Paths.get(args.length > 1 ? args[1] : "stubs/backend/seed.json");
        BackendServer backend = start(port, seedFile);
        if (args.length > 2) {
            backend.setLatestVersionCode(Integer.parseInt(args[2]));
        }
        System.out.println("NorraRix stand-in backend on http://127.0.0.1:" + backend.getPort() + "/");
        System.out.println("Loaded " + seedFile + ": " + backend.seed.getAsJsonArray("accounts").size() + " accounts, "
                + backend.seed.getAsJsonArray("groups").size() + " groups, latest version "
                + backend.latestVersion.get("code").getAsInt());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // ---- The stand-in's own API, for the SMS stand-in and for tests ----

    /** The last verification code sent to the phone (the SMS stand-in), or null. */
    public String lastVerifyCode(String phone) {
        return verifyCodes.get(phone);
    }

    /** Makes the server offer a version with this code as the latest. */
    public void setLatestVersionCode(int code) {
        latestVersion.addProperty("code", code);
        latestVersion.addProperty("name", "1.0." + code);
    }

    public void setForceUpdate(boolean force) {
        latestVersion.addProperty("isForce", force ? 1 : 0);
    }

    /** The next request to this path (e.g. "v1/adplans/infos") gets HTTP 500. */
    public void failNext(String path) {
        failNext.add(path);
    }

    public List<JsonObject> plans() {
        synchronized (plans) {
            return new ArrayList<>(plans);
        }
    }

    public Map<String, String> webSessions() {
        return new HashMap<>(webSessions);
    }

    public List<Map<String, String>> updateReports() {
        synchronized (updateReports) {
            return new ArrayList<>(updateReports);
        }
    }

    /** The bytes stored at a URL this server returned, or null. */
    public byte[] storedFile(String url) {
        return files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** Adds a device group to an account, as its owner would on the web. */
    public void addGroup(String name, int devices, String owner) {
        JsonObject group = new JsonObject();
        group.addProperty("gpname", name);
        group.addProperty("devs", devices);
        group.addProperty("owner", owner);
        seed.getAsJsonArray("groups").add(group);
    }

    /** Back to the seed data alone. */
    public void reset() {
        seed = original.deepCopy();
        tokens.clear();
        verifyCodes.clear();
        plans.clear();
        files.clear();
        uploads.clear();
        logins.clear();
        webSessions.clear();
        updateReports.clear();
        failNext.clear();
        latestVersion = seed.getAsJsonObject("latestVersion").deepCopy();
    }

    /** Drops every session, as a server restart or expiry would. */
    public void expireSessions() {
        tokens.clear();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (failNext.remove(path)) {
                send(exchange, 500, "text/plain", "failure asked for".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (exchange.getRequestMethod().equals("GET")) {
                handleGet(exchange, path);
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.equals("v1/upload")) {
                String account = tokens.get(header(exchange, "norraRixToken"));
                reply(exchange, account == null ? error(2, "not logged in") : upload(exchange, body, account));
                return;
            }
            JsonObject request = body.length == 0 ? new JsonObject() : JsonParser.parseString(
                    new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            reply(exchange, post(path, request, header(exchange, "norraRixToken")));
        } catch (RuntimeException e) {
            reply(exchange, error(1, "bad request: " + e.getMessage()));
        }
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private void handleGet(HttpExchange exchange, String path) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (path.equals("api/app/latest_version")) {
            reply(exchange, updateInfo());
        } else if (path.equals("api/app/update_report")) {
            updateReports.add(query);
            send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
            String name = path.substring(6);
            send(exchange, 200, contentTypeOf(name), files.get(name));
        } else if (path.startsWith("apk/")) {
            // A file standing for the APK of the latest version: its bytes name the version.
            byte[] apk = ("NorraRix APK " + path.substring(4) + "\n").repeat(4096).getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, "application/vnd.android.package-archive", apk);
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject post(String path, JsonObject request, String token) {
        switch (path) {
            case "v1/login/account":
                return loginByAccount(request);
            case "v1/login/check":
                return tokens.containsKey(str(request, "token")) ? ok(null) : error(1, "token is not valid");
            case "v1/login/verify":
                return sendVerifyCode(request);
            case "v1/login/phone":
                return loginByPhone(request);
            case "v1/login/qrcode":
                return authoriseWebSession(request);
            default:
                break;
        }
        String account = tokens.get(token);
        if (account == null) {
            return error(2, "not logged in");
        }
        switch (path) {
            case "v1/adplans/infos":
                return listPlans(request, account);
            case "v1/adplans/edit":
                return editPlan(request, account);
            case "v1/adplans/delete":
                return deletePlan(request, account);
            case "v1/groups/infos":
                return listGroups(request, account);
            case "v1/profile/infos":
                return profile(account);
            case "v1/app/chartdata":
                return chartData(request, account);
            case "v1/app/checkupdate":
                return checkUpdate(request);
            default:
                return error(404, "unknown endpoint " + path);
        }
    }

    // ---- Sign-in ----

    private JsonObject findAccount(String field, String value) {
        for (JsonElement element : seed.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get(field).getAsString().equals(value)) {
                return account;
            }
        }
        return null;
    }

    private JsonObject loginByAccount(JsonObject request) {
        JsonObject account = findAccount("account", str(request, "account"));
        if (account == null || !account.get("password").getAsString().equals(str(request, "codekey"))) {
            return error(1, "wrong account or password");
        }
        return ok(newSession(account));
    }

    private JsonObject sendVerifyCode(JsonObject request) {
        String phone = str(request, "phoneNum");
        if (findAccount("phone", phone) == null) {
            return error(1, "unknown phone number");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        verifyCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": verification code " + code);
        return ok(null);
    }

    private JsonObject loginByPhone(JsonObject request) {
        String phone = str(request, "phoneNum");
        String code = verifyCodes.get(phone);
        if (code == null || !code.equals(str(request, "codeVeri"))) {
            return error(1, "wrong verification code");
        }
        verifyCodes.remove(phone);
        return ok(newSession(findAccount("phone", phone)));
    }

    private JsonObject newSession(JsonObject account) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        String name = account.get("account").getAsString();
        tokens.put(token.toString(), name);
        logins.add(new String[]{name, LocalDate.now().format(DAY)});
        JsonObject user = new JsonObject();
        user.addProperty("account", name);
        user.addProperty("name", account.get("name").getAsString());
        user.addProperty("phoneNum", account.get("phone").getAsString());
        user.addProperty("token", token.toString());
        user.addProperty("permission", account.get("permission").getAsInt());
        user.addProperty("devices", devicesOf(name));
        user.addProperty("uses", countPlans(name));
        return user;
    }

    private JsonObject authoriseWebSession(JsonObject request) {
        // The app proves the account with its session token, sent as codekey.
        JsonObject account = findAccount("account", str(request, "account"));
        String id = str(request, "id");
        if (account == null || !account.get("account").getAsString().equals(tokens.get(str(request, "codekey")))) {
            return error(1, "wrong account or session");
        }
        if (id.isEmpty()) {
            return error(1, "no web session id");
        }
        webSessions.put(id, account.get("account").getAsString());
        return ok(null);
    }

    // ---- Ad plans and groups ----

    private JsonObject listPlans(JsonObject request, String account) {
        List<JsonObject> own = new ArrayList<>();
        synchronized (plans) {
            for (int i = plans.size() - 1; i >= 0; i--) {
                if (plans.get(i).get("owner").getAsString().equals(account)) {
                    own.add(plans.get(i));
                }
            }
        }
        if (own.isEmpty()) {
            return error(10, "no ad plans");
        }
        List<JsonElement> page = new ArrayList<>();
        for (JsonObject plan : own) {
            JsonObject copy = plan.deepCopy();
            copy.remove("owner");
            copy.remove("created");
            page.add(copy);
        }
        return ok(pageOf(page, intOr(request, "pageCounts", 10), intOr(request, "curPage", 1)));
    }

    private JsonObject editPlan(JsonObject request, String account) {
        if (str(request, "name").isEmpty()) {
            return error(1, "the plan has no name");
        }
        JsonObject plan = new JsonObject();
        for (String field : Arrays.asList("name", "cuser", "source", "url", "thumbnail", "stime", "ptime", "cover", "title")) {
            plan.addProperty(field, str(request, field));
        }
        plan.addProperty("type", intOr(request, "type", 0));
        plan.addProperty("htime", intOr(request, "htime", 0));
        plan.add("pweek", listOr(request, "pweek"));
        plan.add("pmoth", listOr(request, "pmoth"));
        plan.add("gpList", listOr(request, "gpList"));
        int id = intOr(request, "advrID", 0);
        synchronized (plans) {
            if (id == 0) {
                plan.addProperty("advrID", nextPlanId++);
                plan.addProperty("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                plan.addProperty("created", LocalDate.now().format(DAY));
                plan.addProperty("owner", account);
                plans.add(plan);
            } else {
                JsonObject old = findPlan(id, account);
                if (old == null) {
                    return error(1, "unknown plan " + id);
                }
                for (Map.Entry<String, JsonElement> entry : plan.entrySet()) {
                    old.add(entry.getKey(), entry.getValue());
                }
                plan = old;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("advrID", plan.get("advrID").getAsInt());
        return ok(GSON.toJsonTree(data));
    }

    private JsonObject deletePlan(JsonObject request, String account) {
        synchronized (plans) {
            JsonObject plan = findPlan(intOr(request, "advrID", 0), account);
            if (plan == null) {
                return error(1, "unknown plan");
            }
            plans.remove(plan);
        }
        return ok(null);
    }

    private JsonObject findPlan(int id, String account) {
        for (JsonObject plan : plans) {
            if (plan.get("advrID").getAsInt() == id && plan.get("owner").getAsString().equals(account)) {
                return plan;
            }
        }
        return null;
    }

    private int countPlans(String account) {
        int count = 0;
        synchronized (plans) {
            for (JsonObject plan : plans) {
                count += plan.get("owner").getAsString().equals(account) ? 1 : 0;
            }
        }
        return count;
    }

    private List<JsonObject> groupsOf(String account) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("groups")) {
            if (element.getAsJsonObject().get("owner").getAsString().equals(account)) {
                own.add(element.getAsJsonObject());
            }
        }
        return own;
    }

    private int devicesOf(String account) {
        int devices = 0;
        for (JsonObject group : groupsOf(account)) {
            devices += group.get("devs").getAsInt();
        }
        return devices;
    }

    private JsonObject listGroups(JsonObject request, String account) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject group : groupsOf(account)) {
            JsonObject item = new JsonObject();
            item.addProperty("gpname", group.get("gpname").getAsString());
            item.addProperty("devs", group.get("devs").getAsInt());
            list.add(item);
        }
        return ok(pageOf(list, intOr(request, "pageCounts", 10), intOr(request, "curPage", 1)));
    }

    private static JsonObject pageOf(List<JsonElement> all, int size, int page) {
        size = Math.max(1, size);
        int totalPages = Math.max(1, (all.size() + size - 1) / size);
        JsonArray info = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(all.size(), page * size); i++) {
            info.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCounts", all.size());
        data.addProperty("pageNum", page);
        data.addProperty("totalPages", totalPages);
        data.add("info", info);
        return data;
    }

    // ---- Profile and statistics ----

    private JsonObject profile(String account) {
        JsonObject user = findAccount("account", account);
        int users = 0;
        for (JsonElement element : seed.getAsJsonArray("accounts")) {
            JsonElement owner = element.getAsJsonObject().get("owner");
            users += owner != null && owner.getAsString().equals(account) ? 1 : 0;
        }
        int uploaded = 0;
        synchronized (uploads) {
            for (String[] upload : uploads) {
                uploaded += upload[0].equals(account) ? 1 : 0;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("account", account);
        data.addProperty("userName", user.get("name").getAsString());
        data.addProperty("phoneNum", user.get("phone").getAsString());
        data.addProperty("devs", devicesOf(account));
        data.addProperty("users", users);
        data.addProperty("upSourceTimes", uploaded);
        data.addProperty("upAdvrTimes", countPlans(account));
        return ok(data);
    }

    /** Per day of the range: type 0 plans created, 1 files uploaded, 2 logins, of this account. */
    private JsonObject chartData(JsonObject request, String account) {
        String language = str(request, "lan");
        JsonArray types = seed.getAsJsonObject("chartTypes").getAsJsonArray(
                seed.getAsJsonObject("chartTypes").has(language) ? language : "en");
        int type = intOr(request, "type", 0);
        LocalDate start = LocalDate.parse(str(request, "startdate"), DAY);
        LocalDate end = LocalDate.parse(str(request, "enddate"), DAY);
        if (type < 0 || type >= types.size() || end.isBefore(start) || start.plusDays(366).isBefore(end)) {
            return error(1, "bad type or date range");
        }
        Map<String, Integer> perDay = new LinkedHashMap<>();
        for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            perDay.put(day.format(DAY), 0);
        }
        if (type == 0) {
            synchronized (plans) {
                for (JsonObject plan : plans) {
                    if (plan.get("owner").getAsString().equals(account)) {
                        perDay.computeIfPresent(plan.get("created").getAsString(), (day, n) -> n + 1);
                    }
                }
            }
        } else {
            List<String[]> records = type == 1 ? uploads : logins;
            synchronized (records) {
                for (String[] record : records) {
                    if (record[0].equals(account)) {
                        perDay.computeIfPresent(record[1], (day, n) -> n + 1);
                    }
                }
            }
        }
        JsonArray x = new JsonArray();
        int max = 0;
        for (Map.Entry<String, Integer> entry : perDay.entrySet()) {
            JsonObject point = new JsonObject();
            point.addProperty("n", entry.getKey().substring(5));
            point.addProperty("v", String.valueOf(entry.getValue()));
            x.add(point);
            max = Math.max(max, entry.getValue());
        }
        int step = Math.max(1, (max + 4) / 5);
        JsonArray y = new JsonArray();
        int tick = 0;
        do {
            y.add(String.valueOf(tick));
            tick += step;
        } while (tick - step < max);
        JsonObject data = new JsonObject();
        data.addProperty("curtype", type);
        data.add("typelist", types);
        data.add("X", x);
        data.add("Y", y);
        return ok(data);
    }

    // ---- Updates and files ----

    private JsonObject checkUpdate(JsonObject request) {
        int current = Integer.parseInt(str(request, "curversion").replaceAll("[^0-9]", "0"));
        boolean hasUpdate = latestVersion.get("code").getAsInt() > current;
        JsonObject data = new JsonObject();
        data.addProperty("has_update", hasUpdate);
        data.add("update_info", updateInfo());
        return ok(data);
    }

    private JsonObject updateInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("code", latestVersion.get("code").getAsInt());
        info.addProperty("download_url", getBaseUrl() + "apk/" + latestVersion.get("name").getAsString() + ".apk");
        info.addProperty("curversion", "V" + latestVersion.get("code").getAsInt());
        info.addProperty("update_title", latestVersion.get("title").getAsString());
        info.add("update_content", latestVersion.get("content"));
        info.addProperty("isForce", latestVersion.get("isForce").getAsInt());
        return info;
    }

    /** Stores the multipart "file" part; the "type" part says what it is (cover, source, image, ...). */
    private JsonObject upload(HttpExchange exchange, byte[] body, String account) {
        String contentType = header(exchange, "Content-Type");
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return error(1, "not a multipart upload");
        }
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        byte[] delimiter = ("--" + contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int headersStart = position + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            parts.put(name, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            fileNames.put(name, attribute(headers, "filename"));
            position = next;
        }
        byte[] file = parts.get("file");
        if (file == null) {
            return error(1, "no file part");
        }
        String kind = parts.containsKey("type") ? new String(parts.get("type"), StandardCharsets.UTF_8) : "file";
        String original = fileNames.get("file") == null ? "upload" : fileNames.get("file");
        String stored = (files.size() + 1) + "-" + kind + "-" + original.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(stored, file);
        uploads.add(new String[]{account, LocalDate.now().format(DAY), kind, stored});
        JsonObject data = new JsonObject();
        data.addProperty("url", getBaseUrl() + "files/" + stored);
        return ok(data);
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(name + "=\"");
        return at < 0 ? null : headers.substring(at + name.length() + 2, headers.indexOf('"', at + name.length() + 2));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String contentTypeOf(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    // ---- JSON helpers ----

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Numbers may come as numbers or as strings ("0"). */
    private static int intOr(JsonObject object, String key, int fallback) {
        String value = str(object, key);
        return value.isEmpty() ? fallback : (int) Double.parseDouble(value);
    }

    /** Lists may come as arrays or as "" for none. */
    private static JsonArray listOr(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "success");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", message);
        return reply;
    }

    private static void reply(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
