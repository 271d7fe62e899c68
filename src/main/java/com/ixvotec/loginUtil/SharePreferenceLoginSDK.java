/*
 * Gives the login SDK one private SharedPreferences file and the key names stored in it. init must
 * run first: it keeps the application context, then getSharedPreferences opens the file once and
 * caches it in the inherited static mSp for later calls.
 */
package com.ixvotec.loginUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * desc   : 独立SharePreference通用存储类
 *
 */
public class SharePreferenceLoginSDK extends BaseSharePreference {
    /**
     * Changing this file name opens a different file, so values saved earlier are no longer found.
     */
    private final static String SHARE_PREF_NAME = "login_sdk_save_data";

    /**
     * Entries are matched by these string values, not by the constant names, so editing a value
     * orphans saved data.
     */
    public final static String KEY_DAY_PHONE_MESSAGE_COUT = "key_day_phone_message_count";
    public final static String KEY_CHRISTMAS_CARD_URL = "key_christmas_card_url";
    public final static String KEY_COUNTRY_SELECTED = "key_country_selected";
    public final static String KEY_LANGUAGE_SELECTED = "key_language_selected";
    public final static String KEY_TENCENT_URL_LOGIN_PLATFORM = "key_tencent_url_login_platform";
    public final static String KEY_LOGIN_PLATFORM = "key_login_platform";
    public final static String KEY_LOGIN_SELECT_ACCOUNT = "key_login_select_account";
    public final static String KEY_SHARE_H5_URL = "key_share_h5_url";
    public final static String KEY_SHARE_BANNNER_URL = "key_share_bannner_url";
    public final static String KEY_SELECT_ACCOUNT_PLATFORM = "key_select_account_platform";
    public final static String KEY_GP_AUTHTOKEN = "gp_auth_token";
    public final static String KEY_H5_LOGIN = "key_h5_login";

    /**
     * The application context is stored so this static reference does not hold on to a single
     * Activity.
     */
    public static void init(Context context){
        mContext = context.getApplicationContext();
        getSharedPreferences();
    }

    protected static SharedPreferences getSharedPreferences() {
        // mContext must already be set by init here.
        if (mSp == null) {
            mSp = mContext.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
        }
        return mSp;
    }


}
