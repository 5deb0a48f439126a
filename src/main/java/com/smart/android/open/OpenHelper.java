/*
 * Static helpers that set Umeng platform keys, initialise the Umeng SDK and analytics, open
 * ActionSharePopupDialog for a web link or a picture, and forward resume and pause events to
 * MobclickAgent. Platform keys and initOpen are meant to be set before open or openPic, since the
 * dialog's ShareAction depends on that configuration.
 */
package com.smart.android.open;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class OpenHelper {
    /**
     * 设置微信分享
     */
    public static void setWeixn(String appKey, String secret) {
        PlatformConfig.setWeixin(appKey, secret);
    }

    /**
     * 设置微博分享
     */
    public static void setSina(String appKey, String secret) {
        // Weibo also needs a redirect URL; a fixed one is passed with the caller's key and secret.
        PlatformConfig.setSinaWeibo(appKey, secret, "http://www.sina.com");
    }

    /**
     * 设置QQ分享
     */
    public static void setQQ(String appKey, String secret) {
        PlatformConfig.setQQZone(appKey, secret);
    }

    /**
     * 初始化社会化分享
     *
     * @param context
     */
    public static void initOpen(Context context, String appKey, String channelName, boolean isPrint) {
        // Logging is switched on or off before init so that setting is in place when the SDK
        // starts.
        UMConfigure.setLogEnabled(isPrint);
        UMConfigure.init(context, appKey, channelName,
                UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * 初始化统计分析
     *
     * @param context
     */
    public static void initAnalytics(Context context) {
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * 打开第三方分享
     *
     * @param context
     * @param title   分享标题
     * @param content 分享描叙
     * @param iconUrl 分享图片,可为空
     * @param linkUrl 分享链接
     */
    public static void open(Context context, String title, String content, String iconUrl, String linkUrl) {
        // linkUrl is used as given; only title, thumbnail and description get fallbacks.
        UMWeb web = new UMWeb(linkUrl);
        // A null or empty title falls back to the app_name string; the description below does the
        // same.
        if (!TextUtils.isEmpty(title)) {
            web.setTitle(title);
        } else {
            web.setTitle(context.getResources().getString(R.string.app_name));
        }

        if (!TextUtils.isEmpty(iconUrl)) {
            web.setThumb(new UMImage(context, iconUrl));
        } else {
            // Without an icon URL the thumbnail is the launcher mipmap, so the card always has an
            // image.
            web.setThumb(new UMImage(context, R.mipmap.ic_launcher));
        }

        if (!TextUtils.isEmpty(content)) {
            web.setDescription(content);
        } else {
            web.setDescription(context.getResources().getString(R.string.app_name));
        }
        // The dialog gets the finished UMWeb, so its onClick shares this page and not a picture.
        ActionSharePopupDialog dialog = new ActionSharePopupDialog(context, web);
        dialog.show();
    }

    /**
     * 打开第三方图片分享
     */
    public static void openPic(Context context, String picUrl) {
        ActionSharePopupDialog dialog = new ActionSharePopupDialog(context, picUrl);
        dialog.show();
    }

    /**
     * 自动上传统计信息
     *
     * @param context
     * @param isPrint
     */
    public static void doResume(Context context, boolean isPrint) {
        // Reporting runs only when isPrint is false; doPause uses the same rule, so calls stay
        // paired.
        if (!isPrint) {
            MobclickAgent.onResume(context);
        }
    }

    /**
     * Counterpart of doResume; pass the same isPrint value so each onResume has a matching
     * onPause.
     */
    public static void doPause(Context context, boolean isPrint) {
        if (!isPrint) {
            MobclickAgent.onPause(context);
        }
    }

}
