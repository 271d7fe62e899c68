/*
 * Carries one video item as json between its producer and VideoPopManager. The json constructor
 * and toJson use the same keys, so toJson output reads back into the same values, apart from null
 * strings.
 */
package com.ixvotec.internalpush.data;

import org.json.JSONObject;

/**
 * 交给 VideoPopManager 展示的一个视频（以 json 传递）
 */
public class InfoForShowSmallVideo {
    private long proId;
    private String pkgName;
    private String title;
    private String subtitle;
    private String videoUrl;
    private String localPathVideo;
    private int videoWidth;
    private int videoHeight;
    private int jumpType;
    private String jumpUrl;
    private int displayType;
    private String appStoreInfoList;
    private String defaultJumpUrl;
    private int scene;
    private long priority;

    public InfoForShowSmallVideo(long proId, String pkgName, String title, String subtitle, String videoUrl,
                                 String localPathVideo, int videoWidth, int videoHeight, int jumpType, String jumpUrl,
                                 int displayType, String appStoreInfoList, String defaultJumpUrl, int scene, long priority) {
        this.proId = proId;
        this.pkgName = pkgName;
        this.title = title;
        this.subtitle = subtitle;
        this.videoUrl = videoUrl;
        this.localPathVideo = localPathVideo;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.jumpType = jumpType;
        this.jumpUrl = jumpUrl;
        this.displayType = displayType;
        this.appStoreInfoList = appStoreInfoList;
        this.defaultJumpUrl = defaultJumpUrl;
        this.scene = scene;
        this.priority = priority;
    }

    /**
     * Missing keys read as an empty string or 0. Json that fails to parse leaves every field at
     * null or 0, which is why callers check paths and urls with TextUtils.isEmpty.
     */
    public InfoForShowSmallVideo(String json) {
        try {
            JSONObject o = new JSONObject(json);
            proId = o.optLong("pro_id");
            pkgName = o.optString("pkg_name");
            title = o.optString("title");
            subtitle = o.optString("subtitle");
            videoUrl = o.optString("video_url");
            localPathVideo = o.optString("local_path_video");
            videoWidth = o.optInt("video_width");
            videoHeight = o.optInt("video_height");
            jumpType = o.optInt("jump_type");
            jumpUrl = o.optString("jump_url");
            displayType = o.optInt("display_type");
            // This field uses the key app_store_list, not a name derived from the field.
            appStoreInfoList = o.optString("app_store_list");
            defaultJumpUrl = o.optString("default_jump_url");
            scene = o.optInt("scene");
            priority = o.optLong("priority");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Putting a null value removes the key, so a null string from the long constructor reads back
     * as an empty string after a round trip.
     */
    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("pro_id", proId).put("pkg_name", pkgName).put("title", title).put("subtitle", subtitle)
                    .put("video_url", videoUrl).put("local_path_video", localPathVideo)
                    .put("video_width", videoWidth).put("video_height", videoHeight).put("jump_type", jumpType)
                    .put("jump_url", jumpUrl).put("display_type", displayType).put("app_store_list", appStoreInfoList)
                    .put("default_jump_url", defaultJumpUrl).put("scene", scene).put("priority", priority);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o.toString();
    }

    public long getProId() {
        return proId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public long getPriority() {
        return priority;
    }

    public String getLocalPathVideo() {
        return localPathVideo;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getDefaultJumpUrl() {
        return defaultJumpUrl;
    }
}
