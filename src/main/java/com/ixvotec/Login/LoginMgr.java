/*
 * Routes login requests to per-platform ILogin singletons and relays their results to the
 * integrator's callback held by LoginSDK. loginIn records the chosen platform in mCurPlatformType,
 * and onCreate and onActivityResult later use that value to pick which platform to forward to, so
 * those forwards reach a platform only after a login has been started. Logins other than
 * TYPE_LOGIN_PLATFORM_WECHAT run inside LoginShareEntryActivity, and LoginCallback closes that
 * activity before passing the result on. getMeInfo builds a UserInfo from the player-info JSON
 * that the integrator callback supplies.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.content.Intent;

import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.loginUtil.CMLog;

import org.json.JSONException;
import org.json.JSONObject;

// 登录管理类；SDK接口实现类调用，用于进行管理
public class LoginMgr extends LoginMgrBase {
    /**
     * Single callback object handed out by getLoginCallback; as an inner class it is bound to this
     * singleton.
     */
    private LoginCallback mLoginCallback = new LoginCallback();

    /**
     * Private, so the only instance is the one created in LoginMgrHolder.
     */
    private LoginMgr(){

    }

    public LoginCallback getLoginCallback() {
        return mLoginCallback;
    }

    /**
     * Holder idiom: INSTANCE is created on the first call, and JVM class initialisation guarantees
     * that happens once, even across threads.
     */
    public static LoginMgr getInstance() {
        return LoginMgrHolder.INSTANCE;
    }// getInstance

    @Override
    public void onCreate(Activity activity) {
        CMLog.d("GP LoginMrg.onCreate");
        // onCreate is forwarded only to the TYPE_LOGIN_PLATFORM_FACEBOOK platform, and only when
        // that was the last type passed to loginIn; otherwise nothing happens.
        if (TYPE_LOGIN_PLATFORM_FACEBOOK == mCurPlatformType) {
            ILogin loginPlatform = getLoginPlatform(TYPE_LOGIN_PLATFORM_FACEBOOK);
            if (loginPlatform != null) {
                loginPlatform.onCreate(activity);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPaused(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CMLog.d("GP LoginMrg.onActivityResult");
        // Forwards to whichever platform the last loginIn selected; if mCurPlatformType maps to no
        // platform, getLoginPlatform returns null and the result is dropped.
        ILogin loginPlatform = getLoginPlatform(mCurPlatformType);
        if (loginPlatform != null) {
            loginPlatform.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public ILogin getLoginPlatform(int platform) {
        ILogin loginPlatform = null;
        // Maps a platform constant to its singleton; any value without a case falls to default and
        // yields null, which each caller in this class checks before use.
        switch (platform) {
            case TYPE_LOGIN_PLATFORM_WECHAT: {
                loginPlatform = WechatLogin.getInstance();
                break;
            }
            case TYPE_LOGIN_PLATFORM_FACEBOOK: {
                loginPlatform = FBLogin.getInstance();
                break;
            }
            case TYPE_LOGIN_PLATFORM_SINA: {
                loginPlatform = SinaLogin.getInstance();
                break;
            }
            case TYPE_LOGIN_PLATFORM_QQ: {
                loginPlatform = QQLogin.getInstance();
                break;
            }
            case TYPE_LOGIN_PLATFORM_GP: {
                loginPlatform = GPLogin.getInstance();
                break;
            }
            default:
                break;
        }
        return loginPlatform;
    }

    // 登录位置1
    @Override
    public void loginIn(Activity activity, int type) {
        CMLog.d("GP LoginMgr.loginIn  platformType:" + type);
        // Recorded before the support check, so an unsupported type still becomes the current
        // platform for onCreate and onActivityResult.
        mCurPlatformType = type;
        // 检查当前是否接入了对应平台的lib库
        boolean isPlatformSupport = LoginSDK.isPlatformSupport(type);
        // Support is probed by reflection in LoginSDK; when the platform's library is absent the
        // request ends here with only a log line and no callback.
        if (!isPlatformSupport) {
            CMLog.d("！！！不支持该功能！！！ 请检查当前是否接入实现对应功能的lib库");
            return;
        }
        // The TYPE_LOGIN_PLATFORM_WECHAT platform logs in directly from the caller's activity;
        // every other platform is started from LoginShareEntryActivity instead.
        if(TYPE_LOGIN_PLATFORM_WECHAT==type){
            ILogin loginPlatform = getLoginPlatform(type);
            if (loginPlatform != null) {
                loginPlatform.loginIn(activity);
            }
        }else{
            final ILogin loginPlatform = getLoginPlatform(type);
            if (loginPlatform != null) {
                // The platform's loginIn waits until the entry activity reports it has started, so
                // it receives that activity rather than the caller's; if the reference is already
                // gone the login is skipped.
                LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
                    @Override
                    public void onStartUp() {
                        Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                        if (eEntryActivity != null) {
                            loginPlatform.loginIn(eEntryActivity);
                        }
                    }
                });
            }
        }

    }

    /**
     * Forwards a pause to the WeChat platform whichever platform is current.
     */
    public void activityOnPause() {
        WechatLogin wechatLogin = WechatLogin.getInstance();
        wechatLogin.onPause();
    }

    @Override
    public void reqMeInfo(int platform) {
        ILogin loginPlatform = getLoginPlatform(platform);
        if (loginPlatform != null) {
            // For TYPE_LOGIN_PLATFORM_GP a static marker on GPLogin is set first, so the request
            // is tagged as coming from reqMeInfo.
            if(TYPE_LOGIN_PLATFORM_GP == platform){
                GPLogin.callReqMeInfoFrom = GPLogin.FROM_REQMEINFO;
            }
            loginPlatform.reqMeInfo();
        }
    }

    public  String getUserPictureById(String id){
       return FBLogin.getInstance().getUserPictureById(id);
    }

    @Override
    public String getUserPictureByIdWithNoToken(String id) {
        return FBLogin.getInstance().getUserPictureByIdWithNoToken(id);
    }

    public boolean isFBUserHaveFriendsPermission(){
        return FBLogin.getInstance().isFBUserHaveFriendsPermission();
    }

    @Override
    public UserInfo getMeInfo() {
        // Expects JSON such as {"data":{"id":"42","name":"Ann"}}, which yields
        // UserInfo("42","Ann"); a missing or null data field leaves userInfo null, and a missing
        // id or name throws JSONException, which is caught and also leaves it null.
        String playerInfo = LoginSDK.getLoginCallBack().getPlayerInfo();
        UserInfo userInfo = null;
        //解析playerInfo
        try {
            JSONObject obj = new JSONObject(playerInfo);
            if(!obj.isNull("data")){
                JSONObject jsonObject = obj.getJSONObject("data");
                String id = jsonObject.getString("id");
                String name = jsonObject.getString("name");
                userInfo = new UserInfo(id,name);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if( userInfo!=null){
            CMLog.d("LoginMgr.getMeInfo      id:"+userInfo.getId()+"     name:"+userInfo.getName());
        }else{
            CMLog.d("LoginMgr.getMeInfo      userInfo is null" );
        }
        return userInfo;
    }

    private static final class LoginMgrHolder {
        static final LoginMgr INSTANCE = new LoginMgr();
    }

    public class LoginCallback {

        /**
         * Runs when a platform finishes. The entry activity is finished before the integrator is
         * notified; when getActivityRef returns null only the notification happens. Platform, tag
         * and message pass through unchanged.
         */
        public void loginCallback(int platform, int tag, String msg) {
            CMLog.d("LoginMgr LoginCallback.loginCallback");
            // 关闭登录中转窗口后再通知接入方
            Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
            if (eEntryActivity != null) {
                CMLog.d("LoginMgr.loginCallback  finish  LoginShareEntryActivity");
                eEntryActivity.finish();
            }
            LoginSDK.getLoginCallBack().loginCallback(platform, tag, msg);
        }
    }
}// LoginMgr
