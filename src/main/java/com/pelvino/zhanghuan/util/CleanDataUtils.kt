/*
 * Measures and empties the app's cache folders, walking each tree recursively. The size is
 * reported in the largest unit that keeps the amount under 1024, up to GB.
 */
package com.pelvino.zhanghuan.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.util.Locale

/** The app's cache folders: the internal one and, when storage is mounted, the external one. */
object CleanDataUtils {
    private fun dirs(context: Context) = listOfNotNull(context.cacheDir,
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) context.externalCacheDir else null)

    /**
     * Directories whose listFiles gives null count as 0 bytes.
     */
    private fun size(f: File): Long = if (f.isDirectory) f.listFiles()?.sumOf { size(it) } ?: 0 else f.length()

    fun getTotalCacheSize(context: Context): String {
        val bytes = dirs(context).sumOf { size(it) }.toDouble()
        val units = listOf("B", "KB", "MB", "GB")
        var amount = bytes
        var unit = 0
        // E.g. 1,572,864 bytes → 1536 KB → 1.50 MB, shown as "1.50MB" with a point under any
        // locale; under 1024 bytes stays whole, as "512B".
        while (amount >= 1024 && unit < units.size - 1) { amount /= 1024; unit++ }
        return if (unit == 0) "${bytes.toLong()}B" else String.format(Locale.ROOT, "%.2f%s", amount, units[unit])
    }

    fun clearAllCache(context: Context) {
        // Deletes the folders' contents but keeps the folders themselves.
        dirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }
}
