/*
 * Exercises the cache scanning service and the screens that use it. Helpers install packages whose
 * external cache folders hold files of known sizes, and create the service and register its binder
 * so that binding reaches that instance. A listener records scan results, progress and the cleaned
 * size. Tests scan, clean and rescan directly, then run the optimize and fast-charge flows through
 * their finish screens, polling with waitFor before each assert because results arrive
 * asynchronously.
 */
package com.calviren.coolermaster;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CacheTest extends HostSetup {

    /**
     * Creates the folder and any missing parents, then writes that many zero bytes, so the file's
     * length is exactly bytes: write(dir, "a.bin", 1000) yields a 1000-byte file. The file is
     * returned so its deletion can be checked later.
     */
    static File write(File dir, String name, int bytes) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * Registers a package whose label is its package name, so scan results can be keyed by
     * package. The returned external cache folder is not created here; write or mkdirs does that.
     */
    File installWithCache(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache");
    }

    /**
     * Runs onCreate and maps the service's component to its binder, so any bindService from an
     * activity gets this same instance. Call it before building a screen that binds.
     */
    ServiceScanCache bindScanService() {
        ServiceScanCache service = Robolectric.buildService(ServiceScanCache.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServiceScanCache.class), service.onBind(null));
        return service;
    }

    /**
     * found stays null and cleaned stays -1 until the matching callback fires, so waitFor can tell
     * a finished clean of zero bytes from no clean at all.
     */
    class Recorder implements ServiceScanCache.OnActionListener {
        ArrayList<ItemCache> found;
        long cleaned = -1;
        int progress;

        public void onScanStarted(Context context) {
        }

        public void onScanProgressUpdated(Context context, int current, int max) {
            progress = current;
        }

        public void onScanCompleted(Context context, ArrayList<ItemCache> apps) {
            found = apps;
        }

        public void onCleanStarted(Context context) {
        }

        public void onCleanCompleted(Context context, long cacheSize) {
            cleaned = cacheSize;
        }
    }

    @Test
    public void scanFindsCachesAndCleanDeletesThem() throws Exception {
        // The second file sits in a subfolder, so its size counts only if the scan descends into
        // folders. The third package has an empty cache folder and must not be listed.
        File a = write(installWithCache("com.example.a"), "a.bin", 1000);
        File b = write(new File(installWithCache("com.example.b"), "sub"), "b.bin", 2500);
        installWithCache("com.example.empty").mkdirs();
        ServiceScanCache service = bindScanService();
        Recorder recorder = new Recorder();
        service.setOnActionListener(recorder);

        service.scanCache();
        waitFor(() -> recorder.found != null);
        assertFalse(service.isScanning());
        // The last progress value equals the count of installed applications, so one step is
        // reported per app, packages without a cache included.
        assertEquals(app.getPackageManager().getInstalledApplications(0).size(), recorder.progress);
        Map<String, Long> sizes = new HashMap<>();
        for (ItemCache item : recorder.found) {
            sizes.put(item.getApplicationName().toString(), item.getCacheSize());
        }
        Map<String, Long> expected = new HashMap<>();
        expected.put("com.example.a", 1000L);
        expected.put("com.example.b", 2500L);
        // Map equality means exactly these two entries, 1000 and 2500 bytes, which gives the 3500
        // total below.
        assertEquals(expected, sizes);
        assertEquals(3500, service.getCacheSize());

        service.cleanCache();
        waitFor(() -> recorder.cleaned >= 0);
        // The clean reports what it freed, 3500, resets the running total to 0 and deletes the
        // nested file too.
        assertEquals(3500, recorder.cleaned);
        assertEquals(0, service.getCacheSize());
        assertFalse(a.exists() || b.exists());

        // Clearing found makes waitFor wait for this new scan instead of passing on the old
        // result.
        recorder.found = null;
        service.scanCache();
        waitFor(() -> recorder.found != null);
        assertTrue(recorder.found.isEmpty());
    }

    @Test
    public void optimizeListsCleansAndOpensFinish() throws Exception {
        // A single 4096-byte file in the app's own cache folder; the doctor list below shows
        // exactly one item of that size.
        write(app.getCacheDir(), "junk.bin", 4096);
        bindScanService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnOptimize).performClick();
        // The click starts an animation whose end opens the doctor screen; the host draws no
        // frames, so endAnimation runs it out.
        endAnimation(main.findViewById(R.id.btnOptimize));
        assertEquals(Ac_Doctor.class.getName(), nextActivity().getComponent().getClassName());

        Ac_Doctor doctor = Robolectric.buildActivity(Ac_Doctor.class).setup().get();
        // The doctor screen scans, cleans and then finishes, so the list and the deleted file are
        // checked only once isFinishing holds.
        waitFor(doctor::isFinishing);
        RecyclerView list = (RecyclerView) doctor.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(4096, ((AdapterCache) list.getAdapter()).getItem(0).getCacheSize());
        assertFalse(new File(app.getCacheDir(), "junk.bin").exists());
        assertEquals(Ac_Doctor_Finish.class.getName(), nextActivity().getComponent().getClassName());

        prefs.edit().putInt(BienChung.BATTERY_CURRENT, 85).commit();
        Ac_Doctor_Finish finish = Robolectric.buildActivity(Ac_Doctor_Finish.class).setup().get();
        int seconds = prefs.getInt(BienChung.TIME_TANG_LEN, 0);
        // With BATTERY_CURRENT at 85 the finish screen stores a value within these bounds and
        // splits it into hours and minutes: 11000 seconds would show 3 and 3, since 11000 - 10800
        // = 200.
        assertTrue(seconds >= 10842 && seconds <= 12921);
        assertEquals("" + seconds / 3600, ((TextView) finish.findViewById(R.id.txtHour)).getText().toString());
        assertEquals("" + (seconds % 3600) / 60, ((TextView) finish.findViewById(R.id.txtMinute)).getText().toString());
        assertTrue(prefs.getBoolean(BienChung.DATANGTHOIGIANROI, false));
        assertEquals(ServicePin.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // At 10 the hour field is hidden.
        prefs.edit().putInt(BienChung.BATTERY_CURRENT, 10).commit();
        finish = Robolectric.buildActivity(Ac_Doctor_Finish.class).setup().get();
        assertEquals(View.GONE, finish.findViewById(R.id.txtHour).getVisibility());
    }

    @Test
    public void fastChargerOpensFinishWithCachesAndWithout() throws Exception {
        // The first run has no file written by the test and the second has a 2048-byte file. Both
        // reach the finish screen, and the file may be deleted after the finish screen has been
        // started, hence the final wait.
        bindScanService();
        Ac_FastCharger charger = Robolectric.buildActivity(Ac_FastCharger.class).setup().get();
        waitFor(charger::isFinishing);
        assertEquals(Ac_FastCharge_Finish.class.getName(), nextActivity().getComponent().getClassName());

        File junk = write(app.getCacheDir(), "junk.bin", 2048);
        charger = Robolectric.buildActivity(Ac_FastCharger.class).setup().get();
        waitFor(charger::isFinishing);
        assertEquals(Ac_FastCharge_Finish.class.getName(), nextActivity().getComponent().getClassName());
        waitFor(() -> !junk.exists());
    }
}
