/*
 * Robolectric tests that run each sign-in platform code through LoginMgr to a host callback. The
 * callback records every call as a short string in calls, so each assertion compares exact strings
 * in order. setUp resets the preference singleton and the Facebook session, builds a host activity
 * and initialises the SDK with fixed app keys. openEntry and platformAnswers act out the entry
 * activity's round trip to the platform screen. await and call wait for callbacks that arrive on
 * the main looper or on background threads.
 */
package com.ixvotec.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.loginUtil.BaseSharePreference;
import com.ixvotec.loginUtil.SharePreferenceLoginSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The sign-in jobs, each from LoginMgr / LoginSDK to the host's ILoginFucCallback. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Synchronized because some callbacks are added from background threads while the test thread
     * reads the list.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Not final, so playerAndRankings can switch the host's answer to an error response.
     */
    private String playerInfo = "{\"data\":{\"id\":\"100\",\"name\":\"Alice\"}}";
    private Activity host;
    /**
     * LoginMgr is a shared singleton, so state from one test would carry into the next without the
     * resets in setUp.
     */
    private final LoginMgr mgr = LoginMgr.getInstance();

    @Before
    public void setUp() throws Exception {
        // Hands GraphRequest the path of the fb_graph.json test resource through a system property
        // before any request runs.
        System.setProperty(GraphRequest.DATA_FILE_PROPERTY,
                new File(getClass().getResource("/login/fb_graph.json").toURI()).getPath());
        // the preferences of an earlier test's application must not leak in
        Field sp = BaseSharePreference.class.getDeclaredField("mSp");
        sp.setAccessible(true);
        // mSp is static, so set takes null as its target object.
        sp.set(null, null);
        // Clears any Facebook session a previous test left, which would otherwise make
        // isLogin(2001) true from the start.
        LoginManager.getInstance().logOut();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each host callback appends one line: "login type code info", "me type data h5flag",
        // "friends type data", and so on. The invitable-friends line records only the type.
        LoginSDK.init(host, "UnityReceiver", new ILoginFucCallback() {
            public void loginCallback(int authType, int errCode, String errInfo) {
                calls.add("login " + authType + " " + errCode + " " + errInfo);
            }

            public void reqMeInfoCallback(int authType, String data, boolean isH5Login) {
                calls.add("me " + authType + " " + data + " " + isH5Login);
            }

            public void reqMeFriendsCallback(int authType, String data) {
                calls.add("friends " + authType + " " + data);
            }

            public void reqInvitableFriendsCallback(int authType, String data) {
                calls.add("invitable " + authType);
            }

            public String getPlayerInfo() {
                return playerInfo;
            }

            public void reqPlayGamesUserInfo() {
                calls.add("playGames");
            }

            public void reportDmcFbInfo(JSONObject userData) {
                calls.add("dmc " + userData);
            }
        }, new IAppKeysCallback() {
            public String getSinaAppId() {
                return "sina-app";
            }

            public String getSinaRedirectUrl() {
                return "https://127.0.0.1/sina";
            }

            public String getQQAppId() {
                return "qq-app";
            }

            public String getWechatAppId() {
                return "wx-app";
            }

            public String getWechatSecret() {
                return "wx-secret";
            }
        });
    }

    /** loginIn through the entry activity, as the system would start it. */
    private LoginShareEntryActivity openEntry(int platform) {
        // loginIn must start LoginShareEntryActivity. The test builds that activity from the very
        // intent it was started with, so its extras arrive as the system would deliver them.
        mgr.loginIn(host, platform);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginShareEntryActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LoginShareEntryActivity.class, started).setup().get();
    }

    /** The platform's screen, started for a result on the entry activity, answers. */
    private Intent platformAnswers(Activity entry, int resultCode, Intent data) {
        // Takes the platform screen the entry activity started for a result. receiveResult then
        // feeds the given answer to the entry's onActivityResult.
        ShadowActivity.IntentForResult asked = shadowOf(entry).getNextStartedActivityForResult();
        shadowOf(entry).receiveResult(asked.intent, resultCode, data);
        return asked.intent;
    }

    private void signInFacebook() {
        platformAnswers(openEntry(2001), Activity.RESULT_OK, null);
        // Drops the sign-in's own "login" line, so later assertions count callbacks from index 0.
        calls.clear();
    }

    /** Runs the main looper until cond holds; background threads get up to 5 s. */
    private void await(Callable<Boolean> cond) throws Exception {
        // The deadline is wall-clock time. The main looper is idled on every pass, so callbacks
        // posted from background threads get to run before cond is checked.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) {
                return;
            }
            // On timeout the message carries every call recorded so far.
            assertTrue("timed out; calls: " + calls, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private String call(int i) throws Exception {
        // call(i) waits until there are at least i + 1 calls, so call(1) waits for two.
        await(() -> calls.size() > i);
        return calls.get(i);
    }

    @Test
    public void facebookSignInThroughTheEntryActivityThenSignOut() {
        LoginShareEntryActivity entry = openEntry(2001);
        Intent asked = platformAnswers(entry, Activity.RESULT_OK, null);

        // The Facebook sign-in asks for exactly these two permissions, in this order.
        assertEquals(Arrays.asList("public_profile", "user_friends"), asked.getStringArrayListExtra("permissions"));
        // Error code 0 with null info is a success.
        assertEquals(Arrays.asList("login 2001 0 null"), calls);
        // After the answer the entry activity finishes itself and clears its static reference.
        assertTrue(entry.isFinishing());
        assertNull(LoginShareEntryActivity.getActivityRef());
        assertTrue(mgr.isLogin(2001));
        // The Facebook token LoginMgr reports is the Facebook SDK's current access token.
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), mgr.getToken(2001));

        mgr.loginOut(2001);
        assertFalse(mgr.isLogin(2001));
        assertNull(mgr.getToken(2001));
    }

    @Test
    public void facebookSignInCancelledOrFailed() {
        // A cancelled screen gives code 1 with null info.
        platformAnswers(openEntry(2001), Activity.RESULT_CANCELED, null);
        // An OK answer that carries error_message gives code 2, and that message becomes the info.
        platformAnswers(openEntry(2001), Activity.RESULT_OK, new Intent().putExtra("error_message", "server down"));

        assertEquals(Arrays.asList("login 2001 1 null", "login 2001 2 server down"), calls);
        assertFalse(mgr.isLogin(2001));
    }

    @Test
    public void facebookProfileCarriesTheH5Flag() throws Exception {
        signInFacebook();
        // The stored key_h5_login preference comes back as the isH5Login flag of the profile
        // callback.
        SharePreferenceLoginSDK.setBoolean("key_h5_login", true);
        mgr.reqMeInfo(2001);

        assertEquals("me 2001 {\"id\":\"100\",\"name\":\"Alice\"} true", call(0));
    }

    @Test
    public void facebookFriendsGatherAtMostSixMorePagesThenReportThePlayer() throws Exception {
        signInFacebook();
        mgr.reqMeFriends(2001);

        String friends = call(0);
        assertTrue(friends, friends.startsWith("friends 2001 "));
        JSONArray data = new JSONObject(friends.substring("friends 2001 ".length())).getJSONArray("data");
        // The ids come back in page order: entry 0 is 101 and entry 6 is 107.
        assertEquals(7, data.length()); // 9 friends one per page: the first page and 6 more
        assertEquals("{\"id\":\"101\",\"name\":\"Bob\"}", data.getJSONObject(0).toString());
        assertEquals("107", data.getJSONObject(6).getString("id"));
        // After the friends list, the player's fuller profile goes to reportDmcFbInfo. org.json
        // writes the birthday's slashes as \/.
        assertEquals("dmc {\"id\":\"100\",\"name\":\"Alice\",\"gender\":\"female\",\"birthday\":\"01\\/31\\/1990\","
                + "\"age_range\":{\"min\":21}}", call(1));
    }

    @Test
    public void facebookPicturesAndFriendsPermission() throws Exception {
        // Before any sign-in there is no token, so no picture URL and no friends permission.
        assertNull(mgr.getUserPictureById("101"));
        assertFalse(mgr.isFBUserHaveFriendsPermission());

        signInFacebook();
        String token = mgr.getToken(2001);
        // The signed-in URL uses https and adds the current token before type=large.
        assertEquals("https://graph.facebook.com/101/picture?access_token=" + token + "&type=large",
                mgr.getUserPictureById("101"));
        // The token-free URL uses plain http and has no access_token.
        assertEquals("http://graph.facebook.com/101/picture?type=large", mgr.getUserPictureByIdWithNoToken("101"));
        assertTrue(mgr.isFBUserHaveFriendsPermission());

        // The permission is removed asynchronously, so the check is polled until it turns false.
        FBLogin.getInstance().deletePermission(FBLogin.USER_FRIENDS_PERMISSION);
        await(() -> !mgr.isFBUserHaveFriendsPermission());
    }

    @Test
    public void wechatNotInstalledToastsAppNotFound() {
        // WeChat isn't installed in this test, so loginIn only shows a toast and no host callback
        // fires.
        mgr.loginIn(host, 1001);

        assertEquals("The app is not installed", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void wechatSignInProfileRefreshAndSignOut() throws Exception {
        // Installing a package under WeChat's package name lets loginIn go ahead.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = EPlatform.WeChat.getPkgName();
        shadowOf(host.getPackageManager()).installPackage(wechat);

        mgr.loginIn(host, 1001);
        // The loading dialog is up while sign-in is pending and is gone once the main looper has
        // delivered the result.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertEquals(Arrays.asList("login 1001 0 null"), calls);

        // The WeChat token is stored under the WeChat app id from the key callback.
        TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(host, "wx-app");
        assertTrue(mgr.isLogin(1001));
        assertEquals(info.accessToken, mgr.getToken(1001));
        Map<String, String> logined = WechatLogin.getInstance().getWechatLoginedInfo();
        assertEquals(info.openId, logined.get("openid"));
        assertEquals(info.accessToken, logined.get("accesstoken"));
        mgr.reqMeInfo(1001);
        // The WeChat profile is built locally from the open id and the platform code, and
        // isH5Login is false.
        assertEquals("me 1001 {\"id\":\"" + info.openId + "\",\"platform\":1001} false", calls.get(1));

        // A refresh reports through the login callback with code 0 and replaces the stored token.
        mgr.refreshAccessToken(1001);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("login 1001 0 null", calls.get(2));
        assertNotEquals(info.accessToken, mgr.getToken(1001));

        // a refresh's result goes to its callback once; the next sign-in is the host's again
        WechatLogin.getInstance().refreshToken(new WechatLogin.RefreshTokenCallback() {
            public void onRefreshTokenResult(int result) {
                calls.add("refresh " + result);
            }

            public void onLoginResult(int result) {
            }

            public void callAppAuth() {
            }
        });
        mgr.loginIn(host, 1001);
        shadowOf(Looper.getMainLooper()).idle();
        // Entries 3 and 4: the refresh callback's line first, then the next sign-in's line back at
        // the host.
        assertEquals(Arrays.asList("refresh 0", "login 1001 0 null"), calls.subList(3, 5));

        mgr.loginOut(1001);
        assertFalse(mgr.isLogin(1001));
        assertNull(mgr.getToken(1001));
        // After sign-out there is no token, so the profile request fails.
        mgr.reqMeInfo(1001);
        // Strips the "me 1001 " prefix and the trailing " false" flag, leaving the JSON body.
        JSONObject failed = new JSONObject(calls.get(5).substring("me 1001 ".length(), calls.get(5).length() - " false".length()));
        assertEquals("access token invalid", failed.getString("error"));
    }

    @Test
    public void unityInitReadsTheWechatKeysFromTheManifest() {
        // This init passes no host callback and no key callback, so the test checks only isLogin.
        LoginSDK.init(host, "UnityReceiver");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = EPlatform.WeChat.getPkgName();
        shadowOf(host.getPackageManager()).installPackage(wechat);

        mgr.loginIn(host, 1001);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mgr.isLogin(1001));
    }

    @Test
    public void qqSignInProfileAndSignOut() throws Exception {
        // QQ goes through the entry activity like Facebook, and its token is stored under the QQ
        // app id.
        LoginShareEntryActivity entry = openEntry(1003);
        platformAnswers(entry, Activity.RESULT_OK, null);

        assertEquals(Arrays.asList("login 1003 0 null"), calls);
        assertTrue(entry.isFinishing());
        assertTrue(mgr.isLogin(1003));
        TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(host, "qq-app");
        assertEquals(info.accessToken, mgr.getToken(1003));
        mgr.reqMeInfo(1003);
        assertEquals("me 1003 {\"id\":\"" + info.openId + "\",\"platform\":1003} false", calls.get(1));

        mgr.loginOut(1003);
        assertFalse(mgr.isLogin(1003));
        assertNull(mgr.getToken(1003));
    }

    @Test
    public void sinaSignInCancelledThenSignedInAndOut() {
        // A cancelled Sina sign-in gives code 1; the next successful one gives code 0.
        platformAnswers(openEntry(1004), Activity.RESULT_CANCELED, null);
        assertFalse(mgr.isLogin(1004));
        platformAnswers(openEntry(1004), Activity.RESULT_OK, null);

        assertEquals(Arrays.asList("login 1004 1 null", "login 1004 0 null"), calls);
        assertTrue(mgr.isLogin(1004));
        assertEquals(TokenKeeper.getInstance().getTokenInfo(host, "sina-app").accessToken, mgr.getToken(1004));
        mgr.loginOut(1004);
        assertFalse(mgr.isLogin(1004));
        assertNull(mgr.getToken(1004));
    }

    @Test
    public void playGamesAsksTheHostAndReadsWhatItStored() {
        assertFalse(mgr.isLogin(2003));
        assertNull(mgr.getToken(2003));
        // Play Games state is read only from these two preferences, so setting them makes the
        // platform count as signed in without any sign-in.
        SharePreferenceLoginSDK.setString("authAccount", "player@example.com");
        SharePreferenceLoginSDK.setString("gp_auth_token", "gp-token");

        assertTrue(mgr.isLogin(2003));
        assertEquals("gp-token", mgr.getToken(2003));
        // For Play Games the profile request only asks the host, through reqPlayGamesUserInfo.
        mgr.reqMeInfo(2003);
        assertEquals(Arrays.asList("playGames"), calls);
        mgr.loginOut(2003);
        assertNull(mgr.getToken(2003));
        assertFalse(mgr.isLogin(2003));
    }

    @Test
    public void playGamesSignInThroughLoginMgrAsksTheHost() {
        // loginIn for Play Games still starts the entry activity, which openEntry asserts, and
        // asking the host is its only callback.
        openEntry(2003);

        assertEquals(Arrays.asList("playGames"), calls);
        // Records that the profile request came from a sign-in.
        assertEquals(GPLogin.FROM_LOGIN, GPLogin.callReqMeInfoFrom);
    }

    @Test
    public void playerAndRankings() {
        // getMeInfo parses the object under data in the host's getPlayerInfo answer.
        UserInfo me = mgr.getMeInfo();
        assertEquals("100", me.getId());
        assertEquals("Alice", me.getName());
        // An answer without a data object makes getMeInfo return null.
        playerInfo = "{\"code\":404}";
        assertNull(mgr.getMeInfo());

        // Only the first entry has its fields. The other four still become entries, so a missing
        // field doesn't drop an entry.
        List<RankUserInfo> top = mgr.getTopChartsFromJson("{\"rank_list\":[{\"fbid\":\"a\",\"nickname\":\"A\",\"crown\":3,"
                + "\"star\":2,\"level\":9},{\"fbid\":\"b\"},{\"fbid\":\"c\"},{\"fbid\":\"d\"},{\"fbid\":\"e\"}]}");
        assertEquals(5, top.size());
        RankUserInfo first = top.get(0);
        assertEquals("A 3 2 9", first.nickname + " " + first.crown + " " + first.star + " " + first.level);
        // The picture URL is the token-free Graph picture URL built from fbid.
        assertEquals("http://graph.facebook.com/a/picture?type=large", first.pic);
        RankUserInfo single = mgr.getSinglesRankingFromJson("{\"rank_list\":[{\"fbid\":\"x\",\"score\":50}]}").get(0);
        assertEquals(50, single.score);
        assertEquals("http://graph.facebook.com/x/picture?type=large", single.pic);

        // Positions are zero-based and the id match ignores case: "C" finds "c" at 2. An absent id
        // gives -1.
        assertEquals(2, LoginMgrBase.getPositionAtRank("C", top));
        assertEquals(-1, LoginMgrBase.getPositionAtRank("z", top));
        // The window is three users around the target. The first user "a" gives a, b, c, since the
        // window can't start before index 0.
        assertEquals("abc", ids(mgr.getRankUserForSharePic("a", top)));
        // The last user "e" gives c, d, e, since the window can't run past the end.
        assertEquals("cde", ids(mgr.getRankUserForSharePic("e", top)));
        // A middle user "c" gets one neighbour on each side.
        assertEquals("bcd", ids(mgr.getRankUserForSharePic("c", top)));
        // An id not in the list gives an empty window.
        assertEquals("", ids(mgr.getRankUserForSharePic("z", top)));
        // With only two users, both are returned whichever one is the target.
        assertEquals("ab", ids(mgr.getRankUserForSharePic("b", top.subList(0, 2))));
        assertEquals("ab", ids(mgr.getRankUserForSharePic("a", top.subList(0, 2))));
    }

    /**
     * Joins the fbids so a whole window compares as one string, e.g. "bcd".
     */
    private static String ids(List<RankUserInfo> list) {
        StringBuilder sb = new StringBuilder();
        for (RankUserInfo u : list) {
            sb.append(u.fbid);
        }
        return sb.toString();
    }

    @Test
    public void platformWithoutItsLibraryIsLeftAlone() throws Exception {
        // Tencent support is off in the test environment.
        assertFalse(LoginSDK.isSupportTencent());
        Field sinaTag = LoginSDK.class.getDeclaredField("sinaTag");
        sinaTag.setAccessible(true);
        sinaTag.setInt(null, 0); // as LoginSDK.init leaves it when no Sina library answers
        try {
            // With sinaTag 0, loginIn(1004) starts no activity.
            mgr.loginIn(host, 1004);
            assertNull(shadowOf(host).getNextStartedActivity());
        } finally {
            // Runs even when an assertion fails, because the static field outlives this test.
            sinaTag.setInt(null, -1);
        }
    }
}
