/*
 * Sends analytics events through one Facebook AppEventsLogger, shared by the whole app through a
 * lazily created singleton. Callers pass one of the event-name constants to logEvent, which adds
 * the "PT2_" prefix before handing the event to the logger. Helper methods build parameter bundles
 * for launch locale, registration and active pages, and static methods turn scene, mode and
 * share-type numbers into suffixes or numeric codes. The constructor reads LoginSDK.mContext, so
 * the SDK and logger are built with whatever context that field holds on the first getInst() call.
 */
package com.ixvotec.share;

import android.app.Activity;
import android.app.Service;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvotec.Login.LoginSDK;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.Commons;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.Locale;

public class FBInfocClient {

	/**
	 * Click events use the "clk_" form; the action events below report what followed a click. Each
	 * value is sent unchanged after the prefix, so editing a string starts a separate event in the
	 * reports.
	 */
	public static final String EVENT_CLICK_FB_INVITE = "clk_fb_invite";
	public static final String EVENT_CLICK_FB_GAME_REQ = "clk_fb_game_req";
	public static final String EVENT_CLICK_FB_MESSENGER = "clk_fb_messenger";
	public static final String EVENT_CLICK_FB_TIMELINE = "clk_fb_timeline";
	public static final String EVENT_CLICK_SINA_SHARE = "clk_sina";
	public static final String EVENT_CLICK_WECHAT_SHARE = "clk_wechat";
    public static final String EVENT_CLICK_WECHAT_TIMELINE_SHARE = "clk_wechat_timeline";
    public static final String EVENT_CLICK_SYSTEM_SHARE = "clk_system_share";

    /**
     * Outcome events for each share channel, mostly in request, success, cancel and failure
     * groups. Some channels, such as game requests and Sina, have no request event.
     */
    public static final String EVENT_ACTION_FB_INVITE_REQUEST = "at_fb_invite_req";
    public static final String EVENT_ACTION_FB_INVITE_SUCCESS = "at_fb_invite_success";
    public static final String EVENT_ACTION_FB_INVITE_CANCEL = "at_fb_invite_cancel";
    public static final String EVENT_ACTION_FB_INVITE_FAILD = "at_fb_invite_faild";

    public static final String EVENT_ACTION_FB_GAME_REQ_SUCCESS = "at_fb_game_req_success";
    public static final String EVENT_ACTION_FB_GAME_REQ_CANCEL = "at_fb_game_req_cancel";
    public static final String EVENT_ACTION_FB_GAME_REQ_FAILD = "at_fb_game_req_faild";

    public static final String EVENT_ACTION_FB_MESSENGER_REQUEST = "at_fb_messenger_req";
    public static final String EVENT_ACTION_FB_MESSENGER_SUCCESS = "at_fb_messenger_success";
    public static final String EVENT_ACTION_FB_MESSENGER_CANCEL = "at_fb_messenger_cancel";
    public static final String EVENT_ACTION_FB_MESSENGER_FAILD = "at_fb_messenger_faild";

    public static final String EVENT_ACTION_FB_TIMELINE_REQUEST = "at_fb_timeline_req";
    public static final String EVENT_ACTION_FB_TIMELINE_SUCCESS = "at_fb_timeline_success";
    public static final String EVENT_ACTION_FB_TIMELINE_CANCEL = "at_fb_timeline_cancel";
    public static final String EVENT_ACTION_FB_TIMELINE_FAILD = "at_fb_timeline_faild";

    public static final String EVENT_ACTION_SINA_SUCCESS = "at_sina_success";
    public static final String EVENT_ACTION_SINA_CANCEL = "at_sina_cancel";
    public static final String EVENT_ACTION_SINA_FAILD = "at_sina_faild";

    public static final String EVENT_ACTION_WECHAT_SUCCESS = "at_wechat_success";
    public static final String EVENT_ACTION_WECHAT_CANCEL = "at_wechat_cancel";
    public static final String EVENT_ACTION_WECHAT_FAILD = "at_wechat_faild";

    public static final String EVENT_ACTION_WECHAT_TIMELINE_SUCCESS = "at_wechat_timeline_success";
    public static final String EVENT_ACTION_WECHAT_TIMELINE_CANCEL = "at_wechat_timeline_cancel";
    public static final String EVENT_ACTION_WECHAT_TIMELINE_FAILD = "at_wechat_timeline_faild";

    public static final String EVENT_ACTION_TWITTER_SHARE_SUCCESS = "at_twitter_share_success";
    public static final String EVENT_ACTION_TWITTER_SHARE_FAILD = "at_twitter_share_faild";

    public static final String EVENT_ACTION_SYSTEM_SHARE_VALID = "at_sys_share_valid";
    public static final String EVENT_ACTION_SYSTEM_SHARE_INVALID = "at_sys_share_invalid";

	public static final String EVENT_ACTION_UPLOAD_IMAGE_FINISH_WHEN_CLICK_SHARE = "at_upload_img_finish";
	public static final String EVENT_ACTION_UPLOAD_IMAGE_NOT_FINISH_WHEN_CLICK_SHARE = "at_upload_img_not_finish";
	
    public static final String EVENT_GAME_LEVEL = "game_level";
    public static final String EVENT_ACTION_APP_LAUNCH_LANGUAGE = "app_Launch_Lan";
    public static final String EVENT_CLICK_PUSH = "clk_push_ntfy";
    public static final String EVENT_RECEIVED_PUSH = "got_push_ntfy";

    public static final String EVENT_ACTION_COMPLETE_REGISTRATION = "complete_registration";

    public static final String EVENT_CLICK_CHRISTMAS_CARD_PAGE = "clk_chr_cd_share_btn";

    public static final String EVENT_CLICK_CHANGE_CD_FRONT_COVER = "clk_change_cd_cover";
    public static final String EVENT_CLICK_CHANGE_CD_FRONT_COVER_FROM_IMAGE_CAPTURE = "clk_camera";
    public static final String EVENT_CLICK_CHANGE_CD_FRONT_COVER_FROM_GALLERY = "clk_Gallery";
    public static final String EVENT_CLICK_QUIT_CHANGE_CD_FRONT_COVER = "clk_quit_chg_cd_cover_pg";

    public static final String EVENT_CLICK_SHARE_BTN_AT_h5_PAGE = "clk_share_btn_h5_pg";
    public static final String EVENT_CLICK_SHARE_BTN_AT_RESULT_PAGE = "clk_share_btn_result_pg";

    public static final String EVENT_CLICK_ITGR_SHARE = "clk_itgr_share";

    public static final String EVENT_ACTION_MAIN_ACTIVE = "active_main";
    public static final String EVENT_ACTION_SERVICE_ACTIVE = "active_service";

    public static final String EVENT_ACTION_VIP_USER_STATE = "vip_user_state";
    public static final String EVENT_ACTION_LOGIN_STATE = "login_state";

    public static final String EVENT_ACTION_SHARE_ACTIVE = "active_share_activity";

    /**
     * Each suffix starts with an underscore. getSceneTypeStr returns them for scene types 1, 2 and
     * 3.
     */
    public static final String SCENE_MAIN_PAGE = "_main";
    public static final String SCENE_RESULT_PAGE = "_result";
    public static final String SCENE_SETTING_PAGE = "_setting";

	/**
	 * Assigned once in the constructor and then only read through getAppEventsLogger().
	 */
	private AppEventsLogger mAppEventsLogger = null;
	
    /**
     * The JVM initializes Holder only when getInst() first touches it. That defers building the
     * SDK until first use, and class initialization makes the single creation thread-safe without
     * locking.
     */
    private static class Holder{
    	private static FBInfocClient mInst = new FBInfocClient();
    }
    
    public static FBInfocClient getInst(){
    	return Holder.mInst;
    }

    /**
     * sdkInitialize runs before newLogger so the logger is created on an initialized SDK.
     * Reversing the two calls would build the logger first.
     */
    private FBInfocClient(){
		FacebookSdk.sdkInitialize(LoginSDK.mContext);
    	mAppEventsLogger = AppEventsLogger.newLogger(LoginSDK.mContext);
    }
    
	public AppEventsLogger getAppEventsLogger(){
		return mAppEventsLogger;
    }

    private static final int EVENT_MAX_LENGTH = 40;
    private static final String INFOC_PREFIX = "PT2_";
    
    /**
     * A null or empty event is dropped without logging anything. Otherwise the prefix is
     * prepended: "clk_wechat" is sent as "PT2_clk_wechat", 14 characters. The parameters may be
     * null, and the debug line then prints "null".
     */
    public void logEvent(String event, Bundle parameters) {
        if (!TextUtils.isEmpty(event)) {

            final String eventStr = INFOC_PREFIX + event;
            CMLog.debug("logEvent", "FBInfocClient.logEvent" + " event:" + eventStr
                    + "              eventStr.length():" + eventStr.length() + "  parameters:"
                    + (parameters == null ? null : parameters.toString()));
            getAppEventsLogger().logEvent(eventStr, parameters);
        }
    }
    
    /**
     * Same as the two-argument form, with no parameters attached.
     */
    public void logEvent(String event){
    	logEvent(event, null);
    }

    /**
     * Logs nothing when the default locale has no language. With language "en" and country "US"
     * the identifier is "en-US"; with no country it is just "en". Formatting with Locale.US keeps
     * the pattern independent of the device locale.
     */
    public void logAppLaunchEvent(){
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if(!TextUtils.isEmpty(language)){
            String country = locale.getCountry();
            String localeIdentifier ;
            if(!TextUtils.isEmpty(country)){
                localeIdentifier = String.format(Locale.US, "%s-%s", language, country);
            } else {
                localeIdentifier = language;
            }
            Bundle bundle = new Bundle();
            bundle.putString("locale", localeIdentifier);
            // The version code is looked up for this app's own package name.
            bundle.putInt("app_version", Commons.getVersionCode(LoginSDK.mContext, LoginSDK.mContext.getPackageName()));
            logEvent(EVENT_ACTION_APP_LAUNCH_LANGUAGE, bundle);
            CMLog.debug("GCMDemo", "logAppLaunchEvent  locale:" + bundle.toString());
        }
    }

    /**
     * Sends the Android ID as "custom_id". It is fetched twice, once for the bundle and once for
     * the debug line.
     */
    public void completeRegistration(){
        Bundle bundle = new Bundle();
        bundle.putString("custom_id", Commons.getAndroidID(LoginSDK.mContext));
        CMLog.debug("GCMDemo", "completeRegistration  custom_id:" + Commons.getAndroidID(LoginSDK.mContext));
        logEvent(EVENT_ACTION_COMPLETE_REGISTRATION, bundle);
    }

    
    /**
     * Skips logEvent, so there is no debug line and no empty-name check; the prefix is added here,
     * giving "PT2_active". The "page" value is the simple class name of the activity, and a null
     * activity is ignored.
     */
    public void reportActive(Activity act){
        if(act != null) {
            Bundle params = new Bundle();
            params.putString("page", act.getClass().getSimpleName());
            getAppEventsLogger().logEvent(INFOC_PREFIX + "active", params);
        }
    }

    /**
     * The same as the Activity overload, but the "page" value is the service's simple class name.
     */
    public void reportActive(Service svc){
        if(svc != null) {
            Bundle params = new Bundle();
            params.putString("page", svc.getClass().getSimpleName());
            getAppEventsLogger().logEvent(INFOC_PREFIX + "active", params);
        }
    }

    /**
     * Types 1 to 3 map to the main, result and setting suffixes. Any other value returns an empty
     * string, so appending it leaves a name unchanged.
     */
    public static String getSceneTypeStr(int type){
    	String strScene = "";
    	switch(type){
    	case 1:
    		strScene = FBInfocClient.SCENE_MAIN_PAGE;
    		break;
    	case 2:
    		strScene = FBInfocClient.SCENE_RESULT_PAGE;
    		break;
    	case 3:
    		strScene = FBInfocClient.SCENE_SETTING_PAGE;
    		break;
    	}
    	return strScene;
    }

    private static final String COMMON_PAGE = "page";
    private static final String COMMON_ACTIVE = "active";
    private static final String COMMON_RESULT = "result";
    private static final String COMMON_SOURCE = "source";
    
    /**
     * Maps modes 1, 2 and 3 to 200, 300 and 500, and any other mode to 0.
     */
    public static int getTabByScene(int mode){
    	int tab = 0;
    	switch(mode){
    	case 1:
    		tab = 200;
    		break;
    	case 2:
    		tab = 300;
    		break;
    	case 3:
    		tab = 500;
    		break;
    	}
    	return tab;
    }

    /**
     * Reads the shared static ShareCommons.sShareContentType, so the result depends on whatever
     * was last stored there. Types 0 and 3 both give 6300, 1 gives 6200, 2 gives 6100, 4 gives
     * 6356, and any other value gives 0.
     */
    public static int getFunction1(){
    	int function = 0;
		switch(ShareCommons.sShareContentType){
		case 0:
		case 3:
			function = 6300;
			break;
		case 1:
			function = 6200;
			break;
		case 2:
			function = 6100;
			break;
        case 4:
            function = 6356;
            break;
		}
    	return function;
    }

    /**
     * Only the type decides the result; the mode is used only in the debug line. Types 1, 2 and 9
     * all give 7001, while 10 gives 7009 and 11 gives 7008, so codes do not rise with type. Type 8
     * and other unlisted values give 0.
     */
    public static int getArea1BySceneAndType(int mode, int type){
        int area1 = 0;

        switch(type){
        case 1:
        case 9:
            area1 = 7001;
            break;
        case 2:
        	area1 = 7001;
        	break;
        case 3:
        	area1 = 7002;

        	break;
            case 4:
                area1 = 7003;
                break;
            case 5:
                area1 = 7004;
                break;
            case 6:
                area1 = 7006;
                break;
            case 7:
                area1 = 7007;
                break;
            case 10:
                area1 = 7009;
                break;
            case 11:
                area1 = 7008;
                break;
        }

        // Logs the chosen code alongside both inputs, so a 0 result can be traced to an unmapped
        // type.
        CMLog.debug("deep_link", "area1:" + area1 + "  type:" + type + "  sceneType:" + mode);
        return area1;
    }
}
