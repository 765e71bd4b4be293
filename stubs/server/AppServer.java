/*
 * Stand-in for the app's servers (stubs/server/AppServer.java). The app's hosts are placeholders
 * (*.example) and the real servers can't be had, so this one small HTTP server on 127.0.0.1 serves
 * every path the app requests: accounts (register, login, one-tap and QQ/Weibo login, SMS codes,
 * password reset, avatar, logout, account deletion), device id, launch report, device info, result
 * upload, the battery rank computed from the uploaded results, feedback, the agreement pages and
 * the web test's site. State is kept in memory while it runs; SMS codes it "sends" are printed to
 * its log (stdout).
 *
 * Start: java stubs/server/AppServer.java [port]     (port 8080 when not given)
 * In-process: AppServer s = AppServer.start(0); s.url(); ... s.stop();
 */
package stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import javax.imageio.ImageIO;

/**
 * Each accepted connection goes to the cached pool, where serve reads one request, passes it to
 * handle and writes the reply. handle is synchronized, so only one request at a time touches the
 * user, token, code, device and report maps, with no locking anywhere else. route picks a handler
 * by exact method and path, then by pattern, and answers 404 if neither matches. Account handlers
 * answer with a JSON envelope of code, msg and optional data: 1 for success, 0 for a refusal, -1
 * when session finds no matching uid and token, and 2 when a QQ/Weibo or one-tap login finds no
 * bound account. userJson is the only method that issues tokens, and session accepts a token only
 * together with the uid it was issued for.
 */
public final class AppServer {
    public static void main(String[] args) throws IOException {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("AppServer listening on " + server.url());
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static AppServer start(int port) throws IOException {
        AppServer s = new AppServer();
        s.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            while (!s.socket.isClosed()) {
                try {
                    Socket c = s.socket.accept();
                    s.pool.execute(() -> s.serve(c));
                } catch (IOException closed) {
                    // stop() closed the socket
                }
            }
        }, "AppServer").start();
        return s;
    }

    public int port() { return socket.getLocalPort(); }

    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() throws IOException {
        socket.close();
        pool.shutdown();
    }

    // ---- state ----
    static final class User {
        int id; String name, phone, nick, uuid, salt, pwdHash, platform;
        byte[] avatar; String avatarType;
    }
    record Code(String code, String purpose, long expires) {}
    record Part(String filename, String type, byte[] bytes) {}
    record Report(int id, long time, Map<String, String> fields, Part image, double hours) {}
    record Feedback(int id, long time, Map<String, String> fields, List<Part> files) {}
    record Reply(int status, String type, byte[] body) {}

    // Plain sockets rather than com.sun.net.httpserver: that one refuses the app's avatar path
    // "//comments/..." (its leading "//" reads as an authority) with 400 before any handler runs.
    private ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "AppServer-conn");
        t.setDaemon(true);
        return t;
    });
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();      // token -> user id
    private final Map<String, Integer> social = new HashMap<>();      // typeid:uid -> user id
    private final Map<String, Code> codes = new HashMap<>();          // phone -> last SMS code
    private final Map<Long, String> devices = new LinkedHashMap<>();  // udid -> device name ("" until a launch report)
    private final List<Report> reports = new ArrayList<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private int nextUserId = 10001, nextReportId = 1;
    private long nextUdid = 880000001L;

    // ---- request ----
    static final class Req {
        String method, path, host;
        final Map<String, String> p = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        String get(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
    }

    /** One request per connection (HTTP/1.1, Content-Length or chunked body), then close. */
    private void serve(Socket c) {
        try (c) {
            c.setSoTimeout(30_000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            String[] rl = line.split(" ");
            Map<String, String> h = new HashMap<>();
            for (String l = readLine(in); l != null && !l.isEmpty(); l = readLine(in)) {
                int i = l.indexOf(':');
                if (i > 0) h.put(l.substring(0, i).trim().toLowerCase(Locale.ROOT), l.substring(i + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(h.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            byte[] body;
            if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) b.write(in.readNBytes(n));
                while (!Objects.requireNonNullElse(readLine(in), "").isEmpty()) { /* trailers */ }
                body = b.toByteArray();
            } else body = in.readNBytes(Math.max(0, parseInt(h.getOrDefault("content-length", "0"))));
            Reply reply = handle(rl[0], rl.length > 1 ? rl[1] : "/", h, body);
            out.write(("HTTP/1.1 " + reply.status() + (reply.status() == 200 ? " OK" : reply.status() == 404 ? " Not Found" : " Error")
                    + "\r\nContent-Type: " + reply.type() + "\r\nContent-Length: " + reply.body().length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            if (!rl[0].equals("HEAD")) out.write(reply.body());
            out.flush();
        } catch (Exception e) {
            System.out.println("connection failed: " + e);
        }
    }

    private synchronized Reply handle(String method, String target, Map<String, String> headers, byte[] body) {
        try {
            Req r = read(method, target, headers, body);
            System.out.println(r.method + " /" + r.path + " " + r.p.keySet() + (r.files.isEmpty() ? "" : " files" + r.files.keySet()));
            return route(r);
        } catch (Exception e) {
            e.printStackTrace();
            return new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Reply route(Req r) throws IOException {
        switch (r.method + " " + r.path) {
            case "POST V2/app/userloginv2.ashx": return login(r);
            case "POST V3/otherlogin_app.ashx": return loginOther(r);
            case "POST V3/secverifylogin.ashx": return secVerifyLogin(r);
            case "POST V2/action/sendtel.aspx":
                return Set.of("reg", "getpassword").contains(r.get("op")) ? sendCode(r, r.get("op")) : json(0, "未知操作", List.of());
            case "POST V2/delaccount/sendtel.ashx": return sendDeleteCode(r);
            case "POST V2/action/savetel.aspx": return verifyCode(r);
            case "POST V2/app/reg.aspx": return register(r);
            case "POST V2/action/savePwd.aspx": return savePassword(r);
            case "POST V2/app/userexit.aspx": return logout(r);
            case "POST V2/delaccount/data.ashx": return deleteAccount(r);
            case "POST V2/app/useroperation.aspx": return userOperation(r);
            case "GET comments/getusertouxiang.aspx": return avatar(r);
            case "POST app/login/userinfo/userfeedback.ashx": return feedback(r);
            case "GET api2/devices/gen_device_id.ashx": return deviceId(r);
            case "POST Dailyactivity/SyncActivity1.ashx": return launchReport(r);
            case "POST app/mobile/myinfo.ashx": case "GET app/mobile/myinfo.ashx": return deviceInfo(r);
            case "POST app/mobile/bec.ashx": return uploadResult(r);
            case "GET api/rank/dcggRank.ashx": return rank(r);
            case "GET newsclass.aspx": return newsClass(r);
            default:
        }
        Matcher m;
        if (r.method.equals("GET")) {
            if (r.path.equals("batteryDog/") || r.path.equals("batteryDog")) return batteryDogIndex();
            if ((m = Pattern.compile("batteryDog/news/(\\d+)\\.html").matcher(r.path)).matches()) return article(Integer.parseInt(m.group(1)));
            if ((m = Pattern.compile("img/([\\w.%-]+)\\.png").matcher(r.path)).matches()) return png(m.group(1), 240, 160);
            if (r.path.startsWith("about/")) return aboutPage(r.path.substring(6));
        }
        return new Reply(404, "text/plain; charset=utf-8", ("no " + r.method + " /" + r.path).getBytes(StandardCharsets.UTF_8));
    }

    // ---- accounts ----
    private Reply login(Req r) {
        String name = r.get("username");
        User u = users.values().stream().filter(x -> x.name.equals(name) || x.phone.equals(name)).findFirst().orElse(null);
        if (u == null || !u.pwdHash.equals(hash(u.salt, r.get("password")))) return json(0, "用户名或密码错误", null);
        return json(1, "登录成功", userJson(u, r));
    }

    /** QQ/Weibo login: a bound identity logs in; an unknown one gets 2 (bind a phone first). */
    private Reply loginOther(Req r) {
        if (r.get("uid").isEmpty() || r.get("typeid").isEmpty()) return json(0, "授权信息不完整", null);
        Integer id = social.get(r.get("typeid") + ":" + r.get("uid"));
        if (id == null) return json(2, "请先绑定手机号", null);
        return json(1, "登录成功", userJson(users.get(id), r));
    }

    /**
     * One-tap login. The operator would turn token/optoken into the SIM's number; with no operator
     * gateway here, the number is the 11 digits the one-tap SDK stand-in puts in the token.
     */
    private Reply secVerifyLogin(Req r) {
        Matcher m = Pattern.compile("1\\d{10}").matcher(r.get("token"));
        if (!m.find() || r.get("optoken").isEmpty()) return json(0, "一键登录校验失败", null);
        User u = byPhone(m.group());
        if (u == null) return json(2, "该手机号尚未注册", null);
        return json(1, "登录成功", userJson(u, r));
    }

    private Reply sendCode(Req r, String purpose) {
        String tel = r.get("tel");
        if (!tel.matches("1\\d{10}")) return json(0, "请输入正确的手机号", List.of());
        if (purpose.equals("reg") && byPhone(tel) != null) return json(0, "该手机号已注册", List.of());
        if (purpose.equals("getpassword") && byPhone(tel) == null) return json(0, "该手机号未注册", List.of());
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(tel, new Code(code, purpose, System.currentTimeMillis() + 10 * 60_000));
        System.out.println("SMS to " + tel + " (" + purpose + "): 验证码 " + code);
        return json(1, "验证码已发送", List.of());
    }

    private Reply sendDeleteCode(Req r) {
        User u = session(r);
        if (u == null) return json(-1, "登录超时", List.of());
        if (!u.phone.equals(r.get("tel"))) return json(0, "手机号与当前账号不符", List.of());
        return sendCode(r, "delaccount");
    }

    /** savetel.aspx: op=reg checks the code for a new number, op=findpassword for a registered one. */
    private Reply verifyCode(Req r) {
        String tel = r.get("tel"), op = r.get("op");
        if (op.equals("reg") && byPhone(tel) != null) return json(0, "该手机号已注册", List.of());
        if (op.equals("findpassword") && byPhone(tel) == null) return json(0, "该手机号未注册", List.of());
        if (!op.equals("reg") && !op.equals("findpassword")) return json(0, "未知操作", List.of());
        if (!codeOk(tel, r.get("yzm"), op.equals("reg") ? "reg" : "getpassword")) return json(0, "验证码错误或已过期", List.of());
        return json(1, "验证成功", List.of());
    }

    /** reg.aspx (multipart): new account, optional avatar file1, optional QQ/Weibo identity. */
    private Reply register(Req r) {
        String tel = r.get("tel"), name = r.get("username");
        if (byPhone(tel) != null) return json(0, "该手机号已注册", List.of());
        if (!codeOk(tel, r.get("yzm"), "reg")) return json(0, "验证码错误或已过期", List.of());
        if (name.isEmpty() || r.get("password").isEmpty()) return json(0, "用户名和密码不能为空", List.of());
        if (users.values().stream().anyMatch(x -> x.name.equals(name))) return json(0, "用户名已被使用", List.of());
        String bind = r.get("uid").isEmpty() ? null : r.get("typeid") + ":" + r.get("uid");
        if (bind != null && social.containsKey(bind)) return json(0, "该账号已绑定其他手机号", List.of());
        User u = new User();
        u.id = nextUserId++; u.name = name; u.phone = tel; u.nick = r.get("qq"); u.uuid = UUID.randomUUID().toString();
        u.salt = Long.toHexString(random.nextLong()); u.pwdHash = hash(u.salt, r.get("password"));
        u.platform = bind == null ? "手机" : switch (r.get("typeid")) { case "1" -> "QQ"; case "2" -> "新浪微博"; case "3" -> "微信"; default -> "第三方"; };
        Part f = r.files.get("file1");
        if (f != null && f.bytes().length > 0) { u.avatar = f.bytes(); u.avatarType = imageType(f.bytes()); }
        users.put(u.id, u);
        if (bind != null) social.put(bind, u.id);
        codes.remove(tel);
        System.out.println("registered user " + u.id + " " + name + " " + tel + (bind == null ? "" : " bound " + bind));
        return json(1, "注册成功", List.of(Map.of("user_id", u.id)));
    }

    private Reply savePassword(Req r) {
        User u = byPhone(r.get("tel"));
        if (u == null) return json(0, "该手机号未注册", List.of());
        if (!codeOk(u.phone, r.get("yzm"), "getpassword")) return json(0, "验证码错误或已过期", List.of());
        if (r.get("password").isEmpty()) return json(0, "密码不能为空", List.of());
        if (!r.get("password").equals(r.get("repassword"))) return json(0, "两次输入的密码不一致", List.of());
        u.pwdHash = hash(u.salt, r.get("password"));
        codes.remove(u.phone);
        tokens.values().removeIf(id -> id == u.id);
        return json(1, "密码已重置，请重新登录", List.of());
    }

    private Reply logout(Req r) {
        User u = session(r);
        if (u == null) return json(0, "登录已失效", List.of());
        tokens.remove(r.get("token"));
        return json(1, "已退出登录", List.of(Map.of("user_id", u.id)));
    }

    private Reply deleteAccount(Req r) {
        User u = session(r);
        if (u == null) return json(-1, "登录超时", List.of());
        if (!u.phone.equals(r.get("tel"))) return json(0, "手机号与当前账号不符", List.of());
        if (!codeOk(u.phone, r.get("yzm"), "delaccount")) return json(0, "验证码错误或已过期", List.of());
        users.remove(u.id);
        codes.remove(u.phone);
        tokens.values().removeIf(id -> id == u.id);
        social.values().removeIf(id -> id == u.id);
        System.out.println("deleted user " + u.id + " " + u.name);
        return json(1, "账号已注销", List.of(Map.of("user_id", u.id)));
    }

    /** useroperation.aspx (multipart): action=updatehead stores file1 as the user's avatar. */
    private Reply userOperation(Req r) {
        User u = session(r);
        if (u == null) return json(-1, "登录超时", List.of());
        if (!r.get("action").equals("updatehead")) return json(0, "未知操作", List.of());
        Part f = r.files.values().stream().findFirst().orElse(null);
        if (f == null || f.bytes().length == 0) return json(0, "请选择头像图片", List.of());
        u.avatar = f.bytes(); u.avatarType = imageType(f.bytes());
        return json(1, "头像修改成功", List.of(Map.of("user_id", u.id)));
    }

    /** The avatar the user uploaded, or a plain one drawn for users without one. */
    private Reply avatar(Req r) throws IOException {
        User u = users.get(parseInt(r.get("uid")));
        if (u != null && u.avatar != null) return new Reply(200, u.avatarType, u.avatar);
        int size = switch (r.get("size")) { case "small" -> 48; case "big" -> 200; default -> 100; };
        return png("avatar-" + r.get("uid"), size, size);
    }

    private Reply feedback(Req r) {
        if (r.get("content").isEmpty()) return json(0, "请填写反馈内容", List.of());
        Map<String, String> fields = new TreeMap<>(r.p);
        List<Part> files = new ArrayList<>();
        for (String k : new TreeSet<>(r.files.keySet())) files.add(r.files.get(k));
        Feedback fb = new Feedback(feedbacks.size() + 1, System.currentTimeMillis(), fields, files);
        feedbacks.add(fb);
        System.out.println("feedback #" + fb.id() + " from user " + r.get("userid") + " (" + r.get("tel") + "): "
                + r.get("content") + " [" + files.size() + " picture(s)]");
        return json(1, "提交成功，感谢您的反馈", List.of());
    }

    // ---- device ----
    private Reply deviceId(Req r) {
        long udid = nextUdid++;
        devices.put(udid, "");
        CRC32 crc = new CRC32();
        crc.update((udid + ":" + r.get("xaid")).getBytes(StandardCharsets.UTF_8));
        return json(1, "", Map.of("udid", udid, "sign", crc.getValue()));
    }

    /** Launch report: counted for an issued udid; the device name is kept for myinfo. */
    private Reply launchReport(Req r) {
        long udid = parseLong(r.get("udid"));
        if (!devices.containsKey(udid)) return json(0, "设备未登记", List.of());
        devices.put(udid, r.get("device_name"));
        System.out.println("launch of " + udid + ": " + r.get("device_name") + " " + r.get("device_version") + " via " + r.get("cfrom"));
        return json(1, "", List.of());
    }

    /** Device name and CPU name for brand (the CPU hardware) and model, from what the app reported. */
    private Reply deviceInfo(Req r) {
        String model = r.get("model"), hw = r.get("brand");
        String name = model;
        for (String n : devices.values()) if (!model.isEmpty() && n.endsWith(model)) name = n;
        int folding = 0;
        for (Report rep : reports) if (!model.isEmpty() && rep.fields().getOrDefault("model", "").endsWith(model))
            folding = parseInt(rep.fields().getOrDefault("foldingScreenState", "0")) != 0 ? 1 : 0;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("phone_replacemodel", name.isEmpty() ? hw : name);
        d.put("cpu_replacemodel", hw.toUpperCase(Locale.ROOT));
        d.put("isFoldingScreen", folding);
        return json(1, "", List.of(d));
    }

    // ---- results and rank ----
    /** bec.ashx (multipart): testType durability or charging, its fields and the screenshot file1. */
    private Reply uploadResult(Req r) {
        String type = r.get("testType");
        String result;
        double hours = 0;
        if (type.equals("durability")) {
            int[] range = ints(r.get("change"));
            long secs = seconds(r.get("testTimeConsuming"));
            int drop = range.length >= 2 ? range[0] - range[1] : 0;
            if (drop > 0 && secs > 0) {
                hours = secs * 100.0 / drop / 3600;
                result = String.format("满电续航约%.1f小时", hours);
            } else result = "电量未下降，不计入排行";
        } else if (type.equals("charging")) {
            int[] range = ints(r.get("level"));
            long secs = seconds(r.get("duration"));
            int gain = range.length >= 2 ? Math.abs(range[1] - range[0]) : 0;
            result = secs > 0 ? String.format("充电速度%.2f%%/分钟", gain * 60.0 / secs) : "充电时长为0";
        } else return json(0, "未知的测试类型", List.of());
        Report rep = new Report(nextReportId++, System.currentTimeMillis(), new TreeMap<>(r.p), r.files.get("file1"), hours);
        reports.add(rep);
        System.out.println("result #" + rep.id() + " " + type + " " + r.get("model") + ": " + result);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", String.valueOf(rep.id()));
        d.put("status", "1");
        d.put("result", result);
        return json(1, "上传成功", List.of(d));
    }

    /** Battery-life rank: the mean estimated full-charge life of each model's durability uploads. */
    private Reply rank(Req r) {
        Map<String, double[]> byModel = new LinkedHashMap<>();
        long last = 0;
        for (Report rep : reports) {
            if (rep.hours() <= 0) continue;
            double[] s = byModel.computeIfAbsent(rep.fields().getOrDefault("model", "?"), k -> new double[2]);
            s[0] += rep.hours(); s[1]++;
            last = Math.max(last, rep.time());
        }
        List<Map.Entry<String, Double>> rows = new ArrayList<>();
        byModel.forEach((k, s) -> rows.add(Map.entry(k, s[0] / s[1])));
        rows.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        List<Object> data = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            String product = rows.get(i).getKey(), brand = product.split(" ")[0];
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("index", String.valueOf(i + 1));
            d.put("product", product);
            d.put("value", String.format("%.1f小时", rows.get(i).getValue()));
            d.put("bfb", String.valueOf(Math.round(100 * rows.get(i).getValue() / rows.get(0).getValue())));
            d.put("logo", "http://" + r.host + "/img/brand-" + URLEncoder.encode(brand, StandardCharsets.UTF_8) + ".png");
            d.put("color", String.format("#%06X", colour("brand-" + brand).getRGB() & 0xFFFFFF));
            data.add(d);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("code", 1); o.put("msg", ""); o.put("data", data);
        o.put("utime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(last == 0 ? System.currentTimeMillis() : last)));
        return new Reply(200, "application/json; charset=utf-8", json(o).getBytes(StandardCharsets.UTF_8));
    }

    // ---- pages: agreements and the web test's site ----
    private static final Map<String, String[]> ABOUT = Map.of(
            "userlicence.html", new String[]{"用户协议", "欢迎使用本应用。注册即表示您同意按本协议使用账号服务。",
                    "账号以手机号注册，用户名与密码由您设定并妥善保管。", "您上传的头像、测试结果与反馈内容应真实合法。"},
            "private.html", new String[]{"隐私政策", "我们保存以下数据：账号（用户名、手机号、密码摘要、头像）、设备编号与启动记录、上传的测试结果与截图、反馈内容。",
                    "验证码仅用于验证手机号，十分钟内有效。", "测试结果用于计算续航排行，只公开机型与续航时长。"},
            "userzhuxiao.html", new String[]{"账户注销须知", "注销前需验证账号绑定的手机号。",
                    "注销后账号、头像及第三方登录绑定将被删除且无法恢复。", "已上传的测试结果以匿名方式保留在续航排行中。"});

    private Reply aboutPage(String name) {
        String[] t = ABOUT.get(name);
        if (t == null) return new Reply(404, "text/plain; charset=utf-8", ("no /about/" + name).getBytes(StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        for (int i = 1; i < t.length; i++) b.append("<p>").append(i).append(". ").append(t[i]).append("</p>\n");
        return html(t[0], b.toString());
    }

    private static final int[] CLASSES = {802, 1002, 807};
    private static final String[] CLASS_NAMES = {"电池资讯", "手机评测", "充电技术"};
    private static final String[] TOPICS = {"快充", "续航", "电池健康", "低温耗电", "省电模式", "无线充电", "高刷屏功耗", "处理器能效", "后台耗电", "充电器"};
    private static final String[] KINDS = {"实测", "解析", "横向对比", "使用指南", "观察"};

    private Reply batteryDogIndex() {
        StringBuilder b = new StringBuilder();
        for (int k = 1; k <= 7; k++) for (int c : CLASSES) listItem(b, c * 100 + k, "news/" + (c * 100 + k) + ".html");
        return html("电池狗资讯", b.toString());
    }

    private Reply newsClass(Req r) {
        int c = parseInt(r.get("bcid").isEmpty() ? r.get("tid") : r.get("bcid"));
        int ci = Arrays.binarySearch(new int[]{802, 807, 1002}, c);
        if (ci < 0) return new Reply(404, "text/plain; charset=utf-8", "no such class".getBytes(StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        for (int k = 1; k <= 20; k++) listItem(b, c * 100 + k, "/batteryDog/news/" + (c * 100 + k) + ".html");
        return html(CLASS_NAMES[c == 802 ? 0 : c == 1002 ? 1 : 2], b.toString());
    }

    private void listItem(StringBuilder b, int id, String href) {
        Random g = new Random(id);
        b.append("<div class=\"item\"><a href=\"").append(href).append("\"><img src=\"/img/art").append(id)
                .append(".png\" width=\"120\"><h3>").append(title(id)).append("</h3></a><p>")
                .append(sentence(g)).append(sentence(g)).append("</p></div>\n");
    }

    private Reply article(int id) {
        int c = id / 100, k = id % 100;
        if (Arrays.stream(CLASSES).noneMatch(x -> x == c) || k < 1 || k > 20)
            return new Reply(404, "text/plain; charset=utf-8", "no such article".getBytes(StandardCharsets.UTF_8));
        Random g = new Random(id);
        StringBuilder b = new StringBuilder("<img src=\"/img/art" + id + ".png\" width=\"100%\">\n");
        for (int i = 0; i < 14; i++) {
            b.append("<p>");
            for (int s = 3 + g.nextInt(4); s > 0; s--) b.append(sentence(g));
            b.append("</p>\n");
        }
        b.append("<p><a href=\"/batteryDog/\">返回列表</a></p>");
        return html(title(id), b.toString());
    }

    private static String title(int id) {
        Random g = new Random(id * 31L);
        return TOPICS[g.nextInt(TOPICS.length)] + KINDS[g.nextInt(KINDS.length)] + "（第" + (id % 100) + "期）";
    }

    private static String sentence(Random g) {
        String t = TOPICS[g.nextInt(TOPICS.length)];
        return switch (g.nextInt(4)) {
            case 0 -> "在" + (20 + g.nextInt(60)) + "%电量下测试" + t + "，每小时耗电约" + (3 + g.nextInt(12)) + "%。";
            case 1 -> t + "表现与电池容量" + (3000 + 100 * g.nextInt(30)) + "mAh的机型相当。";
            case 2 -> "连续使用" + (1 + g.nextInt(9)) + "小时后，机身温度上升约" + (2 + g.nextInt(10)) + "℃，" + t + "影响明显。";
            default -> "关闭不必要的后台应用，" + t + "可延长约" + (5 + g.nextInt(40)) + "分钟。";
        };
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>\n" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A plain PNG in a colour taken from its name (article pictures, brand logos, default avatars). */
    private static Reply png(String name, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D gr = img.createGraphics();
        gr.setColor(colour(name));
        gr.fillRect(0, 0, w, h);
        gr.setColor(Color.WHITE);
        gr.fillOval(w / 4, h / 4, w / 2, h / 2);
        gr.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    private static Color colour(String name) {
        return Color.getHSBColor((name.hashCode() & 0xFFFF) / 65536f, 0.55f, 0.8f);
    }

    // ---- helpers ----
    private User byPhone(String tel) {
        return users.values().stream().filter(u -> u.phone.equals(tel)).findFirst().orElse(null);
    }

    /** The user of the request's uid and token, or null when the token is not that user's. */
    private User session(Req r) {
        Integer id = tokens.get(r.get("token"));
        return id != null && id == parseInt(r.get("uid")) ? users.get(id) : null;
    }

    /** The last code sent to tel, for the same purpose (a password-reset code does not register). */
    private boolean codeOk(String tel, String yzm, String purpose) {
        Code c = codes.get(tel);
        return c != null && !yzm.isEmpty() && c.code().equals(yzm) && c.purpose().equals(purpose) && c.expires() > System.currentTimeMillis();
    }

    /** UserInfo.data with a new session token. */
    private Map<String, Object> userJson(User u, Req r) {
        byte[] t = new byte[16];
        random.nextBytes(t);
        String token = HexFormat.of().formatHex(t);
        tokens.put(token, u.id);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_id", u.id); d.put("user_Name", u.name); d.put("user_Pwd", ""); d.put("user_Platform_Name", u.platform);
        d.put("user_UUID", u.uuid); d.put("user_level", "1"); d.put("user_score", 0); d.put("user_flower", 0);
        d.put("user_egg", 0); d.put("user_signature", ""); d.put("user_backgroundURL", ""); d.put("user_true_name", u.nick);
        d.put("user_address", ""); d.put("user_location", ""); d.put("user_fans", 0); d.put("user_follow", 0);
        d.put("user_AvatarURL", "http://" + r.host + "/comments/getusertouxiang.aspx?uid=" + u.id + "&size=medium");
        d.put("user_birthday", ""); d.put("user_phone_number", u.phone); d.put("user_token", token); d.put("user_Gender", 0);
        return d;
    }

    private static String hash(String salt, String pwd) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest((salt + pwd).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xFF) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I') return "image/gif";
        return "image/webp";
    }

    private static int[] ints(String s) {
        return Pattern.compile("-?\\d+").matcher(s).results().mapToInt(m -> parseInt(m.group())).toArray();
    }

    /** "h:mm:ss" / "mm:ss" or the same numbers with other separators (时 分 秒). */
    private static long seconds(String s) {
        long t = 0;
        for (int v : ints(s)) t = t * 60 + Math.abs(v);
        return t;
    }

    private static int parseInt(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    private static long parseLong(String s) {
        try { return Long.parseLong(s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    private static Reply json(int code, String msg, Object data) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("code", code); o.put("msg", msg);
        if (data != null) o.put("data", data);
        return new Reply(200, "application/json; charset=utf-8", json(o).getBytes(StandardCharsets.UTF_8));
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, v) -> j.add(json(String.valueOf(k)) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            c.forEach(v -> j.add(json(v)));
            return j.toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char ch : o.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"').toString();
    }

    /** Query, url-encoded form and multipart (text parts as params, file parts as files). */
    private static Req read(String method, String target, Map<String, String> headers, byte[] body) {
        Req r = new Req();
        r.method = method.toUpperCase(Locale.ROOT);
        int q = target.indexOf('?');
        r.path = (q < 0 ? target : target.substring(0, q)).replaceAll("^/+", "");
        r.host = headers.getOrDefault("host", "127.0.0.1");
        form(q < 0 ? null : target.substring(q + 1), r.p);
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), r.p);
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && bm.find()) multipart(body, bm.group(1), r);
        return r;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int ch = in.read(); ch != '\n'; ch = in.read()) {
            if (ch < 0) return b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
            if (ch != '\r') b.write(ch);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] b = new byte[body.length + 2];
        b[0] = '\r'; b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(b, delim, start), hdrEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
            String headers = new String(b, start, hdrEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, hdrEnd + 4, next);
            Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            Matcher ct = Pattern.compile("(?im)^content-type:\\s*(.+)$").matcher(headers);
            if (name.find()) {
                if (file.find()) r.files.put(name.group(1), new Part(file.group(1), ct.find() ? ct.group(1).trim() : "", content));
                else r.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
