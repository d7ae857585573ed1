// Stand-in for the Compressor library 1.x (id.zelory.compressor), written from this app's callers.
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class Compressor {
    private int maxWidth, maxHeight, quality;
    private Bitmap.CompressFormat format;

    private Compressor() {
    }

    /** Decodes the file, scales it down to fit the max width and height, re-encodes it and returns the result. */
    public Bitmap compressToBitmap(File file) {
        // The file is only sampled and scaled, not turned by its EXIF orientation as the library's
        // decoding does, and the builder here starts from no defaults where the library's starts
        // from 612×816, JPEG, quality 80.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        while (o.outWidth / (o.inSampleSize * 2) >= maxWidth || o.outHeight / (o.inSampleSize * 2) >= maxHeight)
            o.inSampleSize *= 2;
        Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        float r = Math.min((float) maxWidth / b.getWidth(), (float) maxHeight / b.getHeight());
        if (r < 1) b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * r), Math.round(b.getHeight() * r), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(format, quality, out);
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static class Builder {
        private final Compressor c = new Compressor();

        public Builder(Context context) {
        }

        public Builder setMaxWidth(int maxWidth) {
            c.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            c.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            c.quality = quality;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat format) {
            c.format = format;
            return this;
        }

        public Compressor build() {
            return c;
        }
    }
}
