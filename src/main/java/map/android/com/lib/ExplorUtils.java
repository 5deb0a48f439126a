/*
 * Classifies a file path by its extension, case-insensitively, either into a drawable icon or into
 * a FileType, and opens video through the TBS player. The helpers are static and share no state.
 * Both classifiers fall back to the generic result for null, empty or unknown paths, but their
 * lists differ: .txt has its own icon yet classifies as OTHER.
 */
package map.android.com.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsVideo;
import com.tencent.smtt.sdk.VideoActivity;

public class ExplorUtils {

    /**
     * Checks lowercased suffixes in order and returns the first match, so only the final extension
     * counts: "Notes.TXT" and "a.pdf.txt" both give the txt icon, and a URL with a query such as
     * "a.jpg?x=1" gets the common icon.
     */
    public static int getFilePic(String path) {
        if(TextUtils.isEmpty(path)){
            return R.drawable.ic_tag_file_common;
        }else {
            String lowerCasePath=path.toLowerCase();
            // 如果是图片
            if (lowerCasePath.endsWith(".jpg") || lowerCasePath.endsWith(".gif") || lowerCasePath.endsWith(".png")
                    || lowerCasePath.endsWith(".tiff") || lowerCasePath.endsWith(".bmp") || lowerCasePath.endsWith(".jpeg")) {
                return R.drawable.ic_tag_file_pic;
            }else if(lowerCasePath.endsWith(".pdf")){
                return R.drawable.ic_tag_file_pdf;
            }else if(lowerCasePath.endsWith(".txt")){
                return R.drawable.ic_tag_file_txt;
            }else if(lowerCasePath.endsWith(".xlsx")||lowerCasePath.endsWith(".xls")){
                return R.drawable.ic_tag_file_excle;
            }else if(lowerCasePath.endsWith(".doc")||lowerCasePath.endsWith(".docx")){
                return R.drawable.ic_tag_file_word;
            }else if(lowerCasePath.endsWith(".ppt")||lowerCasePath.endsWith(".pptx")){
                return R.drawable.ic_tag_file_ppt;
            }else if (lowerCasePath.endsWith(".m3u8") || lowerCasePath.endsWith(".mp4") || lowerCasePath.endsWith(".mov")) {
                return R.drawable.ic_tag_file_video;
            } else if (lowerCasePath.endsWith(".mp3") || lowerCasePath.endsWith(".wav")){
                return R.drawable.ic_tag_file_audio;
            }else {
                return R.drawable.ic_tag_file_common;
            }
        }
    }

    /**
     * Documents (Office and PDF) are checked first, then images, video and audio; for example
     * "clip.MOV" lowercases to "clip.mov" and returns Video, while "readme.txt" matches nothing
     * and returns OTHER.
     */
    public static FileType getFileType(String path) {
        if(TextUtils.isEmpty(path)){
            return FileType.OTHER;
        }else {
            String lowerCasePath=path.toLowerCase();
            // 如果是文档
            if (lowerCasePath.endsWith(".xlsx")|| lowerCasePath.endsWith(".xls")
                    ||lowerCasePath.endsWith(".doc") || lowerCasePath.endsWith(".docx")
                    ||lowerCasePath.endsWith(".ppt") || lowerCasePath.endsWith(".pptx")
                    || lowerCasePath.endsWith(".pdf") ) {
                return FileType.FILE;
            }
            //----图片文件
            else if (lowerCasePath.endsWith(".jpg") || lowerCasePath.endsWith(".gif") || lowerCasePath.endsWith(".png")
                    || lowerCasePath.endsWith(".tiff") || lowerCasePath.endsWith(".bmp") || lowerCasePath.endsWith(".jpeg")) {
                return FileType.IMAGE;
            }
            //----视频文件
            else if (lowerCasePath.endsWith(".m3u8") || lowerCasePath.endsWith(".mp4") || lowerCasePath.endsWith(".mov")) {
                    return FileType.Video;
            }
            //-----音频文件
            else if (lowerCasePath.endsWith(".mp3") || lowerCasePath.endsWith(".wav")){
                return FileType.Audio;
            }else {
                return FileType.OTHER;
            }
        }
    }

    /**
     * When canLoadVideo is true it hands the URL to startQBForVideo and also starts VideoActivity;
     * otherwise it shows a short toast and opens nothing.
     */
    @Deprecated
    public static void openVideo(Context context,String url){
        if (QbSdk.canLoadVideo(context)) {
            QbSdk.startQBForVideo(context, url, 0);
            Intent intent = new Intent(context, VideoActivity.class);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "无法打开文件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false without opening anything when the TBS player is unavailable, leaving the
     * caller to pick another player; on true, the bundle carries the screen mode setting.
     */
    public static  boolean playVideoByTbs(Context context,String videoPath){
      boolean ret=  TbsVideo.canUseTbsPlayer(context);
        if(ret) {
            Bundle bundle = new Bundle();
            bundle.putInt("screenMode", 102);
            TbsVideo.openVideo(context, videoPath, bundle);
            return true;
        }
        return false;
    }

}
