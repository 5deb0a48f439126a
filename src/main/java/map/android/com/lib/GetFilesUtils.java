/*
 * Lists the contents of an external-storage folder for a file browser, one property map per entry,
 * and also gives a parent path, a readable size and a folders-first sort order. getParentPath
 * returns null at the storage root, which keeps upward navigation inside it. The single instance
 * holds no state, so its methods can be called in any order.
 */
package map.android.com.lib;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists folders of the phone's external storage. Each entry of getSonNode is a map with fName,
 * fPath, fIsDir and fFileType (suffix, "" for folders); folders also carry fSonDirs and fSonFiles.
 */
public class GetFilesUtils {

    private static GetFilesUtils instance;

    private GetFilesUtils() {
    }

    /**
     * Synchronized lazy creation, so the process shares one instance.
     */
    public static synchronized GetFilesUtils getInstance() {
        if (instance == null) {
            instance = new GetFilesUtils();
        }
        return instance;
    }

    public String getBasePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * null when path is the base path or has no parent, so browsing stays inside the storage.
     */
    public String getParentPath(String path) {
        // Comparing absolute forms also stops a relative path when it resolves to the root string.
        if (TextUtils.equals(new File(path).getAbsolutePath(), getBasePath())) {
            return null;
        }
        return new File(path).getParent();
    }

    /**
     * null when path is not a readable folder.
     */
    public List<Map<String, Object>> getSonNode(String path) {
        // listFiles gives null for a missing path, a plain file or an unreadable folder, and that
        // null is passed on; an empty folder gives an empty list.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return null;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (File file : files) {
            Map<String, Object> map = new HashMap<>();
            map.put("fName", file.getName());
            map.put("fPath", file.getAbsolutePath());
            if (file.isDirectory()) {
                map.put("fIsDir", true);
                map.put("fFileType", "");
                int sonDirs = 0;
                int sonFiles = 0;
                // Only direct children are counted; an unreadable subfolder reports 0 folders and
                // 0 files.
                File[] sons = file.listFiles();
                if (sons != null) {
                    for (File son : sons) {
                        if (son.isDirectory()) {
                            sonDirs++;
                        } else {
                            sonFiles++;
                        }
                    }
                }
                map.put("fSonDirs", sonDirs);
                map.put("fSonFiles", sonFiles);
            } else {
                map.put("fIsDir", false);
                // The suffix follows the last dot: "a.tar.gz" gives "gz", "README" gives "" and
                // ".nomedia" gives "nomedia".
                int index = file.getName().lastIndexOf('.');
                map.put("fFileType", index > -1 ? file.getName().substring(index + 1) : "");
            }
            list.add(map);
        }
        return list;
    }

    /**
     * For example "0B", "12.5KB", "3.02MB", "1.1GB".
     */
    public String getFileSize(String path) {
        // length is 0 for a missing file, which shows as "0B".
        long length = new File(path).length();
        DecimalFormat df = new DecimalFormat("#.##");
        if (length < 1024) {
            return length + "B";
        } else if (length < 1024 * 1024) {
            // Example: 12800 bytes / 1024 = 12.5, giving "12.5KB"; the #.## pattern keeps at most
            // two decimals and drops trailing zeros.
            return df.format(length / 1024d) + "KB";
        } else if (length < 1024 * 1024 * 1024) {
            return df.format(length / (1024d * 1024)) + "MB";
        } else {
            return df.format(length / (1024d * 1024 * 1024)) + "GB";
        }
    }

    /**
     * Folders before files, each group by name ignoring case.
     */
    public Comparator<Map<String, Object>> defaultOrder() {
        return new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                // Unboxing needs fIsDir in every map; getSonNode puts it into each one.
                boolean dir1 = (Boolean) o1.get("fIsDir");
                boolean dir2 = (Boolean) o2.get("fIsDir");
                if (dir1 != dir2) {
                    // A folder compared with a file always sorts first.
                    return dir1 ? -1 : 1;
                }
                return o1.get("fName").toString().compareToIgnoreCase(o2.get("fName").toString());
            }
        };
    }
}
