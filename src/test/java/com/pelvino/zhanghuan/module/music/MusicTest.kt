package com.pelvino.zhanghuan.module.music

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.widget.Button
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.pelvino.zhanghuan.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class MusicTest {
    class Media : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                addRow(arrayOf("晴天", "周杰伦", "/sdcard/Music/qingtian.mp3", 269000))
                addRow(arrayOf("后来", "刘若英", "/sdcard/Music/houlai.mp3", 341000))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private fun playList() = Robolectric.buildActivity(PlayMusicListActivity::class.java).setup()

    @Test
    fun chosenLocalSongsStayInThePlayList() {
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        val local = Robolectric.buildActivity(LocalMusicActivity::class.java).setup().get()
        assertEquals(2, local.findViewById<RecyclerView>(R.id.rv_music_list).adapter!!.itemCount)
        local.findViewById<CheckBox>(R.id.cb_all).isChecked = true
        local.findViewById<Button>(R.id.btn_submit).performClick()

        val list = playList()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, list.get().findViewById<RecyclerView>(R.id.rv_play_list).adapter!!.itemCount)
        list.recreate()
        assertEquals(2, list.get().findViewById<RecyclerView>(R.id.rv_play_list).adapter!!.itemCount)
    }
}
