package map.android.com.lib.share;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

import map.android.com.lib.ExplorUtils;
import map.android.com.lib.FileType;

public class ShareUtil {

    /**
     * The app's FileProvider, declared in the manifest as "<package>.apkProvider".
     */
    private static final String PROVIDER_SUFFIX = ".apkProvider";

    /**
     * Picks the share type from the file suffix; documents and unknown files share as FILE.
     */
    @ShareContentType
    public static String getShareContentType(String path) {
        FileType fileType = ExplorUtils.getFileType(path);
        if (fileType == FileType.IMAGE) {
            return ShareContentType.IMAGE;
        } else if (fileType == FileType.Video) {
            return ShareContentType.VIDEO;
        } else if (fileType == FileType.Audio) {
            return ShareContentType.AUDIO;
        } else {
            return ShareContentType.FILE;
        }
    }

    /**
     * A content:// URI through the FileProvider from Android 7 on, a file:// URI before.
     */
    public static Uri getFileUri(Context context, @ShareContentType String shareContentType, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + PROVIDER_SUFFIX, file);
        }
        return Uri.fromFile(file);
    }
}
