/*
 * Sends login-library log messages to Android logcat and, optionally, appends them to a file on
 * external storage, with every output gated by static switches. The d, e and timeLog methods obey
 * the single isDebugModel switch set through setDebugModel. The level methods (verbose, debug,
 * info, warn, error, msgLst, printStackTrace) each check two per-level flags, one for logcat and
 * one for the file. File output goes through storeLog, which gets the target from openFile, stamps
 * each line with timeFormat and appends it. The varargs overloads build the message with
 * String.format and then call their two-argument form, and all state is static and shared.
 */
package com.ixvotec.loginUtil;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class CMLog {
    public static final boolean DEBUG = true;
    private static final String LogName = "android.log";
    private static final String TAG = "Log";
    public static final boolean isMobile = true;
    public static final boolean isReportCrash = true;
    public static final boolean isTest = false;
    /**
     * Appended to the external storage root to form the directory that holds android.log.
     */
    private static final String log_path = "/IJSConnectAssistant/Log";
    private static final String log_switch_path = "/IJSConnectAssistant/setting.xml";
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
    /**
     * Checked by d, e, timeLogS and timeLogE; it starts false, so those stay silent until
     * setDebugModel(true) is called.
     */
    private static boolean isDebugModel = false;
    /**
     * Each level has a logcat flag and an SD flag, checked on their own, so a level can go to
     * logcat, the file, both or neither; all start false.
     */
    private static boolean isPrintDebugLogPreset = false;
    private static boolean isPrintDebugLogSDPreset = false;
    private static boolean isPrintErrorLogPreset = false;
    private static boolean isPrintErrorLogSDPreset = false;
    private static boolean isPrintInfoLogPreset = false;
    private static boolean isPrintInfoLogSDPreset = false;
    private static boolean isPrintVerboseLogPreset = false;
    private static boolean isPrintVerboseLogSDPreset = false;
    private static boolean isPrintWarnLogPreset = false;
    private static boolean isPrintWarnLogSDPreset = false;

    public static void setDebugModel(boolean isDebug) {
        isDebugModel = isDebug;
    }

    public static boolean isDebugModel() {
        return isDebugModel;
    }

    public static void d(String message) {
        if (isDebugModel) {
            // Uses the fixed tag "LoginSDK" for every message.
            Log.d("LoginSDK", message);
        }
    }

    public static void d(String tag, String message) {
        if (isDebugModel) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (isDebugModel) {
            Log.e(tag, message);
        }
    }

    public static long timeLogS() {
        // Returns 0 when debug mode is off, and timeLogE is then skipped too. For example, start =
        // timeLogS() followed 250 ms later by timeLogE(start, "login") logs "login 耗时：250" under
        // the tag use_time.
        return isDebugModel ? System.currentTimeMillis() : 0;
    }

    public static void timeLogE(long tmS, String tip) {
        // tmS should come from timeLogS while the mode is unchanged; a start of 0 would print the
        // whole current epoch milliseconds.
        if (isDebugModel) {
            d("use_time", tip + " 耗时：" + (System.currentTimeMillis() - tmS));
        }
    }

    public static void verbose(String tag, String msg) {
        if (isPrintVerboseLogPreset) {
            // The leading space goes only into the logcat text; the file line gets the raw
            // message.
            Log.v(tag, " " + msg);
        }
        if (isPrintVerboseLogSDPreset) {
            storeLog("v", tag, msg);
        }
    }

    public static void verbose(String tag, String msg, Object... args) {
        // Formats only when arguments are given, so a message containing a bare '%' with no
        // arguments is passed through as is instead of making String.format throw.
        if (args.length > 0) {
            msg = String.format(msg, args);
        }
        verbose(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (isPrintDebugLogPreset) {
            Log.d(tag, " " + msg);
        }
        if (isPrintDebugLogSDPreset) {
            storeLog("d", tag, msg);
        }
    }

    public static void debug(String tag, String msg, Object... args) {
        if (args.length > 0) {
            msg = String.format(msg, args);
        }
        debug(tag, msg);
    }

    public static void printStackTrace(String tag, Throwable e) {
        // Uses the error flags, but logcat gets only the throwable's toString at info level, while
        // the file gets the full stack trace.
        if (isPrintErrorLogPreset) {
            Log.i(tag, " " + e);
        }
        if (isPrintErrorLogSDPreset) {
            StringWriter info = new StringWriter();
            PrintWriter printWriter = new PrintWriter(info);
            e.printStackTrace(printWriter);
            storeLog("e", tag, info.toString());
        }
    }

    public static void info(String tag, String msg) {
        if (isPrintInfoLogPreset) {
            Log.i(tag, " " + msg);
        }
        if (isPrintInfoLogSDPreset) {
            storeLog("i", tag, msg);
        }
    }

    public static void info(String tag, String msg, Object... args) {
        if (args.length > 0) {
            msg = String.format(msg, args);
        }
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (isPrintWarnLogPreset) {
            Log.w(tag, " " + msg);
        }
        if (isPrintWarnLogSDPreset) {
            storeLog("w", tag, msg);
        }
    }

    public static void warn(String tag, String msg, Object... args) {
        if (args.length > 0) {
            msg = String.format(msg, args);
        }
        warn(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        // The throwable reaches logcat only; the file line records just the message.
        if (isPrintWarnLogPreset) {
            Log.w(tag, " " + msg, tr);
        }
        if (isPrintWarnLogSDPreset) {
            storeLog("w", tag, msg);
        }
    }

    public static void msgLst(String tag, String msg) {
        // Behaves the same as error(tag, msg).
        if (isPrintErrorLogPreset) {
            Log.e(tag, " " + msg);
        }
        if (isPrintErrorLogSDPreset) {
            storeLog("e", tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (isPrintErrorLogPreset) {
            Log.e(tag, " " + msg);
        }
        if (isPrintErrorLogSDPreset) {
            storeLog("e", tag, msg);
        }
    }

    public static void error(String tag, String msg, Object... args) {
        if (args.length > 0) {
            msg = String.format(msg, args);
        }
        error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (isPrintErrorLogPreset) {
            Log.e(tag, " " + msg, tr);
        }
        if (isPrintErrorLogSDPreset) {
            storeLog("e", tag, msg);
        }
    }

    // Appends one timestamped line to the log file on external storage.
    public static void storeLog(String type, String strModule, String strErrMsg) {
        FileOutputStream fos = null;
        PrintWriter pw = null;
        try {
            // Null when storage is not mounted or the folder cannot be created; the method then
            // returns without writing, and finally still runs.
            File file = openFile(LogName);
            if (file == null) {
                return;
            }
            // Append mode keeps earlier lines, so each call adds one line to the end of the same
            // file.
            fos = new FileOutputStream(file, true);
            if (fos == null) {
                return;
            }
            pw = new PrintWriter(fos);
            if (pw != null) {
                // Passing 0 makes timeFormat use the current time.
                String dateNowStr = timeFormat(0);
                // The type letter picks the label. For example, storeLog("w", "Net", "timeout")
                // writes "<timestamp> Warning:>>Net<<   timeout\r". An unknown letter writes
                // nothing, but the stream is still flushed.
                if (type.equals("e")) {
                    pw.println(dateNowStr + " Error:>>" + strModule + "<<  " + strErrMsg + "\r");
                } else if (type.equals("d")) {
                    pw.println(dateNowStr + " Debug:>>" + strModule + "<<  " + strErrMsg + "\r");
                } else if (type.equals("i")) {
                    pw.println(dateNowStr + " Info:>>" + strModule + "<<   " + strErrMsg + "\r");
                } else if (type.equals("w")) {
                    pw.println(dateNowStr + " Warning:>>" + strModule + "<<   " + strErrMsg + "\r");
                } else if (type.equals("v")) {
                    pw.println(dateNowStr + " Verbose:>>" + strModule + "<<   " + strErrMsg + "\r");
                } else if (type.equals("f")) {
                    pw.println(dateNowStr + " File:>>" + strModule + "<<   " + strErrMsg + "\r");
                }
            }
            pw.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (pw != null) {
                    pw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String timeFormat(long time) {
        // Any time of 0 or below means now; otherwise the epoch milliseconds are formatted as
        // yyyy-MM-dd HH:mm:ss.
        return dateFormat.format(time > 0 ? new Date(time) : new Date());
    }

    private static File openFile(String fileName) {
        String fileDirName = null;
        // "mounted" is the state string for storage that can be read and written; any other state
        // gives no file.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            fileDirName = Environment.getExternalStorageDirectory() + log_path;
        }
        if (fileDirName == null) {
            return null;
        }
        File fileDir = new File(fileDirName);
        // When the folder already exists, the File is returned without being created;
        // FileOutputStream creates it on first write.
        if (fileDir == null || fileDir.exists()) {
            return new File(fileDirName, fileName);
        }
        Log.i(TAG, "fileDir is no exists!");
        // mkdirs also creates any missing parent folders; if it fails, null is returned and no log
        // is written.
        if (fileDir == null || fileDir.mkdirs()) {
            return new File(fileDirName, fileName);
        }
        return null;
    }
}
