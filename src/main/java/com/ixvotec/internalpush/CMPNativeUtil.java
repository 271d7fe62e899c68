/*
 * Gives static, one-call access to device, app, network, storage, CPU, SIM and advertising-ID
 * data, mostly by handing the shared SDK context to helper utilities. Version strings are cached
 * in static fields after the first non-empty read. When the platform supplies no device ID, a
 * random check-digit-valid 15-digit one is generated and kept for the process. The advertising ID
 * is fetched on a background task and delivered through a listener. An A/B bucket is derived from
 * the Android ID. Almost every method reads IxvoTecSDK.mContext, so that context must be set
 * before they are called.
 */
package com.ixvotec.internalpush;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.base.util.CPUInfoUtil;
import com.ixvotec.base.util.NetUtil;
import com.ixvotec.base.util.PackageUtils;
import com.ixvotec.internalpush.utils.CommonUtil;
import com.ixvotec.loginUtil.Commons;
import com.ixvotec.loginUtil.DeviceInfo;
import com.ixvotec.loginUtil.KInfocCommon;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.util.Random;
import java.util.zip.CRC32;

public class CMPNativeUtil {

    /**
     * Lazily filled by getVersionCode; stays null until the first call, and an empty lookup result
     * is fetched again on the next call.
     */
    private static String sAppVersionCode;

    /**
     * Lazily filled by getVersionName with the same empty-means-refetch rule as the version code.
     */
    private static String sAppVersionName;

    /**
     * Request code passed to the Play services error dialog so a result callback can recognise it.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static String getVersionCode() {
        if (TextUtils.isEmpty(sAppVersionCode)) {
            sAppVersionCode = KInfocCommon.getVersionCode(IxvoTecSDK.mContext);
        }
        return sAppVersionCode;
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(sAppVersionName)) {
            sAppVersionName = KInfocCommon.getVersionName(IxvoTecSDK.mContext);
        }
        return sAppVersionName;
    }

    public static String getAndroidId() {
        return Commons.getAndroidID(IxvoTecSDK.mContext);
    }

    public static String getModel() {
        // Each device getter asks KInfocCommon for a fresh DeviceInfo and returns one field of it;
        // nothing is cached here.
        DeviceInfo info = KInfocCommon.getDeviceInfo(IxvoTecSDK.mContext);
        return info.strModel;
    }

    public static String getBoard() {
        DeviceInfo info = KInfocCommon.getDeviceInfo(IxvoTecSDK.mContext);
        return info.strBoard;
    }

    public static String getBranch() {
        DeviceInfo info = KInfocCommon.getDeviceInfo(IxvoTecSDK.mContext);
        return info.strBrand;
    }

    public static String getOSVersion() {
        DeviceInfo info = KInfocCommon.getDeviceInfo(IxvoTecSDK.mContext);
        return String.valueOf(info.sdk);
    }

    public static String getDevice() {
        DeviceInfo info = KInfocCommon.getDeviceInfo(IxvoTecSDK.mContext);
        return info.strDevice;
    }

    public static String getDisplay() {
        DeviceInfo info = KInfocCommon.getDeviceInfo(IxvoTecSDK.mContext);
        return info.strDisplay;
    }

    public static String getProduct() {
        DeviceInfo info = KInfocCommon.getDeviceInfo(IxvoTecSDK.mContext);
        return info.strProduct;
    }

    public static String getCodeName() {
        DeviceInfo info = KInfocCommon.getDeviceInfo(IxvoTecSDK.mContext);
        return info.strCodeName;
    }

    public static String getBuildID() {
        DeviceInfo info = KInfocCommon.getDeviceInfo(IxvoTecSDK.mContext);
        return info.strNid;
    }

    public static int getCurrentNetStatue() {
        return NetUtil.getNetworkState(IxvoTecSDK.mContext);
    }

    public static long getTotalDiskSpace() {
        return CommonUtil.getMaxSDCardMemory();
    }

    public static long getFreeDiskSpace() {
        return CommonUtil.getAvailableSDCardMemory();
    }

    public static long getTotalRamSpace() {
        return CommonUtil.getMaxRamMemory();
    }

    public static long getFreeRamSpace() {
        return CommonUtil.getAvailableMemory(IxvoTecSDK.mContext);
    }

    public static String getLanguage() {
        return KInfocCommon.getLanguage(IxvoTecSDK.mContext);
    }

    public static String getCountry() {
        return KInfocCommon.getCountry(IxvoTecSDK.mContext);
    }

    /**
     * Returns null if there is no context, no SIM operator string, or one shorter than five
     * characters.
     */
    public static String getMnc() {
        String Mnc = null;
        Context ctx = IxvoTecSDK.mContext;
        if (ctx != null) {
            TelephonyManager tm = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String mcc_mnc = tm.getSimOperator();
            if (mcc_mnc != null) {
                if (mcc_mnc.length() >= 5) {
                    // The SIM operator string is MCC followed by MNC; for "310260" this yields
                    // "26", since only characters 3 and 4 are taken.
                    Mnc = mcc_mnc.substring(3, 5);
                }
            }
        }
        return Mnc;
    }

    public static String getMcc() {
        String Mcc = null;
        Context ctx = IxvoTecSDK.mContext;
        if (ctx != null) {
            TelephonyManager tm = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String mcc_mnc = tm.getSimOperator();
            if (mcc_mnc != null) {
                // Only three characters are needed, so "310260" gives "310" even when the MNC part
                // is too short for getMnc.
                if (mcc_mnc.length() >= 3) {
                    Mcc = mcc_mnc.substring(0, 3);
                }
            }
        }
        return Mcc;
    }

    /**
     * Maps the SIM's ISO country to a calling code from the CountryCodes array, returning an empty
     * string when no entry matches.
     */
    public static String getSimCountry() {
        String callingCode = "";
        TelephonyManager manager = (TelephonyManager) IxvoTecSDK.mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Upper-cased so it compares equal to the array's country part regardless of how the
        // platform cases it.
        String simCountryIso = manager.getSimCountryIso().toUpperCase();
        String[] countryCodes = IxvoTecSDK.mContext.getResources()
                .getStringArray(com.ixvotec.base.util.R.array.CountryCodes);
        for (int i = 0; i < countryCodes.length; i++) {
            // Each entry has the form code,ISO; index 0 is returned when index 1 matches.
            String[] codeAndCountry = countryCodes[i].split(",");
            if (codeAndCountry[1].trim().equals(simCountryIso.trim())) {
                callingCode = codeAndCountry[0];
                break;
            }
        }
        return callingCode;
    }

    public static boolean openApp(String packageName) {
        return PackageUtils.openApp(IxvoTecSDK.mContext, packageName);
    }

    public static boolean isAppExist(String packageName) {
        return KInfocCommon.isApplicationExsit(IxvoTecSDK.mContext, packageName);
    }

    public interface onGetGAIDListener {
        void onGetGAID(String google_aid);
    }

    /**
     * Resolves the Google advertising ID off the main thread and reports it to the listener, which
     * receives null on any failure.
     */
    public static void getDeviceAdId(final Context context, final onGetGAIDListener listener) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>(){
            @Override
            protected String doInBackground(Void... voids) {
                String advertId = null;
                // Every Exception and even Error is caught, so a missing or broken Play services
                // library yields null instead of crashing the task.
                try{
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (idInfo != null) {
                        advertId = idInfo.getId();
                    }
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
                return advertId;
            }

            @Override
            protected void onPostExecute(String advertId) {
                if (listener != null) {
                    listener.onGetGAID(advertId);
                }
            }
        };
        task.execute();
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other status returns false, after
     * showing Google's resolution dialog if the caller asked for it and the error is
     * user-resolvable.
     */
    public static boolean isHasGooglePlayServices(Activity activity,
                                                  final boolean showDialog) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity.getApplicationContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (showDialog && apiAvailability.isUserResolvableError(resultCode)) {
                Dialog dialog = apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
                dialog.show();
            }
            return false;
        }
        return true;
    }

    public static boolean isGPAvailable(Context ctx) {
        return Commons.isGPAvailable(ctx);
    }

    public static long getMaxCpuFreq() {
        return CPUInfoUtil.getMaxCpuFreq();
    }

    public static long getMinCpuFreq() {
        return CPUInfoUtil.getMinCpuFreq();
    }

    public static long getCurCpuFreq() {
        return CPUInfoUtil.getCurCpuFreq();
    }

    public static long getNumberOfCPUCores() {
        return CPUInfoUtil.getNumberOfCPUCores();
    }

    public static void doRateUsAtGP() {
        Commons.showTile2InPlayStore(IxvoTecSDK.mContext);
    }

    public static void doRateUsAtAmazon() {
        Commons.doRateUsAtAmazon(IxvoTecSDK.mContext);
    }

    /**
     * Process-wide fallback ID, so repeated getIMEI calls return the same generated value instead
     * of a new random one each time.
     */
    private static String imei_creat;
    public static String getIMEI() {
        String imei = "";
        try{
            TelephonyManager telephonyManager = (TelephonyManager) IxvoTecSDK.mContext.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();

            // A missing device ID falls back to the cached generated ID, creating it on first
            // need.
            if (TextUtils.isEmpty(imei) || imei == null) {
                if(TextUtils.isEmpty(imei_creat)){
                    imei_creat = creatIMEI();
                    imei = imei_creat;
                    Log.v("toutiaotest", "imei == null, creat imei = " + imei);
                } else {
                    imei = imei_creat;
                    Log.v("toutiaotest", "imei == null, imei_creat = " + imei);
                }
            }

        } catch (Exception e) {
            Log.v("toutiaotest", "Exception e = " + e.getMessage());
            e.printStackTrace();
            // Same fallback as the normal path, so a thrown exception (for example a denied
            // permission) still produces an ID.
            if (TextUtils.isEmpty(imei) || imei == null) {
                if(TextUtils.isEmpty(imei_creat) || imei_creat == null){
                    imei_creat = creatIMEI();
                    imei = imei_creat;
                    Log.v("toutiaotest", "imei == null, creat imei = " + imei);
                } else {
                    imei = imei_creat;
                    Log.v("toutiaotest", "imei == null, imei_creat = " + imei);
                }
            }
        }

        return imei;
    }

    /**
     * Builds 14 random digits from two 7-digit numbers (each 1000000 to 9999999) and appends a
     * Luhn check digit, giving 15 digits.
     */
    private static String creatIMEI() {
        int ranNum1 = 1000000 + new Random().nextInt(9000000);
        int ranNum2 = 1000000 + new Random().nextInt(9000000);
        String imei = "" + ranNum1 + ranNum2;
        //根据IMEI计算规则算出校验位
        char[] imeichar = imei.toCharArray();
        int sumodd = 0;
        int sumeven = 0;
        int check = 0;
        for (int i = 0; i < imeichar.length; i++) {
            int elem = Integer.parseInt(imeichar[i] + "");
            // Even indices are added as-is; odd indices are doubled and their digits summed, so a
            // 7 at an odd index contributes 1+4=5.
            if (i % 2 == 0) {
                sumodd += elem;
            } else {
                elem = elem * 2;
                int last = elem % 10;
                int first = elem / 10;
                sumeven += first + last;
            }
        }
        check = (sumodd + sumeven) % 10;
        // Turns the remainder into the digit that makes the total a multiple of ten: a sum of 37
        // gives 3, a sum of 40 gives 0.
        check = check == 0 ? 0 : (10 - check);
        return imei + check;
    }

    //AB测试， 0=a, 1=b
    public static final int AB_TEST_TYPE_A = 0;
    public static final int AB_TEST_TYPE_B = 1;
    /**
     * Splits devices into two stable groups by the CRC32 of the Android ID; devices with no
     * Android ID always get group A.
     */
    public static int getABTestType(){
        int type = AB_TEST_TYPE_A;

        String androidId = getAndroidId();
        if(TextUtils.isEmpty(androidId)){
            type = AB_TEST_TYPE_A;
        } else {

            CRC32 crc32 = new CRC32();
            crc32.update(androidId.getBytes());
            long key = crc32.getValue();
            // CRC32 values are non-negative longs, so the remainder is always 0 or 1 and matches
            // the two type constants.
            type = (int)(key%2);
        }

        return type;
    }
}
