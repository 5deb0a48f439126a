package com.smart.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base fragment: inflates layout(), then runs initActionBar, initUI and initData on the created
 * view. lazyLoad(true) is called each time the fragment becomes visible (resumed while not hidden,
 * or shown again), lazyLoad(false) when it is hidden.
 */
public abstract class BaseFragment extends ToolbarFragment {

    protected abstract int layout();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(layout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initActionBar(view);
        initUI(view);
        initData(view);
    }

    protected void initUI(View root) {

    }

    protected void initData(View root) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            lazyLoad(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lazyLoad(!hidden);
    }

    protected void lazyLoad(boolean isVisible) {

    }

    public void showToast(String msg) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void redirectActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }
}
