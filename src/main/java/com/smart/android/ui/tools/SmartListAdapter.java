/*
 * Generic BaseAdapter backed by a caller-owned List. A subclass gives a layout id and builds a
 * MyViewHolder. Rows are inflated once and keep their holder in the view tag. Recycled rows skip
 * inflation and reuse the tagged holder. Each getView call hands the position and item to setData.
 */
package com.smart.android.ui.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import java.util.List;

public abstract class SmartListAdapter<T> extends BaseAdapter {

    public Context context;

    private List<T> mTs;

    private LayoutInflater inflater;

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public SmartListAdapter(Context context, List<T> ts) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // The list is held by reference; after changing it, call notifyDataSetChanged so getCount
        // and getItem see the new contents.
        mTs = ts;
    }

    @Override
    public int getCount() {
        return mTs.size();
    }

    @Override
    public T getItem(int i) {
        return mTs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids are not stable across inserts or removals.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        MyViewHolder<T> holder;
        if (convertView == null) {
            // attachToRoot is false: the parent only supplies layout params and the ListView
            // attaches the row.
            convertView = inflater.inflate(layout(), viewGroup, false);
            holder = holder(convertView);
            convertView.setTag(holder);
        } else {
            // Safe cast in practice, since recycled rows come from this getView and were tagged at
            // inflation.
            holder = (MyViewHolder<T>) convertView.getTag();
        }
        holder.setData(position, getItem(position));
        return convertView;
    }

    public abstract int layout();

    public abstract MyViewHolder<T> holder(View view);


    public static abstract class MyViewHolder<T> {
        public MyViewHolder(View view) {
            // ButterKnife fills the annotated view fields of the concrete holder from the row
            // once, when the row is first created.
            ButterKnife.bind(this, view);
        }

        public abstract void setData(int position, T t);

    }


}
