/*
 * Drives the dashboard activity and its tabs on the host. Helpers launch the activity and let
 * posted work settle, read which drawable resource an icon shows, and build battery-changed
 * intents. Tests click buttons and send broadcasts, then check views, device settings, preferences
 * and started activities or services. Settings written before launch are read when the dashboard
 * starts, so they must come first.
 */
package com.calviren.coolermaster;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.app.Notification;
import android.app.NotificationManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends HostSetup {

    /**
     * setup runs the activity up to resume; idling for 100 ms lets posted work and the first tab
     * settle before views are looked up.
     */
    MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return activity;
    }

    /**
     * Icons are compared by the R.drawable id the image was created from, so the ImageView must
     * hold a drawable loaded from a resource.
     */
    static int icon(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Temperature is in tenths of a degree, as EXTRA_TEMPERATURE uses, so 325 reads 32.5℃. Level
     * over scale gives the percent, so 45 of 50 is 90%.
     */
    static Intent battery(int level, int scale, int temperature) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
    }

    @Test
    public void launchShowsDoctorSwitchesScreensOpensFastChargerAndStartsService() {
        MainActivity activity = launch();
        assertNotNull(activity.findViewById(R.id.btnOptimize));
        // Launching starts ServicePin.
        assertEquals(ServicePin.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Each pair is a tab button and a view found only on that tab; the loop ends back on the
        // doctor tab.
        int[][] screens = {{R.id.btnCooler, R.id.softlist}, {R.id.btnBatInfo, R.id.arc_Battery},
                {R.id.btnSettings, R.id.lnAntiTheft}, {R.id.btnDoctor, R.id.btnOptimize}};
        for (int[] screen : screens) {
            activity.findViewById(screen[0]).performClick();
            idle(100);
            assertNotNull(activity.findViewById(screen[1]));
        }
        // Leaving the cooler tab removes its list and unregisters its battery receiver, so no such
        // receiver still hears battery changes.
        assertEquals(null, activity.findViewById(R.id.softlist));
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED))) {
            assertFalse(receiver.getClass().getName(), receiver instanceof Fm_Cooler.BatteryBroadcastReceiver);
        }
        activity.findViewById(R.id.btnFastCharger).performClick();
        assertEquals(Ac_FastCharger.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void dashboardShowsMemoryBatteryAndLoweredTemperature() {
        MainActivity activity = launch();
        // The RAM texts are plain integers; available must be positive and below total.
        long available = Long.parseLong(((TextView) activity.findViewById(R.id.txtRamAvariable)).getText().toString());
        long total = Long.parseLong(((TextView) activity.findViewById(R.id.txtRamTotal)).getText().toString());
        assertTrue(total > available && available > 0);

        broadcast(battery(45, 50, 325));
        // The percent is read from the wave view's content description, which mirrors its centre
        // title.
        assertEquals("90%", activity.findViewById(R.id.waveLoadingView).getContentDescription());
        TextView temperature = (TextView) activity.findViewById(R.id.txtTemperature);
        assertEquals("32.5℃", temperature.getText().toString());

        // Once DA_GIAM_NHIET_ROI is false, the stored reduction of 20 is taken off the reading:
        // 325 - 20 = 305 tenths, shown as 30.5℃. The new value appears only at the next battery
        // broadcast.
        prefs.edit().putBoolean(BienChung.DA_GIAM_NHIET_ROI, false).putInt(BienChung.NHIET_DO_GIAM_DUOC, 20).commit();
        broadcast(battery(45, 50, 325));
        assertEquals("30.5℃", temperature.getText().toString());
    }

    @Test
    public void chargeMarkFollowsCharger() {
        MainActivity activity = launch();
        View mark = activity.findViewById(R.id.imgChargeStatus);
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(View.VISIBLE, mark.getVisibility());
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // Unplugging hides the mark with INVISIBLE, not GONE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, mark.getVisibility());
    }

    @Test
    public void togglesChangeDeviceSettingsAndIcons() {
        ContentResolver resolver = app.getContentResolver();
        // Timeout and brightness mode are set before launch, so the taps below start from 30 s and
        // from automatic.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30 * 1000);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        MainActivity activity = launch();

        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // One tap moves the ringer from normal to vibrate.
        activity.findViewById(R.id.lnSound).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(R.drawable.sound_vibrate, icon(activity, R.id.imgSound));

        // From 30 s, each tap steps the timeout through 1, 2, 5, 10 and 30 minutes. A sixth tap
        // stays at 30 minutes and the seventh wraps to 15 s, and the icon follows each value.
        int[] timeouts = {60, 120, 300, 600, 1800, 1800, 15};
        int[] lockIcons = {R.drawable.lock_1m, R.drawable.lock_2m, R.drawable.lock_5m, R.drawable.lock_10m,
                R.drawable.lock_30m, R.drawable.lock_30m, R.drawable.lock_15s};
        for (int i = 0; i < timeouts.length; i++) {
            activity.findViewById(R.id.lnLockScreen).performClick();
            assertEquals(timeouts[i] * 1000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
            assertEquals(lockIcons[i], icon(activity, R.id.imgLockScreen));
        }

        // Starting from automatic, three taps set manual brightness at raw values 26, 128 and 255,
        // and a fourth tap returns to automatic.
        int[] raw = {26, 128, 255};
        int[] brightIcons = {R.drawable.sang10, R.drawable.sang50, R.drawable.sang100};
        for (int i = 0; i < raw.length; i++) {
            activity.findViewById(R.id.lnBright).performClick();
            assertFalse(BrightnessTools.isAutoBrightness(resolver));
            assertEquals(raw[i], Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
            assertEquals(brightIcons[i], icon(activity, R.id.imgBright));
        }
        activity.findViewById(R.id.lnBright).performClick();
        assertTrue(BrightnessTools.isAutoBrightness(resolver));
        assertEquals(R.drawable.sang_auto, icon(activity, R.id.imgBright));

        WifiManager wifi = (WifiManager) app.getSystemService(WifiManager.class);
        // Wi-Fi, Bluetooth and sync are checked against their state before the tap, so the host's
        // defaults don't matter; each icon shows the new state.
        boolean wifiOn = wifi.isWifiEnabled();
        activity.findViewById(R.id.lnWifi).performClick();
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        assertEquals(wifiOn ? R.drawable.wifi_off : R.drawable.wifi_on, icon(activity, R.id.imgWifi));

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        boolean bluetoothOn = bluetooth.isEnabled();
        activity.findViewById(R.id.lnBlueTooth).performClick();
        assertEquals(!bluetoothOn, bluetooth.isEnabled());
        assertEquals(bluetoothOn ? R.drawable.bluetooth_off : R.drawable.bluetooth_on, icon(activity, R.id.imgBlueTooth));

        boolean syncOn = ContentResolver.getMasterSyncAutomatically();
        activity.findViewById(R.id.lnSync).performClick();
        assertEquals(!syncOn, ContentResolver.getMasterSyncAutomatically());
        assertEquals(syncOn ? R.drawable.synchronize_off : R.drawable.synchronize_on, icon(activity, R.id.imgSync));

        activity.findViewById(R.id.lnData).performClick();
        assertEquals(Settings.ACTION_SETTINGS, nextActivity().getAction());
    }

    @Test
    public void dashboardOpensWithoutBluetooth() {
        // With no Bluetooth adapter the dashboard still opens, showing the off icon.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals(R.drawable.bluetooth_off, icon(launch(), R.id.imgBlueTooth));
    }

    @Test
    public void flashTurnsOffFromARebuiltDashboardAndFreesTheCamera() {
        MainActivity activity = launch();
        activity.findViewById(R.id.lnFlash).performClick();
        assertEquals(R.drawable.flash_on, icon(activity, R.id.imgFlash));
        // The camera is held in a static field of Fm_Doctor, so a rebuilt dashboard still shows
        // the flash on, and turning it off there releases that same camera.
        Camera camera = Fm_Doctor.camera;
        activity = launch();
        assertEquals(R.drawable.flash_on, icon(activity, R.id.imgFlash));
        activity.findViewById(R.id.lnFlash).performClick();
        assertEquals(R.drawable.flash_off, icon(activity, R.id.imgFlash));
        assertTrue(shadowOf(camera).isReleased());
        // The flash turns on again after a release; the last tap leaves it off.
        activity.findViewById(R.id.lnFlash).performClick();
        assertEquals(R.drawable.flash_on, icon(activity, R.id.imgFlash));
        activity.findViewById(R.id.lnFlash).performClick();
    }

    @Test
    public void coolerListsLaunchableAppsAndOpensDetails() {
        // Two launchable entries are registered for the launcher query. Other entries may also be
        // listed, so beta's position is found by its label rather than assumed.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String name : new String[]{"alpha", "beta"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example." + name;
            info.activityInfo.name = "com.example." + name + ".Main";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
            info.nonLocalizedLabel = name;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
        MainActivity activity = launch();
        activity.findViewById(R.id.btnCooler).performClick();
        idle(100);
        ListView list = (ListView) activity.findViewById(R.id.softlist);
        int beta = -1;
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String label = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString();
            labels.append(label).append(' ');
            if (label.equals("beta")) {
                beta = i;
            }
        }
        assertTrue(labels.toString(), labels.toString().contains("alpha ") && beta >= 0);
        // Clicking an item opens the system details screen for that item's package.
        list.performItemClick(null, beta, beta);
        Intent details = nextActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.fromParts("package", "com.example.beta", null), details.getData());
    }

    @Test
    public void settingsShowDefaultsAndFirstTapFlipsEach() {
        NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
        // A notification with this id is posted before launch, and none remain after the rows are
        // flipped.
        notificationManager.notify(BienChung.ID_NOTIFY_THOI_GIAN_SU_DUNG_PIN, new Notification());
        MainActivity activity = launch();
        activity.findViewById(R.id.btnSettings).performClick();
        idle(100);
        // Each row holds the tapped layout, its checkbox, the preference key and the default
        // shown. Tapping the layout flips the box and stores the opposite value. Reading the
        // preference with the old value as its default proves the value was written.
        Object[][] rows = {{R.id.lnNotiuser, R.id.cbUser, BienChung.SETTING_NOTIFY_BATTERY_INFO, true},
                {R.id.lnFastCharger, R.id.cbFastCharger, BienChung.SETTING_SAC_NHANH, true},
                {R.id.lnFullAlarm, R.id.cbFullAlarm, BienChung.SETTING_BAOPINDAY, true},
                {R.id.lnWifi, R.id.cbWifi, BienChung.SETTING_TAT_WIFI_TU_DONG, false},
                {R.id.lnVibrate, R.id.cbVibrate, BienChung.SETTING_VIBRATE, false},
                {R.id.lnAntiTheft, R.id.cbAntiTheft, BienChung.SETTING_ANTI_THEFT_ALARM, false}};
        for (Object[] row : rows) {
            CheckBox box = (CheckBox) activity.findViewById((Integer) row[1]);
            boolean shown = (Boolean) row[3];
            assertEquals(row[2].toString(), shown, box.isChecked());
            activity.findViewById((Integer) row[0]).performClick();
            assertEquals(row[2].toString(), !shown, box.isChecked());
            assertEquals(row[2].toString(), !shown, prefs.getBoolean(row[2].toString(), shown));
        }
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void batteryInfoShowsReadings() {
        MainActivity activity = launch();
        activity.findViewById(R.id.btnBatInfo).performClick();
        idle(100);
        // 4200 mV shows as 4.2V and 312 tenths as 31.2℃. Health, status and plug type become
        // words, and the arc shows the 80 percent level.
        broadcast(battery(80, 100, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        int[] ids = {R.id.txtTemp, R.id.txtVol, R.id.txtHealth, R.id.txtStatus, R.id.txtChargingMethod};
        String[] texts = {"31.2℃", "4.2V", "Good", "Charging", "AC"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) activity.findViewById(ids[i])).getText().toString());
        }
        assertTrue(((TextView) activity.findViewById(R.id.txtCapacityCurent)).getText().toString().endsWith(" mAh"));
        assertEquals(80, ((ArcProgress) activity.findViewById(R.id.arc_Battery)).getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnChargingMethod).getVisibility());

        // The same reading without EXTRA_PLUGGED hides the charging method row.
        broadcast(battery(80, 100, 312));
        assertEquals(View.GONE, activity.findViewById(R.id.lnChargingMethod).getVisibility());
    }
}
