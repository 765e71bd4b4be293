/*
 * A Glide image header parser that only answers orientation. Both getType overloads return
 * UNKNOWN, leaving type detection to other parsers. Both getOrientation overloads read the EXIF
 * orientation tag through ExifInterface, and the ByteBuffer form first wraps the buffer as a
 * stream.
 */
package app.util;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

@RequiresApi(Build.VERSION_CODES.O_MR1)
public final class ExifOrientationParser implements ImageHeaderParser
{
    @NonNull
    @Override
    public ImageType getType(@NonNull ByteBuffer byteBuffer)
    {
        return ImageType.UNKNOWN;
    }

    @NonNull
    @Override
    public ImageType getType(@NonNull InputStream is)
    {
        return ImageType.UNKNOWN;
    }

    @Override
    public int getOrientation(@NonNull InputStream is, @NonNull ArrayPool arrayPool) throws IOException
    {
        ExifInterface ei = new ExifInterface(is);
        int fileOrientationRes = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // A missing tag falls back to ORIENTATION_NORMAL (1). Only an explicit UNDEFINED (0)
        // becomes -1, the value Glide's ImageHeaderParser uses for unknown orientation.
        if(fileOrientationRes == ExifInterface.ORIENTATION_UNDEFINED)
        {
            return -1;
        }
        return fileOrientationRes;
    }

    @Override
    public int getOrientation(@NonNull ByteBuffer byteBuffer, @NonNull ArrayPool arrayPool) throws IOException
    {
        return getOrientation(ByteBufferUtil.toStream(byteBuffer), arrayPool);
    }
}
