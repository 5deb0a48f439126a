/*
 * Sets up the preparation screen for a correction step: a footprint view plus two four-column
 * grids, one listing weights supplied by a subclass and one listing the fixed locations A to D.
 * Tapping a location moves the footprint's current location to the tapped index. A successful
 * return from the activity started with request code 101 clears both grids and the footprint
 * selection.
 */
package com.pelvatec.android.assessment.home.power;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.android.ui.BaseFragment;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.widget.FootprintLayout;

public abstract class BaseLiTaiCorrectPrepareFragment extends BaseFragment {

    protected TextView mWeightView;

    protected StrAdapter mWeightAdapter, mLocationAdapter;
    private FootprintLayout mFootprintLayout;
    private RecyclerView mRecyclerViewWeights, mRecyclerViewLocations;
    protected static final String[] LOCATIONS = new String[]{"A", "B", "C", "D"};

    @Override
    protected void initUI(View rootView) {
        super.initUI(rootView);
        mFootprintLayout = rootView.findViewById(R.id.foot_print);
        mWeightView = rootView.findViewById(R.id.tv_select_title);
        mRecyclerViewWeights = rootView.findViewById(R.id.recycler_view_weight);
        mRecyclerViewLocations = rootView.findViewById(R.id.recycler_view_location);
        mRecyclerViewLocations.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRecyclerViewWeights.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // Subclasses are asked for their weights here, during view setup, so getWeights() must not
        // depend on state that is only prepared after initUI.
        mRecyclerViewWeights.setAdapter(mWeightAdapter = new StrAdapter(getWeights()));
        mRecyclerViewLocations.setAdapter(mLocationAdapter = new StrAdapter(LOCATIONS));
        mLocationAdapter.setOnClickListener(v -> {
            // The cast expects the adapter to have stored an Integer in each item view's tag, and
            // that value goes straight to the footprint layout as the current location.
            int pos = (int) v.getTag();
            mFootprintLayout.setCurrentLocation(pos);
        });
        mFootprintLayout.setShowLocation(true);
    }

    @Override
    protected void initData(View rootView) {
        super.initData(rootView);
    }

    @Override
    protected int layout() {
        return R.layout.fragment_litai_correct_prepare_static;
    }

    protected abstract String[] getWeights();

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resets run only when the result is OK and the code is 101; any other result leaves the
        // selections as they were.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            mWeightAdapter.reset();
            mLocationAdapter.reset();
            mFootprintLayout.setCurrentLocation(-1);
        }
    }
}
