/*
 * Static entry point that stores the host activity, application context and integrator callbacks,
 * reads a log switch from manifest meta-data, and probes by reflection which optional login
 * libraries are packaged. init must run first: getActivityRef, getLoginCallBack and
 * getAppKeysCallback throw until it has set their fields, and the Facebook probe needs mContext.
 * Each probe caches its answer in a tri-state tag, so the reflection runs once per process.
 * isPlatformSupport, called by LoginMgr.loginIn, reads those cached answers.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.SharePreferenceLoginSDK;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class LoginSDK {
	/**
	 * Manifest meta-data key whose boolean value turns CMLog debug output on.
	 */
	public static final String SET_LOG = "SET_PROMOTION_LOG";
	public static final String TAG = "LoginSDK";

	/**
	 * Stored by init and returned by getUnityReceiver.
	 */
	private static String UNITY_RECEIVER;
	/**
	 * Weak, so the SDK does not keep the host activity alive; get may return null once the
	 * activity has been collected.
	 */
	private static WeakReference<Activity> mActRef;
	public static Context mContext = null;
	private static ILoginFucCallback mLoginCallBack = null;
	private static IAppKeysCallback mAppKeysCallback = null;
	/**
	 * Tri-state probe caches: -1 not yet checked, 0 library missing, 1 library present.
	 */
	private static int wechatTag = -1;
	private static int qqTag = -1;
    private static int sinaTag = -1;
    private static int tencentTag = -1;
    private static int facebookTag =-1;

	public static String getUnityReceiver() {
		return UNITY_RECEIVER;
	}

	/**
	 * Convenience overload with placeholder callbacks: login results go nowhere, getPlayerInfo
	 * returns null, and only the WeChat keys come from manifest meta-data while the QQ and Sina
	 * values are null.
	 */
	public static void init(Activity mainActivity, String unityReceiver) {
		init(mainActivity, unityReceiver, new ILoginFucCallback() {

			@Override
			public void reportDmcFbInfo(JSONObject jobj) {

			}

			@Override
			public void reqPlayGamesUserInfo() {

			}

			@Override
			public void reqMeInfoCallback(int lType, String lRetMsgJson, boolean isLoginH5) {

			}

			@Override
			public void reqMeFriendsCallback(int lType, String lRetMsgJson) {
			}

			@Override
			public void reqInvitableFriendsCallback(int lType, String lRetMsgJson) {

			}

			@Override
			public void loginCallback(int loginType, int errorCode, String errorMsg) {
				// Every branch is empty, so with this overload login results are not acted on.
				switch (loginType) {
				// 接入方自己处理
				case LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT: {
					break;
				}
				case LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK: {
					break;
				}
				case LoginMgr.TYPE_LOGIN_PLATFORM_SINA: {
					break;
				}
				case LoginMgr.TYPE_LOGIN_PLATFORM_QQ: {
					break;
				}
				default:
				case LoginMgr.TYPE_LOGIN_PLATFORM_NONE:
					break;
				}// switch

			}// loginCallback

			@Override
			public String getPlayerInfo() {
				return null;
			}// getPlayerInfo

		}, new IAppKeysCallback() {

			@Override
			public String getWechatAppId() {
				// Reads the value from manifest meta-data through mContext, so it works only after
				// init; NameNotFoundException is printed and yields null.
				String WechatAppId = null;
				try {
					ApplicationInfo appInfo = mContext.getPackageManager()
							.getApplicationInfo(mContext.getPackageName(),
									PackageManager.GET_META_DATA);
					WechatAppId = appInfo.metaData.getString("WX_APPKEY");
					CMLog.d("WechatAppId:" + WechatAppId);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				return WechatAppId;
			}

			@Override
			public String getWechatSecret() {
				String WechatSecret = null;
				try {
					ApplicationInfo appInfo = mContext.getPackageManager()
							.getApplicationInfo(mContext.getPackageName(),
									PackageManager.GET_META_DATA);
					WechatSecret = appInfo.metaData.getString("WX_SECRET");
					// Logs only whether the value was found, never the value itself.
					CMLog.d("WechatSecret loaded:" + (WechatSecret != null));
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				return WechatSecret;
			}

			@Override
			public String getQQAppId() {
				return null;
			}

			@Override
			public String getSinaAppId() {
				return null;
			}

			@Override
			public String getSinaRedirectUrl() {
				return null;
			}

		});// new ILoginFucCallback

	}// init

	public static void init(Activity mainActivity, String unityReceiver,
			ILoginFucCallback fucCallback, IAppKeysCallback appKeysCallback) {// init
		// The application context is kept for the long-lived statics, while the activity itself
		// goes only into a weak reference.
		mContext = mainActivity.getApplicationContext();
		mActRef = new WeakReference<Activity>(mainActivity);
		UNITY_RECEIVER = unityReceiver;
		mLoginCallBack = fucCallback;
		mAppKeysCallback = appKeysCallback;
		// A null fucCallback aborts init with a RuntimeException after the earlier fields are
		// already set; a null appKeysCallback is accepted here and fails only later in
		// getAppKeysCallback.
		if (mLoginCallBack == null) {
			throw new RuntimeException("callback can not be null!");
		}
		
		// Any failure reading the flag, for example a missing meta-data bundle, is caught; a false
		// or unreadable flag leaves CMLog's debug setting unchanged rather than turning it off.
		try {// 由manifest中的meta-data参数控制是否显示日志
			ApplicationInfo appInfo = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			boolean isDebug = appInfo.metaData.getBoolean(SET_LOG);
			Log.d("debug_open", "isDebug =" + isDebug);

			if (isDebug) {
				CMLog.setDebugModel(true);
			}
		} catch (Exception e) {
			Log.d("debug_open", "isDebug =" + e.getMessage());

			e.printStackTrace();
		}

		CMLog.d("LoginSDK.init   mainActivity:"+mainActivity);
		// The key and preference helpers receive the application context before the library probes
		// run.
		AppKeys.init(mContext);
		SharePreferenceLoginSDK.init(mContext);
		// 检测是否接入wechat lib 库
		isSupportWechat();
		// 检测是否接入qq lib 库
		isSupportQQ();
        // 检测是否接入腾讯 lib 库
        isSupportTencent();
        // 检测是否接入sina lib 库
        isSupportSina();
        // 检测是否接入Facebook lib 库
        isSupportFacebook();

	}// init

	/**
	 * Throws only when init was never called; after init it can still return null if the activity
	 * has been collected.
	 */
	public static Activity getActivityRef() {
		if (mActRef != null) {
			return mActRef.get();
		} else {
			throw new RuntimeException(
					"LoginSDK.mActRef can not be null!  should call LoginSDK.init() first!");
		}
	}

	public static ILoginFucCallback getLoginCallBack() {
		if (mLoginCallBack != null) {
			return mLoginCallBack;
		} else {
			throw new RuntimeException(
					"callback can not be null!  should call LoginSDK.init() first!");
		}
	}// getLoginCallBack

	public static IAppKeysCallback getAppKeysCallback() {
		if (mAppKeysCallback != null) {
			return mAppKeysCallback;
		} else {
			throw new RuntimeException(
					"mAppKeysCallback can not be null!  should call LoginSDK.init() first!");
		}
	}// getAppKeysCallback

	/**
	 * The first call runs the reflection probe and stores 1 or 0 in wechatTag; later calls return
	 * straight from that cache. isSupportQQ, isSupportSina and isSupportTencent follow the same
	 * pattern with their own tags and helper classes.
	 */
	public static boolean isSupportWechat() {
		boolean support = false;

		if (wechatTag == 0)
			return support;
		else if (wechatTag == 1) {
			return support = true;
		} else {
			String className = "com.ixvotec.libwechat.WechatHelper";
			String methodName = "getInstance";
			// The probe actually invokes getInstance, so when the library is present its singleton
			// is created as a side effect.
			if (isSupportMehtod(className, methodName)) {
				wechatTag = 1;
				support = true;
			} else {
				wechatTag = 0;
				support = false;
			}
		}

		return support;
	}

	public static boolean isSupportQQ() {
		boolean support = false;

		if (qqTag == 0)
			return support;
		else if (qqTag == 1) {
			return support = true;
		}else{
			String className = "com.ixvotec.libqq.QQHelper";
			String methodName = "getInstance";
			if (isSupportMehtod(className, methodName)) {
				qqTag = 1;
				support = true;
			} else {
				qqTag = 0;
				support = false;
			}
		}

		return support;
	}

    public static boolean isSupportSina() {
        boolean support = false;

		if (sinaTag == 0)
			return support;
		else if (sinaTag == 1) {
			return support = true;
		}else{
			String className = "com.ixvotec.sina.SinaHelper";
			String methodName = "getInstance";
			if (isSupportMehtod(className, methodName)) {
				sinaTag = 1;
				support = true;
			} else {
				sinaTag = 0;
				support = false;
			}
		}
		return support;
	}

    public static boolean isSupportTencent() {
        boolean support = false;

        if (tencentTag == 0)
            return support;
        else if (tencentTag == 1) {
            return support = true;
        }else{
            String className = "com.ixvotec.libtencent.TencentHelper";
            String methodName = "getInstance";
            if (isSupportMehtod(className, methodName)) {
                tencentTag = 1;
                support = true;
            } else {
                tencentTag = 0;
                support = false;
            }
        }

        return support;
    }

	/**
	 * Unlike the other probes, this one calls sdkInitialize with mContext, so it initialises the
	 * Facebook SDK when present and relies on init having set mContext. Any exception here counts
	 * as unsupported.
	 */
	public static boolean isSupportFacebook() {
		boolean support = false;

		if (facebookTag == 0)
			return support;
		else if (facebookTag == 1) {
			return support = true;
		}else{

			try {
				Class<?> facebookSdkClazz = Class.forName("com.facebook.FacebookSdk");
				Method initMethod = facebookSdkClazz.getMethod("sdkInitialize",Context.class);
				initMethod.invoke(null,LoginSDK.mContext);
				support = true;
			} catch (Exception e) {
				support = false;
				e.printStackTrace();
			}
            if (support) {
                facebookTag = 1;
                support = true;
            } else {
                facebookTag = 0;
                support = false;
            }
		}
		return support;
	}

	/**
	 * Returns true only if the class loads, has a public no-argument method of that name, and
	 * invoking it succeeds; for a static method the class object passed as receiver is ignored.
	 * Only the four caught exceptions become false, and any other throwable propagates.
	 */
	private static boolean isSupportMehtod(String className, String methodName) {
		boolean support = false;
		Class<?> clazz = null;
		Method method = null;
		
		try {
			clazz = Class.forName(className);
			method = clazz.getMethod(methodName);
			method.invoke(clazz);
			support = true;
		} catch (ClassNotFoundException e) {

		} catch (NoSuchMethodException e) {

		} catch (InvocationTargetException e) {

		} catch (IllegalAccessException e) {

		}

		return support;
	}

	/**
	 * TYPE_LOGIN_PLATFORM_GP is reported supported without any probe; every type without a case
	 * returns false.
	 */
	public static boolean isPlatformSupport(int platformType) {
		boolean supported = false;

		switch (platformType) {
		case LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT:
			supported = isSupportWechat();
			break;
		case LoginMgr.TYPE_LOGIN_PLATFORM_QQ:
			supported = isSupportQQ();
			break;
		case LoginMgr.TYPE_LOGIN_PLATFORM_SINA:
            supported = isSupportSina();
            break;
		case LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK:
			supported = isSupportFacebook();
			break;
		case LoginMgr.TYPE_LOGIN_PLATFORM_GP:
			supported = true;
			break;
		default:
			break;
		}

		return supported;
	}

}// LoginSDK
