/*
 * Tests that a BaseRecyclerViewHolder subclass, given a parent and a layout id, yields a row view,
 * and that onBaseBindViewHolder passes the model and position on to onBindViewHolder. A
 * RecyclerView with a LinearLayoutManager is measured and laid out by hand, so it creates its rows
 * without a window.
 */
package com.pelvino.zhanghuan.adapter.base

import android.app.Application
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseRecyclerViewHolderTest {

    /**
     * The root of simple_list_item_1 is a TextView, which is why onBindViewHolder can cast
     * itemView.
     */
    private class Holder(parent: ViewGroup) : BaseRecyclerViewHolder<String>(parent, android.R.layout.simple_list_item_1) {
        override fun onBindViewHolder(model: String, position: Int) {
            (itemView as TextView).text = "$position:$model"
        }
    }

    @Test
    fun rowsAreInflatedUnattachedAndBoundThroughTheBaseCall() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        val rows = listOf("a", "b")
        list.adapter = object : RecyclerView.Adapter<Holder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(parent)
            override fun getItemCount() = rows.size
            override fun onBindViewHolder(holder: Holder, position: Int) = holder.onBaseBindViewHolder(rows[position], position)
        }
        list.measure(1000, 1000)
        list.layout(0, 0, 1000, 1000)
        // Two children means both rows were added to the list. A row inflated already attached to
        // parent could not be added again.
        assertEquals(2, list.childCount)
        // "1:b" shows that position 1 and model "b" reached onBindViewHolder through the base
        // call.
        assertEquals("1:b", (list.getChildAt(1) as TextView).text.toString())
    }
}
