package app.util;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

@RequiresApi(Build.VERSION_CODES.O_MR1)
public final class ExifOrientationParser implements ImageHeaderParser
{
    /**
     * Always reports an unknown type, so this parser never decides the image format.
     */
    @NonNull
    @Override
    public ImageType a(@NonNull ByteBuffer byteBuffer)
    {
        return ImageType.UNKNOWN;
    }

    @NonNull
    @Override
    public ImageType b(@NonNull InputStream is)
    {
        return ImageType.UNKNOWN;
    }

    @Override
    public int c(@NonNull InputStream is, @NonNull ByteArrayPool arrayPool) throws IOException
    {
        ExifInterface ei = new ExifInterface(is);
        // A missing tag reads as NORMAL. An explicit UNDEFINED is returned as -1.
        int fileOrientationRes = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        if(fileOrientationRes == ExifInterface.ORIENTATION_UNDEFINED)
        {
            return -1;
        }
        return fileOrientationRes;
    }

    @Override
    public int d(@NonNull ByteBuffer byteBuffer, @NonNull ByteArrayPool arrayPool) throws IOException
    {
        // Wraps the buffer as a stream and reuses the stream path.
        return c(ByteBufferStreams.toStream(byteBuffer), arrayPool);
    }
}
