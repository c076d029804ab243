/*
 * Binds to ServiceScanCache and, once connected, registers itself as the listener. It starts a
 * scan unless one is running or one has already completed. The scan result fills AdapterCache and
 * at once triggers cleanCache. The clean-complete callback opens Ac_Doctor_Finish and closes this
 * screen. onDestroy unregisters and unbinds, so later callbacks find no listener here.
 */
package com.calviren.coolermaster;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Optimizing screen: lists the caches ServiceScanCache finds, cleans them, then opens
 * Ac_Doctor_Finish and closes itself.
 */
public class Ac_Doctor extends AppCompatActivity implements ServiceScanCache.OnActionListener {
    private ServiceScanCache mCleanerService;
    /**
     * Set when a scan completes, so a later reconnection does not scan again.
     */
    private boolean mAlreadyScanned = false;
    AdapterCache adapterCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapterCache = new AdapterCache(this);
        recyclerView.setAdapter(adapterCache);
        bindService(new Intent(getApplicationContext(), ServiceScanCache.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mCleanerService = ((ServiceScanCache.CleanerServiceBinder) service).getService();
            mCleanerService.setOnActionListener(Ac_Doctor.this);
            // If a scan is already running, no second scan starts. This listener, just registered,
            // receives that scan's completion instead.
            if (!mCleanerService.isScanning() && !mAlreadyScanned) {
                mCleanerService.scanCache();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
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
        mAlreadyScanned = true;
        adapterCache.setData(apps);
        // If the service has disconnected, the reference is null: nothing is cleaned and
        // onCleanCompleted never opens the next screen.
        if (mCleanerService != null) {
            mCleanerService.cleanCache();
        }
    }

    @Override
    public void onCleanStarted(Context context) {

    }

    @Override
    public void onCleanCompleted(Context context, long cacheSize) {
        // The freed byte count is not passed on; the next screen gets a bare intent.
        startActivity(new Intent(this, Ac_Doctor_Finish.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // The connection may not have been made before destroy, leaving the reference null.
        if (mCleanerService != null) {
            mCleanerService.setOnActionListener(null);
        }
        unbindService(mServiceConnection);
        super.onDestroy();
    }
}
