// Stand-in for the AutoImageSlider library (com.smarteist.autoimageslider), written from this app's callers:
// a slide, an image that reports its clicks.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.widget.ImageView;

public class SliderView extends ImageView {
    public interface OnSliderClickListener {
        void onSliderClick(SliderView sliderView);
    }

    public SliderView(Context context) {
        super(context);
    }

    public void setOnSliderClickListener(final OnSliderClickListener listener) {
        setOnClickListener(v -> listener.onSliderClick(this));
    }
}
