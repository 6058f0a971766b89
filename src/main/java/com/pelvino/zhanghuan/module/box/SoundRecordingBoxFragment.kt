/*
 * A bottom dialog that records microphone audio to a timestamped AAC file in the cache directory.
 * The recorder field doubles as the state: null means idle, so the single button starts recording,
 * otherwise it stops. Stopping releases the recorder, measures whole seconds, and either shows an
 * error or posts the path and length before dismissing.
 */
package com.pelvino.zhanghuan.module.box

import android.media.MediaRecorder
import android.os.SystemClock
import com.bralaro.eight.base.BaseDialogFragment
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.ToastUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.event.EventMap
import kotlinx.android.synthetic.main.fragment_sound_recording_box.*
import java.io.File

/** Records a voice intro: first tap starts, second tap stops and posts the file with its length in seconds (uploadAudio). */
class SoundRecordingBoxFragment : BaseDialogFragment() {
    companion object {
        @Volatile
        private var INSTANCE: SoundRecordingBoxFragment? = null

        fun getInstance(): SoundRecordingBoxFragment = INSTANCE ?: synchronized(SoundRecordingBoxFragment::class.java) {
            INSTANCE ?: SoundRecordingBoxFragment().also { INSTANCE = it }
        }
    }

    private var recorder: MediaRecorder? = null
    private var startTime = 0L
    private var path = ""

    override fun getLayoutId() = R.layout.fragment_sound_recording_box

    override fun initViews() {
        setShowBottom(true)
        btn_record.setOnClickListener { if (recorder == null) start() else stop() }
    }

    private fun start() {
        path = File(requireContext().cacheDir, "voice_${System.currentTimeMillis()}.aac").path
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(path)
            prepare()
            start()
        }
        // Taken after start() returns, so prepare time is excluded from the length.
        startTime = SystemClock.elapsedRealtime()
        btn_record.text = "停止录音"
        tv_record_time.text = "录音中…"
    }

    private fun stop() {
        recorder?.run { stop(); release() }
        recorder = null
        // Integer division truncates, e.g. 1999 ms gives 1 and 999 ms gives 0.
        val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000
        btn_record.text = "开始录音"
        // Too short: nothing is posted and the dialog stays open.
        if (seconds < 1) return ToastUtils.showError(requireContext(), "录音时间太短")
        RxBusTools.getDefault().post(EventMap.uploadAudio(path, seconds.toString()))
        dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        recorder?.release()
        INSTANCE = null
    }
}
