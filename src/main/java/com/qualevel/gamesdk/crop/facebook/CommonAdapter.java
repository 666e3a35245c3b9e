/*
 * Binds a caller-owned list to an AdapterView. Count and items are read live from datas, and each
 * row's view comes from ViewHolder.get for layoutId before the subclass's convert fills it for
 * that item.
 */
package com.qualevel.gamesdk.crop.facebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list the caller keeps and changes; each row is one layout bound by convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * Shared by reference, so changes the caller makes show after the adapter's data-set-changed
     * notification.
     */
    protected List<T> datas;
    private int layoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.datas = datas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * Called for every row on every getView, including reused rows, so it must set every view it
     * changes.
     */
    public abstract void convert(ViewHolder helper, T item, int position);
}
