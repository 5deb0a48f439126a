/*
 * Shows a vertical list of evaluation records under a horizontal filter bar. initUI builds the bar
 * from a fixed set of labels, three of which hold four sub-options each. initData attaches the
 * record adapter, whose row tap opens AssessProjectListActivity. Tapping a filter label opens one
 * shared AssessFilterPopWindow with that label's sub-options, and a pick there redraws the bar.
 * Records reach the list through AssessAdapter.addAll, and loadData only defers to the base class.
 */
package com.pelvatec.android.assessment.assess;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.android.image.ImageLoader;
import com.smart.android.ui.tools.BaseRecyclerListFragment;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.EvaluationRecord;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AssessListFragment extends BaseRecyclerListFragment {


    private AssessAdapter mAssessAdapter;

    private RecyclerView mRecyclerViewFilter;


    public static AssessListFragment newInstance() {
        Bundle args = new Bundle();
        AssessListFragment fragment = new AssessListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        mRecyclerViewFilter = view.findViewById(R.id.recycler_view_filter);
        mRecyclerViewFilter.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // The bar holds four labels: three with four generated sub-options each, and a last one
        // with no children. FilterAdapter draws that last one with a sort icon instead of a
        // dropdown arrow.
        List<FilterLabel> filterLabels = new ArrayList<>(4);
        final FilterLabel label1 = new FilterLabel("状态");
        List<FilterLabel> filterLabels1 = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            filterLabels1.add(new FilterLabel("状态" + i));
        }
        label1.children = filterLabels1;
        filterLabels.add(label1);

        final FilterLabel label2 = new FilterLabel("标签");
        List<FilterLabel> filterLabels2 = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            filterLabels2.add(new FilterLabel("标签" + i));
        }
        label2.children = filterLabels2;
        filterLabels.add(label2);

        final FilterLabel label3 = new FilterLabel("评估计划");

        List<FilterLabel> filterLabels3 = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            filterLabels3.add(new FilterLabel("评估计划" + i));
        }
        label3.children = filterLabels3;
        filterLabels.add(label3);

        // No children list is assigned to this label, so its children field stays null.
        filterLabels.add(new FilterLabel("年龄"));

        mRecyclerViewFilter.setAdapter(new FilterAdapter(filterLabels));
    }

    @Override
    protected void initData(View view) {
        super.initData(view);
        // The record list view comes from the base class; it gets a vertical layout manager before
        // the adapter is set.
        getListView().setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mAssessAdapter = new AssessAdapter();
        setAdapter(mAssessAdapter);
        // Every row opens AssessProjectListActivity with no extras; the position is not used here.
        mAssessAdapter.setOnAssessItemClickListener((v, position) -> {
            redirectActivity(AssessProjectListActivity.class);
        });
    }

    @Override
    protected void loadData(boolean refresh) {
        super.loadData(refresh);
    }

    @Override
    protected int layout() {
        return R.layout.fragment_access_list;
    }

    /**
     * Keeps its own record list, filled only through addAll and emptied by clear. Each bound row
     * shows the name, age text, plan name, a gender icon and a circular avatar.
     */
    public static class AssessAdapter extends RecyclerView.Adapter<AccessViewHolder> {

        private final List<EvaluationRecord> mEvaluationRecords = new ArrayList<>();
        private OnAssessItemClickListener mOnAssessItemClickListener;

        public AssessAdapter() {
        }


        public void setOnAssessItemClickListener(OnAssessItemClickListener onAssessItemClickListener) {
            mOnAssessItemClickListener = onAssessItemClickListener;
        }

        @NonNull
        @Override
        public AccessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AccessViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_access_list, parent, false));
        }

        @Override
        public void onBindViewHolder(AccessViewHolder holder, int position) {

            final EvaluationRecord evaluationRecord = mEvaluationRecords.get(position);
            holder.name.setText(evaluationRecord.getBabyName());
            holder.birthday.setText(evaluationRecord.getMonthAgeContent());
            holder.plan.setText(evaluationRecord.getEvaluationName());

            // Both gender branches set the icon because recycled rows would otherwise keep the
            // previous record's icon. The same flag picks the male or female default image passed
            // to the avatar loader.
            if (evaluationRecord.isMale()) {
                holder.genderView.setImageResource(R.drawable.ic_gender_male);
            } else {
                holder.genderView.setImageResource(R.drawable.ic_gender_female);

            }

            ImageLoader.loadCircleThumb(holder.avatar.getContext(), evaluationRecord.getBabyAvatar(), holder.avatar, evaluationRecord.isMale() ? R.drawable.image_default_avatar_male : R.drawable.image_default_avatar_female);

            // The click listener is attached only if one was set before binding. It reports the
            // position captured at bind time, so a listener set later affects only rows bound
            // after that.
            if (mOnAssessItemClickListener != null) {
                holder.itemView.setOnClickListener(v -> mOnAssessItemClickListener.onAssessItemClick(holder.itemView, position));
            }

        }

        @Override
        public int getItemCount() {
            return mEvaluationRecords.size();
        }

        /**
         * Appends to the list. Null adds nothing.
         */
        public void addAll(List<EvaluationRecord> evaluationRecords) {
            if (evaluationRecords != null) {
                mEvaluationRecords.addAll(evaluationRecords);
            }
            // notifyDataSetChanged runs even for a null argument, which redraws the rows with no
            // change.
            notifyDataSetChanged();
        }

        /**
         * There is no notify here, so callers refresh the view themselves, for example by calling
         * addAll afterward, which notifies.
         */
        public void clear() {
            mEvaluationRecords.clear();
        }

        public EvaluationRecord getItemObject(int position) {
            return mEvaluationRecords.get(position);
        }
    }


    public interface OnAssessItemClickListener {

        void onAssessItemClick(View view, int position);
    }

    /**
     * Looks up the row views once; the gender icon id comes from another module's R class.
     */
    public static class AccessViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        ImageView genderView;
        TextView name;
        TextView birthday;
        TextView plan;

        public AccessViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.image_avatar);
            genderView = itemView.findViewById(com.pelvatec.android.mondoq.R.id.genderView);
            birthday = itemView.findViewById(R.id.tv_birthday);
            name = itemView.findViewById(R.id.tv_name);
            plan = itemView.findViewById(R.id.tv_plan);
        }
    }

    /**
     * One filter option or group. text is shown, checked marks the current pick, and children
     * holds sub-options for a group and stays null for a plain option.
     */
    public static class FilterLabel {

        boolean checked = false;
        int position;
        int parent = -1;
        String text;

        public FilterLabel(String text) {
            this.text = text;

        }

        List<FilterLabel> children;

    }

    /**
     * The row layout's root must be a TextView, since itemView is cast to it directly.
     */
    private static class FilterHolder extends RecyclerView.ViewHolder {

        TextView mTextView;

        public FilterHolder(@NonNull View itemView) {
            super(itemView);
            mTextView = (TextView) itemView;
        }


    }

    /**
     * Draws the filter bar and owns a single popup, created on the first tap and reused for every
     * label, with this adapter as its selection listener.
     */
    private static class FilterAdapter extends RecyclerView.Adapter<FilterHolder> implements AssessFilterPopWindow.OnItemSelectListener {

        private List<FilterLabel> mFilterLabels;
        private AssessFilterPopWindow mAssessFilterPopWindow;

        public FilterAdapter(List<FilterLabel> filterLabels) {
            mFilterLabels = filterLabels;
        }

        @NonNull
        @Override
        public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_access_filter, parent, false));
        }

        @Override
        public void onBindViewHolder(FilterHolder holder, int position) {
            final FilterLabel filterLabel = mFilterLabels.get(position);
            holder.mTextView.setText(filterLabel.text);

            // The last label gets a sort icon and no click listener, so it never opens the popup.
            // Other labels show a down arrow, with green text when checked.
            if (position == mFilterLabels.size() - 1) {
                holder.mTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_sort,0);
            } else {
                holder.mTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.arrow_triangle_down,0);
                holder.mTextView.setTextColor(filterLabel.checked ? ContextCompat.getColor(holder.mTextView.getContext(), R.color.color_green) : ContextCompat.getColor(holder.mTextView.getContext(), R.color.color_33));
                holder.mTextView.setOnClickListener((v) -> {
                    // Because the popup is created lazily, it and its list exist only after the
                    // first tap on a label.
                    if (mAssessFilterPopWindow == null) {
                        mAssessFilterPopWindow = AssessFilterPopWindow.create(v.getContext());
                        mAssessFilterPopWindow.setOnItemSelectListener(this);
                    }
                    mAssessFilterPopWindow.show(v, filterLabel.children);
                });
            }

        }

        @Override
        public int getItemCount() {
            return mFilterLabels.size();
        }

        /**
         * Redraws the whole bar after a pick so each label's color is rebound from its checked
         * flag.
         */
        @Override
        public void onItemSelected(AssessFilterPopWindow assessFilterPopWindow, FilterLabel label) {
            notifyDataSetChanged();
        }
    }
}
