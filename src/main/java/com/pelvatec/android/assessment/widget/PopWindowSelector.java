/*
 * Shows a drop-down with two lists, projects and the rounds of the selected project, and reports
 * the chosen pair to a listener. The current choice lives in mProject and mRound, which the click
 * handlers change and both view holders read to highlight the selected row. Tapping a project
 * resets the round, loads that project's rounds and keeps the popup open. Tapping a round sends
 * project and round to the listener and closes the popup. Call create, then setProjects, before
 * showAsDropDown, because showing reads the rounds of mProject.
 */
package com.pelvatec.android.assessment.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.smart.android.imagepickerlib.view.FolderPopUpWindow;
import com.smart.android.ui.tools.SmartListAdapter;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.LiTaiProject;
import com.pelvatec.android.assessment.bean.LiTaiRound;

import java.util.ArrayList;
import java.util.List;

public class PopWindowSelector implements View.OnClickListener {
    private PopupWindow mPopupWindow;
    private FolderPopUpWindow.OnItemClickListener onItemClickListener;
    private int marginPx;
    private View marginView;
    private Context mContext;
    private SelectItemAdapter mProjectSelectItemAdapter;
    private SelectRoundAdapter mRoundSelectItemAdapter;
    private ListView listViewProject;
    private ListView listViewRound;
    /**
     * Lists owned here and changed in place by setProjects and setRounds, so the adapters built on
     * them stay bound to the same list objects.
     */
    private List<LiTaiProject> mProjects;
    private List<LiTaiRound> mRounds;
    private View masker;
    /**
     * Current selection; the view holders compare row ids with it to choose the highlight colour.
     */
    private LiTaiProject mProject;
    private LiTaiRound mRound;

    private OnProjectAndRoundSelectListener mOnProjectAndRoundSelectListener;

    public PopWindowSelector(Context context) {
        this.mContext = context;
    }

    /**
     * The constructor only stores the context, so the popup and both list views are put into the
     * private fields here, and init runs last because it attaches listeners to those list views.
     */
    public static PopWindowSelector create(Context context) {

        View inflate = View.inflate(context, R.layout.layout_pop_select, null);
        PopupWindow popupWindow =
                new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // With focus and outside touch both on, a tap outside the popup closes it.
        popupWindow.setOutsideTouchable(true);

        PopWindowSelector popWindowSelector = new PopWindowSelector(context);
        popWindowSelector.mPopupWindow = popupWindow;
        popWindowSelector.listViewProject = inflate.findViewById(R.id.listView_project);
        popWindowSelector.listViewRound = inflate.findViewById(R.id.listView_round);
        popWindowSelector.init();

        return popWindowSelector;
    }

    private void init() {

        // Marks the tapped project and redraws the list so the holders move the highlight.
        listViewProject.setOnItemClickListener((parent, view, position, id) -> {
            mProject = mProjects.get(position);
            mProjectSelectItemAdapter.notifyDataSetChanged();

            // Clearing the round first lets setRounds pick the new project's first round;
            // otherwise the round from the previous project would stay selected.
            mRound = null;
            setRounds(mProject.getRounds());
        });
        listViewRound.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a round ends the selection: it is highlighted, the pair goes to the
                // listener, if one is set, and the popup closes.
                mRound = mRounds.get(position);
                mRoundSelectItemAdapter.notifyDataSetChanged();
                if (mOnProjectAndRoundSelectListener != null) {
                    mOnProjectAndRoundSelectListener.onSelected(mProject, mRound);
                }
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Does nothing while already showing; otherwise reloads mProject's rounds, so mProject must
     * already be set by setProjects.
     */
    public void showAsDropDown(View anchor) {
        if (mPopupWindow.isShowing()) {
            return;
        }
        // mRound is usually non-null here, so the round chosen earlier stays selected.
        setRounds(mProject.getRounds());
        mPopupWindow.showAsDropDown(anchor, 0, 0, Gravity.BOTTOM);
    }

    /**
     * The first call builds the list and adapter; later calls replace the contents. A project
     * already selected is kept even if the new list has no row with its id.
     */
    public void setProjects(List<LiTaiProject> projects) {
        if (mProjectSelectItemAdapter == null) {
            mProjects = new ArrayList<>();
            mProjectSelectItemAdapter = new SelectItemAdapter(mContext, mProjects);
            listViewProject.setAdapter(mProjectSelectItemAdapter);

        }
        mProjects.clear();
        mProjects.addAll(projects);
        // When nothing is selected yet the first project is chosen, so the list must not be empty
        // then.
        if (mProject == null) {
            mProject = mProjects.get(0);
        }
        mProjectSelectItemAdapter.notifyDataSetChanged();
    }

    /**
     * Works like setProjects: adapter built once, contents replaced in place.
     */
    public void setRounds(List<LiTaiRound> rounds) {
        if (mRoundSelectItemAdapter == null) {
            mRounds = new ArrayList<>();
            mRoundSelectItemAdapter = new SelectRoundAdapter(mContext, mRounds);
            listViewRound.setAdapter(mRoundSelectItemAdapter);

        }
        mRounds.clear();
        mRounds.addAll(rounds);
        // When no round is selected the first one is taken; with an empty rounds list and no round
        // selected, get(0) throws.
        if (mRound == null) {
            mRound = rounds.get(0);
        }
        mRoundSelectItemAdapter.notifyDataSetChanged();
    }

    public void setOnProjectAndRoundSelectListener(OnProjectAndRoundSelectListener onProjectAndRoundSelectListener) {
        mOnProjectAndRoundSelectListener = onProjectAndRoundSelectListener;
    }

    @Override
    public void onClick(View v) {

    }

    public interface OnProjectAndRoundSelectListener {
        void onSelected(LiTaiProject project, LiTaiRound round);
    }

    public class SelectItemAdapter extends SmartListAdapter<LiTaiProject> {

        public SelectItemAdapter(Context context, List<LiTaiProject> list) {
            super(context, list);
        }

        @Override
        public MyViewHolder<LiTaiProject> holder(View itemView) {
            return new ViewHolder(itemView);
        }

        @Override
        public int layout() {
            return R.layout.layout_item_select_item;
        }
    }

    /**
     * Inner, not static, so setData can read the outer mProject and mark the selected row with the
     * secondary app colour and other rows white.
     */
    private class ViewHolder extends SmartListAdapter.MyViewHolder<LiTaiProject> {
        TextView mTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.tv_text);
        }

        @Override
        public void setData(int position, LiTaiProject data) {

            if (mProject != null && mProject.getProjectId() == data.getProjectId()) {
                mTextView.setBackgroundColor(ContextCompat.getColor(mTextView.getContext(), R.color.appColorSecondary));
            } else {
                mTextView.setBackgroundColor(ContextCompat.getColor(mTextView.getContext(), R.color.white));
            }

            mTextView.setText(data.getProjectName());
        }
    }

    public class SelectRoundAdapter extends SmartListAdapter<LiTaiRound> {

        public SelectRoundAdapter(Context context, List<LiTaiRound> list) {
            super(context, list);
        }

        @Override
        public MyViewHolder<LiTaiRound> holder(View itemView) {
            return new RoundViewHolder(itemView);
        }

        @Override
        public int layout() {
            return R.layout.layout_item_select_item;
        }
    }

    /**
     * Reads the outer mRound the same way, so only the row whose id matches the selected round is
     * highlighted.
     */
    private class RoundViewHolder extends SmartListAdapter.MyViewHolder<LiTaiRound> {
        TextView mTextView;

        public RoundViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.tv_text);
        }

        @Override
        public void setData(int position, LiTaiRound data) {

            mTextView.setText(data.getName());

            if (mRound != null && mRound.getId() == data.getId()) {
                mTextView.setBackgroundColor(ContextCompat.getColor(mTextView.getContext(), R.color.appColorSecondary));
            } else {
                mTextView.setBackgroundColor(ContextCompat.getColor(mTextView.getContext(), R.color.white));
            }
        }
    }
}
