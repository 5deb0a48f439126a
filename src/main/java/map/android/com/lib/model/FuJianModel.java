/*
 * Serializable attachment record holding a title, a url and a size, so it can be passed in a
 * Bundle or Intent.
 */
package map.android.com.lib.model;

import java.io.Serializable;

/**
 * 附件
 */
public class FuJianModel implements Serializable {
    private String title;
    private String url;
    private String size;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
