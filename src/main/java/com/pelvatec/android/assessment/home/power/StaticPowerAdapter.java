/*
 * Lists static calibration results as rows of weight, error rate and pass or fail, each with a
 * button that selects or deselects that row. One index holds the selection. The button toggles it,
 * rebinds every row so the old row loses its highlight, and then tells the listener which
 * calibration is now chosen or that none is. addAll replaces the data, and resetSelect clears the
 * choice.
 */
package com.pelvatec.android.assessment.home.power;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.Calibration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 静态标定适配器
 */
public class StaticPowerAdapter extends RecyclerView.Adapter<StaticPowerAdapter.StaticPowerHolder> {
    /**
     * -1 means no row is selected; otherwise it is an index into mCalibrations.
     */
    private int mSelectPosition = -1;
    private List<Calibration> mCalibrations;
    private OnSelectChangeListener mOnSelectChangeListener;

    public StaticPowerAdapter() {
        mCalibrations = new ArrayList<>();
    }


    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        mOnSelectChangeListener = onSelectChangeListener;
    }

    public void addAll(List<Calibration> calibrations) {
        mCalibrations.clear();
        mCalibrations.addAll(calibrations);
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list; the new selection only shows once rows are rebound, for example
     * after addAll.
     */
    public void setSelectPosition(int selectPosition) {
        mSelectPosition = selectPosition;
    }

    public void resetSelect() {
        mSelectPosition = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StaticPowerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StaticPowerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_static_power, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StaticPowerHolder holder, int position) {
        Calibration calibration = mCalibrations.get(position);
        // %d needs an integral weight; a weight of 5 is shown as 5kg.
        holder.mWeight.setText(String.format(Locale.getDefault(), "%dkg", calibration.getWeight()));
        if (calibration.getErrorRate() != null) {
            // The stored rate is a fraction: 0.01234 times 100 is 1.234, printed as 1.23%.
            holder.mErrorRate.setText(String.format(Locale.getDefault(), "%.2f%%", 100 * calibration.getErrorRate().doubleValue()));
        } else {
            holder.mErrorRate.setText("-");
        }
        // A null status means there is no result yet, shown as a dash in the neutral text color.
        if (calibration.getStatus() != null) {
            holder.mResult.setText(calibration.isPass() ? "合格" : "不合格");
            holder.mResult.setTextColor(Color.parseColor(calibration.isPass() ? "#6FA91B" : "#E5950F"));
        } else {
            holder.mResult.setText("-");
            holder.mResult.setTextColor(Color.parseColor("#333333"));
        }
        // The button reads 取消 on the selected row and 选择 on every other row, matching what a tap
        // on it will do.
        if (mSelectPosition == position) {
            holder.mOp.setText("取消");
        } else {
            holder.mOp.setText("选择");
        }
        holder.mOp.setSelected(mSelectPosition == position);
        holder.mOp.setOnClickListener(v -> {
            if (mSelectPosition == position) {
                mSelectPosition = -1;
            } else {
                mSelectPosition = position;
            }

            notifyDataSetChanged();
            if (mOnSelectChangeListener != null) {
                // Sends the chosen calibration with true, or null with false when the tap cleared
                // the selection.
                mOnSelectChangeListener.onSelectChanged(v, mSelectPosition == -1 ? null : mCalibrations.get(mSelectPosition), mSelectPosition != -1);
            }
        });
        // The background is set on every bind because recycled rows keep the last color they were
        // given.
        holder.root.setBackgroundColor(Color.parseColor(mSelectPosition == position ? "#E8F4D8" : "#FFFFFF"));
    }

    @Override
    public int getItemCount() {
        return mCalibrations.size();
    }

    static class StaticPowerHolder extends RecyclerView.ViewHolder {
        TextView mWeight;
        TextView mErrorRate;
        TextView mResult;
        TextView mOp;
        View root;

        StaticPowerHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.ll_root);
            mWeight = itemView.findViewById(R.id.tv_weight);
            mErrorRate = itemView.findViewById(R.id.tv_error_rate);
            mResult = itemView.findViewById(R.id.tv_result);
            mOp = itemView.findViewById(R.id.tv_op);
        }
    }

    public interface OnSelectChangeListener {
        void onSelectChanged(View v, Calibration calibration, boolean selected);
    }
}
