/*
 * Builds the cooler screen: battery temperature from battery-changed broadcasts, a RAM gauge from
 * GetInfoROM totals, a CPU gauge, and a list of launcher apps that opens each app's system details
 * page when tapped. onCreateView binds views, makes the start image open Ac_CoolerDown, loads
 * preferences, registers the inner receiver, then fills the list with bindMsg and the gauges with
 * fillData. The receiver uses the same preferences rule as the battery info screen, subtracting
 * NHIET_DO_GIAM_DUOC from the temperature when DA_GIAM_NHIET_ROI is false.
 */
package com.calviren.coolermaster;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.skyfishjy.library.RippleBackground;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

public class Fm_Cooler extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Component and extra names for opening the app details screen before Gingerbread; only the
     * else branch of onItemClick uses them.
     */
    private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
    private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
    private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
    private static final String APP_PKG_NAME_22 = "pkg";
    private static final String SCHEME = "package";

    TextView tv_nhietdo;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private BatteryBroadcastReceiver battery;
    String s = "";
    TextView tv_title1, tv_title2, title_cpu, title_ram, txtCPU, txtRAM;
    ListView softlist;
    private PackageManager mPackageManager;//Xử lý thông tin Package
    private List<ResolveInfo> mAllApps;// launcher activities of installed apps
    private List<ApplicationInfo> applicationInfo;
    Typeface typeface;
    Intent intent;
    ImageView img_start;
    RippleBackground rippleBackground;
    SeekBarCompat SeekBar_RAM, SeekBar_CPU;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fm_cooler, null);

        softlist = (ListView) view.findViewById(R.id.softlist);


        rippleBackground = (RippleBackground) view.findViewById(R.id.content);
        rippleBackground.startRippleAnimation();
        rippleBackground.setOnClickListener(this);
        tv_nhietdo = (TextView) view.findViewById(R.id.tv_nhietdo);// nhiet do
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DroidSerif-Italic.ttf");
        tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
        tv_title1.setTypeface(typeface);

        tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
        tv_title2.setTypeface(typeface);
        title_cpu = (TextView) view.findViewById(R.id.title_cpu);
        title_cpu.setTypeface(typeface);
        title_ram = (TextView) view.findViewById(R.id.title_ram);
        title_ram.setTypeface(typeface);
        // Assigned here because bindMsg, called below, queries launcher activities through it.
        mPackageManager = getActivity().getPackageManager();
        SeekBar_RAM = (SeekBarCompat) view.findViewById(R.id.SeekBar_RAM);
        txtRAM = (TextView) view.findViewById(R.id.txtRAM);
        img_start = (ImageView) view.findViewById(R.id.img_start);
        // Called only after img_start has been looked up, since the listener is attached to that
        // view.
        onClickClean();
        SeekBar_CPU = (SeekBarCompat) view.findViewById(R.id.SeekBar_CPU);
        txtCPU = (TextView) view.findViewById(R.id.txtCPU);


        // The receiver's onReceive reads this field, so it is set before the receiver is
        // registered.
        sharedPreferences = getActivity().getSharedPreferences(BienChung.SHAREPRE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        battery = new BatteryBroadcastReceiver();
        getActivity().registerReceiver(battery,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        bindMsg();
        fillData();
        return view;
    }

    void onClickClean() {
        img_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),Ac_CoolerDown.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A list position indexes mAllApps directly, which matches because bindMsg builds the
        // adapter from this same list.
        ResolveInfo res = mAllApps.get(position);
        String pkg = res.activityInfo.packageName;
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        // From API 9 the public details-settings action takes a URI with the "package" scheme and
        // the package name as its scheme-specific part.
        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) { // 2.3 and above
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts(SCHEME, pkg, null);
            intent.setData(uri);
        } else { // below 2.3
            // API 8 expects the package under the extra "pkg", earlier levels under the longer
            // settings extra; both target the settings component by explicit class name.
            final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? APP_PKG_NAME_22
                    : APP_PKG_NAME_21);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
            intent.putExtra(appPkgName, pkg);
        }
        startActivity(intent);
    }

    private void fillData() {
        long availableMemory = GetInfoROM.getAvailMemory(getActivity());
        long totalMemory = GetInfoROM.getTotalMemory(getActivity());
        // Used share of memory as a percentage: total 4,000,000 with 1,000,000 available gives
        // 3,000,000 / 4,000,000 × 100 = 75.0.
        double percent = (double) (totalMemory - availableMemory) / totalMemory * 100;
        s = String.valueOf(percent);
        // Keeps the first four characters rather than rounding, so 66.666… shows as "66.6" and
        // 75.0 as "75.0"; the seek bar gets the value cut to an int, 66.
        s = s.substring(0, 4);

        SeekBar_RAM.setProgress((int) percent);
        txtRAM.setText(s + "%");
        int min = 3;
        int max = 58;
        Random r = new Random();
        int cpuPercent = r.nextInt(max - min + 1) + min;

        SeekBar_CPU.setProgress(cpuPercent);
        txtCPU.setText(cpuPercent + "%");
    }

    private void bindMsg() {
        // Every activity with MAIN and LAUNCHER is returned, so an app with two launcher entries
        // appears twice in the list.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mAllApps = mPackageManager.queryIntentActivities(mainIntent, 0);
        applicationInfo = MainActivity.applicationInfo;
        softlist.setAdapter(new AdapterAppManager(getActivity(), mAllApps, mPackageManager, applicationInfo));
        softlist.setOnItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so the receiver stops with this view.
        getActivity().unregisterReceiver(battery);
        super.onDestroyView();
    }

    /**
     * Inner class so it can write to tv_nhietdo and read the fragment's preferences.
     */
    public class BatteryBroadcastReceiver extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                DecimalFormat df = new DecimalFormat("0.0");// bo thap phan
                // Temperature is in tenths of a degree; with the flag false the stored amount is
                // subtracted before scaling, so 380 − 50 = 330 shows as 33.0℃, and a missing flag
                // shows the raw reading.
                if(sharedPreferences.getBoolean(BienChung.DA_GIAM_NHIET_ROI,true))
                    tv_nhietdo.setText(df.format(temp * 0.1)+"\u2103");
                else
                    tv_nhietdo.setText(df.format((temp-sharedPreferences.getInt(BienChung.NHIET_DO_GIAM_DUOC,0))* 0.1)+"\u2103");
            }
        }
    }
}
