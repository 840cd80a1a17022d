/*
 * Composed-modifier body that a.clickable uses when the indication is not a node factory and the
 * caller gave no interaction source. On each invocation it fetches or creates a
 * MutableInteractionSource stored in the composer. It then chains the indication modifier and a
 * ClickableElement, both built with that one source. The five fields hold the clickable arguments
 * captured at construction.
 */
package androidx.compose.foundation;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import unnamed.Composer;
import unnamed.Function0;
import unnamed.IndicationInstance;
import unnamed.MutableInteractionSource;
import unnamed.Role;
import unnamed.ClickableElement;

public final class b extends Lambda<Object> implements Function3<Object, Object, Object, Object> {
    public final IndicationInstance indication;
    public final boolean enabled;
    public final String onClickLabel;
    public final Role role;
    public final Function0 onClick;

    public b(IndicationInstance indicationInstance, boolean enabled, String onClickLabel, Role role, Function0 onClick) {
        // Arity 3 matches invoke(modifier, composer, changed).
        super(3);
        this.indication = indicationInstance;
        this.enabled = enabled;
        this.onClickLabel = onClickLabel;
        this.role = role;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object modifierArg, Object composerArg, Object changedArg) {
        Modifier modifier = (Modifier) modifierArg;
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // The start and end group calls bracket the remembered slot and must stay paired.
        composer.startReplaceableGroup(-1525724089);
        Object rememberedValue = composer.rememberedValue();
        // Remembers one interaction source for this composition
        if (rememberedValue == Composer.EMPTY) {
            rememberedValue = new MutableInteractionSource();
            composer.updateRememberedValue(rememberedValue);
        }
        MutableInteractionSource interactionSource = (MutableInteractionSource) rememberedValue;
        // The chain starts from Modifier.Companion; the modifier argument itself is not part of
        // the returned value.
        Modifier indicated = c.indication(Modifier.Companion, interactionSource, this.indication);
        Modifier then = indicated.then(new ClickableElement(interactionSource, null, this.enabled, this.onClickLabel, this.role, this.onClick));
        composer.endReplaceableGroup(false);
        return then;
    }
}
