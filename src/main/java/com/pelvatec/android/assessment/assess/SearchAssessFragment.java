/*
 * Deprecated list page for searching users. It sets up a vertical list and inflates a stub from
 * the layout. It wires a back button and an add button that close the host activity, the add
 * button first opening AddUserActivity. A nested adapter and holder describe rows from
 * layout_item_search_user.
 */
package com.pelvatec.android.assessment.assess;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.android.ui.tools.BaseRecyclerListFragment;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.assess.user.AddUserActivity;

@Deprecated
public class SearchAssessFragment extends BaseRecyclerListFragment {
    public static SearchAssessFragment newInstance() {
        Bundle bundle = new Bundle();
        SearchAssessFragment fragment = new SearchAssessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        view.findViewById(R.id.tv_back)
                .setOnClickListener(v -> finish());
    }

    /**
     * Guards against the fragment no longer being attached, where getActivity returns null.
     */
    private void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected void initData(View view) {
        super.initData(view);
        getListView().setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        ViewStub mViewStub = view.findViewById(R.id.view_stub);
        // A ViewStub can be inflated only once; a second inflate call throws
        // IllegalStateException.
        mViewStub.inflate();
        mViewStub.setVisibility(View.VISIBLE);
        TextView tipView = view.findViewById(R.id.tv_tip);
        // The add button is looked up after the stub is inflated, so the inflated content may
        // supply it.
        view.findViewById(R.id.btn_add)
                .setOnClickListener(v -> {
                    // Opens the add-user screen, then closes this search screen.
                    redirectActivity(AddUserActivity.class);
                    finish();
                });
    }


    @Override
    protected int layout() {
        return R.layout.fragment_search_access;
    }

    /**
     * Creates rows from layout_item_search_user. It reports a fixed count of three and binds no
     * data to them.
     */
    private static class UserAdapter extends RecyclerView.Adapter<UserHolder> {
        @NonNull
        @Override
        public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new UserHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_search_user, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull UserHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    private static class UserHolder extends RecyclerView.ViewHolder {
        public UserHolder(View itemView) {
            super(itemView);
        }
    }
}
