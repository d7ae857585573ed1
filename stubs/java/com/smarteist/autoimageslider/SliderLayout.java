// Stand-in for the AutoImageSlider library (com.smarteist.autoimageslider), written from this app's callers:
// the view that holds slides.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderLayout extends FrameLayout {
    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
