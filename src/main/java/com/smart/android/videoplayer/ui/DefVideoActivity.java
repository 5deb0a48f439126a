/*
 * Activity that plays one video full-screen by hosting a SuperVideoFragment. start() puts a
 * SuperBuilder into the intent. onCreate reads it back, or uses a fresh one, forces the back
 * button on, and places the fragment into the fragment container. Back presses are passed to the
 * fragment, which decides whether to leave window full-screen or finish. The activity adds itself
 * to ActivityStackManager on create and removes itself on destroy.
 */
package com.smart.android.videoplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.smart.android.utils.ActivityStackManager;
import com.smart.android.videoplayer.R;

public class DefVideoActivity extends AppCompatActivity {

    public static void start(Context activity, SuperBuilder builder) {
        Intent intent = new Intent(activity, DefVideoActivity.class);
        // The extra key must match the one read in onCreate.
        intent.putExtra("superBuilder", builder);
        activity.startActivity(intent);
    }

    private SuperVideoFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_def_video);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }
        ActivityStackManager.getInstance().addActivity(this);
        SuperBuilder superBuilder = (SuperBuilder) getIntent().getSerializableExtra("superBuilder");
        if (superBuilder == null) {
            superBuilder = new SuperBuilder();
        }
        // Forced to true on every launch, so the fragment shows a back button that finishes this
        // activity.
        superBuilder.setShowBack(true);
        fragment = SuperVideoFragment.newInstance(superBuilder);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment, "").commit();
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only when the fragment
        // finishes it.
        if (fragment != null) {
            fragment.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().remove(this);
    }
}
