/*
 * Shows memory figures, battery charge and temperature, four spinning images, a row of
 * quick-setting tiles and an optimize button. onCreateView runs setup in a fixed order. init()
 * binds the memory and battery views, and fillData() fills the memory figures and registers the
 * battery receiver. rotation() starts the spins, khoitaoPhimChucNang() binds the tiles to this
 * listener, and CheckIcon() reads each setting into its icon. Taps reach onClick(), which
 * dispatches by view id to a method that changes the setting and swaps the icon. The fields num
 * and dem carry the brightness and timeout cycle positions from the read step to later taps.
 */
package com.calviren.coolermaster;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * Serves as the click listener for every tile and for the optimize button; each one is registered
 * in khoitaoPhimChucNang() and told apart in onClick() by its view id.
 */
public class Fm_Doctor extends Fragment implements View.OnClickListener {
    //element
    TextView txtRamPercent;
    TextView txtRamTotal;
    TextView txtRamAvariable;
    TextView txtTemperature;
    //hinh
    ImageView ram_quay1, ram_quay2, cpu_quay1, cpu_quay2;
    ImageView imgWifi, imgSync, imgAirPlane, imgGPS, imgBright, imgLockScreen, imgBlueTooth, imgSound, imgFlash, imgData, imgChargeStatus;
    Button btnOptimize;
    /**
     * Root of the inflated layout; every findViewById in this class searches it, so it must be set
     * before init() and khoitaoPhimChucNang() run.
     */
    View view = null;
    /**
     * Index of the current screen-off timeout step, 0 for 15 s up to 6 for 30 min, or -1 for
     * never; it stays -1 on a new instance when the read value matches no step.
     * createTimeoutScreen() sets it and clickScreen() advances it.
     */
    int dem = -1;
    AudioManager audiomanager;
    private BluetoothAdapter bluetoothAdapter;
    private WifiManager wifiManager = null;
    /**
     * Major Android release number parsed in init(); clickData() uses it to choose between the
     * reflective toggle and opening the settings screen.
     */
    public int system_version;
    WaveLoadingView waveLoadingView;
    BatteryBroadcastReceiver receiver;
    /**
     * Static, so the open camera, its parameters and the torch state outlive this fragment
     * instance. createFlash() reads isFlashOn to show the right icon when the view is rebuilt.
     */
    public static Camera camera;//bien de quan ly thiết bị
    private static Camera.Parameters params;//bien dem chua doi tuong cua camera
    public static boolean isFlashOn;// kiem tra flash co sang khong
    SharedPreferences preferences;
    LinearLayout lnSync, lnAirPlane, lnGPS, lnBright, lnLockScreen, lnBlueTooth, lnWifi, lnSound, lnFlash, lnData;
    /**
     * Brightness step that the next tap applies: 0 auto, 1 low, 2 middle, 3 full.
     * createBrightness() sets it one past the level it reads, and clickBrightness() wraps 4 back
     * to 0.
     */
    private int num = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        view = View.inflate(getActivity(), R.layout.fm_doctor, null);

        // May be null on hardware without Bluetooth; createBluetooth() and clickBlueTooth() both
        // check for that before using it.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // init() must come first, because fillData() writes to the text views it binds and
        // registers the receiver it creates, and rotation() spins the images it finds.
        init();
        fillData();
        rotation();
        // Tile images are bound here, so this call has to come before CheckIcon(), whose create
        // methods all set those images.
        khoitaoPhimChucNang();
        CheckIcon();
        return view;
    }

    private void init() {
        preferences = getActivity().getSharedPreferences(BienChung.SHAREPRE, Context.MODE_PRIVATE);
        // Takes the text before the first dot of the release string, so "4.4.2" gives 4 and "5.1"
        // gives 5; a release with no dot is parsed whole.
        system_version = Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]);
        cpu_quay1 = (ImageView) view.findViewById(R.id.cpu_quay1);
        cpu_quay2 = (ImageView) view.findViewById(R.id.cpu_quay2);
        ram_quay2 = (ImageView) view.findViewById(R.id.ram_quay2);
        ram_quay1 = (ImageView) view.findViewById(R.id.ram_quay1);
        txtRamPercent = (TextView) view.findViewById(R.id.txtRamPercent);
        txtRamAvariable = (TextView) view.findViewById(R.id.txtRamAvariable);
        txtRamTotal = (TextView) view.findViewById(R.id.txtRamTotal);

        waveLoadingView = (WaveLoadingView) view.findViewById(R.id.waveLoadingView);

        // Created here but registered only in fillData(); onDestroyView() unregisters this same
        // instance.
        receiver = new BatteryBroadcastReceiver();

        txtTemperature = (TextView) view.findViewById(R.id.txtTemperature);
        imgChargeStatus = (ImageView) view.findViewById(R.id.imgChargeStatus);
    }

    //check icon
    private void CheckIcon() {
        // Besides setting the icon, createAudio() stores audiomanager, which ClickAudio() later
        // uses, so a tap on the sound tile relies on this call having run first.
        createAudio();
        createWifi();
        createGPS();
        createBrightness();
        createData();
        createBluetooth();
        createAirplane();
        createSync();
        createTimeoutScreen();
        createFlash();
    }

    public void createAudio() {
        audiomanager = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        int state = audiomanager.getRingerMode();
        if (state == AudioManager.RINGER_MODE_NORMAL) {
            imgSound.setImageResource(R.drawable.sound_nomarl);
        } else if (state == AudioManager.RINGER_MODE_VIBRATE) {
            imgSound.setImageResource(R.drawable.sound_vibrate);
        } else if (state == AudioManager.RINGER_MODE_SILENT) {
            imgSound.setImageResource(R.drawable.sound_silent);
        }

    }

    public void createWifi() {
        // Only the settled disabled and enabled states change the icon; the enabling, disabling or
        // unknown states leave whatever image the layout had.
        int status = wifiManager.getWifiState();
        if (status == wifiManager.WIFI_STATE_DISABLED) {
            imgWifi.setImageResource(R.drawable.wifi_off);
        } else if (status == wifiManager.WIFI_STATE_ENABLED) {
            imgWifi.setImageResource(R.drawable.wifi_on);
        }
    }

    public void createGPS() {
        LocationManager locationManager = (LocationManager) getActivity().getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // Reflects only the GPS provider, so network-based location being on still shows the off
        // icon.
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGPSEnabled) {
            imgGPS.setImageResource(R.drawable.gps_off);
        } else {
            imgGPS.setImageResource(R.drawable.gps_on);
        }
    }

    void createBrightness() {
        // Integer scaling by 100/255. A reading of 128 gives 12800/255 = 50 and picks the middle
        // icon, 26 gives 10 and the low icon, and 255 gives 100 and the full icon.
        int bright = (BrightnessTools.getScreenBrightness(getActivity())) * 100 / 255;

        // Auto mode is checked first, so the auto icon shows whatever the stored level is.
        if (BrightnessTools.isAutoBrightness(getActivity().getApplicationContext().getContentResolver())) {
            imgBright.setImageResource(R.drawable.sang_auto);
            num = 1;
        } else if (bright < 50) {
            imgBright.setImageResource(R.drawable.sang10);
            num = 2;
        } else if (bright >= 50 && bright < 100) {
            imgBright.setImageResource(R.drawable.sang50);
            num = 3;
        } else {
            imgBright.setImageResource(R.drawable.sang100);
            num = 4;
        }
    }

    private void createData() {
        if (getMobileDataState()) {
            imgData.setImageResource(R.drawable.data_on);
        } else {
            imgData.setImageResource(R.drawable.data_off);
        }
    }

    public boolean getMobileDataState() {
        ConnectivityManager connectivitymangager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getMobileDataEnabled is looked up by name through reflection. If it is absent or the
        // call throws, the catch leaves isopen false and the tile reads as off.
        Class cmclass = connectivitymangager.getClass();
        boolean isopen = false;

        try {
            Method method = cmclass.getMethod("getMobileDataEnabled");
            isopen = (Boolean) method.invoke(connectivitymangager);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isopen;
    }

    void createBluetooth() {
        // getDefaultAdapter() returns null on devices without Bluetooth; the icon then shows off.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            imgBlueTooth.setImageResource(R.drawable.bluetooth_on);
        } else {
            imgBlueTooth.setImageResource(R.drawable.bluetooth_off);
        }
    }

    void createAirplane() {
        if (getAirplaneModeStatus()) {
            imgAirPlane.setImageResource(R.drawable.airplane_on);
        } else {
            imgAirPlane.setImageResource(R.drawable.airplane_off);
        }
    }

    private boolean getAirplaneModeStatus() {
        // Read through Settings.System with the Global key name; a missing value defaults to 0,
        // which counts as off.
        return Settings.System.getInt(getActivity().getApplicationContext().getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    void createSync() {
        // Master sync is the device-wide auto-sync switch for all accounts; its value alone picks
        // the icon.
        boolean isEnabled = ContentResolver.getMasterSyncAutomatically();
        if (isEnabled) {
            imgSync.setImageResource(R.drawable.synchronize_on);
        } else {
            imgSync.setImageResource(R.drawable.synchronize_off);
        }
    }

    public void createTimeoutScreen() {
        try {
            // The two-argument getInt throws SettingNotFoundException when the value is absent,
            // and the catch then leaves dem and the icon untouched.
            int timeout = Settings.System.getInt(getActivity().getApplicationContext().getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
            // Only exact matches of the seven steps, or -1, map to an index. A value such as 45000
            // ms matches none and leaves dem and the icon as they were.
            if (timeout == 15 * 1000) {
                dem = 0;
                imgLockScreen.setImageResource(R.drawable.lock_15s);
            } else if (timeout == 30 * 1000) {
                dem = 1;
                imgLockScreen.setImageResource(R.drawable.lock_30s);
            } else if (timeout == 60 * 1000) {
                dem = 2;
                imgLockScreen.setImageResource(R.drawable.lock_1m);
            } else if (timeout == 120 * 1000) {
                dem = 3;
                imgLockScreen.setImageResource(R.drawable.lock_2m);
            } else if (timeout == 300 * 1000) {
                dem = 4;
                imgLockScreen.setImageResource(R.drawable.lock_5m);
            } else if (timeout == 600 * 1000) {
                dem = 5;
                imgLockScreen.setImageResource(R.drawable.lock_10m);
            } else if (timeout == 1800 * 1000) {
                dem = 6;
                imgLockScreen.setImageResource(R.drawable.lock_30m);
            } else if (timeout == -1) {
                dem = -1;
                imgLockScreen.setImageResource(R.drawable.un_lock);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createFlash() {
        if (isFlashOn) {
            imgFlash.setImageResource(R.drawable.flash_on);
        } else {
            imgFlash.setImageResource(R.drawable.flash_off);
        }
    }

    private void rotation() {
        // Each runnable restarts its own animation through withEndAction(this), so every image
        // turns 360 degrees per 1.4 s with no end. The linear interpolator keeps the speed even
        // across the joins between turns. The first turn of each image is started directly below
        // and hands off to its runnable when it ends.
        Runnable runnable4 = new Runnable() {
            @Override
            public void run() {
                ram_quay1.animate().rotationBy(360).withEndAction(this).setDuration(1400)
                        .setInterpolator(new LinearInterpolator())
                        .start();
            }
        };
        ram_quay1.animate()
                .rotationBy(360)
                .withEndAction(runnable4)
                .setDuration(1400)
                .setInterpolator(new LinearInterpolator())
                .start();
        Runnable runnable3 = new Runnable() {
            @Override
            public void run() {
                ram_quay2.animate().rotationBy(360).withEndAction(this).setDuration(1400)
                        .setInterpolator(new LinearInterpolator())
                        .start();
            }
        };
        ram_quay2.animate()
                .rotationBy(360)
                .withEndAction(runnable3)
                .setDuration(1400)
                .setInterpolator(new LinearInterpolator())
                .start();
        Runnable runnable2 = new Runnable() {
            @Override
            public void run() {
                cpu_quay2.animate().rotationBy(360).withEndAction(this).setDuration(1400)
                        .setInterpolator(new LinearInterpolator())
                        .start();
            }
        };
        cpu_quay2.animate()
                .rotationBy(360)
                .withEndAction(runnable2)
                .setDuration(1400)
                .setInterpolator(new LinearInterpolator())
                .start();
        Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                cpu_quay1.animate().rotationBy(360).withEndAction(this).setDuration(1400)
                        .setInterpolator(new LinearInterpolator())
                        .start();
            }
        };
        cpu_quay1.animate()
                .rotationBy(360)
                .withEndAction(runnable1)
                .setDuration(1400)
                .setInterpolator(new LinearInterpolator())
                .start();
    }

    private void fillData() {
        // Both figures are divided by 1024*1024 with integer division before the percentage is
        // taken. For example, a total of 3000 and 1200 available give (3000 - 1200) / 3000 * 100 =
        // 60.0.
        long availableMemory = GetInfoROM.getAvailMemory(getActivity());
        availableMemory = availableMemory / (1024 * 1024);
        long totalMemory = GetInfoROM.getTotalMemory(getActivity());
        totalMemory = totalMemory / (1024 * 1024);
        // The cast makes the division floating point, so the percent keeps its fraction; a total
        // of 0 gives NaN or infinity rather than throwing.
        double percent = (double) (totalMemory - availableMemory) / totalMemory * 100;
        txtRamPercent.setText("" + percent);
        txtRamAvariable.setText("" + availableMemory);
        txtRamTotal.setText("" + totalMemory);
        // doi giá tri nhiet de, %pin
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        getActivity().registerReceiver(receiver, filter);

    }

    @Override
    public void onClick(View v) {
        // Each case routes a tile's layout id to its handler; the optimize button is the only case
        // that does not change a system setting.
        switch (v.getId()) {
            case R.id.lnBlueTooth:
                clickBlueTooth();
                break;
            case R.id.lnWifi:
                clickWifi();
                break;
            case R.id.lnBright:
                // Below API 23, writing system settings needs no runtime grant. From 23 on,
                // without the grant the tap only opens the grant screen and the brightness stays
                // as it is.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    clickBrightness();
                } else if (!Settings.System.canWrite(getActivity())) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    startActivityForResult(intent, 4444);
                } else {
                    clickBrightness();
                }
                break;
            case R.id.lnLockScreen:
                clickScreen();
                break;
            case R.id.lnAirPlane:
                clickAirPlane();
                break;
            case R.id.lnSync:
                clickSync();
                break;
            case R.id.lnSound:
                ClickAudio();
                break;
            case R.id.lnFlash:
                // From API 22 the permission checks run first, but clickFlash() follows on the
                // same tap without waiting for any grant. A tap made before the camera permission
                // is granted may therefore fail to open the camera and change nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    checkPermissionFlash();
                }
                clickFlash();
                break;
            case R.id.lnGPS:
                clickGPS();
                break;
            case R.id.lnData:
                clickData();
                break;
            case R.id.btnOptimize:
                //Create animation technique toi uu
                final Animation bounceAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.bounce);
                MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
                bounceAnim.setInterpolator(interpolator);
                // A repeat count of 0 plays the bounce once, so onAnimationEnd fires once per tap.
                bounceAnim.setRepeatCount(0);
                bounceAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        btnOptimize.setText("OPTIMIZE");
                        Intent intent = new Intent(view.getContext(), Ac_Doctor.class);
                        startActivity(intent);
                    }
                });
                btnOptimize.setText("WAIT ...");
                btnOptimize.startAnimation(bounceAnim);
                break;
        }
    }

    //click Wifi
    public void clickWifi() {
        // Acts only in the settled states, so a tap while the radio is enabling or disabling does
        // nothing. The icon flips right after the request, without waiting for the radio to reach
        // the new state.
        int status = wifiManager.getWifiState();
        if (status == wifiManager.WIFI_STATE_DISABLED) {
            wifiManager.setWifiEnabled(true);
            imgWifi.setImageResource(R.drawable.wifi_on);
        } else if (status == wifiManager.WIFI_STATE_ENABLED) {
            wifiManager.setWifiEnabled(false);
            imgWifi.setImageResource(R.drawable.wifi_off);
        }
    }

    //click bluetooth
    void clickBlueTooth() {
        // Without an adapter the tap does nothing. enable() and disable() start an asynchronous
        // change, and the icon is set at once instead of waiting for it.
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.disable();
                imgBlueTooth.setImageResource(R.drawable.bluetooth_off);

            } else {
                bluetoothAdapter.enable();
                imgBlueTooth.setImageResource(R.drawable.bluetooth_on);
            }
        }
    }

    //Brightness
    void clickBrightness() {
        // Trace from auto: num 1 sets the low level, then 2 sets middle and 3 sets full. At 4 it
        // wraps to 0, which turns auto back on, and each case ends with num incremented. If
        // getScreenBrightness() later returns the saved value, createBrightness() maps 26, 128 and
        // 255 to 10, 50 and 100, which pick the low, middle and full icons.
        if (num == 4) {
            num = 0;
        }
        switch (num) {
            case 0:
                BrightnessTools.startAutoBrightness(getActivity());
                imgBright.setImageResource(R.drawable.sang_auto);
                break;
            case 1:
                BrightnessTools.stopAutoBrightness(getActivity());
                BrightnessTools.setBrightness(getActivity(), 10);
                BrightnessTools.saveBrightness(getActivity().getApplicationContext().getContentResolver(), 26);
                imgBright.setImageResource(R.drawable.sang10);
                break;
            case 2:
                BrightnessTools.stopAutoBrightness(getActivity());
                BrightnessTools.setBrightness(getActivity(), 50);
                BrightnessTools.saveBrightness(getActivity().getApplicationContext().getContentResolver(), 128);
                imgBright.setImageResource(R.drawable.sang50);
                break;
            case 3:
                BrightnessTools.stopAutoBrightness(getActivity());
                BrightnessTools.setBrightness(getActivity(), 100);
                BrightnessTools.saveBrightness(getActivity().getApplicationContext().getContentResolver(), 255);
                imgBright.setImageResource(R.drawable.sang100);
                break;
        }
        Log.e("bright", String.valueOf(BrightnessTools.getScreenBrightness(getActivity())));
        num += 1;
    }

    //click timeout screen
    private void clickScreen() {

        // On API 23 and above, a missing write grant makes the tap open the grant screen without
        // advancing dem.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(getActivity())) {
                // From 6 the increment gives 7, which resets dem to -1 without writing a value, so
                // the next tap starts the cycle again at 15 s.
                dem++;
                if (dem >= 0 && dem <= 6) {
                    clickSetTimeout(dem);
                } else {
                    dem = -1;
                }
            } else {
                //If do not have permission to modify system settings, we open the WRITE_SETTINGS Activity to grant the permision
                //to the write settings for our application
                //Từ Android API 23 (from Android 6) người dùng phải cấp quyền cho phép app điều chỉnh setting của máy
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, 919);
            }
        } else {
            dem++;
            if (dem >= 0 && dem <= 6) {
                clickSetTimeout(dem);
            } else {
                dem = -1;
            }
        }

    }

    /**
     * Maps the step index to milliseconds and writes it as the system screen-off timeout; for
     * example, 3 gives 120 * 1000 = 120000 ms, or 2 min. Any index outside 0 to 6 writes -1.
     */
    private void clickSetTimeout(int screenOffTimeout) {

        int time;
        switch (screenOffTimeout) {
            case 0:
                time = 15 * 1000;
                imgLockScreen.setImageResource(R.drawable.lock_15s);
                break;
            case 1:
                time = 30 * 1000;
                imgLockScreen.setImageResource(R.drawable.lock_30s);
                break;
            case 2:
                time = 60 * 1000;
                imgLockScreen.setImageResource(R.drawable.lock_1m);
                break;
            case 3:
                time = 120 * 1000;
                imgLockScreen.setImageResource(R.drawable.lock_2m);
                break;
            case 4:
                time = 300 * 1000;
                imgLockScreen.setImageResource(R.drawable.lock_5m);
                break;
            case 5:
                time = 600 * 1000;
                imgLockScreen.setImageResource(R.drawable.lock_10m);
                break;
            case 6:
                time = 1800 * 1000;
                imgLockScreen.setImageResource(R.drawable.lock_30m);
                break;
            default:
                time = -1;
                imgLockScreen.setImageResource(R.drawable.un_lock);
                break;
        }
        // On API 23 and above this write needs the write-settings grant, which clickScreen()
        // checks before calling here.
        Settings.System.putInt(getActivity().getApplicationContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
    }

    //Airplane
    private void setAirplaneMode(Context context, boolean enable) {
        // Writes the setting, then broadcasts the airplane-mode change with the new state in the
        // extra. A SecurityException thrown here is caught by clickAirPlane().
        Settings.System.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, enable ? 1 : 0);
        Intent i = new Intent("android.intent.action.AIRPLANE_MODE");
        i.putExtra("state", enable);
        context.sendBroadcast(i);
    }

    void clickAirPlane() {
        try {
            if (getAirplaneModeStatus()) {
                setAirplaneMode(getActivity().getApplicationContext(), false);
                imgAirPlane.setImageResource(R.drawable.airplane_off);
            } else {
                setAirplaneMode(getActivity().getApplicationContext(), true);
                imgAirPlane.setImageResource(R.drawable.airplane_on);
                // Turning airplane mode on sets the Wi-Fi and Bluetooth icons to off without
                // reading those radios.
                imgWifi.setImageResource(R.drawable.wifi_off);
                imgBlueTooth.setImageResource(R.drawable.bluetooth_off);
            }

        } catch (SecurityException e) {
            e.printStackTrace();
            // Fallback when the write is refused: it opens the system airplane settings so the
            // user can switch it there, and the tile icon is left unchanged.
            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    //Synchronize
    void clickSync() {
        // The live value is read on each tap, so the toggle stays right even if sync was changed
        // elsewhere after the icon was drawn.
        boolean isEnabled = ContentResolver.getMasterSyncAutomatically();
        if (isEnabled) {
            ContentResolver.setMasterSyncAutomatically(false);
            imgSync.setImageResource(R.drawable.synchronize_off);
        } else {
            ContentResolver.setMasterSyncAutomatically(true);
            imgSync.setImageResource(R.drawable.synchronize_on);
        }
    }

    //Sound
    public void ClickAudio() {
        try {
            // Cycle order is normal to vibrate to silent and back to normal; the mode is read
            // again for each comparison.
            if (audiomanager.getRingerMode() == audiomanager.RINGER_MODE_SILENT) {
                audiomanager.setRingerMode(audiomanager.RINGER_MODE_NORMAL);
                imgSound.setImageResource(R.drawable.sound_nomarl);
            } else if (audiomanager.getRingerMode() == audiomanager.RINGER_MODE_NORMAL) {
                audiomanager.setRingerMode(audiomanager.RINGER_MODE_VIBRATE);
                imgSound.setImageResource(R.drawable.sound_vibrate);
            } else if (audiomanager.getRingerMode() == audiomanager.RINGER_MODE_VIBRATE) {
                audiomanager.setRingerMode(audiomanager.RINGER_MODE_SILENT);
                imgSound.setImageResource(R.drawable.sound_silent);
            }
        } catch (SecurityException e) {
            // From Android 7 a step to or from silent needs do-not-disturb access. Without it the
            // mode and icon stay, and the tap only opens the system grant screen.
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
        }
    }

    //Flash
    private void checkPermissionFlash() {
        // for version MM up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, a missing overlay grant opens its system screen with request
            // code 1234, and the camera check below still runs on the same tap.
            if (!Settings.canDrawOverlays(getActivity().getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getApplicationContext().getPackageName()));
                startActivityForResult(intent, 1234);
            }
        }
        // Asks for the camera permission with request code 2 when it is not yet granted. The
        // answer arrives asynchronously, after clickFlash() has already run for this tap.
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            //permission not dc capp
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
        }
    }

    /**
     * Opens the camera when it is not open. On a RuntimeException, camera stays null, and both
     * branches of clickFlash() skip their work.
     */
    private void getCamera() {
        if (camera == null) {
            try {
                camera=Camera.open();
                params=camera.getParameters();//phương thức trả về đối tượng của lớp camera.parameters
            } catch (RuntimeException e) {
                Log.i("Camera Error", e.getMessage());
            }
        }
    }

    public void clickFlash() {
        // After the release below, camera is null again, so each turn-on tap opens a fresh camera
        // here.
        getCamera();
        if (isFlashOn) {
            Log.i("flash", "=======isFlashOn===========");
            if (camera != null && params != null) {
                imgFlash.setImageResource(R.drawable.flash_off);
                // Parameters are read again from the open camera before each change, and
                // setParameters() must follow for the new flash mode to apply.
                params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                camera.stopPreview();
                // Turning the torch off frees the camera for other apps; the next tap opens it again.
                camera.release();
                camera = null;
                isFlashOn = false;
            }
        } else {
            Log.i("flash", "==========turnOnFlash========");
            if (camera != null && params != null) {
                params = camera.getParameters();
                //khi đổi params kêu camera set params
                // mỗi lần muốn xem dl của camre phải kêu params của camera
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
                // Torch mode takes effect with the preview running. The camera stays open while
                // the torch is on, so the static field holds it across fragment instances until a
                // later tap turns it off.
                camera.startPreview();
                isFlashOn = true;
                imgFlash.setImageResource(R.drawable.flash_on);
            }
        }
    }

    //GPS
    private void clickGPS() {
        // Only opens the system location settings. The GPS icon is not refreshed here, only by
        // createGPS() when the view is next created.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    //Data
    public void setMobileState(Context context, Boolean enabled) {
        // Reads ConnectivityManager's private mService field and calls
        // setMobileDataEnabled(boolean) on that object by reflection. Every failure caught below
        // is only printed, so the caller sees no error.
        ConnectivityManager conman = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class<?> iConnectivityManagerClass;
            // Class.forName on the runtime class name gives the same class as getClass();
            // getDeclaredField finds only fields declared on that exact class, not inherited ones.
            iConnectivityManagerClass = Class.forName(conman.getClass().getName());
            Field iConnectivityManagerField = iConnectivityManagerClass.getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField.get(conman);
            Class<?> iConnectivityManagerClass2 = Class.forName(iConnectivityManager.getClass().getName());
            Method setMobileDataEnabledMethod = iConnectivityManagerClass2.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    public void clickData() {
        // Stays false when data reads as on, so that branch asks setMobileState() to turn it off.
        Boolean enable = false;

        // Below 5 the icon is flipped before setMobileState() runs, then set again from the state
        // read back, so a failed reflective call leaves it as it was. Otherwise the tap only opens
        // the system settings screen.
        if (system_version < 5) {
            if (getMobileDataState()) {
                imgData.setImageResource(R.drawable.data_off);
            } else {
                enable = true;
                imgData.setImageResource(R.drawable.data_on);
            }
            setMobileState(getActivity(), enable);
            createData();
        } else {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    // khai bao cac phim chuc nang
    private void khoitaoPhimChucNang() {
        //khai bao wifi
        lnWifi = (LinearLayout) view.findViewById(R.id.lnWifi);
        // Each tile layout gets this fragment as its listener, and its image is bound right after,
        // before CheckIcon() sets the images.
        lnWifi.setOnClickListener(this);
        imgWifi = (ImageView) view.findViewById(R.id.imgWifi);
        //khai bao bluetooth
        lnBlueTooth = (LinearLayout) view.findViewById(R.id.lnBlueTooth);
        lnBlueTooth.setOnClickListener(this);
        imgBlueTooth = (ImageView) view.findViewById(R.id.imgBlueTooth);
        //khai bao bright
        lnBright = (LinearLayout) view.findViewById(R.id.lnBright);
        lnBright.setOnClickListener(this);
        imgBright = (ImageView) view.findViewById(R.id.imgBright);
        //khai bao timeoutscreen
        lnLockScreen = (LinearLayout) view.findViewById(R.id.lnLockScreen);
        lnLockScreen.setOnClickListener(this);
        imgLockScreen = (ImageView) view.findViewById(R.id.imgLockScreen);
        //khai bao air plane
        lnAirPlane = (LinearLayout) view.findViewById(R.id.lnAirPlane);
        lnAirPlane.setOnClickListener(this);
        imgAirPlane = (ImageView) view.findViewById(R.id.imgAirPlane);
        // khai bao Sync
        lnSync = (LinearLayout) view.findViewById(R.id.lnSync);
        lnSync.setOnClickListener(this);
        imgSync = (ImageView) view.findViewById(R.id.imgSync);
        //Sound
        lnSound = (LinearLayout) view.findViewById(R.id.lnSound);
        lnSound.setOnClickListener(this);
        imgSound = (ImageView) view.findViewById(R.id.imgSound);
        // Flash
        lnFlash = (LinearLayout) view.findViewById(R.id.lnFlash);
        lnFlash.setOnClickListener(this);
        imgFlash = (ImageView) view.findViewById(R.id.imgFlash);
        //GPS
        lnGPS = (LinearLayout) view.findViewById(R.id.lnGPS);
        lnGPS.setOnClickListener(this);
        imgGPS = (ImageView) view. findViewById(R.id.imgGPS);
        //Data
        lnData = (LinearLayout) view.findViewById(R.id.lnData);
        lnData.setOnClickListener(this);
        imgData = (ImageView) view.findViewById(R.id.imgData);
        //btn Optimize
        btnOptimize = (Button) view.findViewById(R.id.btnOptimize);
        // The optimize button shares the same listener, and onClick() tells it apart by
        // R.id.btnOptimize.
        btnOptimize.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registerReceiver() call in fillData(), which runs for each new view.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();

    }

    /**
     * Inner, non-static class, so onReceive reaches the fragment's views and preferences directly.
     * It runs on the main thread, where a receiver registered without a handler is called.
     */
    public class BatteryBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // INTENT.getIntExtra sẽ trả về 1 số nguyên, dựa vào cái này ta sẽ biết kết quả đang là bao nhiêu%
                int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                DecimalFormat df = new DecimalFormat("0.0");
                // Integer charge percent: level 45 on scale 50 gives 4500/50 = 90. The scale
                // default of 100 means a missing scale reads the level directly as a percentage.
                int mCurrentPower = level * 100 / scale;
                waveLoadingView.setProgressValue(mCurrentPower);
                waveLoadingView.setCenterTitle(mCurrentPower + "%");
                // With the flag true, which is also its default, the raw reading shows. With it
                // false, the stored int (default 0) is subtracted before scaling, so 352 minus 20
                // shows 33.2℃.
                if (preferences.getBoolean(BienChung.DA_GIAM_NHIET_ROI, true))
                    txtTemperature.setText(df.format(temp * 0.1) + "℃");
                else
                    txtTemperature.setText(df.format((temp - preferences.getInt(BienChung.NHIET_DO_GIAM_DUOC, 0)) * 0.1) + "℃");
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                // The plug actions are not sticky and arrive only on a change, so until the
                // charger is next plugged or unplugged the charge icon keeps its layout
                // visibility.
                imgChargeStatus.setVisibility(View.INVISIBLE);
            } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                imgChargeStatus.setVisibility(View.VISIBLE);
            }
        }
    }
}
