/*
 * Receives load outcomes forwarded by ImageLoader.loadWithCall, which ignores both boolean return
 * values.
 */
package com.smart.android.image;

import android.graphics.drawable.Drawable;

/**
 * 请求监听
 */
public interface RequestListener {
    boolean onLoadFailed(boolean isFirstResource);

    boolean onResourceReady(Drawable drawable, boolean isFirstResource);
}
