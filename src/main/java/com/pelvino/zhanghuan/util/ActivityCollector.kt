/*
 * Keeps a process-wide list of registered activities so that all can be finished at once;
 * duplicates are kept, and each remove drops one entry.
 */
package com.pelvino.zhanghuan.util

import android.app.Activity

object ActivityCollector {
    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAll() {
        // Loops over a copy, so removeActivity calls made meanwhile don't change the list being
        // iterated.
        for (activity in ArrayList(activities)) {
            if (!activity.isFinishing) activity.finish()
        }
        activities.clear()
    }
}
