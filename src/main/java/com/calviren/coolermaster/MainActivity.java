/*
 * On creation, stores the installed applications in a static field and routes five buttons to
 * onClick. It shows Fm_Doctor on first start and starts ServicePin. Four of the buttons swap a new
 * fragment into R.id.container; the fast-charge button opens Ac_FastCharger. The static list is
 * refreshed on every creation of this activity.
 */
package com.calviren.coolermaster;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.List;

/**
 * Launcher screen. It hosts the four fragments in one container, switched by a row of buttons,
 * opens the fast-charge screen, and starts the battery service.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Installed applications, filled at start; Fm_Cooler hands it to its adapter.
     */
    public static List<ApplicationInfo> applicationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Flag 0 asks for no extra metadata.
        applicationInfo = getPackageManager().getInstalledApplications(0);
        findViewById(R.id.btnDoctor).setOnClickListener(this);
        findViewById(R.id.btnCooler).setOnClickListener(this);
        findViewById(R.id.btnBatInfo).setOnClickListener(this);
        findViewById(R.id.btnSettings).setOnClickListener(this);
        findViewById(R.id.btnFastCharger).setOnClickListener(this);
        // On re-creation the fragment manager restores the fragment that was shown. Adding
        // Fm_Doctor only on first start keeps the user's last choice.
        if (savedInstanceState == null) {
            showFragment(new Fm_Doctor());
        }
        // Called on every creation. Starting a service that already runs only delivers another
        // start request to it.
        startService(new Intent(this, ServicePin.class));
    }

    private void showFragment(Fragment fragment) {
        // No back-stack entry is added, so Back leaves the activity rather than returning to the
        // previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDoctor:
                showFragment(new Fm_Doctor());
                break;
            case R.id.btnCooler:
                showFragment(new Fm_Cooler());
                break;
            case R.id.btnBatInfo:
                showFragment(new Fm_BatInfo());
                break;
            case R.id.btnSettings:
                showFragment(new Fm_Settings());
                break;
            case R.id.btnFastCharger:
                startActivity(new Intent(this, Ac_FastCharger.class));
                break;
        }
    }
}
