/*
 * Queries MediaStore through a CursorLoader and turns the rows into ImageFolder groups for a
 * listener. A null path starts loader 0 with no filter; any other path starts loader 1, whose
 * selection keeps rows whose DATA contains that path. onLoadFinished walks the cursor once. It
 * adds each item to an all-images folder and to a folder keyed by its parent directory, then hands
 * the list to onImagesLoaded. A null or empty cursor yields an empty list.
 */
package com.smart.android.imagepickerlib;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.smart.android.imagepickerlib.bean.ImageFolder;
import com.smart.android.imagepickerlib.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the MediaStore images, newest first, through the activity's LoaderManager as soon as it is
 * created. The result has one folder with all images first, then one folder per directory. Every
 * item is tagged with the given deviceId.
 */
public class ImageDataSource implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader ids tell onCreateLoader whether to add the path filter.
     */
    private static final int LOADER_ALL = 0;
    private static final int LOADER_CATEGORY = 1;
    /**
     * Bundle key carrying the path filter from the constructor to onCreateLoader.
     */
    private static final String ARG_PATH = "path";

    /**
     * onLoadFinished reads columns through this array by index, so reordering it changes which
     * field each value lands in.
     */
    private final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED};

    private FragmentActivity activity;
    private String deviceId;
    private OnImagesLoadedListener loadedListener;

    /**
     * @param path null loads every image; otherwise only images whose path contains it
     */
    public ImageDataSource(FragmentActivity activity, String path, String deviceId, OnImagesLoadedListener loadedListener) {
        this.activity = activity;
        this.deviceId = deviceId;
        this.loadedListener = loadedListener;

        // initLoader reuses a loader that already exists under the same id for this activity
        // instead of starting a new query.
        LoaderManager loaderManager = LoaderManager.getInstance(activity);
        if (path == null) {
            loaderManager.initLoader(LOADER_ALL, null, this);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(ARG_PATH, path);
            loaderManager.initLoader(LOADER_CATEGORY, bundle, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = null;
        String[] selectionArgs = null;
        if (id == LOADER_CATEGORY) {
            // The path is bound as a LIKE argument wrapped in %, so "DCIM" matches any DATA that
            // contains it, such as /storage/emulated/0/DCIM/a.jpg. A % or _ inside the path also
            // acts as a wildcard.
            selection = MediaStore.Images.Media.DATA + " like ?";
            selectionArgs = new String[]{"%" + args.getString(ARG_PATH) + "%"};
        }
        return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        List<ImageFolder> imageFolders = new ArrayList<>();
        // No all-images folder is added when there are no rows, so the listener receives an empty
        // list.
        if (data != null && data.getCount() > 0) {
            ImageFolder allImagesFolder = new ImageFolder();
            // LinkedHashMap keeps directories in the order first seen. With newest-first rows, the
            // directory holding the newest image comes first.
            Map<String, ImageFolder> folders = new LinkedHashMap<>();
            // Rewinds before the loop so every row is read, even if the same cursor was delivered
            // and read before.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                ImageItem imageItem = new ImageItem();
                imageItem.name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                imageItem.path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                imageItem.size = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                imageItem.width = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[3]));
                imageItem.height = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[4]));
                imageItem.mimeType = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[5]));
                imageItem.addTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[6]));
                imageItem.deviceId = deviceId;
                allImagesFolder.images.add(imageItem);

                // Images share a folder when their parent directories match; for example,
                // /sdcard/DCIM/a.jpg goes under /sdcard/DCIM.
                String folderPath = new File(imageItem.path).getParent();
                ImageFolder folder = folders.get(folderPath);
                if (folder == null) {
                    folder = new ImageFolder();
                    folders.put(folderPath, folder);
                }
                // The same ImageItem instance sits in both the all-images folder and its directory
                // folder.
                folder.images.add(imageItem);
            }
            imageFolders.add(allImagesFolder);
            imageFolders.addAll(folders.values());
        }
        loadedListener.onImagesLoaded(imageFolders);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    public interface OnImagesLoadedListener {
        void onImagesLoaded(List<ImageFolder> imageFolders);
    }
}
