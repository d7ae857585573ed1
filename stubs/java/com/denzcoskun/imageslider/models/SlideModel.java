// Stand-in for the ImageSlider library (com.denzcoskun.imageslider), written from this app's callers: one slide.
package com.denzcoskun.imageslider.models;

public class SlideModel {
    private final String imageUrl;

    public SlideModel(String imageUrl, String title) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
