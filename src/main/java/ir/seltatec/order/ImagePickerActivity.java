/*
 * showImagePickerOptions offers camera (item 0) or gallery (any other item) through the caller's
 * PickerOptionListener. onCreate launches the matching system intent at once, defaulting to the
 * gallery when the "image_picker_option" extra is absent. onActivityResult turns the returned
 * image into the cached JPEG. Every result path ends in finish(), so the screen never stays open;
 * on cancel or failure no result is set, and the caller receives RESULT_CANCELED.
 */
package ir.seltatec.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a picture with the camera (its "data" bitmap) or picks one from the gallery, crops it to the
 * asked aspect ratio, scales it down to the asked size, writes it as a JPEG in the cache and returns
 * that file's Uri under "path".
 */
public class ImagePickerActivity extends AppCompatActivity {

    /**
     * These request codes double as values of the "image_picker_option" extra: 0 chooses the
     * camera in onCreate, and any other value chooses the gallery.
     */
    static final int REQUEST_CAMERA = 0;
    static final int REQUEST_GALLERY = 1;

    public interface PickerOptionListener {
        void onTakeCameraSelected();

        void onChooseGallerySelected();
    }

    public static void showImagePickerOptions(Context context, final PickerOptionListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("انتخاب تصویر")
                .setItems(new String[]{"دوربین", "گالری"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0)
                            listener.onTakeCameraSelected();
                        else
                            listener.onChooseGallerySelected();
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("image_picker_option", REQUEST_GALLERY) == REQUEST_CAMERA)
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        else
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null intent skips all processing and falls straight through to
        // finish().
        if (resultCode == RESULT_OK && data != null) {
            try {
                // The camera path reads the "data" extra, the small bitmap that
                // ACTION_IMAGE_CAPTURE returns when no output Uri is given. The gallery path
                // decodes the stream of the picked Uri. A null bitmap from either path throws in
                // getWidth and is caught below.
                Bitmap bitmap = requestCode == REQUEST_CAMERA ? (Bitmap) data.getParcelableExtra("data")
                        : BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                Intent i = getIntent();
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                if (i.getBooleanExtra("lock_aspect_ratio", false)) {
                    int x = i.getIntExtra("aspect_ratio_x", 1), y = i.getIntExtra("aspect_ratio_Y", 1);
                    // Crops the centre to the ratio x:y, comparing w*y with h*x to avoid dividing.
                    // For 400x300 at 1:1, 400 > 300, so the kept width is 300*1/1 = 300, starting
                    // 50 from the left. For 300x400, the kept height is 300, starting 50 from the
                    // top. Integer division rounds the kept size down.
                    if (w * y > h * x) {
                        bitmap = Bitmap.createBitmap(bitmap, (w - h * x / y) / 2, 0, h * x / y, h);
                    } else {
                        bitmap = Bitmap.createBitmap(bitmap, 0, (h - w * y / x) / 2, w, w * y / x);
                    }
                    w = bitmap.getWidth();
                    h = bitmap.getHeight();
                }
                if (i.getBooleanExtra("set_bitmap_max_width_height", false)) {
                    // Taking the smaller ratio makes the image fit both limits, and a missing
                    // limit defaults to the current size, giving a ratio of 1. For 300x300 with
                    // limits of 200x200 the scale is 0.667, so the result is 200x200. A scale of 1
                    // or more leaves the image as it is, so images are never enlarged.
                    float scale = Math.min((float) i.getIntExtra("max_width", w) / w, (float) i.getIntExtra("max_height", h) / h);
                    if (scale < 1)
                        bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(w * scale), Math.round(h * scale), true);
                }
                // The file is named after the current time in the app cache, so two results saved
                // in the same millisecond would share one file.
                File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                // The result is a file: Uri under the "path" extra, and it is set only after the
                // JPEG has been written at quality 90 and the stream closed.
                setResult(RESULT_OK, new Intent().putExtra("path", Uri.fromFile(file)));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "خطا در دریافت تصویر", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
