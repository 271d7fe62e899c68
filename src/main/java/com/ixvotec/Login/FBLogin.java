/*
 * Adapts Facebook login to the ILogin contract as a lazily built singleton. Construction
 * initializes the Facebook SDK with LoginSDK.mContext and creates a main-looper Handler. onCreate
 * registers a login callback that reports success, cancel or error to LoginMgr, and
 * onActivityResult must forward results for that callback to fire. Token and permission queries
 * read the SDK's current AccessToken on each call. Friend lists are fetched on a worker thread:
 * each paged Graph response chains the next request and posts itself to the handler, which appends
 * entries to a shared list and, on the last page, reports the whole list as JSON.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.SharePreferenceLoginSDK;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class FBLogin implements ILogin
{
	private final static String TAG = "FBLogin";

	/**
	 * Created by initLoginModule; while onCreate has not run it is null and onActivityResult does
	 * nothing.
	 */
	private CallbackManager mCallbackManager;
	/**
	 * Page counters for the current paging chain; each is reset to 0 when its chain reaches its
	 * last page.
	 */
	private int mInviteFriendPage = 0;
	private int mMeFriendPage = 0;

	/**
	 * Set by reqMeInfo once the Graph /me call returns; null before that.
	 */
	private UserInfo meInfo = null;
	/**
	 * Lists built up page by page on the main thread by mHandler; meFriends is cleared at the
	 * start of each reqMeFriends.
	 */
	private List<UserInfo> meFriends=new ArrayList<UserInfo>();
	private List<UserInfo> inviteAbleFriends=new ArrayList<UserInfo>();

	private static FBLogin instance = null;
	/**
	 * The inner null test under the lock makes a thread that waited for the lock reuse the
	 * instance made by the thread before it.
	 */
	public static FBLogin getInstance()
	{
		if(null == instance)
		{
			synchronized (FBLogin.class)
			{
				if(null == instance)
				{
					instance = new FBLogin();
				}
			}
		}
		return  instance;
	}
	private FBLogin()
	{
		CMLog.d("FBLogin()  LoginSDK.mContext:" + LoginSDK.mContext);
		// With no context the constructor stops before SDK init and handler creation, leaving
		// mHandler null; because the singleton is built only once, the instance keeps that state.
		if(null == LoginSDK.mContext)
		{
			CMLog.d( "FBLogin()  null == LoginSDK.mContext  return");
			return ;
		}
		FacebookSdk.sdkInitialize(LoginSDK.mContext);
		CMLog.d("FBLogin()  new Handler(LoginSDK.mContext.getMainLooper())  LoginSDK.mContext:" + LoginSDK.mContext);
		// The handler runs on the main looper, so list updates and result callbacks happen on the
		// main thread, in the order pages were posted.
		mHandler = new Handler(Looper.getMainLooper()){
			public void handleMessage(Message msg) {

				switch(msg.what) {
					case MSG_REQ_ME_FRIENDS:
					{
						if (null != msg) {

							try
							{
								// msg.obj is the page's GraphResponse; getJSONObject can be null,
								// which skips parsing but still lets a last-page message report
								// what was gathered.
								GraphResponse response = (GraphResponse) msg.obj;
								JSONObject jsonObject = response.getJSONObject();
								if(null != jsonObject && !jsonObject.isNull(KEY_DATA))
								{
									JSONArray jsonArray = jsonObject.getJSONArray(KEY_DATA);
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject o = jsonArray.getJSONObject(i);
										// Each array item must have id and name; a missing one
										// throws JSONException, which ends handling of this
										// message at the catch, so on the last page no callback is
										// sent.
										UserInfo userInfo = new UserInfo(o.getString(ID),o.getString(NAME));
										meFriends.add(userInfo);
										CMLog.d( "reqMeFriends      id:"+userInfo.getId()
												+ "     name:" + userInfo.getName()
												+ "     picture:" + userInfo.getUrl());
									}
								}

								CMLog.d( "reqMeFriends    ------------------------- handle the result  end --------------------meFriends.size()="+meFriends.size());
								// Only the last-page message reports, sending everything gathered
								// across pages. Example: pages of 2 and 1 friends give a data
								// array of 3 objects.
								if(IS_LAST_PAGE == msg.arg1)
								{
									// The empty string is sent only when the last response has no
									// JSON body and nothing was gathered; a last page that parsed
									// with zero items still yields a data array that is empty.
									if(null == jsonObject && meFriends.isEmpty())
									{
										LoginSDK.getLoginCallBack().reqMeFriendsCallback(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK, "");
									}
									else
									{
										JSONArray jsArray = new JSONArray();
										for(UserInfo userInfo:meFriends)
										{
											JSONObject o = new JSONObject();
											o.put(ID, userInfo.getId());
											o.put(NAME, userInfo.getName());
											jsArray.put(o);
										}
										JSONObject jsObj = new JSONObject();
										jsObj.put(KEY_DATA, jsArray);
										LoginSDK.getLoginCallBack().reqMeFriendsCallback(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK, jsObj.toString());
									}

									CMLog.d( "reqMeFriends   meFriends.size()="+meFriends.size());
									for(UserInfo userInfo:meFriends)
									{
										CMLog.d( "reqMeFriends      id:"+userInfo.getId()
												+ "     name:" + userInfo.getName());
									}
								}

							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
					case MSG_REQ_INVITEABLE_FRIENDS:
					{
						if (null != msg) {

							try
							{
								GraphResponse response = (GraphResponse) msg.obj;
								JSONObject jsonObject = response.getJSONObject();
								if(null != jsonObject && !jsonObject.isNull(KEY_DATA))
								{
									JSONArray jsonArray = jsonObject.getJSONArray(KEY_DATA);
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject o = jsonArray.getJSONObject(i);
										UserInfo userInfo = new UserInfo(o.getString(ID),o.getString(NAME));
										// Also reads the picture URL nested under picture, data,
										// url, which is included in the reported JSON as url.
										JSONObject picture = o.getJSONObject(KEY_PICTURE);
										if(null != picture)
										{
											JSONObject dataJson = picture.getJSONObject(KEY_DATA);
											if(null != dataJson)
												userInfo.setUrl(dataJson.getString(KEY_URL));
										}
										inviteAbleFriends.add(userInfo);
										CMLog.d( "reqInvitableFriends      id:"+userInfo.getId()
												+ "     name:" + userInfo.getName()
												+ "     picture:" + userInfo.getUrl());
									}
								}

								CMLog.d( "reqinviteAbleFriends    ------------------------- handle the result  end --------------------inviteAbleFriends.size()="+inviteAbleFriends.size());
								// Same reporting rule as the friend list, with a url field per
								// entry.
								if(IS_LAST_PAGE == msg.arg1)
								{
									if(null == jsonObject && inviteAbleFriends.isEmpty())
									{
										LoginSDK.getLoginCallBack().reqInvitableFriendsCallback(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK, "");
									}
									else
									{
										JSONArray jsArray = new JSONArray();
										for(UserInfo userInfo:inviteAbleFriends)
										{
											JSONObject o = new JSONObject();
											o.put(ID, userInfo.getId());
											o.put(NAME, userInfo.getName());
											o.put(KEY_URL, userInfo.getUrl());
											jsArray.put(o);
										}
										JSONObject jsObj = new JSONObject();
										jsObj.put(KEY_DATA, jsArray);
										LoginSDK.getLoginCallBack().reqInvitableFriendsCallback(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK, jsObj.toString());
									}

									CMLog.d( "reqInvitableFriends   inviteAbleFriends.size()="+inviteAbleFriends.size());
									for(UserInfo userInfo:inviteAbleFriends)
									{
										CMLog.d( "reqInvitableFriends      id:"+userInfo.getId()
												+ "     name:" + userInfo.getName()
												+ "     picture:" + userInfo.getUrl());
									}
								}

							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
				}
			}
		};
		CMLog.d("FBLogin()  new Handler(LoginSDK.mContext.getMainLooper())  finish");
	}

	@Override
	public void onCreate(Activity activity)
	{
		initLoginModule();
	}

	@Override
	public void onStart(Activity activity)
	{
	}

	@Override
	public void onResume(Activity activity)
	{
	}

	@Override
	public void onPaused(Activity activity)
	{
	}

	@Override
	public void onStop(Activity activity)
	{
	}

	@Override
	public void onDestroy(Activity activity)
	{
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		CMLog.d( "FBLogin.onActivityResult");
		// Skipped before onCreate has created the manager, so login results then reach no
		// callback.
		if (mCallbackManager != null) {
			CMLog.d( "FBLogin  mCallbackManager.onActivityResult");
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void loginIn(Activity activity)
	{
		// Does nothing when any token is present, even an expired one, since isLogin only tests
		// for presence.
		if(!isLogin())
		{
			CMLog.d( "loginIn   logInWithReadPermissions");
			loginInReqPermission(activity, Arrays.asList(PUBLIC_PROFILE_PERMISSION,USER_FRIENDS_PERMISSION));

		}
	}

	/**
	 * Asks only for user_friends; the outcome arrives through the callback registered in
	 * initLoginModule.
	 */
	public void loginInReqFriendPermission(Activity activity)
	{
		CMLog.d( "loginInReqFriendPermission");
		loginInReqPermission(activity, Arrays.asList(USER_FRIENDS_PERMISSION));
	}

	public void loginInReqPermission(Activity activity, Collection<String> permissions)
	{
		CMLog.d( "loginInReqPermission   logInWithReadPermissions");
		// The result comes back through onActivityResult to mCallbackManager, so onCreate must
		// have run first.
		LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
	}

	@Override
	public void loginOut()
	{
		// Logging out clears the SDK's current token, after which isLogin returns false.
		if(isLogin())
		{
			CMLog.d( "loginOut   logOut");
			LoginManager.getInstance().logOut();

		}
	}

	 @Override
	 public boolean isLogin()
	 {
		 // True for any stored token, including an expired one; getToken applies the expiry check.
		 AccessToken token = AccessToken.getCurrentAccessToken();
		 return (token != null);
	 }

	/**
	 * Returns null, not an empty set, when logged out; callers must test for null as
	 * isFBUserHaveFriendsPermission does.
	 */
	public Set<String> getPermissions()
	{
		AccessToken token = AccessToken.getCurrentAccessToken();
		Set<String> permissions = null;
		if(token != null)
		{
			permissions = token.getPermissions();
		}
		return permissions;
	}

	 @Override
	 public String getToken()
	 {
		 AccessToken token = AccessToken.getCurrentAccessToken();
		 String strToken = null;
		 // A missing or expired token both give null, so a non-null result is an unexpired token
		 // string.
		 if(token != null && !token.isExpired())
		 {
			 strToken = token.getToken();
			 CMLog.d( "getToken   strToken obtained");
		 }
		 return strToken;
	 }

	@Override
	public void justRefreshAccesstoken()
	{

	}

	/**
	 * Same null rule as getPermissions, for the permissions the user refused.
	 */
	public Set<String> getDeclinedPermissions()
	 {
		AccessToken token = AccessToken.getCurrentAccessToken();
		Set<String> permissions = null;
		if(token != null)
		{
			permissions = token.getDeclinedPermissions();
		}
		return permissions;
	}

	public boolean isFBUserHaveFriendsPermission()
	{
		Set<String> permissions = FBLogin.getInstance().getPermissions();
		if(null == permissions)
		{
			return false;
		}
		else
		{
			return permissions.contains(USER_FRIENDS_PERMISSION);
		}
	}

	@Override
	public void reqMeInfo()
	{
		// Does nothing when logged out; no callback is made then.
		final AccessToken token = AccessToken.getCurrentAccessToken();
		if (token != null)
		{

			GraphRequest r = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
				@Override
				public void onCompleted(final JSONObject user, GraphResponse response)
				{
					if(user != null)
					{
						try {
							// The stored key_h5_login flag, false by default, is passed along with
							// the raw /me JSON.
							boolean isH5Login = SharePreferenceLoginSDK.getBoolean("key_h5_login", false);
							LoginSDK.getLoginCallBack().reqMeInfoCallback(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK, user.toString(),isH5Login);
							CMLog.d("reqMeInfo data.toString():" + user.toString());
							// meInfo is set only after the callback returns, so a read of
							// getMeInfo inside that callback sees the previous value.
							meInfo = new UserInfo(user.getString("id"), user.getString("name"));
						}catch (JSONException e)
						{
							e.printStackTrace();
						}
						CMLog.d("reqMeInfo     id:"+meInfo.getId() + "   name:" + meInfo.getName()
								+"\nuser:"+user
								+"\nresponse:"+response.toString()
								+"  \npermission:"+getPermissions()
								+"   \nDeclinedPermissions:"+ getDeclinedPermissions());
					}
				}
			});

			r.executeAsync();
		}
	}

	public void deletePermission(String perimission)
	{
		// Sends a DELETE for one permission of the current user; the outcome is only logged and no
		// callback reaches LoginSDK.
		new GraphRequest(
				AccessToken.getCurrentAccessToken(),
				"/me/permissions/"+perimission,
				null,
				HttpMethod.DELETE,
				new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {
						CMLog.d("deletePermission      response:"+response
								+ "  \npermission:"+getPermissions()
								+"   \nDeclinedPermissions:"+ getDeclinedPermissions());
					}
				}
		).executeAsync();
	}

	// Each page is handed to the main-thread handler, then the next page is fetched synchronously.
	private GraphRequest.Callback meFriendCallbackEx=new GraphRequest.Callback() {
		@Override
		public void onCompleted(GraphResponse response) {
			CMLog.d( "reqMeFriends    ------------------------- handle the result start --------------------meFriends.size()="+meFriends.size());
			try
			{
				GraphRequest nextPgRequest=response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
				// Follows at most MAX_REQUEST_FRIENDS_PAGE further pages. The counter goes from 0
				// to 6 as responses 1 to 6 are posted as not last, so a 7th response is posted as
				// last even if more exist, giving up to 7 pages per chain.
				if(nextPgRequest!=null && mMeFriendPage<MAX_REQUEST_FRIENDS_PAGE)
				{
					CMLog.d( "reqMeFriends     nextPageRequest");
					{
						Message msg = Message.obtain();
						msg.what = MSG_REQ_ME_FRIENDS;
						msg.obj = response;
						msg.arg1 = IS_NOT_LAST_PAGE;
						// The page is posted before the next fetch starts, so the handler receives
						// pages in fetch order.
						mHandler.sendMessage(msg);
					}
					mMeFriendPage++;
					// Reusing this callback makes the next response run the same logic, continuing
					// the chain.
					nextPgRequest.setCallback(this);
					nextPgRequest.executeAndWait();
				}
				else
				{
					CMLog.d( "reqMeFriends     all Page request end!");
					{
						Message msg = Message.obtain();
						msg.what = MSG_REQ_ME_FRIENDS;
						msg.obj = response;
						msg.arg1 = IS_LAST_PAGE;
						mHandler.sendMessage(msg);
					}
					// Reset so the next chain starts counting from zero.
					mMeFriendPage = 0;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * Same paging scheme as meFriendCallbackEx, with its own counter and message code, feeding
	 * inviteAbleFriends.
	 */
	private GraphRequest.Callback inviteFriendCallbackEx=new GraphRequest.Callback() {
		@Override
		public void onCompleted(GraphResponse response) {
			CMLog.d( "reqinviteAbleFriends    ------------------------- handle the result start --------------------inviteAbleFriends.size()="+inviteAbleFriends.size());
			try
			{
				GraphRequest nextPageRequest=response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
				if(nextPageRequest!=null && mInviteFriendPage<MAX_REQUEST_FRIENDS_PAGE)
				{
					CMLog.d( "reqinviteAbleFriends     nextPageRequest");
					{
						Message msg = Message.obtain();
						msg.what = MSG_REQ_INVITEABLE_FRIENDS;
						msg.obj = response;
						msg.arg1 = IS_NOT_LAST_PAGE;
						mHandler.sendMessage(msg);
					}
					mInviteFriendPage++;
					nextPageRequest.setCallback(this);
					nextPageRequest.executeAndWait();
				}
				else
				{
					CMLog.d( "reqinviteAbleFriends     all Page request end!");
					{
						Message msg = Message.obtain();
						msg.what = MSG_REQ_INVITEABLE_FRIENDS;
						msg.obj = response;
						msg.arg1 = IS_LAST_PAGE;
						mHandler.sendMessage(msg);
					}
					mInviteFriendPage = 0;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	 @Override
	 public void reqMeFriends()
	 {
		 // Cleared on the calling thread before the worker starts, so results from an earlier call
		 // do not carry over; the handler then refills it.
		 meFriends.clear();
		 new Thread(new Runnable()
		 {
			 public void run()
			 {
				 // Blocks this worker thread on the first page, whose callback chains further
				 // pages.
				 new GraphRequest(AccessToken.getCurrentAccessToken(),
						 "/me/friends",
						 null ,
						 HttpMethod.GET,
						 meFriendCallbackEx
				 ).executeAndWait();

				 // After the friend fetch, the user's own profile fields are requested for
				 // reporting, using LoginMgr's stored me info; this is skipped if that is null.
				 UserInfo userInfo=LoginMgr.getInstance().getMeInfo();
				 if (null != userInfo) {
					 reqUserInfoForDmc(userInfo.getId());
				 }
			 }
		 }).start();
	 }

	 @Override
	 public void reqInviteAbleFriends()
	 {
	 }

	 @Override
	 public String getUserPictureById(String facebookId)
	 {
		 String urlPic = null;
		 AccessToken token = AccessToken.getCurrentAccessToken();
		 if (token != null)
		 {
			 // Returns null when logged out; otherwise a Graph picture URL for the given id
			 // carrying the current token.
			 urlPic = "https://graph.facebook.com/" + facebookId + "/picture?access_token=" + token.getToken() + "&type=large";
		 }
		 return urlPic;
	 }

	public String getUserPictureByIdWithNoToken(String facebookId) {
		// Builds the picture URL without a token; this never returns null.
		return "http://graph.facebook.com/"+facebookId+"/picture?type=large";
	}
	 public UserInfo getMeInfo()
	 {
	 	return meInfo;
	 }
	 public List<UserInfo> getMeFriends()
	 {
		return meFriends;
	 }

	public void reqUserInfoForDmc(String fbId)
	{
		// Requests the fields listed in REQUEST_FIELDS for the given id and passes the response
		// JSON, which may be null, to reportDmcFbInfo; a null response skips the report.
		Bundle params = new Bundle();
		params.putString(FIELDS,REQUEST_FIELDS);

		new GraphRequest(AccessToken.getCurrentAccessToken(),
				fbId,
				params,
				HttpMethod.GET,
				new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {
						CMLog.d("reqUserInfoForDmc      response:" +
								response
						);
						if (null != response) {
							JSONObject jsonObject = response.getJSONObject();
							LoginSDK.getLoginCallBack().reportDmcFbInfo(jsonObject);

						}
					}
				}
		).executeAsync();
	}

	 private void initLoginModule()
	 {
		 CMLog.d("FBLogin.initLoginModule");
		// Each call makes a new CallbackManager and registers it with the shared LoginManager;
		// results reach it only through the one stored in mCallbackManager.
		mCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(mCallbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						CMLog.d( "FacebookCallback onSuccess");

						LoginMgr.getInstance().getLoginCallback().loginCallback(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK, LoginMgr.LOGIN_SUCCESS, null);
					}

					@Override
					public void onCancel() {
						CMLog.d( "FacebookCallback onCancel");
						LoginMgr.getInstance().getLoginCallback().loginCallback(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK, LoginMgr.LOGIN_CACEL, null);
					}

					@Override
					public void onError(FacebookException exception) {
						CMLog.d( "FacebookCallback onError");
						// Fallback text, used only when no exception object is passed.
						String errorInfo = "unknow facebook login error!";
						if (exception != null) errorInfo = exception.getMessage();
						LoginMgr.getInstance().getLoginCallback().loginCallback(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK, LoginMgr.LOGIN_FAIL, errorInfo);
					}
				});
	 }

	public static final String PUBLIC_PROFILE_PERMISSION = "public_profile";
	public static final String USER_FRIENDS_PERMISSION = "user_friends";
	private static final String FIELDS = "fields";

	private static final int MSG_REQ_ME_FRIENDS      = 1001;
	private static final int MSG_REQ_INVITEABLE_FRIENDS     = 1002;
	/**
	 * Cap on extra pages followed per chain by the paging callbacks.
	 */
	private static final int MAX_REQUEST_FRIENDS_PAGE=6;

	/**
	 * Values for Message.arg1 that tell the handler whether to report the gathered list.
	 */
	private static final int IS_LAST_PAGE=1;
	private static final int IS_NOT_LAST_PAGE=0;

	private static final String ID          = "id";
	private static final String NAME        = "name";
	private static final String GENDER = "gender";
	private static final String BIRTHDAY = "birthday";
	private static final String AGE_RANGE = "age_range";
	/**
	 * Evaluates to id,name,gender,birthday,age_range, the fields value used by reqUserInfoForDmc.
	 */
	private static final String REQUEST_FIELDS = TextUtils.join(",", new String[]{ID, NAME, GENDER, BIRTHDAY, AGE_RANGE});

	public static final String KEY_DATA = "data";
	public static final String KEY_NAME = "name";
	public static final String KEY_ID = "id";
	public static final String KEY_PICTURE = "picture";
	public static final String KEY_GENDER = "gender";
	public static final String KEY_AGE_RANGE = "age_range";
	public static final String KEY_AGE_MIN_FB = "min";
	public static final String KEY_AGE_MAX_FB = "max";
    public static final String KEY_URL = "url";

	/**
	 * Assigned in the constructor, because this initializer runs before the constructor body; it
	 * stays null if the constructor returns early.
	 */
	private Handler mHandler=null;
}
