/*
 * Provides the indication modifier and the LocalIndication composition local, whose default is
 * IndicationDefaults.Instance, set in the static block. indication chooses by type. A null
 * indication returns the modifier unchanged, and a node factory becomes an
 * IndicationModifierElement. Any other instance is wrapped through Modifiers.composed with an
 * IndicationModifierFactory bound to the interaction source.
 */
package androidx.compose.foundation;

import androidx.compose.ui.Modifier;

import unnamed.Modifiers;
import unnamed.CompositionLocal;
import unnamed.IndicationDefaults;
import unnamed.IndicationInstance;
import unnamed.IndicationModifierFactory;
import unnamed.IndicationNodeFactory;
import unnamed.MutableInteractionSource;
import unnamed.IndicationModifierElement;

public abstract class c {
    public static final CompositionLocal LocalIndication;

    static {
        IndicationDefaults defaultIndication = IndicationDefaults.Instance;
        LocalIndication = new CompositionLocal(defaultIndication);
    }

    public static final Modifier indication(Modifier modifier, MutableInteractionSource interactionSource, IndicationInstance indication) {
        if (indication == null) {
            return modifier;
        }
        if (indication instanceof IndicationNodeFactory) {
            return modifier.then(new IndicationModifierElement(interactionSource, (IndicationNodeFactory) indication));
        }
        return Modifiers.composed(modifier, new IndicationModifierFactory(indication, 2, interactionSource));
    }
}
