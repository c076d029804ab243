/*
 * Plays a three-part launch animation over the rocket, cloud and launcher views, then opens
 * Ac_FastCharge_Finish and closes itself. onCreate sets the layout and, after a 150 ms delay,
 * starts one animation per view, each with its own VisibilityAnimationListener. Every listener
 * shows its view when its animation starts and hides it when it ends, adding one to the activity's
 * shared counter each time; whichever ending brings the counter to NUMBER_OF_ANIMATIONS starts the
 * next screen.
 */
package com.calviren.coolermaster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class RocketCooler extends AppCompatActivity{

    private Handler mHandler = new Handler();
    /**
     * Shared by all three listeners and never reset, so the hand-off to the next screen happens
     * once per activity instance.
     */
    private int animationFinishedCount = 0;
    /**
     * Must match the number of listeners attached in launcherTheRocket: with fewer listeners the
     * next screen never opens, and with more it opens before the last animation ends.
     */
    private static final int NUMBER_OF_ANIMATIONS = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rocket_cooler);
        launcherTheRocket();
    }

    private void launcherTheRocket() {
        final View rocket = this.findViewById(R.id.rocket);
        final View cloud = this.findViewById(R.id.cloud);
        final View launcher = this.findViewById(R.id.launcher);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation rocketAnimation = AnimationUtils.loadAnimation(RocketCooler.this.getApplicationContext(), R.anim.rocket);
                rocketAnimation.setAnimationListener(new VisibilityAnimationListener(rocket));
                rocket.startAnimation(rocketAnimation);

                Animation cloudAnimation = AnimationUtils
                        .loadAnimation(RocketCooler.this.getApplicationContext(), R.anim.cloud);
                cloudAnimation.setAnimationListener(new VisibilityAnimationListener(cloud));
                cloud.startAnimation(cloudAnimation);

                Animation launcherAnimation = AnimationUtils
                        .loadAnimation(RocketCooler.this.getApplicationContext(), R.anim.launcher);
                launcherAnimation.setAnimationListener(new VisibilityAnimationListener(launcher));
                launcher.startAnimation(launcherAnimation);
            }
        }, 150);


    }


    /**
     * Inner class so it can reach the activity's counter and start the next screen.
     */
    public class VisibilityAnimationListener implements Animation.AnimationListener{
        private View mVisibilityView;
        boolean check = false;

        public VisibilityAnimationListener(View view){
            this.mVisibilityView = view;
        }

        /**
         * If the view becomes null, onAnimationEnd skips counting, so that animation no longer
         * counts toward NUMBER_OF_ANIMATIONS.
         */
        public void setVisibilityView(View mVisibilityView) {
            this.mVisibilityView = mVisibilityView;
        }

        public void finishActivity() {
            Intent intent = new Intent(RocketCooler.this, Ac_FastCharge_Finish.class);
            startActivity(intent);
            // Finishing here drops this activity from the back stack, so going back from the
            // finish screen does not replay the animation.
            RocketCooler.this.finish();
        }

        @Override
        public void onAnimationStart(Animation animation) {
            Log.i("START", "...");
            if(mVisibilityView!=null){
                mVisibilityView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Log.i("END", "...");
            if(mVisibilityView!=null){
                mVisibilityView.setVisibility(View.GONE);
                animationFinishedCount += 1;
                // Uses == so that only the third ending, when the count goes from 2 to 3, triggers
                // finishActivity.
                if (animationFinishedCount == NUMBER_OF_ANIMATIONS) {
                    finishActivity();
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


}
