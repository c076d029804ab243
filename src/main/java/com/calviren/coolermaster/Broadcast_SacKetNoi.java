/*
 * Reacts to each broadcast it receives by opening the shared preferences file and launching
 * RocketCooler in a new task, unless SETTING_SAC_NHANH is stored as false; a missing key counts as
 * enabled.
 */
package com.calviren.coolermaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class Broadcast_SacKetNoi extends BroadcastReceiver {
    SharedPreferences sharedPreferences;
    @Override
    public void onReceive(final Context context, Intent intent) {

        sharedPreferences = context.getSharedPreferences(BienChung.SHAREPRE, Context.MODE_PRIVATE);
        if(sharedPreferences.getBoolean(BienChung.SETTING_SAC_NHANH,true)) {
            Intent activityIntent = new Intent(context, RocketCooler.class);
            // The context handed to a receiver is not an activity, so starting an activity from it
            // needs FLAG_ACTIVITY_NEW_TASK.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityIntent);
        }

    }
}
