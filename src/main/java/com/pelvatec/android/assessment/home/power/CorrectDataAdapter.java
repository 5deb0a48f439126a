/*
 * Lists recorded BLE samples as text, one line per sample, in the order of the list given to the
 * constructor.
 */
package com.pelvatec.android.assessment.home.power;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatec.android.assessment.R;
import com.pelvatec.android.bluetooth.BleData;

import java.util.List;
import java.util.Locale;

public class CorrectDataAdapter extends RecyclerView.Adapter<CorrectDataAdapter.DataViewHolder> {

    /**
     * The list is held by reference, so the caller's later edits show up only after it notifies
     * this adapter.
     */
    private List<BleData> mBleData;

    public CorrectDataAdapter(@NonNull List<BleData> bleData) {
        mBleData = bleData;
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DataViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_correct_data, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {
        BleData bleData = mBleData.get(position);
        // Row 0 is printed as comma-separated values with %f's default six decimals; for example,
        // time 5 and values 1, 2, 3, 4 give "S5,1.000000,2.000000,3.000000,4.000000E". Every later
        // row labels the values A to D with three decimals, giving "S5A1.000B2.000C3.000D4.000E".
        // The default locale may swap the decimal point for a comma.
        if (position == 0) {
            holder.mTextView.setText(String.format(Locale.getDefault(), "S%d,%f,%f,%f,%fE", bleData.getTime(), bleData.getData1(), bleData.getData2(), bleData.getData3(), bleData.getData4()));
        } else {
            holder.mTextView.setText(String.format(Locale.getDefault(), "S%dA%.3fB%.3fC%.3fD%.3fE", bleData.getTime(), bleData.getData1(), bleData.getData2(), bleData.getData3(), bleData.getData4()));
        }
    }

    @Override
    public int getItemCount() {
        return mBleData.size();
    }

    static class DataViewHolder extends RecyclerView.ViewHolder {

        TextView mTextView;

        DataViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.tv_text);
        }
    }
}
