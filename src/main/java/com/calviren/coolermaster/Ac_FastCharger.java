/*
 * Shows a shimmer animation while a bound ServiceScanCache scans app caches, then moves on to
 * Ac_FastCharge_Finish. The service is bound in onCreate. Once connected, this activity registers
 * as the service's listener and starts a scan, unless one is running or a result already arrived.
 * When the scan completes with a non-empty result, cacheclean starts if the service is idle and
 * reports a size above zero. Either outcome opens the finish screen and closes this one, and
 * onDestroy detaches the listener and unbinds.
 */
package com.calviren.coolermaster;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

public class Ac_FastCharger extends AppCompatActivity implements ServiceScanCache.OnActionListener {
    /**
     * -1 never matches a real preset, so the first scanning call always applies its settings.
     */
    private int mCurrentPreset = -1;
    long medMemory ;
    /**
     * Set by the first completed scan, so a later reconnection does not start another scan.
     */
    private boolean mAlreadyScanned = false;
    private ServiceScanCache mCleanerService;
    private ShimmerFrameLayout shimmerFrameLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__fast_charger);
        shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.shimmerFrameLayout);
        scanning(0);
        shimmerFrameLayout.startShimmerAnimation();
        bindService(new Intent(getApplicationContext(), ServiceScanCache.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Applies the shimmer settings only when the preset changes. useDefaults resets the layout, so
     * the running state is read first and the animation is restarted if it was on. In onCreate
     * this runs before startShimmerAnimation, so no restart happens there.
     */
    private void scanning(int preset) {
        if (mCurrentPreset != preset) {
            mCurrentPreset = preset;
            boolean isPlaying = shimmerFrameLayout.isAnimationStarted();
            shimmerFrameLayout.useDefaults();
            shimmerFrameLayout.setDuration(3000);
            shimmerFrameLayout.setDropoff(0.1f);
            shimmerFrameLayout.setTilt(0);
            shimmerFrameLayout.setIntensity(0.75f);
            shimmerFrameLayout.setAngle(ShimmerFrameLayout.MaskAngle.CW_270);
            if (isPlaying) {
                shimmerFrameLayout.startShimmerAnimation();
            }
        }
    }
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mCleanerService = ((ServiceScanCache.CleanerServiceBinder) service).getService();
            mCleanerService.setOnActionListener(Ac_FastCharger.this);

            // Skips starting a scan if one is already running or a result has already been
            // handled.
            if (!mCleanerService.isScanning() && !mAlreadyScanned) {
                mCleanerService.scanCache();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Detaches the listener before dropping the reference, so the service stops calling
            // back into this activity.
            mCleanerService.setOnActionListener(null);
            mCleanerService = null;

        }
    };
    @Override
    public void onScanStarted(Context context) {

    }

    @Override
    public void onScanProgressUpdated(Context context, int current, int max) {

    }

    @Override
    public void onScanCompleted(Context context, ArrayList<ItemCache> apps) {
        if (!mAlreadyScanned) {
            mAlreadyScanned = true;
        }
        if (apps.size() > 0) {
            // The cache size is read before cleaning begins, and is 0 if the service has
            // disconnected.
            medMemory = mCleanerService !=null? mCleanerService.getCacheSize():0;
            // Cleaning starts only when the service is bound, idle and has cache to free. The
            // finish screen opens right away without waiting for onCleanCompleted.
            if (mCleanerService!=null && !mCleanerService.isScanning() && !mCleanerService.isCleaning() && mCleanerService.getCacheSize() > 0) {
                mCleanerService.cleanCache();

            }

                Intent intent = new Intent(getApplicationContext(), Ac_FastCharge_Finish.class);
                startActivity(intent);
                finish();
        } else {
            Intent intent = new Intent(Ac_FastCharger.this, Ac_FastCharge_Finish.class);
            startActivity(intent);
            finish();
        }

    }



    @Override
    public void onCleanStarted(Context context) {

    }

    @Override
    public void onCleanCompleted(Context context, long cacheSize) {

    }

    @Override
    protected void onDestroy() {
        // The service may never have connected or may have disconnected, hence the null check.
        // Unbinding happens regardless, because bindService was called in onCreate.
        if (mCleanerService != null) {
            mCleanerService.setOnActionListener(null);
        }
        unbindService(mServiceConnection);
        super.onDestroy();
    }

}
