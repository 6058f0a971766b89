/*
 * Ends the whole process with exit status zero when clicked.
 */
package com.pelvino.zhanghuan.module.box

import android.view.View

object ExitClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        System.exit(0)
    }
}
