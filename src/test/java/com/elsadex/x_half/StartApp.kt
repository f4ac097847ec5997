/*
 * A single run, with no assertions, that launches MainActivity on a fresh install, waits for
 * Compose to go idle and records what the first screen shows. It walks the unmerged semantics
 * tree, prints every text and writes the texts one per line to start-screen.txt. It then draws the
 * activity's decor view into a bitmap saved as start-screen.png. Native graphics mode makes that
 * drawing produce real pixels, and the output folder comes from the start.out property, with
 * target as the default.
 */
package com.elsadex.x_half

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import host.ServiceHostRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as the launcher does, lets the first screen settle, prints the texts it shows and
 * writes target/start-screen.png (and .txt): mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {

    @get:Rule(order = 0)
    val host = PhoneHost()

    /** The servers the app reads, answered from stubs/host/service (-Dservice.dir picks another folder). */
    @get:Rule(order = 0)
    val services = ServiceHostRule(File(System.getProperty("service.dir", "stubs/host/service")))

    /**
     * Order 1 launches the activity only after the storage volume is set up and the service stubs
     * are in place.
     */
    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitForIdle()
        val texts = mutableListOf<String>()
        // Recursive, so texts come out in tree order: a node's own texts first, then each child's
        // subtree in turn.
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach { collect(it) }
        }
        // The unmerged tree keeps each text on its own node instead of merging it into a clickable
        // parent.
        collect(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        texts.forEach { println(it) }

        val out = File(System.getProperty("start.out", "target")).apply { mkdirs() }
        File(out, "start-screen.txt").writeText(texts.joinToString("\n"))
        val view = rule.activity.window.decorView
        // Sized from the decor view after layout; a zero width or height would make createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(out, "start-screen.png").outputStream().use {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
