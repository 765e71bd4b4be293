/*
 * readLines does the only read. readFile joins its lines and readLongOrDefault parses that text,
 * so all three share its catch-all fallback.
 */
package app.util

import java.io.File

/**
 * Small text-file reads for the /proc and /sys files the CPU info comes from; a file that cannot
 * be read gives the empty result, not an exception.
 */
object FileUtil {
    @JvmStatic
    fun readLines(path: String): List<String> = try {
        File(path).readLines()
    } catch (e: Exception) {
        emptyList()
    }

    /** The file's text; lines are joined with '\n' when keepLineBreaks, else run together. */
    @JvmStatic
    fun readFile(path: String, keepLineBreaks: Boolean): String =
        readLines(path).joinToString(if (keepLineBreaks) "\n" else "")

    /**
     * A file holding "1800000\n" gives 1800000; an absent file, empty text or non-numeric text
     * gives defValue.
     */
    @JvmStatic
    fun readLongOrDefault(path: String, defValue: Long): Long =
        readFile(path, false).trim().toLongOrNull() ?: defValue

    /** Writes the bytes to the file (appended when append), making its folder first. */
    @JvmStatic
    fun writeBytes(path: String, bytes: ByteArray, append: Boolean) {
        val file = File(path)
        // The result of mkdirs is ignored; if the folder cannot be made, the write below throws.
        file.parentFile?.mkdirs()
        if (append) file.appendBytes(bytes) else file.writeBytes(bytes)
    }
}
