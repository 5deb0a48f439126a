/*
 * Lays out one card per ProjectSummary.DownData, each with a title and a vertical nested list of
 * that entry's Data values drawn as outlined text tags. The outer adapter passes the total entry
 * count into every holder it creates, and the holder uses it to decide the card width once, at
 * creation. Binding only sets the title and swaps in a new ItemAdapter for the entry's Data list.
 * Success picks the blue-outlined style with primary-colored text, failure the other outline with
 * orange text.
 */
package com.pelvatec.android.assessment.home.summary;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.android.utils.DisplayUtil;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.ProjectSummary;

import java.util.List;

/**
 * 汇总页面统计
 */
public class SummaryStatisticsAdapter extends RecyclerView.Adapter<SummaryStatisticsAdapter.SummaryHolder> {

    private Activity mContext;
    private List<ProjectSummary.DownData> mDataList;

    public SummaryStatisticsAdapter(Activity context, List<ProjectSummary.DownData> dataList) {
        mContext = context;
        mDataList = dataList;

    }

    @Override
    public SummaryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The list size is read when the holder is made, so a holder keeps the width chosen then
        // even if the list later changes size.
        return new SummaryHolder(mContext, LayoutInflater.from(mContext).inflate(R.layout.layout_item_round_summary_statistics, parent, false), mDataList.size());
    }

    @Override
    public void onBindViewHolder(SummaryHolder holder, int position) {
        ProjectSummary.DownData downData = mDataList.get(position);
        holder.mTitle.setText(downData.getName());
        holder.mRecyclerView.setAdapter(new ItemAdapter(downData.getData()));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class SummaryHolder extends RecyclerView.ViewHolder {

        TextView mTitle;
        RecyclerView mRecyclerView;

        SummaryHolder(Activity context, View itemView, int size) {
            super(itemView);

            // 动态设置item宽度
            if (size > 1) {
                // With two or more entries each card takes half the screen width, e.g. a 1080 px
                // screen gives 540 px cards, so two sit side by side; with a single entry the
                // layout's own width stays. The params are non-null here because the row was
                // inflated against the parent without being attached.
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.width = DisplayUtil.getScreenWidth(context) / 2;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                itemView.setLayoutParams(layoutParams);
            }

            mTitle = itemView.findViewById(R.id.tv_title);
            mRecyclerView = itemView.findViewById(R.id.recycler_view_item);
            // The layout manager is set once per holder; each bind only replaces the adapter.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {

        TextView mTextView;

        ItemHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.tv_title);
        }
    }

    static class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        private List<ProjectSummary.Data> mDataList;

        ItemAdapter(List<ProjectSummary.Data> dataList) {
            mDataList = dataList;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_round_summary_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            ProjectSummary.Data data = mDataList.get(position);

            holder.mTextView.setText(data.getValueStr());

            // Both background and text color are set in each branch so a recycled tag does not
            // keep the previous item's style.
            if (data.isSuccess()) {
                holder.mTextView.setBackgroundResource(R.drawable.drawable_bg_solid_stroke_blue_r5);
                holder.mTextView.setTextColor(ContextCompat.getColor(holder.mTextView.getContext(), R.color.appColorPrimary));
            } else {
                holder.mTextView.setBackgroundResource(R.drawable.drawable_bg_solid_stroke_green_r5);
                holder.mTextView.setTextColor(ContextCompat.getColor(holder.mTextView.getContext(), R.color.orange));
            }
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }
}
