package com.calviren.coolermaster;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory figures in bytes, read from /proc/meminfo, which lists them in kB.
 */
public class GetInfoROM {

    public static long getAvailMemory(Context context) {
        return readMemInfo("MemAvailable:");
    }

    public static long getTotalMemory(Context context) {
        return readMemInfo("MemTotal:");
    }

    /**
     * A line reads for example "MemTotal:        3913876 kB". A missing line or an unreadable file
     * gives 0.
     */
    private static long readMemInfo(String key) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith(key)) {
                        return Long.parseLong(line.substring(key.length()).replace("kB", "").trim()) * 1024;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
