/*
 * Mini player dialog that shows the current song from MusicConst and controls playback. Previous
 * and next do not play anything directly. They post PlayMusicEvent with
 * MusicConst.song_current_postion minus or plus one for another subscriber to handle. Pause,
 * resume, stop and volume call AgoraManager directly. The dialog refreshes its titles whenever
 * PlayMusicInfoEvent arrives, and one shared instance is kept until the fragment is destroyed.
 */
package com.pelvino.zhanghuan.module.music

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.SeekBar

import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.common.MusicConst
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.util.AgoraManager
import com.hankkin.library.utils.RxBusTools
import com.bralaro.eight.base.BaseDialogFragment

import kotlinx.android.synthetic.main.fragment_small_muisc.*

class SmallMuiscFragment : BaseDialogFragment() {

    companion object {

        /**
         * Volatile so the double-checked null test sees an instance written by another thread.
         */
        @Volatile
        private var INSTANCE: SmallMuiscFragment? = null

        /**
         * Creates the instance only when none exists, taking the class lock and checking again so
         * two callers cannot both build one.
         */
        fun getInstance(): SmallMuiscFragment {
            if (INSTANCE == null) {
                synchronized(SmallMuiscFragment::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = SmallMuiscFragment()
                    }
                }
            }
            return INSTANCE!!
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_small_muisc
    }

    override fun isHasBus(): Boolean {
        return true
    }

    override fun initData() {
        // An empty or null name shows the placeholder text; the author line applies the same rule.
        tv_song_name.text = if(TextUtils.isEmpty(MusicConst.song_name))  "暂无歌曲播放" else MusicConst.song_name
        tv_song_author.text =if(!TextUtils.isEmpty(MusicConst.song_author)) MusicConst.song_author else "暂无歌曲播放"
    }

    override fun initViews() {
        setShowBottom(true)
        setOutCancel(true)
        img_upper_song.setOnClickListener {
            // isPlay is set by a tap in PlayMusicListActivity and cleared by the close button, so
            // the step and pause buttons do nothing until a song has been started.
            if (MusicConst.isPlay) {
                //上一首
                RxBusTools.getDefault().post(EventMap.PlayMusicEvent(MusicConst.song_current_postion - 1))
            }
        }
        img_continue_song.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (MusicConst.isPlay) {
                    if (MusicConst.isPause) {
                        MusicConst.isPause = false
                        AgoraManager.getInstance().resumeAudioMixing()
                        img_continue_song.setImageResource(R.mipmap.icon_mini_play_song)
                    }else{
                        MusicConst.isPause = true
                        AgoraManager.getInstance().pauseAudioMixing()
                        img_continue_song.setImageResource(R.mipmap.icon_mini_continue_song)
                    }
                }
            }
        })
        img_next_song.setOnClickListener {
            //下一首
            if (MusicConst.isPlay) {
                // For example, with song_current_postion 3 this posts 4; no range check is made in
                // this class.
                RxBusTools.getDefault().post(EventMap.PlayMusicEvent(MusicConst.song_current_postion + 1))
            }
        }
        img_song_list.setOnClickListener {
            //获取列表
            startActivity(Intent(activity,PlayMusicListActivity::class.java))
        }
        img_close.setOnClickListener {
            // Resets the shared playback state to its nothing-playing values, so the next open of
            // this dialog shows placeholders and the step buttons stay inert.
            MusicConst.isPlay = false
            MusicConst.isPause = true
            MusicConst.song_name = ""
            MusicConst.song_author = ""
            MusicConst.song_url = ""
            MusicConst.song_current_postion = 0
            //停止播放
            AgoraManager.getInstance().stopAudioMixing()

            dismiss()
        }
        //调节音量
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is forwarded unchanged as the mixing volume, so the volume range is
                // whatever range the bar's layout defines.
                AgoraManager.getInstance().adjustVolume(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    override fun onEvent(it: EventMap.BaseEvent) {
        when(it){
            is EventMap.PlayMusicInfoEvent->{
                //更新歌曲名称
                tv_song_name.text = MusicConst.song_name
                tv_song_author.text = MusicConst.song_author
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the shared reference makes the next getInstance call build a fresh dialog
        // instead of returning a destroyed one.
        INSTANCE = null
    }
}
