/*
 * Builds the share link from a stored base URL and keeps the current content type.
 */
package com.ixvotec.share;

import android.net.Uri;
import android.text.TextUtils;

import com.ixvotec.loginUtil.SharePreferenceLoginSDK;

public class ShareCommons {
    /** 当前分享的内容类型，FBInfocClient.getFunction1 据此上报 */
    public static int sShareContentType = 0;

    /**
     * 分享的H5地址：接入方存于 KEY_SHARE_H5_URL，带上分享类型和场景
     */
    public static String getShareUrl(int shareType, int scene) {
        String url = SharePreferenceLoginSDK.getString(SharePreferenceLoginSDK.KEY_SHARE_H5_URL, null);
        // When no URL is stored, the null or empty value comes back unchanged. Otherwise the
        // parameters are appended; for example, a stored URL ending in ?a=1 with type 2 and scene
        // 5 ends in ?a=1&type=2&scene=5.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("type", String.valueOf(shareType))
                .appendQueryParameter("scene", String.valueOf(scene))
                .build().toString();
    }
}
