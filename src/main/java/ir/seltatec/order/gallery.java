/*
 * Shows, full screen, the drawable currently held by the ImageView stored in
 * OrderEnActivity.img_1. The caller must set that field before starting this activity, as the
 * order details screen does.
 */
package ir.seltatec.order;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class gallery extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        ImageView mImageView = (ImageView) findViewById(R.id.photo_view);

        // The Drawable instance is shared with the source view, not reloaded.
        Drawable d = OrderEnActivity.img_1.getDrawable();

        mImageView.setImageDrawable(d);

    }
}
