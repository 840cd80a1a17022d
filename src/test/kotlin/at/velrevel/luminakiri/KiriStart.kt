/*
 * Starts MainActivity under Robolectric with native graphics, prints every text on the screen it
 * reaches, and saves a picture of the window. The semantics tree is walked one level at a time
 * from each root, so texts come out breadth-first. The picture is drawn on the UI thread into a
 * bitmap the size of the decor view.
 */
package at.velrevel.luminakiri

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.isRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (not a test: surefire's patterns leave it out): starts MainActivity
 * under Robolectric, prints the texts on the screen it lands on and writes its picture.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KiriStart {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitForIdle()
        // generateSequence yields each tree level as a list, and ifEmpty turns a childless level
        // into null, which ends the sequence; both Text and EditableText are read, so typed field
        // contents are printed too.
        val texts = rule.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { root ->
            generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
        }.flatMap { node ->
            (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }) +
                (node.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) } ?: emptyList())
        }
        println("Kiri, screen: " + rule.activity.viewModel.screenState.value.javaClass.simpleName)
        texts.forEach { println("  " + it) }
        val root = rule.activity.window.decorView.rootView
        val bild = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { root.draw(Canvas(bild)) }
        // The folder is taken from the screenshot.dir system property, falling back to target, and
        // mkdirs creates it when absent.
        val out = File(System.getProperty("screenshot.dir", "target"), "start.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bild.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: " + out.absolutePath)
    }
}
