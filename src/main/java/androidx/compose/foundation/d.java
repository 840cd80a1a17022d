/*
 * Composed-modifier body that makes content scroll vertically with one ScrollState. Inside a
 * replaceable group it starts from a ScrollSemanticsElement and passes it to ResultKt.scrollable
 * with vertical orientation and the state's own interaction source. It then appends a
 * ScrollingLayoutElement for the same state.
 */
package androidx.compose.foundation;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import unnamed.Composer;
import unnamed.Orientation;
import unnamed.ResultKt;
import unnamed.ScrollState;
import unnamed.ScrollSemanticsElement;
import unnamed.ScrollingLayoutElement;

public final class d extends Lambda<Object> implements Function3<Object, Object, Object, Object> {
    public final ScrollState scrollState;

    public d(ScrollState scrollState) {
        super(3);
        this.scrollState = scrollState;
    }

    @Override
    public final Object invoke(Object modifierArg, Object composerArg, Object changedArg) {
        Modifier modifier = (Modifier) modifierArg;
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        composer.startReplaceableGroup(1478351300);
        // Every element here receives the same scrollState instance; the incoming modifier
        // argument is not used.
        Modifier then = ResultKt.scrollable(new ScrollSemanticsElement(this.scrollState), this.scrollState, Orientation.Vertical, true, null, this.scrollState.interactionSource, composer).then(new ScrollingLayoutElement(this.scrollState));
        composer.endReplaceableGroup(false);
        return then;
    }
}
