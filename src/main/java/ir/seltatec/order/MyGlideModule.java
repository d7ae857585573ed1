package ir.seltatec.order;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide's options that apply to the whole app can be optionally overridden here.
 *
 * @see com.bumptech.glide.module.AppGlideModule
 * @see com.bumptech.glide.module.LibraryGlideModule
 */
@GlideModule
public class MyGlideModule extends AppGlideModule {}
