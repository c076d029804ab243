/*
 * Runs scans and cleans on new worker threads, while all state updates and listener calls are
 * posted to a main-looper Handler. scanCache collects one ItemCache per package whose cache
 * folders hold any bytes, then stores the list in mItems and the total in mCacheSize. cleanCache
 * deletes the contents of the folders in mItems and then resets both. mItems therefore links the
 * two: clean only what the last completed scan found. Clients bind, take the instance from
 * CleanerServiceBinder and set a listener.
 */
package com.calviren.coolermaster;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Bound service that finds and deletes the cache files this app can reach: its own cache folders
 * and, for every other installed package, <external storage>/Android/data/<package>/cache. The
 * work runs on a background thread; the listener is called on the main thread.
 */
public class ServiceScanCache extends Service {
    /**
     * Hands out this very instance, so only clients in the same process can use it.
     */
    private final IBinder mBinder = new CleanerServiceBinder();
    /**
     * Posting through this handler keeps every callback in the order it was posted: started, then
     * each progress call, then completed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnActionListener mOnActionListener;
    private boolean mIsScanning = false;
    private boolean mIsCleaning = false;
    private long mCacheSize = 0;
    /**
     * The items of the last completed scan; cleanCache works from these and empties the list
     * afterwards.
     */
    private ArrayList<ItemCache> mItems = new ArrayList<>();

    public interface OnActionListener {
        void onScanStarted(Context context);

        void onScanProgressUpdated(Context context, int current, int max);

        void onScanCompleted(Context context, ArrayList<ItemCache> apps);

        void onCleanStarted(Context context);

        void onCleanCompleted(Context context, long cacheSize);
    }

    public class CleanerServiceBinder extends Binder {
        public ServiceScanCache getService() {
            return ServiceScanCache.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    public boolean isScanning() {
        return mIsScanning;
    }

    public boolean isCleaning() {
        return mIsCleaning;
    }

    public long getCacheSize() {
        return mCacheSize;
    }

    public void scanCache() {
        mIsScanning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnActionListener != null) {
                            mOnActionListener.onScanStarted(ServiceScanCache.this);
                        }
                    }
                });
                PackageManager packageManager = getPackageManager();
                List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
                final ArrayList<ItemCache> apps = new ArrayList<>();
                long total = 0;
                // Every package counts toward progress, even one with no cache.
                for (int i = 0; i < packages.size(); i++) {
                    ApplicationInfo info = packages.get(i);
                    List<File> dirs = cacheDirs(info.packageName);
                    long size = 0;
                    for (File dir : dirs) {
                        size += sizeOf(dir);
                    }
                    // Example: three packages holding 0, 4096 and 0 bytes give one item and a
                    // total of 4096, with progress reported as 1/3, 2/3 and 3/3.
                    if (size > 0) {
                        apps.add(new ItemCache(packageManager.getApplicationLabel(info),
                                packageManager.getApplicationIcon(info), size, dirs));
                        total += size;
                    }
                    final int current = i + 1;
                    final int max = packages.size();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnActionListener != null) {
                                mOnActionListener.onScanProgressUpdated(ServiceScanCache.this, current, max);
                            }
                        }
                    });
                }
                final long cacheSize = total;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The results are written on the main thread in the same post that reports
                        // completion, so main-thread readers see them together.
                        mItems = apps;
                        mCacheSize = cacheSize;
                        mIsScanning = false;
                        if (mOnActionListener != null) {
                            mOnActionListener.onScanCompleted(ServiceScanCache.this, apps);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Deletes the files of the last scan's items; the folders themselves stay.
     */
    public void cleanCache() {
        mIsCleaning = true;
        // Takes the list as it is now; a later scan that replaces mItems does not change what this
        // clean deletes.
        final ArrayList<ItemCache> items = mItems;
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnActionListener != null) {
                            mOnActionListener.onCleanStarted(ServiceScanCache.this);
                        }
                    }
                });
                long freed = 0;
                for (ItemCache item : items) {
                    for (File dir : item.getCacheDirs()) {
                        // Counts only bytes whose files were actually deleted, so the freed total
                        // can be below the scanned size.
                        freed += deleteContents(dir);
                    }
                }
                final long cacheSize = freed;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After a clean, a second cleanCache without a new scan deletes nothing.
                        mItems = new ArrayList<>();
                        mCacheSize = 0;
                        mIsCleaning = false;
                        if (mOnActionListener != null) {
                            mOnActionListener.onCleanCompleted(ServiceScanCache.this, cacheSize);
                        }
                    }
                });
            }
        }).start();
    }

    private List<File> cacheDirs(String packageName) {
        List<File> dirs = new ArrayList<>();
        // This app gets its internal cache and its external cache when present. Any other package
        // gets only its folder under external storage, which may not exist and then sizes to 0.
        if (packageName.equals(getPackageName())) {
            dirs.add(getCacheDir());
            File external = getExternalCacheDir();
            if (external != null) {
                dirs.add(external);
            }
        } else {
            dirs.add(new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache"));
        }
        return dirs;
    }

    private static long sizeOf(File file) {
        // A path that does not exist is not a file, and listFiles gives null for it, so it counts
        // as 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for a non-directory or on an I/O error; both count as empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Returns the bytes of the files it could delete.
     */
    private static long deleteContents(File dir) {
        long freed = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    freed += deleteContents(child);
                    // Emptied before it is deleted, because delete fails on a non-empty folder.
                    // The result is not checked and the folder's own size is never counted.
                    child.delete();
                } else {
                    // The length is read before deleting, while the file still exists.
                    long length = child.length();
                    if (child.delete()) {
                        freed += length;
                    }
                }
            }
        }
        return freed;
    }
}
