/*
 * Presents six on/off settings as tappable rows, each with a checkbox, and stores each setting as
 * a boolean in a shared preferences file. onCreateView inflates the layout, gets the notification
 * service, opens the preferences and one editor, then calls init to find the rows and checkboxes
 * and checkbox to copy the stored values onto the boxes. Tapping a row makes onClick read the
 * stored flag, commit its opposite and set the box to match, so the stored value decides the state
 * and the box only shows it. Turning the battery-info setting off also removes that notification.
 */
package com.calviren.coolermaster;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class Fm_Settings extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; init looks up every row and checkbox inside it, so it must be
     * set before init runs.
     */
    View view = null;
    LinearLayout lnNotiuser, lnFastCharger, lnFullAlarm, lnWifi, lnVibrate, lnAntiTheft;
    CheckBox cbUser, cbFastCharger, cbFullAlarm, cbWifi, cbVibrate, cbAntiTheft;
    /**
     * Used only when the battery-info setting is switched off, to remove the notification already
     * on screen.
     */
    NotificationManager notificationManager = null;
    SharedPreferences sharedPreferences;
    /**
     * A single editor is created once and reused for every toggle, and each change is committed at
     * once rather than batched.
     */
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root are not applied against
        // the fragment's container.
        view = View.inflate(getActivity(), R.layout.fm_setting, null);
        notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Other screens must use the same file name and keys to read these flags.
        sharedPreferences = getActivity().getSharedPreferences(BienChung.SHAREPRE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // init must run before checkbox, which calls setChecked on the fields that init fills.
        init();
        checkbox();
        return view;
    }

    /**
     * Only the rows get this fragment as their click listener, so onClick switches on row ids and
     * never on checkbox ids.
     */
    private void init() {
        lnNotiuser = (LinearLayout) view.findViewById(R.id.lnNotiuser);
        lnNotiuser.setOnClickListener(this);
        cbUser = (CheckBox) view.findViewById(R.id.cbUser);
        lnFastCharger = (LinearLayout) view.findViewById(R.id.lnFastCharger);
        lnFastCharger.setOnClickListener(this);
        cbFastCharger = (CheckBox) view.findViewById(R.id.cbFastCharger);
        lnFullAlarm = (LinearLayout) view.findViewById(R.id.lnFullAlarm);
        lnFullAlarm.setOnClickListener(this);
        cbFullAlarm = (CheckBox) view.findViewById(R.id.cbFullAlarm);
        lnWifi = (LinearLayout) view.findViewById(R.id.lnWifi);
        lnWifi.setOnClickListener(this);
        cbWifi = (CheckBox) view.findViewById(R.id.cbWifi);
        lnVibrate = (LinearLayout) view.findViewById(R.id.lnVibrate);
        lnVibrate.setOnClickListener(this);
        cbVibrate = (CheckBox) view.findViewById(R.id.cbVibrate);
        lnAntiTheft = (LinearLayout) view.findViewById(R.id.lnAntiTheft);
        lnAntiTheft.setOnClickListener(this);
        cbAntiTheft = (CheckBox) view.findViewById(R.id.cbAntiTheft);
    }

    //Check box selected
    private void checkbox() {
        // A key that was never written yields its default here: on for battery info, fast charge
        // and full alarm, off for Wi-Fi, vibrate and the anti-theft alarm.
        if (sharedPreferences.getBoolean(BienChung.SETTING_NOTIFY_BATTERY_INFO, true)) {
            cbUser.setChecked(true);
        } else {
            cbUser.setChecked(false);
        }
        if (sharedPreferences.getBoolean(BienChung.SETTING_SAC_NHANH, true)) {
            cbFastCharger.setChecked(true);
        } else {
            cbFastCharger.setChecked(false);
        }
        if (sharedPreferences.getBoolean(BienChung.SETTING_BAOPINDAY, true)) {
            cbFullAlarm.setChecked(true);
        } else {
            cbFullAlarm.setChecked(false);
        }
        if (sharedPreferences.getBoolean(BienChung.SETTING_TAT_WIFI_TU_DONG, false)) {
            cbWifi.setChecked(true);
        } else {
            cbWifi.setChecked(false);
        }
        if (sharedPreferences.getBoolean(BienChung.SETTING_VIBRATE, false)) {
            cbVibrate.setChecked(true);
        } else {
            cbVibrate.setChecked(false);
        }
        if (sharedPreferences.getBoolean(BienChung.SETTING_ANTI_THEFT_ALARM, false)) {
            cbAntiTheft.setChecked(true);
        } else {
            cbAntiTheft.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // A click from a view whose id is not listed falls through the switch and changes nothing.
        switch (v.getId()) {
            case R.id.lnNotiuser:
                // This default must equal the one checkbox() uses: with no stored value, true is
                // read, false is written and the box goes from checked to unchecked, as the user
                // saw it. A differing default would make the first tap seem to do nothing.
                if (sharedPreferences.getBoolean(BienChung.SETTING_NOTIFY_BATTERY_INFO, true)) {
                    editor.putBoolean(BienChung.SETTING_NOTIFY_BATTERY_INFO, false);
                    // commit writes synchronously, so another screen reading this key right after
                    // the tap gets the new value.
                    editor.commit();
                    cbUser.setChecked(false);
                    // Only removes a notification already shown with this id; switching the
                    // setting back on does not post one here.
                    notificationManager.cancel(BienChung.ID_NOTIFY_THOI_GIAN_SU_DUNG_PIN);
                } else {
                    editor.putBoolean(BienChung.SETTING_NOTIFY_BATTERY_INFO, true);
                    editor.commit();
                    cbUser.setChecked(true);
                }
                break;
            case R.id.lnFastCharger:
                if (sharedPreferences.getBoolean(BienChung.SETTING_SAC_NHANH, true)) {
                    editor.putBoolean(BienChung.SETTING_SAC_NHANH, false);
                    editor.commit();
                    cbFastCharger.setChecked(false);
                } else {
                    editor.putBoolean(BienChung.SETTING_SAC_NHANH, true);
                    editor.commit();
                    cbFastCharger.setChecked(true);
                }
                break;
            case R.id.lnVibrate:
                // Vibrate is off by default, so on a fresh install the first tap stores true and
                // checks the box.
                if (sharedPreferences.getBoolean(BienChung.SETTING_VIBRATE, false)) {
                    editor.putBoolean(BienChung.SETTING_VIBRATE, false);
                    editor.commit();
                    cbVibrate.setChecked(false);
                } else {
                    editor.putBoolean(BienChung.SETTING_VIBRATE, true);
                    editor.commit();
                    cbVibrate.setChecked(true);
                }
                break;
            case R.id.lnFullAlarm:
                if (sharedPreferences.getBoolean(BienChung.SETTING_BAOPINDAY, true)) {
                    editor.putBoolean(BienChung.SETTING_BAOPINDAY, false);
                    editor.commit();
                    cbFullAlarm.setChecked(false);
                } else {
                    editor.putBoolean(BienChung.SETTING_BAOPINDAY, true);
                    editor.commit();
                    cbFullAlarm.setChecked(true);
                }
                break;
            case R.id.lnWifi:
                // Same toggle pattern with a default of false; the stored key is shared, so other
                // screens read the value written here.
                if (sharedPreferences.getBoolean(BienChung.SETTING_TAT_WIFI_TU_DONG, false)) {
                    editor.putBoolean(BienChung.SETTING_TAT_WIFI_TU_DONG, false);
                    editor.commit();
                    cbWifi.setChecked(false);
                } else {
                    editor.putBoolean(BienChung.SETTING_TAT_WIFI_TU_DONG, true);
                    editor.commit();
                    cbWifi.setChecked(true);
                }
                break;
            case R.id.lnAntiTheft:
                // The anti-theft alarm also defaults to off; as with every row, the box is set
                // only after the new value is committed.
                if (sharedPreferences.getBoolean(BienChung.SETTING_ANTI_THEFT_ALARM, false)) {
                    editor.putBoolean(BienChung.SETTING_ANTI_THEFT_ALARM, false);
                    editor.commit();
                    cbAntiTheft.setChecked(false);
                } else {
                    editor.putBoolean(BienChung.SETTING_ANTI_THEFT_ALARM, true);
                    editor.commit();
                    cbAntiTheft.setChecked(true);
                }
                break;
        }
    }
}
