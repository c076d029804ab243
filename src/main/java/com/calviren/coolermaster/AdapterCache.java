/*
 * Feeds a RecyclerView with ItemCache entries, one item_clean row each, showing the icon, the name
 * and the cache size. setData replaces the list and addData appends to it, and both then call
 * notifyDataSetChanged. Row clicks are passed to an optional OnClickItem along with the holder's
 * current adapter position.
 */
package com.calviren.coolermaster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterCache extends RecyclerView.Adapter<AdapterCache.ViewHolder> {
    /**
     * The list owned by this adapter; getItem and getItemCount read it directly.
     */
    ArrayList<ItemCache> mItems = new ArrayList<>();
    Context mContext;

    public AdapterCache(Context c) {
        mContext = c;
    }

    /**
     * Empties the list without notifying the RecyclerView, so callers that use it on its own must
     * notify afterwards.
     */
    public void clear() {
        mItems.clear();
    }

    public void setData(ArrayList<ItemCache> data) {
        clear();

        mItems.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(ArrayList<ItemCache> data) {
        mItems.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size-1.
     */
    public ItemCache getItem(int pos) {
        return mItems.get(pos);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clean, parent, false);

        return new ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemCache item = getItem(position);
        holder.image.setImageDrawable(item.getApplicationIcon());
        holder.tv_title.setText(item.getApplicationName());
        // formatShortFileSize treats the value as bytes and renders it with a short unit in the
        // context's locale.
        holder.tv_size.setText(Formatter.formatShortFileSize(mContext,item.getCacheSize()));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView tv_title;
        TextView tv_size;

        public ViewHolder(View row) {

            super(row);

            image = (ImageView) row.findViewById(R.id.img_icon);
            tv_title = (TextView) row.findViewById(R.id.tv_name);
            tv_size = (TextView) row.findViewById(R.id.tv_size);

            // getAdapterPosition is read at click time, so it reflects later list changes; while
            // the holder is being removed it can be NO_POSITION (-1).
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickItem != null) {
                        mOnClickItem.OnClick(v, getAdapterPosition());
                    }
                }
            });
        }


    }

    /**
     * Null until setOnClickItem is called, and row clicks are ignored while it is null.
     */
    OnClickItem mOnClickItem;

    public void setOnClickItem(OnClickItem onClickItem) {
        mOnClickItem = onClickItem;
    }

    public interface OnClickItem {
        void OnClick(View v, int pos);
    }
}
