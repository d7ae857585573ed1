// Stand-in for the AutoImageSlider library (com.smarteist.autoimageslider), written from this app's callers:
// a slide showing an image from a URL or a drawable.
package com.smarteist.autoimageslider;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class DefaultSliderView extends SliderView {
    public DefaultSliderView(Context context) {
        super(context);
    }

    public void setImageUrl(String url) {
        Picasso.get().load(url).into(this);
    }

    public void setImageDrawable(int resId) {
        setImageResource(resId);
    }

    public void setImageScaleType(ScaleType scaleType) {
        setScaleType(scaleType);
    }
}
