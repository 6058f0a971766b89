/*
 * Lists audio found by MusicUtils.getMusicData and lets the user tick songs to add to the play
 * list. Each Song carries its own isSelect flag. Row clicks and the select-all box flip those
 * flags and then redraw the whole list, and the adapter copies each flag into the row's checkbox.
 * Submitting saves one PlayInfo row per ticked song and closes the screen, so the play list
 * screen, which reloads PlayInfo rows in onResume, shows the additions on return.
 */
package com.pelvino.zhanghuan.module.music

import android.os.Bundle
import android.view.View
import android.widget.CheckBox

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.db.PlayInfo
import com.pelvino.zhanghuan.domin.Song
import com.pelvino.zhanghuan.util.MusicUtils
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_local_music.*

class LocalMusicActivity : BaseActivity() {

    private lateinit var mLocalMusicAdapter: LocalMusicAdapter

    private lateinit var mDataList: ArrayList<Song>


    override fun getLayoutId(): Int {
        return R.layout.activity_local_music
    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("本地歌曲")
        topbar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        mDataList = ArrayList<Song>()
        mDataList = MusicUtils.getMusicData(this)
        mLocalMusicAdapter = LocalMusicAdapter(R.layout.item_select_local_song,mDataList)

        rv_music_list.run {
            layoutManager = LinearLayoutManager(this@LocalMusicActivity)
            adapter = mLocalMusicAdapter
            addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        }

        //操作子项
        mLocalMusicAdapter.setOnItemClickListener { adapter, view, position ->
            mDataList[position].isSelect = !mDataList[position].isSelect
            // The full redraw re-runs convert for each row, which is what moves the new flag into
            // the checkbox.
            mLocalMusicAdapter.notifyDataSetChanged()
        }

        //提交歌单
        btn_submit.setOnClickListener {
            // Songs are saved in list order; if none are ticked, nothing is saved and the screen
            // still closes.
            for (song in mDataList) {
                if (song.isSelect){
                    val playInfo = PlayInfo()
                    playInfo.url = song.path
                    playInfo.artist  = song.singer
                    playInfo.songName = song.song
                    playInfo.duration = song.duration
                    playInfo.save()
                }
            }
            finish()
        }
    }

    // Uses mDataList and mLocalMusicAdapter, both lateinit, so it must run after initViews has set
    // them or the first access throws.
    override fun initData() {
        //全选
        cb_all.setOnCheckedChangeListener { button, select ->
            for (song in mDataList) {
                song.isSelect = select
            }
            mLocalMusicAdapter.notifyDataSetChanged()
        }
    }


    // Row checkboxes get no listener of their own here; their state only mirrors Song.isSelect at
    // bind time.
    class LocalMusicAdapter(layoutResId: Int, data: List<Song>) : BaseQuickAdapter<Song, BaseViewHolder>(
            layoutResId, data){

        override fun convert(helper: BaseViewHolder, item: Song) {
            //歌曲名称
            helper.setText(R.id.tv_song_name,item.song)
            //歌手名称
            helper.setText(R.id.tv_song_author,item.singer)
            //作者
            helper.setText(R.id.tv_song_author,item.singer)
            //是否选中
            val cb_select = helper.getView<CheckBox>(R.id.cb_select)
            cb_select.isChecked = item.isSelect
        }
    }
}
