/*
 * Shows a full-width, bottom-anchored dialog with share targets (QQ, Weibo, WeChat, WeChat
 * Moments, copy link and close) and, on a platform tap, sends either a prepared UMWeb page or a
 * picture URL through the Umeng ShareAction API. Each click picks a platform and an index, shares
 * only if that platform's app is installed, then reports the view and index to an optional
 * OnQuickOptionClick listener and dismisses. Share results come back through one shared
 * UMShareListener, which posts a Toast on the main looper.
 */
package com.smart.android.open;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ActionSharePopupDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String picUrl;
    private OnQuickOptionClick mListener;

    /**
     * Set only by the UMWeb constructor; when non-null it wins over picUrl in onClick.
     */
    private UMWeb web;

    private ActionSharePopupDialog(Context context, boolean cancelable,
                                   OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The varargs are not read; the view is the same for every constructor.
     */
    private View init(String... string) {
        // 渲染View
        View view = getLayoutInflater().inflate(R.layout.dialog_share_view, null);
        // The window feature must be requested before setContentView adds content, so it runs
        // here, inside the constructor, ahead of the caller's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches that reach the root view, outside the item buttons, close the dialog and consume
        // the event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        // 给Button添加点击响应事件
        view.findViewById(R.id.btnclose).setOnClickListener(this);
        view.findViewById(R.id.llcopyurl).setOnClickListener(this);
        view.findViewById(R.id.llqq).setOnClickListener(this);
        view.findViewById(R.id.llweibo).setOnClickListener(this);
        view.findViewById(R.id.llweixin).setOnClickListener(this);
        view.findViewById(R.id.llcircle).setOnClickListener(this);
        return view;
    }

    /**
     * Both public constructors come through here, so the view is built and set before context, web
     * or picUrl are assigned; init must not read those fields.
     */
    private ActionSharePopupDialog(Context context, int defStyle) {
        super(context, defStyle);
        super.setContentView(init(""));
    }

    private ActionSharePopupDialog(Context context, int defStyle, String... isReport) {
        super(context, defStyle);
        super.setContentView(init(isReport));
    }

    public ActionSharePopupDialog(Context context, UMWeb web) {
        this(context, R.style.quick_option_dialog);
        this.context = context;
        this.web = web;
    }

    public ActionSharePopupDialog(Context context, String picUrl) {
        this(context, R.style.quick_option_dialog);
        this.context = context;
        this.picUrl = picUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anchors the window at the screen bottom and sets its width to the display width, so the
        // sheet spans edge to edge.
        getWindow().setGravity(Gravity.BOTTOM);
        // 获取Dialog的全局Display
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        // 设置Dialog的布局参数
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // 设置宽度占满屏幕
        p.width = d.getWidth();
        // 用上面的布局参数设置Dialog的布局
        getWindow().setAttributes(p);
    }

    public void setOnQuickOptionClickListener(OnQuickOptionClick mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onClick(View v) {
        // Index codes passed to the listener: -1 close or unknown, 0 copy link, 1 QQ, 2 Weibo, 3
        // Moments, 4 WeChat.
        int index = -1;
        // Stays QQ for any id not matched below, so an unknown view falls through to a QQ share
        // attempt with index -1.
        SHARE_MEDIA platform = SHARE_MEDIA.QQ;
        if (v.getId() == R.id.llcopyurl) {
            index = 0;
        } else if (v.getId() == R.id.btnclose) {
            index = -1;
        } else {
            if (v.getId() == R.id.llqq) {
                index = 1;
                platform = SHARE_MEDIA.QQ;
            } else if (v.getId() == R.id.llweibo) {
                index = 2;
                platform = SHARE_MEDIA.SINA;
            } else if (v.getId() == R.id.llcircle) {
                index = 3;
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
            } else if (v.getId() == R.id.llweixin) {
                index = 4;
                platform = SHARE_MEDIA.WEIXIN;
            }
            // The context must be an Activity here, since it is cast for both the install check
            // and ShareAction.
            if (UMShareAPI.get(context).isInstall((Activity) context, platform)) {
                // With web null and picUrl null or empty, nothing is shared, but the listener
                // still runs and the dialog still closes.
                if (web != null) {
                    new ShareAction((Activity) context)
                            .withMedia(web)
                            .setPlatform(platform)
                            .setCallback(shareListener)
                            .share();
                } else if (!TextUtils.isEmpty(picUrl)) {
                    UMImage image = new UMImage(context, picUrl);
                    // The thumbnail uses the same picture with a 200 by 200 query appended by
                    // getCenterUrl.
                    UMImage thumb = new UMImage(context, getCenterUrl(picUrl, 200, 200));
                    image.setThumb(thumb);
                    new ShareAction((Activity) context)
                            .withMedia(image)
                            .setPlatform(platform)
                            .setCallback(shareListener)
                            .share();
                }
            } else {
                Toast.makeText(context, "未安装应用", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every click, including close and copy link, after any share has been started.
        if (mListener != null) {
            mListener.onQuickOptionClick(v, index);
        }
        dismiss();
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(final SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(final SHARE_MEDIA platform) {
            // Posting to the context's main looper makes the Toast run on the UI thread whichever
            // thread the callback arrives on.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "分享成功了", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onError(final SHARE_MEDIA platform, final Throwable t) {
            // String.valueOf turns a null message into the text "null" so the log call always gets
            // a string.
            Log.e("onError", String.valueOf(t.getMessage()), t);
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "分享失败了", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onCancel(final SHARE_MEDIA platform) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "分享取消了", Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    public String getCenterUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) return "";
        // Appends a fixed image-processing query; for url "a.jpg", width 200 and height 200 the
        // result is "a.jpg?imageView2/1/w/200/h/200/format/webp/q/75|imageslim". An empty or null
        // url gives "".
        return String.format("%s?imageView2/1/w/" + width + "/h/" + height + "/format/webp/q/75|imageslim", url);
    }

    /**
     * onClick calls this once per click, with index as listed in onClick, just before dismissing.
     */
    public interface OnQuickOptionClick {
        /**
         * 当子类被点击时回调该方法
         *
         * @param v
         * @param index 点击item的位置
         */
        public void onQuickOptionClick(View v, int index);
    }
}
