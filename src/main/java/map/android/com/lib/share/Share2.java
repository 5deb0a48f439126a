/*
 * Share request built with Builder: the builder collects activity, content type, file URI and
 * chooser title, build copies them, and shareBySystem sends one ACTION_SEND chooser. The content
 * type defaults to ShareContentType.FILE, while the other values stay null until set.
 */
package map.android.com.lib.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares one file through the system chooser (Intent.ACTION_SEND).
 */
public class Share2 {

    private Activity activity;
    @ShareContentType
    private String contentType;
    private Uri shareFileUri;
    private String title;

    private Share2(Builder builder) {
        this.activity = builder.activity;
        this.contentType = builder.contentType;
        this.shareFileUri = builder.shareFileUri;
        this.title = builder.title;
    }

    public void shareBySystem() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The MIME type decides which apps the chooser offers.
        shareIntent.setType(contentType);
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // createChooser shows the system picker every time, with title as its heading.
        activity.startActivity(Intent.createChooser(shareIntent, title));
    }

    public static class Builder {
        private Activity activity;
        @ShareContentType
        private String contentType = ShareContentType.FILE;
        private Uri shareFileUri;
        private String title;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(@ShareContentType String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
