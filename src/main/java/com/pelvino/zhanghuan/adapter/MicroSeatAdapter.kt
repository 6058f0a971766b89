/*
 * Binds each microphone seat to a row. A taken seat shows the occupant's avatar, name and score
 * area. A free seat shows a locked or open seat icon with its seat number and hides the score
 * area.
 */
package com.pelvino.zhanghuan.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.SeatBean
import com.pelvino.zhanghuan.util.ImageLoaderManager

class MicroSeatAdapter(layoutResId: Int, data: List<SeatBean>) :
    BaseQuickAdapter<SeatBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: SeatBean) {
        // A non-empty reqUserId marks the seat as occupied.
        if(!TextUtils.isEmpty(item.reqUserId)){
            ImageLoaderManager.loadCircleImage(mContext,item.iconUrl,helper.getView<ImageView>(R.id.img_seat_pic))
            helper.setText(R.id.img_seat_name,item.username)
            helper.setVisible(R.id.ll_usercp_val,true)
        }else{
            helper.setImageResource(R.id.img_seat_pic,if(item.lockStatus) R.mipmap.icon_seat_lock else R.mipmap.icon_seat_common)
            // Seat position 3 shows as "3号麦序".
            helper.setText(R.id.img_seat_name,item.seatPostion.toString()+"号麦序")
            helper.setVisible(R.id.ll_usercp_val,false)
        }
        // These two are set on both paths, so a recycled row never keeps the previous seat's
        // value.
        helper.setText(R.id.tv_usercp_val,item.usercpVal)
        helper.setVisible(R.id.img_close_mic,item.forbidMicrFlag)
    }
}
