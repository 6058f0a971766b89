/*
 * Adapts seat entries to rows of the given layout but binds no fields, so each row shows the
 * layout as inflated.
 */
package com.pelvino.zhanghuan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.domin.SeatBean

class MicroSeatSpeakAdapter(layoutResId: Int, data: List<SeatBean>) :
    BaseQuickAdapter<SeatBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: SeatBean) {
    }
}
