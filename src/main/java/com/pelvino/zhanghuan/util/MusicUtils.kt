/*
 * Reads the device's music tracks from MediaStore into Song objects, one per cursor row, in the
 * default sort order.
 */
package com.pelvino.zhanghuan.util

import android.content.Context
import android.provider.MediaStore
import com.pelvino.zhanghuan.domin.Song

object MusicUtils {
    /** The music files on the device, from MediaStore. */
    @JvmStatic
    fun getMusicData(context: Context): ArrayList<Song> {
        val list = ArrayList<Song>()
        // A null cursor leaves the list empty. use closes the cursor after the loop.
        context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION),
            MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER
        )?.use {
            // Columns are read by position in the projection (title, artist, file path, duration),
            // and null strings become "".
            while (it.moveToNext()) list.add(Song(it.getString(0) ?: "", it.getString(1) ?: "", it.getString(2) ?: "", it.getInt(3)))
        }
        return list
    }
}
