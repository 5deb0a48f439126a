/*
 * Limits share content-type strings to five MIME values through a source-retained string
 * annotation, so lint can flag other strings where this annotation is applied. The last value
 * matches any type.
 */
package map.android.com.lib.share;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({ShareContentType.TEXT,
        ShareContentType.IMAGE,
        ShareContentType.VIDEO,
        ShareContentType.AUDIO,
        ShareContentType.FILE
})
@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {
    /**
     * 文本.
     */
    String TEXT = "text/plain";
    /**
     * 图片.
     */
    String IMAGE = "image/*";
    /**
     * 视频.
     */
    String VIDEO = "video/*";
    /**
     * 音乐.
     */
    String AUDIO = "audio/*";
    /**
     * 其它.
     */
    String FILE = "*/*";
}
