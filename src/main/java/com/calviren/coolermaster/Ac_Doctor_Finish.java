/*
 * Shows the result screen after an optimisation run. It reads the stored battery level and picks a
 * random number of seconds from a band chosen by that level. It saves that number under
 * TIME_TANG_LEN and shows it as hours and minutes. It then sets DATANGTHOIGIANROI to true and
 * starts ServicePin, stopping it first if it is already running. A banner and an interstitial ad
 * are requested on creation, and the interstitial shows itself as soon as it finishes loading.
 */
package com.calviren.coolermaster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class Ac_Doctor_Finish extends AppCompatActivity implements View.OnClickListener {
    ImageView img_back, img_share;
    Intent intent;

    TextView tv_gio, tv_phut;
    Button btnHoanThanh;

    /**
     * Each onCreate branch resets these: min and max bound the band inclusively, and random holds
     * the seconds drawn from it.
     */
    int min = 0;
    int max = 0;
    int random = 0;
    private AdView mAdView;
    InterstitialAd mInterstitialAd;
    /**
     * Read for the battery level and written with the drawn time and the done flag; the single
     * editor is created once and reused for every write.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize__finish);
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The interstitial is loaded with the same AdRequest that the banner used.
        mInterstitialAd.loadAd(adRequest);
        // Shows the interstitial as soon as it loads, so it can appear over this screen at any
        // point after creation.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
        img_back = (ImageView) findViewById(R.id.imgBack);
        img_back.setOnClickListener(this);
        img_share = (ImageView) findViewById(R.id.img_share);
        img_share.setOnClickListener(this);
        sharedPreferences = this.getSharedPreferences(BienChung.SHAREPRE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        tv_gio = (TextView) findViewById(R.id.txtHour);
        tv_phut = (TextView) findViewById(R.id.txtMinute);
        // Bands are checked from the highest level down. An absent level reads as 0 and lands in
        // the final branch. Each branch draws nextInt(max - min + 1) + min, which is uniform over
        // min..max inclusive.
        if (sharedPreferences.getInt(BienChung.BATTERY_CURRENT, 0) >= 80) {
            min = 10842;
            max = 12921;
            Random r = new Random();
            // For example, a level of 85 gives the range 10842..12921. A draw of 11000 gives 11000
            // / 3600 = 3 hours and (11000 % 3600) / 60 = 200 / 60 = 3 minutes.
            random = r.nextInt(max - min + 1) + min;
            editor.putInt(BienChung.TIME_TANG_LEN, random);
            // commit writes synchronously, so the value is stored before ServicePin is started
            // further down.
            editor.commit();
            int gio = random / 3600;
            int phut = (random % 3600) / 60;
            tv_gio.setText("" + gio);
            tv_phut.setText("" + phut);
        } else if (sharedPreferences.getInt(BienChung.BATTERY_CURRENT, 0) < 80 && sharedPreferences.getInt(BienChung.BATTERY_CURRENT, 0) >= 70) {
            min = 9694;
            max = 10710;
            Random r = new Random();
            random = r.nextInt(max - min + 1) + min;
            editor.putInt(BienChung.TIME_TANG_LEN, random);
            editor.commit();
            int gio = random / 3600;
            int phut = (random % 3600) / 60;
            tv_gio.setText("" + gio);
            tv_phut.setText("" + phut);
        } else if (sharedPreferences.getInt(BienChung.BATTERY_CURRENT, 0) < 70 && sharedPreferences.getInt(BienChung.BATTERY_CURRENT, 0) >= 60) {
            min = 7511;
            max = 8912;
            Random r = new Random();
            random = r.nextInt(max - min + 1) + min;
            editor.putInt(BienChung.TIME_TANG_LEN, random);
            editor.commit();
            int gio = random / 3600;
            int phut = (random % 3600) / 60;
            tv_gio.setText("" + gio);
            tv_phut.setText("" + phut);
        } else if (sharedPreferences.getInt(BienChung.BATTERY_CURRENT, 0) < 60 && sharedPreferences.getInt(BienChung.BATTERY_CURRENT, 0) >= 50) {
            min = 5918;
            max = 7837;
            Random r = new Random();
            random = r.nextInt(max - min + 1) + min;
            editor.putInt(BienChung.TIME_TANG_LEN, random);
            editor.commit();
            int gio = random / 3600;
            int phut = (random % 3600) / 60;
            tv_gio.setText("" + gio);
            tv_phut.setText("" + phut);
        } else if (sharedPreferences.getInt(BienChung.BATTERY_CURRENT, 0) < 50 && sharedPreferences.getInt(BienChung.BATTERY_CURRENT, 0) >= 35) {
            min = 4218;
            max = 5837;
            Random r = new Random();
            random = r.nextInt(max - min + 1) + min;
            editor.putInt(BienChung.TIME_TANG_LEN, random);
            editor.commit();
            int gio = random / 3600;
            int phut = (random % 3600) / 60;
            tv_gio.setText("" + gio);
            tv_phut.setText("" + phut);
        } else if (sharedPreferences.getInt(BienChung.BATTERY_CURRENT, 0) < 35 && sharedPreferences.getInt(BienChung.BATTERY_CURRENT, 0) >= 20) {
            min = 3318;
            max = 4437;
            Random r = new Random();
            random = r.nextInt(max - min + 1) + min;
            editor.putInt(BienChung.TIME_TANG_LEN, random);
            editor.commit();
            int gio = random / 3600;
            int phut = (random % 3600) / 60;
            tv_gio.setText("" + gio);
            tv_phut.setText("" + phut);
        } else {
            min = 2418;
            max = 3037;
            Random r = new Random();
            random = r.nextInt(max - min + 1) + min;
            editor.putInt(BienChung.TIME_TANG_LEN, random);
            editor.commit();
            int phut = random / 60;
            tv_gio.setVisibility(View.GONE);
            tv_phut.setText("" + phut);
        }
        // Written after the branch, so the flag is set whichever band ran.
        editor.putBoolean(BienChung.DATANGTHOIGIANROI, true);
        editor.commit();
        // If the service is already running it is stopped and started again, so it starts anew
        // after the new preferences are committed.
        Intent service1 = new Intent(this, ServicePin.class);
        if (!isMyServiceRunning(ServicePin.class)) {
            startService(service1);
        } else {
            stopService(service1);
            startService(service1);
        }
    }
    /**
     * Walks the services that getRunningServices reports, with no limit on the count, and compares
     * fully qualified class names; returns false when none match. On newer Android releases that
     * list holds only the caller's own services.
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

    /**
     * Shows the ad only when it reports loaded; otherwise does nothing.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id; only the two icons registered in onCreate use this
        // listener.
        switch (view.getId()) {
            case R.id.imgBack:
                // Starts MainActivity anew and closes this screen rather than returning through
                // the back stack.
                intent = new Intent(Ac_Doctor_Finish.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.img_share:
                // Shares a plain-text store link through the system chooser, with the app name as
                // the subject.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id=com.example.fanapp";
                sharingIntent
                        .putExtra(
                                Intent.EXTRA_SUBJECT,
                                getApplication()
                                        .getResources()
                                        .getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent,
                        "Share via"));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Opens MainActivity and finishes this screen before handing over to the default back
        // handling.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }
    @Override
    public void onDestroy() {
        // The banner is destroyed, paused and resumed along with the activity, so it stops working
        // while the screen is not in front.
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

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

}
