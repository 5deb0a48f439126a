/*
 * Full-screen image gallery screen. It reads image URLs ("listData"), optional per-image titles
 * ("listData_2") and a start index ("id") from the intent extras. It shows the URLs through
 * PhotoGalleryAdapter in a ViewPager and keeps the title text in step with the selected page. A
 * tap on a photo slides the top bar out of view or back in. onCreate styles the status bar with
 * ImmersionBar; initUI wires the views and the data.
 */
package com.smart.android.ui.photogallery;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.smart.android.ui.BaseActivity;
import com.smart.android.ui.R;
import com.smart.android.utils.DisplayUtil;

import java.util.ArrayList;

public class PhotoGallerySimpleActivity extends BaseActivity  {
    private PhotoGalleryAdapter adapter;
    private ViewPager viewpager;
    /**
     * True while the top bar is shown; flipped on each photo tap before the animation starts.
     */
    private boolean isShow =true;
    private ArrayList<String> datas;
    private ImmersionBar mImmersionBar;
    /**
     * Index of the shown page, used by setTitle to pick the title text.
     */
    private int mCurrentPosition =0;

    private RelativeLayout lltop;
    private TextView tvtitle;
    @Override
    protected int layout() {
        return R.layout.ui_activity_photo_gallery_simple;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.color_33);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.init();

    }

    @Override
    public void initUI() {
        super.initUI();

        findViewById(R.id.ivback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        lltop= (RelativeLayout) findViewById(R.id.lltop);
        tvtitle= (TextView) findViewById(R.id.tvtitle);
        // getExtras() is dereferenced here and for "id" below, so the screen expects to be started
        // with extras.
        if(getIntent().getExtras().containsKey("listData_2")){
            titles= (ArrayList<String>) getIntent().getSerializableExtra("listData_2");
        }

        // getInt returns 0 when "id" is absent, so the gallery then opens at the first image.
        mCurrentPosition = getIntent().getExtras().getInt("id");

        datas = (ArrayList<String>) getIntent().getSerializableExtra("listData");

        // A missing "listData" becomes an empty list, so the adapter count is 0 instead of failing
        // on null.
        if(datas==null){
            datas=new ArrayList<>();
        }

        // Keeps up to three pages on each side of the current one alive, so nearby images are not
        // reloaded on every swipe.
        viewpager.setOffscreenPageLimit(3);
        adapter = new PhotoGalleryAdapter(this, datas);
        viewpager.setAdapter(adapter);
        // Set after setAdapter so pages exist to select; mCurrentPosition keeps the raw extra, and
        // setTitle's bounds checks cover an index past the end.
        viewpager.setCurrentItem(mCurrentPosition);

        // Called once here because the page listener is added afterwards and does not report the
        // initial page.
        setTitle();
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                mCurrentPosition = i;
                setTitle();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        adapter.setOnItemClickListener(new PhotoGalleryAdapter.OnItemClickListener() {
            @Override
            public void onClickListener() {
                isShow=!isShow;
                startAnimation(isShow);

            }
        });

    }



    /**
     * Titles matched to datas by index; null when the "listData_2" extra is absent.
     */
    private ArrayList<String> titles ;

    /**
     * Titles take precedence over URLs. If titles holds 2 entries and the position is 3, the text
     * stays unchanged and does not fall back to the URL.
     */
    private void setTitle() {
        if(titles!=null){
            if(mCurrentPosition<titles.size()){
                tvtitle.setText(titles.get(mCurrentPosition));
            }
        }else if(datas!=null) {

            if(mCurrentPosition<datas.size()){
                tvtitle.setText(datas.get(mCurrentPosition));
            }
        }
    }

    /**
     * For isShow true, translationY animates from minus 44dp (converted by DisplayUtil.dip2px) to
     * 0 and slides the bar in. For false it goes from 0 to minus 44dp and slides the bar out. The
     * start is fixed, so a tap during a running animation makes the bar jump.
     */
    private void startAnimation(boolean isShow){

        ObjectAnimator objectAnimator;

         objectAnimator =  ObjectAnimator.ofFloat(
                lltop, "translationY",isShow?-DisplayUtil.dip2px(this,44):0,!isShow?-DisplayUtil.dip2px(this,44):0);

        objectAnimator.setDuration(300);
        objectAnimator.start();

    }
}
