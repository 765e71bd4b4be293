/*
 * Saves text, bytes or bitmaps into shared storage through the media store, and finds, opens or
 * deletes entries by display name or id. Every method turns a MediaType into a collection URI, a
 * MIME pattern and a top-level public folder through the three mapping functions at the end. On
 * API levels above 28, a save inserts a pending row with a relative path, writes through a file
 * descriptor, then clears the pending flag. On older levels it first checks
 * WRITE_EXTERNAL_STORAGE, writes a real file under external storage and inserts a row pointing at
 * that path. Both save methods hold LOCK for the whole operation and return the new row id, -1 for
 * a caught failure, or -2 when the permission is missing.
 */
package com.example.commonutil.file

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import app.util.FileUtil

/**
 * 使用Mediastore 共享区域工具类
 */
object MediaStoreUtil {

    @JvmField
    val TAG: String = MediaStoreUtil::class.java.simpleName

    // 媒体类型
    enum class MediaType {
        Images, Audio, Video, Downloads, Documents, TxtDocuments, XmlDocuments
    }

    //同步锁
    @JvmField
    val LOCK = ByteArray(0)

    /**
     * 保存字符串内容
     * @param context 上下文 MainActivity.this
     * @param mediaType 媒体类型
     * @param relativeDir 文件路径 a/b/可变参数
     * @param displayName 显示名称
     * @param txtFileContent 内容
     * 使用context.getExternalFilesDir 不受此限制
     * @return -1 表示写错 否则返回唯一ID
     */
    @JvmStatic
    fun saveTextFile(
        context: Context,
        mediaType: MediaType,
        relativeDir: String,
        displayName: String,
        txtFileContent: String
    ): Long {
        // Encodes as UTF-8 before delegating, so the return codes are those of saveBytes. For
        // example, "é" becomes two bytes.
        var bytes = txtFileContent.toByteArray(Charsets.UTF_8)
        return saveBytes(context, mediaType, relativeDir, displayName, bytes)
    }

    /**
     * 保存内容字节数组
     * @param context 上下文 MainActivity.this
     * @param mediaType 媒体类型
     * @param relativeDir 文件路径 a/b/可变参数
     * @param displayName 显示名称
     * @param byteArray 字节数组
     * 使用context.getExternalFilesDir 不受此限制
     * @return -1 表示写错 否则返回唯一ID
     */
    @JvmStatic
    fun saveBytes(
        context: Context,
        mediaType: MediaType,
        relativeDir: String,
        displayName: String,
        byteArray: ByteArray
    ): Long {
        // Held across insert, write and update, so a second thread cannot start its own save until
        // this row is finished or removed.
        synchronized(LOCK) {
            val contentValues = ContentValues()
            val contentResolver = context.contentResolver
            val sysVersion = Build.VERSION.SDK_INT
            // This branch runs on API levels above 28. An older device writes a path below, or
            // gets -2 without write permission.
            if (sysVersion > 28) {
                // These keys are the shared MediaColumns names, so they apply to whichever
                // collection getContentUri picks, not only Downloads.
                contentValues.put(MediaStore.Downloads.DISPLAY_NAME, displayName)
                contentValues.put(MediaStore.Downloads.MIME_TYPE, getMimeType(mediaType))
                // For Documents with relativeDir "a/b", the row lands under Documents/a/b.
                contentValues.put(MediaStore.Downloads.RELATIVE_PATH, "${getDirectoryName(mediaType)}${File.separator}${relativeDir}")
                // The row is marked pending while the bytes are written, and the flag is cleared
                // only after a successful write.
                contentValues.put(MediaStore.Downloads.IS_PENDING, 1)
                // Either a thrown insert or a null URI ends the call with -1 before anything is
                // written.
                val uri = try {
                    contentResolver.insert(getContentUri(mediaType), contentValues)
                } catch (e: Exception) {
                    null
                } ?: return -1
                try {
                    val os = contentResolver.openFileDescriptor(uri, "rw")
                    os?.use {
                        FileOutputStream(it.fileDescriptor).use { stream ->
                            stream.write(byteArray)
                        }
                        // The same ContentValues is reused, so it is cleared first. That way the
                        // update changes only IS_PENDING and does not resend name, type or path.
                        contentValues.clear()
                        contentValues.put(MediaStore.Downloads.IS_PENDING, 0)
                        // The descriptor is closed before the update, so the file is released
                        // before the row stops being pending. The surrounding use then sees it
                        // already closed.
                        it.close()
                        contentResolver.update(uri, contentValues, null, null)
                    }
                } catch (e: Exception) {
                    // Any failure while writing or updating deletes the inserted row, so no empty
                    // pending entry stays behind. A failing delete is ignored, and -1 is returned.
                    try {
                        contentResolver.delete(uri, null, null)
                    } catch (ignore: Exception) {
                    }
                    return -1L
                }
                return try {
                    // Takes the id from the last path segment of the inserted URI; for example,
                    // …/downloads/42 gives 42. If parsing fails, the row is removed and -1 is
                    // returned.
                    ContentUris.parseId(uri)
                } catch (e: Exception) {
                    try {
                        contentResolver.delete(uri, null, null)
                    } catch (ignore: Exception) {
                    }
                    -1L
                }
            } else if (ContextCompat.checkSelfPermission(
                    context, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // -2 separates a missing write permission from a write error (-1). Nothing is
                // written or inserted in this case.
                return -2L
            } else {
                // For Images and "a/b", the path is the external storage root followed by
                // Pictures/a/b.
                val path = "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}${getDirectoryName(mediaType)}${File.separator}${relativeDir}"
                val dirFile = File(path)
                if (!dirFile.exists()) {
                    dirFile.mkdirs()
                }
                val fileName = "$path${File.separator}$displayName"
                FileUtil.writeBytes(fileName, byteArray, false)
                // On this branch the row carries only the absolute file path. Name, MIME type and
                // pending flag are not set here.
                contentValues.put(MediaStore.Images.Media.DATA, fileName)
                return try {
                    val uri = contentResolver.insert(getContentUri(mediaType), contentValues)
                    // A null URI from insert also maps to -1, while the file written above stays
                    // on disk.
                    uri?.let { ContentUris.parseId(uri) } ?: -1L
                } catch (ignore: Exception) {
                    -1L
                }
            }
        }
    }

    @Suppress("unused")
    @JvmStatic
    fun saveBitmap(
        context: Context,
        mediaType: MediaType,
        relativeDir: String,
        displayName: String,
        bitmap: Bitmap
    ): Long {
        // Uses the defaults of saveBitmapCompressed: JPEG at quality 100.
        return saveBitmapCompressed(context, mediaType, relativeDir, displayName, bitmap)
    }

    @Suppress("unused")
    @JvmStatic
    fun saveBitmapAs(
        context: Context,
        mediaType: MediaType,
        relativeDir: String,
        displayName: String,
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat
    ): Long {
        // Keeps quality at 100 and only chooses the format.
        return saveBitmapCompressed(context, mediaType, relativeDir, displayName, bitmap, compressFormat)
    }

    /**
     * 方法功能描述: 保存Bitmap
     *
     * @param context       上下文
     * @param relativeDir   文件目录名
     * @param displayName    文件名称
     * @param bitmap        要保存的Bitmap，不需关闭
     * @param compressFormat 压缩策略
     * @param quality       质量 100表示原样输出
     */
    @JvmStatic
    fun saveBitmapCompressed(
        context: Context,
        mediaType: MediaType,
        relativeDir: String,
        displayName: String,
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        quality: Int = 100
    ): Long {
        // Follows the same flow and return codes as saveBytes, except that the content comes from
        // bitmap.compress writing straight into the stream.
        synchronized(LOCK) {
            val values = ContentValues()
            val contentResolver = context.contentResolver
            val sysVersion = Build.VERSION.SDK_INT
            if (sysVersion > 28) {
                values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
                values.put(MediaStore.Images.Media.MIME_TYPE, getMimeType(mediaType))
                values.put(MediaStore.Images.Media.RELATIVE_PATH, "${getDirectoryName(mediaType)}${File.separator}${relativeDir}")
                values.put(MediaStore.Images.Media.IS_PENDING, 1)
                val uri = try {
                    contentResolver.insert(getContentUri(mediaType), values)
                } catch (e: Exception) {
                    null
                } ?: return -1
                try {
                    val parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "rw")
                    parcelFileDescriptor?.use {
                        FileOutputStream(it.fileDescriptor).use { stream ->
                            bitmap.compress(
                                compressFormat, quality, stream
                            )
                        }
                        values.clear()
                        values.put(MediaStore.Images.Media.IS_PENDING, 0)
                        it.close()
                        contentResolver.update(uri, values, null, null)
                    }
                } catch (e: Exception) {
                    try {
                        contentResolver.delete(uri, null, null)
                    } catch (ignore: Exception) {
                    }
                    return -1L
                }
                return try {
                    ContentUris.parseId(uri)
                } catch (e: Exception) {
                    try {
                        contentResolver.delete(uri, null, null)
                    } catch (ignore: Exception) {
                    }
                    -1L
                }
            } else if (ContextCompat.checkSelfPermission(
                    context, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return -2L
            } else {
                val path = "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}${getDirectoryName(mediaType)}${File.separator}${relativeDir}"
                val dirFile = File(path)
                if (!dirFile.exists()) {
                    dirFile.mkdirs()
                }
                val fileName = "$path${File.separator}$displayName"
                // This stream is opened outside any try, so a FileNotFoundException here reaches
                // the caller instead of becoming -1.
                val outStream = FileOutputStream(fileName)
                outStream.use {
                    bitmap.compress(compressFormat, quality, outStream)
                }
                values.put(MediaStore.Images.Media.DATA, fileName)
                return try {
                    val uri = contentResolver.insert(getContentUri(mediaType), values)
                    uri?.let { ContentUris.parseId(uri) } ?: -1L
                } catch (ignore: Exception) {
                    -1L
                }
            }
        }
    }

    /**
     * 方法功能描述: 删除指定文件名的文件
     *
     * @param mediaType   媒体文件类型
     * @param displayName 要删除文件的名字
     * @return 是否删除成功 true 删除成功 false删除失败
     */
    @Suppress("unused")
    @JvmStatic
    fun deleteFileByName(context: Context, mediaType: MediaType, displayName: String): Boolean {
        var result = false
        //删除指定的图片
        val projection = arrayOf(
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE
        )
        // The LIKE query only narrows the rows; the loop below makes the exact decision.
        val selection = MediaStore.MediaColumns.MIME_TYPE + " LIKE ? AND " + MediaStore.MediaColumns.DISPLAY_NAME + " LIKE ?"
        val selectionArgs = arrayOf(
            getMimeType(mediaType).replace('*', '%'), "%$displayName%"
        )
        // A null cursor skips the loop and returns false.
        val cursor = context.contentResolver.query(
            getContentUri(mediaType), projection, selection, selectionArgs, MediaStore.MediaColumns.DISPLAY_NAME + " ASC"
        )
        cursor?.use { innderCursor ->
            val idColumn = innderCursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            val displayNameColumn = innderCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
            // Cache column indices.
            while (innderCursor.moveToNext()) {
                val id = innderCursor.getLong(idColumn)
                val name = innderCursor.getString(displayNameColumn)
                // Only an exact, case-insensitive name match counts. Only the first such row, in
                // ascending name order, is deleted; later duplicates remain.
                if (displayName.equals(name, ignoreCase = true)) {
                    // 构造ID
                    val uri = ContentUris.withAppendedId(getContentUri(mediaType), id)
                    context.contentResolver.delete(uri, null, null)
                    // Set once a match is found, whatever row count delete returns.
                    result = true
                    break
                }
            }
        }
        return result
    }

    /**
     * 方法功能描述: 删除指定id的文件
     *
     * @param id 指定文件id
     */
    @Suppress("unused")
    @JvmStatic
    fun deleteById(context: Context, mediaType: MediaType, id: Long): Boolean {
        // Returns true whenever delete does not throw, including for an id with no row. False
        // means only that an exception was caught.
        try {
            val deleteUri = ContentUris.withAppendedId(getContentUri(mediaType), id)
            context.contentResolver.delete(deleteUri, null, null)
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * 方法功能描述: 检查是否存在指定文件
     *
     * @param mediaType   媒体文件类型类
     * @param displayName 要查询的文件的名字
     * @return 是否存在 true存在 false 不存在
     */
    @JvmStatic
    fun containsFileNamed(context: Context, mediaType: MediaType, displayName: String): Boolean {
        var result = false
        //检索指定的图片
        val promotionProjection = arrayOf(
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE
        )
        val srcSelection = (MediaStore.MediaColumns.MIME_TYPE + " like ? AND " + MediaStore.MediaColumns.DISPLAY_NAME + " like ?")
        val selectionArgs = arrayOf<String?>(
            getMimeType(mediaType).replace('*', '%'), "%$displayName%"
        )
        // Uses the same matching rules as deleteFileByName, but scans the newest rows first and
        // never deletes.
        val promotionCursor = context.contentResolver.query(
            getContentUri(mediaType), promotionProjection, srcSelection, selectionArgs, MediaStore.MediaColumns.DATE_MODIFIED + " DESC"
        )
        promotionCursor?.use { innderCursor ->
            val idColumn = innderCursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            val displayNameColumn = innderCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
            // Cache column indices.
            while (innderCursor.moveToNext()) {
                val name = innderCursor.getString(displayNameColumn)
                val id = innderCursor.getLong(idColumn)
                // A LIKE hit such as "data.txt" when looking for "a.txt" is rejected here, so the
                // result is true only for an exact name, ignoring case.
                if (displayName.equals(name, ignoreCase = true)) {
                    result = true
                    break
                }
            }
        }
        return result
    }

    /**
     * 方法功能描述: 打开指定文件名的文件
     *
     * @param mediaType   媒体文件类型类
     * @param displayName 要查询的文件的名字
     * @return 文件名的文件
     */
    @Suppress("unused")
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun openFileByName(context: Context, mediaType: MediaType, displayName: String): InputStream? {
        // Returns null when nothing matches. A returned stream is open and must be closed by the
        // caller; only the cursor is closed here.
        var inputStream: InputStream? = null
        //检索指定的图片
        val promotionProjection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE
        )
        // Filters by MIME type alone, so the loop may read every row of that type before finding
        // the name.
        val srcSelection = (MediaStore.MediaColumns.MIME_TYPE + " LIKE ?")
        val selectionArgs = arrayOf<String?>(getMimeType(mediaType).replace('*', '%'))
        val promotionCursor = context.contentResolver.query(
            getContentUri(mediaType), promotionProjection, srcSelection,
            selectionArgs, MediaStore.MediaColumns.DISPLAY_NAME + " ASC"
        )
        promotionCursor?.use { innderCursor ->
            val idColumn = innderCursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            val displayNameColumn = innderCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
            val sizeColumn = innderCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
            // Cache column indices.
            while (innderCursor.moveToNext()) {
                val id = innderCursor.getLong(idColumn)
                val name = innderCursor.getString(displayNameColumn)
                val size = innderCursor.getLong(sizeColumn)
                // The file must be under 1024 * 1024 = 1,048,576 bytes. A 2,000,000-byte file with
                // the right name is skipped, and if no smaller copy exists the result is null.
                if (displayName.equals(name, ignoreCase = true) && size < 1024 * 1024) {
                    val uri = ContentUris.withAppendedId(getContentUri(mediaType), id)
                    inputStream = context.contentResolver.openInputStream(uri)
                    break
                }
            }
        }
        return inputStream
    }

    /**
     * Every save, query and delete uses this URI, and ids built with withAppendedId are only
     * meaningful in the same collection.
     */
    fun getContentUri(mediaType: MediaType): Uri {
        return when (mediaType) {
            MediaType.Audio -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            MediaType.Video -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            MediaType.Images -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            MediaType.Downloads -> {
                // Q is API 29, the same boundary as the "> 28" checks in the save methods. Below
                // it, Downloads falls back to the general external Files collection.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI
                } else {
                    MediaStore.Files.getContentUri("external")
                }
            }
            MediaType.Documents, MediaType.TxtDocuments, MediaType.XmlDocuments  -> MediaStore.Files.getContentUri("external")
        }
    }

    /**
     * Patterns containing * get it replaced by % in the query methods. The text types contain no
     * wildcard, so LIKE matches them exactly, apart from case.
     */
    fun getMimeType(mediaType: MediaType): String {
        return when (mediaType) {
            MediaType.Audio -> "audio/*"
            MediaType.Video -> "video/*"
            MediaType.Images -> "image/*"
            MediaType.Downloads -> "file/*"
            MediaType.Documents -> "file/*"
            MediaType.TxtDocuments -> "text/plain"
            MediaType.XmlDocuments -> "text/xml"
        }
    }

    /**
     * The returned folder is the first segment of RELATIVE_PATH on newer devices and of the file
     * path on older ones.
     */
    fun getDirectoryName(mediaType: MediaType): String {
        return when (mediaType) {
            MediaType.Audio -> Environment.DIRECTORY_MUSIC
            MediaType.Video -> Environment.DIRECTORY_MOVIES
            MediaType.Images -> Environment.DIRECTORY_PICTURES
            MediaType.Downloads -> Environment.DIRECTORY_DOWNLOADS
            MediaType.Documents -> Environment.DIRECTORY_DOCUMENTS
            MediaType.TxtDocuments -> Environment.DIRECTORY_DOCUMENTS
            MediaType.XmlDocuments -> Environment.DIRECTORY_DOCUMENTS
        }
    }

    /**
     * As a data class, equals, hashCode and copy work on all six constructor fields. duration and
     * size are Int, not Long.
     */
    data class VideoBean(
        val uri: Uri,
        val name: String,
        val displayName: String,
        val mimeType: String,
        val duration: Int,
        val size: Int
    )
}
