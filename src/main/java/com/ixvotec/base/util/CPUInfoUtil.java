package com.ixvotec.base.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class CPUInfoUtil {
    private static final String CPU_DIR = "/sys/devices/system/cpu/";
    private static final String CPU0_FREQ_DIR = CPU_DIR + "cpu0/cpufreq/";

    /** Highest frequency of cpu0 in kHz, 0 if unknown */
    public static long getMaxCpuFreq() {
        return readLong(CPU0_FREQ_DIR + "cpuinfo_max_freq");
    }

    /** Lowest frequency of cpu0 in kHz, 0 if unknown */
    public static long getMinCpuFreq() {
        return readLong(CPU0_FREQ_DIR + "cpuinfo_min_freq");
    }

    /** Current frequency of cpu0 in kHz, 0 if unknown */
    public static long getCurCpuFreq() {
        return readLong(CPU0_FREQ_DIR + "scaling_cur_freq");
    }

    /** Number of cpuN entries under /sys, else the cores the VM sees */
    public static int getNumberOfCPUCores() {
        File[] cpus = new File(CPU_DIR).listFiles((dir, name) -> name.matches("cpu[0-9]+"));
        if (cpus == null || cpus.length == 0) {
            return Runtime.getRuntime().availableProcessors();
        }
        return cpus.length;
    }

    private static long readLong(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
