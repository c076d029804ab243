/*
 * Shows how much charging time was saved after a fast-charge pass. When
 * KIEM_TRA_SAC_NHANH_DC_BAT_HAY_CHUA reads true, which is also the default for a missing key, it
 * draws random seconds from a band picked by the stored battery level. It commits that value,
 * shows it as hours and minutes or as minutes alone, clears the flag and starts or restarts
 * ServicePin. When the flag is false it shows a one-to-three-minute figure and saves nothing.
 * Banner and interstitial ads are handled as on the optimisation finish screen, and the banner
 * follows the activity's pause, resume and destroy.
 */
package com.calviren.coolermaster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

/**
 * Shows a random duration saved under THOI_GIAN_SAC_GIAM_DUOC and restarts ServicePin. This
 * happens only while KIEM_TRA_SAC_NHANH_DC_BAT_HAY_CHUA is true; otherwise it shows a short
 * unsaved value.
 */
public class Ac_FastCharge_Finish extends AppCompatActivity {
    ImageView img_back, img_share;
    /**
     * txtHourt is hidden together with tv_gio whenever the value is shown in minutes only: in the
     * two highest bands and on the flag-false path.
     */
    TextView txtHourt,tv_gio, tv_phut;
    Button btnHoanThanh;
    /**
     * Each onCreate path assigns these: min and max bound the band inclusively, and random holds
     * the drawn seconds.
     */
    int min = 0;
    int max = 0;
    int random = 0;
    private AdView mAdView;
    InterstitialAd mInterstitialAd;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_charge__finish);
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(adRequest);
        // Shows the interstitial as soon as it has loaded.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
        sharedPreferences = this.getSharedPreferences(BienChung.SHAREPRE,Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
       img_back = (ImageView) findViewById(R.id.imgBack);
       // Returns to MainActivity as a new start and closes this screen.
       img_back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(Ac_FastCharge_Finish.this, MainActivity.class);
               startActivity(intent);
               finish();
           }
       });
       img_share = (ImageView) findViewById(R.id.img_share);
       // Shares a plain-text store link through the system chooser, with the app name as the
       // subject.
       img_share.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent sharingIntent = new Intent(Intent.ACTION_SEND);
               sharingIntent.setType("text/plain");
               String shareBody = "https://play.google.com/store/apps/details?id=com" +
                       ".example.fanapp";
               sharingIntent.putExtra(
                       Intent.EXTRA_SUBJECT,
                       getApplication().getResources().getString(R.string.app_name));
               sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
               startActivity(Intent.createChooser(sharingIntent, "Share via"));
           }
       });
       tv_gio = (TextView) findViewById(R.id.txtHour);
        tv_phut = (TextView) findViewById(R.id.txtMinute);
        txtHourt=(TextView) findViewById(R.id.txtHourt);
        // A key that was never written counts as true, so in that case the saving path runs.
        if (sharedPreferences.getBoolean(BienChung.KIEM_TRA_SAC_NHANH_DC_BAT_HAY_CHUA,true)){
        Log.i("dev123","======");
            // Bands run from the lowest level up, and a lower battery gives a larger saving. A
            // missing level reads as 0 and lands here. For example, a draw of 3700 gives 3700 /
            // 3600 = 1 hour and (3700 % 3600) / 60 = 1 minute.
            if (sharedPreferences.getInt(BienChung.BATTERY_CURRENT, 0)<=15) {
            min = 3242;
            max = 3821;
            Random r = new Random();
            random = r.nextInt(max - min + 1) + min;
            editor.putInt(BienChung.THOI_GIAN_SAC_GIAM_DUOC, random);
            // commit is synchronous, so the saved time is stored before ServicePin starts.
            editor.commit();
            int gio = random / 3600;
            int phut = (random % 3600) / 60;
            tv_gio.setText("" + gio);
            tv_phut.setText("" + phut);
        } else if (sharedPreferences.getInt(BienChung.BATTERY_CURRENT, 0)>15 && sharedPreferences.getInt(BienChung.BATTERY_CURRENT, 0)<=35) {
            Log.i("dev123","======");
            min=2294;
            max=3610;
            Random r = new Random();
            random = r.nextInt(max - min + 1) + min;
            editor.putInt(BienChung.THOI_GIAN_SAC_GIAM_DUOC, random);
            editor.commit();
            int gio = random / 3600;
            int phut = (random % 3600) / 60;
            tv_gio.setText("" + gio);
            tv_phut.setText("" + phut);
        } else if (sharedPreferences.getInt(BienChung.BATTERY_CURRENT, 0)>35 && sharedPreferences.getInt(BienChung.BATTERY_CURRENT, 0)<=50) {
            min = 1811;
            max = 2712;
            Random r = new Random();
            random = r.nextInt(max - min + 1) + min;
            editor.putInt(BienChung.THOI_GIAN_SAC_GIAM_DUOC, random);
            editor.commit();
            // The range 1811..2712 stays under one hour, so only the minute view is written: from
            // 1811 / 60 = 30 up to 2712 / 60 = 45. The hour views keep what the layout gives them.
            int phut = (random / 60);
            tv_phut.setText("" + phut);
        } else if (sharedPreferences.getInt(BienChung.BATTERY_CURRENT, 0)>50 && sharedPreferences.getInt(BienChung.BATTERY_CURRENT, 0)<=70) {
            // The range 618..1337 gives 618 / 60 = 10 up to 1337 / 60 = 22 minutes.
            min = 618;
            max = 1337;
            Random r = new Random();
            random = r.nextInt(max - min + 1) + min;
            editor.putInt(BienChung.THOI_GIAN_SAC_GIAM_DUOC, random);
            editor.commit();
            int phut = (random / 60);
            tv_phut.setText("" + phut);
        } else if (sharedPreferences.getInt(BienChung.BATTERY_CURRENT, 0)>70 && sharedPreferences.getInt(BienChung.BATTERY_CURRENT, 0)<=85) {
            // From this band upward both hour labels are hidden; 418..1032 seconds gives 6 to 17
            // minutes.
            min = 418;
            max = 1032;
            Random r = new Random();
            random = r.nextInt(max - min + 1) + min;
            editor.putInt(BienChung.THOI_GIAN_SAC_GIAM_DUOC, random);
            editor.commit();
        txtHourt.setVisibility(View.GONE);
            int phut = (random / 60);
            tv_gio.setVisibility(View.GONE);
            tv_phut.setText("" + phut);
        } else {
            // Levels above 85 draw 318..837 seconds, which is 5 to 13 minutes.
            min = 318;
            max = 837;
            Random r = new Random();
            random = r.nextInt(max - min + 1) + min;
            editor.putInt(BienChung.THOI_GIAN_SAC_GIAM_DUOC, random);
            editor.commit();
            int phut = (random / 60);
            tv_gio.setVisibility(View.GONE);
            tv_phut.setText("" + phut);
            txtHourt.setVisibility(View.GONE);
        }
            // Clearing the flag sends a later visit down the short unsaved path unless the flag is
            // set true again. It is committed before the service starts.
            editor.putBoolean(BienChung.KIEM_TRA_SAC_NHANH_DC_BAT_HAY_CHUA,false);
            editor.commit();
        // Only the saving path starts or restarts ServicePin, stopping a running instance first so
        // it starts after the new values are stored.
        Intent service1 = new Intent(this, ServicePin.class);
        if (!isMyServiceRunning(ServicePin.class)) {
            startService(service1);
        } else {
            stopService(service1);
            startService(service1);
        }
    } else
        {
            // Nothing is saved here, the flag stays false and ServicePin is left alone; 118..237
            // seconds divided by 60 gives 1 to 3 minutes.
            Log.i("dev123","===++===");
            min=118;
            max=237;
            Random r = new Random();
            random = r.nextInt(max - min + 1) + min;
            txtHourt.setVisibility(View.GONE);
            int phut = (random / 60);
            tv_gio.setVisibility(View.GONE);
            tv_phut.setText("" + phut);
    }
    }

    /**
     * Shows the ad only when it reports loaded.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Opens MainActivity and finishes before the default back handling runs.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Compares fully qualified class names against every entry getRunningServices reports; returns
     * false when none match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The banner is resumed, paused and destroyed along with the activity.
        if (mAdView != null) {
            mAdView.resume();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

}
