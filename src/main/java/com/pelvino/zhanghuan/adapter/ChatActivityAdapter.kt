/*
 * Binds each banner entry to a row. Its file id is loaded into the picture view through
 * ImageLoaderManager.loadImage2, and its image name fills the name text.
 */
package com.pelvino.zhanghuan.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.BannerBean
import com.pelvino.zhanghuan.util.ImageLoaderManager

class ChatActivityAdapter(layoutResId: Int, data: List<BannerBean>) :
    BaseQuickAdapter<BannerBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: BannerBean) {
        ImageLoaderManager.loadImage2(mContext,item.getFileId(),helper.getView<ImageView>(R.id.img_activity_pic))
        helper.setText(R.id.tv_activity_name,item.getImageName())
    }
}
