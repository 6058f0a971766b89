/*
 * Starts the backend replacement and lets Robolectric create the application and the launcher
 * activity from the package's launch intent. It runs the main looper for a while, prints the
 * visible texts of every window, and renders the windows into target/start-screen.png. The windows
 * come from WindowManagerGlobal by reflection. The first is the activity's own window. Each later
 * window is drawn over a dimmed layer, centred horizontally, and placed at the bottom or the
 * middle according to its gravity.
 */
package com.pelvino.zhanghuan

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command (README): with the backend replacement running, Android (here Robolectric) creates the
 * application and launches the manifest's launcher activity; prints the screen's texts and saves it as a PNG.
 * Not part of `mvn test` (the name is no test pattern); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // Started first, so the application and activity find zhanghuan.backend already set.
        TestBackend.get()
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // setup drives the activity through create, start, resume and visible. The class comes
        // from the launch intent by name, so no activity is named here.
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<android.app.Activity>, launch).setup().get()
        // About 5 s of looper time with short real sleeps in between, so answers from network
        // threads can reach the main looper.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        val windows = windowViews()
        println("Application: ${context.javaClass.name}")
        println("Shown: ${activity.javaClass.name}" + (if (windows.size > 1) " with ${windows.size - 1} window(s) over it" else ""))
        windows.forEach { root -> texts(root).forEach { println("  text: $it") } }
        // coerceAtLeast(1) because createBitmap rejects a zero size, which a decor view that was
        // never laid out would have.
        val screen = Bitmap.createBitmap(activity.window.decorView.width.coerceAtLeast(1), activity.window.decorView.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screen)
        canvas.drawColor(Color.WHITE)
        windows.forEachIndexed { i, root ->
            if (i > 0) canvas.drawColor(0x99000000.toInt())
            val gravity = (root.layoutParams as? WindowManager.LayoutParams)?.gravity ?: 0
            val x = if (i > 0) (screen.width - root.width) / 2f else 0f
            val y = when {
                i == 0 -> 0f
                // A window with bottom gravity, such as a sheet, sits at the screen's bottom.
                // Other windows are centred vertically.
                gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM -> (screen.height - root.height).toFloat()
                else -> (screen.height - root.height) / 2f
            }
            canvas.save(); canvas.translate(x, y); root.draw(canvas); canvas.restore()
        }
        val png = File("target/start-screen.png")
        png.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved: ${png.absolutePath}")
    }

    /** The root views of every window on screen, bottom first. */
    @Suppress("UNCHECKED_CAST")
    private fun windowViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        // mViews is a hidden field, so it is read by reflection. Views that are not shown are
        // dropped.
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
        return views.filter { it.isShown }
    }

    /**
     * Collects the non-blank text and hint of visible TextViews, depth-first. QMUIQQFaceView is
     * matched by class name and read through getText by reflection, since it reaches that branch
     * only when it is not a TextView.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString(), view.hint?.toString().orEmpty()).filter { it.isNotBlank() }
        view.javaClass.name.endsWith("QMUIQQFaceView") -> listOf(view.javaClass.getMethod("getText").invoke(view).toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
