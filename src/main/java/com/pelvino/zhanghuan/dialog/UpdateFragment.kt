/*
 * Dialog that offers the new version stored in DownloadKey by the update check; the update button
 * hands the package url to the system as a view intent and closes the dialog.
 */
package com.pelvino.zhanghuan.dialog

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.bralaro.eight.base.BaseDialogFragment
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.common.DownloadKey

/** Shows the version and notes that the update check stored in DownloadKey; "update" downloads the new package. */
class UpdateFragment : BaseDialogFragment() {

    companion object {
        /**
         * Builds a new dialog on each call; nothing is kept between shows.
         */
        fun getInstance() = UpdateFragment()
    }

    override fun getLayoutId() = R.layout.fragment_update

    override fun initViews() {
        requireView().findViewById<TextView>(R.id.tv_version).text = "发现新版本 ${DownloadKey.version}"
        requireView().findViewById<TextView>(R.id.tv_msg).text = DownloadKey.msg
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.btn_update).setOnClickListener {
            // ACTION_VIEW lets the system pick an app to open the url.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(DownloadKey.apkUrl)))
            dismiss()
        }
    }
}
