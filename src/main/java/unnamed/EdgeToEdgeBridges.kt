/*
 * Sets an activity up to draw behind its system bars. setUp passes two SystemBarStyle.auto styles
 * to enableEdgeToEdge, and each style picks its scrim through the night-mode check. adjustLayout
 * lets the window extend into the display cutout: on the short edges from API 28 in the base
 * class, and on every edge in EdgeToEdgeApi30.
 */
package unnamed

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.activity.enableEdgeToEdge

/** The scrim colours of androidx.activity's default navigation-bar style. */
object SystemBarColors {
    /**
     * .toInt() keeps all 32 bits of each ARGB literal, which is too large to be an Int literal.
     */
    const val lightScrim: Int = 0xE6FFFFFF.toInt()
    const val darkScrim: Int = 0x801B1B1B.toInt()
}

/** The default `detectDarkMode` of SystemBarStyle.auto: is the configuration in night mode? */
class NightModeCheck private constructor() : (Resources) -> Boolean {
    /**
     * Example: a uiMode with UI_MODE_NIGHT_YES in its night bits gives true, while NIGHT_NO or
     * NIGHT_UNDEFINED gives false.
     */
    override fun invoke(resources: Resources): Boolean =
        (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    companion object {
        @JvmField
        val Instance = NightModeCheck()
    }
}

/** androidx.activity.SystemBarStyle.auto(lightScrim, darkScrim, detectDarkMode). */
class SystemBarStyle(lightScrim: Int, darkScrim: Int, detectDarkMode: (Resources) -> Boolean) {
    @JvmField
    val real = androidx.activity.SystemBarStyle.auto(lightScrim, darkScrim, detectDarkMode)
}

/**
 * androidx.activity's edge-to-edge set-up: [setUp] applies both bar styles through
 * EdgeToEdge.enable (which decides light/dark from the same styles), [adjustLayout] lets the
 * content reach into the display cutout.
 */
open class EdgeToEdgeApi {
    /**
     * window.context must be a ComponentActivity, or the cast throws ClassCastException.
     */
    @Suppress("UNUSED_PARAMETER")
    fun setUp(
        statusBarStyle: SystemBarStyle,
        navigationBarStyle: SystemBarStyle,
        window: Window,
        view: View,
        statusBarIsDark: Boolean,
        navigationBarIsDark: Boolean,
    ) {
        (window.context as androidx.activity.ComponentActivity).enableEdgeToEdge(statusBarStyle.real, navigationBarStyle.real)
    }

    open fun adjustLayout(window: Window) {
        // Below API 28 nothing is set.
        if (Build.VERSION.SDK_INT >= 28) {
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }
}

class EdgeToEdgeApi30 : EdgeToEdgeApi() {
    override fun adjustLayout(window: Window) {
        // Sets the mode with no SDK check.
        window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
    }
}
