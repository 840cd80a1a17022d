/*
 * Supplies the activity's root UI as a function of Composer and change flags that composes
 * KiriRoot over the activity's view model.
 */
package at.velrevel.luminakiri

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import unnamed.KiriRoot

/** Kind 2: the activity's root content, the app's root composable over its view model. */
class RootContent(private val kind: Int, private val activity: MainActivity) : (Composer, Int) -> Unit {
    /**
     * The view model is read each time the lambda composes, not when RootContent is built.
     */
    private val content: @Composable () -> Unit = { KiriRoot(activity.viewModel) }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}
