/*
 * A process-wide singleton that holds the platform implementations optional libraries register
 * through its setters, plus per-platform lists of IAuthCallback listeners. Login classes such as
 * QQLogin and SinaLogin add themselves as listeners when constructed. Libraries report through
 * notifyAuthResult and notifyCallAppAuth, which fan out to every listener of that platform. The
 * setters and getters are plain unsynchronized field writes and reads; only the listener map is
 * guarded by the instance lock.
 */
package com.ixvotec.Login;

import com.ixvotec.Login.auth.IAuthCallback;
import com.ixvotec.Login.auth.IAuthQQ;
import com.ixvotec.Login.auth.IAuthSina;
import com.ixvotec.Login.auth.IAuthWechat;
import com.ixvotec.Login.auth.IWechatLogin;
import com.ixvotec.Login.tencent.ITencentLogin;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.share.IShareQQ;
import com.ixvotec.share.IShareWechat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// SDK 与可选平台 lib 库之间的登记处：lib 库在 getInstance() 时登记其实现，并由此把授权结果通知给登录方
public class LoginShareHelper {
	/**
	 * Keyed by platform type. A platform's list is created with its first listener and never
	 * removed, so listeners stay registered for the life of the process.
	 */
	private final HashMap<Integer, List<IAuthCallback>> mAuthCallbacks = new HashMap<Integer, List<IAuthCallback>>();
	private ITencentLogin mWechatLoginImpl = null;
	private IAuthWechat mAuthWechat = null;
	private IWechatLogin mWechatLogin = null;
	private IShareWechat mShareWechat = null;
	private IShareQQ mShareQQ = null;
	private IAuthQQ mAuthQQ = null;
	private IAuthSina mAuthSina = null;

	private LoginShareHelper() {
	}

	/**
	 * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
	 * makes that lazy and thread-safe.
	 */
	private static final class Holder {
		static final LoginShareHelper INSTANCE = new LoginShareHelper();
	}

	public static LoginShareHelper getInstance() {
		return Holder.INSTANCE;
	}

	public void addWechatAuthCallback(IAuthCallback callback) {
		// Shorthand that files the callback under LoginMgr's WeChat platform type.
		addAuthCallback(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT, callback);
	}

	public synchronized void addAuthCallback(int platform, IAuthCallback callback) {
		List<IAuthCallback> list = mAuthCallbacks.get(platform);
		if (list == null) {
			list = new ArrayList<IAuthCallback>();
			mAuthCallbacks.put(platform, list);
		}
		// Duplicates are detected with equals, so adding the same callback twice still notifies it
		// once.
		if (!list.contains(callback)) {
			list.add(callback);
		}
	}

	/**
	 * Returns a copy, so notifications iterate outside the lock and a callback may add listeners
	 * mid-notify without a ConcurrentModificationException. An unknown platform yields an empty
	 * list.
	 */
	private synchronized List<IAuthCallback> getAuthCallbacks(int platform) {
		List<IAuthCallback> list = mAuthCallbacks.get(platform);
		return list == null ? new ArrayList<IAuthCallback>() : new ArrayList<IAuthCallback>(list);
	}

	// lib 库报告授权结果（IAuthCallback.ERR_*）
	public void notifyAuthResult(int platform, int result) {
		// Listeners run on the caller's thread, in the order they were added.
		CMLog.d("LoginShareHelper.notifyAuthResult  platform:" + platform + "  result:" + result);
		for (IAuthCallback callback : getAuthCallbacks(platform)) {
			callback.onLoginResult(result);
		}
	}

	// lib 库即将跳转到平台 app 授权
	public void notifyCallAppAuth(int platform) {
		for (IAuthCallback callback : getAuthCallbacks(platform)) {
			callback.callAppAuth();
		}
	}

	public void setWechatLoginImpl(ITencentLogin login) {
		mWechatLoginImpl = login;
	}

	public void setAuthWechat(IAuthWechat auth) {
		mAuthWechat = auth;
	}

	public IAuthWechat getAuthWechat() {
		return mAuthWechat;
	}

	public void setWechatLogin(IWechatLogin login) {
		mWechatLogin = login;
	}

	public IWechatLogin getWechatLogin() {
		return mWechatLogin;
	}

	public void setShareWechatListener(IShareWechat listener) {
		mShareWechat = listener;
	}

	public IShareWechat getShareWechatListener() {
		return mShareWechat;
	}

	public void setShareQQListener(IShareQQ listener) {
		mShareQQ = listener;
	}

	public IShareQQ getShareQQListener() {
		return mShareQQ;
	}

	public void setAuthQQ(IAuthQQ auth) {
		mAuthQQ = auth;
	}

	public IAuthQQ getAuthQQ() {
		return mAuthQQ;
	}

	public void setAuthSina(IAuthSina auth) {
		mAuthSina = auth;
	}

	public IAuthSina getAuthSina() {
		return mAuthSina;
	}
}
