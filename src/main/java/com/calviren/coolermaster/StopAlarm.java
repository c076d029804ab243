package com.calviren.coolermaster;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Opened by ServicePin when the charger is pulled with the anti-theft alarm on. Its button stops
 * the alarm sound, the vibration and the notification.
 */
public class StopAlarm extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_alarm);
        findViewById(R.id.btnStopAlarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BienChung.stopSoundAndVibration();
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(BienChung.ID_NOTIFY_BAO_TROM);
                finish();
            }
        });
    }
}
