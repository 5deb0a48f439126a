package map.android.com.lib;

/**
 * File kinds as told by ExplorUtils.getFileType from the suffix.
 */
public enum FileType {
    FILE, IMAGE, Video, Audio, OTHER
}
