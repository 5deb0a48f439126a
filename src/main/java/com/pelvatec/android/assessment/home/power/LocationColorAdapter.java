/*
 * Shows a fixed row of four location markers, A to D, each with its own background drawable, and
 * lets the user switch each one on or off on its own. The on/off state lives in a sparse array
 * keyed by position: a missing entry or -1 means on (view selected), while storing the position
 * itself means off. Each click flips that entry, rebinds the row and reports the new state to the
 * listener.
 */
package com.pelvatec.android.assessment.home.power;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatec.android.assessment.R;

public class LocationColorAdapter extends RecyclerView.Adapter<LocationColorAdapter.ColorHolder> {
    private static final int[] COLORS = {R.drawable.drawable_location_a, R.drawable.drawable_location_b, R.drawable.drawable_location_c, R.drawable.drawable_location_d};
    private static final String[] TEXTS = {"A", "B", "C", "D"};
    /**
     * Read only when a row is bound: rows bound while this is null get no click handler, so set it
     * before the list is shown.
     */
    private OnItemClickListener mOnItemClickListener;
    private SparseIntArray mSparseArray;

    public LocationColorAdapter() {
        mSparseArray = new SparseIntArray(4);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_location_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        holder.mTitle.setText(TEXTS[position]);
        holder.mImageView.setBackgroundResource(COLORS[position]);
        // Selected means on; at first every entry is absent, so all four markers start selected.
        holder.mImageView.setSelected(mSparseArray.get(position, -1) == -1);
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                // Example for position 2: the first tap finds no entry, stores 2 and switches it
                // off (open is false); the second tap finds 2, stores -1 and switches it back on.
                // Storing the position still works for position 0 because 0 is not -1.
                if (mSparseArray.get(position, -1) == -1) {
                    mSparseArray.put(position, position);
                } else {
                    mSparseArray.put(position, -1);
                }

                notifyItemChanged(position);
                mOnItemClickListener.onItemClickListener(v, position, mSparseArray.get(position) == -1);
            });
        }
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    static class ColorHolder extends RecyclerView.ViewHolder {
        TextView mImageView;
        TextView mTitle;

        ColorHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.image_logo);
            mTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(View v, int position, boolean open);
    }
}
