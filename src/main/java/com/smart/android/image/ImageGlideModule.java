package com.smart.android.image;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Lets Glide's annotation processor generate GlideApp and GlideRequests for ImageLoader.
 */
@GlideModule
public final class ImageGlideModule extends AppGlideModule {
}
