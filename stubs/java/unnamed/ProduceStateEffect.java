// Compile-only stand-in for compose-runtime produceState effect lambda.
package unnamed;

import androidx.compose.runtime.MutableState;

public final class ProduceStateEffect {
    public ProduceStateEffect(Object producer, MutableState state, Object completion, int kind) {
    }
}
