/* Stand-in for the app's server, written for this project: a small working replacement of the course
   server on com.sun.net.httpserver, bound to 127.0.0.1. The app's URLs (http://<host>.example/audioCourse/...)
   reach it through the JVM proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so requests
   carry absolute URIs: it routes on the path and the `operate` parameter (query or form body), answers
   JSON {"code","msg","obj","list"} from the in-memory state in Store, serves files, a few HTML pages,
   and WeChat's two OAuth calls as a plain sign-in stand-in. Run: java -Dserver.port=8765 server.AppServer */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class AppServer {
    private static final String BASE = "/audioCourse/";
    private final Store store = new Store();
    private final Path tempDir, uploads;
    private final HttpServer http;
    private final ExecutorService pool;

    private record Part(String name, String filename, byte[] data) {}
    private record Html(int status, String body) {}

    private AppServer(int port) throws IOException {
        tempDir = Files.createTempDirectory("appserver");
        uploads = Files.createDirectories(tempDir.resolve("uploads"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "AppServer");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port). */
    public static AppServer start(int port) {
        try {
            return new AppServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (Stream<Path> s = Files.walk(tempDir)) {
            s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) {
        AppServer s = start(Integer.getInteger("server.port", 8765));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("AppServer listening on http://127.0.0.1:" + s.getPort()
                + "/ (send the app's hosts here with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPort() + ")");
    }

    // ---- request handling ------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        int status = 500;
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(uri.getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Part file = null;
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) file = multipart(body, type, p);
            else parseForm(new String(body, StandardCharsets.UTF_8), p);
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = uri.getHost() != null ? uri.getHost() : "app.example";

            Object answer;
            if (path.equals("/sns/oauth2/access_token")) {
                // Only code is read here: appid, secret and grant_type go unread and unchecked,
                // whereas WeChat's public access_token call requires all of them and fails when
                // they are wrong.
                synchronized (store) { answer = store.wxAccessToken(p.get("code"), "http://" + host + BASE); }
            } else if (path.equals("/sns/userinfo")) {
                synchronized (store) { answer = store.wxUserInfo(p.get("access_token"), p.get("openid")); }
            } else if (path.startsWith(BASE)) {
                String rel = path.substring(BASE.length());
                synchronized (store) { answer = route(rel, p.getOrDefault("operate", ""), p, file); }
                if (answer == null) {
                    status = serveFile(ex, rel);
                    return;
                }
            } else {
                answer = new Html(404, page("404", "没有这个地址：" + path));
            }
            if (answer instanceof Html h) {
                status = h.status();
                send(ex, status, "text/html; charset=UTF-8", h.body().getBytes(StandardCharsets.UTF_8));
            } else {
                status = 200;
                send(ex, status, "application/json; charset=UTF-8", Store.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            JsonObject err = Store.fail(500, "服务器错误: " + e);
            send(ex, 500, "application/json; charset=UTF-8", Store.GSON.toJson(err).getBytes(StandardCharsets.UTF_8));
        } finally {
            if (Boolean.getBoolean("server.log")) System.err.println("AppServer " + status + " " + ex.getRequestMethod() + " " + ex.getRequestURI());
        }
    }

    /** The answer for a call, or null when the path is not a call (then it names a file). */
    private Object route(String rel, String op, Map<String, String> p, Part file) throws IOException {
        switch (rel) {
            case "front/userAct.htm":
                return switch (op) {
                    case "login" -> store.login(p.get("loginName"), p.get("pwd"));
                    case "reg" -> store.register(p.get("json"));
                    case "showLoginName" -> store.loginNameTaken(p.get("loginName"));
                    case "updateUser" -> store.updateUser(p.get("json"));
                    case "updatePwd" -> store.updatePwd(p.get("userId"), p.get("pwd"));
                    case "findPwd" -> store.findPwd(p.get("loginName"), p.get("pwd"));
                    case "loginWx" -> store.loginWx(p.get("nickName"), p.get("loginName"));
                    default -> unknown(op);
                };
            case "front/sendTemplateSmsAct.htm":
                return store.sendSms(p.get("phone"));
            case "front/uploadAct.htm":
                return upload(file);
            case "front/helpAct.htm":
                return switch (op) {
                    case "showParams" -> store.showParams(p.get("userId"));
                    case "showByType" -> store.showByType();
                    case "addFeedback" -> store.addFeedback(p.get("userId"), p.get("content"));
                    case "showCategory" -> store.categories(p.get("sysType"));
                    default -> unknown(op);
                };
            case "front/articleAct.htm":
                return switch (op) {
                    case "showArticle" -> store.showArticle(p);
                    case "showById" -> store.showById(p.get("articleId"), p.get("userId"));
                    case "showMyLike" -> store.showMyLike(p.get("articleId"), p.get("userId"));
                    case "joinArticle" -> articlePage(store.article(p.get("articleId")));
                    default -> unknown(op);
                };
            case "front/userAudioAct.htm":
                return switch (op) {
                    case "addUserAudio" -> store.addListened(p.get("userId"), p.get("articleId"));
                    case "showUserAudio" -> store.showListened(p);
                    default -> unknown(op);
                };
            case "front/userCollectionsAct.htm":
                return switch (op) {
                    case "addCollectionsAct" -> store.addCollection(p.get("tag"), p.get("userId"), p.get("articleId"));
                    case "showCollectionsAct" -> store.showCollections(p);
                    default -> unknown(op);
                };
            case "front/bulletinAct.htm":
                return switch (op) {
                    case "showBulletin" -> store.showBulletins(p);
                    case "readBulletin" -> store.readBulletin(p.get("userId"), p.get("bulletinId"));
                    default -> unknown(op);
                };
            case "front/privateMessageAct.htm":
                return switch (op) {
                    case "showPrivateMessageList" -> store.conversations(p);
                    case "showMessage" -> store.conversation(p.get("parentId"), p.get("userId"));
                    case "addPrivateMessage" -> store.addMessage(p);
                    case "deletePrivateMessage" -> store.deleteMessage(p.get("id"));
                    default -> unknown(op);
                };
            case "front/topicInfoAct.htm":
                return switch (op) {
                    case "showAllCategory" -> store.allCategories();
                    case "showTopicByDistance" -> store.showTopics("distance", p);
                    case "showTopicByLatest" -> store.showTopics("latest", p);
                    case "showMyTopic" -> store.showTopics("mine", p);
                    case "showRepliedTopic" -> store.showTopics("replied", p);
                    case "showFollowedTopic" -> store.showTopics("followed", p);
                    case "addTopic" -> store.addTopic(p);
                    case "focusTopic" -> store.focusTopic(p.get("userId"), p.get("topicId"));
                    case "addComment" -> store.addComment(p);
                    case "deleteMyTopic" -> store.deleteTopics(p.get("ids"), p.get("userId"));
                    default -> unknown(op);
                };
            case "admin/helpAct.htm":
                return switch (op) {
                    case "about" -> new Html(200, page("关于我们", store.appText("about")));
                    case "help" -> new Html(200, page("用户服务协议", store.appText("help")));
                    default -> new Html(404, page("404", "没有这个页面"));
                };
            default:
                return null;
        }
    }

    private static JsonObject unknown(String op) { return Store.fail(404, "未知的操作: " + op); }

    // ---- uploads and files ----------------------------------------------------------------------------

    private JsonObject upload(Part file) throws IOException {
        if (file == null || file.data().length == 0) return Store.fail(1, "没有收到文件");
        byte[] d = file.data();
        String ext;
        if (d.length > 4 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') ext = "png";
        else if (d.length > 3 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8) ext = "jpg";
        else if (d.length > 4 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') ext = "gif";
        else {
            String n = file.filename() == null ? "" : file.filename();
            ext = n.substring(n.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);   // xUtils sends e.g. "png" as the name
            if (!ext.matches("[a-z0-9]{1,5}")) ext = "bin";
        }
        String name = store.newRandomHex(8) + "." + ext;
        Files.write(uploads.resolve(name), d);
        return Store.answer(0, "上传成功", "uploads/" + name, null);
    }

    private int serveFile(HttpExchange ex, String rel) throws IOException {
        byte[] data = null;
        String last = rel.substring(rel.lastIndexOf('/') + 1);
        if (!rel.contains("..") && !rel.contains("\\") && last.contains(".")) {
            if (rel.startsWith("uploads/")) {
                Path f = uploads.resolve(rel.substring("uploads/".length())).normalize();
                if (f.startsWith(uploads) && Files.isRegularFile(f)) data = Files.readAllBytes(f);
            } else if (rel.startsWith("files/")) {
                try (InputStream in = AppServer.class.getResourceAsStream("/server/" + rel)) {
                    if (in != null) data = in.readAllBytes();
                }
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + rel).getBytes(StandardCharsets.UTF_8));
            return 404;
        }
        String type = switch (last.substring(last.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT)) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "gif" -> "image/gif";
            case "wav" -> "audio/wav";
            case "mp3" -> "audio/mpeg";
            case "apk" -> "application/vnd.android.package-archive";
            default -> "application/octet-stream";
        };
        send(ex, 200, type, data);
        return 200;
    }

    // ---- HTML pages ------------------------------------------------------------------------------------

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3><p>" + esc(text) + "</p></body></html>";
    }

    private static Html articlePage(Store.Article a) {
        if (a == null) return new Html(404, page("文章不存在", "没有找到这篇文章。"));
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(a.shortTitle)).append("</title></head><body>")
                .append("<h2>").append(esc(a.shortTitle)).append("</h2><p>").append(esc(a.author));
        if (a.origin != null) b.append(" · ").append(esc(a.origin));
        if (a.releaseTime != null) b.append(" · ").append(esc(a.releaseTime));
        b.append("</p>");
        if (a.imgPatch != null) b.append("<img style=\"width:100%\" src=\"").append(BASE).append(esc(a.imgPatch)).append("\">");
        if (a.address != null) b.append("<p>地点：").append(esc(a.address)).append("</p>");
        if (a.sponsor != null) b.append("<p>主办：").append(esc(a.sponsor)).append("</p>");
        b.append("<p>").append(esc(a.content)).append("</p>");
        if (a.attachment != null) b.append("<audio controls src=\"").append(BASE).append(esc(a.attachment)).append("\"></audio>");
        return new Html(200, b.append("</body></html>").toString());
    }

    // ---- parsing and sending ---------------------------------------------------------------------------

    /** a=1&b=2, tolerating a leading '&' and pieces without '=' (as in "?&buetinAct.htm?&operate=..."). */
    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            into.put(decode(pair.substring(0, i)).trim(), decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** Puts the text fields into p and returns the file part (the one named "name", else the first with a filename). */
    private static Part multipart(byte[] body, String type, Map<String, String> p) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) return null;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Part file = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, blankLine, start), next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int from = headEnd + 4, to = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            byte[] data = Arrays.copyOfRange(body, from, Math.max(from, to));
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null || "name".equals(name)) {
                if (file == null || "name".equals(name)) file = new Part(name, filename, data);
            } else if (name != null) {
                p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return file;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(body);
            }
        }
        ex.close();
    }
}
