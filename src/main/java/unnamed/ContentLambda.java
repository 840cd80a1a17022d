/*
 * Supplies composable bodies that screens pass on as three-argument lambdas. invoke casts its
 * arguments to a receiver scope, a Composer and an int change mask, skips the body when the mask
 * and composer allow it, and otherwise emits text fields, buttons, texts, boxes and columns.
 * Callback objects handed to those widgets are kept in the composer's remembered values and
 * rebuilt only when a checked dependency changes, so they keep their identity across
 * recompositions. The fields are set once by one of three constructors and only read afterwards;
 * the last kind routes each Screen to the content function for it.
 */
package unnamed;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.material3.TextFieldColors;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.font.FontWeight;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * A single Function3 whose body depends on type: 0 is the name editor, 1 the version and update section,
 * 2 the add-contact sheet, and 3 the screen router. callback and content hold different types per
 * kind, and the casts in invoke rely on the constructor that set type.
 */
public final class ContentLambda implements Function3<Object, Object, Object, Object> {
    /**
     * Selects the branch in invoke; it is fixed by the constructor that built the instance.
     */
    public final int type;
    public final Object callback;
    /**
     * Passed into the actions and content functions, and checked with changedInstance before
     * remembered actions are reused.
     */
    public final KiriViewModel viewModel;
    public final Object content;

    @Override
    public final Object invoke(Object receiver, Object composerObject, Object changedObject) {
        // All fields are copied into locals once, and each branch casts them to its own types.
        int kind = type;
        Unit result = null;
        // The empty base modifier, used for the spacers that follow.
        Modifier modifier = Modifier.Companion;
        // Composer.EMPTY marks a remembered slot that has not been written yet.
        Object empty = Composer.EMPTY;
        KiriViewModel model = viewModel;
        Unit unit = Unit.INSTANCE;
        Object callbackArg = callback;
        Object contentArg = content;
        switch (kind) {
        case 0: {
            // nameState holds the text being edited; savedName holds the stored name it is
            // compared against.
            MutableState nameState = (MutableState) contentArg;
            State savedName = (State) callbackArg;
            ColumnScope column = (ColumnScope) receiver;
            Composer composer = (Composer) composerObject;
            int changed = (Integer) changedObject;
            column.getClass();
            // Bits 0x11 equal 16 only when bit 0x10 is set and bit 0x1 is clear; in that case, if
            // composer.getSkipping() holds, composer.skipToGroupEnd() replaces the body. Example: changed 16 can skip,
            // while 17 always runs.
            if ((changed & 0x11) == 16 && composer.getSkipping()) {
                composer.skipToGroupEnd();
            } else {
                // The field shows the current edit text and writes changes back through the
                // remembered TextChange built on nameState.
                String name = (String) nameState.getValue();
                FillElement fillWidth = Modifiers.FILL_MAX_WIDTH;
                RoundedShape shape = Shapes.rounded(16.0F);
                long containerColor = Palette.SURFACE;
                TextFieldColors colors = TextFields.colors(0L, 0L, containerColor, containerColor, ColorValue.withAlpha(ColorValue.BASE, 0.12F), composer, 2147477247);
                // The change callback depends only on nameState, so it is rebuilt when a different
                // state object is passed.
                boolean nameChanged = composer.changed(nameState);
                Object onValueChange = composer.rememberedValue();
                // A new callback is built only when a dependency check reports a change or the
                // slot holds Composer.EMPTY; otherwise the value from composer.rememberedValue() is reused.
                if (nameChanged || onValueChange == empty) {
                    onValueChange = new TextChange(nameState, 3);
                    composer.updateRememberedValue(onValueChange);
                }
                TextFields.outlinedTextField(name, (Function1) onValueChange, fillWidth, false, null, null, null, null, null, null, true, 0, 0, shape,
                        colors, composer, 384, 1966072);
                Layouts.spacer(composer, Modifiers.height(modifier, 8.0F));
                // Saving is disabled when the name is blank, or when its trimmed
                // form equals savedName.
                boolean canSave = !StringsKt.isBlank((String) nameState.getValue())
                        && !Intrinsics.areEqual(StringsKt.trim((String) nameState.getValue()).toString(), (String) savedName.getValue());
                // The save action captures both model and nameState, so a change to either
                // rebuilds it.
                boolean saveChanged = composer.changedInstance(model) | composer.changed(nameState);
                Object onSave = composer.rememberedValue();
                if (saveChanged || onSave == empty) {
                    onSave = new ViewModelAction(0, model, nameState);
                    composer.updateRememberedValue(onSave);
                }
                // The button receives canSave and the remembered save action.
                AppScreens.PrimaryButton("Speichern", null, canSave, (Function0) onSave, composer, 6, 2);
                AppScreens.HintText("Dein Name geht verschl\u00fcsselt an deine Kontakte \u2013 der Server kennt ihn nicht.",
                        composer, 6);
            }
            return unit;
        }
        case 1: {
            // progress holds a Float or null and update holds an UpdateInfo or null; both are read
            // on each composition.
            State progress = (State) contentArg;
            State update = (State) callbackArg;
            ColumnScope column = (ColumnScope) receiver;
            Composer composer = (Composer) composerObject;
            int changed = (Integer) changedObject;
            column.getClass();
            if ((changed & 0x11) == 16 && composer.getSkipping()) {
                composer.skipToGroupEnd();
            } else {
                long secondaryColor = Palette.TEXT;
                // A fixed version label in the TEXT color, followed by a spacer of height 8.
                Texts.text("Version 0.2.2611180807", null, secondaryColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131066);
                Layouts.spacer(composer, Modifiers.height(modifier, 8.0F));
                UpdateInfo available = (UpdateInfo) update.getValue();
                // Three exclusive states in priority order: progress shown, then an available
                // update, then a check button. Each composer.startReplaceGroup key is closed by one
                // composer.end(false).
                if ((Float) progress.getValue() != null) {
                    composer.startReplaceGroup(1578161218);
                    // The indicator gets a Function0 that reads progress; it is rebuilt only when
                    // the progress state object changes.
                    boolean progressChanged = composer.changed(progress);
                    Object progressValue = composer.rememberedValue();
                    if (progressChanged || progressValue == empty) {
                        progressValue = new ProgressValue(0, progress);
                        composer.updateRememberedValue(progressValue);
                    }
                    ProgressIndicators.linear((Function0) progressValue, Modifiers.FILL_MAX_WIDTH, 0L, 0L, 0, 0.0F, null, composer, 48);
                    AppScreens.HintText("Update wird geladen und gepr\u00fcft \u2026", composer, 6);
                    composer.end(false);
                } else if (available != null) {
                    String notes = available.notes;
                    composer.startReplaceGroup(1578317768);
                    // The headline inserts the available version into the announcement text, shown
                    // in the HIGHLIGHT color and semibold weight.
                    Texts.text("Neue Version " + available.version + " verf\u00fcgbar", null, Palette.HIGHLIGHT, 0L, FontWeight.Companion.getSemiBold(), null, 0L,
                            null, 0L, 0, false, 0, 0, null, composer, 196608, 0, 131034);
                    // Both branches open a group, so the single end(false) below closes whichever
                    // one was opened.
                    if (!StringsKt.isBlank(notes)) {
                        composer.startReplaceGroup(1852033913);
                        AppScreens.HintText(notes, composer, 0);
                    } else {
                        composer.startReplaceGroup(1573185563);
                    }
                    composer.end(false);
                    Layouts.spacer(composer, Modifiers.height(modifier, 8.0F));
                    // The update and check actions are both UpdateAction on model with different
                    // second arguments, each remembered in its own slot and rebuilt when model
                    // changes.
                    boolean modelChanged = composer.changedInstance(model);
                    Object onUpdate = composer.rememberedValue();
                    if (modelChanged || onUpdate == empty) {
                        onUpdate = new UpdateAction(model, 6);
                        composer.updateRememberedValue(onUpdate);
                    }
                    AppScreens.PrimaryButton("Jetzt aktualisieren", null, false, (Function0) onUpdate, composer, 6, 6);
                    composer.end(false);
                } else {
                    composer.startReplaceGroup(1852040350);
                    // A full-width box of height 48 with corner radius 24 and a tinted background
                    // serves as the control for checking updates.
                    Modifier background = Modifiers.tintedBackground(Modifiers.height(
                            Modifiers.FILL_MAX_WIDTH, 48.0F), Shapes.rounded(24.0F), 0.055F);
                    boolean modelChanged = composer.changedInstance(model);
                    Object onCheck = composer.rememberedValue();
                    if (modelChanged || onCheck == empty) {
                        onCheck = new UpdateAction(model, 7);
                        composer.updateRememberedValue(onCheck);
                    }
                    // Clicking the box runs the remembered check action, and the box policy
                    // centers its single text child.
                    Modifier clickable = androidx.compose.foundation.a.clickable(background, false, null, (Function0) onCheck, 7);
                    LayoutPolicy boxPolicy = Boxes.boxPolicy(Alignments.CENTER, false);
                    // The box node follows the same sequence as ComposeUtils.ShowWithTransition:
                    // capture key hash and locals, create or reuse the node, then set policy,
                    // locals, key hash and modifier.
                    int compoundKey = composer.compoundKeyHash;
                    LocalsMap localMap = composer.currentLocals();
                    Modifier materialized = Modifiers.materialize(composer, clickable);
                    UiNode.COMPANION.getClass();
                    NodeFactory factory = NodeSetters.CONSTRUCTOR;
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode(factory);
                    } else {
                        composer.useNode();
                    }
                    Updaters.set(composer, NodeSetters.SET_POLICY, boxPolicy);
                    Updaters.set(composer, NodeSetters.SET_LOCALS, localMap);
                    NodeSetter setKey = NodeSetters.SET_KEY_HASH;
                    if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), compoundKey)) {
                        KeyHashes.apply(compoundKey, composer, compoundKey, setKey);
                    }
                    Updaters.set(composer, NodeSetters.SET_MODIFIER, materialized);
                    Texts.text("Nach Updates suchen", null, secondaryColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                            composer, 6, 0, 131066);
                    // end(true) closes the box node opened above, and end(false) then closes the
                    // startReplaceGroup group.
                    composer.end(true);
                    composer.end(false);
                }
                // A server and encryption note closes the section in all three states.
                AppScreens.HintText(new StringBuilder("Server: ").append("chat.example")
                        .append(" \u00b7 Ende-zu-Ende verschl\u00fcsselt (MLS mit Quantenschutz)").toString(),
                        composer, 0);
            }
            return unit;
        }
        case 2: {
            // onScan is the caller's scan handler, and sheetState is handed to the actions of both
            // buttons.
            Function0 onScan = (Function0) callbackArg;
            MutableState sheetState = (MutableState) contentArg;
            ColumnScope column = (ColumnScope) receiver;
            Composer composer = (Composer) composerObject;
            int changed = (Integer) changedObject;
            column.getClass();
            if ((changed & 0x11) == 16 && composer.getSkipping()) {
                composer.skipToGroupEnd();
            } else {
                // The whole sheet is one column node with four padding values, closed by end(true)
                // at the end of this branch.
                Modifier padded = Modifiers.padding(modifier, 24.0F, 8.0F, 24.0F, 36.0F);
                ColumnPolicy columnPolicy = Columns.columnPolicy(Arrangements.COLUMN_TOP, Alignments.START, composer, 0);
                int compoundKey = composer.compoundKeyHash;
                LocalsMap localMap = composer.currentLocals();
                Modifier materialized = Modifiers.materialize(composer, padded);
                UiNode.COMPANION.getClass();
                NodeFactory factory = NodeSetters.CONSTRUCTOR;
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(factory);
                } else {
                    composer.useNode();
                }
                Updaters.set(composer, NodeSetters.SET_POLICY, columnPolicy);
                Updaters.set(composer, NodeSetters.SET_LOCALS, localMap);
                NodeSetter setKey = NodeSetters.SET_KEY_HASH;
                if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), compoundKey)) {
                    KeyHashes.apply(compoundKey, composer, compoundKey, setKey);
                }
                Updaters.set(composer, NodeSetters.SET_MODIFIER, materialized);
                // A semibold title at 20 sp and a muted one-line explanation head the sheet.
                Texts.text("Kontakt hinzuf\u00fcgen", null, Palette.TEXT, Layouts.sp(20), FontWeight.Companion.getSemiBold(), null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 200070, 0, 131026);
                Texts.text("Nur pers\u00f6nlich: Einer zeigt den Code, der andere scannt.", null, Palette.MUTED, 0L, null, null, 0L,
                        null, 0L, 0, false, 0, 0, null, composer, 390, 0, 131066);
                Layouts.spacer(composer, Modifiers.height(modifier, 20.0F));
                // The show-code action captures model and sheetState but is rebuilt only when
                // model changes.
                boolean modelChanged = composer.changedInstance(model);
                Object onShowCode = composer.rememberedValue();
                if (modelChanged || onShowCode == empty) {
                    onShowCode = new ViewModelAction(1, model, sheetState);
                    composer.updateRememberedValue(onShowCode);
                }
                AppScreens.PrimaryButton("Meinen Code zeigen", null, false, (Function0) onShowCode, composer, 6, 6);
                Layouts.spacer(composer, Modifiers.height(modifier, 12.0F));
                // The scan click wraps onScan together with sheetState and is rebuilt when onScan
                // changes.
                boolean scanChanged = composer.changed(onScan);
                Object onScanClick = composer.rememberedValue();
                if (scanChanged || onScanClick == empty) {
                    onScanClick = new ScanClick(onScan, 0, sheetState);
                    composer.updateRememberedValue(onScanClick);
                }
                // The scan button fills the width at height 52 with corner radius 26.
                AppScreens.ActionButton((Function0) onScanClick,
                        Modifiers.height(Modifiers.FILL_MAX_WIDTH, 52.0F), false,
                        Shapes.rounded(26.0F), null, null, null, composer, 805306416);
                composer.end(true);
            }
            return unit;
        }
        default: {
            // For this kind content is a Function0 and callback a Function1, the reverse of where
            // kind 2 keeps its action.
            Function0 onAction = (Function0) contentArg;
            Function1 onSelect = (Function1) callbackArg;
            Screen screen = (Screen) receiver;
            Composer composer = (Composer) composerObject;
            int changed = (Integer) changedObject;
            screen.getClass();
            // When bits 0x6 are clear, the screen's change flag is computed, with bit 8 choosing changedInstance
            // over changed. The result then goes through the same 0x13 == 18 skip test.
            if ((((changed & 6) == 0 ? changed | (((changed & 8) == 0 ? composer.changed(screen) : composer.changedInstance(screen)) ? 4 : 2)
                    : changed) & 0x13) == 18 && composer.getSkipping()) {
                composer.skipToGroupEnd();
            } else if (screen.equals(StartScreen.INSTANCE)) {
                composer.startReplaceGroup(-1861691994);
                AppScreens.StartContent(0, composer);
                composer.end(false);
            } else {
                boolean ownCode = screen.equals(OwnCodeScreen.INSTANCE);
                if (ownCode) {
                    composer.startReplaceGroup(-1861690264);
                    AppScreens.OwnCodeContent(model, composer, 0);
                    composer.end(false);
                } else if (screen.equals(HomeScreen.INSTANCE)) {
                    composer.startReplaceGroup(-1861688619);
                    // Home receives both onAction and onSelect, Conversation only onSelect plus
                    // its id, and StartContent neither model nor callbacks.
                    AppScreens.HomeContent(model, onAction, onSelect, composer, 0);
                    composer.end(false);
                } else if (screen instanceof ScannedCodeScreen) {
                    composer.startReplaceGroup(-1861686325);
                    AppScreens.ScannedCodeContent(model, (ScannedCodeScreen) screen, composer, 0);
                    composer.end(false);
                } else if (screen instanceof ConversationScreen) {
                    composer.startReplaceGroup(-1861684517);
                    ChatScreens.ConversationContent(model, ((ConversationScreen) screen).id, onSelect, composer, 0);
                    composer.end(false);
                } else if (screen instanceof AttachmentScreen) {
                    composer.startReplaceGroup(-1861682098);
                    ChatScreens.AttachmentContent(model, (AttachmentScreen) screen, composer, 0);
                    composer.end(false);
                } else if (screen.equals(SettingsScreen.INSTANCE)) {
                    composer.startReplaceGroup(-1861680016);
                    AppScreens.SettingsContent(model, composer, 0);
                    composer.end(false);
                } else {
                    // A screen matching none of the cases calls Errors.noWhenBranchMatched() and returns null instead
                    // of unit.
                    if (!(screen instanceof ShareScreen)) {
                        composer.startReplaceGroup(-1861693019);
                        composer.end(false);
                        Errors.noWhenBranchMatched();
                        return result;
                    }
                    composer.startReplaceGroup(-1861677971);
                    ChatScreens.ShareContent(model, (ShareScreen) screen, composer, 0);
                    composer.end(false);
                }
            }
            // Every matched screen, and the skip path, returns unit.
            result = unit;
            return result;
        }
        }
    }

    /**
     * Used for kinds 0 and 1, which both take two states.
     */
    public ContentLambda(State contentState, KiriViewModel model, State callbackState, int kind) {
        this.type = kind;
        this.content = contentState;
        this.viewModel = model;
        this.callback = callbackState;
    }

    /**
     * Kind 2 keeps action in callback and state in content.
     */
    public ContentLambda(KiriViewModel model, Function0 action, MutableState state) {
        this.type = 2;
        this.viewModel = model;
        this.callback = action;
        this.content = state;
    }

    /**
     * Kind 3 stores action in content and select in callback, matching the casts in the default
     * branch.
     */
    public ContentLambda(KiriViewModel model, Function0 action, Function1 select) {
        this.type = 3;
        this.viewModel = model;
        this.content = action;
        this.callback = select;
    }
}
