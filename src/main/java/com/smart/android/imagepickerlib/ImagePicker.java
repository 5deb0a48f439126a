/*
 * Process-wide singleton holding the images picked so far and the loader the grid uses to show
 * thumbnails. getInstance creates it lazily inside a class lock. Selection changes go through
 * addSelectedImageItem and clear, which change the list getSelectedImages returns in place.
 */
package com.smart.android.imagepickerlib;

import android.app.Activity;
import android.widget.ImageView;

import com.smart.android.imagepickerlib.bean.ImageItem;
import com.smart.android.imagepickerlib.loader.ImageLoader;

import java.util.ArrayList;

/**
 * Shared selection state of the image grid. The selected list is one instance for the picker's
 * lifetime, so adapters may keep a reference to it.
 */
public class ImagePicker {

    /**
     * Maximum number of images, reported through getSelectLimit.
     */
    private static final int SELECT_LIMIT = 9;

    private static ImagePicker mInstance;

    private final ArrayList<ImageItem> mSelectedImages = new ArrayList<>();
    private final ImageLoader mImageLoader = new ImageLoader() {
        @Override
        public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
            // Delegates to the image module's loader; the width and height are not passed on.
            com.smart.android.image.ImageLoader.load(activity, path, imageView);
        }
    };

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        // The second null check inside the lock keeps two threads that both saw null from creating
        // two instances.
        if (mInstance == null) {
            synchronized (ImagePicker.class) {
                if (mInstance == null) {
                    mInstance = new ImagePicker();
                }
            }
        }
        return mInstance;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return mSelectedImages;
    }

    public void addSelectedImageItem(int position, ImageItem item, boolean isAdd) {
        if (isAdd) {
            // Appends without checking for duplicates or the select limit; the position argument
            // is not used.
            mSelectedImages.add(item);
        } else {
            // Removes the first element equal to item, or does nothing if none is present.
            mSelectedImages.remove(item);
        }
    }

    public int getSelectLimit() {
        return SELECT_LIMIT;
    }

    public boolean isMultiMode() {
        // Multi-select is always on.
        return true;
    }

    public void clear() {
        mSelectedImages.clear();
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
