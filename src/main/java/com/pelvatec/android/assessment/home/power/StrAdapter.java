/*
 * Shows a list of strings as single-choice buttons; tapping one makes it the selection, highlights
 * it and reports the tap to a plain click listener. The caller can swap the strings with update
 * and clear the choice with reset. Every change rebuilds the whole list.
 */
package com.pelvatec.android.assessment.home.power;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatec.android.assessment.R;

import java.util.Arrays;
import java.util.List;

public class StrAdapter extends RecyclerView.Adapter<StrAdapter.TextHolder> {
    private List<String> texts;
    private int mSelectedPosition = -1;
    private View.OnClickListener mOnClickListener;

    public StrAdapter(String[] ts) {
        // Arrays.asList wraps the given array rather than copying it, so later writes to that
        // array show up on the next bind.
        this.texts = Arrays.asList(ts);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void update(String[] ts) {
        // The selected index is kept, so the same position stays highlighted in the new strings
        // until reset is called.
        this.texts = Arrays.asList(ts);
        notifyDataSetChanged();
    }

    public void reset() {
        mSelectedPosition = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_litai_correct, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TextHolder holder, int position) {
        holder.mTextView.setText(texts.get(position));
        holder.mTextView.setOnClickListener(v -> {
            // Tapping an already selected item keeps it selected; there is no toggle.
            mSelectedPosition = position;
            if (mOnClickListener != null) {
                // The position goes into the view's tag so the shared listener can tell which item
                // was tapped by reading v.getTag() as an Integer; inside the callback,
                // getSelectedPosition already returns the new index, but the rows are refreshed
                // only afterwards.
                v.setTag(position);
                mOnClickListener.onClick(v);
            }
            notifyDataSetChanged();
        });
        if (mSelectedPosition == position) {
            holder.mTextView.setTextColor(ContextCompat.getColor(holder.mTextView.getContext(), R.color.appColorPrimary));
            holder.mTextView.setBackgroundResource(R.drawable.drawable_bg_solid_stroke_blue_r5);
        } else {
            holder.mTextView.setTextColor(ContextCompat.getColor(holder.mTextView.getContext(), R.color.color_33));
            holder.mTextView.setBackgroundResource(R.drawable.drawable_bg_solid_ff_stroke_dd_r5);
        }
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        TextHolder(@NonNull View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.tv_text);
        }
    }
}
