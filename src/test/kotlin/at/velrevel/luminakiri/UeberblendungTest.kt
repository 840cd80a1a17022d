/*
 * Checks the cross-fade on a screen change. The first test types a name, stops the Compose clock,
 * and creates the profile. It then steps 16 ms frames until a node tagged Ueberblendung appears,
 * and compares that frame with BitmapBlender mixes of the old screenshot: one with itself, one
 * with the finished new screen. The second test runs BitmapBlender.prepare and blend on small red
 * and blue bitmaps.
 */
package at.velrevel.luminakiri

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import unnamed.BitmapBlender
import unnamed.HomeScreen
import java.util.UUID

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UeberblendungTest {
    @get:Rule(order = 0) val frischeApp = FrischeApp()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun screenChangeBlendsOldAndNewScreen() {
        System.setProperty("kiri.server", "t-" + UUID.randomUUID())
        rule.onNodeWithText("Dein Name").performTextInput("Ada")
        rule.waitForIdle()
        val alt = bild()
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Profil erstellen").performClick()
        var seen = false
        // At most 200 frames of 16 ms, 3.2 s of simulated time; the short real sleep lets
        // background work progress.
        for (i in 0 until 200) {
            rule.mainClock.advanceTimeBy(16)
            if (rule.onAllNodesWithTagCount("Ueberblendung") > 0) { seen = true; break }
            Thread.sleep(5)
        }
        assertEquals(true, seen)
        assertEquals(HomeScreen, rule.activity.viewModel.screenState.value)
        val erstes = bild()
        // 1.5 s more ends the fade, after which the tagged overlay must be gone.
        rule.mainClock.advanceTimeBy(1500)
        rule.mainClock.autoAdvance = true
        rule.waitForIdle()
        // The first blended frame is the old screen blended with the new one, not with itself.
        val groesse = (alt.width.toLong() shl 32) or alt.height.toLong()
        // Both images are prepared at 0.5 and blended in SCREEN mode at 0.5, with the mode passed
        // as its enum ordinal.
        val gemischt = { b: Bitmap -> BitmapBlender.blend(BitmapBlender.prepare(alt, 0.5f, groesse), BitmapBlender.prepare(b, 0.5f, groesse), PorterDuff.Mode.SCREEN.ordinal, 0.5f) }
        // The first frame must differ clearly from the old screen mixed with itself (over 5000
        // pixels) and nearly match it mixed with the new screen (under 500).
        assertTrue(abweichend(erstes, gemischt(alt)) > 5000)
        assertTrue(abweichend(erstes, gemischt(bild())) < 500)
        rule.onNodeWithTag("Ueberblendung").assertDoesNotExist()
    }

    private fun bild(): Bitmap {
        val root = rule.activity.window.decorView.rootView
        val bild = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { root.draw(Canvas(bild)) }
        return bild
    }

    /** How many pixels of [a] and [b] differ clearly in a colour channel. */
    private fun abweichend(a: Bitmap, b: Bitmap): Int {
        var n = 0
        // Only the overlapping area is compared.
        for (y in 0 until minOf(a.height, b.height)) for (x in 0 until minOf(a.width, b.width)) {
            val p = a.getPixel(x, y); val q = b.getPixel(x, y)
            // Shifts 0, 8 and 16 select blue, green and red, and alpha is ignored; a pixel counts
            // once if any channel differs by more than 40.
            if ((0..16 step 8).any { Math.abs((p shr it and 255) - (q shr it and 255)) > 40 }) n++
        }
        return n
    }

    private fun androidx.compose.ui.test.junit4.AndroidComposeTestRule<*, *>.onAllNodesWithTagCount(tag: String) =
        onAllNodes(androidx.compose.ui.test.hasTestTag(tag)).fetchSemanticsNodes().size

    @Test
    fun blendLaysTheSecondImageOverTheFirst() {
        val red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val blue = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        val size = (4L shl 32) or 4L
        val a = BitmapBlender.prepare(red, 0.5f, size)
        // Preparing at 0.5 halves the 4-pixel width to 2.
        assertEquals(2, a.width)
        val screen = BitmapBlender.blend(a, BitmapBlender.prepare(blue, 0.5f, size), PorterDuff.Mode.SCREEN.ordinal, 0.5f)
        // blend returns the full packed size, 4 wide.
        assertEquals(4, screen.width)
        // SCREEN of pure red and pure blue gives magenta.
        assertEquals(Color.MAGENTA, screen.getPixel(1, 1))
        val over = BitmapBlender.blend(a, BitmapBlender.prepare(blue, 0.5f, size), PorterDuff.Mode.SRC_OVER.ordinal, 0.5f)
        // SRC_OVER lays the opaque blue image over the red, so the corner pixel is blue.
        assertEquals(Color.BLUE, over.getPixel(3, 3))
    }
}
