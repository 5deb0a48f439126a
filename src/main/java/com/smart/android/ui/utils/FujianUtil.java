/*
 * Opens an attachment's URL in the file viewer activity, with the share button shown and the
 * primary colour as background.
 */
package com.smart.android.ui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.smart.android.ui.R;
import com.smart.android.ui.web.UrlEscaper;

import map.android.com.lib.model.FuJianModel;
import map.android.com.lib.ui.BaseFileActivity;
import map.android.com.lib.ui.FileLookTXActivity;

public class FujianUtil {
    public static void toPreView(Context context, FuJianModel fuJianModel) {
        String url = fuJianModel.getUrl();
        // Attachments with a null or empty URL are ignored and no screen opens.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The URL is escaped before it is put into the viewer's file entry.
        url = UrlEscaper.urlEscape(url);
        new BaseFileActivity.Factory(context, FileLookTXActivity.class)
                .setBackGroundColor(R.color.colorPrimary)
                .setShowShareBtn(true)
                .setFFile(new BaseFileActivity.FFile(fuJianModel.getTitle(), url)).start();
    }
}
