package ir.seltatec.order;

import com.bumptech.glide.request.RequestOptions;

/**
 * Stand-in for Glide's generated options type; GlideRequests only creates it and applies options to it.
 */
public final class GlideOptions extends RequestOptions {
}
