/*
 * Shows one zoomable image per string in the list as pages of a ViewPager. Each page inflates a
 * layout holding a PhotoView and a ProgressBar, starts an ImageLoader request for the converted
 * URL, and hides the spinner once the load succeeds or fails. Taps on the photo go to an optional
 * OnItemClickListener. getItemPosition returns POSITION_NONE, so every notifyDataSetChanged
 * rebuilds all live pages from the current list.
 */
package com.smart.android.ui.photogallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.smart.android.image.ImageLoader;
import com.smart.android.image.RequestListener;
import com.smart.android.ui.R;
import com.smart.android.utils.Utility;

import java.util.ArrayList;

public class PhotoGalleryAdapter extends PagerAdapter {

    private Context context;

    /**
     * Stored as given, not copied, so later changes to the caller's list show up here after
     * notifyDataSetChanged.
     */
    private ArrayList<String> datas;

    public PhotoGalleryAdapter(Context context, ArrayList<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with a null parent, so the page is added to the container by hand before it is
        // returned.
        final FrameLayout linearLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.ui_listitem_photogallery, null);
        final PhotoView img = (PhotoView) linearLayout.findViewById(R.id.photoview);
        final ProgressBar pb = (ProgressBar) linearLayout.findViewById(R.id.pb);
        String url = datas.get(position);
        // The placeholder drawable and the target PhotoView are passed after the listener; the
        // spinner stays visible until one of the two callbacks below runs.
        ImageLoader.loadWithCall(context, Utility.getOringalUrl(url), new RequestListener() {
            @Override
            public boolean onLoadFailed(boolean isFirstResource) {
                // Posting through the image view queues the visibility change on that view's
                // thread instead of running it inside the loader callback.
                img.post(new Runnable() {
                    @Override
                    public void run() {
                        pb.setVisibility(View.GONE);
                    }
                });
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, boolean isFirstResource) {

                // The success path hides the spinner the same way as the failure path, so the
                // spinner never outlives a finished request.
                img.post(new Runnable() {
                    @Override
                    public void run() {
                        pb.setVisibility(View.GONE);
                    }
                });
                return false;
            }
        }, R.drawable.ic_def_filepic, img);

        //单击监听
        img.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // With no listener set, taps are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onClickListener();
                }
            }
        });
        ((ViewPager) container).addView(linearLayout);
        // The returned FrameLayout is the key object that isViewFromObject compares against and
        // that destroyItem removes.
        return linearLayout;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own keys, so a plain identity check is enough.
        return view == object;
    }

    public interface OnItemClickListener {
        void onClickListener();
    }

    /**
     * Package-private and null until setOnItemClickListener is called.
     */
    PhotoGalleryAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(PhotoGalleryAdapter.OnItemClickListener l) {
        onItemClickListener = l;
    }

   @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as stale, so after notifyDataSetChanged the ViewPager
        // destroys and re-instantiates each live page instead of keeping old ones.
        return POSITION_NONE;
    }
}
