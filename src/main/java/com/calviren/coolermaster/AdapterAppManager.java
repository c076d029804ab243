/*
 * Adapts a list of ResolveInfo entries for a list view. The count, the items and the rows all come
 * from that list, and the item id is simply the position. Each row inflates item_clean and fills
 * its icon and label through the stored PackageManager.
 */
package com.calviren.coolermaster;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * One row per launchable app, with its icon and label, in the order of the given list.
 */
public class AdapterAppManager extends BaseAdapter {
    Context mContext;
    List<ResolveInfo> mAllApps;
    PackageManager mPackageManager;

    public AdapterAppManager(Context context, List<ResolveInfo> allApps, PackageManager packageManager, List<ApplicationInfo> applicationInfo) {
        mContext = context;
        mAllApps = allApps;
        mPackageManager = packageManager;
    }

    @Override
    public int getCount() {
        return mAllApps.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not stay tied to an app if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only a missing one is inflated. Both the icon and the name
        // are set on every call, so a reused row shows no stale app.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_clean, parent, false);
        }
        // The icon and label are loaded again on every bind, on the calling UI thread.
        ResolveInfo res = mAllApps.get(position);
        ((ImageView) convertView.findViewById(R.id.img_icon)).setImageDrawable(res.loadIcon(mPackageManager));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(res.loadLabel(mPackageManager));
        return convertView;
    }
}
