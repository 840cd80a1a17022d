/*
 * Writes layout-node properties through the Compose Composer. set skips any write whose value
 * equals the remembered one, setKeyHash always writes, and materialize resolves a possibly boxed
 * modifier for the node. Values and modifiers are unboxed before they reach Compose.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

/**
 * Layout-node writes of an inlined Layout(), done on the real Composer (ComposeUiNode is not
 * visible to Kotlin).
 */
public final class NodeUpdates {
    private NodeUpdates() {
    }

    /** Updater.set: writes the property when inserting or when the value changed. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void set(Composer composer, Function2 setter, Object value) {
        Object v = ComposerAdaptersKt.unbox(value);
        // Example: with 5 remembered and 5 passed outside insertion, nothing is written; passing 6
        // updates the slot and schedules the setter on the node.
        if (composer.getInserting() || !java.util.Objects.equals(composer.rememberedValue(), v)) {
            // The slot is updated first, so the next call compares against this new value.
            composer.updateRememberedValue(v);
            composer.apply(v, setter);
        }
    }

    /** The key-hash write: remember the hash, then set it on the node. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void setKeyHash(Composer composer, int hash, Function2 setter) {
        // No comparison is made here: the hash is remembered and applied on every call.
        composer.updateRememberedValue(hash);
        composer.apply(hash, setter);
    }

    public static Modifier materialize(Composer composer, Modifier modifier) {
        return ComposedModifierKt.materializeModifier(composer, ModifierBridgesKt.unboxed(modifier));
    }
}
