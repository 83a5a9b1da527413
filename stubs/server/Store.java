/* Stand-in for the app's server, written for this project: the in-memory state of server.AppServer
   (accounts, SMS codes, articles, collections, listened audio, messages, bulletins, feedback, topics,
   WeChat sign-ins) and the rules that answer the app's calls from it. Starting content: data.json. */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Metres; the topic adapters show "距离未知" for any distance above 6,000,000. */
    static final double UNKNOWN_DISTANCE = 1.0e7;

    static final class User { int userId; String loginName; transient String pwd; String nickName, userName, userImg; Integer age, gender; }
    static final class Param { int id; String title; }
    static final class Article {
        int id; String tag; Integer categoryId; int visitTotal;
        String shortTitle, author, origin, imgPatch, picPath, content, attachment, address, sponsor, releaseTime;
    }
    static final class Bulletin { int bulletinId; String title, content, sendTime; }
    static final class Message { int id, parentId, senderId, receiverId; String content, time; boolean unread; }
    static final class Topic {
        int id, userId; Integer projectId, categoryId; Double ln, la; String content, memo, issueTime;
        final Set<Integer> followers = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }
    static final class Comment { int commentId, topicInfoId, userId, commentType; Integer answerUserId, replyTo; String content, city, issueTime; }
    record Collect(int userId, String tag, int articleId) {}
    record Feedback(int userId, String content, String time) {}

    final JsonObject app;
    final List<Param> audioCategories, topicCategories, projects;
    final List<Bulletin> bulletins;
    final List<Article> articles;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<Collect> collections = new ArrayList<>();
    final Map<Integer, LinkedHashSet<Integer>> listened = new HashMap<>();
    final Set<String> bulletinReads = new HashSet<>();
    final List<Message> messages = new ArrayList<>();
    final List<Topic> topics = new ArrayList<>();
    final List<Feedback> feedback = new ArrayList<>();
    final Map<String, JsonObject> wxByCode = new HashMap<>();
    final Map<String, JsonObject> wxByToken = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUser = 1, nextMessage = 1, nextTopic = 1, nextComment = 1;
    private String lastSms = "";

    Store() {
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/server/data.json"), StandardCharsets.UTF_8)) {
            JsonObject d = JsonParser.parseReader(r).getAsJsonObject();   // lenient: the header comment is skipped
            app = d.getAsJsonObject("app");
            audioCategories = list(d, "audioCategories", new TypeToken<List<Param>>() {});
            topicCategories = list(d, "topicCategories", new TypeToken<List<Param>>() {});
            projects = list(d, "projects", new TypeToken<List<Param>>() {});
            bulletins = list(d, "bulletins", new TypeToken<List<Bulletin>>() {});
            articles = list(d, "articles", new TypeToken<List<Article>>() {});
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /server/data.json from the class path", e);
        }
    }

    private static <T> List<T> list(JsonObject d, String key, TypeToken<List<T>> type) {
        return new ArrayList<>(GSON.fromJson(d.get(key), type.getType()));
    }

    // ---- answers and small helpers -------------------------------------------------------------

    static JsonObject answer(int code, String msg, Object obj, List<?> list) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (obj != null) o.add("obj", obj instanceof JsonElement e ? e : GSON.toJsonTree(obj));
        JsonArray arr = new JsonArray();
        if (list != null) for (Object x : list) arr.add(x instanceof JsonElement e ? e : GSON.toJsonTree(x));
        o.add("list", arr);
        return o;
    }
    static JsonObject ok(String msg) { return answer(0, msg, null, null); }
    static JsonObject fail(int code, String msg) { return answer(code, msg, null, null); }

    static boolean blank(String s) { return s == null || s.trim().isEmpty() || "null".equals(s.trim()); }
    static Integer intOf(String s) {
        try { return blank(s) ? null : Integer.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }
    static Double doubleOf(String s) {
        try { double d = Double.parseDouble(s.trim()); return Double.isFinite(d) ? d : null; } catch (Exception e) { return null; }
    }
    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }
    private static JsonObject parseObject(String json) {
        try { return JsonParser.parseString(json).getAsJsonObject(); } catch (Exception e) { return null; }
    }
    private static String now() { return LocalDateTime.now().format(TIME); }

    /** pageNoStr is 1-based; pageSizeStr defaults to 20. */
    static <T> List<T> page(List<T> all, Map<String, String> p) {
        Integer no = intOf(p.get("pageNoStr")), size = intOf(p.get("pageSizeStr"));
        int n = no == null || no < 1 ? 1 : no, s = size == null || size < 1 ? 20 : size;
        long from = (long) (n - 1) * s;
        return from >= all.size() ? List.of() : all.subList((int) from, (int) Math.min(all.size(), from + s));
    }

    String newRandomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- accounts --------------------------------------------------------------------------------

    User user(String id) { Integer i = intOf(id); return i == null ? null : users.get(i); }
    User userByLogin(String name) {
        for (User u : users.values()) if (name != null && name.equals(u.loginName)) return u;
        return null;
    }
    private String nameOf(Integer userId) {
        User u = userId == null ? null : users.get(userId);
        return u == null ? null : (u.nickName != null ? u.nickName : u.loginName);
    }
    JsonObject userView(User u) {
        JsonObject o = GSON.toJsonTree(u).getAsJsonObject();
        o.addProperty("isNewMessage", unreadMessages(u) > 0 ? 1 : 0);
        return o;
    }

    /** Copies the profile fields present in b; an age of 0 or less is the bean's unset default. */
    private void applyProfile(User u, JsonObject b) {
        if (str(b, "nickName") != null) u.nickName = str(b, "nickName");
        if (str(b, "userName") != null) u.userName = str(b, "userName");
        if (str(b, "userImg") != null) u.userImg = str(b, "userImg");
        Integer age = intOf(str(b, "age")), gender = intOf(str(b, "gender"));
        if (age != null && age > 0) u.age = age;
        if (gender != null && (gender == 0 || gender == 1)) u.gender = gender;
    }

    JsonObject register(String json) {
        JsonObject b = json == null ? null : parseObject(json);
        if (b == null) return fail(1, "注册信息格式不对");
        String login = str(b, "loginName"), pwd = str(b, "pwd");
        if (blank(login) || blank(pwd)) return fail(1, "手机号和密码不能为空");
        if (userByLogin(login) != null) return fail(2, "该手机号已注册");
        User u = new User();
        u.userId = nextUser++;
        u.loginName = login;
        u.pwd = pwd;
        applyProfile(u, b);
        users.put(u.userId, u);
        return answer(0, "注册成功", userView(u), null);
    }

    JsonObject loginNameTaken(String login) {
        if (blank(login)) return fail(1, "手机号不能为空");
        return userByLogin(login) != null ? fail(2, "该手机号已注册") : ok("该手机号可以使用");
    }

    JsonObject login(String login, String pwd) {
        User u = userByLogin(login);
        if (u == null) return fail(1, "用户不存在");
        if (u.pwd == null || !u.pwd.equals(pwd)) return fail(2, "密码错误");
        return answer(0, "登录成功", userView(u), null);
    }

    JsonObject updateUser(String json) {
        JsonObject b = json == null ? null : parseObject(json);
        if (b == null) return fail(1, "资料格式不对");
        User u = user(str(b, "userId"));
        if (u == null) return fail(2, "用户不存在");
        String login = str(b, "loginName");
        if (!blank(login) && !login.equals(u.loginName)) {
            if (userByLogin(login) != null) return fail(3, "该手机号已注册");
            u.loginName = login;
        }
        if (!blank(str(b, "pwd"))) u.pwd = str(b, "pwd");
        applyProfile(u, b);
        return answer(0, "修改成功", userView(u), null);
    }

    JsonObject updatePwd(String userId, String pwd) {
        User u = user(userId);
        if (u == null) return fail(1, "用户不存在");
        if (blank(pwd)) return fail(2, "密码不能为空");
        u.pwd = pwd;
        return ok("密码修改成功");
    }

    JsonObject findPwd(String login, String pwd) {
        User u = userByLogin(login);
        if (u == null) return fail(1, "用户不存在");
        if (blank(pwd)) return fail(2, "密码不能为空");
        u.pwd = pwd;
        return ok("密码重置成功");
    }

    /** WeChat sign-in by openid: creates the account on first use; "user" carries age/gender only once set. */
    JsonObject loginWx(String nickName, String openid) {
        if (blank(openid)) return fail(1, "缺少微信标识");
        User u = userByLogin(openid);
        if (u == null) {
            u = new User();
            u.userId = nextUser++;
            u.loginName = openid;
            users.put(u.userId, u);
        }
        if (!blank(nickName) && u.nickName == null) u.nickName = nickName;
        JsonObject user = new JsonObject();
        user.addProperty("userId", u.userId);
        user.addProperty("loginName", u.loginName);
        user.addProperty("nickName", u.nickName);
        if (u.userImg != null) user.addProperty("userImg", u.userImg);
        if (u.age != null) {
            user.addProperty("age", u.age);
            user.addProperty("gender", u.gender == null ? 0 : u.gender);
        }
        JsonObject a = answer(0, "登录成功", userView(u), null);
        a.add("user", user);
        return a;
    }

    /** A new random six-digit code per call (never the same as the previous one), kept per phone. */
    JsonObject sendSms(String phone) {
        if (blank(phone)) return fail(1, "手机号不能为空");
        String code;
        do { code = String.valueOf(100000 + random.nextInt(900000)); } while (code.equals(lastSms));
        lastSms = code;
        smsCodes.put(phone.trim(), code);
        return answer(0, code, null, null);
    }

    // ---- articles, categories, collections, listened audio ----------------------------------------

    Article article(String id) {
        Integer i = intOf(id);
        for (Article a : articles) if (i != null && a.id == i) return a;
        return null;
    }
    private boolean collected(User u, int articleId) {
        return u != null && collections.stream().anyMatch(c -> c.userId() == u.userId && c.articleId() == articleId);
    }
    private JsonObject articleView(Article a, User u) {
        JsonObject o = GSON.toJsonTree(a).getAsJsonObject();
        o.addProperty("isCollections", collected(u, a.id) ? 1 : 0);
        return o;
    }
    private List<JsonObject> articleViews(List<Article> list, User u) {
        return list.stream().map(a -> articleView(a, u)).collect(Collectors.toList());
    }
    private static final Comparator<Article> NEWEST = Comparator
            .comparing((Article a) -> a.releaseTime == null ? "" : a.releaseTime).thenComparingInt(a -> a.id).reversed();
    private static final Map<String, Set<String>> SEARCH_TAGS = Map.of("7", Set.of("1", "5"), "9", Set.of("2"), "10", Set.of("3"));

    /** tag 1..5 a list by tag (with articleId: the related ones); 7/9/10 keyword search, all hits in one answer
        and code 1 for none (the pages read code 0 with no rows as past the last page); 8 by category. */
    JsonObject showArticle(Map<String, String> p) {
        String tag = p.get("tag"), arg = p.get("articleId");
        if (blank(tag)) return fail(1, "缺少tag");
        boolean search = SEARCH_TAGS.containsKey(tag);
        Predicate<Article> keep;
        if (search) {
            String k = blank(arg) ? "" : arg.trim().toLowerCase(Locale.ROOT);
            keep = a -> SEARCH_TAGS.get(tag).contains(a.tag) && (contains(a.shortTitle, k) || contains(a.author, k) || contains(a.content, k));
        } else if ("8".equals(tag)) {
            Integer cat = intOf(arg);
            keep = a -> cat != null && cat.equals(a.categoryId);
        } else {
            Integer except = intOf(arg);
            keep = a -> tag.equals(a.tag) && (except == null || a.id != except);
        }
        List<Article> found = articles.stream().filter(keep).sorted(NEWEST).collect(Collectors.toList());
        if (search && found.isEmpty()) return fail(1, "没有找到相关内容");
        return answer(0, "", null, articleViews(search ? found : page(found, p), user(p.get("userId"))));
    }
    private static boolean contains(String s, String k) { return s != null && s.toLowerCase(Locale.ROOT).contains(k); }

    JsonObject showById(String articleId, String userId) {
        Article a = article(articleId);
        if (a == null) return fail(1, "文章不存在");
        a.visitTotal++;
        return answer(0, "", articleView(a, user(userId)), null);
    }

    /** Others of the same category (or, without one, the same tag), most visited first. */
    JsonObject showMyLike(String articleId, String userId) {
        Article a = article(articleId);
        if (a == null) return fail(1, "文章不存在");
        List<Article> like = articles.stream().filter(x -> x.id != a.id
                        && (a.categoryId != null ? a.categoryId.equals(x.categoryId) : a.tag.equals(x.tag)))
                .sorted(Comparator.comparingInt((Article x) -> x.visitTotal).reversed()).collect(Collectors.toList());
        return answer(0, "", null, articleViews(like, user(userId)));
    }

    JsonObject categories(String sysType) {
        List<Param> l = switch (sysType == null ? "" : sysType) {
            case "AUDIO_CATEGORY" -> audioCategories;
            case "TOPIC_CATEGORY" -> topicCategories;
            case "TOPIC_PROJECT" -> projects;
            default -> List.of();
        };
        return answer(0, "", null, l);
    }

    JsonObject addCollection(String tag, String userId, String articleId) {
        User u = user(userId);
        Article a = article(articleId);
        if (u == null) return fail(1, "请先登录");
        if (a == null) return fail(2, "文章不存在");
        String t = blank(tag) ? a.tag : tag.trim();
        Collect c = new Collect(u.userId, t, a.id);
        if (collections.contains(c)) return ok("已收藏");
        collections.add(c);
        return ok("收藏成功");
    }

    JsonObject showCollections(Map<String, String> p) {
        User u = user(p.get("userId"));
        if (u == null) return fail(1, "请先登录");
        String tag = p.get("tag");
        List<Article> l = new ArrayList<>();
        for (int i = collections.size() - 1; i >= 0; i--) {
            Collect c = collections.get(i);
            if (c.userId() == u.userId && (blank(tag) || c.tag().equals(tag.trim()))) l.add(article(String.valueOf(c.articleId())));
        }
        l.removeIf(Objects::isNull);
        return answer(0, "", null, articleViews(page(l, p), u));
    }

    JsonObject addListened(String userId, String articleId) {
        User u = user(userId);
        Article a = article(articleId);
        if (u == null) return fail(1, "请先登录");
        if (a == null) return fail(2, "文章不存在");
        LinkedHashSet<Integer> set = listened.computeIfAbsent(u.userId, k -> new LinkedHashSet<>());
        set.remove(a.id);
        set.add(a.id);
        return ok("已加入收听记录");
    }

    JsonObject showListened(Map<String, String> p) {
        User u = user(p.get("userId"));
        if (u == null) return fail(1, "请先登录");
        List<Article> l = new ArrayList<>();
        for (int id : listened.getOrDefault(u.userId, new LinkedHashSet<>())) l.add(0, article(String.valueOf(id)));
        l.removeIf(Objects::isNull);
        return answer(0, "", null, articleViews(page(l, p), u));
    }

    // ---- bulletins, help, feedback ------------------------------------------------------------------

    private boolean read(User u, Bulletin b) { return u != null && bulletinReads.contains(u.userId + ":" + b.bulletinId); }
    int unreadBulletins(User u) { return u == null ? 0 : (int) bulletins.stream().filter(b -> !read(u, b)).count(); }

    /** isNew: 1 unread, 2 read (the value BulletinListAct sets locally once read). */
    JsonObject showBulletins(Map<String, String> p) {
        User u = user(p.get("userId"));
        List<JsonObject> l = bulletins.stream()
                .sorted(Comparator.comparing((Bulletin b) -> b.sendTime).thenComparingInt(b -> b.bulletinId).reversed())
                .map(b -> {
                    JsonObject o = GSON.toJsonTree(b).getAsJsonObject();
                    o.addProperty("isNew", read(u, b) ? 2 : 1);
                    return o;
                }).collect(Collectors.toList());
        return answer(0, "", null, page(l, p));
    }

    JsonObject readBulletin(String userId, String bulletinId) {
        User u = user(userId);
        Integer id = intOf(bulletinId);
        if (u == null) return fail(1, "请先登录");
        if (id == null || bulletins.stream().noneMatch(b -> b.bulletinId == id)) return fail(2, "公告不存在");
        bulletinReads.add(u.userId + ":" + id);
        return ok("已读");
    }

    JsonObject showParams(String userId) {
        User u = user(userId);
        int msgs = unreadMessages(u), bull = unreadBulletins(u);
        JsonObject o = new JsonObject();
        o.addProperty("msgCount", msgs);
        o.addProperty("bulletin", bull);
        o.addProperty("count", msgs + bull);
        o.addProperty("paramValue", System.getProperty("server.appVersion", str(app, "version")));   // a setting can announce a newer one
        o.addProperty("url", str(app, "updateUrl"));
        return answer(0, "", o, null);
    }

    JsonObject showByType() {
        JsonObject o = new JsonObject();
        o.addProperty("join", str(app, "join"));
        o.addProperty("email", str(app, "email"));
        return answer(0, "", o, null);
    }

    String appText(String key) { return str(app, key); }

    JsonObject addFeedback(String userId, String content) {
        if (blank(content)) return fail(1, "反馈内容不能为空");
        User u = user(userId);
        feedback.add(new Feedback(u == null ? 0 : u.userId, content.trim(), now()));
        return ok("感谢您的反馈");
    }

    // ---- private messages: a conversation is every message sharing one parentId --------------------

    int unreadMessages(User u) {
        return u == null ? 0 : (int) messages.stream().filter(m -> m.receiverId == u.userId && m.unread).count();
    }
    private JsonObject messageView(Message m, int shownUser) {
        User s = users.get(shownUser);
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("parentId", m.parentId);
        o.addProperty("senderId", m.senderId);
        o.addProperty("receiverId", m.receiverId);
        o.addProperty("userId", shownUser);
        o.addProperty("userName", nameOf(shownUser));
        if (s != null && s.userImg != null) o.addProperty("userImg", s.userImg);
        o.addProperty("content", m.content);
        o.addProperty("time", m.time);
        return o;
    }

    /** One row a conversation, newest first: id = parentId, userId/userName/userImg = the other side. */
    JsonObject conversations(Map<String, String> p) {
        User u = user(p.get("userId"));
        if (u == null) return fail(1, "请先登录");
        Map<Integer, List<Message>> byParent = new LinkedHashMap<>();
        for (Message m : messages)
            if (m.senderId == u.userId || m.receiverId == u.userId) byParent.computeIfAbsent(m.parentId, k -> new ArrayList<>()).add(m);
        List<JsonObject> rows = new ArrayList<>();
        byParent.values().stream().sorted(Comparator.comparingInt((List<Message> l) -> l.get(l.size() - 1).id).reversed()).forEach(l -> {
            Message last = l.get(l.size() - 1);
            int other = last.senderId == u.userId ? last.receiverId : last.senderId;
            JsonObject o = messageView(last, other);
            o.addProperty("id", last.parentId);
            o.addProperty("isNew", l.stream().anyMatch(m -> m.receiverId == u.userId && m.unread) ? 1 : 0);
            rows.add(o);
        });
        return answer(0, "", null, page(rows, p));
    }

    /** The whole conversation, oldest first (userId = the sender); the asker's unread ones become read. */
    JsonObject conversation(String parentId, String userId) {
        User u = user(userId);
        Integer pid = intOf(parentId);
        if (u == null) return fail(1, "请先登录");
        List<JsonObject> rows = new ArrayList<>();
        for (Message m : messages) {
            if (pid == null || m.parentId != pid || (m.senderId != u.userId && m.receiverId != u.userId)) continue;
            JsonObject o = messageView(m, m.senderId);
            o.addProperty("isNew", m.unread && m.receiverId == u.userId ? 1 : 0);
            rows.add(o);
            if (m.receiverId == u.userId) m.unread = false;
        }
        return answer(0, "", null, rows);
    }

    /** Adds to the conversation parentId names, or starts a new one (parentId = the new message's id). */
    JsonObject addMessage(Map<String, String> p) {
        User s = user(p.get("senderId")), r = user(p.get("receiverId"));
        String content = p.get("content");
        if (s == null) return fail(1, "请先登录");
        if (r == null) return fail(2, "收信人不存在");
        if (s == r) return fail(3, "不能给自己发私信");
        if (blank(content)) return fail(4, "私信内容不能为空");
        Integer pid = intOf(p.get("parentId"));
        Message m = new Message();
        m.id = nextMessage++;
        m.parentId = pid != null && messages.stream().anyMatch(x -> x.parentId == pid) ? pid : m.id;
        m.senderId = s.userId;
        m.receiverId = r.userId;
        m.content = content.trim();
        m.time = now();
        m.unread = true;
        messages.add(m);
        return answer(0, "私信发送成功", messageView(m, s.userId), null);
    }

    /** id is a conversation (its parentId, as the list rows carry) or a single message. */
    JsonObject deleteMessage(String id) {
        Integer i = intOf(id);
        if (i == null) return fail(1, "缺少私信id");
        boolean conversation = messages.stream().anyMatch(m -> m.parentId == i);
        return messages.removeIf(m -> conversation ? m.parentId == i : m.id == i) ? ok("删除成功") : fail(2, "私信不存在");
    }

    // ---- topics ---------------------------------------------------------------------------------------

    private static String title(List<Param> l, Integer id) {
        for (Param x : l) if (id != null && x.id == id) return x.title;
        return null;
    }

    /** Haversine distance in metres (the unit the app's topic adapters format). */
    static double distance(Double la1, Double ln1, Double la2, Double ln2) {
        if (la1 == null || ln1 == null || la2 == null || ln2 == null) return UNKNOWN_DISTANCE;
        double r = 6371000, dLa = Math.toRadians(la2 - la1), dLn = Math.toRadians(ln2 - ln1);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
                + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.sin(dLn / 2) * Math.sin(dLn / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private JsonObject topicView(Topic t, double dist, User asker) {
        User w = users.get(t.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("userId", t.userId);
        o.addProperty("userName", nameOf(t.userId));
        if (w != null && w.userImg != null) o.addProperty("userImg", w.userImg);
        o.addProperty("content", t.content);
        o.addProperty("memo", t.memo);
        o.addProperty("category1", title(projects, t.projectId));
        o.addProperty("category2", title(topicCategories, t.categoryId));
        o.addProperty("category1Id", t.projectId);
        o.addProperty("category2Id", t.categoryId);
        o.addProperty("longitude", t.ln);
        o.addProperty("latitude", t.la);
        o.addProperty("distance", dist);
        o.addProperty("issueTime", t.issueTime);
        o.addProperty("focusCount", t.followers.size());
        o.addProperty("commentCount", t.comments.size());
        o.addProperty("isFocus", asker != null && t.followers.contains(asker.userId) ? 1 : 0);
        JsonArray cl = new JsonArray();
        for (Comment c : t.comments) {
            JsonObject j = GSON.toJsonTree(c).getAsJsonObject();
            j.addProperty("userName", nameOf(c.userId));
            if (c.answerUserId != null) j.addProperty("answerUser", nameOf(c.answerUserId));
            cl.add(j);
        }
        o.add("commentlist", cl);
        return o;
    }

    /**
     * kind: distance (nearest first) | latest (newest first) | mine | replied | followed (newest first).
     * cateTag "1" filters by the topic's project (category1), "2" by its category (category2).
     */
    JsonObject showTopics(String kind, Map<String, String> p) {
        User u = user(p.get("userId"));
        boolean personal = !kind.equals("distance") && !kind.equals("latest");
        if (personal && u == null) return fail(1, "请先登录");
        Double ln = doubleOf(p.get("ln")), la = doubleOf(p.get("la"));
        String cateTag = p.get("cateTag");
        Integer cateId = intOf(p.get("cateId"));
        Predicate<Topic> keep = switch (kind) {
            case "mine" -> t -> t.userId == u.userId;
            case "replied" -> t -> t.comments.stream().anyMatch(c -> c.userId == u.userId);
            case "followed" -> t -> t.followers.contains(u.userId);
            default -> t -> cateId == null || ("1".equals(cateTag) ? cateId.equals(t.projectId)
                    : !"2".equals(cateTag) || cateId.equals(t.categoryId));
        };
        Map<Topic, Double> dist = new HashMap<>();
        for (Topic t : topics) dist.put(t, distance(la, ln, t.la, t.ln));
        Comparator<Topic> newest = Comparator.comparingInt((Topic t) -> t.id).reversed();
        Comparator<Topic> order = kind.equals("distance")
                ? Comparator.comparingDouble((Topic t) -> dist.get(t)).thenComparing(newest) : newest;
        List<Topic> found = topics.stream().filter(keep).sorted(order).collect(Collectors.toList());
        List<JsonObject> rows = page(found, p).stream().map(t -> topicView(t, dist.get(t), u)).collect(Collectors.toList());
        return answer(0, "", null, rows);
    }

    JsonObject allCategories() {
        JsonObject o = new JsonObject();
        o.add("category", GSON.toJsonTree(topicCategories));
        o.add("project", GSON.toJsonTree(projects));
        return answer(0, "", o, null);
    }

    JsonObject addTopic(Map<String, String> p) {
        User u = user(p.get("userId"));
        if (u == null) return fail(1, "请先登录");
        if (blank(p.get("content"))) return fail(2, "说说内容不得为空");
        Integer project = intOf(p.get("category1")), category = intOf(p.get("category2"));
        if (project != null && title(projects, project) == null) return fail(3, "项目标签不存在");
        if (category != null && title(topicCategories, category) == null) return fail(4, "类别标签不存在");
        Topic t = new Topic();
        t.id = nextTopic++;
        t.userId = u.userId;
        t.content = p.get("content").trim();
        t.memo = blank(p.get("memo")) ? "位置未知" : p.get("memo").trim();
        t.projectId = project;
        t.categoryId = category;
        boolean located = !"位置未知".equals(t.memo);   // PublishTopicAct's memo when the fix had no place
        t.ln = located ? doubleOf(p.get("ln")) : null;
        t.la = located ? doubleOf(p.get("la")) : null;
        t.issueTime = now();
        topics.add(t);
        return answer(0, "发表成功", topicView(t, UNKNOWN_DISTANCE, u), null);
    }

    Topic topic(String id) {
        Integer i = intOf(id);
        for (Topic t : topics) if (i != null && t.id == i) return t;
        return null;
    }

    JsonObject focusTopic(String userId, String topicId) {
        User u = user(userId);
        Topic t = topic(topicId);
        if (u == null) return fail(1, "请先登录");
        if (t == null) return fail(2, "话题不存在");
        if (!t.followers.add(u.userId)) return fail(3, "您已经关注过该话题");
        return ok("关注成功");
    }

    /** commentType 1 on the topic; 2 a reply to comment commentId, aimed at answerUserId (or that comment's author). */
    JsonObject addComment(Map<String, String> p) {
        User u = user(p.get("userId"));
        Topic t = topic(p.get("topicInfoId"));
        if (u == null) return fail(1, "请先登录");
        if (t == null) return fail(2, "话题不存在");
        if (blank(p.get("content"))) return fail(3, "评论内容不能为空");
        Comment c = new Comment();
        c.commentId = nextComment++;
        c.topicInfoId = t.id;
        c.userId = u.userId;
        Integer type = intOf(p.get("commentType"));
        c.commentType = type == null ? 1 : type;
        if (c.commentType == 2) {
            Integer to = intOf(p.get("commentId"));
            Comment target = t.comments.stream().filter(x -> to != null && x.commentId == to).findFirst().orElse(null);
            if (target == null) return fail(4, "回复的评论不存在");
            c.replyTo = target.commentId;
            User a = user(p.get("answerUserId"));
            c.answerUserId = a != null ? a.userId : target.userId;
        }
        c.content = p.get("content").trim();
        c.city = blank(p.get("city")) ? null : p.get("city").trim();
        c.issueTime = now();
        t.comments.add(c);
        return ok("评论成功");
    }

    /** Deletes the listed ids; with a userId only that user's own topics. */
    JsonObject deleteTopics(String ids, String userId) {
        Set<Integer> set = new HashSet<>();
        for (String s : ids == null ? new String[0] : ids.split(",")) if (intOf(s) != null) set.add(intOf(s));
        if (set.isEmpty()) return fail(1, "请选择要删除的话题");
        User u = user(userId);
        int before = topics.size();
        topics.removeIf(t -> set.contains(t.id) && (u == null || t.userId == u.userId));
        int n = before - topics.size();
        return n == 0 ? fail(2, "没有可删除的话题") : ok("已删除" + n + "条话题");
    }

    // ---- WeChat sign-in stand-in: a code names a made-up WeChat identity ------------------------------

    JsonObject wxAccessToken(String code, String baseUrl) {
        if (blank(code)) return wxError(40029, "invalid code");
        // Any non-blank code is accepted, and the same code keeps giving the same identity however
        // often it is sent. WeChat's service rejects codes it never issued and a code that has
        // already been used.
        JsonObject id = wxByCode.computeIfAbsent(code.trim(), c -> {
            JsonObject o = new JsonObject();
            o.addProperty("openid", "wx" + newRandomHex(10));
            o.addProperty("nickname", "微信用户" + (wxByCode.size() + 1));
            o.addProperty("headimgurl", baseUrl + "files/img/avatar.png");
            return o;
        });
        String token = newRandomHex(16);
        // Tokens are kept in wxByToken for as long as the server runs, so they never expire here.
        // WeChat's access tokens stop working after the expires_in seconds.
        wxByToken.put(token, id);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("expires_in", 7200);
        // This refresh token is not recorded anywhere, so nothing here can ever renew an access
        // token with it. WeChat's refresh_token call can do that.
        o.addProperty("refresh_token", newRandomHex(16));
        o.addProperty("openid", str(id, "openid"));
        // The scope is always snsapi_userinfo in this stub. WeChat reports the scope the user
        // actually authorised, which can be snsapi_base.
        o.addProperty("scope", "snsapi_userinfo");
        return o;
    }

    JsonObject wxUserInfo(String token, String openid) {
        JsonObject id = token == null ? null : wxByToken.get(token);
        if (id == null) return wxError(40014, "invalid access_token");
        if (!blank(openid) && !openid.equals(str(id, "openid"))) return wxError(40003, "invalid openid");
        // The answer carries only openid, nickname and headimgurl. WeChat's userinfo answer also
        // has sex, province, city, country and privilege.
        return id.deepCopy();
    }

    private static JsonObject wxError(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }
}
