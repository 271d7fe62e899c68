package com.ixvotec.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.GraphRequest;
import com.ixvotec.Login.LoginMgr;
import com.ixvotec.Login.RankUserInfo;
import com.ixvotec.LoginShareEntryActivity;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * Sign-in as the game calls it: Facebook sign-in, profile and friends, WeChat sign-in, the rankings.
 * HostGame has called LoginSDK.init with a callback that prints what it receives. The Facebook stand-in
 * answers from login_graph.json (system property facebook.graph.data); Robolectric plays the system's
 * part (starting the entry activity, the Facebook login screen answering OK, WeChat being installed).
 */
final class LoginExample {

    /**
     * Only static members; never instantiated.
     */
    private LoginExample() {
    }

    static void print(String line) {
        System.out.println("[LoginExample] " + line);
    }

    /** Runs the main looper for a while so that the stand-ins' background answers arrive. */
    private static void settle() {
        // 50 rounds of idle plus a 10 ms sleep, about half a second in all. An interrupt ends the
        // wait early.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static void run(Activity host) {
        // Must be set before the first Facebook request, so every graph answer comes from this
        // file. The path is relative to the working directory.
        System.setProperty(GraphRequest.DATA_FILE_PROPERTY, "example/com/ixvotec/example/login_graph.json");
        LoginMgr mgr = LoginMgr.getInstance();

        print("Facebook loginIn");
        mgr.loginIn(host, LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK);
        // Builds the entry activity from the intent loginIn started, as the system would.
        Activity entry = Robolectric.buildActivity(LoginShareEntryActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Answers RESULT_OK to the screen the entry activity started for a result, as if the user
        // had confirmed the login.
        shadowOf(entry).receiveResult(shadowOf(entry).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        print("Facebook isLogin: " + mgr.isLogin(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK) + ", token: " + mgr.getToken(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK)
                + ", friends permission: " + mgr.isFBUserHaveFriendsPermission());
        mgr.reqMeInfo(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK);
        mgr.reqMeFriends(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK);
        // The profile and friends answers arrive in the background, so the looper runs before the
        // picture is read.
        settle();
        print("picture of 1002: " + mgr.getUserPictureById("1002"));

        print("WeChat loginIn");
        // An installed package named com.tencent.mm makes WeChat appear installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(host.getPackageManager()).installPackage(wechat);
        mgr.loginIn(host, LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT);
        settle();
        print("WeChat isLogin: " + mgr.isLogin(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT) + ", token: " + mgr.getToken(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT));
        mgr.reqMeInfo(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT);

        print("me: " + mgr.getMeInfo().getName());
        List<RankUserInfo> top = mgr.getTopChartsFromJson("{\"rank_list\":[{\"fbid\":\"1003\",\"nickname\":\"Carol\",\"crown\":5},"
                + "{\"fbid\":\"1001\",\"nickname\":\"Alice\",\"crown\":4},{\"fbid\":\"1002\",\"nickname\":\"Bob\",\"crown\":2},"
                + "{\"fbid\":\"1004\",\"nickname\":\"Dave\",\"crown\":1}]}");
        for (RankUserInfo u : top) {
            print("top chart: " + u.nickname + " crown " + u.crown + " " + u.pic);
        }
        // Static: it takes the rank list as a parameter and uses no instance state.
        print("Alice's position: " + LoginMgr.getPositionAtRank("1001", top));
        for (RankUserInfo u : mgr.getRankUserForSharePic("1001", top)) {
            print("share picture: " + u.nickname);
        }
    }
}
