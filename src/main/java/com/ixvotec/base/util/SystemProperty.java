/*
 * Reads Android system properties by calling the hidden android.os.SystemProperties class through
 * reflection, and builds a test-device id from an MD5 digest. getOrThrow does the reflective
 * lookup, get turns its failure into null, and isOpenAdTest compares the "debug.ixvotec.ad.test"
 * value with the app's package name. getTestDevice hashes the value from Commons.getAndroidID and
 * upper-cases it.
 */
package com.ixvotec.base.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.NoSuchPropertyException;

import com.ixvotec.loginUtil.Commons;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 读取系统属性的辅助类。
 */
public class SystemProperty {
    /**
     * 原理：
     * 当前包名与adb shell setprop debug.ixvotec.ad.test package.name配置的包名一致时，返回true
     */
    public static boolean isOpenAdTest(Context context){
        boolean isOpen = false;
        if (context!=null)
        {
            final String adTestPackage = get(context,"debug.ixvotec.ad.test");
            Log.d("getprop","\ndebug.ixvotec.ad.test:  "+adTestPackage+"\ncur package name:"+context.getPackageName());
            // equalsIgnoreCase returns false for a null argument, so a failed lookup leaves the
            // switch off.
            if (context.getPackageName().equalsIgnoreCase(adTestPackage))
            {
                Log.d("getprop","广告测试开关被打开了");
                isOpen = true;
            }
        }
        return isOpen;
    }

    public static boolean isOpenAdTest(Activity context) {
    	
    	// Passes the application context on to the Context overload.
    	return isOpenAdTest(context.getApplicationContext());
    }
    
    public static String getOrThrow(final Context context, final String propName)
            throws NoSuchPropertyException {
        try {
            final Class systemProperties = context.getClassLoader()
                    .loadClass("android.os.SystemProperties");
            final Method get = systemProperties.getMethod("get", String.class);
            // get(String) is static, so the object passed to invoke is ignored and the class
            // itself only fills the slot.
            return (String) get.invoke(systemProperties, propName);
        } catch (final ClassNotFoundException e) {
            // Each of the four reflection failures becomes the same exception type carrying only
            // the original message, not the cause.
            throw new NoSuchPropertyException(e.getMessage());
        } catch (final NoSuchMethodException e) {
            throw new NoSuchPropertyException(e.getMessage());
        } catch (final InvocationTargetException e) {
            throw new NoSuchPropertyException(e.getMessage());
        } catch (final IllegalAccessException e) {
            throw new NoSuchPropertyException(e.getMessage());
        }
    }

    public static String get(final Context context, final String name) {
        String value = null;
        try {
            value = getOrThrow(context, name);
        } catch (final NoSuchPropertyException e) {
            // Ignored.
        }
        // Null here means the reflective lookup failed.
        return value;
    }

    public static String getTestDevice(Activity context) {
        String testDeviceId = MD5(Commons.getAndroidID(context));
        // MD5 gives null for empty input or on error, and TextUtils.isEmpty treats null as empty,
        // so both cases fall through to "".
        if(!TextUtils.isEmpty(testDeviceId))
        	return testDeviceId.toUpperCase();
        return "";
    }
    
    /**
     * 计算MD5摘要，返回小写16进制字符串；输入为空或出错时返回null
     * 
     * @param str md5内容
     */
    private static String MD5(final String str)
    {
        String MD5 = null;
        if (!TextUtils.isEmpty(str))
        {
            try
            {
                // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
                MessageDigest mADigest = MessageDigest.getInstance("MD5");
                // 计算后获得字节数组
                byte[] bytes = mADigest.digest(str.getBytes("UTF-8"));
                // 把数组每一个字节换成16进制连成md5字符串
                StringBuilder sBuilder = new StringBuilder();
                for (byte b : bytes)
                {
                    // Masking with 0xFF maps a signed byte to 0–255, and OR-ing 0x100 forces three
                    // hex digits, of which substring(1, 3) keeps the last two. For example, 0x0A
                    // becomes 0x10A, giving "10a" and then "0a", and -1 becomes 0x1FF, giving
                    // "ff".
                    sBuilder.append(Integer.toHexString((b & 0x000000FF) | 0x00000100).substring(1, 3));
                }
                // The 16 digest bytes yield a 32-character lowercase string.
                MD5 = sBuilder.toString();
            }
            catch (NoSuchAlgorithmException e)
            {
            }
            catch (UnsupportedEncodingException e)
            {
            }
            catch (Exception e) {
			}
        }
        return MD5;
    }
}
