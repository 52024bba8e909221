/*
 * Stand-in for the image cropper's CropImageActivity (com.theartofdev.edmodo:android-image-cropper),
 * which no registry serves. It reads "CROP_IMAGE_EXTRA_SOURCE" and "CROP_IMAGE_EXTRA_OPTIONS" from
 * the "CROP_IMAGE_EXTRA_BUNDLE" extra, crops the largest centred area of the picture with the
 * options' aspect (the whole picture when the aspect is not fixed), cuts the oval out when the
 * shape is OVAL, writes the result as a PNG in the cache folder and returns its uri as a
 * CropImage.ActivityResult under "CROP_IMAGE_EXTRA_RESULT". There is no crop window to adjust.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        Uri source = bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE");
        CropImageOptions options = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
        try {
            Bitmap picture;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                picture = BitmapFactory.decodeStream(in);
            }
            if (picture == null) {
                throw new IOException("not a picture: " + source);
            }
            Bitmap cropped = crop(picture, options);
            // Always a PNG in this one file, overwritten by each crop; the library's output format
            // defaults to JPEG.
            File file = new File(getCacheDir(), "cropped.png");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Intent result = new Intent();
            result.putExtra("CROP_IMAGE_EXTRA_RESULT", new CropImage.ActivityResult(Uri.fromFile(file)));
            setResult(RESULT_OK, result);
        } catch (IOException | SecurityException e) {
            // Failure gives RESULT_CANCELED and no extra; the library returns its error result
            // code carrying the exception.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    static Bitmap crop(Bitmap picture, CropImageOptions options) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (options.fixAspectRatio) {
            if ((long) width * options.aspectRatioY > (long) height * options.aspectRatioX) {
                width = Math.max(1, height * options.aspectRatioX / options.aspectRatioY);
            } else {
                height = Math.max(1, width * options.aspectRatioY / options.aspectRatioX);
            }
        }
        int left = (picture.getWidth() - width) / 2;
        int top = (picture.getHeight() - height) / 2;
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect area = new Rect(0, 0, width, height);
        // The library's OVAL shapes only the crop window and returns a rectangular picture; here
        // the oval is cut out.
        if (options.cropShape == CropImageView.CropShape.OVAL) {
            canvas.drawOval(new RectF(area), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(picture, new Rect(left, top, left + width, top + height), area, paint);
        return cropped;
    }
}
