/*
 * Builds Compose modifier chains for backgrounds, click handling and focus, each function
 * appending its result to the incoming modifier with then. The full clickable picks one of three
 * paths by indication type. A node-factory indication or a null one goes straight into a
 * ClickableElement. Any other indication is layered through c.indication, using the caller's
 * interaction source or, when there is none, a composed lambda from b that remembers its own
 * source. The mask overloads resolve defaults from bit flags before building their element.
 */
package androidx.compose.foundation;

import androidx.compose.ui.Modifier;

import unnamed.Modifiers;
import unnamed.Brush;
import unnamed.Function0;
import unnamed.IndicationInstance;
import unnamed.IndicationNodeFactory;
import unnamed.MutableInteractionSource;
import unnamed.Role;
import unnamed.SemanticsModifier;
import unnamed.ShapeType;
import unnamed.Shapes;
import unnamed.BackgroundElement;
import unnamed.ClickableElement;
import unnamed.FocusableElement;

public abstract class a {
    /**
     * Brush background on a rectangle. The color argument is 0L here, while the colour background passes a null brush,
     * so each call supplies one fill source.
     */
    public static Modifier background(Modifier modifier, Brush brush) {
        return modifier.then(new BackgroundElement(0L, brush, Shapes.RECTANGLE, 1));
    }

    /**
     * Colour background: the brush is passed as null, so the colour and the given shape define the
     * fill.
     */
    public static final Modifier background(Modifier modifier, long color, ShapeType shape) {
        return modifier.then(new BackgroundElement(color, null, shape, 2));
    }

    public static final Modifier clickable(Modifier modifier, MutableInteractionSource interactionSource, IndicationInstance indication, boolean enabled, String onClickLabel, Role role, Function0 onClick) {
        Modifier element;
        // A node-factory indication is handed to ClickableElement itself, so no separate
        // indication modifier is chained in this case.
        if (indication instanceof IndicationNodeFactory) {
            element = new ClickableElement(interactionSource, (IndicationNodeFactory) indication, enabled, onClickLabel, role, onClick);
        } else if (indication == null) {
            element = new ClickableElement(interactionSource, null, enabled, onClickLabel, role, onClick);
        } else {
            Modifier companion = Modifier.Companion;
            if (interactionSource != null) {
                // The indication modifier comes first, and it receives the same interaction source
                // instance as the ClickableElement that follows it.
                element = c.indication(companion, interactionSource, indication).then(new ClickableElement(interactionSource, null, enabled, onClickLabel, role, onClick));
            } else {
                // Without a caller-supplied source, one is remembered inside the composition
                element = Modifiers.composed(companion, new b(indication, enabled, onClickLabel, role, onClick));
            }
        }
        return modifier.then(element);
    }

    /**
     * Bit 4 of mask forces enabled to true, and bit 16 replaces role with null; the click label is
     * always null here. For example, mask 20 gives enabled true and role null whatever was passed.
     */
    public static Modifier clickable(Modifier modifier, MutableInteractionSource mutableInteractionSource, IndicationInstance indicationInstance, boolean enabled, Role role, Function0 onClick, int mask) {
        boolean resolvedEnabled;
        if ((mask & 4) != 0) {
            resolvedEnabled = true;
        } else {
            resolvedEnabled = enabled;
        }
        return clickable(modifier, mutableInteractionSource, indicationInstance, resolvedEnabled, null, (mask & 16) != 0 ? null : role, onClick);
    }

    /**
     * Bit 1 forces enabled to true and bit 2 drops the label. Mask 3 with enabled false and a
     * label yields enabled true and a null label. Unlike the other overloads, this one wraps a
     * SemanticsModifier through Modifiers.composed.
     */
    public static Modifier clickable(Modifier modifier, boolean enabled, String label, Function0 onClick, int mask) {
        boolean resolvedEnabled;
        if ((mask & 1) != 0) {
            resolvedEnabled = true;
        } else {
            resolvedEnabled = enabled;
        }
        String resolvedLabel = (mask & 2) != 0 ? null : label;
        return Modifiers.composed(modifier, new SemanticsModifier(resolvedEnabled, resolvedLabel, onClick));
    }

    public static final Modifier focusable(Modifier modifier, boolean enabled, MutableInteractionSource interactionSource) {
        // When disabled, Modifier.Companion is appended, which leaves the chain as it was, so no
        // focus element is added.
        return modifier.then(enabled ? new FocusableElement(interactionSource) : Modifier.Companion);
    }
}
