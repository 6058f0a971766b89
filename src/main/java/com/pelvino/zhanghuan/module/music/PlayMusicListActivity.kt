/*
 * Shows the saved play list from the PlayInfo table and starts playback of a tapped song through
 * AgoraManager's audio mixing. Tapping a row writes the song's name, artist, url and index into
 * the shared MusicConst fields, sets the playing flags, starts mixing the file from its url and
 * posts PlayMusicInfoEvent on the RxBus. This activity listens for that same event and redraws.
 * Its adapter shows the loading view on whichever row's url equals MusicConst.song_url, so the
 * tapped row gets the indicator. The list is re-queried in every onResume, which picks up songs
 * added in LocalMusicActivity.
 */
package com.pelvino.zhanghuan.module.music

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.common.MusicConst
import com.pelvino.zhanghuan.db.PlayInfo
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.util.AgoraManager
import com.bralaro.eight.base.BaseActivity
import com.hankkin.library.utils.RxBusTools
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_play_music_list.*

import org.litepal.LitePal

class PlayMusicListActivity : BaseActivity() {

    private lateinit var mLocalMusicAdapter: LocalMusicAdapter

    private lateinit var mDataList: List<PlayInfo>

    override fun isHasBus(): Boolean {
        return true
    }

    /**
     * Other subscribers, such as the mini player fragment, also receive this event. Here it only
     * redraws rows so the loading view follows MusicConst.song_url.
     */
    override fun onEvent(it: EventMap.BaseEvent) {
        when(it){
            is EventMap.PlayMusicInfoEvent->{
                //通知刷新歌单
                mLocalMusicAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_play_music_list
    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("播放列表")
        topbar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        topbar.addRightImageButton(R.drawable.ic_add_circle_outline_black_24dp, R.id.pass).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Opens the song picker; rows it saves appear when onResume runs on return.
                startActivity(Intent(activity,LocalMusicActivity::class.java))
            }
        })

        mDataList = ArrayList<PlayInfo>()
        MusicConst.song_total_postion = mDataList.size
        mLocalMusicAdapter = LocalMusicAdapter(R.layout.item_play_song,mDataList)

        rv_play_list.run {
            layoutManager = LinearLayoutManager(this@PlayMusicListActivity)
            adapter = mLocalMusicAdapter
            addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        }

        // Indexes mDataList by the tapped position, so it depends on mDataList being the list the
        // adapter holds after replaceData.
        mLocalMusicAdapter.setOnItemClickListener { adapter, view, song_current_postion ->
            MusicConst.song_name = mDataList[song_current_postion].songName
            MusicConst.song_author = mDataList[song_current_postion].artist
            MusicConst.song_url = mDataList[song_current_postion].url
            MusicConst.song_current_postion = song_current_postion
            //默认为播放，和非暂停
            MusicConst.isPlay = true
            MusicConst.isPause = false
            //播放音乐
            AgoraManager.getInstance().startAudioMixing(mDataList.get(song_current_postion).url,false,false,1)
            RxBusTools.getDefault().post(EventMap.PlayMusicInfoEvent())
        }

    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()

        //查询数据库中的所有歌曲
        mLocalMusicAdapter.replaceData(LitePal.findAll(PlayInfo::class.java))
    }


    class LocalMusicAdapter(layoutResId: Int, data: List<PlayInfo>) : BaseQuickAdapter<PlayInfo, BaseViewHolder>(
            layoutResId, data){

        override fun convert(helper: BaseViewHolder, item: PlayInfo) {

            //歌曲名称
            helper.setText(R.id.tv_song_name,item.songName)
            //歌手
            helper.setText(R.id.tv_song_author,item.artist)
            //当前播放的歌曲显示加载进度
            helper.setVisible(R.id.av_loading,MusicConst.song_url == item.url)
        }
    }
}
