// Test of the stand-in of the app's backend (stubs/server), run without Robolectric: requests are
// sent the way the app sends them (POST, parameters in the query string).
package com.velvarex.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StubServerTest {

    private StubServer mServer;

    @Before
    public void setUp() throws IOException {
        // Requests go to the address from getBaseUrl, so no test depends on a fixed port.
        mServer = new StubServer(0);
        mServer.start();
    }

    @After
    public void tearDown() {
        // Stopping the server after each test lets the next test start a fresh one.
        mServer.stop();
    }

    @Test
    public void loginNeedsTheRightPassword() throws IOException {
        String phone = "13800000001";
        // A registration code has to be requested first. lastSmsCode then reads back the code the
        // server issued for that phone, so the test can register with it.
        assertEquals(0, post("sendRegisterSms.action", "userName", phone).get("result").getAsInt());
        String code = mServer.lastSmsCode(phone);
        assertNotNull(code);
        // Registering with a wrong code must fail with a non-zero result before the right code is
        // tried.
        assertNotEquals(0, post("register.action", "userName", phone, "password", "abc123", "trueName", "张三",
                "cityId", "1", "refmobile", "", "code", "000000x").get("result").getAsInt());
        JsonObject registered = post("register.action", "userName", phone, "password", "abc123", "trueName", "张三",
                "cityId", "1", "refmobile", "", "code", code);
        assertEquals(0, registered.get("result").getAsInt());
        // cityId 1 is expected to come back as the new agent's city name.
        assertEquals("北京", registered.getAsJsonObject("agent").get("cityName").getAsString());

        JsonObject wrong = post("login.action", "userName", phone, "password", "abc124");
        assertEquals(1, wrong.get("result").getAsInt());
        // A failed login returns result 1 and no agent object.
        assertFalse(wrong.has("agent"));

        JsonObject right = post("login.action", "userName", phone, "password", "abc123");
        assertEquals(0, right.get("result").getAsInt());
        // The appkey from a successful login is the session key that later requests pass as key.
        String key = right.getAsJsonObject("agent").get("appkey").getAsString();
        assertFalse(key.isEmpty());
        assertEquals(phone, post("userDetail.action", "key", key).getAsJsonObject("agent").get("mobile").getAsString());
        // 重新登录后旧的 key 失效：强制下线
        post("login.action", "userName", phone, "password", "abc123");
        // The second login issues a new key. Any request with the old key then gets result -2.
        assertEquals(-2, post("userDetail.action", "key", key).get("result").getAsInt());
    }

    @Test
    public void buildingListIsPagedAndFallsBackWhenTheCityHasNone() throws IOException {
        // The city's buildings are split as 3 on page 1 and 1 on page 2. With sortWay 0, the first
        // row has fid 1004 and the row on page 2 has fid 1001.
        JsonArray page1 = post("homeList.action", "cityId", "1", "seeclient", "0", "page", "1", "pageSize", "3",
                "sortWay", "0", "isSide", "0").getAsJsonArray("Homes");
        JsonArray page2 = post("homeList.action", "cityId", "1", "seeclient", "0", "page", "2", "pageSize", "3",
                "sortWay", "0", "isSide", "0").getAsJsonArray("Homes");
        assertEquals(3, page1.size());
        assertEquals(1, page2.size());
        assertEquals(1004, page1.get(0).getAsJsonObject().get("fid").getAsInt());
        assertEquals(1001, page2.get(0).getAsJsonObject().get("fid").getAsInt());
        for (int i = 0; i < page1.size(); i++) {
            assertEquals("北京", page1.get(i).getAsJsonObject().get("cityName").getAsString());
        }
        // Filtering by areaId 101 with sortWay 1 is expected to give two buildings, isSideCity 1
        // and a non-empty areaArray.
        JsonObject district = post("homeList.action", "cityId", "1", "seeclient", "0", "page", "1", "pageSize", "10",
                "sortWay", "1", "isSide", "0", "areaId", "101");
        assertEquals(2, district.getAsJsonArray("Homes").size());
        assertEquals(1, district.get("isSideCity").getAsInt());
        assertTrue(district.getAsJsonArray("areaArray").size() > 0);

        // cityId 9 is expected to get result -4, while cityId 0 fills a full page of 10 buildings.
        assertEquals(-4, post("homeList.action", "cityId", "9", "seeclient", "0", "page", "1", "pageSize", "10",
                "sortWay", "1", "isSide", "0").get("result").getAsInt());
        assertEquals(10, post("homeList.action", "cityId", "0", "seeclient", "0", "page", "1", "pageSize", "10",
                "sortWay", "1", "isSide", "0").getAsJsonArray("Homes").size());
    }

    /**
     * Sends a request the way the app does: the parameters go URL-encoded into the query string
     * after versionCode=1, and the POST body stays empty. The JSON object of the reply is
     * returned.
     */
    private JsonObject post(String path, String... keyValues) throws IOException {
        StringBuilder query = new StringBuilder("versionCode=1");
        boolean hasKey = false;
        // Arguments are read as name and value pairs, and a trailing name without a value is
        // skipped.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            query.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            hasKey |= keyValues[i].equals("key");
        }
        // An empty key is appended when the caller gave none, so logged-out requests still carry
        // the key parameter.
        if (!hasKey) {
            query.append("&key=");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(mServer.getBaseUrl() + path + "?" + query)
                .openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Opening and at once closing the output stream sends the POST with an empty body.
        connection.getOutputStream().close();
        // Replies are expected to arrive as HTTP 200 even when the call fails; the outcome is
        // carried in the JSON result field.
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // The loop copies the whole body until read reports the end of the stream, then the bytes
        // are decoded as UTF-8 and parsed.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return JsonParser.parseString(new String(out.toByteArray(), "UTF-8")).getAsJsonObject();
    }
}
