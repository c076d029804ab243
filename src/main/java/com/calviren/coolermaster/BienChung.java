/*
 * Central constants for the app: the name of one private preferences file and the key strings for
 * reading and writing settings and stored readings in it, plus notification ids and the static
 * media player and vibrator used for sound and vibration. Broadcast_SacKetNoi, Fm_BatInfo and
 * Fm_Cooler all open the file named by SHAREPRE and read keys such as SETTING_SAC_NHANH,
 * DA_GIAM_NHIET_ROI and NHIET_DO_GIAM_DUOC through these constants, so a stored value is found
 * only if writer and reader use the same constant.
 */
package com.calviren.coolermaster;

import android.media.MediaPlayer;
import android.os.Vibrator;

public class BienChung {
    /**
     * Every reader shown opens this file with MODE_PRIVATE, so all keys below are entries in that
     * one file.
     */
    public static final String SHAREPRE = "SHAREPRE";
    public static final String SETTING_BAOPINDAY = "SETTING_BAOPINDAY";
    public static final String SETTING_TAT_WIFI_TU_DONG = "SETTING_TAT_WIFI_TU_DONG";
    public static final String SETTING_VIBRATE = "SETTING_VIBRATE";
    public static final String SETTING_NOTIFY_BATTERY_INFO = "SETTING_NOTIFY_BATTERY_INFO";
    public static final String SETTING_SAC_NHANH = "SETTING_SAC_NHANH";
    public static final String SETTING_ANTI_THEFT_ALARM = "SETTING_ANTI_THEFT_ALARM";
    /**
     * The stored key string runs its words together and differs from the constant's name, so code
     * that reads or writes this setting must go through the constant to reach the same entry.
     */
    public static final String SETTING_CHO_PHEP_HIEN_THI_THOI_GIAN_SAC = "SETTING_CHOPHEPHIENTHITHOIGIANSAC";
    public static final String BATTERY_CURRENT = "BATTERY_CURRENT";
    public static final String ENABLE_PHONE_COOLER = "ENABLE_PHONE_COOLER";

    public static final String GIO = "GIO";
    public static final String PHUT = "PHUT";

    public static final String KIEM_TRA_SAC_NHANH_DC_BAT_HAY_CHUA = "KIEM_TRA_SAC_NHANH_DC_BAT_HAY_CHUA";
    public static final String KIEM_TRA_SAC_DUOC_CAM_HAY_KHONG = "KIEM_TRA_SAC_DUOC_CAM_HAY_KHONG";
    public static final String DA_GIAM_NHIET_ROI = "DA_GIAM_NHIET_ROI";
    public static final String DATANGTHOIGIANROI = "DATANGTHOIGIANROI";
    public static final String THOI_GIAN_SAC_GIAM_DUOC = "THOI_GIAN_SAC_GIAM_DUOC";
    public static final String NHIET_DO_GIAM_DUOC = "NHIET_DO_GIAM_DUOC";
    public static final String NHIET_DO_ = "NHIET_DO_";

    public static final String TOTAL_TIME = "TOTAL_TIME";
    public static final String TIME_TANG_LEN = "TIME_TANG_LEN";
    public static final String time1 = "time1";
    public static final String time2 = "time2";

    public static final int ID_NOTIFY_BAO_PIN_DAY = 234;
    public static final int ID_NOTIFY_THOI_GIAN_SU_DUNG_PIN = 345;
    public static final int ID_NOTIFY_NHIET_DO = 123;
    public static final int ID_NOTIFY_BAO_TROM= 456;
    public static final int ID_NOTIFY_THOI_GIAN_SAC_PIN = 568;

    /**
     * Both fields are static, so every caller in the process shares one instance of each;
     * stopSoundAndVibration sets them back to null, and a caller must assign new instances before
     * using them again.
     */
    public static Vibrator vibrator;// rung
    public static MediaPlayer mediaPlayer;

    /** Stops and releases the player and cancels the vibration, so the next alarm starts anew. */
    public static void stopSoundAndVibration() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }
    public float value;
    public long free;
    public String suffix;
    public long total;

}
