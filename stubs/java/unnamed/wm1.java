// Stand-in (compile-only) for androidx.compose.foundation.MutatePriority (R8 name wm1), as the
// library-copy scroll coroutines (CountUpdateCoroutine kind 1, ScrollCoroutine) name it.
package unnamed;

public enum wm1 {
    Default, UserInput, PreventUserInput
}
