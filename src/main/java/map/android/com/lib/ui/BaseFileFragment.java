/*
 * Turns an FFile into a local File and hands it to the subclass's showFile. A URL containing
 * "http" is looked up in the hash-named cache file, and if that is absent it is downloaded by the
 * ExplorInit loader with this fragment as the finish listener. Any other URL is shown directly as
 * a local path. The naming helpers repeat BaseFileActivity's scheme, so both classes resolve the
 * same cache path.
 */
package map.android.com.lib.ui;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import map.android.com.lib.ExplorInit;
import map.android.com.lib.FileLoader;

public abstract class BaseFileFragment extends Fragment  implements FileLoader.OnFileLoaderFinishListener{

    protected void getFilePathAndShowFile(BaseFileActivity.FFile ffile) {
        if (ffile == null) return;
        if (ffile.url.contains("http") || ffile.url.contains("https")) {
            File cacheFile = getCacheFile(ffile);
            if (cacheFile.exists()) {
                // An empty cached file is deleted and nothing is shown this time; the next call
                // finds no cache and downloads again.
                if (cacheFile.length() <= 0) {
                    //缓存空文件
                    cacheFile.delete();
                    return;
                }
                showFile(cacheFile);
            } else {
                // With no loader registered, a remote file that is not yet cached is never shown.
                if (ExplorInit.getFileLoader() != null) {
                    ExplorInit.getFileLoader().load(ffile, this);
                }
            }
        } else {
            showFile(new File(ffile.url));
        }
    }

    @Override
    public void onFileLoaderFinish(File file) {
        showFile(file);
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void showFile(File file);

    private File getCacheFile(BaseFileActivity.FFile ffile) {
        return new File(ExplorInit.getSaveFileFath() + "/" + getFileName(ffile));
    }


    public static String getFileName(BaseFileActivity.FFile ffile) {
        return hashKey(ffile.url) + "." + getFileType(ffile.name);
    }

    public static String hashKey(String text) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(text.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(text.hashCode());
        }
        return cacheKey;
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static String getFileType(String localPath) {

        if (TextUtils.isEmpty(localPath)) return "";
        int index = localPath.lastIndexOf('.');
        return index > -1 ? localPath.substring(index + 1) : "";
    }



}
