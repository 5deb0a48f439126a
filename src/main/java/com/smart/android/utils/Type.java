package com.smart.android.utils;

/**
 * 媒体文件保存目录类型
 * <p>
 * （1）"Alarms" 闹钟提示音； <p>
 * （2）"DCIM" 系统的照片存储位置； <p>
 * （3）"Download" 下载专用目录； <p>
 * （4）"Movies" 系统的影片存储位置； <p>
 * （5）"Music" 系统的音乐存储位置； <p>
 * （6）"Notifications" 通知提示音。 <p>
 * <p>
 * 以上目录开发人员开发的时候，可以保存对应的媒体文件。 <p>
 */
public @interface Type {
    /**
     * 闹钟提示音
     */
    String   DIRECTORY_ALARMS         = "Alarms";
    /**
     * audio 目录
     */
    String   DIRECTORY_AUDIOBOOKS     = "Audiobooks";
    /**
     * 相机目录
     */
    String   DIRECTORY_DCIM           = "DCIM";
    /**
     * Documents 目录
     */
    String   DIRECTORY_DOCUMENTS      = "Documents";
    /**
     * 下载专用目录
     */
    String   DIRECTORY_DOWNLOADS      = "Download";
    /**
     * 影片存储位置
     */
    String   DIRECTORY_MOVIES         = "Movies";
    /**
     * 音乐存储位置
     */
    String   DIRECTORY_MUSIC          = "Music";
    /**
     * 通知提示音
     */
    String   DIRECTORY_NOTIFICATIONS  = "Notifications";
    /**
     * 图片存储位置
     */
    String   DIRECTORY_PICTURES       = "Pictures";
    /**
     * podcast 音频
     */
    String   DIRECTORY_PODCASTS       = "Podcasts";
    /**
     * 铃声目录
     */
    String   DIRECTORY_RINGTONES      = "Ringtones";
    /**
     * 截屏目录
     */
    String   DIRECTORY_SCREENSHOTS    = "Screenshots";
}
