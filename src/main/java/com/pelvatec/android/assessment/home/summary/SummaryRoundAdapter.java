/*
 * Builds a two-level summary list in which each outer row is one ProjectSummary.DownData, showing
 * its name and a nested RecyclerView. Binding that row gives the nested view a fresh ItemAdapter
 * built from the entry's max and its Data list. The inner adapter draws one progress bar per Data
 * item, scaled against that max, with the value text colored by its success flag. Both adapters
 * read their lists directly, so the lists must be non-null when the views ask for counts.
 */
package com.pelvatec.android.assessment.home.summary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.ProjectSummary;

import java.util.List;

public class SummaryRoundAdapter extends RecyclerView.Adapter<SummaryRoundAdapter.RoundHolder> {

    private Context mContext;
    private List<ProjectSummary.DownData> mDownData;

    /**
     * Leaves mDownData unset; rows are only supplied through the two-argument constructor.
     */
    public SummaryRoundAdapter(Context context) {
        mContext = context;
    }

    public SummaryRoundAdapter(Context context, List<ProjectSummary.DownData> data) {
        mContext = context;
        mDownData = data;
    }

    @Override
    public RoundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoundHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_summary_round, parent, false));
    }

    @Override
    public void onBindViewHolder(RoundHolder holder, int position) {
        ProjectSummary.DownData downData = mDownData.get(position);
        holder.mSubjectName.setText(downData.getName());
        // A new inner adapter is created on every bind, so a recycled row drops the previous
        // subject's items instead of reusing them.
        holder.mRecyclerView.setAdapter(new ItemAdapter(downData.getMax(), downData.getData()));
    }

    @Override
    public int getItemCount() {
        return mDownData.size();
    }

    static class RoundHolder extends RecyclerView.ViewHolder {

        RecyclerView mRecyclerView;
        View mSpace;
        TextView mSubjectName;

        RoundHolder(View itemView) {
            super(itemView);
            mRecyclerView = itemView.findViewById(R.id.recycler_view_item);
            mSpace = itemView.findViewById(R.id.view_space);
            mSubjectName = itemView.findViewById(R.id.tv_subject);
        }
    }


    static class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        private List<ProjectSummary.Data> mDataList;
        /**
         * Reference value for the progress bars; each item's value is shown as a percentage of it.
         */
        private long max;

        ItemAdapter(long max, List<ProjectSummary.Data> dataList) {
            mDataList = dataList;
            this.max = max;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_round_summary, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            ProjectSummary.Data data = mDataList.get(position);

            // Value times 100 over max, truncated to int: value 45 with max 60 gives 4500 / 60 =
            // 75. The arithmetic is in float, so a max of 0 does not throw; the cast then yields 0
            // for a zero value and Integer.MAX_VALUE for a positive one.
            holder.mProgressBar.setProgress((int) (data.getValue() * 100.0F / max));
            holder.mRoundName.setText(data.getName());
            holder.mResult.setText(data.getValueStr());

            // Success shows the result in the primary color, anything else in orange; both
            // branches run so recycled holders never keep an old color.
            if (data.isSuccess()) {
                holder.mResult.setTextColor(ContextCompat.getColor(holder.mResult.getContext(), R.color.appColorPrimary));
            } else {
                holder.mResult.setTextColor(ContextCompat.getColor(holder.mResult.getContext(), R.color.orange));
            }
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {

        ProgressBar mProgressBar;
        TextView mResult;
        TextView mRoundName;

        ItemHolder(View itemView) {
            super(itemView);
            mProgressBar = itemView.findViewById(R.id.progressbar);
            mRoundName = itemView.findViewById(R.id.tv_round_name);
            mResult = itemView.findViewById(R.id.tv_round_result);
        }
    }
}
