/*
 * Runs as a sticky background service that turns battery and charger broadcasts into stored
 * preferences and notifications. Each battery update stores the shown temperature and charge
 * percentage, posts or cancels a temperature alert, plays sound and vibration at full charge, may
 * switch Wi-Fi off at 15 percent, and estimates how long the battery will last. Unplugging can
 * start a looping anti-theft alarm, and plugging in marks charging. Delayed runnables on two
 * handlers later reset the cooling flags, the drop-tracking counters and an added-time bonus. The
 * preferences and editor fields are set by the receiver before tinhgio or any runnable can run,
 * and those read them from there.
 */
package com.calviren.coolermaster;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;

import java.text.DecimalFormat;

public class ServicePin extends Service {
	String TAG = "appdev";
NotificationManager notificationManager;
/**
 * Formatted temperature from the latest battery update, after any cooling reduction; tinhgio puts
 * it into the usage notification.
 */
String nhietdo;
SharedPreferences sharedPreferences;
SharedPreferences.Editor editor;
/**
 * pinlv1 is the baseline percentage of a tracking cycle and pinlv3 the percentage at its first
 * one-point drop; pinlv2 and pinlv4 both hold the current percentage.
 */
int pinlv1 = 0, pinlv2 = 0, pinlv3 = 0, pinlv4 = 0;
/**
 * Update counters for the cycle and for the first and second drops; only the value 1 triggers
 * anything, so each step is recorded once per cycle.
 */
int dem = 0, dem1 = 0, dem2 = 0;
long time1, time2;
/**
 * total_time is the estimated number of seconds a full battery lasts; mCurrentPower is the last
 * known percentage and stays 0 until the first battery update.
 */
int total_time, mCurrentPower;
/**
 * mHandler carries the cooling reset and the tracking reset; mHandler1 carries only the added-time
 * reset.
 */
Handler mHandler = new Handler();
Handler mHandler1 = new Handler();
private WifiManager wifiManager = null;

@Override
public void onCreate() {
	super.onCreate();
	// ACTION_BATTERY_CHANGED is sticky, so registering this receiver also delivers the current
	// battery status right away.
	IntentFilter intentFilter = new IntentFilter();
	intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
	intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
	intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
	intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
	intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
	this.registerReceiver(broadcastReceiver, intentFilter);

}

@Override
public void onDestroy() {
	super.onDestroy();
	unregisterReceiver(broadcastReceiver);
}

@Override
public IBinder onBind(Intent intent) {
	// Binding is not supported; the service is only started.
	return null;
}

@Override
public int onStartCommand(Intent intent, int flags, int startId) {
	// START_STICKY asks the system to recreate the service if it is killed; the intent's contents
	// are not used.
	return START_STICKY;
}

private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Reloaded on every broadcast and kept in fields, because tinhgio and the runnables write
		// through the same editor.
		sharedPreferences = getSharedPreferences(BienChung.SHAREPRE, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// Battery temperature arrives in tenths of a degree Celsius, so 315 is shown as
			// "31.5℃".
			int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			DecimalFormat df = new DecimalFormat("0.0");
			// tinh nhiet do
			if (sharedPreferences.getBoolean(BienChung.DA_GIAM_NHIET_ROI, true)) {
				editor.putString(BienChung.NHIET_DO_, df.format(temp * 0.1) + "℃");
				editor.commit();
			} else {
				// When cooling has been applied, the stored reduction in tenths is subtracted, and
				// the lower value is used for the alert and the label too: 350 minus 50 gives
				// "30.0℃".
				temp = temp - sharedPreferences.getInt(BienChung.NHIET_DO_GIAM_DUOC, 0);
				editor.putString(BienChung.NHIET_DO_, df.format(temp * 0.1) + "℃");
				editor.commit();
			}

			// An empty cooler marker means cooling is not active: above 230 tenths (23.0℃) the
			// alert is posted, otherwise removed. While the marker is set, every update posts
			// another reset due after 13 minutes (780000 ms).
			if (sharedPreferences.getString(BienChung.ENABLE_PHONE_COOLER, "").equalsIgnoreCase("")) {
				if (temp > 230) {
					canh_bao_nhiet_do("" + df.format(temp * 0.1) + "℃");
				} else {
					notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(BienChung.ID_NOTIFY_NHIET_DO);
				}
			} else {
				notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(BienChung.ID_NOTIFY_NHIET_DO);
				mHandler.postDelayed(runnable_nhietdo, 13 * 60 * 1000);
			}

			// PHAN TRAM PIN
			mCurrentPower = level * 100 / scale;
			editor.putInt(BienChung.BATTERY_CURRENT, mCurrentPower);
			editor.commit();

			// BAO PIN DAY
			if (mCurrentPower == 100 && sharedPreferences.getBoolean(BienChung.SETTING_BAOPINDAY, true)) {
				// The sound and the vibration start only while their shared slots are empty, so
				// further updates at 100 percent do not restart them.
				if (BienChung.mediaPlayer == null) {
					BienChung.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.baopinday);
					BienChung.mediaPlayer.setVolume(1.0f, 1.0f);
					BienChung.mediaPlayer.setLooping(false);
					BienChung.mediaPlayer.start();
					canh_bao_pin_day();
				}
				if (BienChung.vibrator == null) {
					BienChung.vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
					// Starts at once, vibrates for 1 s and pauses 0.5 s; repeat index 0 loops the
					// whole pattern until it is cancelled.
					long[] pattern_canhbao = { 0, 1000, 500 };
					BienChung.vibrator.vibrate(pattern_canhbao, 0);
				}

			}

			// Matches only exactly 15 percent; any update at that level turns Wi-Fi off again.
			if (mCurrentPower == 15 && sharedPreferences.getBoolean(BienChung.SETTING_TAT_WIFI_TU_DONG, false)) {
				wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				wifiManager.setWifiEnabled(false);
			}
			// Tinh thoi gian su dung PIN
			nhietdo = "" + df.format(temp * 0.1) + "℃";
			// The first update of a cycle fixes the baseline. A reading one point below it records
			// time1, and a reading one point below that records time2. Because pinlv3 stays 0
			// until the first drop, the second test cannot match earlier. A fall or rise of more
			// than one point between updates is not matched.
			dem++;
			if (dem == 1) {
				pinlv1 = level * 100 / scale;
			}
			pinlv2 = level * 100 / scale;
			if (pinlv1 - pinlv2 == 1) {
				dem1++;
				if (dem1 == 1) {
					pinlv3 = level * 100 / scale;
					time1 = System.currentTimeMillis() / 1000;
					editor.putLong(BienChung.time1, time1);
					editor.commit();
				}

			}
			pinlv4 = level * 100 / scale;
			if (pinlv3 - pinlv4 == 1) {
				dem2++;
				if (dem2 == 1) {
					time2 = System.currentTimeMillis() / 1000;
					editor.putLong(BienChung.time2, time2);
					editor.commit();
					// The cast applies to the difference in seconds before the multiplication. For
					// example, time1 = 1000 at 79 percent and time2 = 1360 at 78 percent give 360
					// × 100 = 36000 s, which is 10 hours for a full battery.
					total_time = (int) (sharedPreferences.getLong(BienChung.time2, 0) - sharedPreferences.getLong(
							BienChung.time1, 0)) * 100;
					editor.putInt(BienChung.TOTAL_TIME, total_time);
					editor.commit();
					// After one second every counter is cleared, so the next update starts a new
					// baseline.
					mHandler.postDelayed(runnable_thoigianpin, 1000);
				}

			}

			// Kiem tra sac dien thoai hay khong de tinh thoi gian su dung
			// pin => dung xong se su dung pin
			if (sharedPreferences.getBoolean(BienChung.KIEM_TRA_SAC_DUOC_CAM_HAY_KHONG, false)) {
				notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(BienChung.ID_NOTIFY_THOI_GIAN_SU_DUNG_PIN);
			} else {
				tinhgio(mCurrentPower);
			}
		}
		if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
			editor.putBoolean(BienChung.KIEM_TRA_SAC_DUOC_CAM_HAY_KHONG, false);
			editor.commit();
			// Refreshes the estimate with the last known percentage, which is 0 if no battery
			// update has arrived yet.
			tinhgio(mCurrentPower);
			if (sharedPreferences.getBoolean(BienChung.SETTING_ANTI_THEFT_ALARM, false)) {

				// No alarm starts while a player is playing, for example the full-battery sound. A
				// player that has finished is released first. The alarm loops until it is stopped
				// elsewhere.
				if (BienChung.mediaPlayer == null || !BienChung.mediaPlayer.isPlaying()) {
					if (BienChung.mediaPlayer != null) {
						BienChung.mediaPlayer.release();
					}
					BienChung.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.baotrom);
					BienChung.mediaPlayer.setVolume(1.0f, 1.0f);
					BienChung.mediaPlayer.setLooping(true);
					BienChung.mediaPlayer.start();
					// Vibration is added only when its setting is on; the sound plays either way.
					if (sharedPreferences.getBoolean(BienChung.SETTING_VIBRATE, false)) {
						BienChung.vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
						long[] pattern_canhbao = { 0, 1000, 500 };
						BienChung.vibrator.vibrate(pattern_canhbao, 0);
					}
					// The ongoing notification reopens StopAlarm when tapped, and StopAlarm is
					// also launched directly below. A non-activity context needs
					// FLAG_ACTIVITY_NEW_TASK to start an activity.
					notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.icon).setContentTitle(context.getResources().getString(R.string.app_name)).setContentText(context.getResources().getString(R.string.antitheft));
					Intent resultIntent = new Intent(context, StopAlarm.class);
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setOngoing(true);
					mBuilder.setContentIntent(resultPendingIntent);
					Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					mBuilder.setSound(alarmSound);
					notificationManager.notify(BienChung.ID_NOTIFY_BAO_TROM, mBuilder.build());
					Intent i = new Intent(context, StopAlarm.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(i);
				}
			} else {
				// With anti-theft off, unplugging stops any sound and vibration and removes the
				// full-battery notice. A failure while cancelling is only printed.
				BienChung.stopSoundAndVibration();
				try {
					notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					// Id 234 is the full-battery notification posted by canh_bao_pin_day.
					notificationManager.cancel(BienChung.ID_NOTIFY_BAO_PIN_DAY);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
			// This flag makes later battery updates suppress the usage notification until the
			// charger is removed.
			editor.putBoolean(BienChung.KIEM_TRA_SAC_DUOC_CAM_HAY_KHONG, true);
			editor.commit();
			try {
				notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(BienChung.ID_NOTIFY_THOI_GIAN_SU_DUNG_PIN);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
};

Runnable runnable_nhietdo = new Runnable() {
	@Override
	public void run() {
		// Ends the cooling period: the marker is emptied so temperature alerts resume, and the raw
		// temperature is shown again. removeCallbacks drops any further copies still queued by
		// repeated updates.
		editor.putString(BienChung.ENABLE_PHONE_COOLER, "");
		editor.commit();

		editor.putBoolean(BienChung.DA_GIAM_NHIET_ROI, true);
		editor.commit();
		mHandler.removeCallbacks(runnable_nhietdo);
	}
};
Runnable runnable_thoigianpin = new Runnable() {
	@Override
	public void run() {
		// Zeroing dem makes the next battery update the new baseline, and zeroing pinlv3 disarms
		// the second-drop test.
		dem2 = 0;
		dem1 = 0;
		dem = 0;
		pinlv1 = 0;
		pinlv2 = 0;
		pinlv3 = 0;
		pinlv4 = 0;
		mHandler.removeCallbacks(runnable_thoigianpin);
	}
};
Runnable runnable_tanglen = new Runnable() {
	@Override
	public void run() {
		// Drops the added time so tinhgio goes back to TOTAL_TIME alone.
		editor.putInt(BienChung.TIME_TANG_LEN, 0);
		editor.commit();
		editor.putBoolean(BienChung.DATANGTHOIGIANROI, false);
		editor.commit();
		mHandler1.removeCallbacks(runnable_tanglen);
	}
};

/**
 * Scales the full-battery seconds by the percentage and splits the result into hours and minutes,
 * which are stored and shown. Without a measurement, 261000 s is used: at 50 percent that gives
 * 130500 s, which is 36 h 15 min. Nothing happens when the battery-info setting is off.
 */
void tinhgio(int pinlv) {
	if (sharedPreferences.getBoolean(BienChung.SETTING_NOTIFY_BATTERY_INFO, true)) {
		// Tinh gio su dung pin
		if (sharedPreferences.getBoolean(BienChung.DATANGTHOIGIANROI, false)) {
			// The bonus seconds are added before scaling. Every call in this branch queues another
			// clear of the bonus, due after 20 minutes.
			int tongthoigion = (sharedPreferences.getInt(BienChung.TOTAL_TIME, 261000) + sharedPreferences.getInt(
					BienChung.TIME_TANG_LEN, 0)) * pinlv / 100;
			int gio = tongthoigion / 3600;
			int phut = (tongthoigion % 3600) / 60;
			editor.putInt(BienChung.GIO, gio);
			editor.commit();
			editor.putInt(BienChung.PHUT, phut);
			editor.commit();
			ThoiGianSuDungPIN("" + gio, "" + phut, "" + mCurrentPower, nhietdo, mCurrentPower);
			mHandler1.postDelayed(runnable_tanglen, 20 * 60 * 1000);
		} else {
			int tongthoigion =  sharedPreferences.getInt(BienChung.TOTAL_TIME, 261000) * pinlv / 100;
			int gio = tongthoigion / 3600;
			int phut = (tongthoigion % 3600) / 60;
			editor.putInt(BienChung.GIO, gio);
			editor.commit();
			editor.putInt(BienChung.PHUT, phut);
			editor.commit();
			ThoiGianSuDungPIN("" + gio, "" + phut, "" + mCurrentPower, nhietdo, mCurrentPower);
		}
	}
}

/**
 * Shows the temperature in a custom layout; a tap opens Ac_CoolerDown above its parent stack.
 * Reusing the same ID replaces the previous alert and lets a later cancel remove it.
 */
public void canh_bao_nhiet_do(String nhietdo) {
	RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.noti_nhiet_do);
	android.support.v7.app.NotificationCompat.Builder mBuilder = (android.support.v7.app.NotificationCompat.Builder) new android.support.v7.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.fan).setContent(remoteViews);
	Intent resultIntent = new Intent(this, Ac_CoolerDown.class);
	TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
	stackBuilder.addParentStack(Ac_CoolerDown.class);
	stackBuilder.addNextIntent(resultIntent);
	PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
	remoteViews.setOnClickPendingIntent(R.id.layout_noti, resultPendingIntent);
	remoteViews.setTextViewText(R.id.tv_nhietdo, nhietdo);
	notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	notificationManager.notify(BienChung.ID_NOTIFY_NHIET_DO, mBuilder.build());
}

/**
 * Posts the full-battery notice under its own ID; a tap opens MainActivity above its parent stack.
 */
public void canh_bao_pin_day() {
	RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.noti_pin_day);
	android.support.v7.app.NotificationCompat.Builder mBuilder = (android.support.v7.app.NotificationCompat.Builder) new android.support.v7.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_battery_full).setContent(remoteViews);
	Intent resultIntent = new Intent(this, MainActivity.class);
	TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
	stackBuilder.addParentStack(MainActivity.class);
	stackBuilder.addNextIntent(resultIntent);
	PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
	remoteViews.setOnClickPendingIntent(R.id.layout_noti, resultPendingIntent);
	notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	notificationManager.notify(BienChung.ID_NOTIFY_BAO_PIN_DAY, mBuilder.build());
}

/**
 * The second argument of setSmallIcon selects a level of the battery_level drawable, so the icon
 * follows the percentage. Each call replaces the previous usage notification, which closes when
 * tapped and opens Ac_Doctor.
 */
public void ThoiGianSuDungPIN(String gio, String phut, String phantrampin, String nhietdo, int pow) {

	RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.noti_su_dung_pin);
	android.support.v7.app.NotificationCompat.Builder mBuilder = (android.support.v7.app.NotificationCompat.Builder) new android.support.v7.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.battery_level, pow).setContent(remoteViews);
	mBuilder.setAutoCancel(true);
	Intent resultIntent = new Intent(this, Ac_Doctor.class);
	TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
	stackBuilder.addParentStack(Ac_Doctor.class);
	stackBuilder.addNextIntent(resultIntent);
	PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
	remoteViews.setOnClickPendingIntent(R.id.layout_noti, resultPendingIntent);
	remoteViews.setTextViewText(R.id.tv_gio, gio);
	remoteViews.setTextViewText(R.id.tv_phut, phut);
	remoteViews.setTextViewText(R.id.tv_phantram, phantrampin + "%");
	remoteViews.setTextViewText(R.id.tv_nhietdo, nhietdo);
	notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	notificationManager.notify(BienChung.ID_NOTIFY_THOI_GIAN_SU_DUNG_PIN, mBuilder.build());
}
}
