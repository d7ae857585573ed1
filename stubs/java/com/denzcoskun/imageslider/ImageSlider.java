// Stand-in for the ImageSlider library (com.denzcoskun.imageslider), written from this app's callers:
// a pager whose pages show the slides' images, loaded from their URLs.
package com.denzcoskun.imageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.denzcoskun.imageslider.models.SlideModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageSlider extends ViewPager {
    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pages show only each slide's image, center-cropped via Picasso; unlike the library's slider,
     * this draws no slide titles and no page dots.
     */
    public void setImageList(List<SlideModel> list) {
        final List<SlideModel> slides = new ArrayList<>(list);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView v = new ImageView(container.getContext());
                v.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.get().load(slides.get(position).getImageUrl()).into(v);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
