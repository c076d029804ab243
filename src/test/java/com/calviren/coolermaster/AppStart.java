/*
 * Runs MainActivity on the host under Robolectric with native graphics and makes no assertions;
 * the result is what it prints. The choreographer is paused first. The activity is taken through
 * its launch lifecycle, and the main looper then gets 500 ms of simulated time. Next, every
 * visible text or content description is printed, depth first. Finally the decor view is drawn
 * into a bitmap and saved as PNG.
 */
package com.calviren.coolermaster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under the host: launches MainActivity as the launcher does, prints the texts on
 * screen and writes target/screenshot.png. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The dashboard's spinners never end: frames come only as the clock is advanced.
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity through create, start, resume and making it visible, so the
        // decor view is laid out.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the simulated clock by 500 ms and runs every task that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View decor = activity.getWindow().getDecorView();
        print(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        // A hidden or gone view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text wins; a TextView with empty text falls back to its content description.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println(view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
