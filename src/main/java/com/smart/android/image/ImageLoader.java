/*
 * Wraps Glide image requests for ImageViews in static helpers that can add rounded, center-cropped
 * or circular transforms. The overloads of load, loadRound, loadRoundCenter and loadCircle each
 * funnel into one core method. When a Quality is given, they first rewrite the URL through
 * ImageQuality.getImageUrl, and the Thumb variants use Quality30. Those core methods start a
 * request only when isContextExist accepts the context; loadSessionPic, loadWithCall and the
 * download helpers skip that check. Default corner radii are converted from dp to pixels with
 * dip2px, and the download and cache helpers reach Glide through glideApp and glide.
 */
package com.smart.android.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * 图片加载
 */
public final class ImageLoader {

    /**
     * Core plain loader. It does nothing when isContextExist rejects the context. errorHolder is a
     * drawable resource used both as the placeholder and as the error image, and the overloads
     * pass 0 when the caller gives none.
     */
    public static void load(Context context, String url, ImageView imageView, int errorHolder) {
        if (isContextExist(context))
                GlideApp.with(context)
                .load(url)
                .error(errorHolder)
                .placeholder(errorHolder)
                .into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView) {
        load(context, url, imageView, 0);
    }

    /**
     * The URL is rewritten for the requested quality before loading. For example, with Quality50,
     * "a.jpg" becomes "a.jpg?imageView2/0/q/50|imageslim".
     */
    public static void load(Context context, String url, Quality quality, ImageView imageView) {
        load(context, ImageQuality.getImageUrl(url, quality), imageView , 0);
    }

    /**
     * Both loadThumb overloads fix the quality at Quality30 instead of taking one from the caller.
     */
    public static void loadThumb(Context context, String url, ImageView imageView) {
        load(context, ImageQuality.getImageUrl(url, Quality.Quality30), imageView , 0);
    }

    public static void load(Context context, String url, Quality quality, ImageView imageView, int errorHolder) {
        load(context, ImageQuality.getImageUrl(url, quality), imageView , errorHolder);
    }

    public static void loadThumb(Context context, String url, ImageView imageView, int errorHolder) {
        load(context, ImageQuality.getImageUrl(url, Quality.Quality30), imageView , errorHolder);
    }

//    圆角
    public static void loadRound(Context context, String url, ImageView imageView,
                                 int radius, int errorHolder) {
        // radius is in pixels and goes straight to RoundedCorners. The overloads without a radius
        // pass 5dp converted by dip2px.
        if (isContextExist(context))
                GlideApp.with(context)
                .load(url)
                .transform(new RoundedCorners(radius))
                .placeholder(errorHolder)
                .error(errorHolder)
                .into(imageView);
    }

    /**
     * 构建圆角
     * @param errorHolder
     */
    @Deprecated
    public static void loadRound(Context context, String url, ImageView imageView, int errorHolder) {
        // dip2px reads the context's resources before the core method runs, so these wrappers need
        // a non-null context even though the core method returns quietly on null.
        loadRound(context, url, imageView, dip2px(context, 5) , errorHolder);
    }

    @Deprecated
    public static void loadRound(Context context, String url, ImageView imageView) {
        loadRound(context, url, imageView, dip2px(context, 5), 0);
    }

    public static void loadRound(Context context, String url, Quality quality, ImageView imageView, int errorHolder) {
        loadRound(context, ImageQuality.getImageUrl(url, quality), imageView, dip2px(context, 5) , errorHolder);
    }

    public static void loadRoundThumb(Context context, String url, ImageView imageView, int errorHolder) {
        loadRound(context, ImageQuality.getImageUrl(url, Quality.Quality30), imageView, dip2px(context, 5) , errorHolder);
    }

    public static void loadRound(Context context, String url, Quality quality, ImageView imageView) {
        loadRound(context, ImageQuality.getImageUrl(url, quality), imageView, dip2px(context, 5), 0);
    }

    public static void loadRoundThumb(Context context, String url, ImageView imageView) {
        loadRound(context, ImageQuality.getImageUrl(url, Quality.Quality30), imageView, dip2px(context, 5), 0);
    }

    //    圆角
    public static void loadRoundCenter(Context context, String url, ImageView imageView,
                                 int radius, int errorHolder) {
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped image
        // that fills the view rather than on the uncropped source.
        if (isContextExist(context))
                GlideApp.with(context)
                .load(url)
                .apply(new RequestOptions().transform(new CenterCrop(),new RoundedCorners(radius)))
                .placeholder(errorHolder)
                .error(errorHolder)
                .into(imageView);
    }

    /**
     * 构建圆角
     * @param errorHolder
     */
    @Deprecated
    public static void loadRoundCenter(Context context, String url, ImageView imageView, int errorHolder) {
        loadRoundCenter(context, url, imageView, dip2px(context, 5) , errorHolder);
    }

    @Deprecated
    public static void loadRoundCenter(Context context, String url, ImageView imageView) {
        loadRoundCenter(context, url, imageView, dip2px(context, 5), 0);
    }

    public static void loadRoundCenter(Context context, String url, Quality quality, ImageView imageView) {
        loadRoundCenter(context, ImageQuality.getImageUrl(url, quality), imageView, dip2px(context, 5) , 0);
    }

    public static void loadRoundCenterThumb(Context context, String url, ImageView imageView) {
        loadRoundCenter(context, ImageQuality.getImageUrl(url, Quality.Quality30), imageView, dip2px(context, 5) , 0);
    }

    public static void loadRoundCenter(Context context, String url, Quality quality, ImageView imageView, int errorHolder) {
        loadRoundCenter(context, ImageQuality.getImageUrl(url, quality), imageView, dip2px(context, 5) , errorHolder);
    }

    public static void loadRoundCenterThumb(Context context, String url, ImageView imageView, int errorHolder) {
        loadRoundCenter(context, ImageQuality.getImageUrl(url, Quality.Quality30), imageView, dip2px(context, 5) , errorHolder);
    }

    /**
     * 加载圆形图片
     * @param context
     * @param url
     * @param imageView
     */
    @Deprecated
    public static void loadCircle(Context context, String url, ImageView imageView) {
        loadCircle(context, url, imageView, 0);
    }

    /**
     * This call goes through the five-argument quality overload, which rewrites the URL and then
     * calls the core circle loader.
     */
    public static void loadCircle(Context context, String url, Quality quality, ImageView imageView) {
        loadCircle(context, url, quality, imageView, 0);
    }

    public static void loadCircleThumb(Context context, String url, ImageView imageView) {
        loadCircle(context, url, Quality.Quality30, imageView, 0);
    }

    public static void loadCircle(Context context, String url, Quality quality, ImageView imageView, int errorHolder) {
        loadCircle(context, ImageQuality.getImageUrl(url, quality), imageView, errorHolder);
    }

    public static void loadCircleThumb(Context context, String url, ImageView imageView, int errorHolder) {
        loadCircle(context, ImageQuality.getImageUrl(url, Quality.Quality30), imageView, errorHolder);
    }

    /**
     * Core circle loader. CircleCrop crops the image to a circle, and errorHolder again serves as
     * both placeholder and error image.
     */
    public static void loadCircle(Context context, String url, ImageView imageView, int errorHolder) {
        if (isContextExist(context))
                GlideApp.with(context)
                        .load(url)
                        .transform(new CircleCrop())
                        .error(errorHolder)
                        .placeholder(errorHolder)
                        .into(imageView);
    }

    /**
     * This method has no isContextExist check, so the caller must pass a live context. The image
     * is center-cropped, then given 4dp corners, and decoded at width by height via override.
     * thumbnail(0.3f) shows a 30%-size version first, and only an error drawable is set, with no
     * placeholder.
     */
    public static void loadSessionPic(Context context, String url, int width, int height, ImageView imageView, int errorHolder) {
        glideApp(context)
                .load(url)
                .apply(new RequestOptions().transforms( new CenterCrop(),new RoundedCorners(dip2px(context,4))))
                .thumbnail(0.3f)
                .override(width, height)
                .error(errorHolder)
                .into(imageView);
    }

    public static void clear() {
    }

    /**
     * submit() starts the download at once. get() on the returned FutureTarget blocks until the
     * file is ready, so it must be called off the main thread.
     */
    public static FutureTarget<File> download(Context context, String url) {
        return glideApp(context)
                .asFile()
                .load(url)
                .submit();
    }

    public static void downloadImage(Context context, String url) {

        // A worker thread is used because future.get() blocks until the download finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FutureTarget<File> future = glideApp(context)
                            .asFile()
                            .load(url)
                            .submit();
                    final File file = future.get();
                    Log.e("path",file.getPath()+"==="+file.getAbsolutePath());
                    // The Toast is posted to the main looper because this code runs on the worker
                    // thread.
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, file.getPath(), Toast.LENGTH_SHORT).show();
                                }
                            });
                } catch (Exception e) {
                    // Any failure, including a failed download or an interrupted wait, is only
                    // printed, and no Toast is shown.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public static void loadWithCall(Context context, String url, final RequestListener requestListener, int errorHolder, ImageView imageView) {
        // thumbnail(0.2f) first loads a 20%-size version. The anonymous listener forwards events
        // to the optional app-level RequestListener, which may be null.
        glideApp(context)
                .load(url)
                .thumbnail(0.2f)
                .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (requestListener != null) {
                            requestListener.onLoadFailed(isFirstResource);
                        }
                        // Returning false lets Glide go on to show the error drawable. The app
                        // listener's own return value is ignored.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (requestListener != null) {
                            requestListener.onResourceReady(resource, isFirstResource);
                        }
                        // Returning false lets Glide still set the drawable on the ImageView.
                        return false;
                    }
                })
                .error(errorHolder)
                .into(imageView);

    }

    public static void clearMemory(Context context) {
        // Glide requires clearMemory to be called on the main thread.
        glide(context).clearMemory();
    }

    public static void clearDisk(Context context) {
        // Glide requires clearDiskCache to be called on a background thread, since it deletes
        // cache files.
        glide(context).clearDiskCache();
    }

    public static GlideRequests glideApp(Context context) {
        return GlideApp.with(context);
    }

    public static Glide glide(Context context) {
        return GlideApp.get(context);
    }

    /**
     * Returns false for null and for an Activity that is finishing or destroyed, where Glide would
     * reject the load. Any other Context, such as an Application, is accepted.
     */
    private static boolean isContextExist(Context context) {
        if (context == null)
            return false;
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            if (activity.isFinishing())
                return false;
            if (activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    public static int dip2px(Context context, int dip) {
        // 获取当前手机的像素密度（1个dp对应几个px）
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 5dp at density
        // 2.75 gives 13.75 + 0.5 = 14.25, so the result is 14 instead of 13.
        return (int) (dip * scale + 0.5);
    }

}
