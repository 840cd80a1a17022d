/*
 * Lets a block be called as a (Composer, Int) function inside a restartable group under key,
 * optionally tracked, and holds one shared wrap-content LayoutParams constant.
 */
package unnamed

import android.view.ViewGroup
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * A composable lambda as the Compose compiler makes it (composableLambdaInstance): [block] is a
 * `(Composer, Int) -> Unit` run in a restartable group under [key].
 */
class ComposableLambdaInstance(key: Int, block: Any, tracked: Boolean) : (Composer, Int) -> Unit {
    private val lambda: ComposableLambda = composableLambdaInstance(key, tracked, block)

    override fun invoke(composer: Composer, changed: Int) {
        lambda.invoke(composer, changed)
    }
}

object ComposeViewDefaults {
    @JvmField
    val DefaultLayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}
