/*
 * Collects identifiers and descriptive data about the app, the device and its environment, each as
 * a static helper that reads Android system services, package metadata or Build constants. Device
 * identifiers are made fixed-width by left-padding with '0': getIMEI pads to UUID_LENGTH, and
 * getUUID and getUUIDForCloud3 derive their values from that padded string. The channel number is
 * the only shared state: getChannel caches it in mChanelNum and fills the cache from a file in the
 * app's files directory, seeding that file with getApplicationCode on first use. getDeviceInfo
 * combines several helpers with Build fields into one DeviceInfo.
 */
package com.ixvotec.loginUtil;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

public class KInfocCommon {

    /**
     * Width that getIMEI and getUUID left-pad identifiers to; strings already this long or longer
     * are returned unpadded.
     */
    public static final int UUID_LENGTH = 32;
    /**
     * Width of the getUUIDForCloud3 result after its leading zeros are stripped and re-added.
     */
    public static final int UUID_LENGTH_CLOUD3 = 16;
    /**
     * Width that getIMSI left-pads the subscriber id to with '0'.
     */
    public static final int IMSI_LENGTH = 20;
    public static final int IMEI_LENGTH = 20;
    private static final String TAG = "KInfocCommon";
    /**
     * Cached channel number; "0" or null means not yet loaded, so getChannel reads the file again
     * on every call until the cache holds another value.
     */
    private static String mChanelNum = "0";

    /**
     * VersionCode
     *
     * @param context
     * @return String VersionCode 版本号
     */
    public static String getVersionCode(Context context) {
        // Stays "" when context is null or the package lookup fails, whereas getVersionName
        // returns null in those cases.
        String versionCode = "";
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = (info != null) ? Integer.toString(info.versionCode) : "";
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return versionCode;
    }

    /**
     * VersionName
     *
     * @param context
     * @return String VersionName 版本名
     */
    public static String getVersionName(Context context) {
        // Null when context is null or the package is not found.
        String versionName = null;
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return versionName;
    }

    public static String getUUIDForCloud3(Context context) {
        if (context == null) {
            return null;
        }
        // getIMEI 已补0到 UUID_LENGTH，去掉其前导0后按 UUID_LENGTH_CLOUD3 补位
        String phoneIMEI = getIMEI(context).replaceFirst("^0+", "");
        int nLength = 0;

        if (!TextUtils.isEmpty(phoneIMEI)) {
            nLength = phoneIMEI.length();
        }
        StringBuilder builder = new StringBuilder();
        {
            // Pads only when shorter than 16; more than 16 significant digits are returned at full
            // length.
            if (UUID_LENGTH_CLOUD3 > nLength) {
                int nCount = UUID_LENGTH_CLOUD3 - nLength;
                for (int i = 0; i < nCount; i++) {
                    builder.append('0');
                }
            }
        }
        if (!TextUtils.isEmpty(phoneIMEI)) {
            builder.append(phoneIMEI);
        }
        return builder.toString();
    }

    public static String getIMEI(Context context) {
        // context must be non-null: it is dereferenced before the try, so a null context throws
        // instead of yielding zeros.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        StringBuilder builder = new StringBuilder();
        try {
            // getDeviceId may throw, for example without the phone-state permission; the catch
            // then returns UUID_LENGTH zeros.
            String phoneIMEI = tm.getDeviceId();
            int nLength = 0;

            if (!TextUtils.isEmpty(phoneIMEI)) {
                nLength = phoneIMEI.length();
            }
            // When the id has 32 or more characters nCount is zero or negative and the loop adds
            // nothing. Example: a 15-character id gets 17 zeros, and a null or empty id gets 32.
            int nCount = UUID_LENGTH - nLength;
            for (int i = 0; i < nCount; i++) {
                builder.append('0');
            }
            if (!TextUtils.isEmpty(phoneIMEI)) {
                builder.append(phoneIMEI);
            }
        } catch (Exception e) {
            // The builder is still empty here because every call that can throw runs before the
            // first append, so the result is exactly 32 zeros.
            for (int i = 0; i < UUID_LENGTH; i++) {
                builder.append('0');
            }
        }

        return builder.toString();
    }

    /**
     * UUID 取IMEI号，不足位数时在前面填充0
     *
     * @param context
     * @return
     */
    public static String getUUID(Context context) {
        if (context == null) {
            return null;
        }
        // getIMEI already returns at least UUID_LENGTH characters, so the padding below adds
        // nothing and the result equals getIMEI's.
        String phoneIMEI = getIMEI(context);
        int nLength = 0;
        if (!TextUtils.isEmpty(phoneIMEI)) {
            nLength = phoneIMEI.length();
        }
        StringBuilder builder = new StringBuilder();
        {
            int nCount = UUID_LENGTH - nLength;
            for (int i = 0; i < nCount; i++) {
                builder.append('0');
            }
        }
        if (!TextUtils.isEmpty(phoneIMEI)) {
            builder.append(phoneIMEI);
        }
        return builder.toString();
    }

    /**
     * IMSI号
     *
     * @param context
     * @return
     */
    public static String getIMSI(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // There is no try here, unlike getIMEI, so an exception from getSubscriberId reaches the
        // caller.
        String phoneIMSI = tm.getSubscriberId();
        int nLength = 0;
        if (!TextUtils.isEmpty(phoneIMSI)) {
            nLength = phoneIMSI.length();
        }
        StringBuilder builder = new StringBuilder();
        {
            // Example: a 15-digit IMSI gets 5 leading zeros, a null or empty one becomes 20 zeros,
            // and one longer than 20 is left as is.
            int nCount = IMSI_LENGTH - nLength;
            for (int i = 0; i < nCount; i++) {
                builder.append('0');
            }
        }
        if (!TextUtils.isEmpty(phoneIMSI)) {
            builder.append(phoneIMSI);
        }
        return builder.toString();
    }

    public static String getOriginalIMSI(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneIMSI = tm.getSubscriberId();
        // Returns the raw subscriber id without padding, with null mapped to "".
        if (TextUtils.isEmpty(phoneIMSI)) return "";
        return phoneIMSI;
    }

    /**
     * * 获取渠道号，先从缓存中读取。没有缓存则从文件中得到，然后放入缓存
     */
    public static synchronized String getChannel(Context context) {
        // Synchronized on the class, so concurrent callers do not read or create the channel file
        // at the same time; once a value other than "0" is cached it is kept for the life of the
        // process.
        if (mChanelNum == null || "0".equals(mChanelNum)) {
            mChanelNum = getChannelInFile(context);
        }
        return mChanelNum;
    }

    /**
     * 获取渠道号，从文件中读取；文件不存在时写入应用代码
     */
    private static String getChannelInFile(Context context) {
        // Returning "0" leaves mChanelNum at its not-loaded value, so a later call with a usable
        // context retries.
        if (context == null || context.getFilesDir() == null) {
            return "0";
        }
        // The file sits in the app's internal files directory, so later launches take the read
        // branch below instead of writing it again.
        String fileName = context.getFilesDir().getAbsolutePath() + File.separatorChar + "Chanel.dat";
        FileOutputStream os = null;
        BufferedReader reader = null;
        File file = new File(fileName);
        String chanelString = "0";
        if (!file.exists()) { // 文件不存在
            try {
                os = new FileOutputStream(file);
                byte[] buffer = getApplicationCode(context);
                // The value is taken before writing, so a failure in write or flush still returns
                // the application code; only a failure to open the file leaves "0".
                chanelString = new String(buffer);
                os.write(buffer, 0, buffer.length);
                os.flush();
            } catch (IOException e) {
                // ignore
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        } else {
            try {
                reader = new BufferedReader(new FileReader(file));
                // Only the first line is used; a missing or empty first line leaves "0", which
                // getChannel treats as not loaded.
                String line = reader.readLine();
                if (!TextUtils.isEmpty(line)) { // 空文件时保持默认"0"
                    chanelString = line;
                }
                reader.close();
            } catch (Exception e) {
                // ignore
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }

        }
        return chanelString;
    }

    /**
     * 从 AndroidManifest 的 meta-data "channel" 中获取渠道号
     *
     * @param context
     *
     * @return 渠道号，获取失败时为"0"
     */
    public static String getAppInfoChanel(Context context) {
        String chanel = "";

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getInt returns 0 when the key is absent or holds no int; a null metaData bundle
            // throws, and the catch also yields "0".
            int channelNum = appInfo.metaData.getInt("channel");
            chanel = String.valueOf(channelNum);
        } catch (Exception e) {
            chanel = String.valueOf(0);
        }
        return chanel;

    }

    /**
     * 应用代码
     *
     * @param context
     *
     * @return "10001"，出错时为"0"
     */
    public static byte[] getApplicationCode(Context context) {
        String applicationCode = "0";
        try {
            // A fixed code, so every newly created channel file contains "10001", encoded by
            // getBytes with the platform default charset.
            applicationCode = String.valueOf(10001);
        } catch (Exception e) {
            return applicationCode.getBytes();
        }
        return applicationCode.getBytes();
    }

    /**
     * 给出来的是硬件信息
     *
     * @param context Context
     *
     * @return a DeviceInfo object
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        // context must be non-null: getVersionCode, getVersionName and getChannel tolerate null,
        // but getIMEI does not.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.strVersionCode = getVersionCode(context);
        deviceInfo.strVersionName = getVersionName(context);
        deviceInfo.strChannel = getChannel(context);
        // Constants rather than values read from the app: flags are always "0" and debug always
        // "false".
        deviceInfo.strAppFlags = String.valueOf(0);
        deviceInfo.strDebug = String.valueOf(false);
        deviceInfo.strImei = getIMEI(context);
        deviceInfo.strBoard = Build.BOARD;
        deviceInfo.strBrand = Build.BRAND;
        deviceInfo.strCpuAbi = Build.CPU_ABI;
        deviceInfo.strDevice = Build.DEVICE;
        deviceInfo.strDisplay = Build.DISPLAY;
        deviceInfo.strFingerprint = Build.FINGERPRINT;
        deviceInfo.strHost = Build.HOST;
        deviceInfo.strNid = Build.ID;
        deviceInfo.strManufacturer = Build.MANUFACTURER;
        deviceInfo.strModel = Build.MODEL;
        deviceInfo.strProduct = Build.PRODUCT;
        deviceInfo.strTags = Build.TAGS;
        deviceInfo.strType = Build.TYPE;
        deviceInfo.strUser = Build.USER;
        deviceInfo.strCodeName = Build.VERSION.CODENAME;
        deviceInfo.strIncremental = Build.VERSION.INCREMENTAL;
        deviceInfo.strRelease = Build.VERSION.RELEASE;
        deviceInfo.strSdk = Build.VERSION.SDK;
        deviceInfo.sdk = Build.VERSION.SDK_INT;
        getInfoByApi(deviceInfo);

        return deviceInfo;
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    static void getInfoByApi(DeviceInfo deviceInfo) {
        // Each field is set only when SDK_INT is at least FROYO; on older releases this method
        // leaves it unassigned.
        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            deviceInfo.strBootLoader = Build.BOOTLOADER;
        }
        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            deviceInfo.strCpuAbi2 = Build.CPU_ABI2;
        }
        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            deviceInfo.strHardware = Build.HARDWARE;
        }
        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            deviceInfo.strRadio = Build.RADIO;
        }
    }

    /**
     * 通过域名 获取host的ip地址
     *
     * @param hostName
     *
     * @return ip地址，String类型
     */
    public static String getHostIP(String hostName) {
        InetAddress ia = null;
        try {
            // Performs a blocking name lookup unless hostName is already a literal address; only
            // UnknownHostException is caught and mapped to null, other exceptions propagate.
            ia = InetAddress.getByName(hostName);
        } catch (UnknownHostException e) {
        }
        return ia != null ? ia.getHostAddress() : null;
    }

    public static String getApplicationName(Context context) {
        String applicationName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            // Null when the package is not found.
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return applicationName;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressWarnings("deprecation")
    public static String getLanguage(Context context) {
        // Uses the primary locale of the current configuration; getLanguage gives a lowercase ISO
        // code such as "en".
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();

    }

    public static String getCountry(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Empty when the locale carries no country.
        return locale.getCountry();
    }

    public static String getScreenSize(Context context) {
        String strScreenSize = "";
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Locale.US keeps the digits ASCII whatever the default locale is; the pixels follow the
        // current orientation, e.g. "1080x1920" in portrait.
        if (dm != null) strScreenSize = String.format(Locale.US, "%dx%d", dm.widthPixels, dm.heightPixels);
        return strScreenSize;
    }

    /**
     * 能否获取包信息
     *
     * @param context
     * @param packageName
     *
     * @return
     */
    public static boolean isApplicationExsit(Context context, String packageName) {
        boolean blnResult = false;
        if (context != null && packageName != null) {
            try {
                // Presence is inferred from the lookup succeeding; any exception, not only
                // NameNotFoundException, gives false.
                context.getPackageManager().getPackageInfo(packageName, 0);
                blnResult = true;
            } catch (Exception e) {
            }
        }
        return blnResult;
    }

    /**
     * 获取WiFi MAC地址
     *
     * @return
     */
    public static String getMacAddress(Context mContext) {
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // The literal string "null" is returned when no address is available, not a Java null.
        String macStr = "null";
        if (info.getMacAddress() != null) {
            macStr = info.getMacAddress();
        }
        return macStr;
    }

    /**
     * 获取蓝牙mac
     *
     * @return
     */
    public static String getBluetoothMacAddress() {
        String bluetoothmacAddress = null;
        BluetoothAdapter mBluetoothAdapter = null;
        try {
            mBluetoothAdapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null) {
                // Null when the device has no Bluetooth adapter or the call throws, for example
                // without the Bluetooth permission.
                bluetoothmacAddress = mBluetoothAdapter.getAddress();
            }
        } catch (Exception e) {
        }
        return bluetoothmacAddress;
    }

    @SuppressLint("NewApi")
    public static long firstInstallTime(Context context) {
        PackageManager pm = context.getPackageManager();
        long firstInstallTime = 0;
        try {
            // The strict comparison sends FROYO itself to the fallback;
            // PackageInfo.firstInstallTime exists from API 9. The fallback uses the APK file's
            // modification time, which File.lastModified reports as 0 when unreadable, and a
            // NameNotFoundException also leaves 0.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                firstInstallTime = pi.firstInstallTime;
            } else {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
                String sourceDir = appInfo.sourceDir;
                firstInstallTime = new File(sourceDir).lastModified();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }

    /**
     * 获取手机屏幕方向. return int 返回1为竖屏;返回2为横屏.
     */
    public static int getOrientation(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Besides 1 (portrait) and 2 (landscape), Configuration can report 0 when the orientation
        // is undefined.
        return configuration.orientation;
    }

}
