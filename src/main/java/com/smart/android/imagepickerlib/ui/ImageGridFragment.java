/*
 * Shows images in a four-column grid and forwards selection changes to a host listener.
 * newInstance stores a map and a device id as arguments. Creating the view reads them back, builds
 * the adapter, clears the shared ImagePicker selection, and starts an ImageDataSource query with
 * this fragment as the loaded-images listener. onImagesLoaded fills the adapter from the first
 * folder. Grid clicks arrive in onImageItemClick, which reports either the deselected item or the
 * picker's whole selection.
 */
package com.smart.android.imagepickerlib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.android.imagepickerlib.ImageDataSource;
import com.smart.android.imagepickerlib.ImagePicker;
import com.smart.android.imagepickerlib.R;
import com.smart.android.imagepickerlib.adapter.ImageGridAdapter2;
import com.smart.android.imagepickerlib.bean.ImageFolder;
import com.smart.android.imagepickerlib.bean.ImageItem;
import com.smart.android.imagepickerlib.loader.OnImageChooseClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageGridFragment extends Fragment implements ImageDataSource.OnImagesLoadedListener, ImageGridAdapter2.OnImageItemClickListener {

    /*图片区域*/
    private RecyclerView recyclerview;
    /*图片区域适配器*/
    private ImageGridAdapter2 mImageGridAdapter;
    private ImagePicker imagePicker;
    private OnImageChooseClickListener mOnImageChooseClickListener;

    public void setOnImageChooseClickListener(OnImageChooseClickListener onImageChooseClickListener) {
        this.mOnImageChooseClickListener = onImageChooseClickListener;
    }

    /**
     * These keys must match the ones read in initUi. The map's values must be Serializable for the
     * Bundle to be saved.
     */
    public static ImageGridFragment newInstance(HashMap<String, Object> stringStringHashMap, String deviceId) {
        ImageGridFragment imageGridFragment = new ImageGridFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ImageGridFragment", stringStringHashMap);
        bundle.putString("ImageGridFragment_deviceId", deviceId);
        imageGridFragment.setArguments(bundle);
        return imageGridFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_grid, container, false);
        initUi(view);
        return view;
    }

    private void initUi(View view) {
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        HashMap<String, Object> stringStringHashMap = (HashMap<String, Object>) getArguments().getSerializable("ImageGridFragment");
        mImageGridAdapter = new ImageGridAdapter2(getActivity(), recyclerview, null, stringStringHashMap);
        recyclerview.setAdapter(mImageGridAdapter);
        mImageGridAdapter.setOnImageItemClickListener(this);
        // Clearing the singleton picker here resets any selection left from earlier use each time
        // the view is created, before the query starts.
        imagePicker = ImagePicker.getInstance();
        imagePicker.clear();
        // 查询数据
        new ImageDataSource(getActivity(), null, getArguments().getString("ImageGridFragment_deviceId"), this);
    }

    @Override
    public void onImagesLoaded(List<ImageFolder> imageFolders) {
        // An empty folder list passes null to the adapter; otherwise only the first folder's
        // images are shown.
        if (imageFolders.size() == 0) {
            mImageGridAdapter.refreshData(null);
        } else {
            mImageGridAdapter.refreshData(imageFolders.get(0).images);
        }
        // 通知数据改变
        mImageGridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onImageItemClick(View view, boolean bSelected, ImageItem imageItem, int position) {
        // Clicks are ignored until a listener is set through setOnImageChooseClickListener.
        if (mOnImageChooseClickListener == null) {
            return;
        }
        if (!bSelected) {
            mOnImageChooseClickListener.onUnSelectedClickListener(imageItem);
        } else {
            // Selecting reports the picker's full selected list, not just the clicked item, or an
            // empty list if the picker was never obtained.
            mOnImageChooseClickListener.onChooseListener(imagePicker != null ? imagePicker.getSelectedImages() : new ArrayList<ImageItem>());
        }
    }

}
