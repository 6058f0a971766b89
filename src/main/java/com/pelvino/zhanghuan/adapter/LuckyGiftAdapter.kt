/*
 * Binds each gift entry to a row, loading its icon and showing its diamond cost and count as text.
 */
package com.pelvino.zhanghuan.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.BreakEggBean
import com.pelvino.zhanghuan.util.ImageLoaderManager

class LuckyGiftAdapter(layoutResId: Int, data: List<BreakEggBean>) :
    BaseQuickAdapter<BreakEggBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: BreakEggBean) {
        ImageLoaderManager.loadImage(mContext,item.getGiftIcon(),helper.getView<ImageView>(R.id.img_gift_pic))
        // A cost of 50 shows as "50钻", and a count of 3 shows as "X3".
        helper.setText(R.id.tv_gift_diamond_num,item.getGiftDiamondNum().toString()+"钻")
        helper.setText(R.id.tv_gift_num,"X"+item.getGiftNum().toString())
    }
}
