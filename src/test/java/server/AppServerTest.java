package server;

import static org.junit.Assert.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The server stand-in alone, over real HTTP: the app's URLs reach it through the JVM proxy settings. */
public class AppServerTest {
    private static final String BASE = "http://edu-app.example/audioCourse/front/";
    private static AppServer server;

    @BeforeClass public static void up() {
        server = AppServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @AfterClass public static void down() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** GET when no form pairs are given, else a form POST. */
    private static JsonObject call(String url, String... form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form.length > 0) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < form.length; i += 2)
                b.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) { o.write(b.toString().getBytes(StandardCharsets.UTF_8)); }
        }
        assertEquals(200, c.getResponseCode());
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static int register(String phone, String pwd) throws Exception {
        assertEquals(0, call(BASE + "userAct.htm?&operate=reg", "json", "{\"loginName\":\"" + phone + "\",\"pwd\":\"" + pwd + "\",\"nickName\":\"n" + phone + "\"}").get("code").getAsInt());
        return call(BASE + "userAct.htm?&operate=login", "loginName", phone, "pwd", pwd).getAsJsonObject("obj").get("userId").getAsInt();
    }

    @Test public void registerThenNumberTakenLoginAndWrongPassword() throws Exception {
        String taken = BASE + "userAct.htm?&operate=showLoginName&loginName=13900000001";
        assertEquals(0, call(taken).get("code").getAsInt());
        int id = register("13900000001", "secret");
        JsonObject again = call(taken);
        assertNotEquals(0, again.get("code").getAsInt());
        assertFalse(again.get("msg").getAsString().isEmpty());
        JsonObject ok = call(BASE + "userAct.htm?&operate=login", "loginName", "13900000001", "pwd", "secret");
        assertEquals(0, ok.get("code").getAsInt());
        assertEquals(id, ok.getAsJsonObject("obj").get("userId").getAsInt());
        JsonObject bad = call(BASE + "userAct.htm?&operate=login", "loginName", "13900000001", "pwd", "wrong");
        assertNotEquals(0, bad.get("code").getAsInt());
        assertFalse(bad.get("msg").getAsString().isEmpty());
    }

    @Test public void smsCodeIsNumericAndNewEachTime() throws Exception {
        JsonObject a = call(BASE + "sendTemplateSmsAct.htm", "phone", "13900000002");
        JsonObject b = call(BASE + "sendTemplateSmsAct.htm", "phone", "13900000002");
        assertEquals(0, a.get("code").getAsInt());
        assertTrue(a.get("msg").getAsString().matches("\\d{6}"));
        assertNotEquals(a.get("msg").getAsString(), b.get("msg").getAsString());
    }

    private static List<Integer> ids(JsonObject answer) {
        List<Integer> l = new ArrayList<>();
        for (var e : answer.getAsJsonArray("list")) l.add(e.getAsJsonObject().get("id").getAsInt());
        return l;
    }

    @Test public void topicsFilterByProjectOrCategoryAndSortByDistance() throws Exception {
        String uid = String.valueOf(register("13900000003", "pw"));
        String[][] places = {{"116.40", "39.90", "1", "2"}, {"113.26", "23.13", "2", "2"}, {"121.47", "31.23", "1", "3"}};
        List<Integer> made = new ArrayList<>();   // Beijing, Guangzhou, Shanghai: project (category1), category (category2)
        for (String[] p : places) made.add(call(BASE + "topicInfoAct.htm?&operate=addTopic", "userId", uid, "content", "topic " + p[0],
                "memo", "city", "ln", p[0], "la", p[1], "category1", p[2], "category2", p[3]).getAsJsonObject("obj").get("id").getAsInt());
        String shenzhen = "&ln=114.06&la=22.54&pageNoStr=1&pageSizeStr=10";
        JsonObject near = call(BASE + "topicInfoAct.htm?&operate=showTopicByDistance" + shenzhen);
        assertEquals(List.of(made.get(1), made.get(2), made.get(0)), ids(near));
        double d0 = near.getAsJsonArray("list").get(0).getAsJsonObject().get("distance").getAsDouble();
        assertTrue("Guangzhou-Shenzhen in metres: " + d0, d0 > 90_000 && d0 < 130_000);
        assertEquals(List.of(made.get(2), made.get(1), made.get(0)), ids(call(BASE + "topicInfoAct.htm?&operate=showTopicByLatest" + shenzhen)));
        assertEquals(List.of(made.get(1), made.get(0)), ids(call(BASE + "topicInfoAct.htm?&operate=showTopicByDistance" + shenzhen + "&cateTag=2&cateId=2")));
        assertEquals(List.of(made.get(2), made.get(0)), ids(call(BASE + "topicInfoAct.htm?&operate=showTopicByDistance" + shenzhen + "&cateTag=1&cateId=1")));
        JsonObject beijing = call(BASE + "topicInfoAct.htm?&operate=showTopicByLatest" + shenzhen).getAsJsonArray("list").get(2).getAsJsonObject();
        assertEquals("互联网", beijing.get("category1").getAsString());
        assertEquals(0, beijing.getAsJsonArray("commentlist").size());
    }

    @Test public void bulletinReadStateIsPerUser() throws Exception {
        String a = String.valueOf(register("13900000004", "pw")), b = String.valueOf(register("13900000005", "pw"));
        JsonArray before = call(BASE + "bulletinAct.htm?&operate=showBulletin&pageNoStr=1&pageSizeStr=99&userId=" + a).getAsJsonArray("list");
        assertTrue(before.size() >= 2);
        for (var e : before) assertEquals(1, e.getAsJsonObject().get("isNew").getAsInt());
        int read = before.get(0).getAsJsonObject().get("bulletinId").getAsInt();
        call("http://edu.example/audioCourse/front/bulletinAct.htm?&buetinAct.htm?&operate=readBulletin", "userId", a, "bulletinId", String.valueOf(read));
        for (var e : call(BASE + "bulletinAct.htm?&operate=showBulletin&pageNoStr=1&pageSizeStr=99&userId=" + a).getAsJsonArray("list")) {
            JsonObject o = e.getAsJsonObject();
            assertEquals(o.get("bulletinId").getAsInt() == read ? 2 : 1, o.get("isNew").getAsInt());
        }
        for (var e : call(BASE + "bulletinAct.htm?&operate=showBulletin&pageNoStr=1&pageSizeStr=99&userId=" + b).getAsJsonArray("list"))
            assertEquals(1, e.getAsJsonObject().get("isNew").getAsInt());
        assertEquals(before.size() - 1, call(BASE + "helpAct.htm?&operate=showParams", "userId", a).getAsJsonObject("obj").get("bulletin").getAsInt());
    }
}
