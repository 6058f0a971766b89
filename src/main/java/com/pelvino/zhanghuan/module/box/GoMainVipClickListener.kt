/*
 * Posts a GoMainVip event on the shared RxBusTools bus when clicked, leaving any reaction to its
 * subscribers.
 */
package com.pelvino.zhanghuan.module.box

import android.view.View
import com.pelvino.zhanghuan.event.EventMap
import com.hankkin.library.utils.RxBusTools

object GoMainVipClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        RxBusTools.getDefault().post(EventMap.GoMainVip())
    }
}
