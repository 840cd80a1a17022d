/*
 * Holds every argument of one TextFieldLayout.layout call and replays that call when invoked with
 * a composer and a changed value, so the layout can run again with the same inputs. Both changed
 * words pass through RecomposeScopeImplKt.updateChangedFlags before the call, and the result is
 * always Unit.
 */
package unnamed;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * Captures the arguments for TextFieldLayout.layout and passes them on, together with
 * the composer, when invoked.
 */
public final class TextFieldLayoutContent extends Lambda<Object> implements Function2<Object, Object, Object> {

  public final Function2 textField;

  public final Function2 label;

  public final Function3 placeholder;

  public final Function2 leading;

  public final Function2 trailing;

  public final Function2 prefix;

  public final Function2 suffix;

  public final boolean singleLine;

  public final float animationProgress;

  public final ComposableLambdaInstance container;

  public final Function2 supporting;

  public final PaddingValues paddingValues;

  public final int changed;

  public final int changed1;

  /**
   * Arguments are stored without checks, so null values reach Renderer.render unchanged.
   */
  public TextFieldLayoutContent(Function2 textField, Function2 label, Function3 placeholder, Function2 leading, Function2 trailing, Function2 prefix, Function2 suffix, boolean singleLine, float animationProgress, ComposableLambdaInstance container, Function2 supporting, PaddingValues paddingValues, int changed, int changed1) {
    // Arity 2 matches invoke's composer and changed arguments.
    super(2);
    this.textField = textField;
    this.label = label;
    this.placeholder = placeholder;
    this.leading = leading;
    this.trailing = trailing;
    this.prefix = prefix;
    this.suffix = suffix;
    this.singleLine = singleLine;
    this.animationProgress = animationProgress;
    this.container = container;
    this.supporting = supporting;
    this.paddingValues = paddingValues;
    this.changed = changed;
    this.changed1 = changed1;
  }

  @Override
  public Object invoke(Object composerArg, Object changedArg) {

    // The first argument must be a Composer, else a ClassCastException is thrown before anything is
    // rendered.
    Composer composer = (Composer) composerArg;
    ((Number)changedArg).intValue();

    // Bit 1 is always set in changed before updateChangedFlags runs; changed1 goes in as stored.
    // For example, a stored changed of 4 enters updateChangedFlags as 5.
    final int changed = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
    // changed1 gets no extra bit, unlike changed; a stored 0 enters updateChangedFlags as 0.
    final int changed1 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);

    // The composer is the one given to this invoke, not one kept from construction; all other
    // arguments come from the fields unchanged.
    TextFieldLayout.layout(this.textField, this.label, this.placeholder, this.leading, this.trailing, this.prefix, this.suffix, this.singleLine, this.animationProgress, this.container, this.supporting, this.paddingValues, composer, changed, changed1);

    return Unit.INSTANCE;
  }
}
