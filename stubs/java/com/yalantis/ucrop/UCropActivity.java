// Stand-in for uCrop's UCropActivity (only a pre-AndroidX uCrop is served, and its crop screen
// cannot start here): with no UI, it crops the centre of the source picture to the requested
// aspect ratio, scales it down to fit the maximum size, writes it to the destination Uri in the
// requested format (JPEG by default) and finishes with RESULT_OK and the output Uri, or with
// UCrop.RESULT_ERROR and the error.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            // The crop runs at once, on the main thread inside onCreate, with no screen shown.
            // uCrop's activity lets the user frame the crop and then writes the file in a
            // background task.
            crop(request, output);
            // The answer carries only the output Uri. uCrop's own answer also reports the crop's
            // aspect ratio, size and offset.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (IOException | RuntimeException e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void crop(Intent request, Uri output) throws IOException {
        Uri input = request.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        if (input == null || output == null) {
            throw new IllegalArgumentException("uCrop: source or destination Uri missing");
        }
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(input)) {
            source = BitmapFactory.decodeStream(in);
        }
        if (source == null) {
            throw new IOException("uCrop: cannot decode " + input);
        }
        // The largest centred rectangle of the requested aspect (the whole picture without one).
        int width = source.getWidth();
        int height = source.getHeight();
        float aspectX = request.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0f);
        float aspectY = request.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0f);
        if (aspectX > 0f && aspectY > 0f) {
            float aspect = aspectX / aspectY;
            if (width > height * aspect) {
                width = Math.max(1, Math.round(height * aspect));
            } else {
                height = Math.max(1, Math.round(width / aspect));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        // Scaled down, keeping the aspect, to fit the maximum size; never scaled up.
        int maxWidth = request.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0);
        int maxHeight = request.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0);
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        }
        Bitmap result = scale < 1f
                ? Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                        Math.max(1, Math.round(height * scale)), true)
                : cropped;
        String format = request.getStringExtra(UCrop.EXTRA_FORMAT);
        Bitmap.CompressFormat compressFormat = format == null
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format);
        int quality = request.getIntExtra(UCrop.EXTRA_QUALITY, 90);
        try (OutputStream out = "file".equals(output.getScheme())
                ? new FileOutputStream(new File(output.getPath()))
                : getContentResolver().openOutputStream(output)) {
            if (out == null || !result.compress(compressFormat, quality, out)) {
                throw new IOException("uCrop: cannot write " + output);
            }
        }
    }
}
