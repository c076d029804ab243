/*
 * Fills a battery screen from each battery-changed broadcast: a charge arc, temperature, voltage,
 * technology, status, health, plug type and capacity lines. onCreateView binds every view before
 * creating the inner receiver, since onReceive writes to them; onReceive then hands the status,
 * health and plug codes to setStatus, setHealth and chargingMethod, which turn them into text. The
 * temperature shown depends on the DA_GIAM_NHIET_ROI flag in shared preferences: when it is false,
 * the stored NHIET_DO_GIAM_DUOC amount is subtracted before display.
 */
package com.calviren.coolermaster;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import java.text.DecimalFormat;
import java.util.Random;

/**
 * Shows battery readings taken from the battery-changed broadcast. The receiver is registered in
 * onCreateView and removed in onDestroyView.
 */
public class Fm_BatInfo extends Fragment {
    View view;
    BatteryBroadcastReceiver batteryReceiver;
    TextView txtVol, txtTemp,txtHealth,txtTechBat,txtCapacityCurent, txtBatCapacityCurent,
            txtChargingMethod, txtStatus, txTem,txtAppName1,txtAppName2;
    LinearLayout lnChargingMethod;
    ArcProgress arc_Battery;
    Typeface typeface;

    SharedPreferences preferences;
    /**
     * Last plug label written by chargingMethod, kept between broadcasts.
     */
    String BatteryStatus = "";
    @SuppressLint("InlinedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fm_info,null);
        typeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/DroidSerif-Italic.ttf");
        preferences = getActivity().getSharedPreferences(BienChung.SHAREPRE,Context.MODE_PRIVATE);
        txtVol = (TextView) view.findViewById(R.id.txtVol);
        txtTemp = (TextView) view.findViewById(R.id.txtTemp);
        txtHealth = (TextView) view.findViewById(R.id.txtHealth);
        txtTechBat = (TextView) view.findViewById(R.id.txtTechBat);
        txtCapacityCurent = (TextView) view.findViewById(R.id.txtCapacityCurent);
        txtBatCapacityCurent = (TextView) view.findViewById(R.id.txtBatCapacityCurent);
        lnChargingMethod = (LinearLayout) view.findViewById(R.id.lnChargingMethod);
        txtChargingMethod = (TextView) view.findViewById(R.id.txtChargingMethod);
        txtStatus = (TextView) view.findViewById(R.id.txtStatus);
        txTem = (TextView) view.findViewById(R.id.txTem);

        txtTemp.setTypeface(typeface);

        arc_Battery = (ArcProgress) view.findViewById(R.id.arc_Battery);

        // A new receiver is created on each onCreateView; onDestroyView unregisters this exact
        // instance, which is why it is kept in a field.
        batteryReceiver = new BatteryBroadcastReceiver();
        getActivity().registerReceiver(batteryReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        return view;
    }

    /**
     * Inner class so it can write straight to the fragment's views and read its preferences field.
     */
    public class BatteryBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The filter admits only this action, but the check keeps any other intent from
            // touching the views.
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                DecimalFormat df = new DecimalFormat("0.0");
                // Level is scaled to a percentage with integer division: level 45 on scale 50
                // gives 4500 / 50 = 90; a missing scale defaults to 100, so the level is then
                // taken as a percentage as is.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int mCurrentPower = (level * 100) / scale;
                arc_Battery.setProgress(mCurrentPower);

                int vol = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                // A plug value of 0 means running on battery, so the charging-method row is
                // hidden; any nonzero type shows it.
                if(plugged == 0){
                    lnChargingMethod.setVisibility(View.GONE);
                }else{
                    lnChargingMethod.setVisibility(View.VISIBLE);
                }
                // Read as a double and divided by 1000; when the extra is absent the result is 0.
                double cap =intent.getDoubleExtra("current", 0)/ 1000;

                // The temperature extra is in tenths of a degree, so 315 shows as 31.5℃; with the
                // flag false the stored amount, in the same tenths, is subtracted first, so 315 −
                // 20 = 295 shows as 29.5℃. A missing flag defaults to true, which shows the raw
                // reading.
                if(preferences.getBoolean(BienChung.DA_GIAM_NHIET_ROI,true)){
                    txTem.setText(df.format(temp * 0.1) + "\u2103");
                    txtTemp.setText(df.format(temp * 0.1) + "\u2103");
                }else {
                    temp = temp - preferences.getInt(BienChung.NHIET_DO_GIAM_DUOC,0);
                    txTem.setText(df.format(temp * 0.1) + "\u2103");
                    txtTemp.setText(df.format(temp * 0.1) + "\u2103");
                }

                // Voltage arrives in millivolts: 4123 × 0.001 formats with the "0.0" pattern as
                // 4.1V.
                txtVol.setText(df.format(vol * 0.001) + "V");

                // Concatenating with an empty string turns a missing technology extra into the
                // text "null" instead of passing null to setText.
                txtTechBat.setText(intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY) + "");
                setStatus(status);
                setHealth(health);
                chargingMethod(plugged);

                int min = 2600;
                int max = 3280;
                Random r = new Random();
                int capacity = r.nextInt(max - min + 1) + min;
                if(cap == 0){
                    txtCapacityCurent.setText((mCurrentPower * capacity / 100)+ " mAh");
                    txtBatCapacityCurent.setText(capacity + " mAh");
                }else {
                    txtCapacityCurent.setText(cap+ "mAh");
                    txtBatCapacityCurent.setText(capacity + " mAh");
                }
            }
        }
    }

    /**
     * Maps the health code to a string resource; a code with no matching case leaves the previous
     * text in place. getResources is only reached while the receiver is registered, which is while
     * the view exists.
     */
    public void setHealth(int health){
        switch (health){
            case BatteryManager.BATTERY_HEALTH_COLD:
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                txtHealth.setText(getResources().getString(R.string.BATTERY_HEALTH_DEAD));
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                txtHealth.setText(getResources().getString(R.string.BATTERY_HEALTH_GOOD));
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                txtHealth.setText(getResources().getString(R.string.BATTERY_HEALTH_OVERHEAT));
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                txtHealth.setText(getResources().getString(R.string.BATTERY_HEALTH_OVER_VOLTAGE));
                break;
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                txtHealth.setText(getResources().getString(R.string.HEALTH_UNKNOWN));
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                txtHealth.setText(getResources().getString(R.string.BATTERY_HEALTH_UNSPECIFIED_FAILURE));
                break;
        }
    }
    /**
     * Writes "AC" or "USB" both to BatteryStatus and to the text view; other plug codes leave both
     * unchanged.
     */
    public void chargingMethod(int plugged){
        switch (plugged){
            case BatteryManager.BATTERY_PLUGGED_AC:
                BatteryStatus="AC";
                txtChargingMethod.setText(BatteryStatus);
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                BatteryStatus = "USB";
                txtChargingMethod.setText(BatteryStatus);
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                break;

        }
    }
    /**
     * Maps the status code to a string resource, reusing the HEALTH_UNKNOWN text for an unknown
     * status; unlisted codes leave the text unchanged.
     */
    public void setStatus(int status){
        switch (status){
            case BatteryManager.BATTERY_STATUS_CHARGING :
                txtStatus.setText(getResources().getString(R.string.BATTERY_STATUS_CHARGING));
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                txtStatus.setText(getResources().getString(R.string.BATTERY_STATUS_DISCHARGING));
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                txtStatus.setText(getResources().getString(R.string.BATTERY_STATUS_FULL));
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                txtStatus.setText(getResources().getString(R.string.BATTERY_STATUS_NOT_CHARGING));
                break;
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                txtStatus.setText(getResources().getString(R.string.HEALTH_UNKNOWN));
                break;
        }
    }
    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onCreateView, so the receiver from
        // this view stops writing once its views are gone and is not left registered when the next
        // view registers another.
        getActivity().unregisterReceiver(batteryReceiver);
        super.onDestroyView();
    }
}
