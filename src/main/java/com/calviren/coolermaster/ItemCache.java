package com.calviren.coolermaster;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.List;

/**
 * One application's cache as found by a scan: its name and icon, the bytes found and the folders
 * that hold them.
 */
public class ItemCache {
    private CharSequence mApplicationName;
    private Drawable mApplicationIcon;
    private long mCacheSize;
    private List<File> mCacheDirs;

    public ItemCache(CharSequence applicationName, Drawable applicationIcon, long cacheSize, List<File> cacheDirs) {
        mApplicationName = applicationName;
        mApplicationIcon = applicationIcon;
        mCacheSize = cacheSize;
        mCacheDirs = cacheDirs;
    }

    public CharSequence getApplicationName() {
        return mApplicationName;
    }

    public Drawable getApplicationIcon() {
        return mApplicationIcon;
    }

    public long getCacheSize() {
        return mCacheSize;
    }

    public List<File> getCacheDirs() {
        return mCacheDirs;
    }
}
