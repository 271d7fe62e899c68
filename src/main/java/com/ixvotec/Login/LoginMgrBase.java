/*
 * Abstract base for a login manager: subclasses supply the activity lifecycle hooks, the login
 * entry point and the mapping from a platform code to an ILogin, and the base forwards
 * per-platform calls to that ILogin, doing nothing when none is returned. It also parses
 * leaderboard JSON into two cached RankUserInfo lists, filling each picture through the subclass's
 * getUserPictureByIdWithNoToken, and cuts a window of up to three entries around a user's rank for
 * sharing. Each parse clears and refills the same list object, so a list returned earlier changes
 * with the next parse.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录管理类；SDK接口实现类调用，用于进行管理
 */
public abstract class LoginMgrBase {
    /**
     * 登陆成功
     */
    public static final int LOGIN_SUCCESS = 0;
    /**
     * 取消登录
     */
    public static final int LOGIN_CACEL = 1;
    /**
     * 登录失败
     */
    public static final int LOGIN_FAIL = 2;

    /**
     * Platform codes passed to getLoginPlatform and loginIn; NONE is the value mCurPlatformType
     * starts with and is reset to on logout.
     */
    public static final int TYPE_LOGIN_PLATFORM_NONE = 0;
    public static final int TYPE_LOGIN_PLATFORM_WECHAT = 1001;
    public static final int TYPE_LOGIN_PLATFORM_PHONE = 1002;
    public static final int TYPE_LOGIN_PLATFORM_QQ = 1003;
    public static final int TYPE_LOGIN_PLATFORM_SINA = 1004;
    public static final int TYPE_LOGIN_PLATFORM_FACEBOOK = 2001;
    public static final int TYPE_LOGIN_PLATFORM_TWITTER = 2002;
    public static final int TYPE_LOGIN_PLATFORM_GP = 2003;
    /**
     * Reused caches: each parse method clears and refills its list, and the getters hand out these
     * same instances.
     */
    private List<RankUserInfo> topChartsList=new ArrayList<RankUserInfo>();
    private List<RankUserInfo> singlesRankingList=new ArrayList<RankUserInfo>();

    // 当前登录的平台类型
    protected int mCurPlatformType = TYPE_LOGIN_PLATFORM_NONE;

    public abstract void onCreate(Activity activity);

    public abstract void onNewIntent(Intent intent);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPaused(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract ILogin getLoginPlatform(int platform);

    public abstract void loginIn(Activity activity, int type);

    /**
     * The current platform is reset before the lookup, so it is cleared even when the code has no
     * ILogin.
     */
    public void loginOut(int platform){
        mCurPlatformType = TYPE_LOGIN_PLATFORM_NONE;
        ILogin loginPlatform = getLoginPlatform(platform);
        if (loginPlatform != null) {
            loginPlatform.loginOut();
        }
    }

    /**
     * False when no ILogin exists for the code.
     */
    public boolean isLogin(int platform){
        boolean isLogin = false;
        ILogin loginPlatform = getLoginPlatform(platform);
        if (loginPlatform != null) {
            isLogin = loginPlatform.isLogin();
        }
        return isLogin;
    }

    /**
     * Silently does nothing for a code with no ILogin, as do reqMeInfo, reqMeFriends and
     * reqInviteAbleFriends.
     */
    public void refreshAccessToken(int platform) {
        ILogin loginPlatform = getLoginPlatform(platform);
        if (loginPlatform != null) {
            loginPlatform.justRefreshAccesstoken();
        }
    }

    /**
     * Null when no ILogin exists for the code.
     */
    public String getToken(int platform) {
        String token = null;
        ILogin loginPlatform = getLoginPlatform(platform);
        if (loginPlatform != null) {
            token = loginPlatform.getToken();
        }
        return token;
    }

    public void reqMeInfo(int platform) {
        ILogin loginPlatform = getLoginPlatform(platform);
        if (loginPlatform != null) {
            loginPlatform.reqMeInfo();
        }
    }

    public void reqMeFriends(int platform) {
        ILogin loginPlatform = getLoginPlatform(platform);
        if (loginPlatform != null) {
            loginPlatform.reqMeFriends();
        }
    }

    public void reqInviteAbleFriends(int platform) {
        ILogin loginPlatform = getLoginPlatform(platform);
        if (loginPlatform != null) {
            loginPlatform.reqInviteAbleFriends();
        }
    }

    public abstract String getUserPictureByIdWithNoToken(String id);

    public abstract UserInfo getMeInfo();

    /**
     * Null or empty input returns the emptied cache; a JSONException is printed and entries added
     * before it stay in the list; absent or null fields keep RankUserInfo's defaults. Example:
     * {"rank_list":[{"fbid":"a","crown":2}]} yields one entry with fbid "a", crown 2 and pic from
     * getUserPictureByIdWithNoToken("a").
     */
    public List<RankUserInfo> getTopChartsFromJson(String topChartsJson){
        topChartsList.clear();
        if(TextUtils.isEmpty(topChartsJson)){
            return topChartsList;
        }
        try {
            JSONObject jsonObject =new JSONObject(topChartsJson);
            if(!jsonObject.isNull("rank_list")){
                JSONArray jsonArray = jsonObject.getJSONArray("rank_list");
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject oj = jsonArray.getJSONObject(i);
                    RankUserInfo userInfo =new RankUserInfo();
                    if(!oj.isNull("fbid")) userInfo.fbid = oj.getString("fbid");

                    if(!oj.isNull("nickname")) userInfo.nickname = oj.getString("nickname");
                    if(!oj.isNull("crown")) userInfo.crown = oj.getInt("crown");
                    if(!oj.isNull("star")) userInfo.star = oj.getInt("star");
                    if(!oj.isNull("level")) userInfo.level = oj.getInt("level");
                    // Called even when fbid was absent, in which case the subclass receives fbid's
                    // default value.
                    userInfo.pic=getUserPictureByIdWithNoToken(userInfo.fbid);
                    topChartsList.add(userInfo);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return topChartsList;
    }

    /**
     * Same parsing rules as getTopChartsFromJson, but reads score instead of crown and fills the
     * singles cache.
     */
    public List<RankUserInfo> getSinglesRankingFromJson(String json){
        singlesRankingList.clear();
        if(TextUtils.isEmpty(json)){
            return singlesRankingList;
        }
        try {
            JSONObject jsonObject =new JSONObject(json);
            if(!jsonObject.isNull("rank_list")){
                JSONArray jsonArray = jsonObject.getJSONArray("rank_list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject oj = jsonArray.getJSONObject(i);
                    RankUserInfo userInfo =new RankUserInfo();
                    if(!oj.isNull("fbid")) userInfo.fbid = oj.getString("fbid");
                    if(!oj.isNull("nickname")) userInfo.nickname = oj.getString("nickname");
                    if(!oj.isNull("star")) userInfo.star = oj.getInt("star");
                    if(!oj.isNull("score")) userInfo.score = oj.getInt("score");
                    if(!oj.isNull("level")) userInfo.level = oj.getInt("level");
                    userInfo.pic=getUserPictureByIdWithNoToken(userInfo.fbid);
                    singlesRankingList.add(userInfo);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return singlesRankingList;
    }

    /**
     * Linear scan matching fbid case-insensitively; returns -1 for an empty id, a null or empty
     * list, or no match, and an entry whose fbid is null never matches.
     */
    public static int getPositionAtRank(String id, List<RankUserInfo> rankUserInfos) {
        if (TextUtils.isEmpty(id) || rankUserInfos == null || rankUserInfos.isEmpty()) {
            return -1;
        }
        int count = rankUserInfos.size();
        RankUserInfo userInfo;
        for (int i = 0; i < count; i++) {
            userInfo = rankUserInfos.get(i);
            if (id.equalsIgnoreCase(userInfo.fbid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * rankUserInfos must be non-null, as its size is read without a check.
     */
    public List<RankUserInfo> getRankUserForSharePic(String currentFbid,List<RankUserInfo> rankUserInfos) {
        List<RankUserInfo> beenShareListData = new ArrayList<>();
        int ranking = LoginMgrBase.getPositionAtRank(currentFbid, rankUserInfos);
        int rankListSize = rankUserInfos.size();
        // A user not found in the list gets an empty result.
        if (ranking >= 0) {
            //有排名的情况下，只显示上下及现在用户
            if (ranking == 0) {
                // First place takes the top three entries, or fewer when the list is shorter.
                for (int i = 0; i < 3; i++) {
                    if (rankListSize > i) {
                        beenShareListData.add(rankUserInfos.get(i));
                    }
                }
            } else if (ranking == rankListSize - 1) {
                // Last place takes the final three; e.g. size 2 and ranking 1 runs i from -1 to 1,
                // skips -1 and yields entries 0 and 1. A one-entry list never reaches here because
                // ranking 0 takes the first branch.
                for (int i = rankListSize - 3; i < rankListSize; i++) {
                    if (i >= 0 && rankListSize > i) {
                        beenShareListData.add(rankUserInfos.get(i));
                    }
                }
            } else {
                // Middle ranks take the entry above, the user and the entry below; e.g. ranking 4
                // yields entries 3, 4 and 5.
                for (int i = ranking - 1; i < ranking + 2; i++) {
                    if (i >= 0 && rankListSize > i) {
                        beenShareListData.add(rankUserInfos.get(i));
                    }
                }
            }
        }
        return beenShareListData;
    }


    /**
     * Returns the live cache, which the next getTopChartsFromJson call clears.
     */
    public List<RankUserInfo> getTopChartsList() {
        return topChartsList;
    }

    /**
     * Returns the live cache, which the next getSinglesRankingFromJson call clears.
     */
    public List<RankUserInfo> getSinglesRankingList() {
        return singlesRankingList;
    }
}
