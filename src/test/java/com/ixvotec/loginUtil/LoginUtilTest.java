/*
 * Exercises the login SDK's helper utilities under Robolectric: HTTP calls against a loopback
 * server, the preferences store, device and channel details, and hashing, package and permission
 * checks. setUp points the static LoginSDK.mContext at each test's fresh application before the
 * test body runs, so code that reads that context sees the current application. HTTP tests either
 * serve through TestSupport.serve and stop the server in finally, or aim at a port where nothing
 * listens.
 */
package com.ixvotec.loginUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixvotec.Login.LoginSDK;
import com.ixvotec.testsupport.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LoginSDK.mContext = app;
    }

    @Test
    public void httpMethodsReachTheServer() throws Exception {
        // The handler answers with the method, whether the body contains "payload", the User-Agent
        // only when it starts with mt=, then a blank line and rest; a GET with no body gives "GET
        // false\n\nrest".
        HttpServer server = TestSupport.serve(exchange -> {
            byte[] in = exchange.getRequestBody().readAllBytes();
            String agent = exchange.getRequestHeaders().getFirst("User-Agent");
            byte[] out = (exchange.getRequestMethod() + " " + new String(in, StandardCharsets.UTF_8).contains("payload")
                    + (agent.startsWith("mt=") ? " " + agent : "") + "\n\nrest").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        try {
            String url = TestSupport.url(server, "/api");
            // The leading space matches the handler's " " + agent, so a POST answer reads "POST
            // true mt=<model>;os=<sdk level>;cv=1".
            String agent = " mt=" + Build.MODEL + ";os=" + Build.VERSION.SDK_INT + ";cv=1";
            // a body's blank line is kept
            assertEquals("GET false\n\nrest\n", HttpUtils.httpGet(url));
            // GET and DELETE answers gain a trailing newline and show no agent, so neither sends a
            // User-Agent starting with mt=; the POST and PUT answers below end without that
            // newline.
            assertEquals("DELETE false\n\nrest\n", HttpUtils.httpDelete(url));
            // From here agent is the whole tail of an answer, e.g. "POST true" + "
            // mt=…;cv=1\n\nrest".
            agent += "\n\nrest";
            assertEquals("POST true" + agent, HttpUtils.httpPost(url, "{\"payload\":1}"));
            assertEquals("PUT true" + agent, HttpUtils.httpPut(url, "{\"payload\":1}"));
            File file = new File(app.getFilesDir(), "up.txt");
            try (FileOutputStream os = new FileOutputStream(file)) {
                os.write("payload".getBytes(StandardCharsets.UTF_8));
            }
            // UploadFile sends the file's bytes, which contain "payload", and the server sees PUT
            // with the same agent, so its answer equals httpPut's.
            assertEquals("PUT true" + agent, HttpUtils.UploadFile(url, file.getPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void postRetriesThenGivesUpWhenNothingListens() throws Exception {
        int port;
        // Binding port 0 and closing at once yields a free port with nothing listening, so every
        // connect is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        long start = System.currentTimeMillis();
        assertEquals("", HttpUtils.httpPost("http://127.0.0.1:" + port + "/x", "{}"));
        // An empty answer after at least 2000 ms shows httpPost kept waiting and trying before
        // giving up, rather than returning on the first refusal.
        assertTrue(System.currentTimeMillis() - start >= 2000);
    }

    @Test
    public void preferencesRoundTrip() {
        // init binds the store to this application before any set or get; an absent key then
        // returns the caller's default, as the last check shows.
        SharePreferenceLoginSDK.init(app);
        SharePreferenceLoginSDK.setString(SharePreferenceLoginSDK.KEY_GP_AUTHTOKEN, "tok");
        SharePreferenceLoginSDK.setInt(SharePreferenceLoginSDK.KEY_LOGIN_PLATFORM, 2001);
        SharePreferenceLoginSDK.setBoolean(SharePreferenceLoginSDK.KEY_H5_LOGIN, true);
        SharePreferenceLoginSDK.setLong("key_time", 7L);
        assertEquals("tok", SharePreferenceLoginSDK.getString(SharePreferenceLoginSDK.KEY_GP_AUTHTOKEN, ""));
        assertEquals(2001, SharePreferenceLoginSDK.getInt(SharePreferenceLoginSDK.KEY_LOGIN_PLATFORM, 0));
        assertTrue(SharePreferenceLoginSDK.getBoolean(SharePreferenceLoginSDK.KEY_H5_LOGIN, false));
        assertEquals(7L, SharePreferenceLoginSDK.getLong("key_time", 0L));
        assertEquals("none", SharePreferenceLoginSDK.getString("missing", "none"));
    }

    @Test
    public void deviceInfoAndChannelFile() throws Exception {
        // Clears the static cached channel so getDeviceInfo reads or creates the channel file
        // instead of reusing a value left by another test.
        java.lang.reflect.Field cached = KInfocCommon.class.getDeclaredField("mChanelNum");
        cached.setAccessible(true);
        cached.set(null, null);
        DeviceInfo info = KInfocCommon.getDeviceInfo(app);
        // Version code 1 and name 1.0 come from the test application's own package info.
        assertEquals("1", info.strVersionCode);
        assertEquals("1.0", info.strVersionName);
        assertEquals(Build.MODEL, info.strModel);
        assertEquals(Build.VERSION.SDK_INT, info.sdk);
        // With no Chanel.dat yet, the channel is 10001 and is written to that file, which the next
        // check reads back.
        assertEquals("10001", info.strChannel);
        File chanel = new File(app.getFilesDir(), "Chanel.dat");
        assertEquals("10001", new String(Files.readAllBytes(chanel.toPath()), StandardCharsets.UTF_8));
        Files.write(chanel.toPath(), "20002".getBytes(StandardCharsets.UTF_8));
        // The cache is cleared again after overwriting the file; otherwise getChannel would answer
        // the cached 10001 instead of 20002.
        cached.set(null, null);
        assertEquals("20002", KInfocCommon.getChannel(app));

        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // With READ_PHONE_STATE granted, the 15-digit device id comes back with one leading 0, 16
        // characters in all.
        assertEquals("0356938035643809", KInfocCommon.getUUIDForCloud3(app));
    }

    @Test
    public void hashesPackagesAndPermissions() {
        // Digests are lowercase hex: 32 characters for MD5, 40 for SHA-1.
        assertEquals("5d41402abc4b2a76b9719d911017c592", Commons.md5hash("hello"));
        assertEquals("aaf4c61ddcc5e8a2dabede0f3b482cd9aea9434d", Commons.sha1hash("hello"));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertTrue(Commons.isHasPackage(app, "com.tencent.mm"));
        assertFalse(Commons.isHasPackage(app, "com.twitter.android"));
        // Permissions start ungranted under Robolectric; granting through the application's shadow
        // flips the check to true.
        assertFalse(Commons.checkSelfPermission(app, android.Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        assertTrue(Commons.checkSelfPermission(app, android.Manifest.permission.CAMERA));
    }
}
