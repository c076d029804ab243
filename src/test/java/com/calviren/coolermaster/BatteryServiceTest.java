/*
 * Checks how ServicePin reacts to broadcasts. Each test creates a fresh service and then sends it
 * battery intents from MainActivityTest.battery and power connect or disconnect intents through
 * broadcast. The results are checked through BienChung.mediaPlayer, the vibrator shadow,
 * notifications looked up by id, and prefs. HostSetup supplies app, prefs, broadcast, idle and
 * nextActivity. Settings are stored in prefs or clicked through the settings screen before the
 * broadcast they should affect.
 */
package com.calviren.coolermaster;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BatteryServiceTest extends HostSetup {
    ShadowNotificationManager notifications;
    Vibrator vibrator;

    @Before
    public void startService() {
        // Only onCreate runs; the service gets no start request.
        Robolectric.buildService(ServicePin.class).create();
        notifications = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
        vibrator = app.getSystemService(Vibrator.class);
    }

    @Test
    public void fullBatteryAlarmsUntilChargerIsPulled() {
        broadcast(MainActivityTest.battery(100, 100, 300));
        // Kept in a local because the static field is cleared when the charger is pulled.
        MediaPlayer player = BienChung.mediaPlayer;
        assertTrue(player.isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertNotNull(notifications.getNotification(BienChung.ID_NOTIFY_BAO_PIN_DAY));

        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertNull(BienChung.mediaPlayer);
        // END means the player was released, not just stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(notifications.getNotification(BienChung.ID_NOTIFY_BAO_PIN_DAY));
    }

    @Test
    public void endedFullBatterySoundIsReleasedOnUnplugAndLetsTheAlarmRing() {
        broadcast(MainActivityTest.battery(100, 100, 300));
        MediaPlayer sound = BienChung.mediaPlayer;
        // After 300 ms of simulated time the non-looping full-battery sound has ended, yet
        // unplugging still has to release it.
        idle(300);
        assertFalse(sound.isPlaying());
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertNull(BienChung.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());

        // With anti-theft on, one unplug both releases the finished sound and starts a new looping
        // alarm player.
        prefs.edit().putBoolean(BienChung.SETTING_ANTI_THEFT_ALARM, true).commit();
        broadcast(MainActivityTest.battery(100, 100, 300));
        sound = BienChung.mediaPlayer;
        idle(300);
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
        assertTrue(BienChung.mediaPlayer.isPlaying() && BienChung.mediaPlayer.isLooping());
    }

    @Test
    public void lowBatteryTurnsWifiOffWhenSet() {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        // The first low-battery broadcast leaves wifi on; the same broadcast turns it off only
        // once the setting is stored.
        broadcast(MainActivityTest.battery(15, 100, 300));
        assertTrue(wifi.isWifiEnabled());
        prefs.edit().putBoolean(BienChung.SETTING_TAT_WIFI_TU_DONG, true).commit();
        broadcast(MainActivityTest.battery(15, 100, 300));
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void temperatureWarningFollowsHeatAndCooling() {
        broadcast(MainActivityTest.battery(50, 100, 400));
        assertNotNull(notifications.getNotification(BienChung.ID_NOTIFY_NHIET_DO));
        // The cooler reading cancels the warning. After ENABLE_PHONE_COOLER is "ENABLE", as
        // Ac_CoolerDown stores it, the same hot reading posts none.
        broadcast(MainActivityTest.battery(50, 100, 200));
        assertNull(notifications.getNotification(BienChung.ID_NOTIFY_NHIET_DO));
        prefs.edit().putString(BienChung.ENABLE_PHONE_COOLER, "ENABLE").commit();
        broadcast(MainActivityTest.battery(50, 100, 400));
        assertNull(notifications.getNotification(BienChung.ID_NOTIFY_NHIET_DO));
    }

    @Test
    public void usageNotificationShowsRemainingTime() {
        prefs.edit().putInt(BienChung.TOTAL_TIME, 261000).commit();
        broadcast(MainActivityTest.battery(50, 100, 300));
        // The asserted 36 h 15 min is 2175 minutes, or 130500 seconds, which is half of the stored
        // 261000 and matches 50 of 100.
        assertEquals(36, prefs.getInt(BienChung.GIO, 0));
        assertEquals(15, prefs.getInt(BienChung.PHUT, 0));
        Notification usage = notifications.getNotification(BienChung.ID_NOTIFY_THOI_GIAN_SU_DUNG_PIN);
        FrameLayout parent = new FrameLayout(app);
        // Inflates the notification's custom layout so its texts can be read.
        android.view.View shown = usage.contentView.apply(app, parent);
        assertEquals("36", ((TextView) shown.findViewById(R.id.tv_gio)).getText().toString());
        assertEquals("15", ((TextView) shown.findViewById(R.id.tv_phut)).getText().toString());
        assertEquals("50%", ((TextView) shown.findViewById(R.id.tv_phantram)).getText().toString());
    }

    @Test
    public void usageNotificationWaitsWhileCharging() {
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // While connected, a battery broadcast posts no usage notification; after the disconnect
        // the same broadcast does.
        broadcast(MainActivityTest.battery(50, 100, 300));
        assertNull(notifications.getNotification(BienChung.ID_NOTIFY_THOI_GIAN_SU_DUNG_PIN));
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        broadcast(MainActivityTest.battery(50, 100, 300));
        assertNotNull(notifications.getNotification(BienChung.ID_NOTIFY_THOI_GIAN_SU_DUNG_PIN));
    }

    @Test
    public void antiTheftAlarmRingsOnlyWhenSetAndStopAlarmEndsIt() {
        // With the alarm setting off, unplugging plays nothing, posts nothing and opens no
        // activity.
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertNull(BienChung.mediaPlayer);
        assertNull(notifications.getNotification(BienChung.ID_NOTIFY_BAO_TROM));
        assertNull(nextActivity());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSettings).performClick();
        // Lets the settings fragment transaction run so its rows can be clicked.
        idle(100);
        main.findViewById(R.id.lnAntiTheft).performClick();
        main.findViewById(R.id.lnVibrate).performClick();
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        MediaPlayer player = BienChung.mediaPlayer;
        assertTrue(player.isPlaying() && player.isLooping());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertNotNull(notifications.getNotification(BienChung.ID_NOTIFY_BAO_TROM));
        // The service opens StopAlarm when the alarm rings.
        assertEquals(StopAlarm.class.getName(), nextActivity().getComponent().getClassName());

        StopAlarm stop = Robolectric.buildActivity(StopAlarm.class).setup().get();
        // One click stops the sound and the vibration, cancels the notification and closes the
        // screen.
        stop.findViewById(R.id.btnStopAlarm).performClick();
        assertNull(BienChung.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(notifications.getNotification(BienChung.ID_NOTIFY_BAO_TROM));
        assertTrue(stop.isFinishing());
    }
}
