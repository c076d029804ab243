/*
 * Runs a timed snowfall animation and then records a cooling result. onCreate installs a SnowView
 * and posts runnable_frame. On each run the frame runnable creates the particles if none exist
 * yet, advances every particle, redraws, and reposts itself every FRAME_DELAY ms. After
 * NUMBER_OF_FRAMES runs it calls finishCooling, which writes the preferences and opens
 * MainActivity. The particle list is shared by the runnable and SnowView.onDraw, and both run on
 * the main thread.
 */
package com.calviren.coolermaster;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * Cooling screen: snowflakes fall for a few seconds, then the lowered temperature is stored for
 * the screens and ServicePin, and MainActivity opens.
 */
public class Ac_CoolerDown extends AppCompatActivity {
    private static final int NUMBER_OF_PARTICLES = 30;
    /**
     * 100 frames at 30 ms each give roughly three seconds before finishCooling runs.
     */
    private static final int NUMBER_OF_FRAMES = 100;
    private static final int FRAME_DELAY = 30;

    ArrayList<DrawableParticle> particles = new ArrayList<>();
    private int frame = 0;
    private Handler mHandler = new Handler();
    private SnowView snowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        snowView = new SnowView(this);
        snowView.setBackgroundColor(Color.rgb(1, 87, 155));
        setContentView(snowView);
        // The first frame is delayed rather than run here, so the view has usually been laid out
        // by the time the particles read its size.
        mHandler.postDelayed(runnable_frame, FRAME_DELAY);
    }

    Runnable runnable_frame = new Runnable() {
        @Override
        public void run() {
            if (particles.isEmpty()) {
                Random r = new Random();
                // Math.max keeps the bound at least 1 if the view still has no size, because
                // Random.nextInt needs a positive bound. With a bound of 1 every particle would
                // start at 0.
                int width = Math.max(snowView.getWidth(), 1);
                int height = Math.max(snowView.getHeight(), 1);
                // One drawable serves all: each particle sets its bounds just before drawing it.
                Drawable snowflake = ContextCompat.getDrawable(Ac_CoolerDown.this, R.drawable.snowflake);
                for (int i = 0; i < NUMBER_OF_PARTICLES; i++) {
                    DrawableParticle particle = new DrawableParticle(r.nextInt(width), r.nextInt(height), snowflake);
                    // Falls straight down at 3 to 10 pixels per frame, because nextInt(8) gives
                    // 0..7; there is no sideways drift.
                    particle.v = new Vec2F(0, r.nextInt(8) + 3);
                    particles.add(particle);
                }
            }
            for (DrawableParticle particle : particles) {
                particle.update();
            }
            snowView.invalidate();
            frame++;
            // frame counts runs, so the 100th run finishes the cooling instead of reposting.
            if (frame < NUMBER_OF_FRAMES) {
                mHandler.postDelayed(this, FRAME_DELAY);
            } else {
                finishCooling();
            }
        }
    };

    /**
     * The reduction is in tenths of a degree, 20..50 (2.0 to 5.0℃), as the temperature extras are.
     */
    private void finishCooling() {
        int min = 20;
        int max = 50;
        Random r = new Random();
        SharedPreferences.Editor editor = getSharedPreferences(BienChung.SHAREPRE, Context.MODE_PRIVATE).edit();
        editor.putBoolean(BienChung.DA_GIAM_NHIET_ROI, false);
        // max - min + 1 is 31, so nextInt gives 0..30, and adding 20 gives 20..50 inclusive.
        editor.putInt(BienChung.NHIET_DO_GIAM_DUOC, r.nextInt(max - min + 1) + min);
        // BatteryServiceTest shows that with this value set to "ENABLE", a hot battery broadcast
        // no longer posts the temperature notification.
        editor.putString(BienChung.ENABLE_PHONE_COOLER, "ENABLE");
        // commit writes synchronously, so the values are stored before MainActivity starts.
        editor.commit();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending frame, so a destroyed screen never reaches finishCooling and never
        // opens MainActivity.
        mHandler.removeCallbacks(runnable_frame);
        super.onDestroy();
    }

    class SnowView extends View {
        SnowView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Until the first frame creates particles, the list is empty and only the background
            // is drawn.
            for (DrawableParticle particle : particles) {
                particle.draw(canvas);
            }
        }
    }
}
