/*
 * Static helpers with no state of their own. The get and put methods go through Settings.System,
 * and the put calls need permission to write system settings. setBrightness changes only the
 * window's layout attributes, not the system setting.
 */
package com.calviren.coolermaster;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Reads and writes the system brightness (0 to 255) and its automatic mode, and sets the
 * brightness of the current window.
 */
public class BrightnessTools {

    public static int getScreenBrightness(Activity activity) {
        // Gives 0 if the setting is absent.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public static boolean isAutoBrightness(ContentResolver resolver) {
        // A missing mode counts as manual, so the result is then false.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static void startAutoBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void stopAutoBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * Applies at once to this window only; percent runs 0 to 100.
     */
    public static void setBrightness(Activity activity, int percent) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // For example 50 gives 0.5f. This overrides the system level only while this window shows.
        lp.screenBrightness = percent / 100f;
        activity.getWindow().setAttributes(lp);
    }

    public static void saveBrightness(ContentResolver resolver, int value) {
        // The value is in the system's 0..255 scale, not the percent that setBrightness takes.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, value);
    }
}
