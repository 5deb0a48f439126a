/*
 * Offers weight choices as single-selection buttons and, in static mode, a last cell where the
 * user types a custom weight. The static flag picks the label set (eight entries including the
 * custom cell, or four fixed weights) and also the row layout, since the layout resource id
 * doubles as the view type. All rows share one selection index; tapping a label, typing in the
 * custom field or touching it sets that index. The caller reads it back with getSelectedPosition
 * and, for the custom cell, reads the typed text with getInputText.
 */
package com.pelvatec.android.assessment.home.power;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatec.android.assessment.R;

/**
 * 配重
 */
public class PoiseWeightsAdapter extends RecyclerView.Adapter<PoiseWeightsAdapter.PoiseWeightHolder> {
    private static final String[] WEIGHTS_UI = new String[]{"1kg", "2kg", "3kg", "5kg", "10kg", "20kg", "30kg", "自定义"};
    private static final String[] WEIGHTS_DYNAMIC_UI = new String[]{"5kg", "10kg", "20kg", "30kg",};
    private String inputText;
    /**
     * -1 means nothing is chosen; otherwise it is an index into whichever label array is active.
     */
    private int mSelectedPosition = -1;
    private boolean isStatic = true;

    public PoiseWeightsAdapter() {
    }

    /**
     * Switching mode clears the selection because the same index names a different weight in each
     * array; for example, index 3 is 5kg in static mode but 30kg in dynamic mode.
     */
    public void setStatic(boolean aStatic) {
        isStatic = aStatic;
        mSelectedPosition = -1;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @NonNull
    @Override
    public PoiseWeightHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout id returned by getItemViewType, so it is inflated directly.
        return new PoiseWeightHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last static cell (index 7) uses the custom-input layout; in dynamic mode every
        // cell uses the plain text layout.
        if (isStatic && position == WEIGHTS_UI.length - 1) {
            return R.layout.layout_poise_weight;
        } else {
            return R.layout.layout_item_litai_correct;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PoiseWeightHolder holder, int position) {
        if (position == WEIGHTS_UI.length - 1 && isStatic) {
            holder.mEditText.setHint(WEIGHTS_UI[position]);
            // A recycled holder still carries its old watcher; removing it first stops watchers
            // from piling up and firing several times for one edit.
            if (holder.mWatcher != null) {
                holder.mEditText.removeTextChangedListener(holder.mWatcher);
            }
            holder.mWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typing selects the custom cell but does not refresh the list, so the
                    // previously highlighted cell keeps its look until the next rebind.
                    inputText = s.toString();
                    mSelectedPosition = position;
                }
            };
            holder.mEditText.addTextChangedListener(holder.mWatcher);
            holder.mEditText.setOnClickListener(v -> {

            });
            holder.mEditText.setOnTouchListener(new View.OnTouchListener() {
                // The counter belongs to this listener instance, which is replaced on every bind,
                // so the count starts again after each refresh.
                int touch_flag = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touch_flag++;
                    // Acts only on the second touch event after a bind, and returns false so the
                    // EditText still handles the touch itself (focus, cursor).
                    if (touch_flag == 2) {
                        mSelectedPosition = position;
                        notifyDataSetChanged();
                    }
                    return false;
                }
            });
            // Focus follows selection, so choosing another weight moves focus out of the custom
            // field.
            if (mSelectedPosition == position) {
                holder.mEditText.requestFocus();
                holder.mEditText.setTextColor(ContextCompat.getColor(holder.mEditText.getContext(), R.color.appColorPrimary));
                holder.mEditText.setBackgroundResource(R.drawable.drawable_bg_solid_stroke_blue_r5);
            } else {
                holder.mEditText.setTextColor(ContextCompat.getColor(holder.mEditText.getContext(), R.color.color_33));
                holder.mEditText.setBackgroundResource(R.drawable.drawable_bg_solid_ff_stroke_dd_r5);
                holder.mEditText.clearFocus();
            }
        } else {
            holder.mTextView.setText(isStatic ? WEIGHTS_UI[position] : WEIGHTS_DYNAMIC_UI[position]);
            holder.mTextView.setOnClickListener(v -> {
                // Rebinds only when the choice changes; tapping the selected label again leaves it
                // selected.
                if (mSelectedPosition != position) {
                    mSelectedPosition = position;
                    notifyDataSetChanged();
                }
            });
            if (mSelectedPosition == position) {
                holder.mTextView.setTextColor(ContextCompat.getColor(holder.mTextView.getContext(), R.color.appColorPrimary));
                holder.mTextView.setBackgroundResource(R.drawable.drawable_bg_solid_stroke_blue_r5);
            } else {
                holder.mTextView.setTextColor(ContextCompat.getColor(holder.mTextView.getContext(), R.color.color_33));
                holder.mTextView.setBackgroundResource(R.drawable.drawable_bg_solid_ff_stroke_dd_r5);
            }
        }
    }

    public String getInputText() {
        return inputText;
    }

    @Override
    public int getItemCount() {
        return isStatic ? WEIGHTS_UI.length : WEIGHTS_DYNAMIC_UI.length;
    }

    static class PoiseWeightHolder extends RecyclerView.ViewHolder {
        EditText mEditText;
        TextView mTextView;
        LinearLayout mLayout;
        TextWatcher mWatcher;

        PoiseWeightHolder(@NonNull View itemView) {
            super(itemView);
            mEditText = itemView.findViewById(R.id.et_define);
            mTextView = itemView.findViewById(R.id.tv_text);
            mLayout = itemView.findViewById(R.id.ll_root);
        }
    }
}
