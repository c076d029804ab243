package com.calviren.coolermaster;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every test sets on the host: frames come only as the clock advances (the dashboard's
 * spinners never end), the host can play the app's sounds, and the process-wide player and
 * vibrator start empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostSetup {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(BienChung.SHAREPRE, Context.MODE_PRIVATE);
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(250, 0));
        BienChung.mediaPlayer = null;
        BienChung.vibrator = null;
    }

    @After
    public void tearDownHost() {
        BienChung.mediaPlayer = null;
        BienChung.vibrator = null;
    }

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; background work runs meanwhile. */
    void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Plays a view's animation to its end, as the frames of a screen would; the host draws none. */
    static void endAnimation(View view) {
        Animation animation = view.getAnimation();
        animation.getTransformation(0, new Transformation());
        animation.getTransformation(animation.computeDurationHint() + 1, new Transformation());
    }

    Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // A pending layout holds messages back until the next frame.
        idle(20);
    }
}
