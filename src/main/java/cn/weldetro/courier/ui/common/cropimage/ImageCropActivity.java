package cn.weldetro.courier.ui.common.cropimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture in the intent's data to the centre part of the "aspect_x":"aspect_y" ratio,
 * scales it down to at most "max_x" by "max_y" and writes it to the Uri in
 * MediaStore.EXTRA_OUTPUT, as PNG when "as_png" is set, JPEG otherwise. RESULT_OK once written,
 * RESULT_CANCELED when the picture cannot be read or written.
 */
public class ImageCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getData();
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        boolean asPng = getIntent().getBooleanExtra("as_png", false);
        int aspectX = getIntent().getIntExtra("aspect_x", 0);
        int aspectY = getIntent().getIntExtra("aspect_y", 0);
        int maxX = getIntent().getIntExtra("max_x", 0);
        int maxY = getIntent().getIntExtra("max_y", 0);

        Bitmap bitmap = source == null || output == null ? null : decode(source);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The largest centred rectangle of the requested ratio.
        if (aspectX > 0 && aspectY > 0) {
            if (width * aspectY > height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
        float scale = 1f;
        if (maxX > 0 && width > maxX) {
            scale = (float) maxX / width;
        }
        if (maxY > 0 && height * scale > maxY) {
            scale = (float) maxY / height;
        }
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }

        OutputStream out = null;
        try {
            out = getContentResolver().openOutputStream(output);
            cropped.compress(asPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        finish();
    }

    /** Decodes the picture at a size no more than twice the largest side asked for. */
    private Bitmap decode(Uri source) {
        int maxSide = Math.max(getIntent().getIntExtra("max_x", 0), getIntent().getIntExtra("max_y", 0));
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(source);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (maxSide > 0 && Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide * 2) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(source);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
