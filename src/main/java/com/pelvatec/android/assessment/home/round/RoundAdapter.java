/*
 * Binds a list of project rounds to layout_item_round rows. Each row shows the round's name, and a
 * check mark appears on the row whose id matches the round currently selected in the global test
 * process.
 */
package com.pelvatec.android.assessment.home.round;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.android.ui.tools.SmartListAdapter;
import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.ProjectRound;

import java.util.List;

public class RoundAdapter extends SmartListAdapter<ProjectRound> {

    public RoundAdapter(Context context, List<ProjectRound> list) {
        super(context, list);
    }

    @Override
    public MyViewHolder<ProjectRound> holder(View itemView) {
        return new RoundHolder(itemView);
    }

    @Override
    public int layout() {
        return R.layout.layout_item_round;
    }

    static class RoundHolder extends MyViewHolder<ProjectRound> {

        TextView mTextView;
        ImageView mChecker;

        ProjectRound currentRound;

        RoundHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.tv_name);
            mChecker = itemView.findViewById(R.id.image_check);
            // Read once per holder. Holders are reused for other positions, so every row a holder
            // binds is compared against the round that was current when the holder was made.
            currentRound = GlobalTest.getInstance().getTestProcess().getProjectRound();
        }

        @Override
        public void setData(int position, ProjectRound data) {
            mTextView.setText(data.getName());
            // A null current round leaves every check mark hidden.
            if (currentRound != null && data.getProjectRoundId() == currentRound.getProjectRoundId()) {
                mChecker.setVisibility(View.VISIBLE);
            } else {
                mChecker.setVisibility(View.GONE);
            }
        }
    }

}
