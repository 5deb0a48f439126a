/*
 * Shows the file at mFFile.url in a fragment chosen by its file type and, through loadFile, makes
 * a local copy available. loadFile asks for storage write permission on API 23 and above before
 * go2Load runs. go2Load hands over a non-empty cached file at once, or, for URLs containing
 * "http", passes the download to the loader from ExplorInit. Results reach either the caller's
 * listener or this activity's onFileLoaderFinish, which records localPath and shows a toast only
 * while fromTopLoad is set.
 */
package map.android.com.lib.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

import map.android.com.lib.ExplorInit;
import map.android.com.lib.ExplorUtils;
import map.android.com.lib.FileLoader;
import map.android.com.lib.FileType;
import map.android.com.lib.R;

public class FileLookTXActivity extends BaseFileActivity implements FileLoader.OnFileLoaderFinishListener {
    /**
     * Set by every go2Load call and cleared once onFileLoaderFinish has shown its toast, so later
     * loader callbacks with the flag clear only update localPath.
     */
    private boolean fromTopLoad;

    @Override
    protected int layout() {
        return R.layout.activity_file_look_tx;
    }

    @Override
    public void initData() {
        super.initData();
        if (mFFile != null && !TextUtils.isEmpty(mFFile.url)) {
            // Type FILE goes to FileLookFragment; every other type returned by
            // ExplorUtils.getFileType goes to VideoX5Fragment.
            if (ExplorUtils.getFileType(mFFile.url) == FileType.FILE) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, FileLookFragment.newInstance(mFFile), "").commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, VideoX5Fragment.newInstance(mFFile), "").commit();
            }
        } else {
            Toast.makeText(this, "文件获取失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void loadFile(FileLoader.OnFileLoaderFinishListener listener) {
        super.loadFile(listener);
        // Runtime permission requests exist only from API 23; below that, no request is made and
        // loading starts directly.
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is matched in onRequestPermissionsResult, which reloads through
                // go2Load() without this listener, so after a grant the result is shown as a toast
                // rather than passed back to the caller.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                go2Load(listener);
            }
        } else {
            go2Load(listener);
        }

    }


    private void go2Load() {
        go2Load(null);
    }

    private void go2Load(FileLoader.OnFileLoaderFinishListener listener) {
        fromTopLoad = true;
        if (mFFile.url.contains("http") || mFFile.url.contains("https")) {
            File localFile = getCacheFile(mFFile);
            if (localFile.exists()) {
                // A zero-length cache file is deleted and nothing else happens in this call; the
                // next call finds no file and starts a download.
                if (localFile.length() <= 0) {//空文件视为无效缓存
                    localFile.delete();
                } else {
                    if (listener != null) {
                        listener.onFileLoaderFinish(localFile);
                    } else {
                        Toast.makeText(this, getToastFilePath(localFile.getPath()), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (ExplorInit.getFileLoader() != null) {
                    // Without a caller listener the activity itself receives the result, so
                    // onFileLoaderFinish reports it; if no loader is registered, nothing is
                    // loaded.
                    ExplorInit.getFileLoader().load(mFFile, listener == null ? this : listener);
                }
            }
        } else {
            //本地文件
            File localFile = getCacheFile(mFFile);
            // Paths without "http" are never downloaded: only an existing non-empty cache file is
            // reported, otherwise the call does nothing.
            if (localFile.exists() && localFile.length() > 0) {
                if (listener != null) {
                    listener.onFileLoaderFinish(localFile);
                } else {
                    Toast.makeText(this, getToastFilePath(localFile.getPath()), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                go2Load();
            } else {
                Toast.makeText(this, "权限申请失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onFileLoaderFinish(File result) {
        if (result != null) {
            localPath = result.getAbsolutePath();
        }
        if (fromTopLoad) {
            if (result != null && result.exists()) {
                Toast.makeText(this, getToastFilePath(result.getPath()), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "文件下载失败", Toast.LENGTH_SHORT).show();
            }
            fromTopLoad = false;
        }
    }

    private String getToastFilePath(String path) {
        return String.format("文件储存在%s", path);
    }
}
