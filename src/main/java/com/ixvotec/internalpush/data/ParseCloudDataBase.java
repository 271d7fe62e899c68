/*
 * Base for one section's cloud-configured promotion list. parseData turns the cloud JSON array
 * into Info items and restores each item's show counters and video path from
 * SharePreferenceHelper, using keys built from the section name and pro_id. It then sorts the
 * items, swaps them into mInfoList and rebuilds the hit-top sublist. Subclasses supply the section
 * name, preloading, the show decision and the show payload. Shows are recorded through
 * updateShowedStatus, which persists through savePromotionStatus. Reasons why nothing could be
 * shown are collected with addMaterialNotDownloadInfo and sent and cleared by
 * doReportOfMaterialNotDownload.
 */
package com.ixvotec.internalpush.data;

import android.content.Context;
import android.util.Pair;

import com.ixvotec.base.util.DateUtil;
import com.ixvotec.internalpush.ReportInfocHelper;
import com.ixvotec.internalpush.utils.SharePreferenceHelper;
import com.ixvotec.loginUtil.CMLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 内推视频云端数据的解析与状态。
 *
 * A section's cloud data (IInnerPushVideoCallBack.getVideoCofigData(section)) is a JSON array of items:
 *   pro_id (long, required), pkg_name, pro_name, title, subtitle, video_url, bg_img, icon_img,
 *   video_width, video_height, jump_type, jump_url, default_jump_url, display_type,
 *   app_store_list (string, passed through), priority (long, larger first),
 *   hit_top (boolean: 爆款, downloaded first and shown before the others),
 *   start_time / end_time (unix seconds, 0 = open), rotation_times (shows per round, default 1),
 *   day_limit (shows per day, 0 = no limit).
 * Show counts and the local video path are kept per section and pro_id in SharePreferenceHelper.
 */
public abstract class ParseCloudDataBase {
    protected Context mContext;
    /**
     * A CopyOnWriteArrayList, so the loops in getDataList and findInfo iterate over a snapshot
     * while parseData replaces the contents.
     */
    protected CopyOnWriteArrayList<Info> mInfoList = new CopyOnWriteArrayList<>();
    protected List<Info> mAdCansShowList = new CopyOnWriteArrayList<>();
    /**
     * Rebuilt by getDataList; holds the hit_top items in the same order as mInfoList.
     */
    protected List<Info> mAdHitTopDataList = new CopyOnWriteArrayList<>();
    /**
     * Pairs of an item and its filter error code; they build up until
     * doReportOfMaterialNotDownload reports and clears them.
     */
    protected List<Pair<Info, Integer>> materialNotDownloadedInfoList = new CopyOnWriteArrayList<>();
    protected Info mCurShowInfo;
    protected String mErrorCodeStr = "";

    /**
     * The section name prefixes every stored key, so two sections with the same name share
     * counters and paths.
     */
    public abstract String getSectionName();

    public abstract void startAsynPreLoadImg();

    public abstract boolean canShow(boolean ishitTop, boolean recordTime);

    public abstract String getInfoForShow(boolean newPlayer);

    /**
     * A bad item is logged and skipped, while an array that cannot be parsed keeps the old list.
     * Keys look like "rotation_video_42" for section "video" and pro_id 42, with the prefixes
     * day_, day_time_ and path_ as well.
     */
    public void parseData(String json) {
        List<Info> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                Info info;
                try {
                    info = new Info(array.getJSONObject(i));
                } catch (Exception e) {
                    CMLog.d("internal_push", getSectionName() + " parseData skip item " + i + ":" + e);
                    continue;
                }
                String key = getSectionName() + "_" + info.proId;
                // The rotation count always carries over; the day count is restored only when its
                // stored timestamp is today, otherwise it stays 0.
                info.haveRotationTimes = SharePreferenceHelper.getInt("rotation_" + key, 0);
                if (DateUtil.isToday(SharePreferenceHelper.getLong("day_time_" + key, 0L))) {
                    info.haveDayLimit = SharePreferenceHelper.getInt("day_" + key, 0);
                }
                String path = SharePreferenceHelper.getString("path_" + key, null);
                // A stored path counts only while the file still exists, so deleting the cached
                // video leaves localPathVideo null and the item needing a download.
                if (path != null && new File(path).exists()) {
                    info.localPathVideo = path;
                }
                list.add(info);
            }
        } catch (Exception e) {
            CMLog.d("internal_push", getSectionName() + " parseData error:" + e);
            return;// 数据不能解析，保留之前的列表
        }
        // 爆款在前，其余按 priority 从大到小
        Collections.sort(list, new Comparator<Info>() {
            @Override
            public int compare(Info a, Info b) {
                // Collections.sort is stable, so items that tie keep their JSON order. For
                // example, A(hit_top false, priority 9), B(true, 1), C(false, 5) sort as B, A, C.
                if (a.hitTopApp != b.hitTopApp) {
                    return a.hitTopApp ? -1 : 1;
                }
                return Long.compare(b.priority, a.priority);
            }
        });
        // The old list is replaced only after the whole array has parsed.
        mInfoList.clear();
        mInfoList.addAll(list);
        getDataList();
    }

    /**
     * Besides rebuilding the hit-top list, this zeroes in memory the day count of every item not
     * shown today; the zero is not saved. It returns the live list, not a copy.
     */
    public CopyOnWriteArrayList<Info> getDataList() {
        mAdHitTopDataList.clear();
        for (Info info : mInfoList) {
            resetDayLimitIfNotToday(info);
            if (info.hitTopApp) {
                mAdHitTopDataList.add(info);
            }
        }
        return mInfoList;
    }

    // 跨天后昨天的当天展示次数作废
    private void resetDayLimitIfNotToday(Info info) {
        // It reads the same day_time_ key that savePromotionStatus writes on every recorded show.
        if (!DateUtil.isToday(SharePreferenceHelper.getLong("day_time_" + getSectionName() + "_" + info.proId, 0L))) {
            info.haveDayLimit = 0;
        }
    }

    /**
     * A linear search; when pro_ids repeat, the first item in sorted order wins.
     */
    private Info findInfo(long proId) {
        for (Info info : mInfoList) {
            if (info.proId == proId) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns false, changing nothing, for an unknown pro_id, a null path or a missing file;
     * otherwise the path is set in memory and persisted.
     */
    public boolean setLocalPath(long proId, String file) {
        Info info = findInfo(proId);
        if (info == null || file == null || !new File(file).exists()) {
            return false;
        }
        info.localPathVideo = file;
        SharePreferenceHelper.setString("path_" + getSectionName() + "_" + proId, file);
        return true;
    }

    /**
     * The failure flag lives only in memory; resetDownloadFailTag clears it on every item, and
     * nothing stores it.
     */
    public void setDownloadFailTag(long proId) {
        Info info = findInfo(proId);
        if (info != null) {
            info.downloadFail = true;
        }
    }

    public void resetDownloadFailTag() {
        for (Info info : mInfoList) {
            info.downloadFail = false;
        }
    }

    /**
     * Unknown pro_ids are ignored. The day count is reset before adding when its stored day is not
     * today: a count of 3 stored yesterday plus times 1 becomes 0, then 1. Only this item is
     * saved.
     */
    public void updateShowedStatus(long proId, int times) {
        Info info = findInfo(proId);
        if (info != null) {
            info.haveRotationTimes += times;
            resetDayLimitIfNotToday(info);
            info.haveDayLimit += times;
            List<Info> list = new ArrayList<>();
            list.add(info);
            savePromotionStatus(list);
        }
    }

    /**
     * Each save stamps the current time as day_time, which is what makes the day count valid for
     * the rest of today on later loads.
     */
    public void savePromotionStatus(List<Info> list) {
        for (Info info : list) {
            String key = getSectionName() + "_" + info.proId;
            SharePreferenceHelper.setInt("rotation_" + key, info.haveRotationTimes);
            SharePreferenceHelper.setInt("day_" + key, info.haveDayLimit);
            SharePreferenceHelper.setLong("day_time_" + key, System.currentTimeMillis());
        }
    }

    public void addMaterialNotDownloadInfo(Info info, int errorCode) {
        materialNotDownloadedInfoList.add(new Pair<>(info, errorCode));
    }

    // 上报没有可展示素材的原因：每个素材一条，extra 为过滤错误码
    public void doReportOfMaterialNotDownload(int action) {
        // The reported extra is the error code as a string, and priority is passed through; the
        // list is cleared afterwards, so each entry is reported once.
        for (Pair<Info, Integer> p : materialNotDownloadedInfoList) {
            ReportInfocHelper.getInst().reportNeituiApp(9, action, p.first.pkgName, p.first.proId,
                    String.valueOf(p.second), 0, 0, p.first.priority);
        }
        materialNotDownloadedInfoList.clear();
    }

    public void resetCurShowInfo() {
        mCurShowInfo = null;
    }

    /**
     * One promotion item. The cloud fields are fixed once the package-private constructor has run;
     * the counters, path and download flags below change at run time.
     */
    public static class Info {
        private long proId;
        private String pkgName;
        private String proName;
        private String title;
        private String subtitle;
        private String videoUrl;
        private String bgImg;
        private String iconImg;
        private int videoWidth;
        private int videoHeight;
        private int jumpType;
        private String jumpUrl;
        private String defaultJumpUrl;
        private int displayType;
        private String appStoreInfoList;
        private long priority;
        private boolean hitTopApp;
        private long startTime;
        private long endTime;
        private int rotationTimes;
        private int dayLimit;

        /**
         * The two counters and localPathVideo are persisted by the enclosing class; isDownloading
         * and downloadFail exist only in memory.
         */
        private int haveRotationTimes;
        private int haveDayLimit;
        private String localPathVideo;
        private boolean isDownloading;
        private boolean downloadFail;

        /**
         * getLong throws when pro_id is missing or not a number, which makes parseData skip the
         * item. The opt calls fall back to "", 0 or false, except that rotation_times falls back
         * to 1.
         */
        Info(JSONObject o) throws Exception {
            proId = o.getLong("pro_id");
            pkgName = o.optString("pkg_name");
            proName = o.optString("pro_name");
            title = o.optString("title");
            subtitle = o.optString("subtitle");
            videoUrl = o.optString("video_url");
            bgImg = o.optString("bg_img");
            iconImg = o.optString("icon_img");
            videoWidth = o.optInt("video_width");
            videoHeight = o.optInt("video_height");
            jumpType = o.optInt("jump_type");
            jumpUrl = o.optString("jump_url");
            defaultJumpUrl = o.optString("default_jump_url");
            displayType = o.optInt("display_type");
            appStoreInfoList = o.optString("app_store_list");
            priority = o.optLong("priority");
            hitTopApp = o.optBoolean("hit_top");
            startTime = o.optLong("start_time");
            endTime = o.optLong("end_time");
            rotationTimes = o.optInt("rotation_times", 1);
            dayLimit = o.optInt("day_limit");
        }

        public long getProId() {
            return proId;
        }

        public String getPkgName() {
            return pkgName;
        }

        public String getProName() {
            return proName;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getBgImg() {
            return bgImg;
        }

        public String getIconImg() {
            return iconImg;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getDefaultJumpUrl() {
            return defaultJumpUrl;
        }

        public int getDisplayType() {
            return displayType;
        }

        public String getAppStoreInfoList() {
            return appStoreInfoList;
        }

        public long getPriority() {
            return priority;
        }

        public boolean isHitTopApp() {
            return hitTopApp;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getRotationTimes() {
            return rotationTimes;
        }

        public int getDayLimit() {
            return dayLimit;
        }

        public int getHaveRotationTimes() {
            return haveRotationTimes;
        }

        public void setHaveRotationTimes(int haveRotationTimes) {
            this.haveRotationTimes = haveRotationTimes;
        }

        public int getHaveDayLimit() {
            return haveDayLimit;
        }

        public void setHaveDayLimit(int haveDayLimit) {
            this.haveDayLimit = haveDayLimit;
        }

        public String getLocalPathVideo() {
            return localPathVideo;
        }

        public boolean isIsDownloading() {
            return isDownloading;
        }

        public void setIsDownloading(boolean isDownloading) {
            this.isDownloading = isDownloading;
        }

        public boolean isDownloadFail() {
            return downloadFail;
        }

        public void setDownloadFail(boolean downloadFail) {
            this.downloadFail = downloadFail;
        }
    }
}
