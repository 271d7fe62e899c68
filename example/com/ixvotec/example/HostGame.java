/*
 * A JUnit test, run under Robolectric, that plays the host game. It builds a fully set-up plain
 * Activity and passes it to LoginSDK.init with a receiver name and two anonymous callback objects.
 * Every callback method logs its call and arguments through print, and the getters also return
 * fixed values. After init it logs whether the Facebook and WeChat platforms are supported. It
 * then runs the login, share, pay, base and push examples in that order on the same Activity, so
 * state one step leaves behind, such as the package LoginExample installs, is still present for
 * the steps after it.
 */
package com.ixvotec.example;

import android.app.Activity;

import com.ixvotec.Login.IAppKeysCallback;
import com.ixvotec.Login.ILoginFucCallback;
import com.ixvotec.Login.LoginMgr;
import com.ixvotec.Login.LoginSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part: a plain host Activity that starts the SDK with its own callbacks, which print
 * every call they receive, then drives the SDK's public calls. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class HostGame {

    /**
     * The tag separates the callbacks' lines from the examples' own prefixed output.
     */
    static void print(String line) {
        System.out.println("[HostGame] " + line);
    }

    @Test
    public void play() throws Exception {
        // setup() takes the Activity through create, start and resume, so it can host views and
        // start other activities.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginSDK.init(host, "UnityReceiver", new ILoginFucCallback() {
            @Override
            public void loginCallback(int authType, int errCode, String errInfo) {
                print("loginCallback(" + authType + ", " + errCode + ", " + errInfo + ")");
            }

            @Override
            public void reqMeInfoCallback(int authType, String data, boolean isH5Login) {
                print("reqMeInfoCallback(" + authType + ", " + data + ", " + isH5Login + ")");
            }

            @Override
            public void reqMeFriendsCallback(int authType, String data) {
                print("reqMeFriendsCallback(" + authType + ", " + data + ")");
            }

            @Override
            public void reqInvitableFriendsCallback(int authType, String data) {
                print("reqInvitableFriendsCallback(" + authType + ", " + data + ")");
            }

            @Override
            public String getPlayerInfo() {
                print("getPlayerInfo()");
                // The id 1001 and the name Alice match an entry of the ranking JSON that
                // LoginExample parses, so the player can be found at a position in that chart.
                return "{\"data\":{\"id\":\"1001\",\"name\":\"Alice\"}}";
            }

            @Override
            public void reqPlayGamesUserInfo() {
                print("reqPlayGamesUserInfo()");
            }

            @Override
            public void reportDmcFbInfo(JSONObject userData) {
                print("reportDmcFbInfo(" + userData + ")");
            }
        }, new IAppKeysCallback() {
            @Override
            public String getSinaAppId() {
                print("getSinaAppId()");
                return "sina-app";
            }

            @Override
            public String getSinaRedirectUrl() {
                print("getSinaRedirectUrl()");
                return "https://example.invalid/sina";
            }

            @Override
            public String getQQAppId() {
                print("getQQAppId()");
                return "qq-app";
            }

            @Override
            public String getWechatAppId() {
                print("getWechatAppId()");
                return "wx-app";
            }

            @Override
            public String getWechatSecret() {
                print("getWechatSecret()");
                return "wx-secret";
            }
        });
        print("LoginSDK.init done; Facebook supported: " + LoginSDK.isPlatformSupport(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK)
                + ", WeChat supported: " + LoginSDK.isPlatformSupport(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT));
        // Each example is called once and in sequence; none of them runs on its own thread from
        // here.
        LoginExample.run(host);
        ShareExample.run(host);
        PayExample.run(host);
        BaseExample.run(host);
        PushExample.run(host);
    }
}
