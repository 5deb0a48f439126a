/*
 * Shows a dropdown list of filter options below an anchor view and lets the user pick exactly one.
 * create inflates the popup and wires a list view, an adapter and a click listener that all share
 * one backing list. show refills that list in place and anchors the popup. A tap clears every
 * option's checked flag, marks the tapped one, tells the optional listener and dismisses. The list
 * holds the caller's own label objects, so checked flags set here stay on those objects between
 * shows.
 */
package com.pelvatec.android.assessment.assess;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.smart.android.ui.tools.SmartListAdapter;
import com.pelvatec.android.assessment.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class AssessFilterPopWindow implements AdapterView.OnItemClickListener {

    private PopupWindow mPopupWindow;
    private List<AssessListFragment.FilterLabel> mFilterLabels;
    private FilterItemAdapter mFilterItemAdapter;
    private OnItemSelectListener mOnItemSelectListener;

    private AssessFilterPopWindow(PopupWindow popupWindow) {
        mPopupWindow = popupWindow;
    }


    public AssessFilterPopWindow(PopupWindow popupWindow, List<AssessListFragment.FilterLabel> filterLabels, FilterItemAdapter filterItemAdapter) {
        mPopupWindow = popupWindow;
        mFilterLabels = filterLabels;
        mFilterItemAdapter = filterItemAdapter;
    }

    /**
     * Build instances through this factory. It creates the list the adapter reads and passes that
     * same list to the constructor, which show later fills in place.
     */
    public static AssessFilterPopWindow create(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_access_filter_popwindow, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        // A tap on the layout's R.id.view area closes the popup without selecting anything.
        view.findViewById(R.id.view).setOnClickListener(v -> popupWindow.dismiss());

        ListView listView = view.findViewById(R.id.listView);
        List<AssessListFragment.FilterLabel> filterLabels = new ArrayList<>(4);
        FilterItemAdapter adapter = new FilterItemAdapter(context, filterLabels);
        listView.setAdapter(adapter);
        AssessFilterPopWindow assessFilterPopWindow =
                new AssessFilterPopWindow(popupWindow, filterLabels, adapter);
        listView.setOnItemClickListener(assessFilterPopWindow);
        return assessFilterPopWindow;
    }

    public void show(View view, List<AssessListFragment.FilterLabel> filterLabels) {
        // The list is cleared and refilled rather than reassigned, because the adapter keeps a
        // reference to this same list.
        mFilterLabels.clear();
        mFilterLabels.addAll(filterLabels);
        mFilterItemAdapter.notifyDataSetChanged();
        mPopupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only one option can be picked. All flags are cleared first, so the toggle below always
        // ends with the tapped label checked. Tapping the third of four options leaves only index
        // 2 checked.
        AssessListFragment.FilterLabel label = mFilterLabels.get(position);
        Iterator<AssessListFragment.FilterLabel> it = mFilterLabels.iterator();
        while (it.hasNext()) {
            it.next().checked = false;
        }
        label.checked = !label.checked;
        mFilterItemAdapter.notifyDataSetChanged();
        // The listener is optional. Without one, a pick only updates the flags before the popup
        // closes.
        if (mOnItemSelectListener != null) {
            mOnItemSelectListener.onItemSelected(this, label);
        }
        mPopupWindow.dismiss();
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        mOnItemSelectListener = onItemSelectListener;
    }

    public interface OnItemSelectListener {

        void onItemSelected(AssessFilterPopWindow assessFilterPopWindow, AssessListFragment.FilterLabel label);
    }

    /**
     * Binds one option row. A checked option gets green text, the secondary background and a green
     * leading bar. Any other option gets a white background, dark text and a white bar.
     */
    private static class H extends SmartListAdapter.MyViewHolder<AssessListFragment.FilterLabel> {

        TextView mLabel;

        public H(@NonNull View itemView) {
            super(itemView);
            mLabel = itemView.findViewById(R.id.tv_text);
        }


        @Override
        public void setData(int position, AssessListFragment.FilterLabel filterLabel) {
            mLabel.setText(filterLabel.text);
            // Both branches set all three properties because rows are recycled and would otherwise
            // keep the previous option's colors.
            if (filterLabel.checked) {
                mLabel.setTextColor(ContextCompat.getColor(mLabel.getContext(), R.color.color_green));
                mLabel.setBackgroundColor(ContextCompat.getColor(mLabel.getContext(), R.color.appColorSecondary));
                mLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.drawable_line_vertical_green, 0, 0, 0);
            } else {
                mLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.drawable_line_vertical_white, 0, 0, 0);
                mLabel.setBackgroundColor(ContextCompat.getColor(mLabel.getContext(), R.color.white));
                mLabel.setTextColor(ContextCompat.getColor(mLabel.getContext(), R.color.color_33));
            }
        }
    }

    /**
     * Gives SmartListAdapter the row layout and holder type for the shared option list.
     */
    private static class FilterItemAdapter extends SmartListAdapter<AssessListFragment.FilterLabel> {

        public FilterItemAdapter(Context context, List<AssessListFragment.FilterLabel> filterLabels) {
            super(context, filterLabels);
        }

        @Override
        public MyViewHolder<AssessListFragment.FilterLabel> holder(View view) {
            return new H(view);
        }

        @Override
        public int layout() {
            return R.layout.layout_item_access_filter_item;
        }
    }
}
