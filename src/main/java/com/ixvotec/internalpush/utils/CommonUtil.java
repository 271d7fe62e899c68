/*
 * Static helpers: a cache file name built from a url and section, and byte counts for external
 * storage and RAM.
 */
package com.ixvotec.internalpush.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.ixvotec.loginUtil.Commons;

import java.io.BufferedReader;
import java.io.FileReader;

public class CommonUtil {

    // 由 url 得到缓存文件名：section_md5(url)
    public static String getFileName(String url, String section) {
        return section + "_" + Commons.md5hash(url);
    }

    // 外部存储总大小（字节）
    public static long getMaxSDCardMemory() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Blocks times block size gives bytes; 1000 blocks of 4096 give 4096000.
        return sf.getBlockCountLong() * sf.getBlockSizeLong();
    }

    // 外部存储可用大小（字节）
    public static long getAvailableSDCardMemory() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return sf.getAvailableBlocksLong() * sf.getBlockSizeLong();
    }

    // 总内存（字节），读 /proc/meminfo 的 MemTotal
    public static long getMaxRamMemory() {
        long total = 0;
        try {
            // Only the first line is read, on the basis that MemTotal comes first; stripping every
            // non-digit turns "MemTotal: 3882372 kB" into 3882372, and multiplying by 1024 gives
            // bytes.
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line = reader.readLine();
            reader.close();
            if (line != null) {
                total = Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
            }
        } catch (Exception e) {
            // Any read or parse failure makes the method return 0.
            e.printStackTrace();
        }
        return total;
    }

    // 可用内存（字节）
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }
}
