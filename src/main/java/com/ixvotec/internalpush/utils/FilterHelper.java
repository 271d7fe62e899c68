/*
 * Each check returns whether an Info passes one rule and, on failure, stores that rule's code in
 * the shared static s_error_code_check. A pass leaves the stored code as it was, so after a chain
 * of checks it holds the last failure, or its earlier value if all passed. getErrorCodeStr turns a
 * code into text for logs.
 */
package com.ixvotec.internalpush.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.internalpush.data.ParseCloudDataBase.Info;
import com.ixvotec.loginUtil.KInfocCommon;

import java.io.File;

/**
 * 内推素材过滤，不通过时 s_error_code_check 记下原因
 */
public class FilterHelper {
    public static final int ERROR_INSTALLED = 1;
    public static final int ERROR_TIME_INVALID = 2;
    public static final int ERROR_TIME_EXPIRED = 3;
    public static final int ERROR_SHOW_TIMES = 4;
    public static final int ERROR_DAY_LIMIT = 5;
    public static final int ERROR_DOWNLOAD_FAIL = 6;
    public static final int ERROR_NOT_DOWNLOADED = 7;

    /**
     * The checks never reset this field, so a caller who wants a fresh result sets it to 0 before
     * running them.
     */
    public static int s_error_code_check = 0;

    private static boolean check(boolean ok, int errorCode) {
        if (!ok) {
            s_error_code_check = errorCode;
        }
        return ok;
    }

    // 当前时间在 [start_time, end_time] 内（秒，0 表示不限）
    public static boolean checkTimeValid(Info info) {
        // Times are in seconds; with start_time 1000 and end_time 0, any moment from second 1000
        // on passes.
        long now = System.currentTimeMillis() / 1000;
        return check(info.getStartTime() <= now && (info.getEndTime() == 0 || now <= info.getEndTime()),
                ERROR_TIME_INVALID);
    }

    // 还没过 end_time（可以提前下载）
    public static boolean checkTimeNotExpired(Info info) {
        long now = System.currentTimeMillis() / 1000;
        // The start time is ignored here, so an item that has not started yet still passes.
        return check(info.getEndTime() == 0 || now <= info.getEndTime(), ERROR_TIME_EXPIRED);
    }

    public static boolean checkIsNotInstalled(Context context, Info info) {
        // An empty package name counts as not installed, so such items pass.
        return check(TextUtils.isEmpty(info.getPkgName()) || !KInfocCommon.isApplicationExsit(context, info.getPkgName()),
                ERROR_INSTALLED);
    }

    // 本轮展示次数未满
    public static boolean checkShowTimes(Info info) {
        // rotation_times 3 with 3 shows already made fails; rotation_times 0 fails every time.
        return check(info.getHaveRotationTimes() < info.getRotationTimes(), ERROR_SHOW_TIMES);
    }

    // 当天展示次数未满（day_limit 为 0 不限）
    public static boolean checkDayLimit(Info info) {
        return check(info.getDayLimit() == 0 || info.getHaveDayLimit() < info.getDayLimit(), ERROR_DAY_LIMIT);
    }

    public static boolean checkDownloadFail(Info info) {
        return check(!info.isDownloadFail(), ERROR_DOWNLOAD_FAIL);
    }

    public static boolean checkVideoDownloaded(Info info) {
        String path = info.getLocalPathVideo();
        // File.length is 0 for a missing file, so a missing file and an empty file both fail.
        return check(!TextUtils.isEmpty(path) && new File(path).length() > 0, ERROR_NOT_DOWNLOADED);
    }

    public static String getErrorCodeStr(int code) {
        switch (code) {
            case 0:
                return "ok";
            case ERROR_INSTALLED:
                return "app installed";
            case ERROR_TIME_INVALID:
                return "out of time";
            case ERROR_TIME_EXPIRED:
                return "expired";
            case ERROR_SHOW_TIMES:
                return "show times used up";
            case ERROR_DAY_LIMIT:
                return "day limit reached";
            case ERROR_DOWNLOAD_FAIL:
                return "download failed";
            case ERROR_NOT_DOWNLOADED:
                return "video not downloaded";
            default:
                // Unknown codes keep their number in the text, for example "unknown 9".
                return "unknown " + code;
        }
    }
}
