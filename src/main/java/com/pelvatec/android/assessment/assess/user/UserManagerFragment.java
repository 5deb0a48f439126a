/*
 * Builds a user list on BaseRecyclerListFragment: initUI gives the inherited list view a vertical
 * linear layout and a UserAdapter, whose holders inflate layout_item_user_manager and look up its
 * avatar, name, birthday, group, plan and status views. initData and loadData only pass through to
 * the base class.
 */
package com.pelvatec.android.assessment.assess.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.android.ui.tools.BaseRecyclerListFragment;
import com.pelvatec.android.assessment.R;

public class UserManagerFragment extends BaseRecyclerListFragment {

    public static UserManagerFragment newInstance() {
        // An empty Bundle still makes getArguments() return non-null for this fragment.
        Bundle args = new Bundle();

        UserManagerFragment fragment = new UserManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);

        getListView().setLayoutManager(new LinearLayoutManager(
                getActivity(), RecyclerView.VERTICAL, false));

        setAdapter(new UserAdapter());
    }

    @Override
    protected void initData(View view) {
        super.initData(view);
    }

    @Override
    protected void loadData(boolean discontinuously) {
        super.loadData(discontinuously);
    }

    /**
     * Finds the six row views once when the holder is made, so binding a recycled row need not
     * search the view tree again.
     */
    private static class UserHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView birthday;
        TextView name;
        TextView group;
        TextView plan;
        TextView status;

        public UserHolder(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.image_avatar);
            birthday = itemView.findViewById(R.id.tv_birthday);
            name = itemView.findViewById(R.id.tv_name);
            group = itemView.findViewById(R.id.tv_group);
            plan = itemView.findViewById(R.id.tv_plan);
            status = itemView.findViewById(R.id.tv_status);
        }
    }

    private static class UserAdapter extends RecyclerView.Adapter<UserHolder> {

        @NonNull
        @Override
        public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params while leaving RecyclerView to attach it, since RecyclerView rejects holders
            // whose views are already attached.
            return new UserHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_user_manager, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull UserHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 0;
        }
    }
}
