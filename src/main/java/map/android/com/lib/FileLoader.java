/*
 * Loader contract: load receives an FFile and hands the resulting local File to the given
 * listener.
 */
package map.android.com.lib;

import java.io.File;

import map.android.com.lib.ui.BaseFileActivity;

public  interface FileLoader {
    interface OnFileLoaderFinishListener{
        void onFileLoaderFinish(File file);
    }

    public void load(BaseFileActivity.FFile ffile, OnFileLoaderFinishListener listener);
}
