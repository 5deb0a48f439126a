/*
 * Lists calibration records as cards showing test time, start, end and actual positions, per-axis
 * and overall error rates and a pass or fail result, with single selection and a delete button on
 * each card. addAll replaces the whole list. The selection is one index, changed by tapping a
 * card, by changeSelect (matching by record id) or by setSelectPosition, and every change rebinds
 * all rows. Tap and delete events go to the two listener interfaces, which receive this adapter
 * and an index; the adapter never removes items itself, so the caller must update the list after a
 * delete.
 */
package com.pelvatec.android.assessment.home.power;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.android.utils.DateTime;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.Calibration;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 动态标定适配器
 */
public class RealPositionAdapter extends RecyclerView.Adapter<RealPositionAdapter.StaticPowerHolder> {
    /**
     * -1 means no card is selected; otherwise it is an index into mCalibrations, and addAll leaves
     * it unchanged when the list is replaced.
     */
    private int mSelectPosition = -1;
    private List<Calibration> mCalibrations;
    private OnItemClickListener mOnItemClickListener;
    private OnDeleteClickListener mOnDeleteClickListener;

    public RealPositionAdapter() {
        mCalibrations = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Clears before adding, so each call replaces the data rather than appending to it.
     */
    public void addAll(List<Calibration> calibrations) {
        mCalibrations.clear();
        mCalibrations.addAll(calibrations);
        notifyDataSetChanged();
    }

    /**
     * Selects the first card whose record id matches; if none matches, the previous selection
     * stays, but the list is still refreshed.
     */
    public void changeSelect(Calibration calibration) {
        if (!mCalibrations.isEmpty()) {
            for (int i = 0; i < mCalibrations.size(); i++) {
                if (calibration.getCalibrationRecordId() == mCalibrations.get(i).getCalibrationRecordId()) {
                    mSelectPosition = i;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        mSelectPosition = selectPosition;
        notifyDataSetChanged();
    }

    /**
     * 获取标定数据
     *
     * @param position 索引
     * @return 标定数据
     */
    public Calibration getObject(int position) {
        // ArrayList.get throws IndexOutOfBoundsException for -1 or any index past the end, so
        // check getSelectPosition before passing it here.
        return mCalibrations.get(position);
    }

    @NonNull
    @Override
    public StaticPowerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StaticPowerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_real_position, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StaticPowerHolder holder, int position) {
        Calibration calibration = mCalibrations.get(position);
        // A time of zero or less is shown as dashes instead of being formatted.
        if (calibration.getTime() > 0) {
            holder.mTime.setText(String.format("测试时间：%s", DateTime.getDateBya(calibration.getTime())));
        } else {
            holder.mTime.setText("测试时间：--");
        }
        // Only X is checked; when X is present, Y must be present too, because Y is unboxed
        // without a check.
        if (calibration.getStartX() != null) {
            // RoundingMode.UP rounds away from zero: 12.34 becomes 12.4 and -12.34 becomes -12.4,
            // and %.1f then prints that value as it is.
            holder.mStartPosition.setText(String.format(Locale.getDefault(),
                    "初始设置(%.1f,%.1f)",
                    BigDecimal.valueOf(calibration.getStartX().doubleValue()).setScale(1, RoundingMode.UP),
                    BigDecimal.valueOf(calibration.getStartY().doubleValue()).setScale(1, RoundingMode.UP)));
        } else {
            holder.mStartPosition.setText("初始设置(-,-)");
        }
        if (calibration.getEndX() != null) {
            holder.mStopPosition.setText(String.format(Locale.getDefault(),
                    "结束设置(%.1f,%.1f)",
                    BigDecimal.valueOf(calibration.getEndX().doubleValue()).setScale(1, RoundingMode.UP),
                    BigDecimal.valueOf(calibration.getEndY().doubleValue()).setScale(1, RoundingMode.UP)));
        } else {
            holder.mStopPosition.setText("结束设置(-,-)");
        }
        if (calibration.getRealityStartX() != null) {
            holder.mSetPosition.setText(String.format(Locale.getDefault(),
                    "实际设置(%.1f,%.1f)",
                    BigDecimal.valueOf(calibration.getRealityStartX().doubleValue()).setScale(1, RoundingMode.UP),
                    BigDecimal.valueOf(calibration.getRealityStartY().doubleValue()).setScale(1, RoundingMode.UP)));
        } else {
            holder.mSetPosition.setText("实际设置(-,-)");
        }
        if (calibration.getErrorRateX() != null) {
            // Rates are stored as fractions: 0.012345 is moved two places to 1.2345, rounded up to
            // 1.24 and shown as 1.24%; %% prints the percent sign.
            holder.mErrorRateX.setText(String.format(Locale.getDefault(), "x实际误差:%.2f%%", BigDecimal.valueOf(calibration.getErrorRateX().doubleValue()).movePointRight(2).setScale(2, RoundingMode.UP)));
        } else {
            holder.mErrorRateX.setText("x实际误差:-");
        }
        if (calibration.getErrorRateY() != null) {
            holder.mErrorRateY.setText(String.format(Locale.getDefault(), "y实际误差:%.2f%%", BigDecimal.valueOf(calibration.getErrorRateY().doubleValue()).movePointRight(2).setScale(2, RoundingMode.UP)));
        } else {
            holder.mErrorRateY.setText("y实际误差:-");
        }
        if (calibration.getErrorRate() != null) {
            holder.mErrorRate.setText(String.format(Locale.getDefault(), "误差率:%.2f%%", BigDecimal.valueOf(calibration.getErrorRate().doubleValue()).movePointRight(2).setScale(2, RoundingMode.UP)));
        } else {
            holder.mErrorRate.setText("误差率:-");
        }
        if (calibration.getStatus() != null) {
            SpannableString spannableString = new SpannableString(String.format("测试结果:%s", calibration.isPass() ? "合格" : "不合格"));
            // The span starts at index 5, just past the four-character label and its colon, so
            // only the result word is colored, with one color for pass and another for fail.
            spannableString.setSpan(new ForegroundColorSpan(
                            Color.parseColor(calibration.isPass() ? "#6FA91B" : "#E5950F")),
                    5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mResult.setText(spannableString);
        } else {
            holder.mResult.setText("测试结果:-");
        }
        holder.itemView.setSelected(mSelectPosition == position);
        // Tapping the selected card deselects it, so the listener may receive -1; the list is
        // refreshed before the listener runs.
        holder.itemView.setOnClickListener(v -> {
            if (mSelectPosition == position) {
                mSelectPosition = -1;
            } else {
                mSelectPosition = position;
            }
            notifyDataSetChanged();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(RealPositionAdapter.this, mSelectPosition);
            }
        });
        // Passes the bound position to the listener; the card is not removed here.
        holder.mDelete.setOnClickListener(v -> {
            if (mOnDeleteClickListener != null) {
                mOnDeleteClickListener.onDeleteClick(RealPositionAdapter.this, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCalibrations.size();
    }

    @Override
    public long getItemId(int position) {
        return mCalibrations.get(position).getCalibrationRecordId();
    }

    /**
     * Package-private, unlike the item-click setter, so only code in this package can register for
     * deletes.
     */
    void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        mOnDeleteClickListener = onDeleteClickListener;
    }

    static class StaticPowerHolder extends RecyclerView.ViewHolder {
        TextView mTime;
        TextView mStartPosition;
        TextView mStopPosition;
        TextView mSetPosition;
        TextView mErrorRateX, mErrorRateY, mErrorRate;
        TextView mResult;
        ImageView mDelete;

        StaticPowerHolder(@NonNull View itemView) {
            super(itemView);
            mTime = itemView.findViewById(R.id.tv_time);
            mDelete = itemView.findViewById(R.id.image_delete);
            mStartPosition = itemView.findViewById(R.id.tv_start_position);
            mStopPosition = itemView.findViewById(R.id.tv_stop_position);
            mSetPosition = itemView.findViewById(R.id.tv_set_position);
            mErrorRateX = itemView.findViewById(R.id.tv_real_error_x);
            mErrorRateY = itemView.findViewById(R.id.tv_real_error_y);
            mErrorRate = itemView.findViewById(R.id.tv_error_rate);
            mResult = itemView.findViewById(R.id.tv_result);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RealPositionAdapter adapter, int selectPosition);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(RealPositionAdapter adapter, int position);
    }
}
