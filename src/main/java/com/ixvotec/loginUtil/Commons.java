/*
 * Static Android helpers for a login SDK: launching activities and reporting failure as a boolean,
 * checking whether packages are installed, opening store pages with a browser fallback, changing
 * locale, converting sizes, showing toasts, handling runtime permissions, reading the process name
 * and producing hex digests. The class keeps no state of its own; the toast helpers borrow the
 * current activity from LoginSDK. Each store-opening method depends on the boolean from
 * startActivity to decide whether to retry with a plain web URL. Each app-installed check goes
 * through isHasPackage. The public hash methods all end in hashBytes.
 */
package com.ixvotec.loginUtil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import com.ixvotec.Login.EPlatform;
import com.ixvotec.Login.LoginSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Commons {

    /**
     * Runs cmd as a separate process and blocks until it exits. It returns false only when exec or
     * waitFor throws, so a command that runs but exits with a non-zero status still yields true.
     * The finally block destroys the process in every case.
     */
    public static boolean runCommand(String cmd) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * A context that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK is
     * added for it. Any exception, such as no matching activity, is turned into false; the store
     * helpers below rely on that result to choose their fallback.
     */
    public static boolean startActivity(Context ctx, Intent it) {
        boolean ret = true;
        try {
            if (!(ctx instanceof Activity)) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(it);
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }
    /**
     * Only ActivityNotFoundException, SecurityException and NullPointerException are caught and
     * turned into false. Any other exception still reaches the caller. The result arrives later in
     * the activity's onActivityResult under requestCode.
     */
    public static boolean startActivityForResult(Activity activity, Intent it, int requestCode) {
        boolean ret = true;
        try {
            CMLog.debug("camera", "startActivityForResult  request code is " + requestCode);
            activity.startActivityForResult(it, requestCode);
        }
        catch (ActivityNotFoundException ex) {
            CMLog.debug("camera", "startActivityForResult  ActivityNotFoundException request code is " + requestCode);
            ret = false;
        } catch (SecurityException ex) {
            CMLog.debug("camera", "startActivityForResult  SecurityException request code is " + requestCode);
            CMLog.debug("camera", ex.getMessage());
            ret = false;
        } catch (NullPointerException ex) {
            CMLog.debug("camera", "startActivityForResult  NullPointerException request code is " + requestCode);
            CMLog.debug("camera", ex.getMessage());
            ret = false;
        }
        return ret;
    }

    /**
     * getPackageInfo throws when the package is not installed, and that exception becomes false. A
     * null context or name also gives false without a lookup.
     */
    public static boolean isHasPackage(Context context, String pkgName) {
        boolean ret = true;
        if (context == null || pkgName == null) {
            ret = false;
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                pm.getPackageInfo(pkgName, PackageManager.GET_GIDS);
            } catch (Exception e) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Returns -1 for a null context, a null or empty name, or a package that is not installed.
     * Otherwise it returns the installed versionCode.
     */
    public static int getVersionCode(Context context, String pkgName) {
        int versionCode = -1;
        if (context != null && pkgName != null && pkgName.length() > 0) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(pkgName, 0);
                versionCode = pi.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }


    /**
     * Reads ANDROID_ID from secure settings. ctx must not be null.
     */
    public static String getAndroidID(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    //只打开一个启动页
    public static void showTile2InPlayStore(Context ctx) {
        // The first intent names the Play Store activity explicitly. If the store app is missing,
        // startActivity returns false and the web URL below is opened with whatever app handles
        // it.
        String pkg = ctx.getPackageName();
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
        it.setData(Uri.parse("market://details?id=" + pkg));

        if (!startActivity(ctx, it)) {
            Intent it1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            it1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(ctx, it1);
        }
    }

    // 打开本应用在 Amazon Appstore 的详情页
    public static void doRateUsAtAmazon(Context ctx) {
        String pkg = ctx.getPackageName();
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + pkg));
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!startActivity(ctx, it)) {
            Intent it1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.amazon.com/gp/mas/dl/android?p=" + pkg));
            it1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(ctx, it1);
        }
    }

    /*
    先尝试用 play store 打开指定url, 失败时再用默认方式打开该url
    @param ctx
    @param url  {“market://details?id=” + pkg;"https://play.google.com/store/apps/details?id=" + pkg;}
     */
    public static void showCMInPlayStore(Context ctx, String url) {
        // An empty or null url makes the method do nothing. Otherwise the same url is first sent
        // to the Play Store component, then to any handler if that fails.
        if (!TextUtils.isEmpty(url)) {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
            it.setData(Uri.parse(url));

            if (!startActivity(ctx, it)) {
                Intent it1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                it1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(ctx, it1);
            }
        }
    }

    /**
     * Returns true only when the Play Store package is installed and the com.google.android.gsf
     * package is installed as a system app. FLAG_SYSTEM has the value 1, so the masked result
     * equals 1 exactly when that bit is set.
     */
    public static boolean isGPAvailable(Context context)
    {
        boolean ret = false;
        if (isHasPackage(context, "com.android.vending"))
        {
            PackageInfo pi = getPackageInfo(context, "com.google.android.gsf");
            if (pi != null)
            {
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Gives null for a null argument or a missing package, since the exception is swallowed.
     * Callers must null-check the result.
     */
    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        PackageInfo pi = null;
        try {
            pi = null;
            if (context != null && pkgName != null) {
                PackageManager pm = context.getPackageManager();
                pi = pm.getPackageInfo(pkgName, PackageManager.GET_GIDS);
            }
        } catch (Exception e) {
        }
        return pi;
    }

    /**
     * Changes the locale on the Configuration held by this context's Resources and applies it with
     * updateConfiguration. Strings loaded through these resources afterwards use the new language
     * and country.
     */
    public static void setLanguage(Context context, String lang, String country) {
        CMLog.debug("deep_link", "Commons.setLanguage   language:" + lang + "  country:" + country);
        Resources resources = context.getResources();
        if (resources != null) {
            Configuration config = resources.getConfiguration();
            if (config != null) {
                Locale locale = new Locale(lang, country);
                config.locale = locale;
                DisplayMetrics dm = resources.getDisplayMetrics();
                resources.updateConfiguration(config, dm);
            }
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, density 2.75 and 10
     * dp give 27.5 + 0.5 = 28.0, which becomes 28.
     */
    public static int dp2px(Context ctx, int dp) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return (int) (dm.density * dp + 0.5f);
    }

    /**
     * Returns the current display width and height in pixels, in that order, as index 0 and index
     * 1.
     */
    public static int[] getScreenSize(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};

    }

    /**
     * the tip can shown for all content
     *
     * @param content
     */
    public static void toastTip(String content) {
        // If LoginSDK has no current activity, the toast is dropped silently. Otherwise it is
        // posted to the UI thread, so this can be called from any thread.
        final Activity activity = LoginSDK.getActivityRef();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, content, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * the tip will be shown in center of screen
     *
     * @param content
     * @param isLong whether the tip show long time
     */
    public static void toastTipAtCenter(String content, final boolean isLong) {
        // Works like toastTip, but the toast is centred on the screen with no offset, and isLong
        // chooses between the long and short duration.
        final Activity activity = LoginSDK.getActivityRef();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(activity, content, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }
    }

    public static boolean isFacebookInstalled(Context context) {
        return isHasPackage(context, "com.facebook.katana");
    }

    public static boolean isMessengerInstalled(Context context) {
        return isHasPackage(context, "com.facebook.orca");
    }

    public static boolean isTwitterInstalled(Context context) {
        return isHasPackage(context, "com.twitter.android");
    }

    public static boolean isInstagramInstalled(Context context) {
        return isHasPackage(context, "com.instagram.android");
    }

    public static boolean isWechatInstalled(Context context) {
        return isHasPackage(context, "com.tencent.mm");
    }

    /**
     * @return true if QQ or QQI installed.
     */
    public static boolean isQQInstalled(Context context) {
        // Returns true when either of the two QQ package names from EPlatform is installed; the
        // second check runs only if the first fails.
        return isHasPackage(context, EPlatform.QQ.getPkgName()) ||
                isHasPackage(context, EPlatform.QQI.getPkgName());
    }

    public static boolean isSinaWeiboInstalled(Context context) {
        return isHasPackage(context, "com.sina.weibo");
    }

    //-- 6.0动态权限
    public static boolean checkSelfPermission(Context ctx, String permission) {
        boolean result = true;
        // Below Android M, permissions are granted at install, so the result stays true. From M
        // on, an empty permission name gives false, and otherwise the current grant state decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = false;
            if (!TextUtils.isEmpty(permission)) {
                if (ActivityCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    public static void requestPermissions(Activity activity, String permission, int requestCode) {
        // A request is made only when the permission is not yet granted. The user's answer comes
        // back through the activity's onRequestPermissionsResult with requestCode.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }


    // 获取当前进程名
    public static String getProcessName(Context cxt) {
        String procName = null;
        // /proc/self/cmdline holds the process name followed by NUL bytes. trim() removes
        // characters up to U+0020, which includes NUL, so trailing padding is dropped.
        File cmdLineFile = new File("/proc/self/cmdline");
        if (cmdLineFile.exists() && !cmdLineFile.isDirectory())
        {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(cmdLineFile)));
                String txt = reader.readLine();
                if (!TextUtils.isEmpty(txt)) {
                    procName = txt.trim();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // If the file is missing, unreadable or empty, the method falls back to the process name
        // declared in the application info.
        if (procName == null) {
            procName = cxt.getApplicationInfo().processName;
        }
        return procName;
    }

    public static String md5hash(String key) {
        return hashWithAlgorithm(HASH_ALGORITHM_MD5, key);
    }

    public static String sha1hash(String key) {
        return hashWithAlgorithm(HASH_ALGORITHM_SHA1, key);
    }

    public static String sha1hash(byte[] val) {
        return hashWithAlgorithm(HASH_ALGORITHM_SHA1, val);
    }

    private static String hashWithAlgorithm(String algorithm, String key) {
        // A null key is hashed as an empty byte array. getBytes() uses the platform default
        // charset.
        return hashWithAlgorithm(algorithm, (key == null ? "" : key).getBytes());
    }

    private static String hashWithAlgorithm(String algorithm, byte[] bytes) {
        MessageDigest hash = null;
        try {
            // If the runtime does not support the algorithm, the method returns null instead of
            // throwing.
            hash = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        return hashBytes(hash, bytes);
    }

    private static String hashBytes(MessageDigest hash, byte[] bytes) {
        hash.update(bytes);
        byte[] digest = hash.digest();
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            // Each byte becomes two lowercase hex digits, high nibble first. The & 0xf mask
            // cancels sign extension: byte 0xAB is -85, -85 >> 4 is -6, -6 & 0xf is 10 ("a"), and
            // -85 & 0xf is 11 ("b"), giving "ab". The output length is twice the digest length,
            // for example 32 characters for MD5 and 40 for SHA-1.
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString((b >> 0) & 0xf));
        }
        return builder.toString();
    }


    /**
     * These are the standard algorithm names that MessageDigest.getInstance accepts.
     */
    private static final String HASH_ALGORITHM_MD5 = "MD5";
    private static final String HASH_ALGORITHM_SHA1 = "SHA-1";
}
