/*
 * Writes, finds, opens and deletes entries in the Android MediaStore, picking a content URI, a
 * MIME string and a public directory for each MediaType through the lookup methods on the shared
 * instance. The save methods share one flow. On Android 10 and later they insert a pending row
 * under a relative path, write through a file descriptor, then clear the pending flag, deleting
 * the row if writing throws; on older versions they check the storage write permission, write the
 * file straight to external storage and register its absolute path. Saves hold one static lock and
 * return the new row id, -1 on failure or -2 when the legacy permission is missing. The exists,
 * open and delete-by-name methods query by MIME pattern (and, except when opening, by a name
 * substring), then keep only a case-insensitive exact name match, while VideoBean is an immutable
 * value holder with component, copy and equality methods.
 */
package com.module.commonutil.file;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.JvmOverloads;
import kotlin.jvm.JvmStatic;

import app.util.FileUtil;

/**
 * Description: 操作MediaStore
 */
public final class MediaStoreUtil {

    /**
     * Single shared object through which the static methods call getContentUri, getMimeType and
     * getDirectoryName; the class declares no instance fields, so it carries no state.
     */
    @NonNull
    public static final MediaStoreUtil instance = new MediaStoreUtil();

    @NonNull
    public static final String TAG = MediaStoreUtil.class.getSimpleName();

    /**
     * Zero-length array used as a monitor: saveBytes and the seven-argument saveBitmapWithQuality
     * hold it for their whole run, so two saves never interleave their insert, write and update
     * steps, while the query and delete methods take no lock.
     */
    @NonNull
    public static final byte[] LOCK = new byte[0];

    ///////////////////////////////////////////////////////////////////////////
    // 文本相关
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 写入文本数据到MediaStore
     *
     * @param context     Context
     * @param mediaType   媒体类型（图片、视频、音频等）
     * @param relativeDir 相对目录路径（如："crash_log"）
     * @param displayName 显示名称
     * @param content     文本内容
     * @return 新创建文件的ID，失败返回-1，无权限返回-2
     */
    @JvmStatic
    public static long saveText(@NonNull Context context, @NonNull MediaType mediaType, @NonNull String relativeDir, @NonNull String displayName, @NonNull String content) {
        // Encodes the text as UTF-8 and passes the bytes to saveBytes, so return codes and storage
        // rules are identical; for example "é" becomes two bytes.
        return saveBytes(context, mediaType, relativeDir, displayName, content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 写入数据到MediaStore（支持Android 10+分区存储）
     *
     * @param context     Context
     * @param mediaType   媒体类型（图片、视频、音频等）
     * @param relativeDir 相对目录路径（如："crash_log"）
     * @param displayName 显示名称
     * @param byteArray   字节数据
     * @return 新创建文件的ID，失败返回-1，无权限返回-2
     */
    @JvmStatic
    public static long saveBytes(
        @NonNull Context context,
        @NonNull MediaType mediaType,
        @NonNull String relativeDir,
        @NonNull String displayName,
        @NonNull byte[] byteArray
    ) {
        // The lock spans insert, write, pending update and cleanup; each early return leaves the
        // block and so releases it.
        synchronized (LOCK) {
            ContentValues values = new ContentValues();
            ContentResolver contentResolver = context.getContentResolver();

            // 检查Android版本，优先使用MediaStore API
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                // 使用MediaStore API方式（推荐，兼容分区存储）
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
                // The relative path set next joins the public directory and relativeDir, e.g.
                // Images with "crash_log" gives "Pictures/crash_log", and the display name becomes
                // the file name inside it.
                values.put(MediaStore.MediaColumns.MIME_TYPE, instance.getMimeType(mediaType));
                // 设置相对路径
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, instance.getDirectoryName(mediaType) + File.separator + relativeDir);
                // 标记文件为待处理状态，直到写入完成才保存到MediaStore
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);

                Uri uri;
                try {
                    // If insert throws, no URI was obtained, so there is no row to clean up and
                    // the method returns -1 at once.
                    uri = contentResolver.insert(instance.getContentUri(mediaType), values);
                } catch (Exception e) {
                    return -1L;
                }

                // A null URI means the provider created no row; control then falls through to the
                // final return of -1.
                if (uri != null) {
                    // 写入数据
                    try {
                        // Opened read-write; if the write or the update throws, try-with-resources
                        // closes the stream and descriptor and the catch below removes the row.
                        try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "rw")) {
                            if (descriptor != null) {
                                try (FileOutputStream outputStream = new FileOutputStream(descriptor.getFileDescriptor())) {
                                    outputStream.write(byteArray);
                                    outputStream.close();

                                    // 标记为已完成
                                    values.clear();
                                    values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                                    // The descriptor is closed before the pending flag is cleared,
                                    // so the bytes are written out before the update makes the row
                                    // visible.
                                    descriptor.close();

                                    // 更新标记
                                    contentResolver.update(uri, values, null, null);
                                }
                            }
                        }
                        // The id is the last path segment of the inserted URI, e.g. a URI ending
                        // in /42 gives 42.
                        return ContentUris.parseId(uri);
                    } catch (Exception ignored) {
                        //写入不成功时删除
                        try {
                            // Removes the pending row so no partial entry stays behind; a failure
                            // here is ignored because -1 is returned either way.
                            contentResolver.delete(uri, null, null);
                        } catch (Exception ignored2) {
                        }
                        return -1L;
                    }
                }
            } else {
                // Android 10以下版本，使用File API方式
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Only this legacy branch checks a runtime permission, so -2 never comes from
                    // Android 10 and later.
                    return -2L; // 权限不足
                }

                // Builds an absolute directory under the external storage root, e.g.
                // <root>/Documents/crash_log for Documents with "crash_log", and creates it if it
                // is missing.
                String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
                String directoryPath = sdCard + File.separator + instance.getDirectoryName(mediaType) + File.separator + relativeDir;
                File dir = new File(directoryPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // The file is written before any MediaStore row exists for it.
                String filePath = directoryPath + File.separator + displayName;
                FileUtil.writeBytes(filePath, byteArray, false);
                // On these versions the row is registered by its absolute path in the DATA column
                // alone; display name and MIME type are not set.
                values.put(MediaStore.MediaColumns.DATA, filePath);

                // 返回插入记录的id
                try {
                    Uri uri = contentResolver.insert(instance.getContentUri(mediaType), values);
                    // A null URI maps to -1; otherwise the id is parsed from the end of the URI.
                    return uri != null ? ContentUris.parseId(uri) : -1L;
                } catch (Exception ignored) {
                    return -1L;
                }
            }

            // Reached only on Android 10 and later when insert returned a null URI; every other
            // path returns earlier.
            return -1L;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 位图相关
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 将位图保存到MediaStore
     *
     * @param context     Context
     * @param mediaType   媒体类型（图片、视频、音频等）
     * @param relativeDir 相对目录路径
     * @param displayName 显示名称（如："photo"）
     * @param bitmap      位图对象
     * @return 新创建文件的ID，失败返回-1，无权限返回-2
     */
    @JvmStatic
    @JvmOverloads
    public static long saveBitmap(
        @NonNull Context context,
        @NonNull MediaType mediaType,
        @NonNull String relativeDir,
        @NonNull String displayName,
        @NonNull Bitmap bitmap
    ) {
        // Defaults the format to JPEG; the next overload then fixes quality at 100.
        return saveBitmapWithQuality(context, mediaType, relativeDir, displayName, bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * 将位图保存到MediaStore
     *
     * @param context         Context（用于获取ContentResolver）
     * @param mediaType       媒体类型（图片、视频、音频等）
     * @param relativeDir     相对目录路径（存储到"Pictures"、"Movies"、"Music"、"Download"、"Documents"目录下）
     * @param displayName     显示名称（带扩展名，如："photo"）
     * @param bitmap          Bitmap对象
     * @param compressFormat  压缩格式（JPEG、PNG、WEBP等）
     * @return 新创建文件的ID，知保存失败则返回-1L，如果是未获取到读写权限，则返回-2L
     */
    @JvmStatic
    @JvmOverloads
    public static long saveBitmapWithQuality(
        @NonNull Context context,
        @NonNull MediaType mediaType,
        @NonNull String relativeDir,
        @NonNull String displayName,
        @NonNull Bitmap bitmap,
        @NonNull Bitmap.CompressFormat compressFormat
    ) {
        // Quality 100 is the top of the 0 to 100 range that Bitmap.compress accepts.
        return saveBitmapWithQuality(
            context,
            mediaType,
            relativeDir,
            displayName,
            bitmap,
            compressFormat,
            100
        );
    }

    /**
     * 将位图保存到MediaStore
     *
     * @param context         Context（用于获取ContentResolver）
     * @param mediaType       媒体类型（图片、视频、音频等）
     * @param relativeDir     相对目录路径（存储到"Pictures"、"Movies"、"Music"、"Download"、"Documents"目录下）
     * @param displayName     显示名称（带扩展名，如："photo"）
     * @param bitmap          Bitmap对象
     * @param compressFormat  压缩格式（JPEG、PNG、WEBP等）
     * @param quality         压缩质量（0-100）
     * @return 新创建文件的ID，知保存失败则返回-1L，如果是未获取到读写权限，则返回-2L
     */
    @JvmStatic
    @JvmOverloads
    public static long saveBitmapWithQuality(
        @NonNull Context context,
        @NonNull MediaType mediaType,
        @NonNull String relativeDir,
        @NonNull String displayName,
        @NonNull Bitmap bitmap,
        @NonNull Bitmap.CompressFormat compressFormat,
        int quality
    ) {
        // Same lock, same two storage paths and same return codes as saveBytes, with
        // Bitmap.compress writing the encoded image in place of raw bytes.
        synchronized (LOCK) {
            ContentValues values = new ContentValues();
            ContentResolver contentResolver = context.getContentResolver();

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, instance.getMimeType(mediaType));
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, instance.getDirectoryName(mediaType) + File.separator + relativeDir);
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                Uri uri;
                try {
                    uri = contentResolver.insert(instance.getContentUri(mediaType), values);
                } catch (Exception e) {
                    return -1L;
                }
                if (uri != null) {
                    try {
                        try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "rw")) {
                            if (descriptor != null) {
                                try (FileOutputStream outputStream = new FileOutputStream(descriptor.getFileDescriptor())) {
                                    // quality is passed through unchanged; for PNG, which is
                                    // lossless, Bitmap.compress ignores it.
                                    bitmap.compress(compressFormat, quality, outputStream);
                                    values.clear();
                                    values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                                    // As in saveBytes, closing the descriptor before the update
                                    // lets the row leave the pending state only after the encoded
                                    // bytes are written.
                                    descriptor.close();
                                    contentResolver.update(uri, values, null, null);
                                }
                            }
                        }
                        return ContentUris.parseId(uri);
                    } catch (Exception ignored) {
                        //写入不成功时删除
                        try {
                            contentResolver.delete(uri, null, null);
                        } catch (Exception ignored2) {
                        }
                        return -1L;
                    }
                }
            } else {
                // A missing storage write permission returns -2 before any directory or file is
                // touched.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    return -2L;
                } else {
                    String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String imageDir = sdCard + File.separator + instance.getDirectoryName(mediaType) + File.separator + relativeDir;
                    File imageFile = new File(imageDir);
                    if (!imageFile.exists()) {
                        imageFile.mkdirs();
                    }
                    String imagePath = imageDir + File.separator + displayName;
                    // Unlike the Android 10 path, an IOException while opening or writing this
                    // file does not become -1; it is rethrown unchecked, reaches the caller and
                    // releases LOCK on the way out.
                    try (FileOutputStream outputStream = new FileOutputStream(imagePath)) {
                        bitmap.compress(compressFormat, quality, outputStream);
                    } catch (IOException e) {
                        throw sneakyThrow(e);
                    }
                    // Registers the finished image by absolute path; the file is already complete,
                    // so no pending flag is used.
                    values.put(MediaStore.MediaColumns.DATA, imagePath);
                    //返回插入记录的id
                    try {
                        Uri uri = contentResolver.insert(instance.getContentUri(mediaType), values);
                        return uri != null ? ContentUris.parseId(uri) : -1L;
                    } catch (Exception ignored) {
                        return -1L;
                    }
                }
            }
            // Reached only when the Android 10 insert returned a null URI.
            return -1L;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 删除操作
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 从MediaStore删除文件
     *
     * @param context     Context
     * @param mediaType   媒体类型（图片、视频、音频等）
     * @param displayName 文件名
     * @return 是否删除成功
     */
    @JvmStatic
    public static boolean deleteByName(@NonNull Context context, @NonNull MediaType mediaType, @NonNull String displayName) {
        String[] projection = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE
        };
        String mimeType = instance.getMimeType(mediaType);

        // 构建查询条件
        String selection = MediaStore.MediaColumns.MIME_TYPE + " LIKE ? AND " + MediaStore.MediaColumns.DISPLAY_NAME + " LIKE ?";
        String[] selectionArgs = new String[]{mimeType.replace('*', '%'), "%" + displayName + "%"};

        // Ascending name order decides which row is deleted when several names differ only in
        // letter case, such as "A.jpg" and "a.jpg".
        String sortOrder = MediaStore.MediaColumns.DISPLAY_NAME + " ASC";

        // 执行查询
        try (Cursor cursor = context.getContentResolver().query(instance.getContentUri(mediaType), projection, selection, selectionArgs, sortOrder)) {
            if (cursor != null) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
                // The substring filter can return rows such as "old_photo.jpg" for "photo.jpg";
                // equalsIgnoreCase keeps only full-name matches.
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColumn);
                    String name = cursor.getString(nameColumn);
                    if (displayName.equalsIgnoreCase(name)) {
                        Uri contentUri = ContentUris.withAppendedId(instance.getContentUri(mediaType), id);
                        // Only the first exact match is deleted, and true is returned without
                        // looking at the count that delete reports.
                        context.getContentResolver().delete(contentUri, null, null);
                        return true;
                    }
                }
            }
        }
        // False when the cursor is null or no name matches exactly; exceptions from query or
        // delete are not caught and reach the caller.
        return false;
    }

    /**
     * Appends id to the MediaType's content URI, e.g. 42 onto the images URI, and deletes that
     * row. It returns true whenever delete does not throw, even if no row had that id, and false
     * on any exception.
     */
    @JvmStatic
    public static boolean deleteById(@NonNull Context context, @NonNull MediaType mediaType, long id) {
        try {
            Uri uri = ContentUris.withAppendedId(instance.getContentUri(mediaType), id);
            context.getContentResolver().delete(uri, null, null);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 查询操作
    ///////////////////////////////////////////////////////////////////////////

    @JvmStatic
    public static boolean existsByName(@NonNull Context context, @NonNull MediaType mediaType, @NonNull String displayName) {

        // Same query shape as deleteByName but newest-modified first and without deleting: the
        // result is true on the first row whose name equals displayName ignoring case.
        String[] projection = new String[]{
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE
        };

        String mimeType = instance.getMimeType(mediaType);
        String selection = MediaStore.MediaColumns.MIME_TYPE + " like ? AND " + MediaStore.MediaColumns.DISPLAY_NAME + " like ?";
        String[] selectionArgs = new String[]{
            mimeType.replace('*', '%'),
            "%" + displayName + "%"
        };
        String sortOrder = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";
        ContentResolver contentResolver = context.getContentResolver();
        try (Cursor cursor = contentResolver.query(instance.getContentUri(mediaType), projection, selection, selectionArgs, sortOrder)) {
            if (cursor != null) {
                //显示名称
                int nameIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
                //id
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameIndex);
                    long id = cursor.getLong(idColumn);
                    if (displayName.equalsIgnoreCase(name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Queries every row matching the MediaType's MIME pattern with no name filter, scans them in
     * name order and opens the first whose name equals displayName ignoring case and whose SIZE is
     * below 1 MiB. A larger exact match is skipped, and null is returned if none qualifies. The
     * caller owns the returned stream and must close it; the cursor is closed before the method
     * returns.
     */
    @JvmStatic
    @Nullable
    public static InputStream openByName(@NonNull Context context, @NonNull MediaType mediaType, @NonNull String displayName) throws FileNotFoundException {
        String[] projection = new String[]{
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE
        };
        String mimeType = instance.getMimeType(mediaType);
        String selection = MediaStore.MediaColumns.MIME_TYPE + " LIKE ?";
        String[] selectionArgs = new String[]{mimeType.replace('*', '%')};
        String sortOrder = MediaStore.MediaColumns.DISPLAY_NAME + " ASC";
        // 1024 * 1024 = 1,048,576 bytes; the test below is strict, so a file of exactly that size
        // is not opened.
        long maxSize = 1024 * 1024L;
        ContentResolver contentResolver = context.getContentResolver();
        try (Cursor cursor = contentResolver.query(instance.getContentUri(mediaType), projection, selection, selectionArgs, sortOrder)) {
            if (cursor != null) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                int nameIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColumn);
                    String name = cursor.getString(nameIndex);
                    long size = cursor.getLong(sizeIndex);
                    // 只加载小于1MB的文件
                    if (displayName.equalsIgnoreCase(name) && size < maxSize) {
                        Uri contentUri = ContentUris.withAppendedId(instance.getContentUri(mediaType), id);
                        // openInputStream can throw FileNotFoundException, which this method
                        // declares and passes on.
                        return context.getContentResolver().openInputStream(contentUri);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Maps each MediaType to the collection it is saved into and queried from: images, audio and
     * video use their own external collections, while the three document types share the generic
     * Files collection.
     */
    public Uri getContentUri(@NonNull MediaType mediaType) {
        switch (mediaType) {
            case Images -> {
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            case Audio -> {
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            case Video -> {
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            case Downloads -> {
                // This Q threshold matches the SDK_INT > P test in the save methods, so Downloads
                // saves on Android 10 and later use the Downloads collection.
                return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    ? MediaStore.Downloads.EXTERNAL_CONTENT_URI // Android 10+ 使用 Downloads 专用 URI
                    : MediaStore.Files.getContentUri("external"); // Android 9- 使用 Files 通用 URI
            }
            case Documents, TxtDocuments, XmlDocuments -> {
                return MediaStore.Files.getContentUri("external");
            }
            // Reached only by a MediaType constant not listed above; a null mediaType fails at the
            // switch itself before any case.
            default -> throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Gives the string stored as MIME_TYPE on save and, with '*' turned into '%', the LIKE pattern
     * for queries; the two text types carry no wildcard, so they match only that exact type.
     */
    public String getMimeType(@NonNull MediaType mediaType) {
        switch (mediaType) {
            case Images -> {
                return "image/*";
            }
            case Audio -> {
                return "audio/*";
            }
            case Video -> {
                return "video/*";
            }
            // These strings are written as MIME_TYPE on save, where the provider stores the file's
            // concrete type; queries match them with LIKE, a '*' standing for any part.
            case Downloads, Documents -> {
                return "file/*";
            }
            case TxtDocuments -> {
                return "text/plain";
            }
            case XmlDocuments -> {
                return "text/xml";
            }
            default -> throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Gives the top-level public directory that prefixes relativeDir in both save paths, as
     * RELATIVE_PATH on Android 10 and later and under the external storage root before that.
     */
    public String getDirectoryName(@NonNull MediaType mediaType) {
        switch (mediaType) {
            case Images -> {
                return Environment.DIRECTORY_PICTURES;
            }
            case Audio -> {
                return Environment.DIRECTORY_MUSIC;
            }
            case Video -> {
                return Environment.DIRECTORY_MOVIES;
            }
            case Downloads -> {
                return Environment.DIRECTORY_DOWNLOADS;
            }
            case Documents, TxtDocuments, XmlDocuments -> {
                return Environment.DIRECTORY_DOCUMENTS;
            }
            default -> throw new NoWhenBranchMatchedException();
        }
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes the cast to T unchecked at runtime, so the checked exception is
        // thrown as it is, without a throws clause; the RuntimeException return type is never
        // produced and only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    ///////////////////////////////////////////////////////////////////////////

    public enum MediaType {
        /**
         * Each constant selects a content URI, MIME string and directory through the three switch
         * methods; a new constant needs a case in each, or their default branches throw.
         */
        Images, Audio, Video, Downloads, Documents, TxtDocuments, XmlDocuments
    }

    /**
     * 描述：视频
     */
    public static final class VideoBean {
        @NonNull
        public final Uri uri;
        @NonNull
        public final String name;
        /**
         * 文件名
         */
        @NonNull
        public final String displayName;
        /**
         * MIME类型
         */
        @NonNull
        public final String mimeType;
        /**
         * 时长
         */
        public final int duration;
        /**
         * 内存大小
         */
        public final int size;

        /**
         * Stores the six values as given, without checks; all fields are final, so a bean never
         * changes after construction.
         */
        public VideoBean(@NonNull Uri uri, @NonNull String name, @NonNull String displayName, @NonNull String mimeType, int duration, int size) {
            this.uri = uri;
            this.name = name;
            this.displayName = displayName;
            this.mimeType = mimeType;
            this.duration = duration;
            this.size = size;
        }

        /**
         * The componentN methods return the fields in constructor order, 1 for uri up to 6 for
         * size, which allows positional unpacking.
         */
        @NonNull
        public Uri component1() {
            return uri;
        }

        @NonNull
        public String component2() {
            return name;
        }

        @NonNull
        public String component3() {
            return displayName;
        }

        @NonNull
        public String component4() {
            return mimeType;
        }

        public int component5() {
            return duration;
        }

        public int component6() {
            return size;
        }

        /**
         * Builds a new bean entirely from the six arguments; it takes no values from this one.
         */
        @NonNull
        public VideoBean copy(@NonNull Uri uri, @NonNull String name, @NonNull String displayName, @NonNull String mimeType, int duration, int size) {
            return new VideoBean(uri, name, displayName, mimeType, duration, size);
        }

        @NonNull
        public Uri getUri() {
            return uri;
        }

        @NonNull
        public String getName() {
            return name;
        }

        @NonNull
        public String getDisplayName() {
            return displayName;
        }

        @NonNull
        public String getMimeType() {
            return mimeType;
        }

        public int getDuration() {
            return duration;
        }

        public int getSize() {
            return size;
        }

        /**
         * Two beans are equal only when all six fields match, the four object fields by
         * Objects.equals and duration and size by value.
         */
        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof VideoBean)) {
                return false;
            }
            VideoBean other = (VideoBean) o;
            if (!Objects.equals(uri, other.uri)) {
                return false;
            }
            if (!Objects.equals(name, other.name)) {
                return false;
            }
            if (!Objects.equals(displayName, other.displayName)) {
                return false;
            }
            if (!Objects.equals(mimeType, other.mimeType)) {
                return false;
            }
            if (duration != other.duration) {
                return false;
            }
            return size == other.size;
        }

        @Override
        public int hashCode() {
            // Each step multiplies by 31 and adds the next field in declaration order, so equal
            // beans get equal hashes; it relies on the @NonNull fields holding values, since a
            // null would throw here.
            return ((((uri.hashCode() * 31 + name.hashCode()) * 31 + displayName.hashCode()) * 31 + mimeType.hashCode()) * 31 + duration) * 31 + size;
        }

        @NonNull
        @Override
        public String toString() {
            // Lists the fields in declaration order, e.g. VideoBean(uri=..., name=...,
            // displayName=..., mimeType=..., duration=..., size=...).
            return "VideoBean(uri=" + uri +
                ", name=" + name +
                ", displayName=" + displayName +
                ", mimeType=" + mimeType +
                ", duration=" + duration +
                ", size=" + size +
                ")";
        }
    }

}
