/*
 * Plays local songs in a chat room's mini player from end to end. A fake media provider supplies
 * two songs, and the room's music button opens the player. The play list and local-song screens
 * then choose both songs. Each control is checked both on screen and through the values rtc reads
 * back. Songs move in a ring: next past the last goes to the first, and the end of a song with a
 * known length also moves on to the next.
 */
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
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.pelvino.zhanghuan.common.MusicConst
import com.pelvino.zhanghuan.module.chat.enterFromHome
import com.pelvino.zhanghuan.module.chat.openTestRoom
import com.pelvino.zhanghuan.module.chat.rtc
import com.pelvino.zhanghuan.module.personal.row
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.robolectric.annotation.Config
import org.junit.Test
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import android.media.MediaMetadataRetriever
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class MusicTest {
    /**
     * Every query answers the same two rows, whatever the uri or selection. MatrixCursor takes its
     * columns from the caller's projection, so that projection must name four columns or addRow
     * throws.
     */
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

    @Test
    fun songsChosenFromTheRoomsMusicButtonPlayPauseWrapAndFollowEachOther() {
        // Registered under the MediaStore authority, this provider answers the app's media queries
        // in place of the device's.
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        val visit = enterFromHome(openTestRoom())
        val room = visit.room
        // the owner's music button opens the mini player, with nothing playing yet
        waitUntil("the music button") { room.findViewById<View>(R.id.img_music).isShown }
        room.findViewById<View>(R.id.img_music).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The music button must add exactly one mini-player fragment; single fails if there are
        // none or several.
        val player = room.supportFragmentManager.fragments.filterIsInstance<SmallMuiscFragment>().single().requireView()
        assertEquals("暂无歌曲播放", player.findViewById<TextView>(R.id.tv_song_name).text.toString())
        // the player's list button opens the play list, whose "+" opens the local songs: the chosen local songs stay in the list
        player.findViewById<View>(R.id.img_song_list).performClick()
        // Each screen is built from the intent its predecessor started, as Android would build it.
        val list = Robolectric.buildActivity(PlayMusicListActivity::class.java, shadowOf(room).nextStartedActivity).setup()
        list.get().findViewById<View>(R.id.pass).performClick()
        val local = Robolectric.buildActivity(LocalMusicActivity::class.java, shadowOf(list.get()).nextStartedActivity).setup()
        // Both provider rows appear in the local list, and checking cb_all selects them both
        // before the submit.
        assertEquals(2, local.get().findViewById<RecyclerView>(R.id.rv_music_list).adapter!!.itemCount)
        local.get().findViewById<CheckBox>(R.id.cb_all).isChecked = true
        local.get().findViewById<Button>(R.id.btn_submit).performClick()
        local.pause().stop().destroy()
        // A pause and resume make the list screen show the songs chosen on the local screen;
        // recreating it then shows that they survive a rebuild.
        list.pause().resume()
        assertEquals(2, list.get().findViewById<RecyclerView>(R.id.rv_play_list).adapter!!.itemCount)
        list.recreate()
        val rows = list.get().findViewById<RecyclerView>(R.id.rv_play_list)
        assertEquals(2, rows.adapter!!.itemCount)
        // a tapped song plays, mixed into the room's voice (the first song's length is readable, the second's not)
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/Music/qingtian.mp3", MediaMetadataRetriever.METADATA_KEY_DURATION, "180000")
        rows.row(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("晴天", MusicConst.song_name)
        assertEquals("/sdcard/Music/qingtian.mp3", rtc("mixingFile"))
        // the mini player shows the song and the list marks it
        fun shown() = player.findViewById<TextView>(R.id.tv_song_name).text.toString()
        assertEquals("晴天", shown())
        assertEquals(View.VISIBLE, rows.row(0).findViewById<View>(R.id.av_loading).visibility)
        list.pause().stop().destroy()
        // next and previous (handled by the room's service), next past the last wraps to the first
        fun tap(id: Int) { player.findViewById<View>(id).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        // Starting from 晴天, next gives 后来 and previous returns to 晴天; two more nexts pass 后来 and
        // wrap back to 晴天.
        tap(R.id.img_next_song)
        assertEquals("后来" to "/sdcard/Music/houlai.mp3", MusicConst.song_name to rtc("mixingFile"))
        assertEquals("后来", shown())
        tap(R.id.img_upper_song)
        assertEquals("晴天" to "晴天", MusicConst.song_name to shown())
        tap(R.id.img_next_song)
        tap(R.id.img_next_song)
        assertEquals("晴天" to "/sdcard/Music/qingtian.mp3", MusicConst.song_name to rtc("mixingFile"))
        // play/pause, volume, close
        tap(R.id.img_continue_song)
        assertEquals(false, rtc("mixingPlaying"))
        assertEquals(R.mipmap.icon_mini_continue_song, shadowOf(player.findViewById<ImageView>(R.id.img_continue_song).drawable).createdFromResId)
        tap(R.id.img_continue_song)
        assertEquals(true, rtc("mixingPlaying"))
        // Setting the seek bar sets the mix volume to the same number, 40.
        player.findViewById<SeekBar>(R.id.seekBar).progress = 40
        assertEquals(40, rtc("mixingVolume"))
        // a song played to its end is followed by the next
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4))
        assertEquals("后来" to "/sdcard/Music/houlai.mp3", MusicConst.song_name to rtc("mixingFile"))
        assertEquals("后来", shown())
        // Closing the player stops the mix and empties the stored song name.
        tap(R.id.img_close)
        assertNull(rtc("mixingFile"))
        assertEquals("", MusicConst.song_name)
        visit.leave()
    }
}
